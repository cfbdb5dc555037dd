// Stand-in for the Google Play billing helper: no store. Answers come later through the main looper.
// Setup succeeds; a purchase is unpaid (fails) unless a test's own call has set it paid; a paid one is
// held until it is consumed.
package com.userjoy.lom.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;
import android.util.Log;

import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.json.JSONObject;

public class IabHelper {
	public static final int BILLING_RESPONSE_RESULT_OK = 0;
	public static final int BILLING_RESPONSE_RESULT_USER_CANCELED = 1;
	public static final int BILLING_RESPONSE_RESULT_ERROR = 6;
	public static final int BILLING_RESPONSE_RESULT_ITEM_NOT_OWNED = 8;
	private static final String TAG = "IabHelper";

	public interface OnIabSetupFinishedListener {
		void onIabSetupFinished(IabResult result);
	}

	public interface QueryInventoryFinishedListener {
		void onQueryInventoryFinished(IabResult result, Inventory inventory);
	}

	public interface OnIabPurchaseFinishedListener {
		void onIabPurchaseFinished(IabResult result, Purchase purchase);
	}

	public interface OnConsumeFinishedListener {
		void onConsumeFinished(Purchase purchase, IabResult result);
	}

	private static boolean paid = false;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final String base64PublicKey;
	private final List<Purchase> owned = new ArrayList<Purchase>();
	private boolean setupDone = false;

	public IabHelper(Context context, String base64PublicKey) {
		this.base64PublicKey = base64PublicKey;
	}

	/** A test's own call: whether the purchases that follow are paid. */
	public static void setPaid(boolean isPaid) {
		paid = isPaid;
	}

	/**
	 * Does nothing here, whereas the billing helper's own method turns its debug logging on or
	 * off.
	 */
	public void enableDebugLogging(boolean enable) {
	}

	public void startSetup(final OnIabSetupFinishedListener listener) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				setupDone = true;
				listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Setup successful."));
			}
		});
	}

	public void queryInventoryAsync(final QueryInventoryFinishedListener listener) {
		final IabResult result = setupDone ? new IabResult(BILLING_RESPONSE_RESULT_OK, "Inventory refresh successful.")
				: new IabResult(BILLING_RESPONSE_RESULT_ERROR, "IAB helper is not set up.");
		final Inventory inventory = new Inventory(owned);
		handler.post(new Runnable() {
			@Override
			public void run() {
				listener.onQueryInventoryFinished(result, inventory);
			}
		});
	}

	public void launchPurchaseFlow(Activity act, final String sku, int requestCode,
			final OnIabPurchaseFinishedListener listener) {
		Log.i(TAG, "purchase " + sku + (paid ? " paid" : " unpaid"));
		final Purchase purchase = paid ? newPurchase(sku) : null;
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (purchase == null) {
					listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_USER_CANCELED, "Purchase not paid."), null);
					return;
				}
				owned.add(purchase);
				listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Success"), purchase);
			}
		});
	}

	private Purchase newPurchase(String sku) {
		try {
			String orderId = UUID.randomUUID().toString();
			String json = new JSONObject().put("orderId", orderId).put("productId", sku).toString();
			// Google Play signs purchase data with its private key; this stub instead stores a
			// SHA-256 digest of the public key followed by the JSON.
			byte[] digest = MessageDigest.getInstance("SHA-256").digest((base64PublicKey + json).getBytes("UTF-8"));
			return new Purchase(orderId, sku, json, Base64.encodeToString(digest, Base64.NO_WRAP));
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	public void consumeAsync(final Purchase purchase, final OnConsumeFinishedListener listener) {
		Log.i(TAG, "consume " + purchase.getOrderId());
		final boolean held = owned.remove(purchase);
		handler.post(new Runnable() {
			@Override
			public void run() {
				listener.onConsumeFinished(purchase, held ? new IabResult(BILLING_RESPONSE_RESULT_OK, "Successful consume of sku " + purchase.getSku())
						: new IabResult(BILLING_RESPONSE_RESULT_ITEM_NOT_OWNED, "Item not owned."));
			}
		});
	}

	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		// Always false here, so no purchase ever finishes through an activity result; the billing
		// helper's own method handles results that match its request code.
		return false;
	}

	public void dispose() {
		Log.i(TAG, "disposed");
	}
}
