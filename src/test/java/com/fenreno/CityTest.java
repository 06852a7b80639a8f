/*
 * Checks the city screens using data fetched from the local server through updateCity. The city
 * ids used are 16 with the roman layout, 17 with milan, 18 with florence and 19 with venice. The
 * tests cover a city with no stored data offering a download, an updated city's slides, brief,
 * introduction and routes, the category tabs and the type filter, clean-up when screens are
 * destroyed, and the update screen's rules on repeat or concurrent updates.
 */
package com.fenreno;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.ImageView;
import android.widget.ListView;

import com.fenreno.control.db.DBHelper;
import com.fenreno.control.entity.TravelData;
import com.fenreno.ui.cityinfo.CityDetailsActivity;
import com.fenreno.ui.cityinfo.CityTextActivity;
import com.fenreno.ui.cityinfo.RouteActivity;
import com.fenreno.ui.cityinfo.RouteDetailActivity;
import com.fenreno.ui.main.MainActivity;
import com.fenreno.ui.rightpanel.UpdateActivity;
import com.fenreno.ui.travelinfo.TravelInfoActivity;
import com.fenreno.ui.travelinfo.scenicinfo.ScenicFragment;
import com.fenreno.xiehouit.R;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

public class CityTest extends AppTestCase {

	private CityDetailsActivity city(int cityId) {
		return start(CityDetailsActivity.class, new Intent().putExtra("city_id", cityId));
	}

	@Test
	public void aCityWithoutDataOffersTheDownload() throws Exception {
		// City 17 is never updated in this test, so it has no stored data and the screen shows the
		// download dialog straight away.
		CityDetailsActivity city = city(17);
		assertEquals("米兰", text(city, R.id.title_text));
		// The click handler starts the update screen through the main looper, so idle() must run
		// before the started intent is checked.
		dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals("UpdateActivity", nextStarted(city));
	}

	@Test
	public void anUpdatedCityShowsItsPicturesBriefAndIntroduction() throws Exception {
		updateCity(R.id.roman_layout, R.id.roman_textview);
		CityDetailsActivity city = city(16);
		// With data stored, no dialog appears.
		assertEquals(null, dialog());
		assertEquals("罗马永恒之城，古罗马文明的中心。", text(city, R.id.summary_tv));
		assertEquals(3, ((ViewPager) city.findViewById(R.id.viewpager)).getAdapter().getCount());
		city.findViewById(R.id.linearlayout_summary).performClick();
		Activity intro = next(city);
		assertTrue(intro instanceof CityTextActivity);
		assertTrue(text(intro, R.id.cityinformation_tv).contains("城市中保存着大量历史建筑"));
	}

	@Test
	public void eachCityListsItsOwnRoutesAndARouteOpensWithItsPicture() throws Exception {
		updateCity(R.id.florence_layout, R.id.florence_textview);
		updateCity(R.id.venice_layout, R.id.venice_textview);
		// Both cities are checked in one loop, each expecting exactly two routes and titles that
		// begin with its own name, which shows that routes are not shared between cities.
		for (int cityId : new int[] { 18, 19 }) {
			CityDetailsActivity city = city(cityId);
			city.findViewById(R.id.linearlayout_route).performClick();
			RouteActivity routes = (RouteActivity) next(city);
			ListView list = (ListView) routes.findViewById(R.id.listView_route);
			assertEquals(2, list.getCount());
			String name = cityId == 18 ? "佛罗伦萨" : "威尼斯";
			assertTrue(text(row(list, 0), R.id.title_textView).startsWith(name));
			list.performItemClick(row(list, 1), 1, 1);
			final RouteDetailActivity route = (RouteDetailActivity) next(routes);
			assertTrue(text(route, R.id.textview_title).startsWith(name));
			assertTrue(text(route, R.id.textview_content).contains("经典线路"));
			// The route picture loads asynchronously, so this waits for a real bitmap, for up to
			// 30 seconds.
			waitForPicture((ImageView) route.findViewById(R.id.detailinfo_image));
		}
	}

