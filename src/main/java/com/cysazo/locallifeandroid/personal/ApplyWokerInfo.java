/*
 * Shows a worker profile screen that presents either an application's progress or the worker's
 * home page. onCreate injects the views, initState picks the title and layout from the stored
 * worker flag, and getWorkerData posts the sign and token. The AsyncPostData result comes back
 * through getData, where flag 1 fills the fields and can switch the layout based on the returned
 * status. onResume repeats the fetch, so the screen refreshes when it comes back into view.
 * Tapping the state row opens a two-item popup, and the chosen state is posted with flag 2.
 */
package com.cysazo.locallifeandroid.personal;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.cysazo.locallifeandroid.ActivityBasic;
import com.cysazo.locallifeandroid.R;
import com.cysazo.locallifeandroid.asynctask.AsyncPostData;
import com.cysazo.locallifeandroid.bean.Bean_WorkerDetial;
import com.cysazo.locallifeandroid.interfacer.TaskProcessor;
import com.cysazo.locallifeandroid.utils.AppPreference;
import com.cysazo.locallifeandroid.utils.Tools;
import com.cysazo.locallifeandroid.view.RadiusImageView;
import com.squareup.picasso.Picasso;
import com.tencent.android.tpush.XGPushManager;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Acts as the TaskProcessor that receives its own AsyncPostData results, and as the click listener
 * for the state row.
 */
public class ApplyWokerInfo extends ActivityBasic implements TaskProcessor, View.OnClickListener {

    @ViewInject(R.id.ll_my_service)
    private LinearLayout ll_my_service;
    @ViewInject(R.id.rl_bottom)
    private LinearLayout rl_bottom;
    @ViewInject(R.id.btn_bottom)
    private Button btn_bottom;

