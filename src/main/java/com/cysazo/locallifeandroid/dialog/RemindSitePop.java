/*
 * Full-screen popup asking whether to switch the stored site back to a given city. It reuses the
 * quit popup's layout. Confirm writes the city and site id into AppPreference and then dismisses;
 * cancel only dismisses and leaves the stored site unchanged.
 */
package com.cysazo.locallifeandroid.dialog;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.cysazo.locallifeandroid.R;
import com.cysazo.locallifeandroid.utils.AppPreference;
import com.cysazo.locallifeandroid.utils.Tools;

public class RemindSitePop extends PopupWindow implements View.OnClickListener {

	Button confirm;
	Button cancle;
	TextView msgView;
	private Context c;
	private String siteId;
	private String cityString;

	public RemindSitePop(Context c, String siteId, String city) {
		this.c = c;
		this.siteId = siteId;
		this.cityString = city;
		createPop();
	}

	public void createPop() {
		// Shares R.layout.quit_pop with QuitProgramPop, so both depend on the same button and text
		// ids.
		View view = LayoutInflater.from(c).inflate(R.layout.quit_pop, null);
		confirm = (Button) view.findViewById(R.id.btn_confirm);
		confirm.setOnClickListener(this);
		cancle = (Button) view.findViewById(R.id.btn_cancle);
		cancle.setOnClickListener(this);
		msgView = (TextView) view.findViewById(R.id.txt_reminder_msg);
		// The message names the city currently stored in AppPreference and the city passed in, and
		// asks whether to switch back to the latter.
		msgView.setText("您当前选择的站点为" + AppPreference.getLocCity(c) + ",是否切换回"
				+ cityString + "?");
		setContentView(view);
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
		setBackgroundDrawable(new ColorDrawable(0xb0000000));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_confirm:
			Tools.debug(siteId);
			// The city and the site id are written together so that the stored name and id stay
			// matched.
			AppPreference.setLocCity(c, cityString);
			AppPreference.setSiteId(c, siteId);
			dismiss();
			break;
		case R.id.btn_cancle:
			dismiss();
			break;
		}
	}

}
