/*
 * Connects a Cocos2d-x Lua game to Google Play billing, Facebook login and install/event tracking,
 * and passes other payments, events and tasks to ServiceTWOther. A Google Play pay() call stores
 * the SKU and a prepared handler message, sets up IabHelper on first use, then queries owned
 * items. An already-owned item is reported to Lua through global_updatePayOrder; otherwise the
 * message launches the purchase flow, whose result takes the same path. Lua confirms the order
 * through updatePayOrderSucc, which consumes the purchase and records the payment. init() must run
 * before anything else, because it sets the host activity and builds the login button and
 * lifecycle helper that the other callbacks use.
 */
package com.ml.passport.sdk_tw;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.util.Xml;
import android.view.View;
import android.view.ViewGroup;

import cn.ml.Joysea;
import cn.ml.ServiceSDK;

import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.UiLifecycleHelper;
import com.facebook.model.GraphUser;
import com.facebook.widget.FacebookDialog;
import com.facebook.widget.LoginButton;
import com.gv.fkyx.R;
import com.kuadcpa.KuADCPA;
import com.userjoy.lom.util.IabHelper;
import com.userjoy.lom.util.IabResult;
import com.userjoy.lom.util.Inventory;
import com.userjoy.lom.util.Purchase;

import it.partytrack.sdk.Track;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;

public class ServiceTW extends ServiceSDK {
	
	private static final String TAG = ServiceTW.class.getSimpleName();
	// (arbitrary) request code for the purchase flow
    static final int RC_REQUEST = 10001;
    /**
     * Created in googlePlay_onCreate; a what==1 message carries the SKU to buy in obj.
     */
    Handler iapHandler;
    /**
     * Becomes true only when IabHelper setup succeeds, and nothing sets it back to false.
     */
    private boolean iap_is_ok = false;

    // The helper object
    IabHelper mHelper;
    
    // Listener that's called when we finish querying the items and subscriptions we own
    IabHelper.QueryInventoryFinishedListener mGotInventoryListener;
    // Callback for when a purchase is finished
    IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener;
    // Called when consumption is complete
    IabHelper.OnConsumeFinishedListener mConsumeFinishedListener;
    
    /**
     * Set before the asynchronous setup finishes, so repeated pay() calls do not build a second
     * helper while setup is pending; the setup failure path resets it so the next pay() retries
     * setup.
     */
    private boolean bGooglePlay_Inited = false;
    /**
     * Purchases reported to Lua, keyed by order ID, so updatePayOrderSucc can find the Purchase to
     * consume; nothing removes entries.
     */
    private Map<String, Purchase> curPurchaseMap = new HashMap<String, Purchase>();
    /**
     * Pending what=1 message for the current pay() call; null means no payment is waiting, so a
     * finished setup does not query inventory.
     */
    private Message curPayMessage = null;
    private String curTPItemNO = "";
	
	/**
	 * Releases the billing helper and clears the reference, so onActivityResult no longer routes
	 * results to it.
	 */
	private void googlePlay_onDestory(){
		if (mHelper != null)
			mHelper.dispose();
        mHelper = null;	
	}
	
	/**
	 * Records the purchase, then sends Lua a JSON object with keys TPVerifyJson, TPSignature,
	 * TPOrderNO and TPItemNO taken from the purchase. An exception while building it is only
	 * logged.
	 */
	private void purchaseFinished(Purchase p){
		curPurchaseMap.put(p.getOrderId(), p);
		
        //callTP_updatePayOrder
		JSONObject json = new JSONObject();
		try {
			json.put("TPVerifyJson", p.getOriginalJson());
			json.put("TPSignature", p.getSignature());
			json.put("TPOrderNO", p.getOrderId());
			json.put("TPItemNO", p.getSku());
			
			final String orderInfoJson = json.toString();
			// The Lua bridge call is posted to the GL thread instead of running on the billing
			// callback's thread.
			me.runOnGLThread(new Runnable() {
				@Override
				public void run() {
					Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("global_updatePayOrder", orderInfoJson);
				}
			});
		} catch (Exception e) {
			Log.i(TAG, "global_updatePayOrder error:"+e.getMessage());
		}
	}
	
