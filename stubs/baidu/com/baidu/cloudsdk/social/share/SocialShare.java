// Stand-in for Baidu's social SDK, which can't be had here: the share sheet. No platform is
// reached: content with a title counts as shared.
package com.baidu.cloudsdk.social.share;

import android.content.Context;
import android.view.View;

import com.baidu.cloudsdk.BaiduException;
import com.baidu.cloudsdk.IBaiduListener;

public class SocialShare {

	public enum UIWidgetStyle {
		DEFAULT
	}

	public static SocialShare getInstance(Context context, String clientId) {
		return new SocialShare();
	}

	public void show(View anchor, ShareContent content, UIWidgetStyle style, IBaiduListener listener) {
		if (content.getTitle() == null || content.getTitle().length() == 0) {
			listener.onError(new BaiduException("nothing to share"));
		} else {
			listener.onComplete();
		}
	}
}
