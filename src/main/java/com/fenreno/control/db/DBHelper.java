/*
 * Keeps the app's local SQLite store behind one shared helper, with nine tables: places, saved
 * places, comments, route entries, tips, city summaries, city image references, like flags and a
 * user profile. Eight tables are made when the database is first created, and the profile table is
 * made on the first profile write. Each public method gets a connection from the helper, runs its
 * parameterised statements or query, copies cursor rows into entity objects and closes the
 * connection at the end. The next call reopens it. No table has keys or constraints, so duplicates
 * are possible, and reads pick the first row, the last row or all rows depending on the method.
 */
package com.fenreno.control.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import com.fenreno.control.entity.CityBriefInfo;
import com.fenreno.control.entity.CommentInfo;
import com.fenreno.control.entity.LikeInfo;
import com.fenreno.control.entity.TipsInfo;
import com.fenreno.control.entity.TravelData;
import com.fenreno.control.entity.UserInfo;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;

public class DBHelper extends SQLiteOpenHelper {
	private static final String DATABASE_NAME = "xiehouit.db";
	private static final String basepath = Environment
			.getExternalStorageDirectory().toString() + "/XiehouIt/DataBase/";// 数据导出的路径
	/**
	 * Raising this number makes the framework call onUpgrade the next time an existing database
	 * file is opened.
	 */
	private static final int DATABASE_VERSION = 1;
	private static final String TABLE_ITEM = "item";
	private static final String TABLE_COLLECTION_ITEM = "collection_item";
	private static final String TABLE_COMMENT = "comment_item";
	private static final String TABLE_USERINFO = "userinfo";
	private static final String TABLE_ROUTEINFO = "routeinfo";
	private static final String TABLE_CITYBRIEF = "citybrief";
	private static final String TABLE_CITYIMAGES = "cityimages";
	private static final String TABLE_LIKEINFO = "likeinfo";
	private static final String TABLE_TIPSINFO = "tipsinfo";
	/**
	 * Set only in onCreate; every data method declares its own local db, which hides this field.
	 */
	private SQLiteDatabase db;
	/**
	 * Cached by getInstance so callers share one helper and one underlying database file.
	 */
	private static DBHelper mdbHelper;

	/**
	 * Column names for the item table. Several are reused for same-named columns in other tables:
	 * category_id in routeinfo and tipsinfo, city_id in citybrief and cityimages, image in both
	 * entry tables, description in citybrief.
	 */
	public static final String ITEM_ID = "id";
	public static final String ITEM_CATEGORY_ID = "category_id";
	public static final String ITEM_CITY_ID = "city_id";
	public static final String ITEM_NAME = "name";
	public static final String ITEM_ADDRESS = "address";
	public static final String ITEM_WEBSITE = "website";
	public static final String ITEM_POINT = "point";
	public static final String ITEM_TELEPHONE = "telephone";
	public static final String ITEM_IMAGE = "image";
	public static final String ITEM_TYPE = "type";
	public static final String ITEM_DESCRIPTION = "description";
	public static final String ITEM_SERVICE = "service";
	public static final String ITEM_FEATURE = "feature";
	public static final String ITEM_STATUS = "status";

	/**
	 * itemid ties each comment to the id of the item it belongs to; readCommentInfo and
	 * deleteCommentInfo match on it.
	 */
	public static final String COMMENT_ID = "itemid";
	public static final String COMMENT_NAME = "username";
	public static final String COMMENT_CONTENT = "content";
	public static final String COMMENT_DATE = "date";

	/**
	 * Both pairs resolve to the plain names "id" and "name". readUserInfo uses the CITY_ pair to
	 * read the userinfo columns of the same names.
	 */
	public static final String CATEGORY_ID = "id";
	public static final String CATEGORY_NAME = "name";

	public static final String CITY_ID = "id";
	public static final String CITY_NAME = "name";

