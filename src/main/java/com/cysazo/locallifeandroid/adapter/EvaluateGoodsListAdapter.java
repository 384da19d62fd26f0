/*
 * Lists product reviews, each with an avatar drawn as a circle, a rating, user name, time,
 * purchased spec and text. A review's photos are added as thumbnails in a horizontal strip.
 * Tapping a thumbnail opens CheckBigPhoto with all of that review's photos, starting at the one
 * tapped. getView records each review's photo list in picMap, and the click handler reads it back
 * from there.
 */
package com.cysazo.locallifeandroid.adapter;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.cysazo.locallifeandroid.R;
import com.cysazo.locallifeandroid.bean.Bean_EvaluateGoods;
import com.cysazo.locallifeandroid.dialog.CheckBigPhoto;
import com.cysazo.locallifeandroid.utils.Tools;
import com.cysazo.locallifeandroid.view.RadiusImageView;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 商品的评价列表
 * 
 */
public class EvaluateGoodsListAdapter extends BaseListViewAdapter {

	private Activity act;
	/**
	 * Maps a row position to that review's photo list. getView writes it on every bind and click
	 * handlers read it. Entries stay after their rows scroll away.
	 */
	private Map<Integer, List<Bean_EvaluateGoods.EvaluatePic>> picMap = new HashMap<Integer, List<Bean_EvaluateGoods.EvaluatePic>>();

	private List<Bean_EvaluateGoods.GoodsEvaluate> list;

	public EvaluateGoodsListAdapter(List<Bean_EvaluateGoods.GoodsEvaluate> list, Activity act) {
		super(list);
		this.list = list;
		this.act = act;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		ViewHolder vh;
		View view;
		if (convertView == null) {

			view = View.inflate(act, R.layout.goods_evaluate_list_item, null);
			vh = new ViewHolder();

			vh.imageView = (RadiusImageView) view.findViewById(R.id.riv_user_photo);
			// The avatar view is drawn as a circle.
			vh.imageView.setType(RadiusImageView.TYPE_CIRCLE);
			vh.ratingBar = (RatingBar) view.findViewById(R.id.ratingBar);
			vh.txtName = (TextView) view.findViewById(R.id.tv_user_name);
			vh.txtTime = (TextView) view.findViewById(R.id.txt_time);
			vh.txtType = (TextView) view.findViewById(R.id.txt_type);
			vh.txtContent = (TextView) view.findViewById(R.id.txt_comment_content);
			vh.llContent = (LinearLayout) view.findViewById(R.id.ll_photo_content);
			vh.llContent.setVisibility(View.GONE);
			vh.llContent.setVisibility(View.GONE);

			view.setTag(vh);

		} else {
			view = convertView;
			vh = (ViewHolder) view.getTag();
		}

		Bean_EvaluateGoods.GoodsEvaluate goodsEvaluate = list.get(position);
		// Written before the thumbnails are built, so picMap always holds this row's list before
		// any of its thumbnails can be tapped.
		picMap.put(position, goodsEvaluate.pic);
		vh.ratingBar.setRating(goodsEvaluate.level);
		vh.txtContent.setText(goodsEvaluate.content);
		vh.txtName.setText(goodsEvaluate.user_name);
		vh.txtTime.setText(goodsEvaluate.time);
		vh.txtType.setText("购买型号: " + goodsEvaluate.goodSpecification);

		// The avatar address is a fixed host prefix followed by the avatar path.
		Picasso.with(act).load("http://admin.example" + goodsEvaluate.avatar)
				.into(vh.imageView);

		if (goodsEvaluate.pic != null && goodsEvaluate.pic.size() > 0) {

			vh.llContent.setVisibility(View.VISIBLE);
			// Clears the thumbnails a recycled row may still hold from an earlier review before
			// adding this one's.
			vh.llContent.removeAllViews();

			// All thumbnails share one params object with a left margin of 15 pixels.
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

			params.leftMargin = 15;

			for (int i = 0; i < goodsEvaluate.pic.size(); i++) {

				final ImageView imageView = new ImageView(act);
				imageView.setLayoutParams(params);
				// Each thumbnail's tag holds its photo index, which is later passed as the first
				// photo to show.
				imageView.setTag(i);
				// Each photo is loaded as a square a quarter of Tools.getScreenWide wide. At 1080
				// that gives 270 by 270.
				Picasso.with(act).load("http://admin.example" + goodsEvaluate.pic.get(i).original_path)
						.resize(Tools.getScreenWide(act) / 4, Tools.getScreenWide(act) / 4).into(imageView);

				// A final copy of the holder so the anonymous listener can reach it.
				final ViewHolder holder = vh;
				imageView.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {

						// 显示图片详情
						List<String> picList = new ArrayList<String>();

						// Rebuilds the photo path list from picMap for this row's position at the
						// moment of the click.
						for (int j = 0; j < picMap.get(position).size(); j++) {

							picList.add(picMap.get(position).get(j).original_path);

						}
						CheckBigPhoto checkBigPhoto = new CheckBigPhoto(picList, act, (Integer) imageView.getTag(),
								false);
						// The popup is anchored to the avatar view and centered.
						checkBigPhoto.showAtLocation(holder.imageView, Gravity.CENTER, 0, 0);
					}
				});
				vh.llContent.addView(imageView);
			}
		} else {
			// A review whose pic is null or empty hides the photo strip.
			vh.llContent.setVisibility(View.GONE);
		}
		return view;
	}

	private class ViewHolder {

		RadiusImageView imageView;
		TextView txtName;
		RatingBar ratingBar;
		TextView txtType;
		TextView txtTime;
		TextView txtContent;
		LinearLayout llContent;
	}
}
