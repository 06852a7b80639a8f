/*
 * Tests DBHelper's queries and JsonParser's parsing directly, with no screens involved, each test
 * starting from the fresh helper that AppTestCase.device sets up. The DBHelper rules covered are
 * hiding by status, exact type filtering, substring search across cities, deletion of a city's
 * rows, deletion of favourites by name, likes updating only an existing row, and reading the
 * latest profile. JsonParser's tolerance of wrapped, empty and partly bad answers is also covered,
 * along with SaveXml's two outputs.
 */
package com.fenreno;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.graphics.Bitmap;

import com.fenreno.control.db.DBHelper;
import com.fenreno.control.entity.TravelData;
import com.fenreno.control.xml.JsonParser;
import com.fenreno.control.xml.SaveXml;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

import org.junit.Test;

/** The rules of the app's local store and of its reading of the CMS's answers. */
public class DataTest extends AppTestCase {

	private DBHelper db() {
		return DBHelper.getInstance(context);
	}

	/**
	 * Only the id, category, city, name, type and status arguments are set; every other column is
	 * an empty string.
	 */
	private void item(int id, int category, int city, String name, String type, int status) {
		db().add(id, category, city, name, "", "", "", "", "", type, "", "", "", status);
	}

	@Test
	public void listsShowOnlyShownItemsWhileTheFilterMatchesTheTypeExactly() {
		item(1, 45, 16, "斗兽场", "古迹", 1);
		item(2, 45, 16, "草稿", "古迹", 0);
		item(3, 45, 16, "古迹博物馆", "博物馆", 1);
		item(4, 46, 16, "餐厅", "古迹", 1);
		assertEquals(2, db().readInfo(45, 16).size());
		assertEquals(2, db().readFiltInfo(45, 16, "古迹").size());
		assertEquals(0, db().readFiltInfo(45, 16, "古").size());
	}

	@Test
	public void searchMatchesAnywhereInTheName() {
		item(1, 45, 16, "梵蒂冈博物馆", "博物馆", 1);
		item(2, 45, 17, "博物馆之夜", "博物馆", 1);
		item(3, 45, 16, "斗兽场", "古迹", 1);
		// "博物" matches rows in both city 16 and city 17, so search is not limited to one city; "兽"
		// matches a character in the middle of a name.
		assertEquals(2, db().readKeyWords("博物").size());
		assertEquals(1, db().readKeyWords("兽").size());
	}

	@Test
	public void aCitysDeletionTakesItsItemsImagesAndItsCategorysRoutes() {
		item(1, 45, 16, "斗兽场", "古迹", 1);
		item(2, 45, 17, "米兰大教堂", "教堂", 1);
		db().addCityImagesInfo(16, "a");
		db().addCityImagesInfo(17, "b");
		db().addRouteInfo(27, "罗马一日游", "", "");
		db().addRouteInfo(28, "米兰一日游", "", "");
		// Takes the city id and the route category as strings. Only city 16's items and images and
		// route category 27 are removed; city 17 and route 28 stay.
		db().deleteCityInfo("16", "27");
		assertEquals(0, db().readCityInfo(16).size());
		assertEquals(1, db().readCityInfo(17).size());
		assertEquals(0, db().readCityImagesInfo("16").size());
		assertEquals(1, db().readCityImagesInfo("17").size());
		assertEquals(0, db().readRouteInfo(27).size());
		assertEquals(1, db().readRouteInfo(28).size());
	}

	@Test
	public void favouritesAreDeletedByName() {
		db().addCollectInfo(1, "斗兽场", "", "", "", "", "", "", "", "");
		db().addCollectInfo(2, "斗兽场", "", "", "", "", "", "", "", "");
		db().addCollectInfo(3, "万神殿", "", "", "", "", "", "", "", "");
		// Both rows named "斗兽场" go, even with different ids, leaving only id 3.
		db().deleteCollectedInfo("斗兽场");
		ArrayList<TravelData> left = db().readCollectionInfo();
		assertEquals(1, left.size());
		assertEquals(3, left.get(0).getId());
	}

	@Test
	public void aLikeIsUpdatedOnlyOnceItHasARow() {
		// Updating a like that has no row creates nothing, so the read still returns null until
		// addLikeInfo has run.
		assertNull(db().readLikeInfo(5));
		db().updateLikeInfo(5, 1);
		assertNull(db().readLikeInfo(5));
		db().addLikeInfo(5, 1);
		db().updateLikeInfo(5, 0);
		assertEquals(0, db().readLikeInfo(5).getIslike());
	}

	@Test
	public void theLatestProfileIsReadAndBeforeTheFirstThereIsNone() {
		// Before any profile exists, readUserInfo returns an object whose name is null, not null
		// itself.
		assertNull(db().readUserInfo().getName());
		Bitmap header = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
		db().addUserInfo(1, "旧", 0, header);
		db().addUserInfo(2, "新", 1, header);
		assertEquals("新", db().readUserInfo().getName());
		assertEquals(2, db().readUserInfo().getUserId());
		// A null header bitmap is accepted, and it reads back as null.
		db().addUserInfo(3, "无头像", 0, null);
		assertEquals("无头像", db().readUserInfo().getName());
		assertNull(db().readUserInfo().getHeader());
	}

	@Test
	public void answersAreReadBetweenTheOutermostBraces() {
		// Text outside the outer braces, such as the p tags here or the x and y further down, is
		// ignored. An empty value array gives a count of 0, empty reviews give null, and an empty
		// answer gives an empty list, version 0 or null.
		assertEquals(3, JsonParser.parseLikeCount("<p>{\"value\":{\"num\":3}}</p>"));
		assertEquals(0, JsonParser.parseLikeCount("{\"value\":[]}"));
		assertNull(JsonParser.parseComment("{\"reviews\":[]}"));
		assertEquals(0, JsonParser.parseJson("").size());
		assertEquals(0, JsonParser.parseUpdate("").getVersion());
		assertNull(JsonParser.parseComment(""));
		assertEquals("a.png", JsonParser.parseCityImages("x{\"images\":[{\"image\":\"a.png\"}]}y").get(0));
	}

	@Test
	public void itemsReadBeforeABadOneAreKept() {
		String good = "{\"id\":1,\"category_id\":45,\"city_id\":16,\"name\":\"斗兽场\",\"address\":\"\",\"point\":\"\","
				+ "\"telephone\":\"\",\"image\":\"\",\"type\":\"古迹\",\"description\":\"\",\"service\":\"\","
				+ "\"feature\":\"\",\"website\":\"\",\"status\":1}";
		// The second object has only an id, so parsing stops there. The third object, though
		// valid, is dropped, and only the first comes back.
		ArrayList<TravelData> items = JsonParser.parseJson("{\"value\":[" + good + ",{\"id\":2}," + good + "]}");
		assertEquals(1, items.size());
		assertEquals(16, items.get(0).getCity_id());
	}

	@Test
	public void saveXmlWritesItsStringAndAPrivateFile() throws Exception {
		SaveXml saveXml = new SaveXml();
		// With nothing added, the XML string is an empty graphics element.
		assertEquals("<graphics />", saveXml.WriteXmlStr());
		// The file goes to the app's private storage and is read back as UTF-8 through
		// openFileInput.
		saveXml.WriteFileData("note.txt", "邂逅", context);
		try (InputStream in = context.openFileInput("note.txt")) {
			assertEquals("邂逅", new String(in.readAllBytes(), StandardCharsets.UTF_8));
		}
	}
}