	/**
	 * Does the one-time Google Play setup: picks a public key, creates IabHelper, starts
	 * asynchronous setup and builds the handler and listeners that the purchase path uses.
	 */
	private void googlePlay_onCreate(){
		if (!bGooglePlay_Inited) {
			bGooglePlay_Inited = true;
			String base64EncodedPublicKey = "YOUR_GOOGLE_PLAY_LICENSE_KEY_1";
    		String install_from = "";
    		try {
				install_from = (String) Joysea.payInfo.get("install_from");
			} catch (Exception e) {
				Log.i(TAG, "get_installfrom error:"+e.getMessage());
			}
    		
    		// "tw_google" selects key 1, "tw_google3" key 2, and any other value, including the
    		// empty default, key 3.
    		if (install_from.equalsIgnoreCase("tw_google")){
    			base64EncodedPublicKey = "YOUR_GOOGLE_PLAY_LICENSE_KEY_1";
    		} else if (install_from.equalsIgnoreCase("tw_google3")) {
    			base64EncodedPublicKey = "YOUR_GOOGLE_PLAY_LICENSE_KEY_2";
    		} else {
    			base64EncodedPublicKey = "YOUR_GOOGLE_PLAY_LICENSE_KEY_3";
    		}
			mHelper = new IabHelper(me, base64EncodedPublicKey);
	        // enable debug logging (for a production application, you should set this to false).
			mHelper.enableDebugLogging(false);
	        // Start setup. This is asynchronous and the specified listener
	        // will be called once setup completes.
	        Log.d(TAG, "Starting setup.");
	        mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
	            @Override
	            public void onIabSetupFinished(IabResult result) {
	                Log.d(TAG, "Setup finished.");

	                // A failed setup is reported to the game and clears the init flag, leaving
	                // iap_is_ok false.
	                if (!result.isSuccess()) {
	                    // Oh noes, there was a problem.
	                	me.global_sdkMsg("googleplay_failedSetup:" + result);
	                	bGooglePlay_Inited = false;
	                    return;
	                }
	                iap_is_ok = true;

	                // IAB is fully set up. Now, let's get an inventory of stuff we own.
	                Log.d(TAG, "Setup successful. Querying inventory.");
	                // Inventory is queried only when a pay() call is waiting; the listener then
	                // either reports an owned item or launches the purchase.
	                if (curPayMessage != null)
	                	mHelper.queryInventoryAsync(mGotInventoryListener);
	            }
	        });
	        
	        
	        iapHandler = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					// process incoming messages here
					switch (msg.what) {
					case 1:
						// Before a successful setup, the user gets a notice that payment is
						// unavailable instead of a purchase flow.
						if(iap_is_ok)
							mHelper.launchPurchaseFlow(me, (String)msg.obj, RC_REQUEST,  
		                        mPurchaseFinishedListener);
						else
							showMessage("提示","Google Play初始化失败,当前无法进行支付，请确定您所在地区支持Google Play支付或重启游戏再试！");
		                 break;
					}
				}
			};
			
		    mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
		        @Override
		        public void onIabPurchaseFinished(IabResult result, Purchase purchase) 
		        {
		            // A failed or cancelled purchase returns without telling Lua.
		            if (result.isFailure()) {
		                return;
		            }
		            else {
		                Log.d(TAG, "RRR　Purchase finished: " + result + ", purchase: " + purchase + " Json:"+ purchase.getOriginalJson()+ " Signature"+purchase.getSignature());
		                purchaseFinished(purchase);
		                Log.d(TAG, "Purchase successful.");
		            }
		        }
		    };
			
			//查询已订购项目
			mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
				@Override
				public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
					Log.d(TAG, "Query inventory finished.");
					if (result.isFailure()) {
						me.global_sdkMsg("googleplay_failedQueryInventory:" + result);
	                    return;
	                }
		            Log.d(TAG, "Query inventory was successful.");
		            // If the requested SKU is already owned, for example a purchase that was never
		            // consumed, every owned purchase is sent to Lua again instead of buying again.
		            // Otherwise the stored pay message starts a new purchase flow.
		            if (inventory.hasPurchase(curTPItemNO)){
		            	List<Purchase> purchases = inventory.getAllPurchases();
		            	for (Purchase p : purchases) {
		            		purchaseFinished(p);
						}
		            } else {
		            	iapHandler.sendMessage(curPayMessage);
		            }
				}
			};
			
			// Consumption failures are reported to the game; a success is only logged.
			mConsumeFinishedListener = new IabHelper.OnConsumeFinishedListener() {
				@Override
				public void onConsumeFinished(Purchase purchase, IabResult result) {
		            Log.d(TAG, "Consumption finished. Purchase: " + purchase + ", result: " + result);
		            if (!result.isSuccess()) {
		                me.global_sdkMsg("googleplay_failedConsuming:" + result);
		            }
		        }
			};

		}		
	}

	@Override
	public void updatePayOrderSucc(JSONObject result) {
		try {
			String orderID = result.getString("TPOrderNO");
			Purchase p = curPurchaseMap.get(orderID);
			mHelper.consumeAsync(p, mConsumeFinishedListener);
		    
	        String trackSku = p.getSku();
	        
	        Log.i(TAG, "updatePayOrderSucc track: sku:["+trackSku+"]  price:["+
	        		Joysea.payInfo.getString("price")+
	        		"] priceFloat"+  String.valueOf(Float.valueOf(Joysea.payInfo.getString("price"))) + 
	        		" priceType:["+Joysea.payInfo.getString("priceType")+ "]");
	        
	        Track.payment(
	        		p.getSku(),//商品编号
	        		Float.valueOf(Joysea.payInfo.getString("price")),//商品价格
	        		Joysea.payInfo.getString("priceType"),//币种
	        		1//商品数量
	        		);
	    } catch(Exception e){
	    	Log.i(TAG, "updatePayOrderSucc error:"+e.getMessage());
	    }
	}
	
	@Override
  public void onCreate(Bundle savedInstanceState) { 
		XmlPullParser parser =  me.getResources().getXml(R.layout.dialog_normal_layout);   
	    AttributeSet atr = Xml.asAttributeSet(parser);  
	    loginButton = new LoginButton(me, atr);  
	    
	    loginButton.setUserInfoChangedCallback(new LoginButton.UserInfoChangedCallback() {
			
			@Override
			public void onUserInfoFetched(GraphUser _user) {
				Log.i(TAG, "sdk_onUserInfoFetched");
				
		        user = _user;              
		        
		        if (user != null) {
		        	String userInfoStr = "";
		        	JSONObject	jsonUserInfo = new JSONObject();
		        	try {
						// show_name holds the Facebook user ID, and name holds the display name.
						// If a put throws, userInfoStr stays empty and sdk_onLogin receives an
						// empty string.
						jsonUserInfo.put("show_name", user.getId());
						jsonUserInfo.put("name", user.getName());
						jsonUserInfo.put("accessToken", Session.getActiveSession().getAccessToken());	        	

			        	userInfoStr = jsonUserInfo.toString();
					} catch (Exception e) {
						Log.i(TAG, "onUserInfoFetched error:"+e.getMessage());
					}
		        	                 
		        	me.sdk_onLogin(userInfoStr);

		        } else {
		        	// A null user still calls sdk_onLogin, with an empty show_name.
		        	me.sdk_onLogin("{\"show_name\":\"\"}");
		        }
			}
		});
	    loginButton.onFinishInflate();
	    ViewGroup group = me.getContentView();
	    group.addView(loginButton);
	    loginButton.setVisibility(View.GONE);
		
	    uiHelper = new UiLifecycleHelper(me, callback);
	    uiHelper.onCreate(savedInstanceState);
	}	

	@Override
	public void init(Joysea _me, int debug, HashMap initInfo){
		this.me = _me;
		
		//init partytrack
		String install_from = "";
	    try {
			// install_from is read from the static Joysea.initInfo, while savedInstanceState comes
			// from the initInfo argument.
			install_from = (String) Joysea.initInfo.get("install_from");
		} catch (Exception e) {
			Log.i(TAG, "getInitInfo error:"+e.getMessage());
		}
	    Log.i(TAG, "install_from :"+install_from);

	    // Each install_from value starts PartyTrack with its own app ID and key; any other value
	    // takes the last branch.
	    if (install_from.equalsIgnoreCase("tw_google3")){
	    	Track.start(Joysea.getContext(), 4720, "YOUR_PARTYTRACK_APP_KEY_1");
			
		} else if (install_from.equalsIgnoreCase("tw_google")){
	    	Track.start(Joysea.getContext(), 3253, "YOUR_PARTYTRACK_APP_KEY_2");
			
		} else {
			Track.start(Joysea.getContext(), 3989, "YOUR_PARTYTRACK_APP_KEY_3");
		}
		
		Joysea.app_icon = R.drawable.button_blue_short;
		Joysea.app_name = me.getString(com.userjoy.imbalom.R.string.app_name);
		Joysea.app_notification_ids = "2131099651,2131099652,2131099653,2131099654,2131099655";		

		
		// Passed on to UiLifecycleHelper.onCreate through onCreate.
		Bundle savedInstanceState = (Bundle) initInfo.get("savedInstanceState");
		
		onCreate(savedInstanceState);
		
		// ServiceTWOther's shared activity is set before its init hook runs.
		ServiceTWOther.me = me;
		ServiceTWOther.init(me);
        
        KuADCPA.initialize(me, "YOUR_KUAD_APP_KEY",
        		"YOUR_KUAD_PKEY", new KuADCPA.InitCompleteListener() {
			
			@Override
			public void initCompleteListener() {
				// Tracking starts only after the KuADCPA initialization reports completion.
				KuADCPA.startTracking();
			}
		});
  }
  
	@Override
	public void track(String event){
		Log.i(TAG, "[lua] partyTrack event:"+event);
		Track.event(event);
		ServiceTWOther.event(me, event);
	}

  @Override
  public void exitGame() {
		me.sdk_onExit();
  }
  
  @Override
  public void pay(int gold_type, String produce_name, String callbackInfo) {
  	curPayMessage = null;
  	curTPItemNO = "";
  	Message msg = Message.obtain();
    msg.what = 1;
    
    	try {
    	    if (((String)Joysea.payInfo.get("payment")).equalsIgnoreCase("GooglePlay")){
    	    	curTPItemNO = (String) Joysea.payInfo.get("TPItemNO");
    	    	msg.obj = curTPItemNO;
    	    	curPayMessage = msg;
    	    	
				// Once setup has started, inventory is queried right away; on first use, setup's
				// callback does the query when it is ready.
				if(bGooglePlay_Inited){
    	    		mHelper.queryInventoryAsync(mGotInventoryListener);
    			}else{
    				googlePlay_onCreate();
    			}
		    	   
		    } else {		    		
		    	ServiceTWOther.pay(gold_type, produce_name, callbackInfo);
		    }
    	} catch(Exception e){
    		Log.i(TAG, "pay error:"+e.getMessage());
    	}
  }
  
  private UiLifecycleHelper uiHelper;

  private Joysea me;
  private LoginButton loginButton;

  
  @Override
  public void authorize() {
      //fb login
	  clearFacebookSession();
	  loginButton.performClick();
  }

  @Override
  public void onPause() {
      uiHelper.onPause();
  }

  @Override
  public void onDestroy() {
      if (uiHelper != null) {
          uiHelper.onDestroy();
      }
      
      googlePlay_onDestory();
  }
  
  /**
   * Session state changes go to onSessionStateChange, whose body is empty, so nothing reacts to
   * them here.
   */
  private Session.StatusCallback callback = new Session.StatusCallback() {
      @Override
      public void call(Session session,
              SessionState state, Exception exception) {
          onSessionStateChange(session, state, exception);
      }
  };
  
  private void onSessionStateChange(Session session, SessionState state,
          Exception exception) {
  }

  @Override
  public void onResume() {
      uiHelper.onResume();
  }

  @Override
  public void onSaveInstanceState(Bundle outState) {
      uiHelper.onSaveInstanceState(outState);
  }  

  /**
   * Results of Facebook dialogs are only logged.
   */
  private FacebookDialog.Callback dialogCallback = new FacebookDialog.Callback() {
      @Override
      public void onError(FacebookDialog.PendingCall pendingCall, Exception error, Bundle data) {
          Log.d("HelloFacebook", String.format("Error: %s", error.toString()));
      }

      @Override
      public void onComplete(FacebookDialog.PendingCall pendingCall, Bundle data) {
          Log.d("HelloFacebook", "Success!");
      }
  };

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
      Log.d(TAG, "onActivityResult(" + requestCode + "," + resultCode + "," + data);
      boolean iabHandled = false;
      if (mHelper != null && mHelper.handleActivityResult(requestCode, resultCode, data)) {
    	  // Pass on the activity result to the helper for handling
          Log.d(TAG, "onActivityResult handled by IABUtil.");

          iabHandled = true;        
      }
      if (!iabHandled)
    	  uiHelper.onActivityResult(requestCode, resultCode, data, dialogCallback);
      
      ServiceTWOther.onActivityResult(requestCode, resultCode, data);
  }
  
  /**
   * Logs the message as an error and shows it in an alert dialog.
   */
  void complain(String message) {
      Log.e(TAG, "**** LOM Error: " + message);
      alert("Error: " + message);
  }

  void alert(String message) {
      AlertDialog.Builder bld = new AlertDialog.Builder(me);
      bld.setMessage(message);
      bld.setNeutralButton("OK", null);
      Log.d(TAG, "Showing alert dialog: " + message);
      bld.create().show();
  }
  
  /**
   * Shows a dialog with a title, the message and a single confirm button that only dismisses it.
   */
  private void showMessage(String title,String str){
	  
	  new AlertDialog.Builder(me).setTitle(title)   
	  .setMessage(str).setPositiveButton("确定",null).show();  	
  }
  
  private GraphUser user;
  
  /**
   * Closes the session but keeps cached token information, unlike clearAndCloseFacebookSession;
   * nothing happens before the login button exists.
   */
  private void clearFacebookSession(){
	if (loginButton != null) {
	    
	    Session session = Session.getActiveSession();
		if (session != null)
			session.close();
		
		  loginButton.setSession(null);

	  Log.d(TAG, "clearFacebookSession");
	}
	  
  }
  
  @Override
  public void sdkMethod(HashMap param) {
	  ServiceTWOther.sdkMethod(me, param);
  }
  
  @Override
  public void clearAndCloseFacebookSession(){
	if (loginButton != null) {
	    
	    Session session = Session.getActiveSession();
		if (session != null)
			session.closeAndClearTokenInformation();
		  loginButton.setSession(null);

	  Log.d(TAG, "clearAndCloseFacebookSession");
	}
	  
  }
}
