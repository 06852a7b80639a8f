// Stand-in for Baidu's social SDK, which can't be had here: the listener of sign-in, share and API calls.
package com.baidu.cloudsdk;

import org.json.JSONArray;
import org.json.JSONObject;

public interface IBaiduListener {

	void onComplete();

	void onComplete(JSONObject data);

	void onComplete(JSONArray data);

	void onError(BaiduException e);

	void onCancel();
}
