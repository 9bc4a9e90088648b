// Stand-in for xUtils 2.x HttpHandler (library not served by any registry; written from the project's callers).
package com.lidroid.xutils.http;

/** The handle HttpUtils.send returns for a request under way. */
public class HttpHandler<T> {
}
