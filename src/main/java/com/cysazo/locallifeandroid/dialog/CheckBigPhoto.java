/*
 * Full-screen popup that pages through a list of pictures and shows a "current/total" counter. The
 * constructor stores the caller's list, creates the pager adapter over viewList and calls initPop.
 * initPop builds one ImageView per picture, hooks up the adapter, jumps to the starting position
 * and installs MyListener. MyListener keeps the position field in step with the visible page. The
 * delete button is shown only when isGoods is true; it removes the view at that position and
 * reports the index through the DeletePic callback, which must first be set with setDeletePic.
 */
package com.cysazo.locallifeandroid.dialog;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.cysazo.locallifeandroid.R;
import com.cysazo.locallifeandroid.adapter.CheckViewPagerAdapter;
import com.cysazo.locallifeandroid.takephoto.ImageLoader;
import com.cysazo.locallifeandroid.utils.Tools;
import com.cysazo.locallifeandroid.view.HackyViewPager;
import com.cysazo.locallifeandroid.view.PhotoView;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CheckBigPhoto extends PopupWindow {

	private Context context;
	/**
	 * The constructor replaces this with the caller's own list, so it is not a copy; it is only
	 * read for its size and paths.
	 */
	private List<String> picList = new ArrayList<String>();
	private HackyViewPager viewPager;
	/**
	 * Holds one ImageView per picture, in the same order as picList; the adapter is built on this
	 * list, and deletions shrink it.
	 */
	private ArrayList<View> viewList = new ArrayList<View>();
	private CheckViewPagerAdapter pagerAdapter;
	private ImageView imgDelete;
	/**
	 * Index of the page on screen, set by the constructor and updated by MyListener; the delete
	 * handler removes and reports this index.
	 */
	private int position;
	private DeletePic deletePic;
	private View view;
	private TextView txtPos;
	private Map<Integer, PhotoView> imgMap = new HashMap<Integer, PhotoView>();
	private boolean isGoods = false;

	public CheckBigPhoto(List<String> picList, Context context, int position,
			boolean isGoods) {
		this.picList = picList;
		this.context = context;
		this.position = position;
		this.isGoods = isGoods;
		// The adapter is created over viewList while the list is still empty; initPop fills the
		// list and then hands it over again with setListViews.
		pagerAdapter = new CheckViewPagerAdapter(viewList);
		initPop();

	}

	private void initPop() {
		view = LayoutInflater.from(context)
				.inflate(R.layout.check_big_photo, null);
		txtPos = (TextView) view.findViewById(R.id.pager_position);
		// The counter is 1-based: starting at index 0 of 4 pictures shows "1/4".
		txtPos.setText((position + 1) + "/" + picList.size());
		imgDelete = (ImageView) view.findViewById(R.id.img_delete);
		if (isGoods) {
			imgDelete.setVisibility(View.VISIBLE);
		} else {
			imgDelete.setVisibility(View.GONE);
		}
		imgDelete.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Deleting the only remaining picture closes the popup instead of emptying the
				// pager; the callback still runs afterwards.
				if (viewList.size() == 1) {
					dismiss();
				} else {
					viewPager.removeAllViews();
					viewList.remove(position);
					pagerAdapter.setListViews(viewList);
					pagerAdapter.notifyDataSetChanged();
				}
				// deletePic is called without a null check, so setDeletePic must be called before
				// the button can be tapped.
				deletePic.deletePosition(position);
				Tools.debug("position" + position + "size" + viewList.size());
				txtPos.setText((position + 1) + "/" + viewList.size());
			}
		});
		viewPager = (HackyViewPager) view.findViewById(R.id.viewPager);

		for (int i = 0; i < picList.size(); i++) {
			ImageView imageView = new ImageView(context);
			// Goods pictures are loaded through the ImageLoader singleton; all others go through
			// Picasso, with the admin host prefixed to the stored relative path.
			if (isGoods) {
				ImageLoader.getInstance(3, ImageLoader.Type.LIFO).loadImage(picList.get(i),
						imageView);
			} else {
				Picasso.with(context)
						.load("http://admin.portal.example" + picList.get(i))
						.into(imageView);
			}
			viewList.add(imageView);
		}

		viewPager.setAdapter(pagerAdapter);
		pagerAdapter.setListViews(viewList);
		pagerAdapter.notifyDataSetChanged();
		// The adapter is set before setCurrentItem so that the pager has pages to move to when it
		// jumps to the starting picture.
		viewPager.setCurrentItem(position);
		viewPager.setOnPageChangeListener(new MyListener());
		setContentView(view);
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
		setBackgroundDrawable(new ColorDrawable(context.getResources().getColor(
				R.color.black_deep)));
		setOutsideTouchable(true);
		setFocusable(true);
	}

	class MyListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageSelected(int arg0) {
			// Only page selection is handled: it refreshes the counter from viewList's size and
			// records the page for the delete button.
			txtPos.setText((arg0 + 1) + "/" + viewList.size());
			position = arg0;
			Tools.debug("selected" + arg0);
		}

	}

	public void setDeletePic(DeletePic deletePic) {
		this.deletePic = deletePic;
	}

	/**
	 * Hook that receives the index just removed from viewList, so the owner can drop the same
	 * picture from its own data.
	 */
	public interface DeletePic {
		public void deletePosition(int position);
	}

}
