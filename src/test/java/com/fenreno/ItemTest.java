/*
 * Drives the item detail page, its popup menu, the comments screen and the map screen against the
 * local CMS server. Expected items are fetched from the server itself through
 * JsonParser.connServerForResult, so the tests follow the server's data. signIn stores a social
 * session and a user profile, after which likes and comments act instead of opening AuthActivity.
 * Likes and comments change the server's state, which the tests read back over the same
 * connection.
 */
package com.fenreno;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.baidu.cloudsdk.social.core.MediaType;
import com.baidu.cloudsdk.social.core.SessionManager;
import com.fenreno.control.db.DBHelper;
import com.fenreno.control.entity.TravelData;
import com.fenreno.control.xml.JsonParser;
import com.fenreno.ui.detailinfo.CommentActivity;
import com.fenreno.ui.detailinfo.DetailInfoActivity;
import com.fenreno.ui.main.MainActivity;
import com.fenreno.ui.main.MapActivity;
import com.fenreno.xiehouit.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class ItemTest extends AppTestCase {
	private static final String CMS = "http://cms.travelguide.example/";

	/**
	 * Fetches city 16's items from the server on every call and returns the first one with that
	 * name, or fails with the name as the message.
	 */
	private static TravelData item(String name) {
		for (TravelData data : JsonParser.parseJson(JsonParser.connServerForResult(CMS + "Public/sendInfo.php?city=16"))) {
			if (data.getName().equals(name)) {
				return data;
			}
		}
		throw new AssertionError(name);
	}

	private static DetailInfoActivity page(TravelData data) {
		return start(DetailInfoActivity.class, new Intent().putExtra("TravelData", data));
	}

	/**
	 * Once both are stored, the like and comment actions act instead of starting AuthActivity, as
	 * the tests below show.
	 */
	private void signIn() {
		SessionManager.getInstance(context).save(MediaType.QZONE.toString());
		DBHelper.getInstance(context).addUserInfo(7, "小李", 1, Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888));
	}

	/**
	 * Reads an item's like count from the server.
	 */
	private static int likes(int itemId) {
		return JsonParser.parseLikeCount(JsonParser.connServerForResult(CMS + "index.php?s=getReviews/getLikes&item_id=" + itemId));
	}

	@Test
	public void anItemPageShowsTheItemItsPictureAndTheServersComments() throws Exception {
		DetailInfoActivity page = page(item("斗兽场"));
		// The picture and the comments arrive asynchronously, so the assertions wait for the
		// picture first.
		waitForPicture((ImageView) page.findViewById(R.id.detailinfo_image));
		assertEquals("斗兽场", text(page, R.id.title_text));
		assertEquals("景点简介", text(page, R.id.tv_brief));
		assertEquals("古迹", text(page, R.id.textview_type));
		assertEquals("· 历史悠久", text(page, R.id.textview_feature1));
		assertEquals("· 游客必到", text(page, R.id.textview_feature2));
		assertEquals("查看更多评价", text(page, R.id.tv_iscomment));
		// The hint is hidden because the item has comments. The server's two comments are also
		// written to local storage under item 101.
		assertEquals(View.GONE, page.findViewById(R.id.tv_comment).getVisibility());
		ListView comments = (ListView) page.findViewById(R.id.listView_comment);
		assertEquals(2, comments.getCount());
		assertEquals("旅行者", text(row(comments, 0), R.id.comment_username));
		assertEquals(2, DBHelper.getInstance(page).readCommentInfo(101).size());
	}

	@Test
	public void commentsAreSyncedOnlyWhenTheCountsDiffer() {
		DBHelper db = DBHelper.getInstance(context);
		// The two local comments match the server's count of two, so no sync happens and the first
		// name stays "本地一".
		db.addCommentInfo(101, "本地一", "a", "2014-01-01");
		db.addCommentInfo(101, "本地二", "b", "2014-01-02");
		page(item("斗兽场"));
		assertEquals("本地一", db.readCommentInfo(101).get(0).getName());

		// With one local comment against the server's two, the counts differ, so the local list is
		// replaced by the server's, headed by "小王".
		db.deleteCommentInfo("101");
		db.addCommentInfo(101, "本地一", "a", "2014-01-01");
		page(item("斗兽场"));
		assertEquals("小王", db.readCommentInfo(101).get(0).getName());
		assertEquals(2, db.readCommentInfo(101).size());
	}

	/**
	 * Opens the popup through right_btn and clicks the button whose label equals the entry.
	 */
	private static void popup(DetailInfoActivity page, String entry) {
		page.findViewById(R.id.right_btn).performClick();
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		click((ViewGroup) popup.getContentView(), entry);
	}

	/**
	 * Searches depth first and clicks every Button with that exact text, however deeply it is
	 * nested.
	 */
	private static void click(ViewGroup group, String text) {
		for (int i = 0; i < group.getChildCount(); i++) {
			View child = group.getChildAt(i);
			if (child instanceof Button && ((Button) child).getText().toString().equals(text)) {
				child.performClick();
			} else if (child instanceof ViewGroup) {
				click((ViewGroup) child, text);
			}
		}
	}

	@Test
	public void thePopupLocatesSharesAndCollects() {
		DetailInfoActivity page = page(item("斗兽场"));
		popup(page, "定位");
		Intent map = shadowOf(page).getNextStartedActivity();
		assertEquals(MapActivity.class.getName(), map.getComponent().getClassName());
		// The map intent carries the item's id, 101, as map_id.
		assertEquals(101, map.getIntExtra("map_id", 0));
		popup(page, "分享");
		assertEquals("分享成功", toast());
		popup(page, "收藏");
		assertEquals("收藏成功！", toast());
		// A second collect is refused, and only one favourite row exists.
		popup(page, "收藏");
		assertEquals("已收藏，请勿重复添加！", toast());
		assertEquals(1, DBHelper.getInstance(page).readCollectionInfo().size());

		// Item index 8 of city 16 has no coordinates, so "定位" shows a toast instead of starting
		// the map.
		DetailInfoActivity noPoint = page(JsonParser.parseJson(JsonParser.connServerForResult(
				CMS + "Public/sendInfo.php?city=16")).get(8));
		popup(noPoint, "定位");
		assertEquals("坐标数据为空,请添加数据后再进行定位！", toast());
	}

	@Test
	public void aLikeNeedsSignInAndASecondLikeTakesItBack() {
		DetailInfoActivity page = page(item("鲜花广场披萨"));
		popup(page, "赞");
		// Not signed in, so "赞" starts AuthActivity.
		assertEquals("AuthActivity", nextStarted(page));

		signIn();
		popup(page, "赞");
		assertEquals("赞成功！", toast());
		// The server now counts 1 like for item 104, and reopening the popup shows "1". A second
		// like withdraws it, bringing the count back to 0.
		assertEquals(1, likes(104));
		page.findViewById(R.id.right_btn).performClick();
		assertEquals("1", text(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(),
				R.id.popupwindow_like_tv));
		popup(page, "赞");
		assertEquals("取消赞！", toast());
		assertEquals(0, likes(104));
	}

	@Test
	public void theCommentsScreenPostsAndRefusesAnEmptyComment() {
		CommentActivity comments = start(CommentActivity.class, new Intent().putExtra("item_id", 103));
		// The first send, made without signing in, starts AuthActivity; after signIn an empty
		// field is refused.
		comments.findViewById(R.id.comment_send_btn).performClick();
		assertEquals("AuthActivity", nextStarted(comments));

		signIn();
		comments.findViewById(R.id.comment_send_btn).performClick();
		assertEquals("评价不能为空！", toast());
		((EditText) comments.findViewById(R.id.comment_edit)).setText("好吃 & 实惠");
		comments.findViewById(R.id.comment_send_btn).performClick();
		assertEquals("发表评论成功，请等待审核通过！", toast());
		assertEquals("", text(comments, R.id.comment_edit));
		assertEquals("好吃 & 实惠", JsonParser.parseComment(JsonParser.connServerForResult(
				CMS + "index.php?s=getReviews/getReviews&item_id=103")).get(0).getContent());
	}

	@Test
	public void theMapsLocationButtonLocatesThenReloadsTheMap() {
		Location here = new Location(LocationManager.GPS_PROVIDER);
		here.setLatitude(41.9);
		here.setLongitude(12.5);
		LocationManager locations = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		// Sets a last known GPS fix of 41.9, 12.5 for the map to read.
		shadowOf(locations).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
		MapActivity map = start(MapActivity.class, new Intent().putExtra("map_id", 101));
		WebView web = (WebView) map.findViewById(R.id.webView_map);
		assertEquals("https://maps.example/Public/maps.php?id=101", shadowOf(web).getLastLoadedUrl());
		// The first click turns location on and asks for a second click. After idle(),
		// MainActivity.Latitude holds the GPS value minus 0.006106, so 41.9 becomes 41.893894.
		map.findViewById(R.id.right_btn).performClick();
		assertEquals("定位已开启，请再一次点击定位按钮！", toast());
		idle();
		assertEquals(41.9 - 0.006106, MainActivity.Latitude, 1e-9);
		map.findViewById(R.id.right_btn).performClick();
		// The second click reloads the web view exactly once.
		assertEquals(1, shadowOf(web).getReloadInvocations());
	}
}
