/*
 * Shows vouchers with multi-select checkboxes and styles each row by its status. Checking a box
 * appends the id to a pipe-separated string and the row position to a list, and unchecking removes
 * both. The checkboxes are bound from that same string, so selection survives row recycling.
 * getTicketIds returns the selected ids without the trailing pipe, and getPosition returns the
 * live list of checked positions.
 */
package com.cysazo.locallifeandroid.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.cysazo.locallifeandroid.R;
import com.cysazo.locallifeandroid.bean.Bean_ElectricTicket;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 电子小票主页的适配器
 *
 *
 */
public class ElectricTicketAdapter extends BaseListViewAdapter {

    private List<Bean_ElectricTicket.TicketContent> list;
    /**
     * Each selected id is followed by "|". Checking 7 and then 12 gives "7|12|", and the string is
     * empty when nothing is selected.
     */
    private StringBuilder ticketIds = new StringBuilder();
    /**
     * Holds the item of the most recent getView call and is overwritten on every bind.
     */
    private Bean_ElectricTicket.TicketContent ticket;
    private Activity act;
    /**
     * Positions are kept in the order they were checked and are removed by value.
     */
    private List<Integer> positionList = new ArrayList<Integer>();

    public ElectricTicketAdapter(List<Bean_ElectricTicket.TicketContent> list,
                                 Activity act) {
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
        // xUtils injects the views on every bind, including recycled rows whose holder was filled
        // before.
        ViewUtils.inject(vh, view);

        ticket = list.get(position);
        //店铺名称
        vh.tv_ticket_shop_name.setText(ticket.shop_name);

        //使用期限
        vh.tv_ticket_use_time.setText("使用期限" + ticket.startTime
                + "-" + ticket.endTime);

        //抵用券的金额
        vh.tv_ticket_money.setText("￥" + ticket.amount);

        //满多少可用
        vh.tv_ticket_reduce.setText("满" + ticket.limit_amount
                + "使用");

        // A new listener is made on each bind and holds this row's position and id; the box
        // shows whether that id is selected, also in a recycled row.
        vh.cb_ticket.setOnClickListener(ticketSelected(position, list.get(position).id));
        // The leading "|" puts pipes on both sides of every id. With "17|7|", id 7 matches "|7|"
        // but id 1 does not match inside "|17|".
        vh.cb_ticket.setChecked(("|" + ticketIds).contains("|" + ticket.id + "|"));

        // Status 0 hides the timeout mark, while 1 and 2 show it with different icons; other
        // values change no styling, so a recycled row keeps the old look.
        if (ticket.status == 0) {
            vh.iv_ticket_bg.setBackgroundResource(R.drawable.ticket_workable);
            vh.tv_ticket_shop_name.setTextColor(act.getResources().getColor(R.color.orange_selected));
            vh.tv_ticket_use_time.setTextColor(act.getResources().getColor(R.color.orange_selected));
            vh.tv_ticket_money.setTextColor(act.getResources().getColor(R.color.orange_selected));
            vh.tv_ticket_reduce.setTextColor(act.getResources().getColor(R.color.orange_selected));
            vh.iv_ticket_timeout.setVisibility(View.GONE);

        } else if (ticket.status == 1) {
            vh.iv_ticket_bg.setBackgroundResource(R.drawable.ticket_unworkable);
            vh.tv_ticket_shop_name.setTextColor(act.getResources().getColor(R.color.gray_light_main_menu));
            vh.tv_ticket_use_time.setTextColor(act.getResources().getColor(R.color.gray_light_main_menu));
            vh.tv_ticket_money.setTextColor(act.getResources().getColor(R.color.gray_light_main_menu));
            vh.tv_ticket_reduce.setTextColor(act.getResources().getColor(R.color.gray_light_main_menu));
            vh.iv_ticket_timeout.setVisibility(View.VISIBLE);
            vh.iv_ticket_timeout.setBackgroundResource(R.drawable.icon_ticket_usered);

        } else if (ticket.status == 2) {

            vh.iv_ticket_timeout.setBackgroundResource(R.drawable.ticket_timeout);

            vh.tv_ticket_shop_name.setTextColor(act.getResources().getColor(R.color.gray_light_main_menu));
            vh.tv_ticket_use_time.setTextColor(act.getResources().getColor(R.color.gray_light_main_menu));
            vh.tv_ticket_money.setTextColor(act.getResources().getColor(R.color.gray_light_main_menu));
            vh.tv_ticket_reduce.setTextColor(act.getResources().getColor(R.color.gray_light_main_menu));
            vh.iv_ticket_bg.setBackgroundResource(R.drawable.ticket_unworkable);
            vh.iv_ticket_timeout.setVisibility(View.VISIBLE);

        }

        return view;
    }

    private class ViewHolder {

        @ViewInject(R.id.rl_ticket)
        private RelativeLayout rl_ticket;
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
        @ViewInject(R.id.iv_ticket_timeout)
        private ImageView iv_ticket_timeout;
        @ViewInject(R.id.cb_ticket)
        private CheckBox cb_ticket;

    }

    /**
     * Checking a box records its id, unchecking takes it out again.
     */
    private View.OnClickListener ticketSelected(final int position, final int id) {

        // Each listener holds its own row's position and id, so a recycled checkbox gets a fresh
        // listener with the current values.
        return new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                CheckBox cb_ticket = (CheckBox) v;
                if (cb_ticket.isChecked()) {
                    // Stores the id with its trailing pipe, so the stored format stays "id|id|".
                    ticketIds.append(id + "|");
                    positionList.add(position);
                } else {
                    // Unchecking 7 from "7|12|" gives "|7|12|", then "|12|" after the replace,
                    // then "12|" after dropping the first char. replace removes every copy of the
                    // id.
                    ticketIds = new StringBuilder(("|" + ticketIds).replace("|" + id + "|", "|").substring(1));
                    // Integer.valueOf makes this call remove(Object), which drops the value;
                    // remove(int) would drop by index.
                    positionList.remove(Integer.valueOf(position));
                }
            }
        };
    }

    public String getTicketIds() {
        String strIds = ticketIds.toString();
        // 没有选中任何抵用券
        if (strIds.isEmpty()) {
            return strIds;
        }
        // Drops the trailing pipe, so "7|12|" becomes "7|12".
        strIds = strIds.substring(0, strIds.length() - 1);
        return strIds;
    }

    public List<Integer> getPosition() {
        // Returns the adapter's own list, so callers see later checks and any change they make
        // alters the adapter's state.
        return positionList;
    }

    /**
     * 设置电子小票的状态
     *
     * @param vh
     * @param ticket
     * @return false:正常使用，true：超时使用
     */
    private boolean setTicketState(ViewHolder vh, Bean_ElectricTicket.TicketContent ticket) {

        boolean isOutTime;

        String nowTime = getNowTime();

        if (Long.valueOf(ticket.endTime.replace(".", ""))
                < Long.valueOf(nowTime)) {
            vh.iv_ticket_timeout.setVisibility(View.VISIBLE);
            isOutTime = true;
        } else {
            vh.iv_ticket_timeout.setVisibility(View.GONE);
            isOutTime = false;
        }

        return isOutTime;
    }

    private String getNowTime() {
        Calendar calendar = Calendar.getInstance();
        String year = calendar.get(Calendar.YEAR) + "";
        int month = calendar.get(Calendar.MONTH) + 1;
        String month1;
        if (month < 10) {
            month1 = "0" + month;
        } else {
            month1 = month + "";
        }
        int date = calendar.get(Calendar.DATE);
        String day = date < 10 ? "0" + date : date + "";

        String time = year + month1 + day;
        return time;
    }

}
