/*
 * Loads one worker's details by the id passed in the intent, then shows the worker's fields, photo
 * and a row of service categories. A service id can come with the caller's intent, and tapping a
 * category replaces it. Each tap turns the chosen label green and resets the others, using the
 * index-to-label map filled while the rows are built. The booking button needs a login, a chosen
 * service id and a loaded detail before it opens the reservation screen with the worker's fields
 * and the joined service names. The parsed response, the service id and the joined names live in
 * fields, so booking only works after getData has run.
 */
package com.cysazo.locallifeandroid.square;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lidroid.xutils.BitmapUtils;
import com.cysazo.locallifeandroid.ActivityBasic;
import com.cysazo.locallifeandroid.R;
import com.cysazo.locallifeandroid.asynctask.AsyncPostData;
import com.cysazo.locallifeandroid.bean.Bean_WorkerDetial;
import com.cysazo.locallifeandroid.interfacer.TaskProcessor;
import com.cysazo.locallifeandroid.login.Login;
import com.cysazo.locallifeandroid.personal.EvaluateList;
import com.cysazo.locallifeandroid.utils.AppPreference;
import com.cysazo.locallifeandroid.utils.Tools;
import com.cysazo.locallifeandroid.view.RadiusImageView;
import com.squareup.picasso.Picasso;
import com.tencent.android.tpush.XGPushManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

// 工人详情
public class WorkerDetial extends ActivityBasic implements TaskProcessor{
	private TextView txtStatue,txtName,txtType,txtPhone,txtZoom,txtComment,txtIntroduce;
	private RadiusImageView imgPhoto;
	private LinearLayout llClassContent;
	/**
	 * The worker id is used for the detail request, for booking and for the evaluation list. The
	 * service id is read from the extra "serID" but is passed onward as "serId".
	 */
	private String id,serId,title;
	private Bean_WorkerDetial workerDetial;
	/**
	 * Service names joined with spaces and filled in setWorkerInfo; it stays empty if the worker
	 * has no services.
	 */
	String serType = "";
	/**
	 * Maps each service row's position to its name label, so a tap can recolor every label.
	 */
	Map<Integer, TextView> textMap = new HashMap<Integer, TextView>();
	
