// Stand-in for Baidu's social SDK, which can't be had here: the profile of the user signed in on
// a platform. The avatar is an image that the CMS stand-in serves.
package com.baidu.cloudsdk.social.restapi;

import android.content.Context;

import com.baidu.cloudsdk.BaiduException;
import com.baidu.cloudsdk.IBaiduListener;
import com.baidu.cloudsdk.social.core.SessionManager;

import org.json.JSONException;
import org.json.JSONObject;

public class SocialRestAPIImpl {
	private final Context context;

	public SocialRestAPIImpl(Context context) {
		this.context = context;
	}

	public void getUserInfo(String mediaType, IBaiduListener listener) {
		SessionManager.Session session = mediaType == null ? null
				: SessionManager.getInstance(context).get(mediaType);
		if (session == null || session.isExpired()) {
			listener.onError(new BaiduException("not signed in on " + mediaType));
			return;
		}
		try {
			JSONObject user = new JSONObject();
			user.put("social_uid", Math.abs(mediaType.hashCode() % 100000));
			user.put("username", mediaType + "用户");
			user.put("sex", 1);
			user.put("headurl", "http://cms.travelguide.example/Public/images/header.png");
			listener.onComplete(user);
		} catch (JSONException e) {
			listener.onError(new BaiduException(e.getMessage()));
		}
	}
}
