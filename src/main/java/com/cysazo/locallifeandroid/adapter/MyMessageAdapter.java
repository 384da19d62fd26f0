/*
 * Binds a list of message entries to rows that show a title, content, time, a type icon and a red
 * unread dot. Read state lives in imgMap, keyed by row position. initRead fills the map from each
 * entry's is_read flag. setRead clears one position and marks its entry read. getView shows or
 * hides the dot from the map.
 */
package com.cysazo.locallifeandroid.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.cysazo.locallifeandroid.R;
import com.cysazo.locallifeandroid.bean.Bean_MyMessage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyMessageAdapter extends BaseListViewAdapter {
	private List<Bean_MyMessage.MsgList> dataList = new ArrayList<Bean_MyMessage.MsgList>();
	/**
	 * Unread flag for each row position; true shows the red dot. getView unboxes the entry for its
	 * position, so initRead must have run for the current list before rows are drawn.
	 */
	private Map<Integer, Boolean> imgMap = new HashMap<Integer, Boolean>();
	private Activity act;

	public MyMessageAdapter(List dataList, Activity act) {
		super(dataList);
		this.act = act;
		// Holds the caller's list object itself, so changes to that list are seen by initRead,
		// setRead and getView.
		this.dataList = dataList;
	}

	/**
	 * 读取已读和未读状态
	 */
	public void initRead() {
		for (int i = 0; i < dataList.size(); i++) {
			// Only the string "0" counts as unread; any other value, including null, marks the row
			// read.
			if (TextUtils.equals(dataList.get(i).is_read, "0")) {// 未读
				imgMap.put(i, true);
			} else {
				imgMap.put(i, false);
			}

		}
	}

	/**
	 * 设置点击后已读状态
	 * 
	 * @param pos
	 *            被点击位置
	 */
	public void setRead(int pos) {
		// 把被点击位置设置为false，表示已读
		imgMap.put(pos, false);
		// Updates the entry as well, so a later initRead keeps this row read instead of restoring
		// the dot.
		dataList.get(pos).is_read = "1";
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		ViewHolder vh = null;

		if (view == null) {
			view = View.inflate(act, R.layout.my_message_item, null);
			vh = new ViewHolder();
			view.setTag(vh);
		} else {
			vh = (ViewHolder) view.getTag();
		}
		ViewUtils.inject(vh, view);

		Bean_MyMessage.MsgList msgList = dataList.get(position);
		vh.tv_message_content.setText(msgList.content);
		vh.tv_message_time.setText(msgList.post_time);
		vh.tv_message_type.setText(msgList.title);
		if (TextUtils.equals(msgList.type, "0")) {
			vh.iv_message_icon.setBackgroundDrawable(act.getResources()
					.getDrawable(R.drawable.icon_message1_deep));// 文字消息分类
		} else {
			vh.iv_message_icon.setBackgroundDrawable(act.getResources()
					.getDrawable(R.drawable.icon_message2_deep));// 网址消息分类
		}

		// 已读未读标志
		if (imgMap.get(position)) {
			vh.img_red_circle.setVisibility(View.VISIBLE);
		} else {
			vh.img_red_circle.setVisibility(View.GONE);
		}
		return view;
	}

	private class ViewHolder {
		@ViewInject(R.id.tv_message_type)
		TextView tv_message_type;

		@ViewInject(R.id.tv_message_content)
		TextView tv_message_content;

		@ViewInject(R.id.tv_message_time)
		TextView tv_message_time;

		@ViewInject(R.id.iv_message_icon)
		private ImageView iv_message_icon;

		@ViewInject(R.id.img_red_circle)
		ImageView img_red_circle;

	}

}
