// Stand-in for xUtils 2.x HttpRequest (library not served by any registry; written from the project's callers).
package com.lidroid.xutils.http.client;

public class HttpRequest {

    public enum HttpMethod {
        GET
    }
}
