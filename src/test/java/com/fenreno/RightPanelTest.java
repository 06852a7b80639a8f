package com.fenreno;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.fenreno.control.db.DBHelper;
import com.fenreno.control.entity.TipsInfo;
import com.fenreno.control.entity.TravelData;
import com.fenreno.ui.rightpanel.CollectedActivity;
import com.fenreno.ui.rightpanel.ContactActivity;
import com.fenreno.ui.rightpanel.SearchActivity;
import com.fenreno.ui.tips.TipsActivity;
import com.fenreno.xiehouit.R;

import org.junit.Test;

public class RightPanelTest extends AppTestCase {

	@Test
	public void searchFindsAKeywordInNamesAndRefusesAnEmptyOne() throws Exception {
		updateCity(R.id.roman_layout, R.id.roman_textview);
		SearchActivity search = start(SearchActivity.class);
		search.findViewById(R.id.search_button).performClick();
		assertEquals("关键字不能为空！", toast());
		((EditText) search.findViewById(R.id.travelinfo_search)).setText("博物");
		search.findViewById(R.id.search_button).performClick();
		ListView results = search.getListView();
		assertEquals(1, results.getCount());
		View row = row(results, 0);
		assertEquals("梵蒂冈博物馆", text(row, R.id.list_travel_title));
		waitForPicture((ImageView) row.findViewById(R.id.list_travel_image));
		results.performItemClick(row, 0, 0);
		Intent item = shadowOf(search).getNextStartedActivity();
		assertEquals("梵蒂冈博物馆", ((TravelData) item.getSerializableExtra("TravelData")).getName());
	}

	@Test
	public void favouritesOpenAndTheChosenOnesAreDeleted() {
		DBHelper db = DBHelper.getInstance(context);
		db.addCollectInfo(101, "斗兽场", "a", "1,2", "t", "http://cms.travelguide.example/Public/images/scenic.png", "古迹", "d", "s", "f");
		db.addCollectInfo(103, "罗马老街餐厅", "a", "1,2", "t", "http://cms.travelguide.example/Public/images/restaurant.png", "意大利菜", "d", "s", "f");
		CollectedActivity collected = start(CollectedActivity.class);
		ListView list = collected.getListView();
		assertEquals(2, list.getCount());
		list.performItemClick(row(list, 1), 1, 1);
		Intent item = shadowOf(collected).getNextStartedActivity();
		assertEquals("罗马老街餐厅", ((TravelData) item.getSerializableExtra("TravelData")).getName());

		list.getOnItemLongClickListener().onItemLongClick(list, row(list, 0), 0, 0);
		assertEquals(View.VISIBLE, collected.findViewById(R.id.title_menu).getVisibility());
		list.performItemClick(row(list, 0), 0, 0);
		assertEquals(R.drawable.list_red_single, shadowOf(row(list, 0).getBackground()).getCreatedFromResId());
		View recycled = list.getAdapter().getView(1, row(list, 0), list);
		assertEquals(R.drawable.collect_select, shadowOf(recycled.getBackground()).getCreatedFromResId());
		collected.findViewById(R.id.title_menu).findViewById(R.id.right_btn).performClick();
		assertEquals(1, list.getCount());
		assertEquals("罗马老街餐厅", db.readCollectionInfo().get(0).getName());
		assertEquals(View.GONE, collected.findViewById(R.id.title_menu).getVisibility());
	}

	@Test
	public void theContactPageShowsTheServersText() throws Exception {
		ContactActivity contact = start(ContactActivity.class);
		assertTrue(text(contact, R.id.contact_textView).contains("邂逅意大利编辑部"));
		waitForPicture((ImageView) contact.findViewById(R.id.contact_image));
	}

	@Test
	public void aTipIsFetchedOnceThenReadFromTheDevice() {
		Intent intent = new Intent().putExtra("category_id", 17).putExtra("title", "货币兑换");
		TipsActivity tip = start(TipsActivity.class, intent);
		assertEquals("货币兑换", text(tip, R.id.title_text));
		assertTrue(text(tip, R.id.textview_content).contains("欧元"));
		TipsInfo stored = DBHelper.getInstance(tip).readTipsInfo(17);
		assertEquals("货币兑换", stored.getTitle());

		offline();
		tip = start(TipsActivity.class, intent);
		assertTrue(text(tip, R.id.textview_content).contains("欧元"));
		start(TipsActivity.class, new Intent().putExtra("category_id", 18));
		assertEquals("请开启网络加载数据！", toast());
	}
}
