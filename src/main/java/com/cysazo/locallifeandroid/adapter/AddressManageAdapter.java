/*
 * Shows the user's saved delivery addresses, one row each, with name, phone, full address, a
 * default-address checkbox and edit and delete icons. Each time a row is drawn, its checkbox state
 * is recomputed from the entry's isdefault flag into checkboxState and then bound. Setting the
 * default and deleting are delegated to the IChangeAddress passed in, which returns a click
 * listener per position. Editing is handled here by opening AddAddress with the chosen entry.
 */
package com.cysazo.locallifeandroid.adapter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.cysazo.locallifeandroid.R;
import com.cysazo.locallifeandroid.bean.Bean_Address;
import com.cysazo.locallifeandroid.interfacer.IChangeAddress;
import com.cysazo.locallifeandroid.personal.AddAddress;

import java.util.HashMap;
import java.util.List;

public class AddressManageAdapter extends BaseListViewAdapter
{
	private List<Bean_Address.AddressContent> list;
	private Activity act;
	private IChangeAddress changeListener;
	/**
	 * Maps row index to checked state. It is filled lazily by initCheckbox, so it only holds rows
	 * that have been drawn.
	 */
	private HashMap<Integer, Boolean> checkboxState = new HashMap<Integer, Boolean>();

	public AddressManageAdapter(List<Bean_Address.AddressContent> list, Activity act, IChangeAddress changeListener)
	{
		super(list);
		this.list = list;
		this.act = act;
		this.changeListener = changeListener;
	}
	/**
	 * 初始化checkbox的状态
	 * @param position
	 */
	public void initCheckbox(int position)
	{
		// Only an isdefault of exactly 1 counts as default; 0 or any other value leaves the box
		// unchecked.
		if (list.get(position).isdefault == 1)
		{
			checkboxState.put(position, true);
		} else
		{
			checkboxState.put(position, false);
		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		View view;
		ViewHolder vh;
		// Runs before binding so that checkboxState.get(position) below always finds an entry for
		// this row.
		initCheckbox(position);
		if (convertView == null)
		{
			view = View.inflate(act, R.layout.address_manage_item, null);
			vh = new ViewHolder();
			view.setTag(vh);
		} else
		{
			view = convertView;
			vh = (ViewHolder) view.getTag();
		}
		// Injection runs on both new and recycled views, filling the holder's annotated fields by
		// looking up their ids in the row view.
		ViewUtils.inject(vh, view);
		vh.tv_user_name.setText(list.get(position).consignee );
		vh.tv_user_phone.setText(list.get(position).mobile );
		vh.tv_address_detail.setText(list.get(position).address );
		vh.cb_default_address.setChecked(checkboxState.get(position));
		// Listeners are replaced on every bind, so a recycled row acts on its current position
		// rather than the one it was first created for.
		vh.cb_default_address.setOnClickListener(changeListener.setDefaultAddressListener(position));
		vh.iv_edit_address.setOnClickListener(editAddressListener(position));
		vh.iv_delete_address.setOnClickListener(changeListener.deleteAddressListener(position));
		
		return view;
	}
	/**
	 * 编辑收货地址
	 * @return
	 */
	private View.OnClickListener editAddressListener(final int position)
	{
		return new View.OnClickListener()
		{
			
			@Override
			public void onClick(View v)
			{
				// The entry is read from the shared list at click time rather than at bind time,
				// and is passed to AddAddress serialized under the EDITADDRESS key.
				Intent intent=new Intent(act,AddAddress.class);
				//传递要编辑的数据对象bean_AddressContent
				Bean_Address.AddressContent editAddress=list.get(position);
				Bundle bundle=new Bundle();
				bundle.putSerializable("EDITADDRESS", editAddress);
				intent.putExtras(bundle);
				act.startActivity(intent);
			}
		} ;
	}

	private class ViewHolder
	{
		@ViewInject(R.id.tv_user_name)
		private TextView tv_user_name;
		@ViewInject(R.id.tv_user_phone)
		private TextView tv_user_phone;
		@ViewInject(R.id.tv_address_detail)
		private TextView tv_address_detail;
		@ViewInject(R.id.cb_default_address)
		private CheckBox cb_default_address;
		@ViewInject(R.id.iv_edit_address)
		private ImageView iv_edit_address;
		@ViewInject(R.id.iv_delete_address)
		private ImageView iv_delete_address;
	}

}
