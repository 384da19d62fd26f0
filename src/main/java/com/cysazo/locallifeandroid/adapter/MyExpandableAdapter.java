/*
 * Drives a two-level shopping cart list in which each group is a shop (Bean_Parent) and its
 * children are the goods found in the map under that shop's name. The shop and goods checkboxes
 * keep a running total price and a selected-line count. Those two values exist only as text in
 * totalMoney and tv_account, and each click parses them, adjusts them and writes them back. A
 * per-shop amount is kept on Bean_Parent through getParentMoney/setParentMoney. In edit mode,
 * quantity changes and deletions update the local lists and amounts first and then post the change
 * to the server through AsyncPostData, while the shop edit label and syncing child flags are
 * handed to the owner's setChildAllCheck callback.
 */
package com.cysazo.locallifeandroid.adapter;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.cysazo.locallifeandroid.R;
import com.cysazo.locallifeandroid.asynctask.AsyncPostData;
import com.cysazo.locallifeandroid.bean.Bean_Goods;
import com.cysazo.locallifeandroid.bean.Bean_Parent;
import com.cysazo.locallifeandroid.seller.StoreDetial;
import com.cysazo.locallifeandroid.utils.AppPreference;
import com.cysazo.locallifeandroid.utils.Tools;
import com.squareup.picasso.Picasso;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class MyExpandableAdapter extends BaseExpandableListAdapter {
	private List<Bean_Parent> parent;
	/**
	 * Goods lists keyed by shop_name, so two shops with the same name resolve to the same list.
	 */
	private Map<String, List<Bean_Goods>> map;
	private Activity act;
	private CheckBox allCheckBox;
	/**
	 * Must hold text that Double.parseDouble accepts, such as "0.00", before the first click,
	 * because every listener reads the running total back from it.
	 */
	private TextView totalMoney;
	/**
	 * Locale.US fixes the separator as a dot, so 12.5 formats as "12.50" regardless of device
	 * locale.
	 */
	private DecimalFormat df = new DecimalFormat("0.00", new DecimalFormatSymbols(Locale.US));//小数点，金额要能再解析
	/**
	 * Owner callback that updates child selection flags and builds the listeners for the shop edit
	 * label.
	 */
	private setChildAllCheck check;
	/**
	 * Hidden once the last shop group is removed by a delete.
	 */
	private LinearLayout ll_bottom;
	/**
	 * Holds the number of selected goods lines (not units) as plain integer text, parsed with
	 * Integer.parseInt on each selection change.
	 */
	private TextView tv_account;

	public MyExpandableAdapter(Activity act, List<Bean_Parent> parent,
			Map<String, List<Bean_Goods>> map, setChildAllCheck check,
			CheckBox allCheckBox, TextView totalMoney,LinearLayout ll_bottom,TextView tv_account) {
		this.act = act;
		this.parent = parent;
		this.map = map;
		this.check = check;
		this.allCheckBox = allCheckBox;
		this.totalMoney = totalMoney;
		this.ll_bottom = ll_bottom;
		this.tv_account = tv_account;
	}

	@Override
	public int getGroupCount() {
		return parent.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		Bean_Parent key = parent.get(groupPosition);
		// Each group's shop_name must have an entry in map, otherwise get returns null and size()
		// throws.
		return map.get(key.shop_name).size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return parent.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		Bean_Parent key = parent.get(groupPosition);
		return map.get(key.shop_name).get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		// Ids are just positions; since hasStableIds returns false, the list does not keep views
		// tied to them across data changes.
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		View view = null;
		ViewHolder vh = null;
		if (convertView == null) {
			view = View.inflate(act, R.layout.layout_parent, null);
			vh = new ViewHolder();
			view.setTag(vh);
		} else {
			view = convertView;
			vh = (ViewHolder) view.getTag();
		}
		// Injection runs on every bind, so recycled views get their holder fields re-bound each
		// time.
		ViewUtils.inject(vh, view);
		Bean_Parent localParent = this.parent.get(groupPosition);

		vh.cb_select_shop.setChecked(localParent.isSelected);
		// A new listener is built per bind so it captures the group's current position, which
		// changes after groups are removed.
		vh.cb_select_shop.setOnClickListener(shopClickListener(groupPosition));
		vh.tv_shop_name.setText(localParent.shop_name);
		// 设置点击监听
		if (localParent.isEdit) {
			// The adapter itself never writes isEdit; it only picks which callback-supplied
			// listener and label the shop's edit text gets.
			vh.tv_shop_edit.setOnClickListener(check
					.setEditLayoutShow(groupPosition));
			vh.tv_shop_edit.setText("完成");
		} else {
			vh.tv_shop_edit.setOnClickListener(check
					.setCompleteLayoutShow(groupPosition));
			vh.tv_shop_edit.setText("编辑");
		}
		
		// The listener opens StoreDetial with the shop id passed as a String extra "ID" and the
		// name as "title".
		vh.rl_enter_shop.setOnClickListener(enterShop(localParent.shop_id,localParent.shop_name));

		return view;
	}

	private OnClickListener enterShop(final int shop_id,final String shop_name) {
		return new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(act, StoreDetial.class);
				intent.putExtra("ID", shop_id+"");
				intent.putExtra("title", shop_name);
				act.startActivity(intent);
			}
		};
	}

	@Override
	public View getChildView(final int groupPosition,final int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		Bean_Parent key = this.parent.get(groupPosition);
		// 当前商品
		final Bean_Goods goods = map.get(key.shop_name).get(childPosition);
		// The cart id is read from key.cart_goods at childPosition, so that list must be indexed
		// the same way as the map's goods list for this shop.
		boolean isEdit = key.isEdit;
		// 当前商品id
		int cart_id = key.cart_goods.get(childPosition).id;

		View view = null;
		ChildViewHolder vh = null;
		if (convertView == null) {
			view = View.inflate(act, R.layout.layout_children, null);
			vh = new ChildViewHolder();
			view.setTag(vh);
		} else {
			view = convertView;
			vh = (ChildViewHolder) view.getTag();
		}

		ViewUtils.inject(vh, view);

		// Same element as goods above, fetched by the same map lookup.
		Bean_Goods bean_Goods = map.get(key.shop_name).get(childPosition);

		vh.cb_select_goods.setChecked(bean_Goods.isSelect);
		vh.cb_select_goods
				.setOnClickListener(goodsCheckedListener(groupPosition,childPosition));

		// Edit mode swaps the description panel for the quantity editor; the add, reduce and
		// delete listeners are attached only here, so in normal mode a recycled row keeps old
		// listeners on a hidden panel.
		if (isEdit) {
			// 是否是编辑显示
			vh.ll_goods_desc_show.setVisibility(View.GONE);
			vh.ll_goods_edit_show.setVisibility(View.VISIBLE);

			// 减少数量
			vh.tv_reduce_num.setOnClickListener(reduceListener(groupPosition,vh,goods,cart_id));

			// 添加数量
			vh.tv_add_num.setOnClickListener(addListener(groupPosition,vh,goods,cart_id));

			// 删除商品
			vh.btn_delete.setOnClickListener(deleteListener(groupPosition,childPosition));

		} else {
			vh.ll_goods_desc_show.setVisibility(View.VISIBLE);
			vh.ll_goods_edit_show.setVisibility(View.GONE);
		}

		// 设置图片
		if (!TextUtils.isEmpty(bean_Goods.img_url)) {
			// The relative img_url is appended to a fixed host; an empty path loads the bare host
			// address instead.
			Picasso.with(act)
					.load("http://admin.shop.example" + bean_Goods.img_url)
					.into(vh.iv_goods_picture);
		} else {
			Picasso.with(act).load("http://admin.shop.example")
					.into(vh.iv_goods_picture);
		}
		vh.tv_goods_name_desc.setText(bean_Goods.product_name);
		vh.tv_goods_desc.setText(bean_Goods.specification_name);
		// Shows the raw double, so 12.5 appears as "12.5"; the add and reduce listeners parse this
		// text back as the unit price.
		vh.tv_goods_price.setText(bean_Goods.price + "");
		// Both quantity views show the same value; the edit counter is the one the add and reduce
		// listeners read and rewrite.
		vh.tv_goods_number.setText(goods.quantity + "");
		vh.tv_edit_goods_num.setText(bean_Goods.quantity+"");
		return view;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	private class ViewHolder {
		@ViewInject(R.id.cb_select_shop)
		private CheckBox cb_select_shop;

		@ViewInject(R.id.tv_shop_name)
		private TextView tv_shop_name;

		@ViewInject(R.id.tv_shop_edit)
		private TextView tv_shop_edit;
		
		@ViewInject(R.id.rl_enter_shop)
		private RelativeLayout rl_enter_shop;
	}

	private class ChildViewHolder {
		@ViewInject(R.id.cb_select_goods)
		private CheckBox cb_select_goods;

		@ViewInject(R.id.iv_goods_picture)
		private ImageView iv_goods_picture;

		@ViewInject(R.id.tv_goods_name_desc)
		private TextView tv_goods_name_desc;

		@ViewInject(R.id.tv_goods_desc)
		private TextView tv_goods_desc;

		@ViewInject(R.id.tv_goods_price)
		private TextView tv_goods_price;

		@ViewInject(R.id.tv_goods_number)
		private TextView tv_goods_number;

		@ViewInject(R.id.ll_goods_edit_show)
		private LinearLayout ll_goods_edit_show;

		@ViewInject(R.id.ll_goods_desc_show)
		private LinearLayout ll_goods_desc_show;

		@ViewInject(R.id.tv_reduce_num)
		private TextView tv_reduce_num;

		@ViewInject(R.id.tv_edit_goods_num)
		private TextView tv_edit_goods_num;

		@ViewInject(R.id.tv_add_num)
		private TextView tv_add_num;

		@ViewInject(R.id.btn_delete)
		private TextView btn_delete;
	}

	// 子商品选择事件
	private OnClickListener goodsCheckedListener(final int groupPosition,final int childPosition) {
		return new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Example: total "10.00", price 2.5, quantity 2 gives changePrice 5.0; checking
				// shows "15.00" and raises the count by one, unchecking shows "5.00" and lowers it
				// by one.
				double total = Double.parseDouble(totalMoney.getText()
						.toString());
				Tools.debug("点击商品底部的按钮价钱-->" + total);
				int account = Integer.parseInt(tv_account.getText().toString());
				List<Bean_Goods> goods = map.get(parent.get(groupPosition).shop_name);
				double changePrice = goods.get(childPosition).price*goods.get(childPosition).quantity;
				CheckBox cb = (CheckBox) v;
				// A CheckBox has already toggled when onClick runs, so isChecked() is the new
				// state.
				if (cb.isChecked()) {
					goods.get(childPosition).isSelect = true;
					total+=changePrice;
					account++;
					totalMoney.setText(df.format(total));
					tv_account.setText(account+"");
					if (goods != null) {
						// The first unselected item clears the shop and select-all flags and
						// returns; only when every item is selected does the shop end up selected,
						// with setAllCheckedState run once per item along the way.
						for (int i = 0; i < goods.size(); i++) {
							if (!goods.get(i).isSelect) {
								parent.get(groupPosition).isSelected = false;
								allCheckBox.setChecked(false);
								notifyDataSetChanged();
								return;
							}
							parent.get(groupPosition).isSelected = true;
							setAllCheckedState();
						}
					}
				} else {
					goods.get(childPosition).isSelect = false;
					total-=changePrice;
					account--;
					totalMoney.setText(df.format(total));
					tv_account.setText(account+"");
					// Unchecking any single item also clears the shop and the select-all box.
					parent.get(groupPosition).isSelected = false;
					allCheckBox.setChecked(false);
				}
				notifyDataSetChanged();
			}
		};
	}

	/**
	 * 父类条目改变监听
	 * 
	 * @param groupPosition
	 * @return
	 */
	private OnClickListener shopClickListener(final int groupPosition) {
		return new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Checking a shop adds only items not already selected, so counted items are not
				// added twice: with three items and one already selected, the count rises by two.
				double total = Double.parseDouble(totalMoney.getText()
						.toString());
				Tools.debug("点击父类事件获取底部--->" + total);
				int account = Integer.parseInt(tv_account.getText().toString());
				List<Bean_Goods> goods = map.get(parent.get(groupPosition).shop_name);
				CheckBox checkBox = (CheckBox) v;
				if (checkBox.isChecked()) {// 选中
					for (int i = 0; i < goods.size(); i++) {
						if (!goods.get(i).isSelect) {
							account++;
							total+=goods.get(i).price*goods.get(i).quantity;
						}
					}
					
					// Child flags are set through the callback; this listener only adjusts the
					// totals and the select-all box.
					check.setChildChecked(groupPosition, true);
					// 判断全选按钮的选中状态
					setAllCheckedState();
				} else {// 选择不选中
					// 判断全选按钮的选中状态
					parent.get(groupPosition).isSelected = false;
					// Unchecking removes the whole shop at once: goods.size() from the count and
					// the shop's getParentMoney() from the total.
					account -= goods.size();
					total-=parent.get(groupPosition).getParentMoney();
					check.setChildChecked(groupPosition, false);
					allCheckBox.setChecked(false);
				}
				// Both branches write the totals back once here and then refresh the list.
				totalMoney.setText(df.format(total));
				tv_account.setText(account+"");
				notifyDataSetChanged();
			}
		};
	}


	/**
	 * 减少商品数量
	 * @param groupPosition
	 * @param vh 
	 * @param cart_id 
	 * @return
	 */
	private OnClickListener reduceListener(final int groupPosition, final ChildViewHolder vh, final Bean_Goods goods, final int cart_id) {
		return new OnClickListener() {
			@Override
			public void onClick(View v) {
						// Reads the quantity from the edit counter text rather than goods.quantity
						// and refuses to go below 1, showing a toast instead.
						int goodsNum = Integer.parseInt(vh.tv_edit_goods_num.getText().toString());
						if(goodsNum == 1){
							Tools.toastMsg(act, "商品数量不得小于1");
						}else{
							goodsNum--;
							vh.tv_edit_goods_num.setText(goodsNum+"");
							String str = vh.tv_goods_price.getText().toString();
							// Example: counter "3", price "2.5". When checked, the counter becomes
							// "2" and both shop money and the grand total drop by 2.5; when
							// unchecked, only the shop money drops. A server update is then sent
							// for every click.
							if(vh.cb_select_goods.isChecked()){
								setTotalMoney("-", str, groupPosition);
							}else{
								// 父类订单价格
								double parentTotalMoney = parent.get(groupPosition).getParentMoney();
								// 减去单个商品价格
								parentTotalMoney-=Double.parseDouble(vh.tv_goods_price.getText().toString());
								parent.get(groupPosition).setParentMoney(parentTotalMoney);
							}
							goods.quantity = goodsNum;
							// 直接更新数量
							updateGoodsNum(cart_id,goodsNum);
						}
			}
		};
	}
	/**
	 * 设置改变的总金额
	 */
	private void setTotalMoney(String oper,String str, int groupPosition) {
		// A "-" oper subtracts one unit price from both the shop amount and the grand total, and
		// any other value adds it; str is the unit price text.
		double currentMoney = parent.get(groupPosition).getParentMoney();
		double total = Double.parseDouble(totalMoney.getText().toString());
		double goodsPrice = Double.parseDouble(str);
		if("-".equals(oper)){
			// 父总钱
			currentMoney-=goodsPrice;
			total-=goodsPrice;
		}else{
			// 父总钱
			currentMoney+=goodsPrice;
			total+=goodsPrice;
		}
		
		
		parent.get(groupPosition).setParentMoney(currentMoney);
		totalMoney.setText(df.format(total));
		
	}
	/**
	 * 更新购物车商品数量
	 * @param cart_id 
	 * @param quantity 
	 */
	protected void updateGoodsNum(int cart_id, int quantity) {
		// One request is posted per click with sign, token, cart_id and quantity; the local
		// quantity and amounts have already changed before it is sent.
		List<NameValuePair> paramars = new ArrayList<NameValuePair>();
		paramars.add(new BasicNameValuePair("sign",Tools.get32MD5Str(act)));
		paramars.add(new BasicNameValuePair("token",AppPreference.getToken(act)));
		paramars.add(new BasicNameValuePair("cart_id",cart_id+""));
		paramars.add(new BasicNameValuePair("quantity",quantity+""));
		AsyncPostData obtainData = new AsyncPostData(act, paramars, 2,true);
		obtainData.execute("https://api.shop.example/api/ShoppingCart?action=","UpdateCartGood");
	}

	/**
	 * 增加商品数量
	 * @param groupPosition 
	 * @param vh 
	 * @param cart_id 
	 * @return
	 */
	private OnClickListener addListener(final int groupPosition, final ChildViewHolder vh, final Bean_Goods goods, final int cart_id) {
		return new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Mirrors reduceListener with no upper bound: each click adds one unit price to
				// the shop amount, and also to the grand total when the item is checked.
				int goodsNum = Integer.parseInt(vh.tv_edit_goods_num.getText().toString());
				goodsNum++;
				vh.tv_edit_goods_num.setText(goodsNum+"");
				String str = vh.tv_goods_price.getText().toString();
				if(vh.cb_select_goods.isChecked()){
					setTotalMoney("+", str, groupPosition);
				}else{
					// 父类订单价格
					double parentTotalMoney = parent.get(groupPosition).getParentMoney();
					// 加上单个商品价格
					parentTotalMoney+=Double.parseDouble(vh.tv_goods_price.getText().toString());
					parent.get(groupPosition).setParentMoney(parentTotalMoney);
				}
				goods.quantity = goodsNum;
				updateGoodsNum(cart_id,goodsNum);
			}
		};
	}

	/**
	 * 删除商品
	 * 
	 * @return
	 */
	private OnClickListener deleteListener(final int groupPosition, final int childPosition) {
		return new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The item's cart id and amounts must be read before the remove below, since
				// afterwards childPosition points at the next item or past the end.
				String key = parent.get(groupPosition).shop_name;
				int cart_id = map.get(key).get(childPosition).id;
				// The server delete is started without waiting for its result; the local removal
				// goes ahead at once.
				deleteGoods(cart_id);
				
				// Example: price 4 and quantity 3 lower the shop amount by 12; if the item was
				// selected, the total also drops by 12.00 and the count by one.
				parent.get(groupPosition).setParentMoney(parent.get(groupPosition).getParentMoney()-map.get(key).get(childPosition).price*map.get(key).get(childPosition).quantity);
				if(map.get(key).get(childPosition).isSelect){
					double money = Double.parseDouble(totalMoney.getText().toString());
					
					int account = Integer.parseInt(tv_account.getText().toString());
					
					money-=map.get(key).get(childPosition).price*map.get(key).get(childPosition).quantity;
					
					account--;
					
					tv_account.setText(account+"");
					
					totalMoney.setText(df.format(money));
				}
				
				map.get(key).remove(childPosition);

				// A shop left with no goods is removed, which shifts the positions of later
				// groups; the refresh below rebuilds listeners with the new positions.
				if (map.get(key).size() == 0) {
					parent.remove(groupPosition);
				}
				if (parent.size() == 0) {
					ll_bottom.setVisibility(View.GONE);
				}
				notifyDataSetChanged();
			}
		};
	}

	/**
	 * 服务器删除这件商品
	 * @param cart_id 
	 */
	protected void deleteGoods(int cart_id) {
		List<NameValuePair> paramars = new ArrayList<NameValuePair>();
		paramars.add(new BasicNameValuePair("sign",Tools.get32MD5Str(act)));
		paramars.add(new BasicNameValuePair("token",AppPreference.getToken(act)));
		paramars.add(new BasicNameValuePair("cart_id",cart_id+""));
		AsyncPostData obtainData = new AsyncPostData(act, paramars, 3,true);
		obtainData.execute("https://api.shop.example/api/ShoppingCart?action=","DelCartGood");
	}

	/**
	 * 设置全选条目的按钮状态
	 */
	private void setAllCheckedState() {
		// Checks the select-all box only while every shop so far is selected; the first unselected
		// shop unchecks it, refreshes and stops, and an empty shop list leaves the box unchanged.
		for (int j = 0; j < parent.size(); j++) {
			if (!parent.get(j).isSelected) {
				allCheckBox.setChecked(false);
				notifyDataSetChanged();
				break;
			}
			allCheckBox.setChecked(true);
		}
	}

	/**
	 * Implemented by the adapter's owner to mirror a shop's checkbox onto its goods and to supply
	 * the edit/complete click listeners for each shop's edit label.
	 */
	public interface setChildAllCheck {
		/**
		 * 父类选择状态改变时子类状态改变
		 * 
		 * @param groupPosition
		 * 
		 * @param isChecked
		 *            父选项状态
		 */
		void setChildChecked(int groupPosition, boolean isChecked);

		/**
		 * 显示编辑布局
		 * 
		 * @param groupPosition
		 * 
		 * @return
		 */
		OnClickListener setEditLayoutShow(int groupPosition);

		/**
		 * 显示完成布局
		 * 
		 * @param groupPosition
		 * 
		 * @return
		 */
		OnClickListener setCompleteLayoutShow(int groupPosition);
	}

}
