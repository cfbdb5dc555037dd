// Stand-in for the Partytrack tracking SDK: no server; it logs what it is told once started.
package it.partytrack.sdk;

import android.content.Context;
import android.util.Log;

public class Track {
	private static final String TAG = "Track";
	private static boolean started = false;

	public static void start(Context context, int appId, String appKey) {
		started = true;
		Log.i(TAG, "start " + appId);
	}

	public static void event(String name) {
		Log.i(TAG, (started ? "event " : "not started, event dropped: ") + name);
	}

	public static void payment(String itemName, float price, String currency, int quantity) {
		Log.i(TAG, (started ? "payment " : "not started, payment dropped: ") + itemName + " " + price + " " + currency + " " + quantity);
	}
}
