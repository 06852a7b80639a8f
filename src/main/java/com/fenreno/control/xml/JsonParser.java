/*
 * Fetches server answers over HTTP and maps their JSON into the app's entity objects.
 * connServerForResult runs a blocking GET and returns the body, or an empty string on failure.
 * Each parse method takes such a string, trims it to its outermost braces and reads one fixed key,
 * most often a "value" array. Every parser catches JSONException itself and returns what it has
 * built up to that point, so a malformed answer never reaches the caller as that exception.
 * sendInfo posts to a URL and only prints the "info" field of the reply, and the static methods
 * keep no shared state.
 */
package com.fenreno.control.xml;

import android.util.Log;

import com.fenreno.control.entity.CityBriefInfo;
import com.fenreno.control.entity.CommentInfo;
import com.fenreno.control.entity.LikeInfo;
import com.fenreno.control.entity.TipsInfo;
import com.fenreno.control.entity.TravelData;
import com.fenreno.control.entity.UpdateInfo;

import java.io.IOException;
import java.util.ArrayList;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonParser {

	/**
	 * Json解析函数
	 * @param strResult json string
	 * @return Travel Data
	 */
	public static ArrayList<TravelData> parseJson(String strResult) {
		// Trims anything before the first "{" and after the last "}". An answer without braces,
		// such as the empty one for a failed request, is cut to "" and ends in the JSONException
		// catch.
		strResult = strResult.substring(Math.max(strResult.indexOf("{"), 0),
				strResult.lastIndexOf("}") + 1);
		ArrayList<TravelData> datas = new ArrayList<TravelData>();
		JSONArray jsonObjs = null;
		try {
			// Each entry of the "value" array becomes one TravelData, in array order, and every
			// key read below must be present.
			jsonObjs = new JSONObject(strResult).getJSONArray("value");
			for (int i = 0; i < jsonObjs.length(); i++) {
				TravelData data = new TravelData();
				JSONObject jsonObj = (JSONObject) jsonObjs.opt(i);
				// getInt and getString throw when a key is absent or of the wrong kind, which ends
				// the loop; entries added before that stay in the list, so a bad third entry
				// yields a list of two.
				data.setId(jsonObj.getInt("id"));
				data.setCategory_id(jsonObj.getInt("category_id"));
				data.setCity_id(jsonObj.getInt("city_id"));
				data.setName(jsonObj.getString("name"));
				data.setAddress(jsonObj.getString("address"));
				data.setPoint(jsonObj.getString("point"));
				data.setTelephone(jsonObj.getString("telephone"));
				data.setImage(jsonObj.getString("image"));
				data.setType(jsonObj.getString("type"));
				data.setDescription(jsonObj.getString("description"));
				data.setService(jsonObj.getString("service"));
				data.setFeature(jsonObj.getString("feature"));
				data.setWebsite(jsonObj.getString("website"));
				data.setStatus(jsonObj.getInt("status"));
				datas.add(data);
			}
		} catch (JSONException e) {
			System.out.println("Jsons parse error!");
			e.printStackTrace();
		}

		// Never null: the list is empty when the answer has no readable "value" array.
		return datas;
	}

	/**
	 * 解析更新信息
	 * */
	public static UpdateInfo parseUpdate(String strResult) {
		// Trimmed to the outermost braces like the other parsers.
		strResult = strResult.substring(Math.max(strResult.indexOf("{"), 0),
				strResult.lastIndexOf("}") + 1);
		UpdateInfo info = new UpdateInfo();
		JSONArray jsonObjs = null;

		try {
			// The version data sits under an "update" array rather than "value".
			jsonObjs = new JSONObject(strResult).getJSONArray("update");
			for (int i = 0; i < jsonObjs.length(); i++) {
				JSONObject jsonObj = (JSONObject) jsonObjs.opt(i);
				// Every entry writes into the same info, so only the last entry's version, name
				// and url survive; an empty array returns the freshly constructed UpdateInfo
				// untouched.
				info.setVersion(jsonObj.getInt("version"));
				info.setName(jsonObj.getString("name"));
				info.setUrl(jsonObj.getString("url"));
			}
		} catch (JSONException e) {
			System.out.println("Jsons parse error!");
			e.printStackTrace();
		}

		return info;
	}

	public static ArrayList<CommentInfo> parseComment(String strResult) {

		// For example "cb({"value":[]});" is cut to {"value":[]} before parsing.
		strResult = strResult.substring(Math.max(strResult.indexOf("{"), 0),
				strResult.lastIndexOf("}") + 1);
		ArrayList<CommentInfo> arrayList = null;
		JSONArray jsonObjs = null;
		
		try {
			jsonObjs = new JSONObject(strResult).getJSONArray("value");
			// The list is created only after "value" has been read, so the method returns null
			// when the text or that key cannot be parsed, but a possibly partial list when a later
			// entry fails.
			arrayList = new ArrayList<CommentInfo>();
			for (int i = 0; i < jsonObjs.length(); i++) {
				JSONObject jsonObj = (JSONObject) jsonObjs.opt(i);
				CommentInfo commentInfo = new CommentInfo();
				commentInfo.setItem_id(jsonObj.getInt("item_id"));
				commentInfo.setName(jsonObj.getString("name"));
				// The server's "review" field is stored as the comment's content.
				commentInfo.setContent(jsonObj.getString("review"));
				commentInfo.setDate(jsonObj.getString("date"));
				arrayList.add(commentInfo);
			}
		} catch (JSONException e) {
			System.out.println("Jsons parse error!");
			e.printStackTrace();
		}

		return arrayList;
	}

	public static TipsInfo parseTipsInfo(String strResult) {
		TipsInfo tipsInfo = new TipsInfo();

		strResult = strResult.substring(Math.max(strResult.indexOf("{"), 0),
				strResult.lastIndexOf("}") + 1);
		JSONArray jsonObjs = null;

		try {
			jsonObjs = new JSONObject(strResult).getJSONArray("value");
			for (int i = 0; i < jsonObjs.length(); i++) {
				JSONObject jsonObj = (JSONObject) jsonObjs.opt(i);
				// As in parseUpdate, each entry overwrites the same object, so several entries
				// leave only the final title, content and image.
				tipsInfo.setTitle(jsonObj.getString("title"));
				tipsInfo.setContent(jsonObj.getString("content"));
				tipsInfo.setImage(jsonObj.getString("image"));
			}
		} catch (JSONException e) {
			System.out.println("Jsons parse error!");
			e.printStackTrace();
		}

		return tipsInfo;
	}

	public static ArrayList<TipsInfo> parseRoute(String strResult) {
		ArrayList<TipsInfo> tipsInfos = new ArrayList<TipsInfo>();

		strResult = strResult.substring(Math.max(strResult.indexOf("{"), 0),
				strResult.lastIndexOf("}") + 1);
		JSONArray jsonObjs = null;

		try {
			jsonObjs = new JSONObject(strResult).getJSONArray("value");
			for (int i = 0; i < jsonObjs.length(); i++) {
				// Unlike parseTipsInfo, a separate TipsInfo is made for each entry and kept in
				// array order.
				TipsInfo tipsInfo = new TipsInfo();
				JSONObject jsonObj = (JSONObject) jsonObjs.opt(i);
				tipsInfo.setTitle(jsonObj.getString("title"));
				tipsInfo.setContent(jsonObj.getString("content"));
				tipsInfo.setImage(jsonObj.getString("image"));
				tipsInfos.add(tipsInfo);
			}
		} catch (JSONException e) {
			Log.v("xiehouit", "Jsons parse error!");
			e.printStackTrace();
		}

		return tipsInfos;
	}

	public static LikeInfo parseLike(String strResult) {
		strResult = strResult.substring(Math.max(strResult.indexOf("{"), 0),
				strResult.lastIndexOf("}") + 1);
		LikeInfo likeInfo = new LikeInfo();
		JSONArray jsonObjs = null;

		try {
			jsonObjs = new JSONObject(strResult).getJSONArray("value");
			for (int i = 0; i < jsonObjs.length(); i++) {
				JSONObject jsonObj = (JSONObject) jsonObjs.opt(i);
				// A fresh LikeInfo per entry means the result holds only the last entry; with an
				// empty array it is the object made before the try.
				likeInfo = new LikeInfo();
				likeInfo.setUserId(jsonObj.getInt("user_id"));
				likeInfo.setItemId(jsonObj.getInt("item_id"));
				likeInfo.setIslike(jsonObj.getInt("islike"));
			}
		} catch (JSONException e) {
			System.out.println("Jsons parse error!");
			e.printStackTrace();
		}

		return likeInfo;
	}

	public static int parseLikeCount(String strResult) {
		int count = 0;

		strResult = strResult.substring(Math.max(strResult.indexOf("{"), 0),
				strResult.lastIndexOf("}") + 1);
		JSONObject jsonObjs = null;

		try {
			// Here "value" is a single object, not an array, and its "num" field is the count.
			jsonObjs = new JSONObject(strResult).getJSONObject("value");
			count = jsonObjs.getInt("num");
		} catch (JSONException e) {
			System.out.println("Jsons parse error!");
			e.printStackTrace();
		}

		// Returns 0 both for a real count of zero and for any parse failure, so the two cannot be
		// told apart.
		return count;
	}

	public static CityBriefInfo parseCityBriefInfo(String strResult) {
		strResult = strResult.substring(Math.max(strResult.indexOf("{"), 0),
				strResult.lastIndexOf("}") + 1);
		CityBriefInfo cityInfo = new CityBriefInfo();
		JSONObject jsonObj = null;

		try {
			// The city fields are read from the top level of the object, with no "value" wrapper.
			jsonObj = new JSONObject(strResult);
			cityInfo.setBrief(jsonObj.getString("simple_description"));
			cityInfo.setDescription(jsonObj.getString("description"));
		} catch (JSONException e) {
			Log.v("xiehouit", "Jsons parse error!");
			e.printStackTrace();
		}

		return cityInfo;
	}

	public static ArrayList<String> parseCityImages(String strResult) {
		strResult = strResult.substring(Math.max(strResult.indexOf("{"), 0),
				strResult.lastIndexOf("}") + 1);
		ArrayList<String> images = new ArrayList<String>();
		JSONArray jsonObjs = null;

		try {
			// "images" is an array of objects, each giving one image string under "image"; the
			// order of the array is kept.
			jsonObjs = new JSONObject(strResult).getJSONArray("images");
			for (int i = 0; i < jsonObjs.length(); i++) {
				JSONObject jsonObj = (JSONObject) jsonObjs.opt(i);
				images.add(jsonObj.getString("image"));
			}
		} catch (JSONException e) {
			Log.v("xiehouit", "Jsons parse error!");
			e.printStackTrace();
		}

		return images;
	}

	// http 连接请求
	public static String connServerForResult(String strUrl) {
		HttpGet httpRequest = new HttpGet(strUrl);
		// An empty string stands for a non-200 status and for any I/O failure. The parsers above
		// then return what they return for text that is not JSON.
		String strResult = "";
		try {
			// A new DefaultHttpClient is made per call, and execute blocks the calling thread
			// until the response arrives.
			HttpClient httpClient = new DefaultHttpClient();
			HttpResponse httpResponse = httpClient.execute(httpRequest);
			// Any status other than 200 leaves the empty string, so the body of an error response
			// is never returned.
			if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				strResult = EntityUtils.toString(httpResponse.getEntity());
			}
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		return strResult;
	}

	/**
	 * Sends a POST with no body; the reply is expected to be JSON with a "value" object holding an
	 * "info" string.
	 */
	public static void sendInfo(String url) {
		try {
			// 第一步：创建HttpPost对象
			HttpPost httppost = new HttpPost(url);
			// 第二步：执行请求
			HttpResponse httpResponse = new DefaultHttpClient()
					.execute(httppost);
			// 第三步，使用getEntity方法活得返回结果
			String retSrc = EntityUtils.toString(httpResponse.getEntity());
			// The body is parsed whatever the status code was.
			JSONObject json = new JSONObject(retSrc);
			String info = json.getJSONObject("value").getString("info");
			// The message is only printed and nothing is returned; JSON and I/O failures are
			// printed and dropped as well.
			System.out.println("返回的消息是：" + info);
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

}
