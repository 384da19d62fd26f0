/*
 * Shows the shop's vouchers as read-only rows in a dialog list: the selection checkbox is hidden,
 * and each row shows the shop name, validity range, amount and minimum spend on the usable
 * background. The list goes to the base class and is also kept here for getView.
 */
package com.cysazo.locallifeandroid.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.cysazo.locallifeandroid.R;
import com.cysazo.locallifeandroid.bean.Bean_ShopElecTicket;

import java.util.List;

public class ElectricDialogAdapter extends BaseListViewAdapter {

    private List<Bean_ShopElecTicket.Tickt> list;
    private Activity act;

    /**
     * 电子抵用券适配器
     */
    public ElectricDialogAdapter(Activity act, List<Bean_ShopElecTicket.Tickt> list) {
        super(list);
        this.list = list;
        this.act = act;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder vh;
        View view;
        if (convertView == null) {

            view = View.inflate(act, R.layout.ticket_item, null);
            vh = new ViewHolder();
            view.setTag(vh);

        } else {
            view = convertView;
            vh = (ViewHolder) view.getTag();
        }
        // xUtils fills the holder's @ViewInject fields by looking up their ids in the view. This
        // runs on every bind, recycled rows included.
        ViewUtils.inject(vh, view);
        vh.cb_ticket.setVisibility(View.GONE);

        vh.tv_ticket_shop_name.setText(list.get(position).shop_name);

        // The text is "使用期限:" followed by the start time, "-" and the end time, as the bean gives
        // them.
        vh.tv_ticket_use_time.setText("使用期限:" + list.get(position).startTime + "-"
                + list.get(position).endTime);

        vh.tv_ticket_money.setText("￥" + list.get(position).amount);

        // A limit_amount of 100 shows "满100使用".
        vh.tv_ticket_reduce.setText("满" + list.get(position).limit_amount
                + "使用");
        // Every row in this dialog gets the usable background, whatever the voucher's state.
        vh.iv_ticket_bg.setBackgroundResource(R.drawable.ticket_workable);
        return view;
    }

    private class ViewHolder {

        @ViewInject(R.id.iv_ticket_bg)
        private ImageView iv_ticket_bg;
        @ViewInject(R.id.tv_ticket_shop_name)
        private TextView tv_ticket_shop_name;
        @ViewInject(R.id.tv_ticket_money)
        private TextView tv_ticket_money;
        @ViewInject(R.id.tv_ticket_use_time)
        private TextView tv_ticket_use_time;
        @ViewInject(R.id.tv_ticket_reduce)
        private TextView tv_ticket_reduce;
        @ViewInject(R.id.cb_ticket)
        private CheckBox cb_ticket;
    }
}
