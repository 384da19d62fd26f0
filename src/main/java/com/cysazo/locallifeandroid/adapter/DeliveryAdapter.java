/*
 * Lists delivery options as rows with a name, a fee and a checkbox that mirrors each entry's
 * isSelected flag. The fee is shown only for the option named 快递 and is blank for all others. The
 * list is read at bind time, so the caller changes isSelected and refreshes the list to move the
 * selection.
 */
package com.cysazo.locallifeandroid.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.cysazo.locallifeandroid.R;
import com.cysazo.locallifeandroid.bean.Bean_Delivery;

import java.util.List;

public class DeliveryAdapter extends BaseListViewAdapter {
	
	private List<Bean_Delivery> list;
	private Activity act;

	public DeliveryAdapter(Activity act,List<Bean_Delivery> list) {
		super(list);
		this.list = list;
		this.act = act;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view;
		ViewHolder vh;
		if(convertView == null){
			view = View.inflate(act, R.layout.delivery_item, null);
			vh = new ViewHolder();
			view.setTag(vh);
		}else{
			view = convertView;
			vh = (ViewHolder) view.getTag();
		}
		ViewUtils.inject(vh, view);
		// String concatenation turns the field into text before it is passed to setText.
		vh.tv_delivery_name.setText(""+list.get(position).deliveryName);
		if("快递".equals(list.get(position).deliveryName)){
			vh.tv_delivery_money.setText(""+list.get(position).deliveryMoney);
		}else{
			// The fee is cleared explicitly so that a recycled row never keeps another option's
			// fee.
			vh.tv_delivery_money.setText("");
		}
		vh.cb_delivery.setChecked(list.get(position).isSelected);
		return view;
	}

	private class ViewHolder {
		@ViewInject(R.id.tv_delivery_name)private TextView tv_delivery_name;
		@ViewInject(R.id.tv_delivery_money)private TextView tv_delivery_money;
		@ViewInject(R.id.cb_delivery)private CheckBox cb_delivery;
	}

}
