package cn.ml;

import android.content.Intent;
import android.os.Bundle;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * The game's SDK adapter: Joysea creates one, hands it the activity's life, and the game's Lua
 * script calls its jobs.
 */
public abstract class ServiceSDK {
	public abstract void init(Joysea me, int debug, HashMap initInfo);
	public abstract void onCreate(Bundle savedInstanceState);
	public abstract void onPause();
	public abstract void onResume();
	public abstract void onSaveInstanceState(Bundle outState);
	public abstract void onDestroy();
	public abstract void onActivityResult(int requestCode, int resultCode, Intent data);
	public abstract void authorize();
	public abstract void clearAndCloseFacebookSession();
	public abstract void pay(int gold_type, String produce_name, String callbackInfo);
	public abstract void updatePayOrderSucc(JSONObject result);
	public abstract void track(String event);
	public abstract void sdkMethod(HashMap param);
	public abstract void exitGame();
}
