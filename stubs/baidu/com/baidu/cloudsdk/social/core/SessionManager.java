// Stand-in for Baidu's social SDK, which can't be had here: keeps one session per platform on the
// device (shared preferences), so that a sign-in lasts between screens and starts.
package com.baidu.cloudsdk.social.core;

import android.content.Context;
import android.content.SharedPreferences;

public class SessionManager {
	private static final long LIFETIME = 30L * 24 * 60 * 60 * 1000;
	private final SharedPreferences prefs;

	private SessionManager(Context context) {
		prefs = context.getApplicationContext().getSharedPreferences("baidu_sessions", Context.MODE_PRIVATE);
	}

	public static SessionManager getInstance(Context context) {
		return new SessionManager(context);
	}

	/** Signs the device's user in on a platform, for LIFETIME from now. */
	public void save(String mediaType) {
		prefs.edit().putLong(mediaType, System.currentTimeMillis() + LIFETIME).commit();
	}

	public Session get(String mediaType) {
		return prefs.contains(mediaType) ? new Session(prefs.getLong(mediaType, 0)) : null;
	}

	public boolean remove(String mediaType) {
		boolean had = prefs.contains(mediaType);
		prefs.edit().remove(mediaType).commit();
		return had;
	}

	public static class Session {
		private final long expiresAt;

		Session(long expiresAt) {
			this.expiresAt = expiresAt;
		}

		public boolean isExpired() {
			return System.currentTimeMillis() >= expiresAt;
		}
	}
}
