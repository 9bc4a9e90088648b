/*
 * Singleton implementing CookieManagerMethod on top of a static java.net.CookieManager.
 * saveCookies reads a response's Set-Cookie headers into that store, and getCookies joins
 * everything stored into one string for a later request. Cookies gathered from all connections
 * therefore share one store.
 */
package cn.prilatec.sujiamart.request;

import android.text.TextUtils;

import cn.prilatec.sujiamart.interfaces.methodprovide.CookieManagerMethod;

import java.net.HttpCookie;
import java.net.HttpURLConnection;
import java.util.List;

public class CookieManager implements CookieManagerMethod {

    static java.net.CookieManager msCookieManager = new java.net.CookieManager();
    static final String COOKIES_HEADER = "Set-Cookie";
    HttpURLConnection connection = null;


    private CookieManager() {
    }

    //共有方法 返回静态内部类的静态成员变量
    public static CookieManager getInstance() {
        return CookieManagertHolder.INSTANCE;
    }

    //静态内部类的方式     创建单例
    private static class CookieManagertHolder {
        public static final CookieManager INSTANCE = new CookieManager();
    }

    /**
     * Saves the cookies from the connection's Set-Cookie headers
     *
     * @param connection the connection whose response headers are read
     */
    @Override
    public void saveCookies(HttpURLConnection connection) {
        // Keeps the last connection given; nothing else in this class reads it.
        this.connection = connection;
        // A null list means the response sent no Set-Cookie header, and then nothing is stored.
        List<String> cookiesHeader = connection.getHeaderFields().get(COOKIES_HEADER);
        if (cookiesHeader != null)
            for (String cookie : cookiesHeader)
                msCookieManager.getCookieStore().add(null, HttpCookie.parse(cookie).get(0));
    }

    /**
     * Gets cookies.
     *
     * @return the cookies
     */
    @Override
    public String getCookies() {
        // Returns an empty string when the store is empty; otherwise each cookie's toString is
        // joined with ";", for example cookies a=1 and b=2 give "a=1;b=2".
        return msCookieManager.getCookieStore().getCookies().size() > 0 ? TextUtils.join(";", msCookieManager.getCookieStore().getCookies()).toString() : "";
    }

}
