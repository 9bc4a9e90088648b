// Stand-in for xUtils 2.x ResponseInfo (library not served by any registry; written from the project's callers).
package com.lidroid.xutils.http;

/** A successful response: its body. */
public class ResponseInfo<T> {
    public final T result;

    public ResponseInfo(T result) {
        this.result = result;
    }
}
