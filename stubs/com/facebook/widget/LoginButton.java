// Stand-in for the Facebook SDK 3.x login button: a click signs in the account a test's own call gave,
// or is cancelled when none was given.
package com.facebook.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import com.facebook.Session;
import com.facebook.model.GraphUser;

public class LoginButton extends Button {
	public interface UserInfoChangedCallback {
		void onUserInfoFetched(GraphUser user);
	}

	private static GraphUser account;
	private UserInfoChangedCallback userInfoChangedCallback;

	public LoginButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** A test's own call: the account that the next sign-in gets, or null for none. */
	public static void setAccount(GraphUser user) {
		account = user;
	}

	public void setUserInfoChangedCallback(UserInfoChangedCallback callback) {
		userInfoChangedCallback = callback;
	}

	public void setSession(Session session) {
		Log.i("LoginButton", "session " + session);
	}

	@Override
	public void onFinishInflate() {
		super.onFinishInflate();
		setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (account == null) {
					Log.i("LoginButton", "sign-in cancelled");
				} else {
					Session.openActiveSession();
				}
				if (userInfoChangedCallback != null)
					userInfoChangedCallback.onUserInfoFetched(account);
			}
		});
	}
}
