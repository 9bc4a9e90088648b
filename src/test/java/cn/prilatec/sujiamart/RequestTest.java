/*
 * Drives the app's request senders and tasks against the shop server and checks what reaches their
 * callbacks. Success and failure listeners only append to two lists. Each test waits on those
 * lists with waitFor and takes results from the front, so answers are checked in the order they
 * arrive. A closing settle() followed by an emptiness check proves that no late or duplicate
 * callback fired. The tests cover session cookies, the account after login, cache expiry on the
 * looper clock, LocalCache reads, failure types with dialog dismissal, and the HttpClient sender.
 */
package cn.prilatec.sujiamart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;

import cn.prilatec.sujiamart.cache.LocalCache;
import cn.prilatec.sujiamart.constants.RequestCacheConfig;
import cn.prilatec.sujiamart.constants.Url;
import cn.prilatec.sujiamart.interfaces.OnSimpleRequestFailedListener;
import cn.prilatec.sujiamart.interfaces.OnSimpleRequestSuccessListener;
import cn.prilatec.sujiamart.request.CacheURLConnRequest;
import cn.prilatec.sujiamart.request.CookieManager;
import cn.prilatec.sujiamart.request.SimpleURLConnRequest;
import cn.prilatec.sujiamart.request.sender.CacheAbleHttpURLConnectionRequest;
import cn.prilatec.sujiamart.request.sender.HttpClientRequest;
import cn.prilatec.sujiamart.request.sender.SimpleHttpURLConnectionRequest;
import cn.prilatec.sujiamart.request.task.CacheAbleHttpRequestTask;
import cn.prilatec.sujiamart.request.task.SimpleRequestTask;
import cn.prilatec.sujiamart.ui.activity.BaseActivity;
import cn.prilatec.sujiamart.ui.activity.FeedBackActivity;

