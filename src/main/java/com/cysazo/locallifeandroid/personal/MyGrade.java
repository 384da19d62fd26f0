/*
 * Shows the user's point total and a paged point history. The total comes from stored preferences.
 * The history is requested 15 rows at a time with flag 1. onCreate attaches one adapter over
 * allGradeListData, and each successful reply appends its rows and notifies that adapter.
 * Load-more is turned on only after a full page arrives, and onLoadMore asks for the next page
 * index.
 */
package com.cysazo.locallifeandroid.personal;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.cysazo.locallifeandroid.ActivityBasic;
import com.cysazo.locallifeandroid.R;
import com.cysazo.locallifeandroid.adapter.MyGradeAdapter;
import com.cysazo.locallifeandroid.asynctask.AsyncPostData;
import com.cysazo.locallifeandroid.bean.Bean_MyGrade;
import com.cysazo.locallifeandroid.interfacer.TaskProcessor;
import com.cysazo.locallifeandroid.utils.AppPreference;
import com.cysazo.locallifeandroid.utils.Tools;
import com.cysazo.locallifeandroid.view.XListView;
import com.tencent.android.tpush.XGPushManager;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class MyGrade extends ActivityBasic implements TaskProcessor,XListView.IXListViewListener{
    
    @ViewInject(R.id.tv_my_total_grade)
    private TextView tv_my_total_grade;
    @ViewInject(R.id.lv_my_grade)
    private XListView lv_my_grade;
    
    private Bean_MyGrade beanMyGrade;
    /**
     * One-based page number, raised only by onLoadMore.
     */
    private int commitPageIndex = 1;
    private MyGradeAdapter adapter;
    /**
     * gradeListData holds the latest page; allGradeListData accumulates all pages and backs the
     * adapter.
     */
    private List<Bean_MyGrade.MyGradeList> gradeListData = new ArrayList<Bean_MyGrade.MyGradeList>();
    private List<Bean_MyGrade.MyGradeList> allGradeListData = new ArrayList<Bean_MyGrade.MyGradeList>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_grade);
        ViewUtils.inject(instance);
        initTitleBar();
        getGrade();
        // fillData calls notifyDataSetChanged on this adapter, so it has to exist before the first
        // reply is handled.
        if(adapter == null){
            adapter = new MyGradeAdapter(allGradeListData, instance);
        }
        lv_my_grade.setAdapter(adapter);
        lv_my_grade.setPullRefreshEnable(false);
        // Load-more starts off and is turned on by fillData once a page has rows.
        lv_my_grade.setPullLoadEnable(false);
        lv_my_grade.setXListViewListener(this);
    }
    
    private void fillData () {
        // Clears the previous page's list object before the reference is replaced with the new
        // page.
        gradeListData.clear();
        gradeListData = beanMyGrade.data;
        if(gradeListData!= null && gradeListData.size() > 0){
            lv_my_grade.setPullLoadEnable(true);
            allGradeListData.addAll(gradeListData);
            adapter.notifyDataSetChanged();
            // A full page of 15 keeps load-more on; fewer rows, for example 9, mark the last page
            // and turn it off.
            if(gradeListData.size() < 15){
                lv_my_grade.setPullLoadEnable(false);
            }
        }
        // Ends the footer's loading state even when the page was empty.
        lv_my_grade.stopLoadMore();
    }
    
    private void initTitleBar () {
        initTitleView("我的积分");
        // The total is the stored user point value, not a sum of the loaded rows.
        tv_my_total_grade.setText("" + AppPreference.getUserPoint(instance));
    }
    
    private void getGrade () {
        List<NameValuePair>paramars = new ArrayList<NameValuePair>();
        paramars.add(new BasicNameValuePair("token", AppPreference.getToken(instance)));
        paramars.add(new BasicNameValuePair("sign", Tools.get32MD5Str(instance)));
        // These parameters use camel-case names (pageSize, pageIndex), unlike the list request in
        // EvaluateList.
        paramars.add(new BasicNameValuePair("pageSize", "15"));
        Tools.debug("每次请求的页码数是-->" + commitPageIndex);
        paramars.add(new BasicNameValuePair("pageIndex", String.valueOf(commitPageIndex)));
        AsyncPostData grade = new AsyncPostData(instance, paramars, 1, true);
        grade.execute("https://api.service.example/api/point?action=", "pointlist");
    }

    @Override
    public void getData(String dataString, int flag) {
        if(!TextUtils.isEmpty(dataString)){
            switch(flag){
            case 1:
                beanMyGrade = new Gson().fromJson(dataString, Bean_MyGrade.class);
                Tools.debug("我的积分获取到的数据量--->" + dataString);
                // A null parse or a false status is dropped silently, leaving the list unchanged.
                if(beanMyGrade != null && beanMyGrade.status){
                    fillData();
                }
            }
        }
    }

    @Override
    public void onRefresh() {
    }

    @Override
    public void onLoadMore() {
        // The next page is appended to the existing rows, since allGradeListData is never cleared
        // here.
        commitPageIndex ++;
        getGrade();
    }

    @Override
    protected void onStart() {
        super.onStart();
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
