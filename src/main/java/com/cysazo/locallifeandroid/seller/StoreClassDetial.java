/*
 * Shows a shop's product categories as swipeable tabs, with one StoreClassFragment per category.
 * The category list comes either as a JSON string in the "class" extra or, when that extra is
 * empty, from a "syscategory" request whose reply arrives in getData. Both paths parse the list
 * with getSideClass and build the tabs in setData. initView must run first, because setData
 * notifies the adapter and configures the indicator that initView creates. The "pos" extra picks
 * the tab the indicator opens on.
 */
package com.cysazo.locallifeandroid.seller;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;

import com.google.gson.Gson;
import com.cysazo.locallifeandroid.R;
import com.cysazo.locallifeandroid.adapter.FragmentViewPager;
import com.cysazo.locallifeandroid.asynctask.AsyncPostData;
import com.cysazo.locallifeandroid.bean.Bean_StoreSideClass;
import com.cysazo.locallifeandroid.interfacer.TaskProcessor;
import com.cysazo.locallifeandroid.search.SearchMain;
import com.cysazo.locallifeandroid.utils.CommonUntilities;
import com.cysazo.locallifeandroid.utils.Tools;
import com.cysazo.locallifeandroid.view.ViewPagerIndicator;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class StoreClassDetial extends FragmentActivity implements TaskProcessor{
    private LinearLayout llBack;//返回
    private ViewPager viewPager;
    private FragmentViewPager viewPagerAdapter;
    private ViewPagerIndicator pagerIndicator;//分类前导条
    private String classString;
    /**
     * Index of the tab to select once the tabs exist, read from the "pos" extra with a default of
     * 0.
     */
    private int pos = 0;
    
    /**
     * Titles and fragments are filled side by side by setData, so index i of each list refers to
     * the same category.
     */
    private List<String> titleStrings =  new ArrayList<String>();
    
    private List<Fragment> fragmentList = new ArrayList<Fragment>();
    Bean_StoreSideClass sideClass = new Bean_StoreSideClass();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.store_calss_detial);
        pos = getIntent().getIntExtra("pos", 0);
        // The views and adapter are created before either data path runs, because both end in
        // setData, which uses viewPagerAdapter and pagerIndicator.
        initView();
        classString = getIntent().getStringExtra("class");
        // A missing or empty "class" extra falls back to fetching the categories, while a given
        // one is parsed in place without a request.
        if (TextUtils.isEmpty(classString)) {
            getGoodsClass();
        }else {
            initData();
        }
    }

    private void getGoodsClass() {
        List<NameValuePair> paramar = new ArrayList<>();
        paramar.add(new BasicNameValuePair("sign", Tools.get32MD5Str()));
        // The activity passes itself as the TaskProcessor, with flag 2, and getData does not look
        // at the flag.
        AsyncPostData getDefault = new AsyncPostData(this, paramar, 2, true);
        getDefault.execute("https://api.shop-service.example/api/index?action=",
                "syscategory");
    }
    private void initData() {
        sideClass = getSideClass(classString);
        // Tabs are built only when status is true and data holds at least one category; otherwise
        // the pager stays empty.
        if (sideClass.status && sideClass.data!=null && sideClass.data.size()>0) {
            setData();
        }
    }

    private void setData() {
        // Appends one fragment and one title per category so the two lists stay aligned; earlier
        // entries are not cleared.
        for (int i = 0; i < sideClass.data.size(); i++) {
            StoreClassFragment classFragment = new StoreClassFragment();
            classFragment.setClass(sideClass.data.get(i).id);
            fragmentList.add(classFragment);
            titleStrings.add(sideClass.data.get(i).title);
        }
        // The adapter received fragmentList in initView, so it is notified after the list grows,
        // and only then does the indicator get the titles and the starting tab.
        viewPagerAdapter.notifyDataSetChanged();
        pagerIndicator.setTabItemTitles(titleStrings);
        pagerIndicator.setViewPager(viewPager, pos);
    }
    
    private Bean_StoreSideClass getSideClass(String dataString) {
        Bean_StoreSideClass sideClass = new Bean_StoreSideClass();
        Gson gson = new Gson();
        // Gson maps the JSON onto Bean_StoreSideClass, and the empty object created above is
        // discarded.
        sideClass = gson.fromJson(dataString, Bean_StoreSideClass.class);
        return sideClass;
    }

    private void initView() {
        viewPager = (ViewPager) findViewById(R.id.pager_store);
        // fragmentList is handed to the adapter here while it is still empty, and setData fills it
        // later.
        viewPagerAdapter = new FragmentViewPager(getSupportFragmentManager(), fragmentList);
        viewPager.setAdapter(viewPagerAdapter);
        pagerIndicator = (ViewPagerIndicator) findViewById(R.id.pagerIndicator);
        pagerIndicator.setSelectedTextColor(getResources().getColor(R.color.orange_light));
        pagerIndicator.setNormalTextColor(getResources().getColor(R.color.black_80_title_text));
        pagerIndicator.setLineColor(getResources().getColor(R.color.orange_selected));
        pagerIndicator.setTextSize(14);
        //滑动改变导航条颜色
        pagerIndicator.setOnPageChangeListener(new MyPagerListener());
    }

    public void storeClick(View v) {
        // ll_detial_back closes the screen, and ll_store_search opens SearchMain with "isMall" set
        // to true.
        switch (v.getId()) {
            case R.id.ll_detial_back:
                finish();
                break;
            case R.id.ll_store_search:
                Intent searchIntent = new Intent(this, SearchMain.class);
                searchIntent.putExtra("isMall", true);
                startActivity(searchIntent);
                break;

            default:
                break;
        }
    }

    @Override
    public void getData(String dataString, int flag) {
        Tools.debug(dataString);
        // An empty reply is ignored and leaves the tabs unchanged.
        if (!TextUtils.isEmpty(dataString)) {
            sideClass = getSideClass(dataString);
            if (sideClass.status && sideClass.data!=null && sideClass.data.size()>0) {
                setData();
            }
        }
    }
    //滑动改变导航条选中颜色
    class MyPagerListener implements ViewPagerIndicator.PageChangeListener {
        @Override
        public void onPageScrollStateChanged(int state) {

        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
        	// The page position indexes CommonUntilities.COLORS, so the array needs at least as
        	// many entries as there are tabs; the same color goes to the underline and to the
        	// selected tab's text.
        	pagerIndicator.setLineColor(getResources().getColor(CommonUntilities.COLORS[position]));
        	pagerIndicator.setTextColor(getResources().getColor(CommonUntilities.COLORS[position]), position);
        }
    }

}
