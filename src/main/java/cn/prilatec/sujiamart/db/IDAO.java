/*
 * Declares a data-access contract where each operation takes either a raw SQL string or table,
 * column and clause arguments. Queries return rows as column-to-string maps, one such row, or one
 * string value; add reports success as a boolean.
 */
package cn.prilatec.sujiamart.db;

import android.content.ContentValues;

import java.util.List;
import java.util.Map;

public interface IDAO {
	/* add */
	boolean add(String tableName, ContentValues contentValues);

	boolean add(String sql);

	/* QueryMulti */
	List<Map<String, String>> queryMulti(String sql);

	List<Map<String, String>> queryMulti(String table, String[] columns, String selection, String[] selectionArgs, String groupBy, String having, String orderBy, String limit);

	/* QuerySingle */
	Map<String, String> querySingle(String sql);

	Map<String, String> querySingle(String table, String[] columns, String selection, String groupBy, String having, String orderBy, String limit);

	/* QueryValue */
	String queryValue(String sql);

	String queryValue(String table, String[] columns, String selection, String orderBy);

}