	BitmapUtils bitmapUtils;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.worker_detial);
		
		title = getIntent().getStringExtra("title");
		id = getIntent().getStringExtra("id");
		serId = getIntent().getStringExtra("serID");
		
		initView();
		getWorkerDetial();
	}
	
	// 获取小工详情
	private void getWorkerDetial(){
		List<NameValuePair> paramar = new ArrayList<NameValuePair>();
		paramar.add(new BasicNameValuePair("sign", Tools.get32MD5Str()));
		// Site id from preferences, which the station selection screen writes.
		paramar.add(new BasicNameValuePair("siteid", AppPreference.getSiteId(instance)));
		paramar.add(new BasicNameValuePair("id", id));

		// getData ignores the flag, so every response goes to the same parsing.
		AsyncPostData getDefault = new AsyncPostData(instance, paramar, 0, false);
		getDefault.execute("https://api.service-host.example/api/index?action=", "detail");
	}
	
	private void initView() {
		bitmapUtils = new BitmapUtils(instance);
		
		initTitleView("小工详情", new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				instance.finish();
			}
		});
		
		txtStatue = (TextView) findViewById(R.id.txt_statue);
		txtName = (TextView) findViewById(R.id.txt_name);
		txtType = (TextView) findViewById(R.id.txt_type);
		txtPhone = (TextView) findViewById(R.id.txt_phone);
		txtZoom = (TextView) findViewById(R.id.txt_zoom);
		txtIntroduce = (TextView) findViewById(R.id.txt_introduce);
		
		llClassContent = (LinearLayout) findViewById(R.id.ll_class_content);
		imgPhoto = (RadiusImageView) findViewById(R.id.img_photo);
		imgPhoto.setType(RadiusImageView.TYPE_CIRCLE);
		
		txtComment = (TextView) findViewById(R.id.txt_comment_count);
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		
		switch (v.getId()) {
		case R.id.btn_order:// 预约
			if(!AppPreference.getIsLogin(instance)){
				startActivity(new Intent(instance, Login.class));
			}else{
					// Booking needs a chosen service and the loaded detail; a service id from the
					// caller is set before the detail arrives, and a failed load leaves no worker.
					if(TextUtils.isEmpty(serId)){
						Tools.toastMsg(instance, "请在服务类别中选择你想要的服务");
					}else if(workerDetial != null && workerDetial.data != null){
						Intent intent = new Intent(instance, ReservationService.class);
						intent.putExtra("name", workerDetial.data.nick_name);
						// Each name is added with a leading space, so services "A" and "B" give "
						// A B".
						intent.putExtra("type", serType);
						intent.putExtra("class", workerDetial.data.usertype);
						intent.putExtra("phone", workerDetial.data.telphone);
						intent.putExtra("serId", serId);
						intent.putExtra("workerId", id);
						startActivity(intent);
					}
			}
			break;
		case R.id.img_phone:		// 打电话
			// The label is filled only by setWorkerInfo, so nothing is dialed before a successful
			// load.
			String phoneNum = txtPhone.getText().toString();
			if(!TextUtils.isEmpty(phoneNum)){
				Tools.callPhone(instance, phoneNum);
			}
			break;
		case R.id.fl_comment:
			Intent intent = new Intent(instance, EvaluateList.class);
			intent.putExtra("id", id);
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	@Override
	public void getData(String dataString, int flag) {
		if(!TextUtils.isEmpty(dataString)){
			Tools.debug(dataString);
			workerDetial = getDetialData(dataString);
			// With a false status the parsed bean is kept but the views stay blank.
			if(workerDetial.status){
				setWorkerInfo();
			}
		}
	}
	
	// 设置数据
	private void setWorkerInfo(){
		// A commentNum of 5 shows as "评论(5条)".
		txtComment.setText("评论(" + workerDetial.data.commentNum + "条)");
		txtIntroduce.setText(workerDetial.data.introduce);
		txtName.setText(workerDetial.data.nick_name);
		txtPhone.setText(workerDetial.data.telphone);
		txtStatue.setText(workerDetial.data.worker_state);
		txtType.setText(workerDetial.data.usertype);
		txtZoom.setText(workerDetial.data.service_area);
		
		if(!TextUtils.isEmpty(workerDetial.data.headUrl)){
			// headUrl is a path that is prefixed with the admin host to form the full image
			// address.
			String imgUrl = "http://admin.service-host.example" + workerDetial.data.headUrl;
			// The URL is stored as the view's tag before the image load starts.
			imgPhoto.setTag(imgUrl);
			Picasso.with(instance).load(imgUrl).into(imgPhoto);
		}
		
		// 加载服务类别
		if(workerDetial.data.serviceList != null && workerDetial.data.serviceList.size() > 0){
			for(int i = 0;i < workerDetial.data.serviceList.size();i++){
				// Each row is inflated without a parent and then added to the container at the end
				// of the loop body.
				View view = LayoutInflater.from(instance).inflate(R.layout.worker_detial_class_item, null);
				RadiusImageView imageView = (RadiusImageView) view.findViewById(R.id.img_icon);
				imageView.setType(RadiusImageView.TYPE_CIRCLE);
				TextView nameView = (TextView) view.findViewById(R.id.txt_name);
				textMap.put(i, nameView);
				// 判断是否选中默认
				if(!TextUtils.isEmpty(serId) && TextUtils.equals(serId, workerDetial.data.serviceList.get(i).service_id)){
					nameView.setTextColor(getResources().getColor(R.color.green));
				}
				nameView.setText(workerDetial.data.serviceList.get(i).name);
				String iconUrl = "http://admin.service-host.example" + workerDetial.data.serviceList.get(i).icon_url;
				imageView.setTag(iconUrl);
				Picasso.with(instance).load(iconUrl).into(imageView);
				
				
				final int pos = i;
				view.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						// Walks every row: the tapped one turns green and its service id becomes
						// the booking id, and all others reset. With three services and a tap on
						// index 1, labels 0 and 2 turn dark and serId becomes service 1's id.
						for(int j = 0;j < workerDetial.data.serviceList .size();j++){
							if(j == pos){
								textMap.get(j).setTextColor(getResources().getColor(R.color.green));
								serId = workerDetial.data.serviceList.get(j).service_id;
							}else{
								textMap.get(j).setTextColor(getResources().getColor(R.color.black_80_title_text));
							}
						}
					}
				});
				
				llClassContent.addView(view);
				// Appended once per service; setWorkerInfo runs once per response, and the detail
				// is requested only once from onCreate.
				serType += " " + workerDetial.data.serviceList.get(i).name;
			}
		}else{
			// No services means no rows, so serType stays empty and only an id from the caller can
			// enable booking.
			return;
		}
	}
	
	private Bean_WorkerDetial getDetialData(String dataString) {
		Bean_WorkerDetial workerDetial = new Bean_WorkerDetial();
		Gson gson = new Gson();
		// The placeholder bean is replaced by the one Gson parsed from the response.
		workerDetial = gson.fromJson(dataString, Bean_WorkerDetial.class);
		return workerDetial;
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		XGPushManager.onActivityStarted(this);
	};
	
	@Override
	protected void onResume() {
		super.onResume();
	};
	
	@Override
	protected void onStop() {
		super.onStop();
		// The push manager is told about the start and the stop; onResume only calls the
		// superclass.
		XGPushManager.onActivityStoped(this);
	};
}
