package cn.prilatec.sujiamart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Process;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TabHost;
import android.widget.TextView;

import cn.prilatec.sujiamart.cache.LocalCache;
import cn.prilatec.sujiamart.constants.CacheKey;
import cn.prilatec.sujiamart.constants.SPConstants;
import cn.prilatec.sujiamart.entity.ProductsEntity;
import cn.prilatec.sujiamart.event.EventFactory;
import cn.prilatec.sujiamart.request.CookieManager;
import cn.prilatec.sujiamart.request.task.SimpleRequestTask;
import cn.prilatec.sujiamart.ui.activity.*;
import cn.prilatec.sujiamart.widget.pager.DotView;

import com.xdroid.common.utils.PreferenceHelper;
import com.xdroid.functions.request.JsonData;
import com.xdroid.widget.ptr.PtrFrameLayout;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowProcess;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.ZipFile;

public class StartAndHomeTest extends ShopAppTest {

    /**
     * Name of the preferences file where the tests read and write the HAS_LOGGED and NEED_LOGGED
     * flags.
     */
    static final String SP = SPConstants.SHARED_PREFERENCE_NAME;

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * Searches from the decor view, so any view in the activity's window can be found.
     */
    static String t(Activity a, int id) {
        return text(a.getWindow().getDecorView(), id);
    }

    /**
     * Unlike next(), this only checks the last started intent and returns it without starting that
     * screen. Robolectric's getNextStartedActivity takes the intent off its record, so each
     * started screen is checked once.
     */
    static Intent opened(Activity from, Class<?> expected) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("no activity started", intent);
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /**
     * Plants the login that a later SplashActivity start is expected to use: a map under
     * KEY_FOR_USER_CACHE holding the phone and password.
     */
    static void saveUser(String phone, String password) {
        Map<String, Object> user = new HashMap<>();
        user.put(CacheKey.PHONE, phone);
        user.put(CacheKey.PASSWORD, password);
        LocalCache.getInstance().setToCache(CacheKey.KEY_FOR_USER_CACHE, user);
    }

