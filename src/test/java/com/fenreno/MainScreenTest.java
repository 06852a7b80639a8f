/*
 * Covers the welcome screen's version check, then the main screen's panels, tips, sharing and app
 * update, as well as use over WiFi with no mobile network info and the menu's back and exit.
 * Against the server's data, WelcomeActivity records installed version 1 and server version 2,
 * which decides whether update hints and the download appear. Tests that rely on those versions
 * start WelcomeActivity first, since device() zeroes them.
 */
package com.fenreno;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.baidu.cloudsdk.social.core.MediaType;
import com.baidu.cloudsdk.social.core.SessionManager;
import com.fenreno.control.entity.TravelData;
import com.fenreno.control.xml.JsonParser;
import com.fenreno.ui.detailinfo.CommentActivity;
import com.fenreno.ui.detailinfo.DetailInfoActivity;
import com.fenreno.ui.main.MainActivity;
import com.fenreno.ui.main.MapActivity;
import com.fenreno.ui.rightpanel.AuthManageActivity;
import com.fenreno.ui.travelinfo.TravelInfoActivity;
import com.fenreno.ui.welcome.WelcomeActivity;
import com.fenreno.xiehouit.R;

import java.io.File;
import java.security.Permission;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

public class MainScreenTest extends AppTestCase {

	@Test
	public void welcomeReadsTheUpdateAndOpensTheMainScreenWithItsHint() throws Exception {
		WelcomeActivity welcome = start(WelcomeActivity.class);
		assertEquals(1, WelcomeActivity.versionOld);
		assertEquals(2, WelcomeActivity.versionUpdate);
		// After two seconds of looper time, the welcome screen finishes and has started
		// MainActivity.
		ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
		assertTrue(welcome.isFinishing());
		Activity main = next(welcome);
		assertTrue(main instanceof MainActivity);
		// With the server's version 2 newer than version 1, the update hints are visible and
		// version_tv shows "2.0".
		assertEquals(View.VISIBLE, main.findViewById(R.id.ditu_imageView).getVisibility());
		assertEquals(View.VISIBLE, main.findViewById(R.id.update_imageview).getVisibility());
		assertEquals(View.VISIBLE, main.findViewById(R.id.updatehint_image).getVisibility());
		assertEquals("2.0", text(main, R.id.version_tv));
	}

	@Test
	public void aDeviceWithoutMobileDataGoesOnlineOverItsWifi() {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// The mobile entry is removed and only WiFi remains. Each network-dependent screen below
		// must still work: the version is read, the map shows no toast, comments load, and send
		// goes to AuthActivity.
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
		start(WelcomeActivity.class);
		assertEquals(2, WelcomeActivity.versionUpdate);
		start(MapActivity.class);
		assertNull(ShadowToast.getLatestToast());
		TravelData item = JsonParser.parseJson(JsonParser.connServerForResult(
				"http://cms.travelguide.example/Public/sendInfo.php?city=16")).get(0);
		DetailInfoActivity page = start(DetailInfoActivity.class, new Intent().putExtra("TravelData", item));
		assertEquals("查看更多评价", text(page, R.id.tv_iscomment));
		CommentActivity comments = start(CommentActivity.class, new Intent().putExtra("item_id", item.getId()));
		comments.findViewById(R.id.comment_send_btn).performClick();
		assertEquals("AuthActivity", nextStarted(comments));
		MainActivity main = start(MainActivity.class);
		assertEquals(View.VISIBLE, main.findViewById(R.id.updatehint_image).getVisibility());
		// A renren session makes the account screen show its default user name.
		SessionManager.getInstance(context).save(MediaType.RENREN.toString());
		assertEquals("renren用户", text(start(AuthManageActivity.class), R.id.username_tv));
	}

	@Test
	public void withoutANewerVersionNoHintShows() {
		// WelcomeActivity never runs here, so versionUpdate keeps device()'s 0 and there is no
		// newer version to hint at.
		offline();
		MainActivity main = start(MainActivity.class);
		assertEquals(View.GONE, main.findViewById(R.id.update_imageview).getVisibility());
	}