	/**
	 * The cursor factory is null, so default cursors are used; the file is only opened or created
	 * on the first getReadableDatabase or getWritableDatabase call.
	 */
	public DBHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	/**
	 * The first call creates and caches the helper with its context; later calls return the cached
	 * helper and ignore their argument.
	 */
	public static DBHelper getInstance(Context context) {
		if (mdbHelper == null) {
			mdbHelper = new DBHelper(context);
		}
		return mdbHelper;
	}

	/**
	 * Called by the framework inside the first open when the database file does not exist yet.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		this.db = db;
		createTable(db);
	}

	/**
	 * Only the item table is dropped. onCreate then uses CREATE TABLE IF NOT EXISTS, so the other
	 * seven tables and userinfo keep their schema and rows, and only item comes back empty.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		String drop_table_sql = "DROP TABLE IF EXISTS " + TABLE_ITEM;
		db.execSQL(drop_table_sql);
		onCreate(db);
	}

	/**
	 * SQLite applies type affinity and does not enforce declared lengths, so varchar(20) or
	 * integer(4) columns accept longer values. With no primary keys, every insert adds a row even
	 * when the same id is already stored.
	 */
	private void createTable(SQLiteDatabase db) {
		String createTable_sql = "CREATE TABLE IF NOT EXISTS " + TABLE_ITEM
				+ "(id integer(4),category_id integer(4),city_id integer(4),name varchar(20), address text, website text,"
				+ "point text, telephone varchar(20),image text,"
				+ "type varchar(20),description text,service text,feature text,status integer(4))";
		db.execSQL(createTable_sql);
		
		createTable_sql = "CREATE TABLE IF NOT EXISTS " + TABLE_COLLECTION_ITEM
				+ "(id integer(4),name varchar(20), address text,"
				+ "point text, telephone varchar(20),image text,"
				+ "type varchar(20),description text,service text,feature text)";
		db.execSQL(createTable_sql);

		createTable_sql = "CREATE TABLE IF NOT EXISTS " + TABLE_COMMENT
				+ "(itemid integer(4),username varchar(30), content text,"
				+ "date varchar(30))";
		db.execSQL(createTable_sql);
		
		createTable_sql = "CREATE TABLE IF NOT EXISTS " + TABLE_ROUTEINFO
				+ "(category_id integer(4), title text, image text, content text)";
		db.execSQL(createTable_sql);
		
		createTable_sql = "CREATE TABLE IF NOT EXISTS " + TABLE_CITYBRIEF
				+ "(city_id integer(4), brief text, description text)";
		db.execSQL(createTable_sql);
		
		createTable_sql = "CREATE TABLE IF NOT EXISTS " + TABLE_CITYIMAGES
				+ "(city_id integer(4), images text)";
		db.execSQL(createTable_sql);
		
		createTable_sql = "CREATE TABLE IF NOT EXISTS " + TABLE_LIKEINFO
				+ "(item_id integer(4), islike integer(4))";
		db.execSQL(createTable_sql);
		
		createTable_sql = "CREATE TABLE IF NOT EXISTS " + TABLE_TIPSINFO
				+ "(category_id integer(4), title text, image text, content text)";
		db.execSQL(createTable_sql);
	}

	//向表item添加数据
	public synchronized void add(int id, int category_id, int city_id, String name, String address, String website,
			String point, String telephone, String image, String type,
			String description, String service, String feature,int status) {
		// Values bind positionally to the column list, in the same order. A row is only returned
		// by readInfo if status is 1; other status values are still seen by readAllInfo,
		// readCityInfo, readFiltInfo and readKeyWords.
		SQLiteDatabase db = this.getWritableDatabase();
		db.execSQL("insert into " + TABLE_ITEM + "(id,category_id,city_id,name,address,website,point," +
				"telephone,image,type,description,service,feature,status) values" +
				"(?,?,?,?,?,?,?,?,?,?,?,?,?,?)",
				new Object[] { id,category_id, city_id,name, address, website, point, telephone,
						image, type, description, service, feature,status});
		// Closing here is why each call fetches a fresh handle; the next getWritableDatabase
		// reopens the file.
		db.close();
	}
	
