/*
 * Lists user comments, each with an avatar, user name, star rating, text and time. Views are bound
 * through xUtils annotations, and avatars are loaded with Picasso from a fixed host prefix joined
 * with each avatar path.
 */
package com.cysazo.locallifeandroid.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RatingBar;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.cysazo.locallifeandroid.R;
import com.cysazo.locallifeandroid.bean.Bean_Evaluate;
import com.cysazo.locallifeandroid.utils.Tools;
import com.cysazo.locallifeandroid.view.RadiusImageView;
import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * 用户评价列表
 * 
 * 
 */
public class EvaluateListAdapter extends BaseListViewAdapter {

	private List<Bean_Evaluate.CommentContent> list;
	private Activity act;
	private BitmapUtils bitmapUtils;

	public EvaluateListAdapter(List<Bean_Evaluate.CommentContent> list, Activity act) {
		super(list);
		this.list = list;
		this.act = act;

		// Builds an xUtils BitmapUtils for this activity and keeps it in a field.
		bitmapUtils = new BitmapUtils(act);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder vh;
		View view;
		if (convertView == null) {

			view = View.inflate(act, R.layout.evaluate_list_item, null);
			vh = new ViewHolder();
			view.setTag(vh);

		} else {
			view = convertView;
			vh = (ViewHolder) view.getTag();
		}
		// The holder's @ViewInject fields are refilled from the view on every bind, recycled rows
		// included.
		ViewUtils.inject(vh, view);

		// 用户头像
		String imgUrl = "http://admin.example"
				+ list.get(position).avatar;
		// The built address is logged even when the avatar is empty and no image is loaded.
		Tools.debug(imgUrl);
		// An empty avatar skips loading and clears the image that a recycled row may still show
		// of the earlier user.
		if (!TextUtils.isEmpty(list.get(position).avatar)) {

			Picasso.with(act).load(imgUrl).into(vh.riv_user_photo);
		} else {
			// Cancelling first stops a still-running load for the earlier user from filling this
			// view later.
			Picasso.with(act).cancelRequest(vh.riv_user_photo);
			vh.riv_user_photo.setImageDrawable(null);
		}
		vh.tv_user_name.setText(list.get(position).user_name);

		// The comment's level sets the RatingBar's rating.
		vh.ratingBar.setRating(list.get(position).level);

		vh.tv_evaluate_content.setText(list.get(position).content);

		vh.tv_evaluate_time.setText(list.get(position).add_time);

		return view;
	}

	private class ViewHolder {

		@ViewInject(R.id.riv_user_photo)
		private RadiusImageView riv_user_photo;

		@ViewInject(R.id.tv_user_name)
		private TextView tv_user_name;
		@ViewInject(R.id.ratingBar)
		private RatingBar ratingBar;
		@ViewInject(R.id.tv_evaluate_content)
		private TextView tv_evaluate_content;
		@ViewInject(R.id.tv_evaluate_time)
		private TextView tv_evaluate_time;

	}
}
