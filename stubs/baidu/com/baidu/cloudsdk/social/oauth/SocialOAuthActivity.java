// Stand-in for Baidu's social SDK, which can't be had here: the sign-in page. It signs in at once
// on the platform named by media_type, reports to the listener and closes.
package com.baidu.cloudsdk.social.oauth;

import android.app.Activity;
import android.os.Bundle;

import com.baidu.cloudsdk.BaiduException;
import com.baidu.cloudsdk.IBaiduListener;
import com.baidu.cloudsdk.social.core.SessionManager;

public class SocialOAuthActivity extends Activity {
	private static IBaiduListener listener;

	public static void setListener(IBaiduListener l) {
		listener = l;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String clientId = getIntent().getStringExtra("client_id");
		String mediaType = getIntent().getStringExtra("media_type");
		if (clientId == null || mediaType == null) {
			listener.onError(new BaiduException("client_id and media_type are required"));
		} else {
			SessionManager.getInstance(this).save(mediaType);
			listener.onComplete();
		}
		finish();
	}
}
