/*
 * Completes reward tasks on third-party offer SDKs when the game calls sdkMethod with method
 * "complete_task". The other static hooks that ServiceTW calls through this class (init, event,
 * pay and onActivityResult) are not declared here, so they resolve to ServiceTWOtherBase's empty
 * bodies.
 */
package com.ml.passport.sdk_tw;

import android.util.Log;

import cn.ml.Joysea;

import com.freemycard.FreeMyCard;
import com.freemycard.FreeMyCardNotifier;

import java.util.HashMap;

import net.onlineteck.tool.sdk.OnlineToolSDK;

public class ServiceTWOther extends ServiceTWOtherBase{
	
	private static final String TAG = Joysea.class.getSimpleName();
	
	public static void sdkMethod(Joysea me, HashMap param) {
		Log.i(TAG," task sdkMethod enter");
		// Only "complete_task" is handled. sdk "113" initializes OnlineToolSDK with appKey and
		// reports actionID, and "FreeMyCard" submits MissionKey and SecurityKey. Any other sdk
		// value does nothing, and results are only logged.
		if (((String)param.get("method")).equalsIgnoreCase("complete_task")){
			String sdk = (String)param.get("sdk");
			if (sdk.equalsIgnoreCase("113")){
				String appKey = (String) param.get("appKey");
				Log.i(TAG," task 113 initialize");
				OnlineToolSDK.getInstance().initialize(Joysea.getContext(), appKey);
				String actionID = (String) param.get("actionID");
				Log.i(TAG," task 113 actionComplete start: "+actionID);
				OnlineToolSDK.getInstance().actionComplete(actionID, 
						new OnlineToolSDK.ActionListener() {

					@Override
					public void onSuccess(String actionID) {
						Log.i(TAG, "task(113) sucess: "+actionID);
					}

					@Override
					public void onFailure(String actionID) {
						Log.i(TAG, "task(113) fail: "+actionID);
					}
				});
			} else if (sdk.equalsIgnoreCase("FreeMyCard")){
				FreeMyCard.Initialize(me, true, false);
				// Declared final so the anonymous notifier can read MissionKey in its log lines.
				final String MissionKey = (String)param.get("MissionKey");
				final String SecurityKey = (String) param.get("SecurityKey");						
				Log.i(TAG," task sdkMethod FreeMyCard submit");
				FreeMyCard.Connect.SubmitMissionComplete(Joysea.getContext(), MissionKey, SecurityKey,
		    	new FreeMyCardNotifier(){
					
					@Override
					public void connectSuccess() {
						Log.i(TAG, "task(FreeMyCard)succ: "+MissionKey);	
					}

					@Override
					public void connectFailure() {
						Log.i(TAG, "task(FreeMyCard) fail: "+MissionKey);
					}
				});
			}
			
		}
		
	}
	
}
