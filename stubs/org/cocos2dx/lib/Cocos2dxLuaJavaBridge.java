// Stand-in for the Cocos2d-x Lua bridge: Lua is not here, so a call only logs the function and its argument.
package org.cocos2dx.lib;

import android.util.Log;

public class Cocos2dxLuaJavaBridge {
	public static int callLuaGlobalFunctionWithString(String luaFunctionName, String value) {
		Log.i("Lua", luaFunctionName + " " + value);
		return 0;
	}
}
