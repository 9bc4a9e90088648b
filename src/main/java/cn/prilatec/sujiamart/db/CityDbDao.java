/*
 * Gives read and write access to a local SQLite area database through IDAO. Every public call
 * opens a new SQLiteOpenHelper, runs one statement and closes the helper in finally, so no
 * connection is held between calls. The first open on a device creates the database by running
 * each statement of the asset script, and later opens reuse the file. Query results are copied out
 * of the cursor into string maps before the cursor and helper close, so callers never hold a live
 * cursor.
 */
package cn.prilatec.sujiamart.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 省市区数据库: T_Province(ProSort, ProName), T_City(CitySort, CityName, ProID) and
 * T_Zone(ZoneID, ZoneName, CityID), where T_City.ProID is a ProSort and T_Zone.CityID a CitySort.
 * The database is filled from assets/area.sql the first time it is opened. Values come back as strings.
 */
public class CityDbDao<T> implements IDAO {
	private static final String DB_NAME = "area.db";
	private static final String SCRIPT = "area.sql";
	private final Context context;

	public CityDbDao(Context context) {
		this.context = context.getApplicationContext();
	}

	private SQLiteOpenHelper open() {
		// Version 1 with an empty onUpgrade means onCreate runs only when the database file does
		// not exist yet; an edited script reaches a device only after that file is removed.
		return new SQLiteOpenHelper(context, DB_NAME, null, 1) {
			@Override
			public void onCreate(SQLiteDatabase db) {
				// Splitting is done on every semicolon, so no statement may contain one inside a
				// literal; "CREATE TABLE a(x);INSERT INTO a VALUES(1);" gives two statements plus
				// a blank tail, which the length check skips.
				for (String sql : readScript().split(";")) {
					if (sql.trim().length() > 0) {
						// onCreate runs inside the helper's transaction, so a failing statement
						// rolls back and leaves no half-filled database.
						db.execSQL(sql);
					}
				}
			}

			@Override
			public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			}
		};
	}

	private String readScript() {
		try {
			// The whole asset is read into memory in 4096-byte chunks.
			InputStream in = context.getAssets().open(SCRIPT);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int n;
			while ((n = in.read(buffer)) != -1) {
				out.write(buffer, 0, n);
			}
			in.close();
			// The bytes are decoded as UTF-8; a script saved in another encoding would come out
			// with replacement characters.
			return out.toString("UTF-8");
		} catch (IOException e) {
			// A missing or unreadable asset becomes an unchecked exception, thrown out of onCreate
			// and so out of the first getReadableDatabase or getWritableDatabase call.
			throw new IllegalStateException("cannot read assets/" + SCRIPT, e);
		}
	}

	/**
	 * Copies every row into a map keyed by column name, reading each value with getString, and
	 * closes the cursor even if reading fails. Example: two rows of (ProSort, ProName) become a
	 * list of two maps with those two keys. If two columns share a name, only the last value is
	 * kept.
	 */
	private static List<Map<String, String>> rows(Cursor cursor) {
		List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
		try {
			while (cursor.moveToNext()) {
				Map<String, String> row = new HashMap<String, String>();
				for (int i = 0; i < cursor.getColumnCount(); i++) {
					row.put(cursor.getColumnName(i), cursor.getString(i));
				}
				rows.add(row);
			}
		} finally {
			cursor.close();
		}
		return rows;
	}

	private static Map<String, String> first(List<Map<String, String>> rows) {
		// Returns null, not an empty map, when the query matched nothing.
		return rows.isEmpty() ? null : rows.get(0);
	}

	/**
	 * Returns the first column of the first row, or null when there are no rows; a SQL NULL also
	 * comes back as null, so the two cases look the same.
	 */
	private static String value(Cursor cursor) {
		try {
			return cursor.moveToFirst() ? cursor.getString(0) : null;
		} finally {
			cursor.close();
		}
	}

	@Override
	public boolean add(String tableName, ContentValues contentValues) {
		SQLiteOpenHelper helper = open();
		try {
			// insert returns -1 on failure instead of throwing, which becomes false here.
			return helper.getWritableDatabase().insert(tableName, null, contentValues) != -1;
		} finally {
			helper.close();
		}
	}

	@Override
	public boolean add(String sql) {
		SQLiteOpenHelper helper = open();
		try {
			// execSQL throws on error instead of returning a status, so this overload returns true
			// or throws; the sql string is run exactly as given.
			helper.getWritableDatabase().execSQL(sql);
			return true;
		} finally {
			helper.close();
		}
	}

	@Override
	public List<Map<String, String>> queryMulti(String sql) {
		SQLiteOpenHelper helper = open();
		try {
			// rows closes the cursor before finally closes the helper, so the data is fully read
			// while the database is still open.
			return rows(helper.getReadableDatabase().rawQuery(sql, null));
		} finally {
			helper.close();
		}
	}

	@Override
	public List<Map<String, String>> queryMulti(String table, String[] columns, String selection, String[] selectionArgs, String groupBy, String having, String orderBy, String limit) {
		SQLiteOpenHelper helper = open();
		try {
			return rows(helper.getReadableDatabase().query(table, columns, selection, selectionArgs, groupBy, having, orderBy, limit));
		} finally {
			helper.close();
		}
	}

	@Override
	public Map<String, String> querySingle(String sql) {
		return first(queryMulti(sql));
	}

	@Override
	public Map<String, String> querySingle(String table, String[] columns, String selection, String groupBy, String having, String orderBy, String limit) {
		// This selection takes no arguments, so its values must be written into the string.
		return first(queryMulti(table, columns, selection, null, groupBy, having, orderBy, limit));
	}

	@Override
	public String queryValue(String sql) {
		SQLiteOpenHelper helper = open();
		try {
			return value(helper.getReadableDatabase().rawQuery(sql, null));
		} finally {
			helper.close();
		}
	}

	@Override
	public String queryValue(String table, String[] columns, String selection, String orderBy) {
		SQLiteOpenHelper helper = open();
		try {
			// The query is limited to one row; with columns null every column is read and the
			// value comes from the table's first column.
			return value(helper.getReadableDatabase().query(table, columns, selection, null, null, null, orderBy, "1"));
		} finally {
			helper.close();
		}
	}
}
