/*
 * Shows the review left on one order. On creation it posts the token, sign and order id for the
 * "ordercomment" action with flag 1. getData parses the reply and, on success, stores its data in
 * content. fillData then binds the avatar, name, star level, text and time to the injected views.
 */
package com.cysazo.locallifeandroid.personal;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.RatingBar;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.cysazo.locallifeandroid.ActivityBasic;
import com.cysazo.locallifeandroid.R;
import com.cysazo.locallifeandroid.asynctask.AsyncPostData;
import com.cysazo.locallifeandroid.bean.Bean_Evaluate;
import com.cysazo.locallifeandroid.bean.Bean_EvaluateDetail;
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

public class EvaluateDetail extends ActivityBasic implements TaskProcessor {
    
    @ViewInject(R.id.riv_user_photo)
    private RadiusImageView riv_user_photo;
    @ViewInject(R.id.tv_user_name)
    private TextView tv_user_name;
    @ViewInject(R.id.tv_evaluate_time)
    private TextView tv_evaluate_time;
    @ViewInject(R.id.tv_evaluate_content)
    private TextView tv_evaluate_content;
    @ViewInject(R.id.ratingBar)
    private RatingBar ratingBar;
    
    /**
     * Set only from a successful reply; fillData reads it, so it must not run before getData
     * assigns it.
     */
    private Bean_Evaluate.CommentContent content;
    
    /**
     * Holds the order id from the "ORDERID" extra, which Evaluate supplies after submitting.
     */
    private String commitId;
    private String commentContent;
    
    private Bean_EvaluateDetail msg;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.evaluate_detail);
        ViewUtils.inject(instance);
        commitId = getIntent().getStringExtra("ORDERID");
        // Runs after view injection, so the reply can bind views whenever it arrives.
        getCommentContent();
        initTitleBar();
    }
    
    private void getCommentContent () {
        List<NameValuePair> paramars = new ArrayList<NameValuePair>();
        paramars.add(new BasicNameValuePair("token", AppPreference.getToken(instance)));
        paramars.add(new BasicNameValuePair("sign", Tools.get32MD5Str(instance)));
        paramars.add(new BasicNameValuePair("orderid", commitId));
        AsyncPostData data = new AsyncPostData(instance, paramars, 1, true);
        data.execute("https://api.service.example/api/comment?action=", "ordercomment");
    }
    
    private void fillData () {
        // With no avatar from the server, it falls back to the stored user photo, or leaves the
        // image unset if that is empty too. Otherwise the returned path is prefixed with the admin
        // host.
        if(TextUtils.isEmpty(content.avatar)){
            if(!TextUtils.isEmpty(AppPreference.getUserPhoto(instance)))
            Picasso.with(instance).load(AppPreference.getUserPhoto(instance)).into(riv_user_photo);
        }else{
            Picasso.with(instance).load("http://admin.service.example" + content.avatar).into(riv_user_photo);
        }
        tv_user_name.setText(content.user_name);
        // The server's level is shown directly as the star count.
        ratingBar.setRating(content.level);
        tv_evaluate_content.setText(content.content);
        tv_evaluate_time.setText(content.add_time);
    }
    
    private void initTitleBar () {
        initTitleView("评价");
    }

    @Override
    protected void onStart() {
        super.onStart();
        XGPushManager.onActivityStarted(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reports a start again on resume, so the push manager is notified from both onStart and
        // onResume.
        XGPushManager.onActivityStarted(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        XGPushManager.onActivityStoped(this);
    }

    @Override
    public void getData(String dataString, int flag) {
        // A null or empty reply leaves the screen unfilled with no message.
        if(!TextUtils.isEmpty(dataString)){
            switch(flag){
            case 1:
                Tools.debug("评价详情--->" + dataString);
                Bean_EvaluateDetail msg = new Gson().fromJson(dataString, Bean_EvaluateDetail.class);
                if(msg.status){
                    // content must be assigned before fillData, which reads all fields from it.
                    content = msg.data;
                    fillData();
                }else{
                    Tools.toastMsg(instance, "获取评价失败");
                }
            }
        }
    }
}
