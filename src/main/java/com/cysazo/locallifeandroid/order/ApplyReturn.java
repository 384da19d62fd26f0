/*
 * Shows a return-application screen titled 申请退货 from the apply_return layout and injects its
 * views. It registers this activity as the click listener for the reason row and the commit
 * button. getData has an empty body, so any reply passed to it is ignored.
 */
package com.cysazo.locallifeandroid.order;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.cysazo.locallifeandroid.ActivityBasic;
import com.cysazo.locallifeandroid.R;
import com.cysazo.locallifeandroid.interfacer.TaskProcessor;

public class ApplyReturn extends ActivityBasic implements View.OnClickListener,
		TaskProcessor {
	@ViewInject(R.id.btn_commit_apply)
	private Button btn_commit_apply;
	@ViewInject(R.id.ll_refund_money)
	private LinearLayout ll_refund_money;
	@ViewInject(R.id.tv_refund_money)
	private TextView tv_refund_money;
	@ViewInject(R.id.ll_click)
	private LinearLayout ll_click;
	@ViewInject(R.id.tv_refund_list)
	private TextView tv_refund_list;
	@ViewInject(R.id.et_refund_cause)
	private EditText et_refund_cause;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.apply_return);
		initTitleView("申请退货");
		ViewUtils.inject(instance);

		// Both listeners rely on ViewUtils.inject having run first; before that, these fields are
		// still null.
		ll_click.setOnClickListener(this);
		btn_commit_apply.setOnClickListener(this);
	}

	@Override
	public void getData(String dataString, int flag) {

	}

}
