// Stand-in for xUtils 2.x RequestParams (library not served by any registry; written from the project's callers).
package com.lidroid.xutils.http;

/** Request parameters; the project passes them but sets none, so a GET sends only its URL. */
public class RequestParams {
}
