/*
 * Stand-in for the Facebook Android SDK (its class Facebook), which no registry serves, with only
 * the members the app calls. Sign-in completes at once with a made-up access token, as the
 * sign-in dialog would once the user accepts; graph requests are answered here, computed from the
 * request (a feed post gets an id and is kept in FEED). DialogListener keeps the methods the app
 * implements.
 */
package com.facebook.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class Facebook {

	/** Completion, errors and cancelling of the sign-in. */
	public interface DialogListener {

		void onComplete(Bundle values);

		void onFacebookError(FacebookError e);

		void onError(DialogError e);

		void onCancel();

	}

	/** The request code of the sign-in activity, as the app's result handler expects it. */
	private static final int AUTHORIZE_CODE = 6198;

	/** Posts accepted by the stand-in, oldest first: the request's parameters plus the new "id". */
	public static final List<Bundle> FEED = Collections.synchronizedList(new ArrayList<Bundle>());

	private final String appId;
	private String accessToken;
	private DialogListener listener;

	public Facebook(String appId) {
		this.appId = appId;
	}

	/**
	 * Only checks that a token is set; the SDK also checks the expiry time, which this stub never
	 * records.
	 */
	public final boolean isSessionValid() {
		return accessToken != null;
	}

	/** Answers as the sign-in activity does when the user accepts. */
	public final void authorize(Activity activity, String[] permissions, DialogListener listener) {
		this.listener = listener;
		Intent result = new Intent();
		result.putExtra("access_token", appId + "|" + String.join(",", permissions) + "|" + System.nanoTime());
		result.putExtra("expires_in", "0");
		authorizeCallback(AUTHORIZE_CODE, Activity.RESULT_OK, result);
	}

	/** The result of the sign-in activity. */
	public final void authorizeCallback(int requestCode, int resultCode, Intent data) {
		if (requestCode != AUTHORIZE_CODE || listener == null) {
			return;
		}
		if (resultCode != Activity.RESULT_OK || data == null) {
			listener.onCancel();
		} else if (data.getStringExtra("access_token") != null) {
			accessToken = data.getStringExtra("access_token");
			listener.onComplete(data.getExtras());
		} else {
			listener.onFacebookError(new FacebookError(data.getStringExtra("error")));
		}
	}

	/** The graph service's answer to a request: JSON text, an "error" object on failure. */
	final String request(String graphPath, Bundle params, String method) {
		try {
			if (accessToken == null) {
				return error(2500, "An active access token must be used to query information about the current user.");
			}
			if ("POST".equals(method) && graphPath.endsWith("/feed")) {
				if (params.getString("message") == null && params.getString("link") == null) {
					return error(100, "(#100) Missing message or attachment");
				}
				Bundle post = new Bundle();
				for (String key : params.keySet()) {
					if (params.get(key) != null) {
						post.putString(key, String.valueOf(params.get(key)));
					}
				}
				synchronized (FEED) {
					// Post ids here are just 1_ plus the list's size after adding, so clearing
					// FEED restarts them at 1_1.
					post.putString("id", "1_" + (FEED.size() + 1));
					FEED.add(post);
				}
				return new JSONObject().put("id", post.getString("id")).toString();
			}
			return error(2500, "Unknown path components: /" + graphPath);
		} catch (JSONException ex) {
			throw new IllegalStateException(ex);
		}
	}

	private static String error(int code, String message) throws JSONException {
		return new JSONObject().put("error", new JSONObject().put("message", message).put("type", "OAuthException").put("code", code)).toString();
	}

}