import com.lidroid.xutils.http.RequestParams;
import com.xdroid.functions.request.FailData;
import com.xdroid.functions.request.JsonData;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class RequestTest extends ShopAppTest {
    /**
     * Receives every JsonData handed to ok or to the cache task's success callbacks; answer()
     * removes the oldest entry, so a test must read each answer it triggers before asserting the
     * list is empty.
     */
    private final List<JsonData> answers = new ArrayList<>();
    private final List<FailData> fails = new ArrayList<>();
    private final OnSimpleRequestSuccessListener ok = answers::add;
    private final OnSimpleRequestFailedListener failed = fails::add;
    private final SimpleRequestTask task = SimpleRequestTask.getInstance();
    private final CacheAbleHttpRequestTask cacheTask = CacheAbleHttpRequestTask.getInstance();

    /**
     * Blocks in waitFor until at least one answer has arrived, then removes and returns the oldest
     * one.
     */
    private JsonData answer() throws Exception {
        waitFor(() -> !answers.isEmpty());
        return answers.remove(0);
    }

    /**
     * Tests treat a "flag" of "1" as the server accepting the request.
     */
    private String flag() throws Exception {
        return answer().optString("flag");
    }

    @Test
    public void guestCartAddStartsTheSessionTheNextRequestsCarry() throws Exception {
        BaseActivity a = start(FeedBackActivity.class);
        task.addCartData(a, "2", "3", "", ok, failed);
        assertEquals("1", flag());
        assertTrue(CookieManager.getInstance().getCookies().startsWith("sujia_sid="));
        task.getCartCount(a, ok, failed);
        assertEquals("3", answer().optString("count"));
        task.getCartData(a, ok, failed);
        assertEquals("2", answer().optJson("products").optJson(0).optString("product_id"));
    }

    @Test
    public void registerAndLoginCookiesCarryTheAccount() throws Exception {
        // Appends the last eight digits of nanoTime, zero-padded, to "139". For example, nanoTime
        // 12345678901234 gives 13978901234, so each run registers an unused number.
        String phone = String.format("139%08d", System.nanoTime() % 100000000L);
        BaseActivity a = start(FeedBackActivity.class);
        task.register(a, phone, "123456", "兰州", "tf@example.com", ok, failed);
        assertEquals("1", flag());
        task.addCollect(a, "3", ok, failed);
        assertEquals("1", flag());
        // The failure listener and dialog are null here. A wishlist of "1" shows that the collect
        // made just before is tied to this session.
        cacheTask.getProductDetails(a, "3", answers::add, null, null);
        assertEquals("1", answer().optString("wishlist"));
        freshStart();
        a = start(FeedBackActivity.class);
        // After freshStart, logging in with the same phone and password must bring back the
        // collection made before it, which the collect list then shows.
        task.login(a, phone, "123456", null, ok, failed);
        assertEquals("1", flag());
        task.getCollectList(a, ok, failed);
        assertEquals("3", answer().optJson("products").optJson(0).optString("product_id"));
        assertTrue(fails.isEmpty());
    }

    // CacheManager stamps entries with System.currentTimeMillis: instrumenting its package puts that on the looper clock
    @Test
    @Config(instrumentedPackages = "com.xdroid.functions.cache")
    public void reviewsComeFromTheCacheUntilTheCacheTimePasses() throws Exception {
        BaseActivity a = start(FeedBackActivity.class);
        // The first read of the page-1 reviews for product 6 fills the cache and records the
        // current newest review.
        cacheTask.getProductAssess(a, "6", "1", answers::add, null);
        String newest = answer().optJson("reviews").optJson(0).optString("text");
        // nanoTime makes the posted text unique, so it can only match the review this test posted.
        String text = "tF" + System.nanoTime();
        task.comment(a, "tF", text, "5", "6", ok, failed);
        assertEquals("1", flag());
        // This read is still within the cache time, so it must return the cached newest review
        // rather than the one just posted.
        cacheTask.getProductAssess(a, "6", "1", answers::add, null);
        assertEquals(newest, answer().optJson("reviews").optJson(0).optString("text"));
        // Moves the clock CACHE_TIME seconds plus one past the stored stamp, so the entry has
        // expired and the next read must come from the server with the new review first.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(RequestCacheConfig.CACHE_TIME + 1));
        cacheTask.getProductAssess(a, "6", "1", answers::add, null);
        assertEquals(text, answer().optJson("reviews").optJson(0).optString("text"));
        settle();
        assertTrue(answers.isEmpty());
    }

    @Test
    public void localCacheAnswersOnceWithTheDataOrNull() throws Exception {
        // Stores a one-entry map under "tF"; reading it back yields a JsonData whose phone field
        // is the stored string.
        LocalCache.getInstance().setToCache("tF", Collections.<String, Object>singletonMap("phone", "13900000000"));
        LocalCache.getInstance().readFromCache("tF", (type, data, expired) -> answers.add(data));
        waitFor(() -> answers.size() == 1);
        // A key that was never stored still calls back once, with null data.
        LocalCache.getInstance().readFromCache("tF-none", (type, data, expired) -> answers.add(data));
        waitFor(() -> answers.size() == 2);
        settle();
        assertEquals(2, answers.size());
        assertEquals("13900000000", answers.get(0).optString("phone"));
        assertNull(answers.get(1));
    }

    @Test
    public void non200AndNonJsonAnswersFailAndReleaseTheDialog() throws Exception {
        BaseActivity a = start(FeedBackActivity.class);
        // urls[i] pairs with errors[i]. An unknown path must fail as ERROR_NETWORK, and the
        // product introduction URL must fail as ERROR_DATA_FORMAT.
        String[] urls = {shop.root + "/api/none", Url.PRODUCT_DETAILS_INTRODUCE + "&product_id=1"};
        int[] errors = {FailData.ERROR_NETWORK, FailData.ERROR_DATA_FORMAT};
        for (int i = 0; i < urls.length; i++) {
            // Each sender gets its own new progress dialog. The dialog must be showing while the
            // request runs and must be dismissed once the failure is delivered.
            Dialog d = a.getProgressDialog();
            SimpleHttpURLConnectionRequest.getInstance().setOnSimpleRequestFailedListener(failed)
                    .doHttpRequest(a, new SimpleURLConnRequest<JsonData>(), urls[i], d, ok);
            assertTrue(d.isShowing());
            waitFor(() -> fails.size() == 1);
            assertFalse(d.isShowing());
            assertEquals(errors[i], fails.remove(0).getErrorType());
            Dialog c = a.getProgressDialog();
            // The cache sender's failure listener also feeds fails, and its success callback feeds
            // answers, which must stay empty.
            CacheAbleHttpURLConnectionRequest.getInstance().setOnCacheAbleRequestFailedListener(fails::add)
                    .doCacheAbleHttpRequest(a, new CacheURLConnRequest<JsonData>(), urls[i], c, answers::add);
            assertTrue(c.isShowing());
            waitFor(() -> fails.size() == 1);
            assertFalse(c.isShowing());
            assertEquals(errors[i], fails.remove(0).getErrorType());
        }
        settle();
        assertTrue(answers.isEmpty() && fails.isEmpty());
    }

    @Test
    public void httpClientGetReachesItsCallbacks() throws Exception {
        BaseActivity a = start(FeedBackActivity.class);
        List<String> got = new ArrayList<>();
        Dialog d = a.getProgressDialog();
        // This sender's success callback gets the raw response string, so the test checks for the
        // JSON text of the first hot word.
        HttpClientRequest.getInstance().doHttpRequest(a, Url.HOT_WORD, new RequestParams(), d, got::add);
        waitFor(() -> !got.isEmpty());
        assertTrue(got.get(0).contains("\"name\":\"苹果\""));
        // The dialog passed in is the one shown, and it is dismissed once the success callback has
        // run.
        assertSame(d, ShadowDialog.getLatestDialog());
        assertFalse(d.isShowing());
        Dialog e = a.getProgressDialog();
        // The failing path gives got nothing, so the test can only observe that this dialog became
        // the latest one and was dismissed.
        HttpClientRequest.getInstance().doHttpRequest(a, shop.root + "/api/none", new RequestParams(), e, got::add);
        waitFor(() -> ShadowDialog.getLatestDialog() == e && !e.isShowing());
        // Binds an ephemeral loopback port and closes it, so a request to that port should find
        // nothing listening. This call uses the overload without a dialog.
        ServerSocket closed = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
        closed.close();
        HttpClientRequest.getInstance().doHttpRequest(a, "http://localhost:" + closed.getLocalPort() + "/", new RequestParams(), got::add);
        waitFor(() -> "超时".equals(toast()));
        // Only the first request reached the success callback; the unknown path and the closed
        // port did not.
        assertEquals(1, got.size());
    }
}
