/*
 * Full-screen confirmation popup that shows a message supplied by the caller. Its confirm button
 * finishes the host Activity; its cancel button only dismisses the popup. The constructor builds
 * the whole view through createPop, so the popup is ready to show once constructed.
 */
package com.cysazo.locallifeandroid.dialog;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.cysazo.locallifeandroid.R;

public class QuitProgramPop extends PopupWindow implements View.OnClickListener {

	Button confirm;
	Button cancle;
	TextView msgView;
	private Context c;
	private String msg;

	public QuitProgramPop(Context c, String msg) {
		this.c = c;
		this.msg = msg;
		createPop(msg);
	}

	/**
	 * This method is public and rebuilds the content view, so calling it again replaces the
	 * popup's view with a fresh one showing the given message.
	 */
	public void createPop(String msg) {
		View view = LayoutInflater.from(c).inflate(R.layout.quit_pop, null);
		confirm = (Button) view.findViewById(R.id.btn_confirm);
		confirm.setOnClickListener(this);
		cancle = (Button) view.findViewById(R.id.btn_cancle);
		cancle.setOnClickListener(this);
		msgView = (TextView) view.findViewById(R.id.txt_reminder_msg);
		msgView.setText(msg);
		setContentView(view);
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
		// ARGB colour with alpha 0xb0 (176 of 255, about 69% opaque), which dims the screen behind
		// the popup.
		setBackgroundDrawable(new ColorDrawable(0xb0000000));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The stored Context is cast to Activity, so the popup must be created with an Activity or
		// confirm throws a ClassCastException.
		case R.id.btn_confirm:
			((Activity) c).finish();
			break;
		case R.id.btn_cancle:
			dismiss();
			break;
		}
	}

}
