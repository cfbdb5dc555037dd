// Stand-in for the FreeMyCard ad task SDK: no server; a mission completes when initialized and given its keys.
package com.freemycard;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

public class FreeMyCard {
	private static boolean initialized = false;

	public static void Initialize(Activity activity, boolean first, boolean second) {
		initialized = activity != null;
		Log.i("FreeMyCard", "Initialize " + first + " " + second);
	}

	public static class Connect {
		public static void SubmitMissionComplete(Context context, String missionKey, String securityKey,
				FreeMyCardNotifier notifier) {
			if (initialized && !TextUtils.isEmpty(missionKey) && !TextUtils.isEmpty(securityKey))
				notifier.connectSuccess();
			else
				notifier.connectFailure();
		}
	}
}
