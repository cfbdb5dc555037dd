package cn.ml;

import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;

import com.gv.fkyx.R;
import com.ml.passport.sdk_tw.ServiceTW;

import java.util.HashMap;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.json.JSONObject;

/**
 * The game's activity: creates the SDK, hands it the activity's life, and passes the SDK's
 * answers to the game's Lua global functions on the GL thread.
 */
public class Joysea extends Cocos2dxActivity {
	/** Set by the game's script before it calls pay. */
	public static JSONObject payInfo = new JSONObject();
	public static HashMap<String, Object> initInfo = new HashMap<String, Object>();
	public static int app_icon;
	public static String app_name;
	public static String app_notification_ids;
	/** The SDK that the game's script calls. */
	public static ServiceSDK sdk;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		sdk = new ServiceTW();
		initInfo.put("install_from", getString(R.string.install_from));
		initInfo.put("savedInstanceState", savedInstanceState);
		sdk.init(this, 0, initInfo);
	}

	public ViewGroup getContentView() {
		return findViewById(android.R.id.content);
	}

	public void global_sdkMsg(String msg) {
		callLuaGlobal("global_sdkMsg", msg);
	}

	public void sdk_onLogin(String json) {
		callLuaGlobal("sdk_onLogin", json);
	}

	private void callLuaGlobal(final String function, final String value) {
		runOnGLThread(new Runnable() {
			@Override
			public void run() {
				Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString(function, value);
			}
		});
	}

	public void sdk_onExit() {
		finish();
	}

	@Override
	protected void onPause() {
		super.onPause();
		sdk.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		sdk.onResume();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		sdk.onSaveInstanceState(outState);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		sdk.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		sdk.onActivityResult(requestCode, resultCode, data);
	}
}
