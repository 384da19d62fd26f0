/*
 * Drives the order-confirmation list, with one row per shop showing its goods, a delivery choice,
 * an optional coupon, a buyer note and the shop's running total. All per-shop state is keyed by
 * row position, in maps and in the parentBean list, so a row rebuilt by getView shows the choices
 * made before. Delivery and coupon dialogs change a shop's total and then recompute the order
 * total into the TextView passed in. Coupons arrive asynchronously: electricClick sends the
 * request and setElectricListData fills the open dialog. Callers read the result through
 * getShopInfo, after initEditContent has copied the buyer notes into it.
 */
package com.cysazo.locallifeandroid.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.cysazo.locallifeandroid.R;
import com.cysazo.locallifeandroid.asynctask.AsyncPostData;
import com.cysazo.locallifeandroid.bean.Bean_Delivery;
import com.cysazo.locallifeandroid.bean.Bean_Goods;
import com.cysazo.locallifeandroid.bean.Bean_Parent;
import com.cysazo.locallifeandroid.bean.Bean_ShopElecTicket;
import com.cysazo.locallifeandroid.utils.AppPreference;
import com.cysazo.locallifeandroid.utils.CommonUntilities;
import com.cysazo.locallifeandroid.utils.Tools;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class ConfirmOrderAdapter extends BaseListViewAdapter{
	
	/**
	 * Shop names, one per row; the index of a name here is the key used by every per-shop map and
	 * by parentBean.
	 */
	private List<String> list;
	private Activity act;
	/**
	 * Goods per shop, keyed by shop name; each list must be present and non-empty, because several
	 * methods read get(0) from it.
	 */
	private Map<String, List<Bean_Goods>> map;
	private GoodsAdapter goodsAdapter;
	/**
	 * Two-decimal money format, e.g. 12.5 becomes "12.50".
	 */
	private DecimalFormat df=new DecimalFormat("0.00"); 
	/**
	 * Order total view; its text must parse as a double when the adapter is built, and it is
	 * rewritten after every delivery or coupon change.
	 */
	private TextView order_total_money;
	/**
	 * Sum of every shop's parent money, rebuilt from zero after each change.
	 */
	private double bottomTotalMoney;
	/**
	 * Confirmed delivery name per row, "" until the user confirms one.
	 */
	private Map<Integer, String> deNameMap=new HashMap<Integer, String>();
	@SuppressLint("UseSparseArrays")
	private Map<Integer, String> deMoneyMap=new HashMap<Integer, String>();
    /**
     * Buyer note per row, written by the text watcher.
     */
    private Map<Integer, String>  leavesMap = new HashMap<Integer, String>(); 
	/**
	 * Per row, the price times quantity total of goods marked is_coupon; a coupon's limit_amount
	 * is checked against it.
	 */
	private Map<Integer,Double> useElecMoney = new HashMap<Integer, Double>();
	/**
	 * 电子券对话框相关的控件
	 */
	private AlertDialog dialog; 
	/**
	 * The delivery and coupon dialogs both use these fields, so cancel or confirm dismisses
	 * whichever dialog was opened last.
	 */
	private AlertDialog.Builder builder;
	
	private ImageView iv_electric_cancel;
	private ListView lv_electric;
	private LinearLayout electric_empty;
	/**
	 * Tickets from the latest coupon response; item clicks in the coupon dialog index into this
	 * list.
	 */
	private List<Bean_ShopElecTicket.Tickt> electricTicketList;
	
	/**
	 * One entry per shop in list order; its parent money is the shop total with the chosen fee
	 * added and the coupon taken off.
	 */
	private List<Bean_Parent> parentBean = new ArrayList<Bean_Parent>();
	/**
	 * 电子券的总金额
	 */
	private Map<Integer, Double> elecMoney = new HashMap<Integer, Double>();
	/**
	 * 选择的电子券id
	 */
	private Map<Integer, Integer> chooseElec= new HashMap<Integer, Integer>();
	
	//配送方式------对话框
	private ImageView iv_delivery_cancel;
	private ListView lv_delivery;
	private Button btn_confirm;
	/**
	 * getMoney writes its running sum here as well as returning it.
	 */
	private double money;
	
    /**
     * Replaced on every getView call; the listeners built there capture the instances current at
     * that call.
     */
    private List<Bean_Goods> goodsList;
    private List<Bean_Delivery> deliveryList;
    /**
     * Name and fee of the option picked in the open delivery dialog, taken over by the confirm
     * button.
     */
    private String strDelivery;
    private double strDeliveryMoney;



	

	/**
	 * Takes the current text of the total view as the starting order total, so non-numeric text
	 * throws NumberFormatException here.
	 */
	public ConfirmOrderAdapter(List<String> list, Activity act,
			Map<String, List<Bean_Goods>> map,String electricMoney,TextView order_total_money) {
		super(list);
		this.list = list;
		this.act = act;
		this.map = map;
		this.order_total_money = order_total_money;
		this.bottomTotalMoney = Double.parseDouble(order_total_money.getText().toString());
		initParentBean();
	  
	}

	/**
	 * Called once from the constructor; a shop whose goods list is missing or empty fails on
	 * goods.get(0).
	 */
	private void initParentBean() {
		for (int i = 0; i < list.size(); i++) {
			String shopName = list.get(i);
			List<Bean_Goods> goods = map.get(shopName);
			// Every shop index gets default entries in all per-shop maps, so later get(i) calls
			// return no null values. A user_conpon_id and express_id of -1 mean nothing is chosen
			// yet. The shop total starts at its goods total; only fee and coupon steps change it.
			parentBean.add(new Bean_Parent(goods.get(0).shop_id,shopName,0,-1,"",-1,0));
			parentBean.get(i).setParentMoney(getMoney(goods));
			deNameMap.put(i, "");
			leavesMap.put(i, "");
			deMoneyMap.put(i, "");
			useElecMoney.put(i, (double) 0);
			chooseElec.put(i, 0);
			elecMoney.put(i, (double) 0);
		}
		
	}
	
	

	/**
	 * 买家留言
	 */

	private TextWatcher watcher(final EditText et_leave_word) {
		return new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				leavesMap.put((Integer) et_leave_word.getTag(),s.toString() );//存到当前绑定的商家下
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			@Override
			public void afterTextChanged(Editable s) {
			}
		};
	}


	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Rebinds a shop row from the stored per-shop state, recomputes its coupon-eligible total
		// and delivery options, and attaches fresh dialog listeners for this position.
		final ViewHolder holder;
		if (convertView==null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(act).inflate(R.layout.confirm_order_item, null);
			holder.tv_shop_name = (TextView) convertView.findViewById(R.id.tv_shop_name);
			holder.lv_goods = (ListView) convertView.findViewById(R.id.lv_goods);
			holder.ll_distribution_mode = (LinearLayout) convertView.findViewById(R.id.ll_distribution_mode);
			holder.choose_dilivery_name = (TextView) convertView.findViewById(R.id.choose_dilivery_name);
			holder.choose_dilivery_money = (TextView) convertView.findViewById(R.id.choose_dilivery_money);
			

			holder.tv_show_electric_ticket = (TextView) convertView.findViewById(R.id.tv_show_electric_ticket);
			holder.et_leave_word = (EditText) convertView.findViewById(R.id.et_leave_word);
			// Added only when the row is inflated; recycled views keep this watcher, and adding
			// one on each bind would stack them.
			holder.et_leave_word.addTextChangedListener(watcher(holder.et_leave_word));
			holder.tv_perShop_goods_number = (TextView) convertView.findViewById(R.id.tv_perShop_goods_number);
			holder.tv_perShop_goods_account = (TextView) convertView.findViewById(R.id.tv_perShop_goods_account);
			holder.tv_include_delivery = (TextView) convertView.findViewById(R.id.tv_include_delivery);
			holder.choose_electric_ticket = (LinearLayout) convertView.findViewById(R.id.choose_electric_ticket);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		// A fresh option list on each bind, so ticks made in an earlier delivery dialog are lost
		// once the row is bound again.
		deliveryList = new ArrayList<Bean_Delivery>();
		goodsList = map.get(list.get(position));
		boolean flag = false;
        goodsAdapter = new GoodsAdapter(goodsList, act);
        holder.lv_goods.setAdapter(goodsAdapter);	
        Tools.setListViewHeight(goodsAdapter, holder.lv_goods);
        
        setElectricLayout(position, goodsList, holder.choose_electric_ticket);
        /**
         * 显示配送方式（或者是自提或者是快递中之一）
         */
        holder.choose_dilivery_money.setText(deMoneyMap.get(position));
        holder.choose_dilivery_name.setText(deNameMap.get(position));
        holder.choose_dilivery_name.setTag(position);
        holder.tv_include_delivery.setText(parentBean.get(position).express_fee!=0 ? "(含运费"+parentBean.get(position).express_fee+"元"+")" : "");
        holder.tv_show_electric_ticket.setText(chooseElec.get(position)==0 ? "" : ""+elecMoney.get(position));
        // The tag is set before setText, so the watcher fired by setText stores the same note back
        // under this position instead of a previous one.
        holder.et_leave_word.setTag(position);
        holder.et_leave_word.setText(leavesMap.get(position));
        /**
         * 商品的个数
         */
        holder.tv_perShop_goods_number.setText("共"+goodsList.size()+"件商品");
        /**
         *显示每个商家的总价（含已选的配送费和电子券）
         */
	   double parentTotalMoney = parentBean.get(position).getParentMoney();
	   holder.tv_perShop_goods_account.setText("￥"+df.format(parentTotalMoney));
	   holder.tv_shop_name.setText(list.get(position));
	   
	   // A positive pinkage_money is a free-shipping threshold: with threshold 99, a goods total
	   // of 120 is free, while exactly 99 is not, because the test is strict.
	   if (goodsList.get(0).pinkage_money>0) {//包邮门槛大于0
		   if (getMoney(goodsList)>goodsList.get(0).pinkage_money) {//部分包邮
			   holder.choose_dilivery_name.setText("包邮");
			   parentBean.get(position).setExpress_id(1);
			   flag = true;
		   }
	   }
	   // A threshold of 0 makes the shop always free to ship.
	   if (goodsList.get(0).pinkage_money==0) {//全部包邮
		   holder.choose_dilivery_name.setText("包邮");
		   parentBean.get(position).setExpress_id(1);
		   flag = true;
	   }
	   // A threshold of -1 never ships free; any other negative value leaves flag false without
	   // changing the label.
	   if (goodsList.get(0).pinkage_money==-1) {
		   holder.choose_dilivery_name.setText("选择快递");
		   flag = false;
	   }
	   // A shop whose delivery was already chosen keeps that choice when its row is bound again.
	   if (!TextUtils.isEmpty(deNameMap.get(position))) {
		   // Express id 3 marks self pickup and 1 marks express, the same codes the confirm button
		   // sets.
		   boolean slide = "上门自提".equals(deNameMap.get(position));
		   holder.choose_dilivery_name.setText(slide ? deNameMap.get(position) : deNameMap.get(position)+":");
		   parentBean.get(position).setExpress_id(slide ? 3 : 1);
	   }
	   // Builds this row's delivery options into deliveryList, with zero fees when flag says
	   // shipping is free.
	   getIsSlide(goodsList, flag);
	   holder.ll_distribution_mode.setOnClickListener(deliveryListener(deliveryList,holder.choose_dilivery_name,holder.choose_dilivery_money,holder.tv_perShop_goods_account,holder.tv_include_delivery,position,holder.tv_show_electric_ticket));
	   holder.choose_electric_ticket.setOnClickListener(electricClick(parentBean.get(position).shop_id,holder.tv_show_electric_ticket,holder.tv_perShop_goods_account,position));
		
        return convertView;
	}


	/**
	 * Shows the coupon row when at least one item is coupon-eligible and hides it when none is; an
	 * empty goods list leaves its visibility unchanged.
	 */
	private void setElectricLayout(int position, List<Bean_Goods> goodsList2,
			LinearLayout choose_electric_ticket) {
		//计算线上的商品价格
		double useElecGoods = 0;
		int i;
		for (i = 0; i < goodsList2.size(); i++) {
			boolean is_coupon = goodsList2.get(i).is_coupon;
			if (is_coupon) {
				useElecGoods+=goodsList.get(i).quantity*goodsList2.get(i).price;
			}
		}
		useElecMoney.put(position, useElecGoods);
		
		for (i = 0; i < goodsList2.size(); i++) {
			boolean is_coupon = goodsList2.get(i).is_coupon;
			if (is_coupon) {
				choose_electric_ticket.setVisibility(View.VISIBLE);
				break;
			}else{
				choose_electric_ticket.setVisibility(View.GONE);
			}
		}
		
		
	}


	/**
	 * 计算商家的商品总价
	 * @param goodsList2
	 * @return
	 */
	private double getMoney(List<Bean_Goods> goodsList2) {
		money = 0;
		for(int i = 0;i<goodsList2.size();i++){
	    	money+=goodsList2.get(i).price*goodsList2.get(i).quantity;
	    }
		return money;
	}
	/**
	 * 计算商品是否上门自提
	 * @param goodsList
	 */
	private void getIsSlide(List<Bean_Goods> goodsList,boolean flag) {
		double maxFee = compareDeliveryFee(goodsList);
		if (!flag) {
			// Returns at the first non-pickup item, so pickup is never offered once such an item
			// is found.
			for (int i = 0; i < goodsList.size(); i++) { // 包含快递的情况
				if (!goodsList.get(i).is_slide) {
					deliveryList.add(new Bean_Delivery("快递", maxFee));// 一个商品是快递这直接退出
					return;
				} else {
					if (i == goodsList.size() - 1) {
						deliveryList.add(new Bean_Delivery("上门自提", 0));
						deliveryList.add(new Bean_Delivery("快递", maxFee));
					}
				}
			}
		}else{//包邮的情况
			for (int i = 0; i < goodsList.size(); i++) {
				if (!goodsList.get(i).is_slide) {
					deliveryList.add(new Bean_Delivery("快递", 0));// 一个商品是快递这直接退出
					break;
				} else {
					if (i == goodsList.size() - 1) {
						deliveryList.add(new Bean_Delivery("上门自提", 0));
						deliveryList.add(new Bean_Delivery("快递", 0));
					}
				}
			}
			
		}

		
	}


	/**
	 * 部分包邮的情况下，取出快递费
	 * @return
	 */
	private double compareDeliveryFee(List<Bean_Goods> goodsList) {
		double max = goodsList.get(0).express_fee;
		for (int i = 0; i < goodsList.size(); i++) {
		   double fee = goodsList.get(i).express_fee;
		   if (fee>max) {
			   max = fee;
		   }
		   
		}
		return max;
	}


	/**
	 * 使用电子券对话框
	 */
	private View.OnClickListener  electricClick(final int id,final TextView tv_show_electric_ticket,final TextView tv_perShop_goods_account,final int position) {
		return new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				builder = new AlertDialog.Builder(act);
				dialog = builder.show();
				View view = Tools.myDialogFrame(act,R.layout.electric_style_dialog, dialog, (float)0.4);
				iv_electric_cancel = (ImageView) view.findViewById(R.id.iv_electric_cancel);
				lv_electric = (ListView) view.findViewById(R.id.lv_electric);
				electric_empty = (LinearLayout) view.findViewById(R.id.electric_empty);
				dialog.setContentView(view);
				dialog.show();
				//将请求到的电子券填充到ListView控件上
				List<NameValuePair> paramars = new ArrayList<NameValuePair>();
				paramars.add(new BasicNameValuePair("sign", Tools.get32MD5Str(act)));
				paramars.add(new BasicNameValuePair("Token", AppPreference.getToken(act)));
				Tools.debug("请求的店铺id--->"+id);
				paramars.add(new BasicNameValuePair("shopid", id+""));
				AsyncPostData obtainData = new AsyncPostData(act, paramars, 2,true);
				obtainData.execute("https://api.shop.example/api/Coupon?action=","couponlist");
				//对话框的相关操作
				 electriDialogOperate(tv_show_electric_ticket,tv_perShop_goods_account,position);
			}

		};
	}
	
	
	/**
	 * 拿到返回的电子券数据
	 * @param electricTicketList2
	 */
	public void setElectricListData(List<Bean_ShopElecTicket.Tickt> electricTicketList2) {
		electricTicketList = electricTicketList2;
		fillEleDialogData();
	}
	
	/**
	 * 电子券对话框操作
	 * @param tv_show_electric_ticket 
	 * @param tv_perShop_goods_account 
	 */
	protected void electriDialogOperate(final TextView tv_show_electric_ticket, final TextView tv_perShop_goods_account,final int pos) {
		iv_electric_cancel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		
		lv_electric.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				
				// chooseElec holds 0 while no coupon is in use, so the first pick of any ticket
				// passes this test.
				if (chooseElec.get(pos) == electricTicketList.get(position).id) {
					Tools.toastMsg(act, "已使用该电子券");
				}else{

				//记住之前的电子券金额重新计算选择的电子券的总金额
				double lastElecMoney = elecMoney.get(pos);//取出记住的电子的总价
				double parentMoney = parentBean.get(pos).getParentMoney();
				 // Shop total with the previous coupon given back, so coupons replace each other
				 // instead of stacking.
				 double money = parentMoney+lastElecMoney;
				double limit_amount = electricTicketList.get(position).limit_amount;
				double useMoney = useElecMoney.get(pos);//可使用电子券的商品总价格
				
				// A coupon's limit_amount is checked only against goods marked is_coupon, not the
				// whole shop total. A refused coupon leaves the one in use as it is.
				if (useMoney<limit_amount) {
					Tools.toastMsg(act, "不满足消费条件，无法使用该电子券");
					dialog.dismiss();
				}else{
				 // The restored total is stored first, so the subtraction below starts from the
				 // total before any coupon.
				 parentBean.get(pos).setParentMoney(money);
				   double amount = electricTicketList.get(position).amount;
				   chooseElec.put(pos,electricTicketList.get(position).id);
				   elecMoney.put(pos, amount);
					tv_show_electric_ticket.setText(""+amount);
					parentBean.get(pos).setUser_conpon_id(electricTicketList.get(position).id);
					
					/**
					 * 计算有电子优惠之后的商家的商品总价
					 */
				double income = parentBean.get(pos).getParentMoney();
				income=income-amount;
				// A coupon larger than the total sets this shop to 0 instead of going negative, and
				// only the total it took is given back when another coupon is chosen.
				if (income<0) {
					   tv_perShop_goods_account.setText("￥ 0.0");
					   parentBean.get(pos).setParentMoney(0);
					   elecMoney.put(pos, money);
				}else{
					   tv_perShop_goods_account.setText("￥"+df.format(income));
					   parentBean.get(pos).setParentMoney(income);
				}
				    
				    
					   // Summing every shop keeps the order total consistent with per-shop totals,
					   // instead of adjusting it by a difference.
					   bottomTotalMoney=0;
					   for (int i = 0; i < parentBean.size(); i++) {
						   bottomTotalMoney+= parentBean.get(i).getParentMoney();
					   }
					   order_total_money.setText(""+df.format(bottomTotalMoney));
		        	   dialog.dismiss();
				}
				}

			}
		});
	}
 

	/**
	 * 填充电子券数据
	 */
	public void fillEleDialogData() {
		ElectricDialogAdapter adapter = new ElectricDialogAdapter(act,electricTicketList);
		lv_electric.setAdapter(adapter);
		lv_electric.setEmptyView(electric_empty);//当列表为空的时候显示的空布局
	}
	
	/**
	 * 配送方式---对话框
	 * @param choose_dilivery_money 
	 * @param choose_dilivery_name 
	 * @return 
	 */

	private View.OnClickListener deliveryListener(final List<Bean_Delivery> deliveryList,final TextView choose_dilivery_name, final TextView choose_dilivery_money, final TextView tv_perShop_goods_account,final TextView tv_include_delivery,final int position,final TextView tv_show_electric_ticket) {
		return new View.OnClickListener() {

			@Override
			public void onClick(View v) {
		
				/**
				 * 弹出选择配送方式的对话框
				 */
				builder = new AlertDialog.Builder(act);
				dialog = builder.show();
				View view;
				if (deliveryList.size()==1) {
					view = Tools.myDialogFrame(act,R.layout.delivery_style_dialog, dialog, (float)0.2);
				}else{
					view = Tools.myDialogFrame(act,R.layout.delivery_style_dialog, dialog, (float)0.26);
				}
			    iv_delivery_cancel = (ImageView) view.findViewById(R.id.iv_delivery_cancel);
			    btn_confirm = (Button) view.findViewById(R.id.btn_confirm);
			    lv_delivery = (ListView) view.findViewById(R.id.lv_delivery);
			    final DeliveryAdapter adapter = new DeliveryAdapter(act,deliveryList);
				lv_delivery.setAdapter(adapter);
				String str = choose_dilivery_money.getText().toString();
				// Remembers the fee currently applied, parsed after the "￥" prefix, e.g. "￥12.0"
				// gives 12.0 and empty text gives 0, so confirm can take it out again.
				deliveryList.get(0).lastDeliveryMoney = TextUtils.isEmpty(str) ? 0 : Double.parseDouble(str.substring(1));
				// Confirm takes only the option ticked in this shop's list, and nothing when none is.
				strDelivery = null;
				for (Bean_Delivery delivery : deliveryList) {
					if (delivery.isSelected) {
						strDelivery = delivery.deliveryName;
						strDeliveryMoney = delivery.deliveryMoney;
					}
				}
			    // A click ticks only the clicked option, clears the others and makes it the
			    // pending choice.
			    lv_delivery.setOnItemClickListener(new AdapterView.OnItemClickListener() {
							@Override
							public void onItemClick(AdapterView<?> parent,  View view, int position, long id) {
								for (int i = 0; i < deliveryList.size(); i++) {
										if (i==position) {
											deliveryList.get(position).isSelected = true;
											 strDelivery = deliveryList.get(position).deliveryName;
										     strDeliveryMoney = deliveryList.get(position).deliveryMoney;
									}else{
										deliveryList.get(i).isSelected = false;
									}
								}
								adapter.notifyDataSetChanged();
							}
						});
			    dialog.setContentView(view);
				dialog.show();
				deliveryDialogOperate(deliveryList,choose_dilivery_name,choose_dilivery_money,tv_perShop_goods_account,tv_include_delivery,position,tv_show_electric_ticket);
			}
		};
	}
	
	
	/**
	 * 配送方式对话框操作
	 * @param choose_dilivery_money 
	 * @param choose_dilivery_name 
	 * @param tv_show_electric_ticket 
	 */
	protected void deliveryDialogOperate(final List<Bean_Delivery> deliveryList,final TextView choose_dilivery_name, final TextView choose_dilivery_money, final TextView tv_perShop_goods_account,final TextView tv_include_delivery,final int position,final TextView tv_show_electric_ticket) {
		
		iv_delivery_cancel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		
		
		btn_confirm.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (strDelivery == null) {
					Tools.toastMsg(act, "请选择配送方式");
					return;
				}
				deNameMap.put(position,strDelivery);
				deMoneyMap.put(position,"￥"+strDeliveryMoney);
				// The confirmed fee is kept as express_fee, which getView shows as "(含运费…元)" when
				// the row is bound again.
				parentBean.get(position).setExpress_fee(strDeliveryMoney);
				if ("上门自提".equals(strDelivery) ) {
					parentBean.get(position).setExpress_id(3);
					choose_dilivery_name.setText(strDelivery);
					choose_dilivery_money.setText("");
				}else{
					parentBean.get(position).setExpress_id(1);
					choose_dilivery_name.setText(strDelivery+":");
					choose_dilivery_money.setText("￥"+strDeliveryMoney);
				}
				// The fee applied before this confirm, recorded when the dialog opened.
				double lastFee = deliveryList.get(0).lastDeliveryMoney;
				
				
				
				// With a coupon shown, the total is rebuilt from goods, e.g. goods 100 + fee 12 -
				// coupon 20 = 92, and clamped at 0. Without one the old fee is swapped: 108 with
				// an old fee of 8 and a new fee of 12 becomes 112.
				if (!TextUtils.isEmpty(tv_show_electric_ticket.getText().toString())) {
					double eleMoney = Double.parseDouble(tv_show_electric_ticket.getText().toString());
				    Tools.debug("monye----"+parentBean.get(position).getParentMoney());
				    double shopMoney = getMoney(map.get(list.get(position)))+strDeliveryMoney-eleMoney;
				    if (shopMoney<0) {
				    	   tv_perShop_goods_account.setText("￥"+0.0);
						   parentBean.get(position).setParentMoney(0);
					}else{
						tv_perShop_goods_account.setText("￥"+df.format(shopMoney));
						parentBean.get(position).setParentMoney(shopMoney);
					}
				}else{
                   double money = parentBean.get(position).getParentMoney()-lastFee+strDeliveryMoney;
                   parentBean.get(position).setParentMoney(money);
      			   tv_perShop_goods_account.setText("￥"+df.format(money));
				}
                bottomTotalMoney=0;
			   for (int i = 0; i < parentBean.size(); i++) {
				   bottomTotalMoney+= parentBean.get(i).getParentMoney();
			   }
			   order_total_money.setText(""+df.format(bottomTotalMoney));
			   // The fee note is cleared for free options such as self pickup.
			   if (strDeliveryMoney!=0) {
				   tv_include_delivery.setText("(含运费"+strDeliveryMoney+"元"+")");
				}else{
				   tv_include_delivery.setText("");
				}
				dialog.dismiss();
			}
		});
		
	}
	
	
	 /**
	  * Returns the live list, so later dialog changes show up in what the caller holds.
	  */
	 public List<Bean_Parent> getShopInfo(){
		return parentBean;
	 }
	 
	  /**
	   * Caches a row's views so recycled rows skip findViewById.
	   */
	  private class ViewHolder{
		  private TextView tv_shop_name,choose_dilivery_name,choose_dilivery_money,tv_show_electric_ticket,tv_perShop_goods_number,tv_perShop_goods_account,tv_include_delivery;
		  private ListView lv_goods;
		  private EditText et_leave_word;
		  private LinearLayout ll_distribution_mode,choose_electric_ticket;;
	  } 
	  
	  /**
	   * The watcher fills only leavesMap, so this copies each shop's note into its Bean_Parent; it
	   * must run before getShopInfo is used for the notes.
	   */
	  public void initEditContent(){
		  for (int i = 0; i < list.size(); i++) {
			String message = leavesMap.get(i);
			Tools.debug("message"+message);
			Tools.debug("message_leave"+leavesMap.get(i));
			parentBean.get(i).setMessage(message);
		}
		  
	  }
	  
	  /**
	   * 判断是否都是自提
	   * @return
	   */
	  public boolean getIsDelever(){
		  for (int i = 0; i < deNameMap.size(); i++) {
			if (!TextUtils.equals(deNameMap.get(i), "上门自提")) {
				CommonUntilities.isDelever = false;
				return false;
			}
		}
		  CommonUntilities.isDelever = true;
		  return true;
	  }

}
