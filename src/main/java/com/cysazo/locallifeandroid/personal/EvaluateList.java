/*
 * Lists reviews for the worker id given in the "id" extra, 15 per page. Each request posts the
 * token, sign, worker id, page index and page size with flag 1. getData clears the page buffer,
 * and on page 1 the accumulated list too, then parses the reply. fillData appends the page to
 * allDataList and rebinds the list. The list view's load-more calls onLoadMore, which requests the
 * next page; pull-to-refresh is turned off.
 */
package com.cysazo.locallifeandroid.personal;

import android.os.Bundle;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.cysazo.locallifeandroid.ActivityBasic;
import com.cysazo.locallifeandroid.R;
import com.cysazo.locallifeandroid.adapter.EvaluateListAdapter;
import com.cysazo.locallifeandroid.asynctask.AsyncPostData;
import com.cysazo.locallifeandroid.bean.Bean_Evaluate;
import com.cysazo.locallifeandroid.interfacer.TaskProcessor;
import com.cysazo.locallifeandroid.utils.AppPreference;
import com.cysazo.locallifeandroid.utils.Tools;
import com.cysazo.locallifeandroid.view.XListView;
import com.tencent.android.tpush.XGPushManager;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class EvaluateList extends ActivityBasic implements TaskProcessor,XListView.IXListViewListener{
    
    @ViewInject(R.id.lv_evaluate)
    private XListView lv_evaluate;
    
    private Bean_Evaluate msg;
    private EvaluateListAdapter adapter;
    private String commitWorkerId;
    /**
     * One-based page number, raised only by onLoadMore.
     */
    private int commitPageIndex = 1;
    /**
     * perDataList holds the latest page; allDataList accumulates every page shown and is what the
     * adapter displays.
     */
    private List<Bean_Evaluate.CommentContent> perDataList = new ArrayList<Bean_Evaluate.CommentContent>();
    private List<Bean_Evaluate.CommentContent> allDataList = new ArrayList<Bean_Evaluate.CommentContent>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.evaluate_list);
        ViewUtils.inject(instance);
        commitWorkerId = getIntent().getStringExtra("id");
        initTitleBar();
        getEvaluateList ();
    }
    
    private void fillData (){
        // Replaces the reference with the parsed list, so the clear in getData on the next reply
        // empties this previous page object.
        perDataList = msg.data;
        // A new adapter over the shared allDataList is made on each reply and set at the end of
        // this method.
        adapter = new EvaluateListAdapter(allDataList, instance);
        if(perDataList != null && perDataList.size() > 0){
            lv_evaluate.setPullLoadEnable(true);
            allDataList.addAll(perDataList);
            adapter.notifyDataSetChanged();
            // A full page of 15 keeps load-more on; a short page, say 7, turns it off as the last
            // page. An empty page skips this block and leaves load-more as it was.
            if(perDataList.size() < 15){
                lv_evaluate.setPullLoadEnable(false);
            }
        }
        // Ends the footer's loading state whether or not the page had rows.
        lv_evaluate.stopLoadMore();
        lv_evaluate.setAdapter(adapter);
        lv_evaluate.setPullRefreshEnable(false);
        lv_evaluate.setXListViewListener(this);
    }
    
    private void initTitleBar () {
        initTitleView("评价");
    }
    
    private void getEvaluateList () {
        List<NameValuePair>paramars = new ArrayList<NameValuePair>();
        paramars.add(new BasicNameValuePair("token", AppPreference.getToken(instance)));
        paramars.add(new BasicNameValuePair("sign", Tools.get32MD5Str(instance)));
        paramars.add(new BasicNameValuePair("workerid", commitWorkerId));
        paramars.add(new BasicNameValuePair("pageindex", String.valueOf(commitPageIndex)));
        // Must stay equal to the 15 that fillData uses to detect the last page.
        paramars.add(new BasicNameValuePair("pagesize", "15"));
        AsyncPostData grade = new AsyncPostData(instance, paramars, 1, true);
        grade.execute("https://api.service.example/api/index?action=", "commentlist");
    }

    @Override
    public void onRefresh() {
    }

    @Override
    public void onLoadMore() {
        // The index is raised before the request, so the reply is handled as a later page and
        // appended rather than replacing.
        commitPageIndex ++;
        getEvaluateList ();
    }

    @Override
    public void getData(String dataString, int flag) {
        if(!TextUtils.isEmpty(dataString)){
            switch(flag){
            case 1:
                Tools.debug("获取评价列表--->" + dataString);
                perDataList.clear();
                // Only the first page resets the accumulated list, so later pages add to it.
                if(commitPageIndex == 1){
                    allDataList.clear();
                }
                msg = new Gson().fromJson(dataString, Bean_Evaluate.class);
                // On a false status the list is left as it was and a toast is shown.
                if(msg.status){
                    fillData();
                }else{
                    Tools.toastMsg(instance, "获取评价列表失败，请稍候重试");
                }
            }
        }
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
