/*
 * Shows the worker homepage using the apply_worker_info layout under a titled header, and reports
 * the screen's start, resume and stop to XGPushManager.
 */
package com.cysazo.locallifeandroid.personal;

import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.cysazo.locallifeandroid.ActivityBasic;
import com.cysazo.locallifeandroid.R;
import com.tencent.android.tpush.XGPushManager;

/** 小工主页的页面 */
public class WorkerHomepage extends ActivityBasic{

	@ViewInject(R.id.btn_bottom)
	private Button btn_bottom;
	@ViewInject(R.id.iv_work_photo)
	private ImageView iv_work_photo;
	@ViewInject(R.id.tv_worker_name)
	private TextView tv_worker_name;
	@ViewInject(R.id.tv_worker_phone)
	private EditText tv_worker_phone;//手机号
	@ViewInject(R.id.et_worker_address)
	private TextView et_worker_address;//地址
	@ViewInject(R.id.tv_worker_type)
	private TextView tv_worker_type;//申请身份
	@ViewInject(R.id.tv_service_type)
	private TextView tv_service_type;//服务类型
	@ViewInject(R.id.tv_service_range)
	private TextView tv_service_range;//服务范围
	@ViewInject(R.id.tv_service_time)
	private TextView tv_service_time;//工作时间
	@ViewInject(R.id.tv_detail_introduce_content)
	private TextView tv_detail_introduce_content;//详细介绍
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.apply_worker_info);
		// The content view is set first so the header set up here is part of the inflated layout.
		initTitleBar();
	}

	private void initTitleBar() {
		initTitleView("小工主页");
		
	}
	@Override
	protected void onStart() {
		super.onStart();
		// Called from both onStart and onResume; onStop sends the matching stop notice to the push
		// library.
		XGPushManager.onActivityStarted(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		XGPushManager.onActivityStarted(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		XGPushManager.onActivityStoped(this);
	}
}
