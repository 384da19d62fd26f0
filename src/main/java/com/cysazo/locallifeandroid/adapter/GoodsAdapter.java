/*
 * Binds a list of Bean_Goods to list rows for display only. getView builds each row from
 * layout_children and hides its selection checkbox. It loads the item's picture with Picasso when
 * the item has an image path, then fills in the name, specification, price and quantity text. The
 * list given to the constructor is handed to BaseListViewAdapter and also kept here, and each row
 * reads its item from it by position.
 */
package com.cysazo.locallifeandroid.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.cysazo.locallifeandroid.R;
import com.cysazo.locallifeandroid.bean.Bean_Goods;
import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * 商品列表适配器
 */
public class GoodsAdapter extends BaseListViewAdapter {
    /**
     * The same list passed to the superclass; getView indexes it directly by position.
     */
    private List<Bean_Goods> list;
    /**
     * Used as the context for inflating rows and for Picasso image loading.
     */
    private Activity act;
    /**商品选择checkbox*/
    @ViewInject(R.id.cb_select_goods) private CheckBox cb_select_goods;
    /**商品图片*/
    @ViewInject(R.id.iv_goods_picture) private ImageView iv_goods_picture;
    /**商品名称*/
    @ViewInject(R.id.tv_goods_name_desc) private TextView tv_goods_name_desc;
    /**商品描述*/
    @ViewInject(R.id.tv_goods_desc) private TextView tv_goods_desc;
    /**商品价格*/
    @ViewInject(R.id.tv_goods_price) private TextView tv_goods_price;
    /**商品数量*/
    @ViewInject(R.id.tv_goods_number) private TextView tv_goods_number;
    
    public GoodsAdapter(List<Bean_Goods> list, Activity act) {
        super(list);
        this.list = list;
        this.act = act;
    }
    
    /**
     * Inflates a new row on every call instead of reusing convertView. It stores that row's child
     * views in the adapter's fields, so those fields always point at the most recently built row.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        convertView = View.inflate(act, R.layout.layout_children, null);
        cb_select_goods = (CheckBox) convertView.findViewById(R.id.cb_select_goods);
        iv_goods_picture = (ImageView) convertView.findViewById(R.id.iv_goods_picture);
        tv_goods_name_desc = (TextView) convertView.findViewById(R.id.tv_goods_name_desc);
        tv_goods_desc = (TextView) convertView.findViewById(R.id.tv_goods_desc);
        tv_goods_price = (TextView) convertView.findViewById(R.id.tv_goods_price);
        tv_goods_number = (TextView) convertView.findViewById(R.id.tv_goods_number);
        //先把checkbox给隐藏了
        cb_select_goods.setVisibility(View.GONE);
        tv_goods_name_desc.setText("" + list.get(position));
        Bean_Goods content = list.get(position);
        // 判断是否有图片
        if(!TextUtils.isEmpty(content.img_url)){
            // 加载图片
            Picasso.with(act).load("http://admin.shop.example" + content.img_url).into(iv_goods_picture);        
        }
        // Replaces the text set earlier from the bean's string form, so the product name is what
        // the row ends up showing.
        tv_goods_name_desc.setText(content.product_name);
        tv_goods_desc.setText(content.specification_name);
        // Price and quantity are turned into text by concatenating them with an empty string.
        tv_goods_price.setText(content.price + "");
        tv_goods_number.setText(content.quantity + "");
        return convertView;
    }
    
    class ViewHolder{
    }
}
