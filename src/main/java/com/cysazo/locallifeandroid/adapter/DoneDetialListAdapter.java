/*
 * Lists the goods of one order as rows, each showing the picture, quantity, name, spec, paid price
 * and a status label taken from the item's status code. Each row's button leads either to the
 * product's existing reviews or to the review form. Before it opens the form, the adapter stores
 * the row's position in the static CommonUntilities.commentPosition and starts the form for a
 * result with request code 0. The calling activity must handle that result through
 * onActivityResult.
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
import com.cysazo.locallifeandroid.seller.EvaluateGoods;
import com.cysazo.locallifeandroid.seller.EvaluateGoodsList;
import com.cysazo.locallifeandroid.utils.CommonUntilities;
import com.cysazo.locallifeandroid.utils.Tools;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class DoneDetialListAdapter extends BaseAdapter {
	/**
	 * The constructor replaces this empty list with the caller's own list, so rows read whatever
	 * the caller later puts in it.
	 */
	private List<Bean_MyOrder.GoodsContent> list = new ArrayList<Bean_MyOrder.GoodsContent>();
	private Activity act;

	/**
	 * DONE详情适配器
	 * 
	 * @param list
	 * @param act
	 */
	public DoneDetialListAdapter(List<Bean_MyOrder.GoodsContent> list, Activity act) {
		this.list = list;
		this.act = act;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		Holder holder = null;
		if (convertView == null) {
			holder = new Holder();
			// The checkbox is hidden only when the row is first inflated; this adapter never shows
			// it, so recycled rows keep it hidden.
			convertView = LayoutInflater.from(act).inflate(R.layout.layout_children, null);
			holder.checkBox = (CheckBox) convertView.findViewById(R.id.cb_select_goods);
			holder.checkBox.setVisibility(View.GONE);
			holder.imgPic = (ImageView) convertView.findViewById(R.id.iv_goods_picture);
			holder.btnCommit = (Button) convertView.findViewById(R.id.btn_good_comment);
			holder.txtCount = (TextView) convertView.findViewById(R.id.tv_goods_number);
			holder.txtName = (TextView) convertView.findViewById(R.id.tv_goods_name_desc);
			holder.txtPrice = (TextView) convertView.findViewById(R.id.tv_goods_price);
			holder.txtType = (TextView) convertView.findViewById(R.id.tv_goods_desc);
			holder.txtStatue = (TextView) convertView.findViewById(R.id.tv_goods_statue);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}

		// The image address is a fixed host prefix followed by the item's img_url path.
		Picasso.with(act).load("http://admin.example" + list.get(position).img_url).into(holder.imgPic);
		// Appending "" turns the number into text, so setText(CharSequence) is used and not the
		// int overload, which reads the number as a resource id.
		holder.txtCount.setText(list.get(position).quantity + "");
		holder.txtName.setText(list.get(position).name);
		holder.txtType.setText(list.get(position).spec_text);
		holder.txtPrice.setText(list.get(position).real_price + "");
		// Status 0 or 3 and above takes the branch that can show the review button, status 1 shows
		// 退货中, and any other value shows 换货中. For example, status 4 with could_comment true and
		// iscomment false shows "已完成" and a "评价" button.
		if (list.get(position).status == 0 || list.get(position).status >= 3) {
			// Status 0 shows no status text.
			if (list.get(position).status != 0) {
				holder.txtStatue.setText("已完成");
			} else {
				holder.txtStatue.setText("");
			}
			// 可以评价
			if (list.get(position).could_comment) {
				if (list.get(position).iscomment) {
					holder.btnCommit.setText("查看评价");
				} else {
					holder.btnCommit.setText("评价");
				}
				holder.btnCommit.setVisibility(View.VISIBLE);
			} else {
				holder.btnCommit.setVisibility(View.GONE);
			}
			// Status 5 hides the button even when could_comment is true.
			if (list.get(position).status == 5) {
				holder.btnCommit.setVisibility(View.GONE);
			}
		} else {
			// 不可以评价
			holder.btnCommit.setVisibility(View.GONE);
			if (list.get(position).status == 1) {
				holder.txtStatue.setText("退货中");
			} else {
				holder.txtStatue.setText("换货中");
			}
		}

		// The position is stored in the tag and read back in onClick, so the click acts on the row
		// this view currently shows.
		holder.btnCommit.setTag(position);
		holder.btnCommit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				int pos = (Integer) view.getTag();
				Tools.debug("done" + pos);
				// An item that is already reviewed opens its product's review list; any other item
				// opens the review form with its order id, product id and goods number.
				if (list.get(pos).iscomment) {
					Intent intent = new Intent(act, EvaluateGoodsList.class);
					intent.putExtra("id", list.get(pos).product_id + "");
					act.startActivity(intent);
				} else {
					// The code that handles the result can read this field to find which row was
					// reviewed.
					CommonUntilities.commentPosition = pos;
					Intent intent = new Intent(act, EvaluateGoods.class);
					intent.putExtra("ORDERID", list.get(pos).order_id + "");
					intent.putExtra("pid", list.get(pos).product_id + "");
					intent.putExtra("no", list.get(pos).goods_no + "");
					// With request code 0, the result goes to act's onActivityResult.
					act.startActivityForResult(intent, 0);
				}
			}
		});

		return convertView;
	}

	/**
	 * 商品项ViewHolder
	 * 
	 */
	class Holder {
		CheckBox checkBox;
		ImageView imgPic;
		TextView txtName;
		TextView txtPrice;
		TextView txtType;
		TextView txtCount;
		TextView txtStatue;
		Button btnCommit;
	}
}
