// Stand-in for xUtils 2.x DbException (library not served by any registry; written from the project's callers).
package com.lidroid.xutils.exception;

/** A failed DbUtils operation. */
public class DbException extends Exception {

    public DbException(Throwable cause) {
        super(cause);
    }
}
