/*
 * Sends the same form POST as AsyncPostData through its static post method. The response, empty on
 * failure, is delivered as the obj of one Message sent to the given Handler, so the caller does
 * not need to implement TaskProcessor.
 */
package com.cysazo.locallifeandroid.asynctask;

import java.util.List;

import org.apache.http.NameValuePair;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.cysazo.locallifeandroid.dialog.SubmitDialog;

/**
 * 同 AsyncPostData，结果作为 Message.obj 发给 Handler
 * */
public class AsyncPostDataHandler extends AsyncTask<String, Void, String> {

	private Context context;
	private List<NameValuePair> params;
	private Handler handler;
	private boolean showDialog;
	private ProgressDialog dialog;

	public AsyncPostDataHandler(Context context, List<NameValuePair> params,
			Handler handler, boolean showDialog) {
		this.context = context;
		this.params = params;
		this.handler = handler;
		this.showDialog = showDialog;
	}

	@Override
	protected void onPreExecute() {
		if (showDialog)
			dialog = SubmitDialog.getProgressDialog(context);
	}

	@Override
	protected String doInBackground(String... urls) {
		return AsyncPostData.post(urls[0] + urls[1], params);
	}

	@Override
	protected void onPostExecute(String result) {
		if (dialog != null && dialog.isShowing())
			dialog.dismiss();
		// obtainMessage binds the message to this handler and leaves what at 0, so a receiver can
		// tell results apart only by which handler gets them.
		Message msg = handler.obtainMessage();
		msg.obj = result;
		handler.sendMessage(msg);
	}
}