	//向表collection_item添加数据
	public void addCollectInfo(int id, String name, String address, String point, String telephone,
			String image, String type, String description, String service, String feature) {
		// A saved place keeps only the display fields of an item; category_id, city_id, website
		// and status are not stored, so readCollectionInfo cannot return them.
		SQLiteDatabase db = this.getWritableDatabase();
		db.execSQL("insert into " + TABLE_COLLECTION_ITEM + "(id,name,address,point," +
				"telephone,image,type,description,service,feature) values" +
				"(?,?,?,?,?,?,?,?,?,?)",
				new Object[] { id, name, address, point, telephone,
						image, type, description, service, feature});
		if (db.isOpen()) {
			db.close();
		}
	}
	
	//向表comment_item添加数据
	public void addCommentInfo(int id, String username, String content, String date) {
		// Comments are append-only here; the only removal is deleteCommentInfo, which clears all
		// comments of one item at once.
		SQLiteDatabase db = this.getWritableDatabase();
		db.execSQL("insert into " + TABLE_COMMENT + "(itemid,username,content,date) values" +
				"(?,?,?,?)",
				new Object[] { id, username, content, date });
		if (db.isOpen()) {
			db.close();
		}
	}
	
	//向表likeinfo添加数据
	public void addLikeInfo(int item_id, int islike) {
		// Adds a new row even when the item already has one. updateLikeInfo changes existing rows,
		// and readLikeInfo reports the last row it reads.
		SQLiteDatabase db = this.getWritableDatabase();
		db.execSQL("insert into " + TABLE_LIKEINFO + "(item_id,islike) values" +
				"(?,?)",
				new Object[] { item_id, islike });
		if (db.isOpen()) {
			db.close();
		}
	}
	
	//向表tipsinfo添加数据
	public void addTipsInfo(int category_id,String title,String image, String content) {
		SQLiteDatabase db = this.getWritableDatabase();
		db.execSQL("insert into " + TABLE_TIPSINFO + "(category_id,title,image,content) values" +
				"(?,?,?,?)",
				new Object[] { category_id,title,image, content });
		if (db.isOpen()) {
			db.close();
		}
	}
	
	//从表tipsinfo中获取数据
	public TipsInfo readTipsInfo(int category_id) {
		// Only the first matching row is used. With no match the returned TipsInfo is a fresh
		// object whose fields were never set, not null.
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = db.rawQuery("select * from " + TABLE_TIPSINFO
				+ " where " + ITEM_CATEGORY_ID + " = ?",
				new String[] { String.valueOf(category_id) });
		TipsInfo info = new TipsInfo();
		if( cursor.moveToFirst()) {
			info.setTitle(cursor.getString(cursor.getColumnIndex("title")));
			info.setImage(cursor.getString(cursor.getColumnIndex(ITEM_IMAGE)));
			info.setContent(cursor.getString(cursor.getColumnIndex("content")));
		}
		if (!cursor.isClosed()) {
			cursor.close();
		}
		if (db.isOpen()) {
			db.close();
		}
		return info;
	}
	
	//向表routeinfo添加数据
	public synchronized void addRouteInfo(int category_id, String title,String image, String content) {
		// routeinfo has the same four columns as tipsinfo. Unlike tips, readRouteInfo returns
		// every row of a category.
		SQLiteDatabase db = this.getWritableDatabase();
		db.execSQL("insert into " + TABLE_ROUTEINFO + "(category_id,title,image,content) values" +
				"(?,?,?,?)",
				new Object[] { category_id,title,image, content });
		if (db.isOpen()) {
			db.close();
		}
	}
	
