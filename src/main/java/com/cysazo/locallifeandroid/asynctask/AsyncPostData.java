/*
 * Posts form-encoded parameters on a background thread. The response text, or an empty string on
 * any failure, goes back to the starting Context together with the caller's flag, so one screen
 * can tell several requests apart. An optional progress dialog opens before the request and closes
 * when it ends, and AsyncPostDataHandler reuses the static post method.
 */
package com.cysazo.locallifeandroid.asynctask;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;

import org.apache.http.NameValuePair;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import com.cysazo.locallifeandroid.dialog.SubmitDialog;
import com.cysazo.locallifeandroid.interfacer.TaskProcessor;
import com.cysazo.locallifeandroid.utils.Tools;

/**
 * 表单方式提交数据，返回结果交给 TaskProcessor.getData(结果, flag)
 * 
 * execute(地址前缀, action)
 * */
public class AsyncPostData extends AsyncTask<String, Void, String> {

	private Context context;
	private List<NameValuePair> params;
	private int flag;
	private boolean showDialog;
	private ProgressDialog dialog;

	public AsyncPostData(Context context, List<NameValuePair> params, int flag,
			boolean showDialog) {
		this.context = context;
		this.params = params;
		this.flag = flag;
		this.showDialog = showDialog;
	}

	@Override
	protected void onPreExecute() {
		if (showDialog)
			dialog = SubmitDialog.getProgressDialog(context);
	}

	@Override
	protected String doInBackground(String... urls) {
		// The two execute arguments are joined with no separator, so the prefix must end exactly
		// where the action begins.
		return post(urls[0] + urls[1], params);
	}

	@Override
	protected void onPostExecute(String result) {
		// Runs on the main thread: it dismisses the dialog if it is showing, then casts the
		// Context to TaskProcessor, which throws if the Context does not implement it.
		if (dialog != null && dialog.isShowing())
			dialog.dismiss();
		((TaskProcessor) context).getData(result, flag);
	}

	/** 失败时返回空字符串 */
	static String post(String url, List<NameValuePair> params) {
		try {
			StringBuilder body = new StringBuilder();
			for (NameValuePair pair : params) {
				if (body.length() > 0)
					body.append('&');
				// Each name and value is percent-encoded as UTF-8, and pairs are joined with &; a
				// null value becomes empty, so name "a b" and a null city give name=a+b&city=.
				body.append(URLEncoder.encode(pair.getName(), "UTF-8")).append('=')
						.append(URLEncoder.encode(pair.getValue() == null ? "" : pair.getValue(), "UTF-8"));
			}
			HttpURLConnection conn = (HttpURLConnection) new URL(Tools.serverUrl(url)).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(20000);
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			OutputStream out = conn.getOutputStream();
			out.write(body.toString().getBytes("UTF-8"));
			out.close();
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			// Reads until read returns zero or less, collecting every byte before decoding so that
			// UTF-8 characters split across two reads stay whole.
			for (int n; (n = in.read(buffer)) > 0;)
				bytes.write(buffer, 0, n);
			in.close();
			conn.disconnect();
			return bytes.toString("UTF-8");
		} catch (Exception e) {
			Tools.debug("请求失败 " + url + " " + e);
			return "";
		}
	}
}
