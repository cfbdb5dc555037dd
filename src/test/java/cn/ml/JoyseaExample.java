package cn.ml;

import com.facebook.widget.LoginButton;
import com.userjoy.lom.util.IabHelper;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/**
 * The README's start: launches Joysea under Robolectric and plays the game's Lua script's part,
 * printing what reaches the Lua bridge and the SDK stand-ins. Surefire's default run skips it.
 */
@RunWith(RobolectricTestRunner.class)
public class JoyseaExample {
	@Test
	public void play() throws Exception {
		ShadowLog.stream = System.out;
		Joysea joysea = Robolectric.buildActivity(Joysea.class).setup().get();
		ServiceSDK sdk = Joysea.sdk;

		LoginButton.setAccount(JoyseaTest.PLAYER);
		sdk.authorize();
		sdk.track("level_up");

		IabHelper.setPaid(true);
		JoyseaTest.payGooglePlay(sdk, "gold_30");
		JSONObject order = new JSONObject(JoyseaTest.lastLua("global_updatePayOrder"));
		JoyseaTest.confirm(sdk, order.getString("TPOrderNO"));
		sdk.sdkMethod(JoyseaTest.task("sdk", "113", "appKey", "app-1", "actionID", "action-1"));
		sdk.exitGame();
		System.out.println("game finishing: " + joysea.isFinishing());
	}
}