	//从表routeinfo中获取数据
	public synchronized ArrayList<TipsInfo> readRouteInfo(int category_id) {
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = db.rawQuery("select * from " + TABLE_ROUTEINFO
				+ " where " + ITEM_CATEGORY_ID + " = ?",
				new String[] { String.valueOf(category_id) });
		ArrayList<TipsInfo> list = new ArrayList<TipsInfo>();
		// On an empty result moveToFirst leaves the cursor after the last row, so the loop below
		// is skipped and an empty list is returned.
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			TipsInfo info = new TipsInfo();
			info.setTitle(cursor.getString(cursor.getColumnIndex("title")));
			info.setImage(cursor.getString(cursor.getColumnIndex(ITEM_IMAGE)));
			info.setContent(cursor.getString(cursor.getColumnIndex("content")));
			list.add(info);
			cursor.moveToNext();
		}
		if (!cursor.isClosed()) {
			cursor.close();
		}
		if (db.isOpen()) {
			db.close();
		}
		return list;
	}
	
	//向表citybrief添加数据
	public synchronized void addCityBriefInfo(int city_id,String brief, String description) {
		SQLiteDatabase db = this.getWritableDatabase();
		db.execSQL("insert into " + TABLE_CITYBRIEF + "(city_id,brief,description) values" +
				"(?,?,?)",
				new Object[] { city_id,brief,description });
		if (db.isOpen()) {
			db.close();
		}
	}
	
	//从表citybrief中获取数据
	public CityBriefInfo readCityBriefInfo(int city_id) {
		// Reads the first matching row only. With no match the caller gets an empty CityBriefInfo
		// whose brief and description were never set.
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = db.rawQuery("select * from " + TABLE_CITYBRIEF
				+ " where " + ITEM_CITY_ID + " = ?",
				new String[] { String.valueOf(city_id) });
		CityBriefInfo info = new CityBriefInfo();
		if(cursor.moveToFirst()) {
			info.setBrief(cursor.getString(cursor.getColumnIndex("brief")));
			info.setDescription(cursor.getString(cursor.getColumnIndex(ITEM_DESCRIPTION)));
		}
		
		if (!cursor.isClosed()) {
			cursor.close();
		}
		if (db.isOpen()) {
			db.close();
		}
		return info;
	}
	
	//向表cityimages添加数据
	public synchronized void addCityImagesInfo(int city_id,String images) {
		SQLiteDatabase db = this.getWritableDatabase();
		db.execSQL("insert into " + TABLE_CITYIMAGES + "(city_id,images) values" +
				"(?,?)",
				new Object[] { city_id,images });
		if (db.isOpen()) {
			db.close();
		}
	}
	
	//从表cityimages中获取数据
	public ArrayList<String> readCityImagesInfo(String city_id) {
		// city_id arrives as a String and is bound as is. Each matching row's images text becomes
		// one list entry, in cursor order; no match gives an empty list.
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = db.rawQuery("select * from " + TABLE_CITYIMAGES
				+ " where " + ITEM_CITY_ID + " = ?",
				new String[] {city_id});
		ArrayList<String> list = new ArrayList<String>();
		if(cursor.moveToFirst()){
			while(!cursor.isAfterLast()) {
				list.add(cursor.getString(cursor.getColumnIndex("images")));
				cursor.moveToNext();
			}
		}
		if (!cursor.isClosed()) {
			cursor.close();
		}
		if (db.isOpen()) {
			db.close();
		}
		return list;
	}
	
	//从表likeinfo中获取数据
	public LikeInfo readLikeInfo(int item_id) {
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = db.rawQuery("select * from " + TABLE_LIKEINFO
				+ " where item_id = ?",
				new String[] { String.valueOf(item_id) });
		// With no row the cursor is already past the end, the loop never runs and null is
		// returned, so callers must check for null.
		cursor.moveToFirst();
		LikeInfo info = null;
		while (!cursor.isAfterLast()) {
			info = new LikeInfo();
			// Index 1 relies on select * returning item_id then islike, the order of the CREATE
			// TABLE. When several rows match, each pass overwrites info, so the last row's flag
			// wins.
			info.setIslike(cursor.getInt(1));
			cursor.moveToNext();
		}
		if (!cursor.isClosed()) {
			cursor.close();
		}
		if (db.isOpen()) {
			db.close();
		}
		return info;
	}
	
	//更新likeinfo表
	public void updateLikeInfo(int item_id, int islike) {
		SQLiteDatabase db = this.getWritableDatabase();
		// Changes every row of that item. When the item has no row yet, nothing is changed and no
		// row is inserted, so addLikeInfo must come first.
		db.execSQL("update " + TABLE_LIKEINFO + " set islike=? where item_id=?",
				new Object[] {islike,item_id});
		
		if (db.isOpen()) {
			db.close();
		}
	}
	//表userinfo中添加数据
	public void addUserInfo(int id, String name, int sex, Bitmap header) {
		// userinfo is not part of createTable, so this write is what creates it; readUserInfo has
		// to cope with it being absent.
		SQLiteDatabase db = this.getWritableDatabase();
		//创建table
		String createTable_sql = "CREATE TABLE IF NOT EXISTS " + TABLE_USERINFO
				+ "(id integer(4), name varchar(30), "
				+ "sex integer(4), header blob)";
		db.execSQL(createTable_sql);
		//用户头像数据转换
		ByteArrayOutputStream os = new ByteArrayOutputStream();
		// A header that could not be loaded is stored as an empty blob, which readUserInfo reads
		// back as no header.
		if (header != null) {
			// JPEG at quality 100 still loses any transparency in the bitmap, so the header read
			// back is opaque.
			header.compress(Bitmap.CompressFormat.JPEG, 100, os);
		}
		// With a null header nothing was written to the stream, so this is a zero-length array.
		byte[] blob = os.toByteArray();
		//插入数据
		db.execSQL("insert into " + TABLE_USERINFO + "(id,name,sex,header) values" +
				"(?,?,?,?)",
				new Object[] { id, name, sex, blob });
		if (db.isOpen()) {
			db.close();
		}
	}
	
	//从表userinfo中获取数据
	public UserInfo readUserInfo() {
		SQLiteDatabase db = this.getReadableDatabase();
		UserInfo info = new UserInfo();
		Cursor cursor;
		try {
			cursor = db.query(TABLE_USERINFO, null, null, null, null, null,
					null);
		} catch (SQLiteException e) {
			// addUserInfo creates the table, so before the first profile there is none to read.
			db.close();
			return info;
		}
		// moveToLast picks the newest inserted row. Repeated addUserInfo calls add rows and never
		// replace them, so the latest profile wins. With no row, info stays empty.
		if (cursor.moveToLast()) {
			// CITY_ID and CITY_NAME resolve to "id" and "name", the first two userinfo columns.
			info.setUserId(cursor.getInt(cursor.getColumnIndex(CITY_ID)));
			info.setName(cursor.getString(cursor
					.getColumnIndex(CITY_NAME)));
			info.setSex(cursor.getInt(cursor.getColumnIndex("sex")));
			//转换二进制数据为图片
			byte[] blob = cursor.getBlob(3);
			if(blob.length>0) {
				// decodeByteArray returns null for bytes it cannot decode, in which case the
				// header is set to null.
				Bitmap bitmap = BitmapFactory.decodeByteArray(blob, 0, blob.length);
				info.setHeader(bitmap);
			}
		}
		if (!cursor.isClosed()) {
			cursor.close();
		}
		if (db.isOpen()) {
			db.close();
		}
		return info;
	}

	// 读取全部item数据
	public ArrayList<TravelData> readAllInfo() {
		// Returns every item row, whatever its status. category_id, city_id, website and status
		// are not copied, so those fields of each TravelData stay unset.
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = db.query(TABLE_ITEM, null, null, null, null, null,
				null);
		ArrayList<TravelData> list = new ArrayList<TravelData>();
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			TravelData info = new TravelData();
			info.setId(cursor.getInt(cursor
					.getColumnIndex(ITEM_ID)));
			info.setName(cursor.getString(cursor
					.getColumnIndex(ITEM_NAME)));
			info.setImage(cursor.getString(cursor
					.getColumnIndex(ITEM_IMAGE)));
			info.setType(cursor.getString(cursor.getColumnIndex(ITEM_TYPE)));
			info.setAddress(cursor
					.getString(cursor.getColumnIndex(ITEM_ADDRESS)));
			info.setPoint(cursor.getString(cursor
					.getColumnIndex(ITEM_POINT)));
			info.setTelephone(cursor.getString(cursor
					.getColumnIndex(ITEM_TELEPHONE)));
			info.setDescription(cursor.getString(cursor
					.getColumnIndex(ITEM_DESCRIPTION)));
			info.setService(cursor.getString(cursor
					.getColumnIndex(ITEM_SERVICE)));
			info.setFeature(cursor.getString(cursor
					.getColumnIndex(ITEM_FEATURE)));
			list.add(info);
			cursor.moveToNext();
		}
		if (!cursor.isClosed()) {
			cursor.close();
		}
		if (db.isOpen()) {
			db.close();
		}
		return list;
	}
	
	//根据category_id读取item数据
	public ArrayList<TravelData> readInfo(int category_id,int city_id) {
		SQLiteDatabase db = this.getReadableDatabase();
		// The ids are bound as strings. SQLite applies the integer affinity of the columns to
		// them, so category 2 and city 5 select rows with category_id 2, city_id 5 and the literal
		// status 1.
		Cursor cursor = db.rawQuery("select * from " + TABLE_ITEM
				+ " where " + ITEM_CATEGORY_ID + " = ?" + " and " + ITEM_CITY_ID + " = ? " + "and " +
				ITEM_STATUS + " = 1"
				,
				new String[] { String.valueOf(category_id), String.valueOf(city_id)}
	            );
		ArrayList<TravelData> list = new ArrayList<TravelData>();
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			TravelData info = new TravelData();
			info.setId(cursor.getInt(cursor
					.getColumnIndex(ITEM_ID)));
			info.setName(cursor.getString(cursor
					.getColumnIndex(ITEM_NAME)));
			info.setCategory_id(cursor.getInt(cursor
					.getColumnIndex(ITEM_CATEGORY_ID)));
			info.setImage(cursor.getString(cursor
					.getColumnIndex(ITEM_IMAGE)));
			info.setType(cursor.getString(cursor.getColumnIndex(ITEM_TYPE)));
			info.setAddress(cursor
					.getString(cursor.getColumnIndex(ITEM_ADDRESS)));
			info.setWebsite(cursor.getString(cursor
					.getColumnIndex(ITEM_WEBSITE)));
			info.setPoint(cursor.getString(cursor
					.getColumnIndex(ITEM_POINT)));
			info.setTelephone(cursor.getString(cursor
					.getColumnIndex(ITEM_TELEPHONE)));
			info.setDescription(cursor.getString(cursor
					.getColumnIndex(ITEM_DESCRIPTION)));
			info.setService(cursor.getString(cursor
					.getColumnIndex(ITEM_SERVICE)));
			info.setFeature(cursor.getString(cursor
					.getColumnIndex(ITEM_FEATURE)));
			list.add(info);
			cursor.moveToNext();
		}
		if (!cursor.isClosed()) {
			cursor.close();
		}
		if (db.isOpen()) {
			db.close();
		}
		return list;
	}
	
	//根据city_id读取item数据
	public synchronized ArrayList<TravelData> readCityInfo(int city_id) {
		// Only the id of each matching item is filled in; the rest of each TravelData stays unset.
		// Status is not checked.
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor =null;
		ArrayList<TravelData> list = null;
		try {
			cursor = db.rawQuery("select * from " + TABLE_ITEM
					+ " where " + ITEM_CITY_ID + " = ?",
					new String[] {  String.valueOf(city_id)}
		            );
			list = new ArrayList<TravelData>();
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				TravelData info = new TravelData();
				info.setId(cursor.getInt(cursor
						.getColumnIndex(ITEM_ID)));
				list.add(info);
				cursor.moveToNext();
			}
		}catch(Exception e) {
			// 出错时返回已读取的部分
		}finally {
			cursor.close();
			db.close();
		}
		return list;
	}
	
	//根据筛选条件读取item数据
	public ArrayList<TravelData> readFiltInfo(int category_id,int city_id, String type) {
		SQLiteDatabase db = this.getReadableDatabase();
		// Unlike readInfo, this filter does not require status 1. The type must match exactly, for
		// example "hotel" does not match "Hotel".
		Cursor cursor = db.rawQuery("select * from " + TABLE_ITEM
				+ " where " + ITEM_CATEGORY_ID + " = ?" + " and " + ITEM_CITY_ID + " = ?" +
				" and " + ITEM_TYPE + " = ?"
				,
				new String[] { String.valueOf(category_id), String.valueOf(city_id), type}
	            );
		ArrayList<TravelData> list = new ArrayList<TravelData>();
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			TravelData info = new TravelData();
			info.setId(cursor.getInt(cursor
					.getColumnIndex(ITEM_ID)));
			info.setName(cursor.getString(cursor
					.getColumnIndex(ITEM_NAME)));
			info.setCategory_id(cursor.getInt(cursor
					.getColumnIndex(ITEM_CATEGORY_ID)));
			info.setImage(cursor.getString(cursor
					.getColumnIndex(ITEM_IMAGE)));
			info.setType(cursor.getString(cursor.getColumnIndex(ITEM_TYPE)));
			info.setAddress(cursor
					.getString(cursor.getColumnIndex(ITEM_ADDRESS)));
			info.setWebsite(cursor.getString(cursor
					.getColumnIndex(ITEM_WEBSITE)));
			info.setPoint(cursor.getString(cursor
					.getColumnIndex(ITEM_POINT)));
			info.setTelephone(cursor.getString(cursor
					.getColumnIndex(ITEM_TELEPHONE)));
			info.setDescription(cursor.getString(cursor
					.getColumnIndex(ITEM_DESCRIPTION)));
			info.setService(cursor.getString(cursor
					.getColumnIndex(ITEM_SERVICE)));
			info.setFeature(cursor.getString(cursor
					.getColumnIndex(ITEM_FEATURE)));
			list.add(info);
			cursor.moveToNext();
		}
		if (!cursor.isClosed()) {
			cursor.close();
		}
		if (db.isOpen()) {
			db.close();
		}
		return list;
	}
	
	// 读取collection_item全部数据
	public ArrayList<TravelData> readCollectionInfo() {
		// The list follows the table's row order. id, name, image, type, address, point,
		// telephone, description, service and feature are the fields addCollectInfo stores.
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = db.query(TABLE_COLLECTION_ITEM, null, null, null, null, null,
				null);
		ArrayList<TravelData> list = new ArrayList<TravelData>();
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			TravelData info = new TravelData();
			info.setId(cursor.getInt(cursor
					.getColumnIndex(ITEM_ID)));
			info.setName(cursor.getString(cursor
					.getColumnIndex(ITEM_NAME)));
			info.setImage(cursor.getString(cursor
					.getColumnIndex(ITEM_IMAGE)));
			info.setType(cursor.getString(cursor.getColumnIndex(ITEM_TYPE)));
			info.setAddress(cursor
					.getString(cursor.getColumnIndex(ITEM_ADDRESS)));
			info.setPoint(cursor.getString(cursor
					.getColumnIndex(ITEM_POINT)));
			info.setTelephone(cursor.getString(cursor
					.getColumnIndex(ITEM_TELEPHONE)));
			info.setDescription(cursor.getString(cursor
					.getColumnIndex(ITEM_DESCRIPTION)));
			info.setService(cursor.getString(cursor
					.getColumnIndex(ITEM_SERVICE)));
			info.setFeature(cursor.getString(cursor
					.getColumnIndex(ITEM_FEATURE)));
			list.add(info);
			cursor.moveToNext();
		}
		if (!cursor.isClosed()) {
			cursor.close();
		}
		if (db.isOpen()) {
			db.close();
		}
		return list;
	}
    
	//关键字查找
	public ArrayList<TravelData> readKeyWords(String keywords) {
		SQLiteDatabase db = this.getReadableDatabase();
		// The keyword is wrapped as "%keyword%", so a name containing it anywhere matches: "Lake"
		// matches "West Lake Park". SQLite's LIKE ignores ASCII case by default, and any % or _
		// typed in the keyword acts as a wildcard.
		Cursor cursor = db.query(TABLE_ITEM, null, ITEM_NAME+" like ?", new String[] { "%"+keywords+"%" }, null, null,
				null);
		ArrayList<TravelData> list = new ArrayList<TravelData>();
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			TravelData info = new TravelData();
			info.setId(cursor.getInt(cursor.getColumnIndex(ITEM_ID)));
			info.setName(cursor.getString(cursor
					.getColumnIndex(ITEM_NAME)));
			info.setImage(cursor.getString(cursor
					.getColumnIndex(ITEM_IMAGE)));
			info.setType(cursor.getString(cursor.getColumnIndex(ITEM_TYPE)));
			info.setAddress(cursor
					.getString(cursor.getColumnIndex(ITEM_ADDRESS)));
			info.setPoint(cursor.getString(cursor
					.getColumnIndex(ITEM_POINT)));
			info.setTelephone(cursor.getString(cursor
					.getColumnIndex(ITEM_TELEPHONE)));
			info.setDescription(cursor.getString(cursor
					.getColumnIndex(ITEM_DESCRIPTION)));
			info.setService(cursor.getString(cursor
					.getColumnIndex(ITEM_SERVICE)));
			info.setFeature(cursor.getString(cursor
					.getColumnIndex(ITEM_FEATURE)));
			list.add(info);
			cursor.moveToNext();
		}
		if (!cursor.isClosed()) {
			cursor.close();
		}
		if (db.isOpen()) {
			db.close();
		}
		return list;
	}

	//读取评论
	public ArrayList<CommentInfo> readCommentInfo(int item_id) {
		// Returns the comments of one item in cursor order; the item id itself is not copied into
		// each CommentInfo.
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = db.rawQuery("select * from " + TABLE_COMMENT
				+ " where " + COMMENT_ID + " = ?",
				new String[] { String.valueOf(item_id) });
		ArrayList<CommentInfo> list = new ArrayList<CommentInfo>();
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			CommentInfo info = new CommentInfo();
			info.setName(cursor
					.getString(cursor.getColumnIndex(COMMENT_NAME)));
			info.setContent(cursor
					.getString(cursor.getColumnIndex(COMMENT_CONTENT)));
			info.setDate(cursor
					.getString(cursor.getColumnIndex(COMMENT_DATE)));
			list.add(info);
			cursor.moveToNext();
		}
		if (!cursor.isClosed()) {
			cursor.close();
		}
		if (db.isOpen()) {
			db.close();
		}
		return list;
	}
	
	//删除评论
	public void deleteCommentInfo(String id) {
		SQLiteDatabase db = this.getReadableDatabase();
		// Removes every comment whose itemid equals the given id, not a single comment.
		db.delete(TABLE_COMMENT, "itemid=?",
				new String[]{id});
		if (db.isOpen()) {
			db.close();
		}
	}
	
	//删除收藏
	public void deleteCollectedInfo(String name) {
		SQLiteDatabase db = this.getReadableDatabase();
		// Matches on name, so every saved row with exactly that name is removed.
		db.delete(TABLE_COLLECTION_ITEM, "name=?",
				new String[]{name});
		if (db.isOpen()) {
			db.close();
		}
	}
	
	//根据城市ID删除项目
	public void deleteCityInfo(String city_id,String category_id) {
		// Item rows and city image rows go by city, route entries go by category. citybrief,
		// tipsinfo, comments and saved places are left as they are. Each delete commits on its
		// own, since no transaction wraps the three.
		SQLiteDatabase db = this.getReadableDatabase();
		db.delete(TABLE_ITEM, ITEM_CITY_ID+"=?",
				new String[]{city_id});
		db.delete(TABLE_CITYIMAGES, ITEM_CITY_ID+"=?",
				new String[]{city_id});
		db.delete(TABLE_ROUTEINFO, ITEM_CATEGORY_ID+"=?",
				new String[]{category_id});
		if (db.isOpen()) {
			db.close();
		}
	}
	
}
