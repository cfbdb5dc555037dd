/*
 * Empty static hooks that ServiceTWOther can hide with its own versions; ServiceTW calls them
 * through ServiceTWOther and sets the shared static activity before init.
 */
package com.ml.passport.sdk_tw;

import android.content.Intent;

import cn.ml.Joysea;

import java.util.HashMap;

public abstract class ServiceTWOtherBase {
	public static Joysea me;
	
	public static void init(Joysea me) {}
	public static void event(Joysea me, String eventName) {}
	public static void sdkMethod(Joysea me, HashMap param) {}
	public static void pay(int coin, String produce_name, String callbackInfo) {}
	public static void onActivityResult(int requestCode, int resultCode, Intent data) {}
}
