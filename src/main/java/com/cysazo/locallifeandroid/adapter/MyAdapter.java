/*
 * Drives a photo picker grid: position 0 is a camera tile and every other position shows an image
 * file from mDirPath. Selections are stored as full paths in a static list that all instances
 * share, and each new adapter clears it. The number of selections is capped by maxCount. Taps
 * toggle a selection and report the new count, or ask for the camera, through the callBack given
 * to setOnCallBack, which must be set before the first tap.
 */
package com.cysazo.locallifeandroid.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.cysazo.locallifeandroid.R;
import com.cysazo.locallifeandroid.takephoto.CommonAdapter;
import com.cysazo.locallifeandroid.takephoto.ViewHolder;

import java.util.ArrayList;
import java.util.List;

public class MyAdapter extends CommonAdapter<String> {


    /**
     * 用户选择的图片，存储为图片的完整路径
     */
    public static ArrayList<String> mSelectedImage = new ArrayList<String>();


    /**
     * 文件夹路径
     */
    private String mDirPath;
    private Context context;

    /**
     * Upper bound on selections, 5 unless setMaxCount changes it.
     */
    private int maxCount = 5;


    public MyAdapter(Context context, List<String> mDatas, int itemLayoutId,
                     String dirPath) {
        super(context, mDatas, itemLayoutId);
        this.mDirPath = dirPath;
        this.context = context;
        mSelectedImage.clear();
    }

    @Override
    public void convert(final ViewHolder helper, final String item, final int pos) {


        // Position 0 gets the camera icon and no selection mark; its item is not used to load an
        // image.
        if (pos == 0) {
            helper.setImageResource(R.id.id_item_image, R.drawable.ic_camera_grey600_48dp);
            helper.setImageResource(R.id.id_item_select, -1);
        } else {
            // 设置no_pic
            helper.setImageResource(R.id.id_item_image, R.drawable.ic_photo_black_48dp);
            // 设置no_selected
            helper.setImageResource(R.id.id_item_select, R.drawable.icon_check_unselect);
            // 设置图片
            helper.setImageByUrl(R.id.id_item_image, mDirPath + "/" + item);
        }

        final ImageView mImageView = (ImageView) helper.getView(R.id.id_item_image);
        final ImageView mSelect = (ImageView) helper.getView(R.id.id_item_select);

        // Clears any tint left on a reused view, so every cell starts unselected before the
        // selected look is reapplied at the end.
        mImageView.setColorFilter(null);

        mImageView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                if (pos != 0) {

                    // 已经选择过该图片
                    if (mSelectedImage.contains(mDirPath + "/" + item)) {
                        // A selected path is removed even when the cap has been reached, so a
                        // deselect always works.
                        mSelectedImage.remove(mDirPath + "/" + item);
                        mSelect.setImageResource(R.drawable.icon_check_unselect);
                        mImageView.setColorFilter(null);
                    } else if (mSelectedImage.size() < maxCount) {
                        // 未选择该图片
                        mSelectedImage.add(mDirPath + "/" + item);
                        mSelect.setImageResource(R.drawable.icon_check_select);
                        mImageView.setColorFilter(Color.parseColor("#77000000"));
                    } else {
                        // At the cap, for example 5 paths held with maxCount 5, a tap on an
                        // unselected photo changes nothing and only shows this message.
                        Toast.makeText(context, "已达到最大选择数量", 2000).show();

                    }

                    // Reported after every tap on a photo, including a tap refused at the cap.
                    mCallback.getCount(mSelectedImage.size());
                } else {
                    mCallback.showCamra();
                }
            }
        });

        // Restores the selected look for paths already in the shared list. For example, mDirPath
        // "/sdcard/DCIM" with item "a.jpg" matches the entry "/sdcard/DCIM/a.jpg".
        if (mSelectedImage.contains(mDirPath + "/" + item)) {
            mSelect.setImageResource(R.drawable.icon_check_select);
            mImageView.setColorFilter(Color.parseColor("#77000000"));
        }
    }

    /**
     * Affects only later taps; selections already above a lowered max are kept.
     */
    public void setMaxCount(int max) {
        this.maxCount = max;
    }

    /**
     * Returns the shared static list itself, so later taps change what the caller holds.
     */
    public ArrayList<String> getImgs() {
        return mSelectedImage;
    }


    public interface callBack {
        void showCamra();

        void getCount(int count);
    }

    private callBack mCallback;

    public void setOnCallBack(callBack callback) {
        mCallback = callback;
    }

}
