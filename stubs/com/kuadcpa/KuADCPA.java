// Stand-in for the KuAD CPA tracking SDK: no server; initialized when given its keys, then it may track.
package com.kuadcpa;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

public class KuADCPA {
	private static final String TAG = "KuADCPA";
	private static boolean initialized = false;

	public interface InitCompleteListener {
		void initCompleteListener();
	}

	public static void initialize(Context context, String appKey, String pKey, InitCompleteListener listener) {
		initialized = !TextUtils.isEmpty(appKey) && !TextUtils.isEmpty(pKey);
		Log.i(TAG, "initialize " + (initialized ? "done" : "failed: no keys"));
		if (initialized)
			listener.initCompleteListener();
	}

	public static void startTracking() {
		Log.i(TAG, initialized ? "tracking started" : "not initialized, no tracking");
	}
}
