// Stand-in for Baidu's social SDK, which can't be had here: a listener that ignores every answer.
package com.baidu.cloudsdk;

import org.json.JSONArray;
import org.json.JSONObject;

public class DefaultBaiduListener implements IBaiduListener {

	public void onComplete() {
	}

	public void onComplete(JSONObject data) {
	}

	public void onComplete(JSONArray data) {
	}

	public void onError(BaiduException e) {
	}

	public void onCancel() {
	}
}
