// Stand-in for Baidu's social SDK, which can't be had here: what is shared.
package com.baidu.cloudsdk.social.share;

import android.net.Uri;

public class ShareContent {
	private final String title;

	public ShareContent(String title, String content, String url) {
		this.title = title;
	}

	public ShareContent(String title, String content, String url, Uri image) {
		this(title, content, url);
	}

	public String getTitle() {
		return title;
	}
}