	@Test
	public void theTabsShowEachCategoryAndTheFilterNarrowsByType() throws Exception {
		updateCity(R.id.roman_layout, R.id.roman_textview);
		CityDetailsActivity city = city(16);
		city.findViewById(R.id.linearlayout_scenic).performClick();
		TravelInfoActivity travel = (TravelInfoActivity) next(city);
		// The scenic list is read through ScenicFragment's static listView; city 16 has two scenic
		// items.
		assertEquals(2, ScenicFragment.listView.getCount());
		assertEquals(R.drawable.btn_scenic_select, drawable(travel, R.id.image_scenic));

		travel.findViewById(R.id.image_hotel).performClick();
		idle();
		// currIndex 2 is the hotel tab. Its button shows the selected drawable while the scenic
		// button goes back to its plain one.
		assertEquals(2, travel.currIndex);
		assertEquals(R.drawable.btn_hotel_select, drawable(travel, R.id.image_hotel));
		assertEquals(R.drawable.btn_scenic, drawable(travel, R.id.image_scenic));
		assertNotNull(travel.findViewById(R.id.cursor_line).getAnimation());
		// The filter acts on the scenic list, so the scenic tab is selected again first.
		travel.findViewById(R.id.image_scenic).performClick();
		idle();

		// Index 2 picks the dialog's third entry and leaves one item. Index -1 confirms with no
		// entry picked, which restores both items.
		filter(travel, 2);
		assertEquals(1, ScenicFragment.listView.getCount());
		assertEquals("梵蒂冈博物馆", ((TravelData) ScenicFragment.listView.getItemAtPosition(0)).getName());
		filter(travel, -1);
		assertEquals(2, ScenicFragment.listView.getCount());

		// Row 1 is the Vatican museum, and the detail intent carries it as the serialized
		// TravelData extra.
		row(ScenicFragment.listView, 1).performClick();
		Intent item = shadowOf(travel).getNextStartedActivity();
		assertEquals("梵蒂冈博物馆", ((TravelData) item.getSerializableExtra("TravelData")).getName());
	}

	@Test
	public void aLeftScreenIsReleasedAndACitysPicturesStopTurning() throws Exception {
		updateCity(R.id.roman_layout, R.id.roman_textview);
		Intent intent = new Intent(context, CityDetailsActivity.class).putExtra("city_id", 16);
		// The controller is kept so that pause, stop and destroy can be driven by hand.
		ActivityController<CityDetailsActivity> city = Robolectric.buildActivity(CityDetailsActivity.class, intent).setup();
		ViewPager pictures = (ViewPager) city.get().findViewById(R.id.viewpager);
		// Three seconds of looper time move the pager from slide 0 to slide 1. After destroy,
		// three more seconds leave it on slide 1, so the turning has stopped.
		ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
		assertEquals(1, pictures.getCurrentItem());
		city.pause().stop().destroy();
		ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
		assertEquals(1, pictures.getCurrentItem());
		// The same intent, still carrying city_id 16, is reused to open TravelInfoActivity.
		intent.setClass(context, TravelInfoActivity.class);
		ActivityController<TravelInfoActivity> travel = Robolectric.buildActivity(TravelInfoActivity.class, intent).setup();
		travel.pause().stop().destroy();
		for (Activity left : new Activity[] { city.get(), travel.get() }) {
			assertFalse(MainActivity.backActivityList.contains(left));
			assertFalse(MainActivity.exitActivityList.contains(left));
		}
	}

	/**
	 * Returns the resource id the drawable was created from, or -1 if it was not built from a
	 * resource.
	 */
	private static int drawable(Activity activity, int id) {
		return shadowOf(((ImageView) activity.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	private static void filter(TravelInfoActivity travel, int type) {
		travel.findViewById(R.id.right_btn).performClick();
		ListView types = dialog().getListView();
		if (type >= 0) {
			// getView builds a fresh row for the entry, because performItemClick needs a view to
			// pass to the list's listener.
			types.performItemClick(types.getAdapter().getView(type, null, types), type, type);
		}
		// The positive button applies the selection, and idle() lets the list refresh before the
		// caller counts it.
		dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
	}

	@Test
	public void anUpdateRunsOnlyWhenTheServerHasMoreAndOneCityAtATime() throws Exception {
		// After a full update of city 16, a second click finds nothing new and leaves the 9 stored
		// items untouched.
		updateCity(R.id.roman_layout, R.id.roman_textview);
		UpdateActivity update = start(UpdateActivity.class);
		update.findViewById(R.id.roman_layout).performClick();
		assertEquals("没有数据更新！", toast());
		assertEquals("点击更新", text(update, R.id.roman_textview));
		assertEquals(9, DBHelper.getInstance(update).readCityInfo(16).size());

		// While milan is downloading, a second click on it and a click on venice are both refused
		// with the same toast, and venice keeps its idle label.
		update.findViewById(R.id.milan_layout).performClick();
		assertEquals("正在更新中...", text(update, R.id.milan_textview));
		update.findViewById(R.id.milan_layout).performClick();
		assertEquals("有数据正在下载中，请等待！", toast());
		// Clearing the toasts makes the next check prove that the venice click showed its own
		// toast.
		ShadowToast.reset();
		update.findViewById(R.id.venice_layout).performClick();
		assertEquals("有数据正在下载中，请等待！", toast());
		assertEquals("点击更新", text(update, R.id.venice_textview));
		// Waits for milan to finish, so that no download is still running when the next test
		// starts.
		waitFor(() -> text(update, R.id.milan_textview).equals("数据更新完毕"));
	}
}