    @ViewInject(R.id.iv_work_photo)
    private RadiusImageView iv_work_photo;
    @ViewInject(R.id.tv_service_type)
    private TextView tv_service_type;
    @ViewInject(R.id.tv_service_time)
    private TextView tv_service_time;
    @ViewInject(R.id.tv_service_range)
    private TextView tv_service_range;
    @ViewInject(R.id.tv_worker_name)
    private TextView tv_worker_name;
    @ViewInject(R.id.tv_worker_phone)
    private TextView tv_worker_phone;
    @ViewInject(R.id.tv_worker_type)
    private TextView tv_worker_type;
    @ViewInject(R.id.et_worker_address)
    private TextView et_worker_address;
    @ViewInject(R.id.tv_detail_introduce_content)
    private TextView tv_detail_introduce_content;
    @ViewInject(R.id.ll_worker_state)
    private LinearLayout ll_worker_state;
    @ViewInject(R.id.ll_worker_state_show)
    private LinearLayout ll_worker_state_show;
    @ViewInject(R.id.tv_worker_state)
    private TextView tv_worker_state;
    private BitmapUtils bitmapUtils;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.apply_worker_info);
        // Injection must follow setContentView so the @ViewInject fields resolve against the
        // inflated layout, because initState dereferences them on the next line.
        ViewUtils.inject(instance);
        initState();
        getWorkerData();
        // Clicks are routed to onClick below, and getData later toggles whether this row is
        // clickable at all.
        ll_worker_state.setOnClickListener(this);
    }

    /**
     * One listener is shared by both layout paths and opens MyReservation.
     */
    private View.OnClickListener serViceListner = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // 服务
            Intent intent = new Intent(ApplyWokerInfo.this, MyReservation.class);
            startActivity(intent);
        }
    };

    /**
     * The first layout depends only on AppPreference.getIsWorker, and getData may still switch to
     * the home page once the server reports status "0".
     */
    private void initState() {
        bitmapUtils = new BitmapUtils(instance);
        iv_work_photo.setType(RadiusImageView.TYPE_CIRCLE);
        if (AppPreference.getIsWorker(instance)) {
            initWorkHomePage();
        } else {
            initTitleView("小工申请");
            ll_worker_state_show.setVisibility(View.GONE);
            ll_my_service.setVisibility(View.GONE);
            ll_my_service.setOnClickListener(serViceListner);
        }
    }

    /**
     * Flag 1 tags this response so that getData takes its profile branch, and both onCreate and
     * onResume call this method.
     */
    private void getWorkerData() {
        List<NameValuePair> paramar = new ArrayList<NameValuePair>();
        paramar.add(new BasicNameValuePair("sign", Tools.get32MD5Str(instance)));
        paramar.add(new BasicNameValuePair("token", AppPreference.getToken(instance)));
        AsyncPostData getDefault = new AsyncPostData(instance, paramar, 1, true);
        getDefault.execute("https://api.service.example/api/worker?action=", "home");
    }

    /**
     * The home page shows the state row and service entry and hides the bottom bar, and its title
     * button opens ApplyWorker in edit mode.
     */
    private void initWorkHomePage() {
        initTitleView("小工主页");
        setTitleRightView("", R.drawable.address_edit_icon, -2, new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // 编辑
                Intent intent = new Intent(ApplyWokerInfo.this, ApplyWorker.class);
                intent.putExtra("EDIT", "0");
                // strEditWorkerInfo stays null until a flag 1 response with a true status arrives,
                // so tapping edit before then passes null.
                intent.putExtra("EDITCONTENT", strEditWorkerInfo);
                startActivity(intent);
            }
        });
        ll_worker_state_show.setVisibility(View.VISIBLE);
        ll_my_service.setVisibility(View.VISIBLE);
        rl_bottom.setVisibility(View.GONE);
        ll_my_service.setOnClickListener(serViceListner);
    }

    /**
     * Holds the raw JSON of the last successful profile response, handed unparsed to the edit
     * screen.
     */
    private String strEditWorkerInfo;
    Bean_WorkerDetial workerDetial = new Bean_WorkerDetial();

    @Override
    public void getData(String dataString, int flag) {
        Tools.debug("workerinfo" + dataString);
        if (flag == 1) {
            if (!TextUtils.isEmpty(dataString)) {
                // The helper never returns null, but a parse failure yields a freshly constructed
                // bean instead of server data.
                workerDetial = getWorkerData(dataString);
                if (workerDetial.status) {
                    strEditWorkerInfo = dataString;
                    // The URL is built before the check but used only when headUrl is non-empty;
                    // otherwise the stored user photo is loaded, and if both are empty the image
                    // view is left unchanged.
                    String strPhotoUrl = "http://admin.service.example" + workerDetial.data.headUrl;
                    if (!TextUtils.isEmpty(workerDetial.data.headUrl)) {
                        iv_work_photo.setTag(strPhotoUrl);
                        Picasso.with(instance).load(strPhotoUrl).into(iv_work_photo);
                    } else if (!TextUtils.isEmpty(AppPreference.getUserPhoto(instance))) {
                        Picasso.with(instance).load(AppPreference.getUserPhoto(instance)).into(iv_work_photo);
                    }
                    tv_service_range.setText(workerDetial.data.service_area);
                    tv_service_time.setText(workerDetial.data.serviceTime);
                    tv_worker_name.setText(workerDetial.data.nick_name);
                    tv_worker_phone.setText(workerDetial.data.telphone);
                    tv_worker_type.setText(workerDetial.data.usertype);
                    et_worker_address.setText(workerDetial.data.address);
                    tv_worker_state.setText(workerDetial.data.worker_state);
                    tv_detail_introduce_content.setText(workerDetial.data.introduce);
                    // Each name is prefixed by a space, so names A and B produce " A B", and an
                    // empty serviceList leaves the text empty.
                    String strType = "";
                    for (int i = 0; i < workerDetial.data.serviceList.size(); i++) {
                        strType = strType + " " + workerDetial.data.serviceList.get(i).name;
                    }
                    tv_service_type.setText(strType);
                    // The bottom button echoes the worker state as a label and becomes clickable
                    // only in the status "3" branch below.
                    btn_bottom.setClickable(false);
                    btn_bottom.setText(workerDetial.data.worker_state);
                    // Without a setState value the row ignores taps, so the state popup cannot
                    // open.
                    if (workerDetial.data.setState == null) {
                        ll_worker_state.setClickable(false);
                    } else {
                        ll_worker_state.setClickable(true);
                    }
                    // Status "2" or "3" keeps the applicant layout with the bottom bar visible and
                    // the state row and service entry hidden, status "0" switches to the home
                    // page, and any other status leaves the current layout unchanged.
                    if (TextUtils.equals(workerDetial.data.status, "2") || TextUtils.equals(workerDetial.data.status, "3")) {
                        rl_bottom.setVisibility(View.VISIBLE);
                        btn_bottom.setVisibility(View.VISIBLE);
                        ll_worker_state.setVisibility(View.GONE);
                        ll_my_service.setVisibility(View.GONE);
                        if (TextUtils.equals(workerDetial.data.status, "3")) {
                            btn_bottom.setText("审核失败(重新申请)");
                            btn_bottom.setClickable(true);
                            btn_bottom.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View arg0) {
                                    // Re-applying opens ApplyWorker without the EDIT extras,
                                    // unlike the edit button in initWorkHomePage.
                                    startActivity(new Intent(instance, ApplyWorker.class));
                                }
                            });
                        }
                    } else if (TextUtils.equals(workerDetial.data.status, "0")) {
                        // This path shows the home page even when the stored preference said the
                        // user is not a worker.
                        initWorkHomePage();
                    }
                }
            }
        } else {
            // Flag 2 results are only logged, so the label set in onItemClick stays as chosen
            // whatever the server answers.
            Tools.debug("设置小工状态--->" + dataString);
        }

    }

    private Bean_WorkerDetial getWorkerData(String dataString) {
        // A default bean is prepared so that a JsonSyntaxException still leaves a non-null result.
        Bean_WorkerDetial workerDetial = new Bean_WorkerDetial();
        Gson gson = new Gson();
        try {
            workerDetial = gson.fromJson(dataString, Bean_WorkerDetial.class);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
        // Gson returns null for empty input, and this ternary covers that case as well.
        return workerDetial != null ? workerDetial : new Bean_WorkerDetial();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Paired with onActivityStoped in onStop for XGPush's activity tracking.
        XGPushManager.onActivityStarted(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Fetching again on every resume refreshes the profile after returning from ApplyWorker or
        // MyReservation.
        getWorkerData();
        XGPushManager.onActivityStarted(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        XGPushManager.onActivityStoped(this);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.ll_worker_state:
                // The list is rebuilt on each click, and since the adapter reads this field inside
                // getView, the popup that was built once still shows the current list.
                workerState = new ArrayList<String>();
                workerState.add("可接单");
                workerState.add("休息中");
                createPostPop();
                break;
            default:
                break;
        }
    }

    private PopupWindow proPopupWindow;
    private List<String> workerState;

    /**
     * 小工状态选择弹窗
     */
    private void createPostPop() {
        // The popup and its list are built only on the first call and reused afterwards.
        if (proPopupWindow == null) {
            View view = LayoutInflater.from(instance).inflate(R.layout.listview, null);
            ListView listView = (ListView) view.findViewById(R.id.listview);
            proPopupWindow = new PopupWindow(view, Tools.dip2px(instance, 100f), ViewGroup.LayoutParams.WRAP_CONTENT, true);
            listView.setAdapter(new MyListAdapter(instance, workerState));
            listView.setOnItemClickListener(setDeliveryListener);
        }
        // A background together with outside-touchable lets taps outside the popup dismiss it, and
        // the popup drops down anchored under the state label.
        proPopupWindow.setBackgroundDrawable(new ColorDrawable(0));
        proPopupWindow.setOutsideTouchable(true);
        proPopupWindow.showAsDropDown(tv_worker_state, 0, 0);
    }

    private AdapterView.OnItemClickListener setDeliveryListener = new AdapterView.OnItemClickListener() {

        // Holds the state code for the request that setWorkerState is about to send.
        private String strWorkerState;

        @Override
        public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
            tv_worker_state.setText(workerState.get(position));
            // The first entry sends "0" and any other position sends "4", so choosing the second
            // item posts "4".
            if (position == 0) {
                strWorkerState = "0";
            } else {
                strWorkerState = "4";
            }
            setWorkerState();
            // The popup is dismissed after the request is started, not after the response arrives.
            proPopupWindow.dismiss();
        }

        private void setWorkerState() {
            List<NameValuePair> paramar = new ArrayList<NameValuePair>();
            paramar.add(new BasicNameValuePair("sign", Tools.get32MD5Str(instance)));
            paramar.add(new BasicNameValuePair("token", AppPreference.getToken(instance)));
            paramar.add(new BasicNameValuePair("workerstate", strWorkerState));
            // Flag 2 sends the response to the logging branch of getData.
            AsyncPostData getDefault = new AsyncPostData(instance, paramar, 2, true);
            getDefault.execute("https://api.service.example/api/worker?action=", "setworkerstate");
        }
    };

    /**
     * Rows are built from the activity's workerState field, and the constructor arguments are not
     * stored.
     */
    private class MyListAdapter extends BaseAdapter {

        public MyListAdapter(Activity ctx, List<String> data) {
        }

        @Override
        public int getCount() {
            // The count is fixed at two to match the two entries that onClick adds, and getView
            // indexes workerState, so that list must hold at least two items.
            return 2;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = LayoutInflater.from(instance).inflate(R.layout.spinner_list_item, null);
            TextView name = (TextView) view.findViewById(R.id.txt_name);
            // Each row's text is read directly from workerState at the given position.
            name.setText(workerState.get(position));
            return view;
        }

    }
}
