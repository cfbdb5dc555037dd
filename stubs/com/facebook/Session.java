// Stand-in for the Facebook SDK 3.x session: no server; LoginButton opens one for the account a test gives it.
package com.facebook;

import android.util.Log;

import java.util.UUID;

public class Session {
	public interface StatusCallback {
		void call(Session session, SessionState state, Exception exception);
	}

	private static Session activeSession;
	private SessionState state = SessionState.OPENED;
	private String accessToken = UUID.randomUUID().toString();

	/** Opens a new session with a fresh access token and makes it the active one. */
	public static Session openActiveSession() {
		activeSession = new Session();
		Log.i("Session", "opened");
		return activeSession;
	}

	public static Session getActiveSession() {
		return activeSession;
	}

	public boolean isOpened() {
		return state == SessionState.OPENED;
	}

	public String getAccessToken() {
		return accessToken;
	}

	/** Keeps the access token. */
	public void close() {
		state = SessionState.CLOSED;
		Log.i("Session", "closed");
	}

	public void closeAndClearTokenInformation() {
		close();
		accessToken = null;
		Log.i("Session", "token cleared");
	}
}
