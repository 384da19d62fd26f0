/*
 * Lets a buyer rate and review one ordered product, identified by the order id, product id and
 * goods number read from the launching intent. The star level comes from the rating bar, and the
 * review text is held to 140 characters. Chosen photo paths build up in countList and are drawn as
 * thumbnails. Photos arrive through onActivityResult, and tapping a thumbnail opens a popup whose
 * delete callback removes that path and redraws the thumbnails. The bottom button converts and
 * comma-joins the photos, then posts them with the text and level. The reply comes back to getData
 * with flag 1, and on success the activity returns RESULT_OK with isComment set to true and
 * finishes.
 */
package com.cysazo.locallifeandroid.seller;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;

import com.google.gson.Gson;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.cysazo.locallifeandroid.ActivityBasic;
import com.cysazo.locallifeandroid.R;
import com.cysazo.locallifeandroid.asynctask.AsyncPostData;
import com.cysazo.locallifeandroid.bean.Bean_SimpleMsg;
import com.cysazo.locallifeandroid.dialog.CheckBigPhoto;
import com.cysazo.locallifeandroid.interfacer.TaskProcessor;
import com.cysazo.locallifeandroid.takephoto.ImageLoader;
import com.cysazo.locallifeandroid.takephoto.SelectPhoto;
import com.cysazo.locallifeandroid.utils.AppPreference;
import com.cysazo.locallifeandroid.utils.Tools;
import com.cysazo.locallifeandroid.view.PredicateLayout;
import com.tencent.android.tpush.XGPushManager;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class EvaluateGoods extends ActivityBasic implements View.OnClickListener, TaskProcessor {
	
	@ViewInject(R.id.evaluate_content)
	private EditText evaluate_content;
	@ViewInject(R.id.btn_bottom)
	private Button btn_bottom;
	@ViewInject(R.id.ratingBar)
	private RatingBar ratingBar;
	@ViewInject(R.id.img_select_photo)
	private ImageView imgSelect;
	@ViewInject(R.id.ll_photo_content)
	private PredicateLayout photoContent;
	
	/**
	 * Limit read by the TextWatcher in getInputContent; text longer than this is cut back.
	 */
	private int maxCharNumber = 140;
	private String orderId, pid, goodsNo;
	/**
	 * Starts at 5, so an untouched rating bar submits level 5; the rating listener truncates
	 * fractions, so 3.5 stars is sent as 3.
	 */
	private int starLevel = 5;
	private String commitCommentContent;
	private Intent intent;
	/**
	 * Ordered photo paths; thumbnail tags, the CheckBigPhoto start position and the delete
	 * callback's pos are all indices into this list.
	 */
	private ArrayList<String> countList = new ArrayList<>();
	/**
	 * Request code that onActivityResult matches against the photo picker's result.
	 */
	private static final int REQUEST_IMAGE = 2;
	private ArrayList<String> mSelectPath;
	/**
	 * Comma-joined converted images sent as "picture"; reset to empty in onClick when no photo is
	 * chosen.
	 */
	private String imgString = "";
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.evaluate);
		// Must come after setContentView so the @ViewInject fields are found in the inflated
		// layout; initTitleBar and the listener setup below dereference them.
		ViewUtils.inject(instance);
		
		orderId = getIntent().getStringExtra("ORDERID");
		pid = getIntent().getStringExtra("pid");
		goodsNo = getIntent().getStringExtra("no");
		// Reused as the result data that getData returns on success.
		intent = new Intent();
		Tools.debug("shangpin---orderid---" + orderId);
		Tools.debug("shangpin---id---" + pid);
		Tools.debug("shangpin---goods_no---" + goodsNo);
		
		initTitleBar();
		getInputContent();
		btn_bottom.setOnClickListener(this);
	}
	
	/**
	 * Relies on onClick having set commitCommentContent and imgString first; flag 1 routes the
	 * reply to case 1 of getData.
	 */
	private void commitEvaluate() {
		List<NameValuePair> paramars = new ArrayList<NameValuePair>();
		paramars.add(new BasicNameValuePair("token",
				AppPreference.getToken(instance)));
		paramars.add(new BasicNameValuePair("sign",
				Tools.get32MD5Str(instance)));
		paramars.add(new BasicNameValuePair("pid", pid));
		paramars.add(new BasicNameValuePair("orderid", orderId));
		paramars.add(new BasicNameValuePair("goods_no", goodsNo ));
		paramars.add(new BasicNameValuePair("content", commitCommentContent));
		paramars.add(new BasicNameValuePair("level", starLevel + ""));
		paramars.add(new BasicNameValuePair("picture", imgString));
		
		AsyncPostData grade = new AsyncPostData(instance, paramars, 1, true);
		grade.execute("https://api.locallife.example/api/productorder?action=", "addcomment");
	}
	
	@Override
	public void getData(String dataString, int flag) {
		// An empty reply is ignored: no toast is shown and the screen stays open.
		if (!TextUtils.isEmpty(dataString)) {
			switch (flag) {
			case 1:
				Tools.debug("提交评论--->" + dataString);
				Bean_SimpleMsg msg = new Gson().fromJson(dataString,
						Bean_SimpleMsg.class);
				if (msg.status) {
					Tools.toastMsg(instance, "评价成功！");
					intent.putExtra("isComment", true);
					setResult(RESULT_OK, intent);
					finish();
				} else {
					Tools.toastMsg(instance, "评价失败");
				}
				break;

			default:
				break;
			}
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUEST_IMAGE && resultCode == RESULT_OK) {
				// New paths are appended to countList rather than replacing it, so picks add up
				// across visits; SelectPhoto is told the current count when launched.
				mSelectPath = data.getStringArrayListExtra("imgs");
				// Thumbnails are square, a sixth of the screen width, e.g. 180 by 180 px on a 1080
				// px wide screen.
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
						Tools.getScreenWide(instance) / 6,
						Tools.getScreenWide(instance) / 6);
				// Every thumbnail is rebuilt from index 0, so tags always match current countList
				// positions.
				photoContent.removeAllViews();
				countList.addAll(mSelectPath);
				for (int i = 0; i < countList.size(); i++) {
					String p = countList.get(i);
					View view = LayoutInflater.from(instance).inflate(
							R.layout.imageview, null);
					ImageView imageView = (ImageView) view
							.findViewById(R.id.img_photo);
					imageView.setLayoutParams(params);
					ImageLoader.getInstance(3, ImageLoader.Type.LIFO).loadImage(p, imageView);
					// The tag is the list index, which the click listener turns back into an int
					// for createPicPop.
					view.setTag(i);
					view.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View arg0) {
							createPicPop(Integer.parseInt(String.valueOf(arg0.getTag())));
						}
					});
					photoContent.addView(view);
					// The add button follows the last thumbnail unless that is index 4; with 3
					// photos it follows index 2, and with 5 photos it stays hidden. Earlier
					// iterations set it to GONE, but the last one decides.
					if (i == countList.size() - 1 && i != 4) {
						photoContent.addView(imgSelect);
						imgSelect.setVisibility(View.VISIBLE);
					} else {
						imgSelect.setVisibility(View.GONE);
					}
					Tools.debug("pathImg" + p);
				}
		}
	}
	
	/**
	 * init photo content
	 */
	private void setPhotoContent() {
		// Redraws the thumbnails after a deletion, in the same way as onActivityResult but without
		// resizing them. In the non-last branch it also removes the add button, so with five
		// photos it is left out.
		photoContent.removeAllViews();
		for (int i = 0; i < countList.size(); i++) {
			String p = countList.get(i);
			View view = LayoutInflater.from(instance).inflate(
					R.layout.imageview, null);
			ImageView imageView = (ImageView) view
					.findViewById(R.id.img_photo);
			ImageLoader.getInstance(3, ImageLoader.Type.LIFO).loadImage(p, imageView);
			view.setTag(i);
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					createPicPop(Integer.parseInt(String.valueOf(arg0.getTag())));
				}
			});
			photoContent.addView(view);
			if (i == countList.size() - 1 && i != 4) {
				photoContent.addView(imgSelect);
				imgSelect.setVisibility(View.VISIBLE);
			} else {
				imgSelect.setVisibility(View.GONE);
				photoContent.removeView(imgSelect);

			}
			Tools.debug("pathImg" + p);
		}
	}
	
	/**
	 * Shows the selected photo in a popup where it can be deleted
	 * @param tag index of the photo in countList
	 */
	protected void createPicPop(int tag) {
		// The popup gets countList itself and opens on the tapped index.
		final CheckBigPhoto checkBigPhoto = new CheckBigPhoto(countList, instance, tag, true);
		checkBigPhoto.setDeletePic(new CheckBigPhoto.DeletePic() {
			
			@Override
			public void deletePosition(int pos) {
				// Deleting the only remaining photo also closes the popup.
				if (countList.size() == 1) {
					checkBigPhoto.dismiss();
				}
				
				// An int argument removes by index, so pos must be a current countList position.
				countList.remove(pos);
				// With photos left the strip is redrawn; with none, only the add button is shown.
				if (countList != null && countList.size() > 0) {
					setPhotoContent();
				} else {
					photoContent.removeAllViews();
					photoContent.addView(imgSelect);
					imgSelect.setVisibility(View.VISIBLE);
				}
			}
		});
		checkBigPhoto.showAtLocation(btn_bottom, Gravity.CENTER, 0, 0);
	}
	
	@Override
	public void onClick(View v) {
		// Images are converted before the text is checked, so an empty review still pays for the
		// conversion and then aborts with a toast before any post.
		if(v.getId() == R.id.btn_bottom){
			if (countList != null && countList.size() > 0) {
				imgString = getImgString();
			} else {
				imgString = "";
			}
			Tools.debug(imgString);
			// Trimmed, so a review of only spaces counts as empty.
			commitCommentContent = evaluate_content.getText().toString().trim();
			if (TextUtils.isEmpty(commitCommentContent)) {
				Tools.toastMsg(instance, "请输入评价内容");
			return;
			}
			commitEvaluate();
		}  
		if (v.getId() == R.id.img_select_photo) {
			// The "count" extra gives SelectPhoto the number of photos already chosen.
			Intent intent = new Intent(instance, SelectPhoto.class);
			intent.putExtra("count", countList.size());
			startActivityForResult(intent, REQUEST_IMAGE);
		}

	}
	
	/**
	 * Joins the converted strings with commas and no trailing separator, e.g. paths A and B give
	 * conv(A)+","+conv(B); an empty list gives "".
	 */
	private String getImgString() {
		String bitString = "";
		for (int i = 0; i < countList.size(); i++) {
			if (i == 0) {
				bitString = Tools.convertIconToString(countList.get(i));
			} else {
				bitString = bitString + "," + Tools.convertIconToString(countList.get(i));
			}
		}
		return bitString;
	}
	
	/**
	 * onTextChanged keeps the latest text in temp, and afterTextChanged cuts it back when it
	 * passes maxCharNumber. The cut deletes from one before the cursor start to the cursor end,
	 * then puts the text back and restores the cursor.
	 */
	private void getInputContent() {
		evaluate_content.addTextChangedListener(new TextWatcher() {

            private CharSequence temp;
            private int selectionStart;
            private int selectionEnd;

            @Override
            public void beforeTextChanged( CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                temp = s;
            }

            @Override
            public void afterTextChanged(Editable s) {
                /** 剩余可输入的字数 */
                int number = maxCharNumber - s.length();
                /** 得到输入框当前的光标位置 */
                selectionStart = evaluate_content.getSelectionStart();
                selectionEnd = evaluate_content.getSelectionEnd();
                /** 如果输入的内容大于规定的个数 */
                if (temp.length() > maxCharNumber) {
                    /** 删除多余的内容 */
                    s.delete(selectionStart - 1, selectionEnd);
                    int tempSelection = selectionEnd;
                    // setText triggers this watcher again on the shortened text.
                    evaluate_content.setText(s);
                    /** 设置光标的位置 */
                    evaluate_content.setSelection(tempSelection);
                }
            }
        });
	}
	
	private void initTitleBar() {
		initTitleView("评价");
		initRatingBar();
		btn_bottom.setText("提交评价");
		imgSelect.setOnClickListener(this);
		// Placeholder list; onActivityResult replaces it with the picker's result.
		mSelectPath = new ArrayList<String>();
	}
	
	private RatingBar.OnRatingBarChangeListener ratingChangedListener = new RatingBar.OnRatingBarChangeListener() {
		
		@Override
		public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
			Tools.debug("现在的等级-->" + rating + "是否是用户触发--->" + fromUser);
			starLevel = (int) rating;
		}
	};

	private void initRatingBar() {
		ratingBar.setOnRatingBarChangeListener(ratingChangedListener);
	}
	
	
	@Override
	protected void onStart() {
		super.onStart();
		// Paired with onActivityStoped in onStop.
		XGPushManager.onActivityStarted(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		XGPushManager.onActivityStoped(this);
	}
}
