// Stand-in for xUtils 2.x HttpException (library not served by any registry; written from the project's callers).
package com.lidroid.xutils.exception;

/** A failed request: the HTTP status code, or 0 when no response came (timeout, no network). */
public class HttpException extends Exception {
    private final int exceptionCode;

    public HttpException(int exceptionCode, String msg, Throwable cause) {
        super(msg, cause);
        this.exceptionCode = exceptionCode;
    }

    public int getExceptionCode() {
        return exceptionCode;
    }
}
