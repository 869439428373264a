/*
 * Base activity that records the screen size into Shared, runs subclass setup hooks, and manages
 * one progress dialog. Subclasses must call initActivity themselves, since onCreate only delegates
 * to the parent. showProgressDialog and dismissProgressDialog both post their work to the UI
 * thread and share the progressDialog field, which is null whenever no dialog has been created or
 * the last one was dismissed.
 */
package com.fentatro.driveawake;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.DisplayMetrics;
import android.util.Log;

import com.fentatro.driveawake.utils.ApplicationConfigs;
import com.fentatro.driveawake.utils.Shared;

public abstract class CoreActivity extends FragmentActivity implements ApplicationConfigs {
	private int intWidth;
	private int intHeight;
	protected ProgressDialog progressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	/**
	 * The size is stored before the hooks run, so both can read Shared.screenWidth and
	 * Shared.screenHeight; initLayout always runs before initValue.
	 */
	protected void initActivity() {

		DisplayMetrics dMetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dMetrics);

		intWidth = dMetrics.widthPixels;
		intHeight = dMetrics.heightPixels;
		Shared.screenWidth = intWidth;
		Shared.screenHeight = intHeight;
		initLayout();
		initValue();
	}

	protected abstract void initLayout();

	protected abstract void initValue();

	/**
	 * Shows a dialog only when none is showing, checked again when creation runs later on the UI
	 * thread; the returned reference may still be the old one or null. header and cancelable are
	 * not applied: the dialog is always non-cancelable.
	 */
	public ProgressDialog showProgressDialog(final String header, final String body, boolean cancelable) {
		if (!isShowProgressDialog()) {
			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					try {
						if (isShowProgressDialog()) return;
						progressDialog = new ProgressDialog(CoreActivity.this);
						progressDialog.setMessage(body);
						progressDialog.setCancelable(false);
						progressDialog.show();
					} catch (Exception e) {
						e.printStackTrace();
						Log.e("dialog", "cannot");
					}
				}
			});
		}
		return progressDialog;
	}

	public void dismissProgressDialog() {
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				try {
					// Nulling the field after dismissing means the next show builds a fresh
					// dialog; with nothing showing, the call does nothing.
					if (progressDialog != null && progressDialog.isShowing()) {
						progressDialog.dismiss();
						progressDialog = null;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	private boolean isShowProgressDialog() {
		// A null dialog counts as not showing.
		return (progressDialog != null) ? progressDialog.isShowing() : false;
	}

}