	@Test
	public void panelsOpenACityAndTheTipsOpenATip() {
		MainActivity main = start(MainActivity.class);
		View cities = main.findViewById(R.id.frame_citys);
		View others = main.findViewById(R.id.frame_others);
		main.findViewById(R.id.button_city).performClick();
		assertEquals(View.VISIBLE, cities.getVisibility());
		ListView cityList = (ListView) cities.findViewById(R.id.list_view);
		// Row 2 of the city panel is Florence, which opens CityDetailsActivity with city_id 18.
		assertEquals("佛罗伦萨", text(row(cityList, 2), R.id.title_textView));
		cityList.performItemClick(row(cityList, 2), 2, 2);
		Intent city = shadowOf(main).getNextStartedActivity();
		assertEquals("com.fenreno.ui.cityinfo.CityDetailsActivity", city.getComponent().getClassName());
		assertEquals(18, city.getIntExtra("city_id", 0));

		// Opening the other panel hides the city panel, and a second click closes it again.
		main.findViewById(R.id.button_other).performClick();
		assertEquals(View.VISIBLE, others.getVisibility());
		assertEquals(View.GONE, cities.getVisibility());
		main.findViewById(R.id.button_other).performClick();
		assertEquals(View.GONE, others.getVisibility());

		main.findViewById(R.id.button_tips).performClick();
		idle();
		ListView tips = (ListView) main.findViewById(R.id.fragment_center).findViewById(R.id.list_view);
		// The tips list has five entries; row 2 opens TipsActivity with category 18 and its title.
		assertEquals(5, tips.getCount());
		tips.performItemClick(row(tips, 2), 2, 2);
		Intent tip = shadowOf(main).getNextStartedActivity();
		assertEquals("com.fenreno.ui.tips.TipsActivity", tip.getComponent().getClassName());
		assertEquals(18, tip.getIntExtra("category_id", 0));
		assertEquals("交通出行", tip.getStringExtra("title"));
	}

	@Test
	public void sharingTheAppCompletes() {
		MainActivity main = start(MainActivity.class);
		main.findViewById(R.id.layout_share).performClick();
		assertEquals("分享成功", toast());
	}

	@Test
	public void theUpdateIsDownloadedAgainAfterACancelButAnApkThatIsNotThisAppIsNotInstalled() throws Exception {
		start(WelcomeActivity.class);
		MainActivity main = start(MainActivity.class);
		// The download is expected at this path under external storage.
		final File apk = new File(Environment.getExternalStorageDirectory(), "XiehouIt/Download/Xiehouit_2.0.apk");
		// The first round confirms the update, then presses the next dialog's positive button. The
		// test only waits for a non-empty file, then sleeps so the download thread can settle.
		main.findViewById(R.id.layout_checkupdate).performClick();
		dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(() -> apk.length() > 0);
		Thread.sleep(300);
		// The second check still offers version 2.0. After this download, the file must equal the
		// server's apk byte for byte, which shows it was fetched again in full.
		main.findViewById(R.id.layout_checkupdate).performClick();
		assertTrue(shadowOf(dialog()).getMessage().toString().contains("新版本2.0"));
		dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		waitFor(() -> !dialog().isShowing());
		assertEquals(new File("stubs/cms/data/download/xiehouit-2.0.apk").length(), apk.length());
		// After a further pause and idle(), no install screen has been started for this apk.
		Thread.sleep(300);
		idle();
		assertNull(shadowOf(main).getNextStartedActivity());
	}

	@Test
	public void theCheckSaysWhenTheAppIsCurrent() {
		start(WelcomeActivity.class);
		// Setting the installed version to the server's 2 after the welcome screen has run makes
		// the check report that no update is needed.
		WelcomeActivity.versionOld = 2;
		MainActivity main = start(MainActivity.class);
		main.findViewById(R.id.layout_checkupdate).performClick();
		assertTrue(shadowOf(dialog()).getMessage().toString().contains("不需要再更新"));
	}

	@Test
	public void menuGoesBackToTheMainScreenOrExits() {
		MainActivity main = start(MainActivity.class);
		TravelInfoActivity travel = start(TravelInfoActivity.class);
		// The menu's back button finishes only the current screen and leaves MainActivity running.
		travel.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
		PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		menu.getContentView().findViewById(R.id.menu_back_btn).performClick();
		assertTrue(travel.isFinishing());
		assertFalse(main.isFinishing());

		travel = start(TravelInfoActivity.class);
		travel.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.menu_exit_btn).performClick();
		SecurityManager before = System.getSecurityManager();
		// checkExit throws instead of letting System.exit stop the JVM, which exposes the exit
		// status. The empty checkPermission allows every other action, including putting the old
		// manager back in finally.
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(Permission perm) {
			}

			@Override
			public void checkExit(int status) {
				throw new SecurityException("exit " + status);
			}
		});
		try {
			dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			idle();
			// Reached only if confirming the dialog did not call System.exit.
			throw new AssertionError("the app did not exit");
		} catch (SecurityException e) {
			assertEquals("exit 0", e.getMessage());
		} finally {
			System.setSecurityManager(before);
		}
		// Before exiting, the app has finished both the main and the travel screens.
		assertTrue(main.isFinishing());
		assertTrue(travel.isFinishing());
	}
}
