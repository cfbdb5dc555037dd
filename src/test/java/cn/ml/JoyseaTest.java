/*
 * Launches Joysea under Robolectric with the stub SDKs and checks what reaches the Lua bridge, the
 * trackers and the Facebook helper by reading their ShadowLog lines. Each test gets a fresh
 * activity from launch, and resetStandIns clears the stubs' static account and paid flag so one
 * test's setting does not carry into the next. The billing stub posts its answers to the main
 * looper, so payGooglePlay and confirm idle that looper before anything is read back. The exact
 * counts of Lua log entries that some tests assert rely on ShadowLog starting empty in each test.
 * JoyseaExample reuses PLAYER, payGooglePlay, confirm, lastLua and task.
 */
package cn.ml;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.Session;
import com.facebook.model.GraphUser;
import com.facebook.widget.LoginButton;
import com.userjoy.lom.util.IabHelper;

import java.util.HashMap;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class JoyseaTest {
	/**
	 * The account that LoginButton's stub signs in once setAccount is given it; the game is
	 * expected to report its id 1001 as show_name and Mei as name.
	 */
	static final GraphUser PLAYER = new GraphUser() {
		public String getId() { return "1001"; }
		public String getName() { return "Mei"; }
	};

	private ActivityController<Joysea> controller;
	private Joysea joysea;
	private ServiceSDK sdk;

	@Before
	public void launch() {
		// setup() runs create, start, postCreate, resume and visible, so Joysea.onCreate has
		// already called sdk.init and Joysea.sdk is set before any test body runs.
		controller = Robolectric.buildActivity(Joysea.class).setup();
		joysea = controller.get();
		sdk = Joysea.sdk;
	}

	@After
	public void resetStandIns() {
		// The stubs keep these in static fields that outlive the activity, so they must be cleared
		// after every test.
		LoginButton.setAccount(null);
		IabHelper.setPaid(false);
	}

	/**
	 * Joins every message logged under the tag, oldest first, one per line, so a test can check
	 * for a substring anywhere in the log.
	 */
	static String logs(String tag) {
		StringBuilder all = new StringBuilder();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag))
			all.append(item.msg).append('\n');
		return all.toString();
	}

	/** The argument of the last call of a Lua global function, or null. */
	static String lastLua(String function) {
		// The bridge stub logs the function name, a space and the argument. Matching the name
		// followed by a space avoids catching a longer name with the same prefix, and each later
		// match replaces the value, so the last call wins.
		String value = null;
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Lua"))
			if (item.msg.startsWith(function + " "))
				value = item.msg.substring(function.length() + 1);
		return value;
	}

	@Test
	public void startInitsTheSdkAndHandsItTheActivitysLife() {
		// Track's stub logs "start" with the app id it was given, so this shows the SDK started
		// tracking during onCreate.
		assertTrue(logs("Track").contains("start 3253"));
		ViewGroup content = joysea.getContentView();
		// The last child added to the content view must be the Facebook login button, and it must
		// be hidden.
		View button = content.getChildAt(content.getChildCount() - 1);
		assertTrue(button instanceof LoginButton);
		assertEquals(View.GONE, button.getVisibility());
		assertEquals("Joysea", Joysea.app_name);
		assertTrue(logs("KuADCPA").contains("tracking started"));

		Intent request = new Intent("pay");
		joysea.startActivityForResult(request, 10001);
		shadowOf(joysea).receiveResult(request, Activity.RESULT_OK, null);
		// The expected string is the helper stub's log in call order; -1 is Activity.RESULT_OK,
		// and 10001 shows that the request code reached the helper.
		controller.pause().saveInstanceState(new Bundle()).destroy();
		assertEquals("onCreate\nonResume\nonActivityResult 10001 -1\nonPause\nonSaveInstanceState\nonDestroy\n",
				logs("UiLifecycleHelper"));
	}

	@Test
	public void loginReportsTheUserOrAnEmptyName() throws Exception {
		// With no account set, the stub cancels sign-in and hands back a null user, which must
		// still produce a login message with an empty show_name.
		sdk.authorize();
		assertEquals("{\"show_name\":\"\"}", lastLua("sdk_onLogin"));

		LoginButton.setAccount(PLAYER);
		sdk.authorize();
		JSONObject login = new JSONObject(lastLua("sdk_onLogin"));
		assertEquals("1001", login.getString("show_name"));
		assertEquals("Mei", login.getString("name"));
		// The token must belong to the session that the stub opened for this sign-in.
		assertEquals(Session.getActiveSession().getAccessToken(), login.getString("accessToken"));
	}

	@Test
	public void loginClosesTheOldSessionAndLogoutDropsTheToken() {
		LoginButton.setAccount(PLAYER);
		sdk.authorize();
		Session first = Session.getActiveSession();
		sdk.authorize();
		// A second sign-in must close the first session without dropping its token;
		// clearAndCloseFacebookSession, by contrast, must drop the token too.
		assertFalse(first.isOpened());
		assertNotNull(first.getAccessToken());

		Session second = Session.getActiveSession();
		assertNotEquals(first.getAccessToken(), second.getAccessToken());
		sdk.clearAndCloseFacebookSession();
		assertFalse(second.isOpened());
		assertNull(second.getAccessToken());
	}

	/**
	 * Sets payInfo as the game's script would before calling pay. The price 30 and TWD come back
	 * in Track's payment line, and idling runs the stub's posted billing answers.
	 */
	static void payGooglePlay(ServiceSDK sdk, String sku) throws Exception {
		Joysea.payInfo = new JSONObject().put("payment", "GooglePlay").put("TPItemNO", sku)
				.put("price", "30").put("priceType", "TWD").put("install_from", "tw_google");
		sdk.pay(1, sku, "");
		shadowOf(Looper.getMainLooper()).idle();
	}

	static void confirm(ServiceSDK sdk, String orderNO) throws Exception {
		sdk.updatePayOrderSucc(new JSONObject().put("TPOrderNO", orderNO));
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void paidPurchaseReachesLuaAndItsConfirmationIsTracked() throws Exception {
		IabHelper.setPaid(true);
		payGooglePlay(sdk, "gold_30");
		JSONObject order = new JSONObject(lastLua("global_updatePayOrder"));
		assertEquals("gold_30", order.getString("TPItemNO"));
		// TPVerifyJson carries the purchase's JSON, whose orderId must equal the order number
		// reported to Lua.
		assertEquals(order.getString("TPOrderNO"), new JSONObject(order.getString("TPVerifyJson")).getString("orderId"));
		assertFalse(order.getString("TPSignature").isEmpty());

		confirm(sdk, order.getString("TPOrderNO"));
		// Track logs the price as a float, so 30 becomes 30.0, followed by a quantity of 1.
		assertTrue(logs("Track").contains("payment gold_30 30.0 TWD 1"));
		assertNull(lastLua("global_sdkMsg"));
		// The first purchase has been consumed by now, so buying again must produce a new order
		// number.
		payGooglePlay(sdk, "gold_30");
		assertNotEquals(order.getString("TPOrderNO"), new JSONObject(lastLua("global_updatePayOrder")).getString("TPOrderNO"));
	}

	@Test
	public void unpaidOwnedUnknownAndFailedPayments() throws Exception {
		// When unpaid, the stub answers with a cancelled result and no purchase, so no order
		// reaches Lua.
		payGooglePlay(sdk, "gold_30");
		assertTrue(logs("IabHelper").contains("purchase gold_30 unpaid"));
		assertNull(lastLua("global_updatePayOrder"));

		IabHelper.setPaid(true);
		payGooglePlay(sdk, "gold_30");
		String owned = lastLua("global_updatePayOrder");
		// The SKU is still held because it was never consumed. Exactly two Lua calls, with the
		// last one unchanged, show that the held order was reported again instead of a new one
		// being bought.
		payGooglePlay(sdk, "gold_30");
		assertEquals(2, ShadowLog.getLogsForTag("Lua").size());
		assertEquals(owned, lastLua("global_updatePayOrder"));

		// An order number that is not held must log an error, track no payment and call no Lua
		// function.
		confirm(sdk, "unknown");
		assertTrue(logs("ServiceTW").contains("updatePayOrderSucc error"));
		assertFalse(logs("Track").contains("payment"));
		assertEquals(2, ShadowLog.getLogsForTag("Lua").size());

		Joysea.payInfo = new JSONObject();
		sdk.pay(1, "gold_30", "");
		assertTrue(logs("ServiceTW").contains("pay error"));
	}

	@Test
	public void queryBeforeSetupFinishedReachesTheGame() throws Exception {
		// pay is called twice without idling in between, so a query can be made before a posted
		// setup answer has run. The stub fixes its error result at call time, and the game must
		// receive a failedQueryInventory message.
		Joysea.payInfo = new JSONObject().put("payment", "GooglePlay").put("TPItemNO", "gold_30");
		sdk.pay(1, "gold_30", "");
		payGooglePlay(sdk, "gold_30");
		assertTrue(lastLua("global_sdkMsg").startsWith("googleplay_failedQueryInventory:"));
	}

	@Test
	public void eventReachesTrack() {
		sdk.track("level_up");
		assertTrue(logs("Track").contains("event level_up"));
	}

	/**
	 * Starts from method=complete_task and adds the arguments as key-value pairs, so task("sdk",
	 * "other") gives {method=complete_task, sdk=other}. An odd number of arguments throws
	 * ArrayIndexOutOfBoundsException.
	 */
	static HashMap<String, String> task(String... keysAndValues) {
		HashMap<String, String> task = new HashMap<String, String>();
		task.put("method", "complete_task");
		for (int i = 0; i < keysAndValues.length; i += 2)
			task.put(keysAndValues[i], keysAndValues[i + 1]);
		return task;
	}

	@Test
	public void adTasksReachTheirSdksAndOthersAreIgnored() {
		sdk.sdkMethod(task("sdk", "113", "appKey", "app-1", "actionID", "action-1"));
		assertTrue(logs("OnlineToolSDK").contains("initialize app-1"));
		assertTrue(logs("Joysea").contains("task(113) sucess: action-1"));

		sdk.sdkMethod(task("sdk", "FreeMyCard", "MissionKey", "mission-1", "SecurityKey", "secret-1"));
		assertTrue(logs("Joysea").contains("task(FreeMyCard)succ: mission-1"));

		int logged = ShadowLog.getLogsForTag("Joysea").size();
		sdk.sdkMethod(task("sdk", "other"));
		// An unknown sdk value must add exactly one Joysea log line.
		assertEquals(logged + 1, ShadowLog.getLogsForTag("Joysea").size());
	}

	@Test
	public void exitFinishesTheGame() {
		sdk.exitGame();
		// This passes once finish() has run on the activity, which Joysea's sdk_onExit does.
		assertTrue(joysea.isFinishing());
	}
}
