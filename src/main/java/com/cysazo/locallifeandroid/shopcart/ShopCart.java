/*
 * Shows the signed-in user's cart as an expandable list of shops, each with its goods, and hands
 * the ticked goods to order confirmation. On every resume it posts the sign and token to fetch the
 * cart tree, and getData turns the reply into the parent list plus a shop-name-to-goods map.
 * fillCartData then builds the adapter, unticks everything and expands all groups. The select-all
 * box and the adapter callbacks flip isSelect flags on those shared goods objects. getBuyData
 * later reads the flags back through each shop's cart_goods.
 */
package com.cysazo.locallifeandroid.shopcart;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.ExpandableListView.OnChildClickListener;
import android.widget.ExpandableListView.OnGroupClickListener;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.cysazo.locallifeandroid.ActivityBasic;
import com.cysazo.locallifeandroid.R;
import com.cysazo.locallifeandroid.adapter.MyExpandableAdapter;
import com.cysazo.locallifeandroid.asynctask.AsyncPostData;
import com.cysazo.locallifeandroid.bean.Bean_Goods;
import com.cysazo.locallifeandroid.bean.Bean_Parent;
import com.cysazo.locallifeandroid.bean.Bean_ShopCart;
import com.cysazo.locallifeandroid.bean.Bean_SimpleMsg;
import com.cysazo.locallifeandroid.bean.SerializableMap;
import com.cysazo.locallifeandroid.interfacer.TaskProcessor;
import com.cysazo.locallifeandroid.seller.StoreGoodsDetial;
import com.cysazo.locallifeandroid.utils.AppPreference;
import com.cysazo.locallifeandroid.utils.Tools;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 购物车页面
 *
 */
public class ShopCart extends ActivityBasic implements TaskProcessor, OnClickListener, OnChildClickListener, OnGroupClickListener {

    @ViewInject(R.id.expandLv)
    private ExpandableListView expandLv;
    @ViewInject(R.id.cb_total_selected)
    private CheckBox cb_all_selected;
    @ViewInject(R.id.tv_total_money)
    private TextView tv_total_money;
    @ViewInject(R.id.ll_next)
    private LinearLayout ll_next;
    @ViewInject(R.id.empty)
    private LinearLayout empty;

    @ViewInject(R.id.ll_cart_bottom)
    private LinearLayout ll_cart_bottom;

