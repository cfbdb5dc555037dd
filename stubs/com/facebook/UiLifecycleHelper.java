// Stand-in for the Facebook SDK 3.x lifecycle helper: it only logs the activity's life it is handed.
package com.facebook;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.facebook.widget.FacebookDialog;

public class UiLifecycleHelper {
	private static final String TAG = "UiLifecycleHelper";

	/**
	 * Both arguments are ignored here; the Facebook SDK's helper keeps them to report session
	 * changes.
	 */
	public UiLifecycleHelper(Activity activity, Session.StatusCallback callback) {
	}

	public void onCreate(Bundle savedInstanceState) {
		Log.i(TAG, "onCreate");
	}

	public void onResume() {
		Log.i(TAG, "onResume");
	}

	public void onPause() {
		Log.i(TAG, "onPause");
	}

	public void onSaveInstanceState(Bundle outState) {
		Log.i(TAG, "onSaveInstanceState");
	}

	public void onDestroy() {
		Log.i(TAG, "onDestroy");
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data, FacebookDialog.Callback callback) {
		Log.i(TAG, "onActivityResult " + requestCode + " " + resultCode);
	}
}
