// Stand-in for xUtils 2.x DbUtils (library not served by any registry; written from the project's callers).
package com.lidroid.xutils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * A small SQLite mapper for flat classes: the table is named after the class, each field is a
 * column, and an int or long field "id" is the autoincrement key. The other fields are Strings.
 * A class's table is created the first time it is used.
 */
public class DbUtils {
    /**
     * This stub names the database file sujiamart.db; xUtils' DbUtils.create(context) opens its
     * default xUtils.db.
     */
    private static final String DB_NAME = "sujiamart.db";
    private final SQLiteDatabase db;
    private final Set<Class<?>> tables = new HashSet<Class<?>>();

    private DbUtils(SQLiteDatabase db) {
        this.db = db;
    }

    public static DbUtils create(Context context) {
        return new DbUtils(context.getApplicationContext().openOrCreateDatabase(DB_NAME, Context.MODE_PRIVATE, null));
    }

    /**
     * For a class with no table yet, this stub creates the table and returns an empty list, while
     * xUtils returns null without creating it.
     */
    public <T> List<T> findAll(Selector selector) throws DbException {
        return query(selector, null);
    }

    public <T> T findFirst(Selector selector) throws DbException {
        List<T> rows = query(selector, "1");
        return rows.isEmpty() ? null : rows.get(0);
    }

    /** Inserts the entity and writes the new row id into its "id" field. */
    public boolean saveBindingId(Object entity) throws DbException {
        try {
            ContentValues values = new ContentValues();
            Field idField = null;
            for (Field field : columns(entity.getClass())) {
                if (field.getName().equals("id")) {
                    idField = field;
                } else {
                    values.put(field.getName(), (String) field.get(entity));
                }
            }
            long id = db.insertOrThrow(table(entity.getClass()), null, values);
            if (idField != null) {
                if (idField.getType() == long.class) idField.setLong(entity, id);
                else idField.setInt(entity, (int) id);
            }
            return true;
        } catch (Exception e) {
            throw new DbException(e);
        }
    }

    public void deleteAll(Class<?> entityType) throws DbException {
        try {
            db.delete(table(entityType), null, null);
        } catch (Exception e) {
            throw new DbException(e);
        }
    }

    @SuppressWarnings("unchecked")
    private <T> List<T> query(Selector selector, String limit) throws DbException {
        List<T> rows = new ArrayList<T>();
        Cursor cursor = null;
        try {
            List<Field> fields = columns(selector.entityType);
            cursor = db.query(table(selector.entityType), null, selector.where, selector.whereArgs, null, null, selector.orderBy, limit);
            Constructor<?> constructor = selector.entityType.getDeclaredConstructor();
            constructor.setAccessible(true);
            while (cursor.moveToNext()) {
                Object row = constructor.newInstance();
                for (Field field : fields) {
                    int index = cursor.getColumnIndexOrThrow(field.getName());
                    if (field.getType() == int.class) field.setInt(row, cursor.getInt(index));
                    else if (field.getType() == long.class) field.setLong(row, cursor.getLong(index));
                    else field.set(row, cursor.getString(index));
                }
                rows.add((T) row);
            }
            return rows;
        } catch (Exception e) {
            throw new DbException(e);
        } finally {
            if (cursor != null) cursor.close();
        }
    }

    /** The table name, creating the table on first use. */
    private String table(Class<?> entityType) {
        // This stub names a table after the simple class name; xUtils, unless a @Table annotation
        // names it, uses the full class name with dots turned into underscores.
        String name = entityType.getSimpleName();
        if (!tables.contains(entityType)) {
            StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS \"" + name + "\" (\"id\" INTEGER PRIMARY KEY AUTOINCREMENT");
            for (Field field : columns(entityType)) {
                if (!field.getName().equals("id")) sql.append(", \"").append(field.getName()).append("\" TEXT");
            }
            db.execSQL(sql.append(")").toString());
            tables.add(entityType);
        }
        return name;
    }

    private static List<Field> columns(Class<?> entityType) {
        List<Field> fields = new ArrayList<Field>();
        for (Field field : entityType.getDeclaredFields()) {
            int mod = field.getModifiers();
            if (Modifier.isStatic(mod) || Modifier.isTransient(mod) || field.isSynthetic()) continue;
            field.setAccessible(true);
            fields.add(field);
        }
        return fields;
    }
}
