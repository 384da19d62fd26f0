/*
 * Lets the user review an order with a star rating, text capped at 140 characters and photos
 * picked through SelectPhoto. The submit button sends the trimmed text, the star level and the
 * order id with the stored token, sign and site id as a POST request tagged with flag 1. getData
 * reads the reply under that flag. On success it opens EvaluateDetail for the same order and
 * closes this screen. Each photo-picker result rebuilds the photo strip from every path collected
 * so far.
 */
package com.cysazo.locallifeandroid.personal;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RatingBar;

import com.google.gson.Gson;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.cysazo.locallifeandroid.ActivityBasic;
import com.cysazo.locallifeandroid.R;
import com.cysazo.locallifeandroid.asynctask.AsyncPostData;
import com.cysazo.locallifeandroid.bean.Bean_SimpleMsg;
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

public class Evaluate extends ActivityBasic implements View.OnClickListener
    , TaskProcessor {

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
     * Text limit enforced by the watcher that getInputContent attaches to the content field.
     */
    private int maxCharNumber = 140;
    private String commitCommentContent;
    /**
     * Whole-star rating sent as "level"; it keeps the field default 0 if the user never touches
     * the rating bar.
     */
    private int starLevel;
    /**
     * Read from the "ORDERID" extra, sent with the review and passed on to EvaluateDetail after a
     * successful submit.
     */
    private String orderId;
    
    /**
     * Request code that onActivityResult matches to recognise the photo picker's result.
     */
    private static final int REQUEST_IMAGE = 2;
    private ArrayList<String> mSelectPath;
    
    /**
     * Collects the paths from every picker result, because each result is appended rather than
     * replacing earlier ones; its size is sent to the picker as "count" and drives when the add
     * button is hidden.
     */
    private ArrayList<String >countList = new ArrayList<String>();
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.evaluate);
        // Must follow setContentView so the @ViewInject fields resolve, since initTitleBar and
        // getInputContent use them right after.
        ViewUtils.inject(instance);
        orderId = getIntent().getStringExtra("ORDERID");
        initTitleBar();
        getInputContent();
        // Both the submit button and the add-photo image (wired in initTitleBar) are routed to
        // onClick, which tells them apart by id.
        btn_bottom.setOnClickListener(this);
    }
    
    /**
     * Reads commitCommentContent and starLevel, so onClick sets the text before calling this; flag
     * 1 makes the reply land in getData's case 1.
     */
    private void commitEvaluate () {
        List<NameValuePair>paramars = new ArrayList<NameValuePair>();
        paramars.add(new BasicNameValuePair("token", AppPreference.getToken(instance)));
        paramars.add(new BasicNameValuePair("sign", Tools.get32MD5Str(instance)));
        paramars.add(new BasicNameValuePair("siteid", AppPreference.getSiteId(instance)));
        paramars.add(new BasicNameValuePair("orderid", orderId));
        paramars.add(new BasicNameValuePair("content", commitCommentContent));
        paramars.add(new BasicNameValuePair("level", String.valueOf(starLevel)));
        AsyncPostData grade = new AsyncPostData(instance, paramars, 1, true);
        grade.execute("https://api.service.example/api/comment?action=", "add");
    }

    @Override
    public void getData(String dataString, int flag) {
        // A null or empty reply is ignored with no message to the user.
        if(!TextUtils.isEmpty(dataString)){
            switch(flag){
            case 1:
                Tools.debug("提交评论--->" + dataString);
                Bean_SimpleMsg msg = new Gson().fromJson(dataString, Bean_SimpleMsg.class);
                if(msg.status){
                    Tools.toastMsg(instance, "评价成功！");
                    // Only a successful status leaves this screen; finish keeps Back from
                    // returning to the filled-in form.
                    Intent intent = new Intent(this, EvaluateDetail.class);
                    intent.putExtra("ORDERID", orderId);
                    startActivity(intent);
                    finish();
                }else{
                    Tools.toastMsg(instance, "评价失败");
                }
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick or any other request code leaves the photo strip untouched.
        if ((requestCode == REQUEST_IMAGE) && (resultCode == RESULT_OK)) {  
               mSelectPath = data.getStringArrayListExtra("imgs");
               // This also detaches the add-photo image, which the loop re-adds after the last
               // photo.
               photoContent.removeAllViews();
               countList.addAll(mSelectPath);
               for(int i = 0; i < countList.size(); i++){
                   String p =  countList.get(i);
                   View view = LayoutInflater.from(instance).inflate(R.layout.imageview, null);
                   ImageView imageView = (ImageView)view.findViewById(R.id.img_photo);
                   ImageLoader.getInstance(3, ImageLoader.Type.LIFO).loadImage(p, imageView);
                   photoContent.addView(view);
                   // The add-photo button follows the last photo while the limit is not reached
                   if(i == countList.size() - 1){
                       // Worked case: with 5 photos the last index is 4, so the add image is
                       // re-added after them; with 6 the last index is 5, so it is hidden and left
                       // out. If the list is empty the loop never runs and the add image stays
                       // detached.
                       if(i < 5){
                           photoContent.addView(imgSelect);
                           imgSelect.setVisibility(View.VISIBLE);
                       }else{
                           imgSelect.setVisibility(View.GONE);
                       }
                   }
                   Tools.debug("pathImg" + p);
               }
           }
    }
    
    @Override
    public void onClick(View v) {
        
        if(v.getId() == R.id.btn_bottom){
            // Text is taken only at submit time, trimmed of surrounding whitespace.
            commitCommentContent = evaluate_content.getText().toString().trim();
            commitEvaluate();
        }
        
        if(v.getId() == R.id.img_select_photo){
            Intent selectPhone = new Intent(instance,SelectPhoto.class);
            // Tells the picker how many photos are already chosen.
            selectPhone.putExtra("count", countList.size());
            startActivityForResult(selectPhone,REQUEST_IMAGE);
        }
        
    }
    
    private void getInputContent(){
        evaluate_content.addTextChangedListener(new TextWatcher() {
            private int selectionStart;
            private int selectionEnd;
            private CharSequence temp;
            
            @Override
            public void afterTextChanged(Editable s) {
                int i = maxCharNumber - s.length();
                // Read after the edit, so the cursor sits just past the character that was typed.
                selectionStart = evaluate_content.getSelectionStart();
                selectionEnd = evaluate_content.getSelectionEnd();
                // Drop the character just typed once the text exceeds the limit
                if (temp.length() > maxCharNumber) {
                    // Removes the character before the cursor. For example, typing a 141st
                    // character at the end puts the cursor at 141, so the range 140 to 141 is
                    // deleted and the text is back to 140.
                    s.delete(selectionStart - 1, selectionEnd);
                    int tempSelection = selectionEnd;
                    evaluate_content.setText(s);
                    evaluate_content.setSelection(tempSelection);
                }
            }
            
            @Override
            public void beforeTextChanged(CharSequence s, int start,
                    int count, int after) {
            }
            
            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                    int count) {
                // Keeps the changed text for afterTextChanged's length check.
                temp = s;
            }
        });
    }
    
    private void initTitleBar () {
        initTitleView("评价");
        initRatingBar();
        btn_bottom.setText("提交评价");
        imgSelect.setOnClickListener(this);
        // Starts empty; each picker result replaces this list.
        mSelectPath= new ArrayList<String>();
    }
    
    private void initRatingBar () {
        ratingBar.setOnRatingBarChangeListener(ratingChangedListener);
    }
    
    private RatingBar.OnRatingBarChangeListener ratingChangedListener = new RatingBar.OnRatingBarChangeListener() {
        
        @Override
        public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
            Tools.debug("现在的等级-->" + rating + "是否是用户触发--->" + fromUser );
            // The cast truncates, so a rating of 4.5 is sent as level 4.
            starLevel = (int)rating;
            
        }
    };

    @Override
    protected void onStart() {
        super.onStart();
        // Reports the activity start to the XG push manager; onStop reports the matching stop.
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
