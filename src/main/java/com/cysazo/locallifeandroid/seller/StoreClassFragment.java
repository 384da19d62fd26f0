/*
 * Lists the goods of one category in a paged grid and lets the user sort them by composite order,
 * sales or price. The category id comes from setClass before the fragment is shown. onAttach sends
 * the first page request, onCreateView wires the views through initView, and onActivityCreated
 * resets the sort bar. Each request goes through getClassGoods, and its reply comes back as a
 * string in handler, which merges the page into dataList and decides whether more pages may load.
 * An upward swipe at the end of the grid asks for the next page, while any sort click restarts
 * from page 1.
 */
package com.cysazo.locallifeandroid.seller;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.cysazo.locallifeandroid.R;
import com.cysazo.locallifeandroid.adapter.ClassGoodsGridAdapter;
import com.cysazo.locallifeandroid.asynctask.AsyncPostDataHandler;
import com.cysazo.locallifeandroid.bean.Bean_ClassGoods;
import com.cysazo.locallifeandroid.bean.Bean_StoreGrid;
import com.cysazo.locallifeandroid.utils.AppPreference;
import com.cysazo.locallifeandroid.utils.Tools;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class StoreClassFragment extends Fragment implements View.OnClickListener {

    private View view;
    /**
     * When true, swipe paging is blocked, either because a request is in flight or because the
     * last page held fewer than 15 items. It starts true, so paging opens only after a full first
     * page arrives.
     */
    private boolean isLoadMore = true;
    /**
     * Y position of the last ACTION_DOWN, compared with the current Y on each move.
     */
    private float lastY = 0;
    private String id;
    /**
     * Page number, starting at 1, sent as "pageindex". Sort clicks reset it to 1 and startLoad
     * raises it.
     */
    private int pageIndex = 1;
    private TextView txtComp, txtSell, txtPrice;
    private LinearLayout llPrice, llSell;
    private ImageView imgSell, imgPrice;
    /**
     * Sent as "sortField" and "sort". Both empty means composite order; otherwise the field is
     * "sales" or "price" and the order is "desc" or "asc".
     */
    private String sortFild = "";
    private String sort = "";
    private GridView goodsGrid;
    private LinearLayout llRank;
    private TextView txtFooter;
    private LinearLayout llFooter;
    private ClassGoodsGridAdapter storeHomeGridAdapter;
    private String data;
    private Bean_ClassGoods classGoods;
    private Bean_StoreGrid bean_StoreGrid = new Bean_StoreGrid();
    /**
     * The same list is handed to the grid adapter, and handler clears and extends it in place.
     */
    private List<Bean_ClassGoods.ClassGoods> dataList = new ArrayList<Bean_ClassGoods.ClassGoods>();
    /**
     * Stays true until sales or price has been picked since another sort was chosen, so the first
     * pick always sorts descending.
     */
    private boolean isSellFirst = true;
    private boolean isPriceFirst = true;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        Tools.debug("class_createView");
        view = inflater.inflate(R.layout.store_class_fragment, container, false);
        initView();
        return view;
    }
    //界面分发，设置类参数
    public void setClass(String id){
        this.id = id;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // composite only resets the sort bar and sort fields, because the first page request was
        // already sent from onAttach.
        composite();

    }

    private void initView() {
        llRank = (LinearLayout) view.findViewById(R.id.ll_rank_content);
        llRank.setVisibility(View.GONE);
        imgSell = (ImageView) view.findViewById(R.id.img_store_sell);
        // The enabled state of each arrow image marks ascending order for that sort, and both
        // arrows start disabled.
        imgSell.setEnabled(false);
        imgPrice = (ImageView) view.findViewById(R.id.img_store_price);
        imgPrice.setEnabled(false);
        llPrice = (LinearLayout) view.findViewById(R.id.ll_store_price);
        llPrice.setOnClickListener(this);
        llSell = (LinearLayout) view.findViewById(R.id.ll_store_sell);
        llSell.setOnClickListener(this);
        txtComp = (TextView) view.findViewById(R.id.txt_store_composite);
        txtComp.setOnClickListener(this);
        txtSell = (TextView) view.findViewById(R.id.txt_store_sell);
        txtPrice = (TextView) view.findViewById(R.id.txt_store_price);
        goodsGrid = (GridView) view.findViewById(R.id.grid_class_goods);
        txtFooter = (TextView) view.findViewById(R.id.txt_footer);
        llFooter = (LinearLayout) view.findViewById(R.id.ll_load_footer);
        llFooter.setVisibility(View.GONE);
        storeHomeGridAdapter = new ClassGoodsGridAdapter(getActivity(), dataList);
        goodsGrid.setAdapter(storeHomeGridAdapter);
        
        goodsGrid.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View touchedView, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        lastY = event.getY();
                        break;
                    case MotionEvent.ACTION_MOVE:

                        // Upward swipe at the end of the grid loads the next page
                        if (goodsGrid.getLastVisiblePosition() == goodsGrid
                                .getCount() - 1 && event.getY() - lastY < -30) {
                            // Only opens a load when paging is allowed. For example, a touch down
                            // at y 500 followed by a move to y 460 gives -40, which passes the -30
                            // limit.
                            if (!isLoadMore) {
                                startLoad();
                            }
                        }
                        break;
                    default:
                        break;
                }
                // Returning false leaves the event unconsumed, so the grid still scrolls and
                // reports item clicks.
                return false;

            }
        });
        
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The request is sent here, before onCreateView builds the views and before
        // onActivityCreated resets the sort, so it uses pageIndex 1 and empty sort fields.
        getClassGoods(true);
    }

    /**
     * isRun is passed straight to AsyncPostDataHandler: true for the first page after attach or a
     * sort click, false for swipe paging. The reply goes to handler.
     */
    private void getClassGoods(boolean isRun) {
        List<NameValuePair> paramar = new ArrayList<>();
        paramar.add(new BasicNameValuePair("sign", Tools.get32MD5Str()));
        paramar.add(new BasicNameValuePair("siteid", AppPreference.getSiteId(getActivity())));
        paramar.add(new BasicNameValuePair("pageindex", pageIndex + ""));
        // The page size of 15 matches the threshold in handler that decides whether another page
        // may exist.
        paramar.add(new BasicNameValuePair("pagesize", "15"));
        paramar.add(new BasicNameValuePair("category", id));
        paramar.add(new BasicNameValuePair("sortField", sortFild));
        paramar.add(new BasicNameValuePair("sort", sort));
        AsyncPostDataHandler getDefault = new AsyncPostDataHandler(getActivity(), paramar, handler,
                isRun);
        getDefault.execute("https://api.shop-service.example/api/product?action=", "find");
    }

    private void sellRank() {
        txtComp.setTextColor(getResources().getColor(R.color.black_80_title_text));
        txtPrice.setTextColor(getResources().getColor(R.color.black_80_title_text));
        txtSell.setTextColor(getResources().getColor(R.color.orange_selected));
        sortFild = "sales";
        // Order cycles desc, asc, desc and so on. The first pick sets desc; after that the arrow's
        // enabled state flips and chooses the order. For example, three sales clicks give desc,
        // then asc with the arrow enabled, then desc with the arrow disabled.
        if (isSellFirst) {
            sort = "desc";
            isSellFirst = false;
        } else if (imgSell.isEnabled()) {
            imgSell.setEnabled(false);
            sort = "desc";
        } else {
            imgSell.setEnabled(true);
            sort = "asc";
        }

        // Clearing the price arrow and flag makes the next price pick start again at descending.
        imgPrice.setEnabled(false);
        isPriceFirst = true;
    }

    private void priceRank() {
        txtComp.setTextColor(getResources().getColor(R.color.black_80_title_text));
        txtPrice.setTextColor(getResources().getColor(R.color.orange_selected));
        txtSell.setTextColor(getResources().getColor(R.color.black_80_title_text));
        sortFild = "price";
        if (isPriceFirst) {
            sort = "desc";
            isPriceFirst = false;
        } else if (imgPrice.isEnabled()) {
            imgPrice.setEnabled(false);
            sort = "desc";
        } else {
            imgPrice.setEnabled(true);
            sort = "asc";
        }
        // Clearing the sales arrow and flag makes the next sales pick start again at descending.
        imgSell.setEnabled(false);
        isSellFirst = true;
    }

    private void composite() {
        txtComp.setTextColor(getResources().getColor(R.color.orange_selected));
        txtPrice.setTextColor(getResources().getColor(R.color.black_80_title_text));
        txtSell.setTextColor(getResources().getColor(R.color.black_80_title_text));
        // Empty fields request the default order, and resetting both flags makes the next sales or
        // price pick start descending.
        sortFild = "";
        sort = "";
        isPriceFirst = true;
        isSellFirst = true;
        imgSell.setEnabled(false);
        imgPrice.setEnabled(false);

    }

    protected Bean_ClassGoods getGoods(String dataString) {
        Bean_ClassGoods classGoods = new Bean_ClassGoods();
        Gson gson = new Gson();
        classGoods = gson.fromJson(dataString, Bean_ClassGoods.class);
        return classGoods;
    }

    Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String dataString = (String) msg.obj;
            Tools.debug(dataString);
            // The footer hides and paging stays blocked for every reply, so an empty or failed
            // reply also ends paging.
            stopLoad();
            if (!TextUtils.isEmpty(dataString)) {
                classGoods = getGoods(dataString);
                if (classGoods.status && classGoods.data != null&&classGoods.data.size()>0) {
                    // Page 1 replaces the list, as happens after a sort click; later pages are
                    // appended.
                    if(pageIndex == 1){
                        dataList.clear();
                    }
                    dataList.addAll(classGoods.data);

                    // The sort bar appears only when the list holds more than four items.
                    if (dataList != null && dataList.size() > 4) {
                        llRank.setVisibility(View.VISIBLE);
                    } else {
                        llRank.setVisibility(View.GONE);
                    }

                    storeHomeGridAdapter.notifyDataSetChanged();
                    // The listener reads dataList by grid position and opens StoreGoodsDetial with
                    // that item's id and name.
                    goodsGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                        @Override
                        public void onItemClick(AdapterView<?> parent, View itemView, int position, long itemId) {
                            Intent goodsDetial = new Intent(getActivity(), StoreGoodsDetial.class);
                            goodsDetial.putExtra("id", dataList.get(position).id);
                            goodsDetial.putExtra("title", dataList.get(position).name);
                            startActivity(goodsDetial);
                        }
                    });
                    // A page shorter than 15 items marks the end. For example, pages of 15 and
                    // then 7 items allow one swipe load and then block any further ones.
                    if (classGoods.data.size() < 15) {
                        isLoadMore = true;
                    } else {
                        isLoadMore = false;
                    }
                }
            }
        }

    };

    @Override
    public void onResume() {
        super.onResume();
        // initView hides the bar, so this restores its visibility from the items already held in
        // dataList.
        if (dataList != null && dataList.size() > 4) {
            llRank.setVisibility(View.VISIBLE);
        } else {
            llRank.setVisibility(View.GONE);
        }
    }

    private void startLoad() {
        // Paging stays closed until the response arrives.
        isLoadMore = true;
        llFooter.setVisibility(View.VISIBLE);
        // pageIndex rises before the request, so handler treats the reply as a later page and
        // appends it.
        pageIndex++;
        getClassGoods(false);
    }

    private void stopLoad() {
        llFooter.setVisibility(View.GONE);
        isLoadMore = true;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.txt_store_composite:
                composite();
                break;
            case R.id.ll_store_sell:
                Tools.debug("fagment_clicked");
                sellRank();
                break;
            case R.id.ll_store_price:
                priceRank();
                break;

            default:
                break;
        }
        // Every click in the sort bar, including reselecting the current sort, restarts at page 1
        // and fetches again.
        pageIndex = 1;
        getClassGoods(true);
    }
}
