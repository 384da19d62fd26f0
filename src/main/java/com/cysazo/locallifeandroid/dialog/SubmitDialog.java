/*
 * Builds and shows a loading dialog whose content is a green SoGouBrowserLoading view. Callers get
 * the dialog already showing and must dismiss it themselves.
 */
package com.cysazo.locallifeandroid.dialog;

import android.app.ProgressDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.cysazo.locallifeandroid.R;
import com.cysazo.locallifeandroid.view.SoGouBrowserLoading;

public class SubmitDialog {

	public static ProgressDialog getProgressDialog(Context c) {

		ProgressDialog pd = new ProgressDialog(c, R.style.progressDialog);
		// The back key cancels the dialog, but touches outside it do not.
		pd.setCancelable(true);
		pd.setCanceledOnTouchOutside(false);
		pd.show();
		View view = LayoutInflater.from(c).inflate(
				R.layout.submit_dialog, null);
		SoGouBrowserLoading loading = (SoGouBrowserLoading) view
				.findViewById(R.id.loading);
		loading.setColor(c.getResources().getColor(R.color.green));
		// This is done after show() because ProgressDialog installs its own layout when it is
		// first shown, which would replace any view set earlier.
		pd.setContentView(view);
		return pd;

	}
}
