/*
 * Binds the goods of one order into list rows and, when the adapter is built from a whole order,
 * turns each row's button into a return/exchange, rate or view-rating action. getView fills a row
 * from the goods entry at that position and then calls setGoodItemBtn. That method reads the
 * order's status and the goods' own status to pick the button's label and click listener. The
 * listeners start other screens, and two of them first record the row position in static fields of
 * CommonUntilities. The flag from the second constructor only decides whether the per-goods status
 * text is visible.
 */
package com.cysazo.locallifeandroid.adapter;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.cysazo.locallifeandroid.R;
import com.cysazo.locallifeandroid.bean.Bean_MyOrder.GoodsContent;
import com.cysazo.locallifeandroid.bean.Bean_OrderDetail.OrderContent;
import com.cysazo.locallifeandroid.order.ApplyReturnExchange;
import com.cysazo.locallifeandroid.seller.EvaluateGoods;
import com.cysazo.locallifeandroid.seller.EvaluateGoodsList;
import com.cysazo.locallifeandroid.utils.CommonUntilities;
import com.cysazo.locallifeandroid.utils.Tools;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OrderGoodsAdapter extends BaseListViewAdapter{
   
	private List<GoodsContent> list = new ArrayList<GoodsContent>();
	/**
	 * Maps a row position to the button last bound at that position; getView replaces the entry
	 * every time a row is bound.
	 */
	private Map<Integer,Button> buttonMap = new HashMap<Integer, Button>();
	private Activity act ;
	private int currentPos = 0 ;
	private OrderContent content;
	private int flag;
	/**
	 * Needs a non-null order, because it reads content.plist right away. It sets content, which
	 * setGoodItemBtn needs before it touches any button, and leaves flag at 0.
	 */
	public OrderGoodsAdapter(OrderContent content,Activity act) {
		super(content.plist);
		this.list = content.plist;
		this.act = act;
		this.content = content;
	}
	/**
	 * Leaves content null, so setGoodItemBtn changes no button on rows built through this
	 * constructor.
	 */
	public OrderGoodsAdapter(List<GoodsContent> list, Activity act,int flag) {
		super(list);
		this.list = list;
		this.act = act;
		this.flag = flag;
	}
	/**
	 * Puts a new, unattached Button under every index from 0 to size minus 1. getView later
	 * overwrites the entry for each row it binds.
	 */
	public void initButton(){
		for (int i = 0; i < this.list.size(); i++) {
			buttonMap.put(i, new Button(act));
		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view;
		ViewHolder holder;
		if (convertView==null) {
			view = View.inflate(act, R.layout.layout_children, null);
			holder = new ViewHolder();
			view.setTag(holder);
					} else {
			view = convertView;
			holder = (ViewHolder)view.getTag();
		}
		// Injection runs on every bind, reused rows included, so the holder fields are looked up
		// from the view again each time.
		ViewUtils.inject(holder, view);
		holder.cb_select_goods.setVisibility(View.GONE);
		GoodsContent content = list.get(position);
		if (!TextUtils.isEmpty(content.img_url)) {
		// When img_url is empty, the bare base URL is loaded instead.
		Picasso.with(act).load("http://media.example" + content.img_url).into(holder.iv_goods_picture);
		} else {
			Picasso.with(act).load("http://media.example").into(holder.iv_goods_picture);
		}
		holder.tv_goods_name_desc.setText(content.name);
		holder.tv_goods_desc.setText(content.spec_text);
		holder.tv_goods_price.setText(content.real_price+"");
		holder.tv_goods_number.setText(content.quantity+"");
		// comment() reads this position tag back on click, so it has to be set on every bind, not
		// only when a row is inflated.
		holder.btn_good_comment.setTag(position);
		buttonMap.put(position, holder.btn_good_comment);
		// With flag 4 the status text is hidden, although the switch below still sets its text.
		if (flag == 4) {
			holder.tv_goods_statue.setVisibility(View.GONE);
		} else {
			holder.tv_goods_statue.setVisibility(View.VISIBLE);
		}
		// Goods status 0 clears the label, and 1 and 2 each have their own label. Any other value,
		// such as 3 or -1, falls to the default label.
		switch (content.status) {
		case 0:
			holder.tv_goods_statue.setText("");
			break;
		case 1:
			holder.tv_goods_statue.setText("退货中");
			break;
			case 2:
				holder.tv_goods_statue.setText("换货中");
				break;
			default:
				holder.tv_goods_statue.setText("已完成");
				break;
		}
		setGoodItemBtn(holder, content, position);
		return view;
	}
	/**
	 * Does nothing when content is null, so the button keeps whatever visibility it already had.
	 * Order status 3 offers return/exchange only for goods with status 0 and hides the button
	 * otherwise. Order status 4 shows view-rating when iscomment is true, and rating otherwise.
	 * Any other order status hides the button. Both handled statuses also clear the status text
	 * that getView wrote.
	 */
	private void setGoodItemBtn(ViewHolder holder,GoodsContent goods,int pos) {
		if (content!=null) {
			switch(content.status){
			case 3:
				holder.tv_goods_statue.setText("");
				holder.btn_good_comment.setVisibility(View.VISIBLE);
				if (goods.status==0) {
					holder.btn_good_comment.setVisibility(View.VISIBLE);
					holder.btn_good_comment.setText("申请退换货");
					// The amount is passed as a display string with the yuan sign in front, e.g. a
					// return_amount of 12.5 becomes "￥12.5".
					holder.btn_good_comment.setOnClickListener(applyReturnListener(goods.id,content.id,"￥"+goods.return_amount,pos));
				} else {
					holder.btn_good_comment.setVisibility(View.GONE);
				}
				break;
			case 4:
				holder.tv_goods_statue.setText("");
				holder.btn_good_comment.setVisibility(View.VISIBLE);
				if (goods.iscomment) {
					holder.btn_good_comment.setText("查看评价");
					holder.btn_good_comment.setOnClickListener(checkComment(goods));
				} else {
					holder.btn_good_comment.setText("评价");
					holder.btn_good_comment.setOnClickListener(comment(goods));
				}
				break;
				default:
					holder.btn_good_comment.setVisibility(View.GONE);
				break;
			}
		}
	}
	
	/**
	 * Opens the rating list for the product, passing product_id as a string extra.
	 */
	private OnClickListener checkComment(final GoodsContent goods){
		return new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent checkIntent = new Intent(act,EvaluateGoodsList.class);
			checkIntent.putExtra("id",goods.product_id+"");
			act.startActivity(checkIntent);
			}
		};
	}
	
	/**
	 * On click, stores the row position read from the button's tag in
	 * CommonUntilities.commentPosition. It then starts the rating screen for a result with request
	 * code 0, passing order id, product id and goods number as string extras.
	 */
	private OnClickListener comment(final GoodsContent goods){
		return new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				CommonUntilities.commentPosition = Integer.valueOf(v.getTag().toString());
				Intent evaluate = new Intent(act,EvaluateGoods.class);
				evaluate.putExtra("ORDERID", goods.order_id+"");
				evaluate.putExtra("pid", goods.product_id+"");
				evaluate.putExtra("no", goods.goods_no+"");
				
				act.startActivityForResult(evaluate,0);
				Tools.debug("commontPos" + CommonUntilities.commentPosition);
			}
		};
	}
	/**
	 * The values are captured when the row is bound. On click, pos goes to
	 * CommonUntilities.rebackPosition, the ids are passed as int extras and the amount as a
	 * string.
	 */
	private OnClickListener applyReturnListener(final int goodsid,final int orderid,final String money,final int pos){
		return new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				CommonUntilities.rebackPosition = pos;
				Intent intent = new Intent(act, ApplyReturnExchange.class);
				intent.putExtra("goodsid", goodsid);
				intent.putExtra("orderid", orderid);
				intent.putExtra("money", money);
				act.startActivity(intent);
			}
		};
	}

	/**
	 * xUtils fills these fields from their ViewInject ids when ViewUtils.inject runs.
	 */
	class ViewHolder{
		@ViewInject(R.id.iv_goods_picture)
		private ImageView iv_goods_picture;
		@ViewInject(R.id.tv_goods_name_desc)
		private TextView tv_goods_name_desc;
		@ViewInject(R.id.tv_goods_desc)
		private TextView tv_goods_desc;
		@ViewInject(R.id.tv_goods_price)
		private TextView tv_goods_price;
		@ViewInject(R.id.cb_select_goods)
		private CheckBox cb_select_goods;
		
		@ViewInject(R.id.tv_goods_statue)
		private TextView tv_goods_statue;
		
		@ViewInject(R.id.tv_goods_number)
		private TextView tv_goods_number;
		@ViewInject(R.id.btn_good_comment)
		private Button btn_good_comment;
	}
}