    @ViewInject(R.id.tv_account)
    private TextView tv_account;
    private MyExpandableAdapter adapter;
    /**
     * Number of selected goods lines shown in tv_account; select-all counts lines, not quantities.
     */
    private int account = 0;
    /**
     * Running money total behind tv_total_money, rebuilt from zero on each select-all click.
     */
    private double totalMonay;
    /**
     * Read from the launch intent; when true, a confirmed order closes this screen as well.
     */
    private boolean isBuy = false;
    /**
     * Shop groups from the latest cart fetch; the same list object is cleared and refilled, so the
     * adapter keeps pointing at it.
     */
    private List<Bean_Parent> parent = new ArrayList<Bean_Parent>();
    /**
     * Values are the very cart_goods lists held by each Bean_Parent, so flags set through this map
     * show up in getBuyData.
     */
    private Map<String, List<Bean_Goods>> map = new HashMap<String, List<Bean_Goods>>();
    /**
     * Cart ids of the selected goods, each followed by "-".
     */
    private StringBuilder buy_shop_id = new StringBuilder();
    private DecimalFormat df = new DecimalFormat("0.00", new DecimalFormatSymbols(Locale.US));//小数点，金额要能再解析

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.shopcart);
        // Fills the @ViewInject fields; it must run before allClickEvent, which uses them.
        ViewUtils.inject(instance);
        initTitleBar();
        allClickEvent();
        isBuy = getIntent().getBooleanExtra("isBuy", false);
    }


    private void allClickEvent() {
        cb_all_selected.setOnClickListener(this);
        ll_next.setOnClickListener(this);
        expandLv.setOnChildClickListener(new OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                Intent intent = new Intent(instance, StoreGoodsDetial.class);
                // Finds the goods by the group's shop name in map, then by the child index within
                // that shop's list.
                Bean_Goods goods = map.get(ShopCart.this.parent.get(groupPosition).shop_name).get(childPosition);
                intent.putExtra("id", "" + goods.product_id);
                intent.putExtra("title",goods.product_name);
                startActivity(intent);
                return true;
            }
        });
        tv_account.setOnClickListener(this);
        // The empty layout is shown by the list whenever the adapter has no groups.
        expandLv.setEmptyView(empty);
    }

    private void initTitleBar() {
        initTitleView("购物车");
    }

    private void getShopCartData() {
        List<NameValuePair> paramars = new ArrayList<NameValuePair>();
        paramars.add(new BasicNameValuePair("sign", Tools.get32MD5Str(instance)));
        paramars.add(new BasicNameValuePair("token", AppPreference.getToken(instance)));
        // Flag 1 matches case 1 in getData, the branch that parses the cart tree.
        AsyncPostData obtainData = new AsyncPostData(this, paramars, 1, true);
        obtainData.execute(new String[]{"https://api.localshop.example/api/ShoppingCart?action=", "GetCartTree"});
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The count is reset before each reload, because the reload unticks every goods line.
        tv_account.setText("0");
        account = 0;
        // When logged out, no request is made and the list keeps whatever it held before.
        if (AppPreference.getIsLogin(instance)) {
            getShopCartData();
        }
    }

    @Override
    public void getData(String dataString, int flag) {
        // A null or empty reply hides the bottom bar for any flag.
        if (TextUtils.isEmpty(dataString)) {
            Tools.toastMsg(instance, "获取数据失败，请稍候重试!");
            ll_cart_bottom.setVisibility(View.GONE);
        } else {
            switch (flag) {
                case 1:
                    Tools.debug("购物车中数据----->" + dataString);
                    Bean_ShopCart cartBean = new Gson().fromJson(dataString, Bean_ShopCart.class);
                    // Emptied before the status check, so a reply with a false status leaves no
                    // shops behind.
                    parent.clear();
                    if (cartBean != null && cartBean.status) {
                        parent.addAll(cartBean.data);
                        if (parent != null) {
                            Tools.debug("paren.size()---" + parent.size());
                            if (parent.size() != 0) {
                                ll_cart_bottom.setVisibility(View.VISIBLE);
                            } else {
                                ll_cart_bottom.setVisibility(View.GONE);
                            }
                            // A new map on each load, so shops no longer in the cart drop out.
                            map = new HashMap<String, List<Bean_Goods>>();
                            for (int i = 0; i < parent.size(); i++) {
                                String key = parent.get(i).shop_name;
                                List<Bean_Goods> child = parent.get(i).cart_goods;
                                parent.get(i).setParentMoney(parent.get(i).total_amount);
                                // If two shops share a name, the later shop's goods replace the
                                // earlier one's under that key.
                                map.put(key, child);
                            }
                            fillCartData();
                        } else {
                            ll_cart_bottom.setVisibility(View.GONE);
                        }
                    } else {
                        Tools.toastMsg(instance, "获取购物车数据失败");
                        ll_cart_bottom.setVisibility(View.GONE);
                    }
                    break;
                case 2:
                    Tools.debug("修改购物车---->" + dataString);
                    Bean_SimpleMsg msg = new Gson().fromJson(dataString, Bean_SimpleMsg.class);
                    // Edit results are silent on success; only a failure message is shown.
                    if (!msg.status) {
                        Tools.toastMsg(instance, msg.msg);
                    }
                    break;
                case 3:
                    Tools.debug("删除购物车---》" + dataString);
                    break;
            }
        }
    }

    /**
     * 填充购物车数据
     */
    private void fillCartData() {
        // Must be assigned before the untick loop below, because childCheckedImpl calls
        // notifyDataSetChanged on this adapter.
        adapter = new MyExpandableAdapter(instance, parent, map, new MyExpandableAdapter.setChildAllCheck() {
            @Override
            public OnClickListener setEditLayoutShow(final int groupPosition) {
                return new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The listener for the edit layout clears the group's isEdit flag and
                        // redraws; the one for the complete layout below sets it.
                        parent.get(groupPosition).isEdit = false;
                        adapter.notifyDataSetChanged();
                    }
                };
            }

            @Override
            public void setChildChecked(int group, boolean isCheck) {
                childCheckedImpl(group, isCheck);
            }

            @Override
            public OnClickListener setCompleteLayoutShow(final int groupPosition) {
                return new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        parent.get(groupPosition).isEdit = true;
                        adapter.notifyDataSetChanged();
                    }
                };
            }
        }, cb_all_selected, tv_total_money, ll_cart_bottom,tv_account);

        // Every load starts with nothing ticked and a zero total, the same steps as reSetData.
        tv_total_money.setText("0.0");
        totalMonay = 0.00;
        buy_shop_id = new StringBuilder();
        if (parent != null) {
            Tools.debug("执行onresume里面的刷新parent的代码");
            cb_all_selected.setChecked(false);
            for (int i = 0; i < parent.size(); i++) {
                childCheckedImpl(i, cb_all_selected.isChecked());
            }
            adapter.notifyDataSetChanged();
        }
        expandLv.setAdapter(adapter);
        // Every shop is expanded at once; the group click handler below consumes clicks, so groups
        // cannot be collapsed.
        for (int i = 0, count = parent.size(); i < count; i++) {
            expandLv.expandGroup(i);
        }
        expandLv.setOnGroupClickListener(new OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition,
                                        long id) {
                return true;
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cb_total_selected:
                // First pass counts every goods line across all shops, which becomes the count
                // when select-all is ticked.
                int size = parent.size();
                int childSize = 0;
                for (int i = 0; i < size; i++) {
                    List<Bean_Goods> child = map.get(parent.get(i).shop_name);
                    childSize += child.size();
                }
                totalMonay = 0.00;
                // Sums quantity times price for every goods line whether ticked or not; when
                // select-all is unticked, the result is discarded below.
                for (int i = 0; i < size; i++) {
                    parent.get(i).isSelected = cb_all_selected.isChecked();
                    setChildChecked(i, cb_all_selected.isChecked());
                    List<Bean_Goods> goodsList = map.get(parent.get(i).shop_name);
                    for (int j = 0; j < goodsList.size(); j++) {
                        totalMonay += (goodsList.get(j).quantity * goodsList.get(j).price);
                    }
                }
                if (!cb_all_selected.isChecked()) {
                    tv_total_money.setText("0.0");
                    totalMonay = 0.00;
                    account = 0;
                } else {
                    // For example, 2 × 3.5 plus 1 × 10 gives 17.0, shown as "17.00" with a count
                    // of 2.
                    tv_total_money.setText("" + df.format(totalMonay));
                    account = childSize;
                }
                tv_account.setText("" + account);
                adapter.notifyDataSetChanged();
                break;
            case R.id.ll_next:
                getBuyData();
                break;
        }
    }

    /**
     * 重置数据
     */
    private void reSetData() {
        // Clears the total and unticks every shop and goods line; adapter must already exist,
        // since childCheckedImpl redraws it.
        tv_total_money.setText("0.0");
        totalMonay = 0.00;
        buy_shop_id = new StringBuilder();
        if (parent != null) {
            Tools.debug("执行onresume里面的刷新parent的代码");
            cb_all_selected.setChecked(false);
            for (int i = 0; i < parent.size(); i++) {
                childCheckedImpl(i, cb_all_selected.isChecked());
            }
            adapter.notifyDataSetChanged();
        }
    }

    //下单
    private void getBuyData() {
        // A fresh builder each time, so only goods ticked at this checkout are sent.
        buy_shop_id = new StringBuilder();
        ArrayList<String> shopNameList = new ArrayList<String>();
        // A local serializable map shadows the field; it holds only ticked goods, grouped by shop
        // name.
        SerializableMap map = new SerializableMap();
        for (int i = 0; i < parent.size(); i++) {
            List<Bean_Goods> goods = parent.get(i).cart_goods;
            List<Bean_Goods> buyGoodsList = new ArrayList<Bean_Goods>();
            for (int j = 0; j < goods.size(); j++) {
                if (goods.get(j).isSelect) {
                    buyGoodsList.add(goods.get(j));
                    // Copies the shop's pinkage_money onto every goods line picked so far in this
                    // shop, so each passed item carries its shop's value.
                    for (int k = 0; k < buyGoodsList.size(); k++) {
                        buyGoodsList.get(k).pinkage_money = parent.get(i).pinkage_money;
                        Tools.debug("被选中的商品pinkage_money===" + buyGoodsList.get(k).pinkage_money);
                    }
                    // A shop name is listed once, and only if at least one of its goods is ticked.
                    if (!shopNameList.contains(parent.get(i).shop_name)) {
                        shopNameList.add(parent.get(i).shop_name);
                    }
                    // buy_shop_id starts empty at each checkout, so it holds only the goods
                    // ticked now.
                    buy_shop_id.append(goods.get(j).id + "-");
                }
            }
            // Every shop gets an entry, so shops with nothing ticked appear with an empty list.
            map.put(parent.get(i).shop_name, buyGoodsList);
        }
        if (buy_shop_id.length() == 0) {
            Tools.toastMsg(instance, "请选择要结算的商品");
        } else {
            Tools.debug("啦啦啦buy_shop_id-----" + buy_shop_id);
            // Drops the trailing "-" that the loop above appends after every cart id. For example, ids 5
            // and 8 give "5-8-", which becomes "5-8".
            String buyShopId = buy_shop_id.toString().substring(0, buy_shop_id.length() - 1);
            Tools.debug("啦啦啦啦啦啦buyShopId-----" + buyShopId);
            Intent intent = new Intent(this, ConfirmOrder.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable("BUYGOODS", map);
            bundle.putStringArrayList("SHOPNAMES", shopNameList);
            // The total is passed as the text currently displayed, not recomputed from the goods.
            bundle.putString("TOTAL", tv_total_money.getText().toString());
            bundle.putString("CARTIDS", buyShopId);
            intent.putExtras(bundle);
            startActivityForResult(intent, 0);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK && data != null) {
            try {
                // Closes the cart only when it was opened with isBuy and the confirm screen
                // returned RESULT_OK with isConfirm true.
                boolean isConfirm = isBuy && data.getBooleanExtra("isConfirm", false);
                if (isConfirm) {
                    instance.finish();
                }
            } catch (Exception e) {

            }
        }
    }

    /**
     * Sets isSelect on every goods line of the shop and the shop's own isSelected, then redraws;
     * the shop name must be a key in map.
     */
    private void childCheckedImpl(int groupPosition, boolean isCheck) {
        List<Bean_Goods> child = map.get(parent.get(groupPosition).shop_name);
        for (Bean_Goods bean : child) {
            bean.isSelect = isCheck;
        }
        parent.get(groupPosition).isSelected = isCheck;
        adapter.notifyDataSetChanged();
    }

    /**
     * Public entry to the same group tick logic, used by the select-all handler.
     */
    public void setChildChecked(int groupPosition, boolean isCheck) {
        childCheckedImpl(groupPosition, isCheck);
    }


    @Override
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition,
                                int childPosition, long id) {
        // Returns true, marking the click as handled.
        return true;
    }

    @Override
    public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
        // Returns true, which consumes the group click.
        return true;
    }
}
