/*
 * Offers a choice between returning and exchanging an order item, then opens ApplyRefund in the
 * chosen mode. It passes on the order and goods ids it received. Only the return path forwards
 * money, since exchange mode hides the amount. The chooser finishes itself right after launching,
 * so it does not stay on the back stack.
 */
package com.cysazo.locallifeandroid.order;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.cysazo.locallifeandroid.ActivityBasic;
import com.cysazo.locallifeandroid.R;
import com.cysazo.locallifeandroid.utils.CommonUntilities;
import com.cysazo.locallifeandroid.utils.Tools;

/**
 * 申请退换货的选择页
 * 
 */
public class ApplyReturnExchange extends ActivityBasic implements
		View.OnClickListener {
	@ViewInject(R.id.ll_return)
	private LinearLayout ll_return;
	@ViewInject(R.id.ll_exchange)
	private LinearLayout ll_exchange;
	private int goodsId;
	private int orderid;
	private String money;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.apply_return_exchange);
		ViewUtils.inject(instance);
		initTitleView("申请退换货");
		ll_return.setOnClickListener(this);
		ll_exchange.setOnClickListener(this);
		goodsId = getIntent().getIntExtra("goodsid", -1);
		orderid = getIntent().getIntExtra("orderid", -1);
		money = getIntent().getStringExtra("money");
		Tools.debug("reback" + CommonUntilities.rebackPosition);
	}

	@Override
	public void onClick(View v) {
		// Resets the shared return flag before either form opens. ApplyRefund sets it again only
		// after a successful return.
		CommonUntilities.isReback = false;
		Intent intent = null;
		switch (v.getId()) {
		case R.id.ll_return:// 进入退货页
			intent = new Intent(this, ApplyRefund.class);
			// RETURN 1 puts ApplyRefund in return mode, and 2 puts it in exchange mode.
			intent.putExtra("RETURN", 1);// 退货
			intent.putExtra("money", money);
			intent.putExtra("orderid", orderid);
			intent.putExtra("goodsid", goodsId);
			startActivity(intent);
			finish();
			break;
		case R.id.ll_exchange:// 进入换货页
			intent = new Intent(this, ApplyRefund.class);
			intent.putExtra("RETURN", 2);// 换货
			intent.putExtra("orderid", orderid);
			intent.putExtra("goodsid", goodsId);
			startActivity(intent);
			finish();
			break;
		}
	}
}
