package cn.prilatec.sujiamart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import cn.prilatec.sujiamart.constants.Constants;
import cn.prilatec.sujiamart.db.DbDao;
import cn.prilatec.sujiamart.request.CookieManager;
import cn.prilatec.sujiamart.request.task.SimpleRequestTask;
import cn.prilatec.sujiamart.ui.activity.CartActivity;
import cn.prilatec.sujiamart.ui.activity.RegisterActivity;

import com.xdroid.functions.cache.CacheManagerFactory;
import com.xdroid.utils.AppManager;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.Callable;

import shop.ShopServer;

/**
 * Base of the app's tests: the shop stand-in runs in this JVM and Url.ROOT points at it; screens are
 * started and followed as the app joins them, and the main looper runs while requests finish.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ShopAppTest {
    protected static ShopServer shop;

    @BeforeClass
    public static void startShop() throws Exception {
        if (shop == null) {
            shop = ShopServer.start(0);
            System.setProperty("sujiamart.root", shop.root);
        }
    }

    /**
     * Each test is a fresh start of the app, as a new process would be: the app's static state goes
     * (the shared request and its cookies, the caches, the activity stack, the event bus, the cart's
     * selection, the history database); what the shop stand-in holds stays.
     */
    @Before
    public void freshStart() throws Exception {
        setStatic(SimpleRequestTask.class, "request", null);
        setStatic(CookieManager.class, "msCookieManager", new java.net.CookieManager());
        setStatic(CacheManagerFactory.class, "sDefault", null);
        CacheManagerFactory.init(RuntimeEnvironment.getApplication());
        setStatic(DbDao.class, "dbUtils", null);
        setStatic(de.greenrobot.event.EventBus.class, "defaultInstance", null);
        CartActivity.mSelectItemList.clear();
        Constants.COLLECT_EDIT_MODE = false;
        Field stack = AppManager.class.getDeclaredField("stack");
        stack.setAccessible(true);
        ((List<?>) stack.get(AppManager.getInstance())).clear();
    }

    private static void setStatic(Class<?> cls, String name, Object value) throws Exception {
        Field field = cls.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    /**
     * Runs the main looper for a moment: what is due now, then 20 ms more of the looper's clock. Views
     * that re-post themselves with no delay (scrollers) would keep an idle() from ever returning.
     */
    public static void step() throws InterruptedException {
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        for (int n = 0; n < 50 && !looper.isIdle(); n++) {
            looper.runOneTask();
        }
        ShadowSystemClock.advanceBy(Duration.ofMillis(20));
        Thread.sleep(5);
    }

    /** Runs the main looper until the condition holds, for at most ten seconds. */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; step()) {
            if (condition.call()) {
                return;
            }
        }
        fail("timed out");
    }

    /** Lets the requests in flight finish: about a second of the looper's clock. */
    public static void settle() throws Exception {
        for (int i = 0; i < 50; i++) {
            step();
        }
    }

    public static <T extends Activity> T start(Class<T> cls) throws Exception {
        return start(cls, new Intent());
    }

    public static <T extends Activity> T start(Class<T> cls, Intent intent) throws Exception {
        intent.setClassName("cn.prilatec.sujiamart", cls.getName());
        // setup() idles the looper, which a scroll in flight (it re-posts itself) would keep busy for
        // ever: let such scrolls end first.
        for (int i = 0; i < 100 && !shadowOf(Looper.getMainLooper()).isIdle(); i++) {
            step();
        }
        T activity = Robolectric.buildActivity(cls, intent).setup().get();
        settle();
        return activity;
    }

    /** Starts the activity that the given one opened last, asserting its class. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T next(Activity from, Class<T> expected) throws Exception {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("no activity started", intent);
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return start(expected, intent);
    }

    public static void click(Activity activity, int id) throws Exception {
        activity.findViewById(id).performClick();
        settle();
    }

    public static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    public static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static int users;

    /** A phone number no account has yet. */
    public static String newPhone() {
        return String.format("137%08d", ++users);
    }

    /** Registers a fresh user (password 123456); the app is then logged in as it. Returns the register screen. */
    public static RegisterActivity newUser() throws Exception {
        String phone = newPhone();
        RegisterActivity register = start(RegisterActivity.class);
        type(register, R.id.et_phone, phone);
        type(register, R.id.et_password, "123456");
        type(register, R.id.et_password_again, "123456");
        type(register, R.id.et_email, phone + "@example.com");
        ((CheckBox) register.findViewById(R.id.ch_register_agreement)).setChecked(true);
        click(register, R.id.btn_register);
        waitFor(() -> "注册成功".equals(toast()));
        return register;
    }

    public static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }
}
