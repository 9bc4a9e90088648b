/*
 * Contract for storing cookies from a connection and returning them as a string.
 */
package cn.prilatec.sujiamart.interfaces.methodprovide;

import java.net.HttpURLConnection;

public interface CookieManagerMethod {

    void saveCookies(HttpURLConnection connection);

    String getCookies();

}
