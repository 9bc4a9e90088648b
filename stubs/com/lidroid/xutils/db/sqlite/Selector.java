// Stand-in for xUtils 2.x Selector (library not served by any registry; written from the project's callers).
package com.lidroid.xutils.db.sqlite;

/** A query over one DbUtils table: an optional condition and an optional order. Its fields are read by DbUtils. */
public class Selector {
    public final Class<?> entityType;
    public String where;
    public String[] whereArgs;
    public String orderBy;

    private Selector(Class<?> entityType) {
        this.entityType = entityType;
    }

    public static Selector from(Class<?> entityType) {
        return new Selector(entityType);
    }

    /** column op ?, with the value bound as a parameter. */
    public Selector where(String column, String op, Object value) {
        where = "\"" + column + "\" " + op + " ?";
        whereArgs = new String[] { String.valueOf(value) };
        return this;
    }

    public Selector orderBy(String column, boolean desc) {
        orderBy = "\"" + column + "\"" + (desc ? " DESC" : " ASC");
        return this;
    }
}
