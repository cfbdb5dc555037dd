// Stand-in for the OnlineTool ad task SDK: no server; an action completes when initialized with an app key.
package net.onlineteck.tool.sdk;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

public class OnlineToolSDK {
	public interface ActionListener {
		void onSuccess(String actionID);
		void onFailure(String actionID);
	}

	private static final OnlineToolSDK instance = new OnlineToolSDK();
	private String appKey;

	public static OnlineToolSDK getInstance() {
		return instance;
	}

	public void initialize(Context context, String appKey) {
		this.appKey = appKey;
		Log.i("OnlineToolSDK", "initialize " + appKey);
	}

	public void actionComplete(String actionID, ActionListener listener) {
		if (TextUtils.isEmpty(appKey) || TextUtils.isEmpty(actionID))
			listener.onFailure(actionID);
		else
			listener.onSuccess(actionID);
	}
}
