/*
 * Lists the goods in one order, each row showing photo, name, spec text, quantity and real price,
 * plus either a return/exchange button or a status label. The status code picks the state: 0 shows
 * the button, any other value below 3 shows an in-progress label, and 3 or more shows completed.
 * Tapping the button saves the row index in the static CommonUntilities.rebackPosition. It then
 * starts ApplyReturnExchange with the good id, order id and return amount. Views are cached in a
 * Holder tag, so recycled rows only rebind their values.
 */
package com.cysazo.locallifeandroid.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.cysazo.locallifeandroid.R;
import com.cysazo.locallifeandroid.bean.Bean_MyOrder;
import com.cysazo.locallifeandroid.order.ApplyReturnExchange;
import com.cysazo.locallifeandroid.utils.CommonUntilities;
import com.cysazo.locallifeandroid.utils.Tools;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class UnreceDetialListAdapter extends BaseAdapter {

	private Activity act;
	private List<Bean_MyOrder.GoodsContent> list = new ArrayList<Bean_MyOrder.GoodsContent>();
	
	public UnreceDetialListAdapter(List<Bean_MyOrder.GoodsContent> list,Activity act){
		this.list = list;
		this.act = act;
	}
	
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		Holder holder;
		if (convertView == null) {
			holder = new Holder();
			convertView = LayoutInflater.from(act).inflate(
					   R.layout.layout_children, null);
			holder.checkBox = (CheckBox) convertView.findViewById(R.id.cb_select_goods);
			// The checkbox in the item layout is hidden once at inflation and never shown again,
			// so recycled rows stay without it.
			holder.checkBox.setVisibility(View.GONE);
			holder.imgPic = (ImageView) convertView.findViewById(R.id.iv_goods_picture);
			holder.btnCommit = (Button) convertView.findViewById(R.id.btn_good_comment);
			holder.txtCount = (TextView) convertView.findViewById(R.id.tv_goods_number);
			holder.txtName = (TextView) convertView.findViewById(R.id.tv_goods_name_desc);
			holder.txtPrice = (TextView) convertView.findViewById(R.id.tv_goods_price);
			holder.txtType = (TextView) convertView.findViewById(R.id.tv_goods_desc);
			holder.txtStatue = (TextView) convertView.findViewById(R.id.tv_goods_statue);
			convertView.setTag(holder);
		}else {
			holder = (Holder) convertView.getTag();
		}
		// Fixed host prefix plus img_url, loaded asynchronously with no resize, so the bitmap is
		// decoded at its source size.
		Picasso.with(act)
		.load("http://media.example"+list.get(position).img_url).into(holder.imgPic);
		// Appending "" yields a String, so the CharSequence overload of setText is chosen.
		holder.txtCount.setText(list.get(position).quantity+"");
		holder.txtName.setText(list.get(position).name);
		holder.txtType.setText(list.get(position).spec_text);
		holder.txtPrice.setText(list.get(position).real_price+"");
		// Status 0 empties the status label as well as showing the button, so a recycled row drops
		// any earlier status text.
		if(list.get(position).status==0){
			holder.txtStatue.setText("");
			holder.btnCommit.setText("申请退/换货");
			holder.btnCommit.setVisibility(View.VISIBLE);
		}else if(list.get(position).status!=0 && list.get(position).status<3){
			holder.btnCommit.setVisibility(View.GONE);
			if(list.get(position).status==1){
				holder.txtStatue.setText("退货中");
			}else {
				holder.txtStatue.setText("换货中");
			}
		}else {
			// Status 3 or above: completed label, button hidden.
			holder.txtStatue.setText("已完成");
			holder.btnCommit.setVisibility(View.GONE);
		}
		// The position rides on the button's tag so the click handler reads the row from the
		// clicked view; hidden buttons keep tag and listener but receive no taps while gone.
		holder.btnCommit.setTag(position);
		holder.btnCommit.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				int pos = (Integer) arg0.getTag();
				Tools.debug("done"+pos);
				// Kept in a static field that outlives this adapter and the launched screen.
				CommonUntilities.rebackPosition = pos;
				Intent intent = new Intent(act,ApplyReturnExchange.class);
				intent.putExtra("goodsid", list.get(pos).id);
				intent.putExtra("orderid", list.get(pos).order_id);
				// return_amount is sent as a String under the "money" key.
				intent.putExtra("money", list.get(pos).return_amount+"");
				act.startActivity(intent);
			}
		});
		return convertView;
	}

	 class Holder {
		CheckBox checkBox;//选择商品
		ImageView imgPic;//商品图片
		TextView txtName;//商品名字
		TextView txtType;//规格
		TextView txtCount;//数量
		TextView txtPrice;//价格
		Button btnCommit;//申请退换货
		TextView txtStatue;// 状态
	 }


	@Override
	public int getCount() {
		return list.size();
	}


	@Override
	public Object getItem(int arg0) {
		return list.get(arg0);
	}


	@Override
	public long getItemId(int arg0) {
		// Each row reports id 0.
		return 0;
	}
	
}