    /**
     * Each row is built fresh through the adapter (no convertView) rather than taken from laid-out
     * children, so rows off screen are found too. A row must be the TextView itself, and the first
     * whose text equals name wins.
     */
    static View row(Activity picker, String name) {
        ListView list = (ListView) picker.findViewById(R.id.lv_area);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            if (((TextView) row).getText().toString().equals(name)) {
                return row;
            }
        }
        throw new AssertionError("no row " + name);
    }

    static int rows(Activity picker) {
        return ((ListView) picker.findViewById(R.id.lv_area)).getAdapter().getCount();
    }

    /**
     * Sets the versionCode that Robolectric's package manager reports for the app's own package.
     */
    static void installedVersion(int versionCode) {
        shadowOf(app().getPackageManager()).getInternalMutablePackageInfo(app().getPackageName()).versionCode = versionCode;
    }

    @Test
    public void firstLaunchShowsGuideThenHomeAndLaterLaunchesGoHome() throws Exception {
        SplashActivity splash = start(SplashActivity.class);
        assertEquals("版本1.0", t(splash, R.id.tv_version));
        // The splash finishes by itself after a delay; waitFor advances the looper clock 20 ms per
        // step until it does.
        waitFor(splash::isFinishing);
        GuideActivity guide = next(splash, GuideActivity.class);
        click(guide, R.id.btn_start);
        assertTrue(guide.isFinishing());
        opened(guide, HomeActivity.class);
        // Launched again after the guide was passed, the splash is expected to skip the guide and
        // open HomeActivity directly.
        SplashActivity again = start(SplashActivity.class);
        waitFor(again::isFinishing);
        opened(again, HomeActivity.class);
    }

    @Test
    public void savedUserIsLoggedInAtStart() throws Exception {
        saveUser("13800138000", "123456");
        SplashActivity splash = start(SplashActivity.class);
        // The saved user's login runs in the background at start. The test waits for HAS_LOGGED,
        // then checks the login reached the shop by asking it for personal info through the shared
        // request task.
        waitFor(() -> PreferenceHelper.readBoolean(app(), SP, SPConstants.HAS_LOGGED, false));
        // A one-element array, because the lambda can only assign to an element of an effectively
        // final local.
        JsonData[] me = new JsonData[1];
        SimpleRequestTask.getInstance().getPersonalInfo(splash, data -> me[0] = data, null);
        waitFor(() -> me[0] != null);
        assertEquals("13800138000", me[0].optJson("info").optString("telephone"));
    }

    @Test
    public void noAutoLoginAfterLogoutOrWithARejectedPassword() throws Exception {
        saveUser("13800138000", "123456");
        // With NEED_LOGGED false, the saved user must not be logged in, so no cookie may appear.
        PreferenceHelper.write(app(), SP, SPConstants.NEED_LOGGED, false);
        start(SplashActivity.class);
        // settle() gives any request the splash started about a second of looper clock before the
        // cookies are read.
        settle();
        assertEquals("", CookieManager.getInstance().getCookies());
        PreferenceHelper.write(app(), SP, SPConstants.NEED_LOGGED, true);
        // With NEED_LOGGED back on but a password the shop rejects, HAS_LOGGED must stay false and
        // no cookie is kept.
        saveUser("13800138000", "wrong-password");
        start(SplashActivity.class);
        settle();
        assertFalse(PreferenceHelper.readBoolean(app(), SP, SPConstants.HAS_LOGGED, false));
        assertEquals("", CookieManager.getInstance().getCookies());
    }

    @Test
    public void bottomButtonsAndHomeIndexEventSwitchTabs() throws Exception {
        HomeActivity home = start(HomeActivity.class);
        TabHost tabs = home.getTabHost();
        // buttons[i] and screens[i] pair up in tab order, 0 to 4.
        int[] buttons = {R.id.home_tab_main, R.id.home_tab_classify, R.id.home_tab_recommend, R.id.home_tab_cart, R.id.home_tab_personal};
        Class<?>[] screens = {MainActivity.class, ClassifyActivity.class, RecommendActivity.class, CartActivity.class, MySpaceActivity.class};
        // Robolectric's TabHost keeps a tab's content as an intent without starting it, so the
        // current tab is identified by that intent's component.
        assertEquals(MainActivity.class.getName(), shadowOf(shadowOf(tabs).getCurrentTabSpec()).getContentAsIntent().getComponent().getClassName());
        // Walks from the last tab back to the first, so every click changes the tab, ending with a
        // return to tab 0, which was current at start.
        for (int i = 4; i >= 0; i--) {
            click(home, buttons[i]);
            assertEquals(screens[i].getName(), shadowOf(shadowOf(tabs).getCurrentTabSpec()).getContentAsIntent().getComponent().getClassName());
        }
        // Each event must move both the current tab and the checked bottom button; step() runs
        // whatever the event posted to the main looper.
        for (int i : new int[] {3, 1, 4, 2}) {
            EventFactory.sendTransitionHomeTab(i);
            step();
            assertEquals(i, tabs.getCurrentTab());
            assertTrue(((RadioButton) home.findViewById(buttons[i])).isChecked());
        }
        // Index 7 is outside 0..4 and must leave the tab where the loop's last event put it, at 2.
        EventFactory.sendTransitionHomeTab(7);
        step();
        assertEquals(2, tabs.getCurrentTab());
    }

    @Test
    public void cartCountShowsOnTheBadge() throws Exception {
        HomeActivity home = start(HomeActivity.class);
        // The badge is found by layout position: the second child of rl_badge's parent.
        TextView badge = (TextView) ((ViewGroup) home.findViewById(R.id.rl_badge).getParent()).getChildAt(1);
        assertEquals(View.GONE, badge.getVisibility());
        MainActivity main = start(MainActivity.class);
        // The badge stays hidden until a tab screen loads the count; a fresh session shows 0.
        waitFor(() -> badge.getVisibility() == View.VISIBLE);
        assertEquals("0", badge.getText().toString());
        // Adds to the cart on the shop; a newly started MainActivity must then bring the badge to
        // "2".
        SimpleRequestTask.getInstance().addCartData(main, "2", "2", "", null, null);
        settle();
        start(MainActivity.class);
        waitFor(() -> "2".equals(badge.getText().toString()));
        EventFactory.sendUpdateCartCount(5);
        // This check follows with no step(), so the update-cart-count event must reach the badge
        // synchronously.
        assertEquals("5", badge.getText().toString());
    }

    @Test
    public void homePageShowsSlidesSpecialsAndBestSellersAndOpensThem() throws Exception {
        MainActivity main = start(MainActivity.class);
        GridView grid = (GridView) main.findViewById(R.id.hot_sale_gridview);
        RecyclerView specials = (RecyclerView) main.findViewById(R.id.rcv_sale_price);
        // Both lists load asynchronously. The RecyclerView must also have children laid out before
        // its first child can be clicked.
        waitFor(() -> grid.getAdapter().getCount() == 6 && specials.getChildCount() > 0);
        assertEquals(5, specials.getAdapter().getItemCount());
        assertEquals(3, ((DotView) main.findViewById(R.id.slider_banner_indicator)).getTotal());
        specials.getChildAt(0).performClick();
        // The first special opens product details with productId "1"; a best-seller cell opens
        // them with that item's own product id.
        assertEquals("1", opened(main, ProductDetailsActivity.class).getStringExtra("productId"));
        ProductsEntity best = (ProductsEntity) grid.getAdapter().getItem(0);
        grid.getAdapter().getView(0, null, grid).findViewById(R.id.rl_root).performClick();
        assertEquals(best.getProduct_id(), opened(main, ProductDetailsActivity.class).getStringExtra("productId"));
        // index_btn_01 opens the search with category "63", and the search bar opens the history
        // screen.
        click(main, R.id.index_btn_01);
        assertEquals("63", opened(main, SearchActivity.class).getStringExtra("categoryId"));
        click(main, R.id.ll_search);
        opened(main, SearchHistoryActivity.class);
    }

    @Test
    public void bestSellerCellsShowTheSpecialPriceElseTheRegularOne() throws Exception {
        MainActivity main = start(MainActivity.class);
        GridView grid = (GridView) main.findViewById(R.id.hot_sale_gridview);
        waitFor(() -> grid.getAdapter().getCount() == 6);
        // These flags record whether both kinds of product appear, so the final check fails if the
        // data leaves one branch of the price rule untested.
        boolean special = false, regular = false;
        for (int i = 0; i < 6; i++) {
            ProductsEntity p = (ProductsEntity) grid.getAdapter().getItem(i);
            String price = text(grid.getAdapter().getView(i, null, grid), R.id.tv_price);
            special |= !p.getPrice_special().isEmpty();
            regular |= p.getPrice_special().isEmpty();
            // The expected text is price_special when it is not empty, otherwise price; a product
            // with price_special "" shows its price.
            assertEquals(p.getPrice_special().isEmpty() ? p.getPrice() : p.getPrice_special(), price);
        }
        assertTrue(special && regular);
    }

    @Test
    public void pullToRefreshReloadsWithoutDoublingTheLists() throws Exception {
        MainActivity main = start(MainActivity.class);
        GridView grid = (GridView) main.findViewById(R.id.hot_sale_gridview);
        RecyclerView specials = (RecyclerView) main.findViewById(R.id.rcv_sale_price);
        PtrFrameLayout ptr = (PtrFrameLayout) main.findViewById(R.id.ptr_view);
        // Waits for the first load to end, so that autoRefresh starts a new refresh instead of
        // joining one already running.
        waitFor(() -> grid.getAdapter().getCount() == 6 && !ptr.isRefreshing());
        ptr.autoRefresh();
        assertTrue(ptr.isRefreshing());
        waitFor(() -> !ptr.isRefreshing());
        // Unchanged counts after the reload show the lists were replaced, not appended to.
        assertEquals(6, grid.getAdapter().getCount());
        assertEquals(5, specials.getAdapter().getItemCount());
    }

    @Test
    public void pickingADistrictClosesThePickersAndShowsItOnTheTabs() throws Exception {
        MainActivity main = start(MainActivity.class);
        click(main, R.id.ll_location);
        SelectProvinceActivity province = next(main, SelectProvinceActivity.class);
        // Four provinces, then three cities of 安徽省, then seven districts of 合肥市.
        assertEquals(4, rows(province));
        row(province, "安徽省").performClick();
        SelectCityActivity city = next(province, SelectCityActivity.class);
        assertEquals(3, rows(city));
        row(city, "合肥市").performClick();
        SelectZoneActivity zone = next(city, SelectZoneActivity.class);
        assertEquals(7, rows(zone));
        row(zone, "蜀山区").performClick();
        settle();
        // Picking a district must finish all three pickers together while MainActivity stays open
        // showing the district.
        assertTrue(zone.isFinishing() && city.isFinishing() && province.isFinishing());
        assertFalse(main.isFinishing());
        assertEquals("蜀山区", t(main, R.id.tv_location));
        // A ClassifyActivity started afterwards shows the same district, so the choice outlives
        // the screen it was made on.
        assertEquals("蜀山区", t(start(ClassifyActivity.class), R.id.tv_location));
    }

    @Test
    public void aboutShowsTheVersionAndSaysItIsUpToDate() throws Exception {
        // The installed versionCode equals the shop's, so the check must answer with a toast only
        // and show no dialog.
        installedVersion(shop.versionCode);
        AboutUsActivity about = start(AboutUsActivity.class);
        assertEquals("版本号：1.0", t(about, R.id.tv_version));
        click(about, R.id.btn_update);
        waitFor(() -> "当前已是最新版本".equals(toast()));
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void newerVersionIsOfferedAndDownloadedThenInstalled() throws Exception {
        // One below the shop's versionCode, so the check must offer an update in a dialog.
        installedVersion(shop.versionCode - 1);
        AboutUsActivity about = start(AboutUsActivity.class);
        click(about, R.id.btn_update);
        // The dialog is read right after click(), whose settle() lets the version check finish.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("检测到有更新,是否立刻更新？", shadowOf(dialog).getMessage().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Intent[] install = new Intent[1];
        // The install intent is looked for on the application's shadow. The assignment inside the
        // condition keeps the intent that ended the wait.
        waitFor(() -> (install[0] = shadowOf(app()).getNextStartedActivity()) != null);
        File apk = new File(app().getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "update.apk");
        assertEquals(Intent.ACTION_VIEW, install[0].getAction());
        assertEquals(Uri.fromFile(apk), install[0].getData());
        // The downloaded file must open as a zip holding version.txt.
        try (ZipFile zip = new ZipFile(apk)) {
            assertNotNull(zip.getEntry("version.txt"));
        }
    }

    @Test
    public void helpOpensFromMySpaceAndShowsTheHelpText() throws Exception {
        MySpaceActivity me = start(MySpaceActivity.class);
        click(me, R.id.rl_help);
        UseHelpActivity help = next(me, UseHelpActivity.class);
        assertTrue(t(help, R.id.tv_help).startsWith("1. 选择区域"));
    }

    @Test
    public void doubleBackOnATabLeavesTheApp() throws Exception {
        // HomeActivity is started first, so the second back press on the tab is expected to finish
        // it too.
        HomeActivity home = start(HomeActivity.class);
        MainActivity main = start(MainActivity.class);
        // The first press only warns with a toast. The second, 20 ms of looper clock later, must
        // finish both activities and kill the process, which ShadowProcess records.
        main.onBackPressed();
        assertEquals("再按一次退出应用！", toast());
        assertFalse(main.isFinishing());
        step();
        main.onBackPressed();
        assertTrue(main.isFinishing() && home.isFinishing());
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }
}
