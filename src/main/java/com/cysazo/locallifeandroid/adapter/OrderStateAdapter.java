/*
 * Fills reservation rows from ReservationContent entries: order number, service class, add time,
 * state text and service time. A row switches between the state text and an evaluate button only
 * when adapterType is "reservation". The button's listener comes from the IStartActivity passed
 * in, built for the row's position.
 */
package com.cysazo.locallifeandroid.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.cysazo.locallifeandroid.R;
import com.cysazo.locallifeandroid.bean.Bean_MyReservation.ReservationContent;
import com.cysazo.locallifeandroid.interfacer.IStartActivity;

import java.util.List;

public class OrderStateAdapter extends BaseListViewAdapter {
	private List<ReservationContent> list;
	private Activity act;
	private IStartActivity mStartAct;
	private String adapterType;
	/**
	 * adapterType decides whether the evaluate logic in getView runs. With any other value, both
	 * the button and the state text keep the visibility the layout or an earlier bind gave them.
	 */
	public OrderStateAdapter(String adapterType, List<ReservationContent> list, Activity act,
			IStartActivity mStartAct) {
		super(list);
		this.list = list;
		this.act = act;
		this.mStartAct = mStartAct;
		this.adapterType = adapterType;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder;
		View view;
if (convertView==null) {
	 view = View.inflate(act, R.layout.my_reservation_item, null);
	 holder = new ViewHolder();
	 view.setTag(holder);
} else {
	view = convertView;
	 holder = (ViewHolder) convertView.getTag();
}
		// Runs on every bind, so the holder fields are looked up again even for reused rows.
		ViewUtils.inject(holder, view);
		holder.tv_order_number.setText(list.get(position).order_no);//订单号
		holder.tv_service_type.setText(list.get(position).service_class_name);
		holder.tv_order_time.setText(list.get(position).add_time);
		holder.tv_order_state.setText(list.get(position).service_state_text);
		holder.tv_service_time.setText(list.get(position).service_time);
		if ("reservation".equals(adapterType)) {
			// service_state is compared as the string "3". When it matches, the state text is
			// hidden and the button is shown, with a listener that startAct builds for this
			// position.
			if ("3".equals(list.get(position).service_state)) {// 已完成服务
				holder.btn_evaluate.setVisibility(View.VISIBLE);
				holder.tv_order_state.setVisibility(View.GONE);
				holder.btn_evaluate.setOnClickListener(mStartAct
						.startAct(position));
			} else {
				holder.tv_order_state.setVisibility(View.VISIBLE);
				holder.btn_evaluate.setVisibility(View.GONE);
			}
		}

		return view;
	}

	/**
	 * xUtils fills these fields from their ViewInject ids.
	 */
	private class ViewHolder {
		@ViewInject(R.id.tv_service_type)
		private TextView tv_service_type;
		@ViewInject(R.id.tv_order_time)
		private TextView tv_order_time;
		@ViewInject(R.id.tv_order_number)
		private TextView tv_order_number;
		@ViewInject(R.id.tv_order_state)
		private TextView tv_order_state;
		@ViewInject(R.id.tv_service_time)
		private TextView tv_service_time;
		@ViewInject(R.id.btn_evaluate)
		private Button btn_evaluate;
	}

}
