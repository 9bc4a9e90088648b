/*
 * Robolectric tests of the cart screen, run against the app's real request layer. The static
 * helpers are shared with other test classes: `got()` clears `reply` and returns a listener that
 * stores the next answer, and `reply()` polls until that answer arrives and asserts its flag is
 * "1". Because the answer slot is a single shared field, each request must be sent and awaited
 * before the next one starts. `cart(rows)` opens CartActivity and waits for the list and the
 * pull-to-refresh header to settle, so a test can read rows and totals right away.
 */
package cn.prilatec.sujiamart;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import cn.prilatec.sujiamart.entity.CartProductsEntity;
import cn.prilatec.sujiamart.interfaces.OnSimpleRequestSuccessListener;
import cn.prilatec.sujiamart.request.task.SimpleRequestTask;
import cn.prilatec.sujiamart.ui.activity.*;
import cn.prilatec.sujiamart.widget.CheckBoxWithListVview;
import cn.prilatec.sujiamart.widget.PtrHeader;

import com.xdroid.functions.request.JsonData;
import com.xdroid.widget.ptr.PtrFrameLayout;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.HashSet;

public class CartTest extends ShopAppTest {
    /**
     * Single slot for the latest request answer. `got()` resets it, the listener sets it, and
     * `reply()` reads it.
     */
    static JsonData reply;

    /**
     * Polls rather than asserting at once, because these toasts appear only after an asynchronous
     * reply has come back.
     */
    static void sees(String toast) throws Exception {
        waitFor(() -> toast.equals(toast()));
    }

    /**
     * Clearing first means `reply()` cannot pass on an answer left over from an earlier request.
     */
    static OnSimpleRequestSuccessListener got() {
        reply = null;
        return d -> reply = d;
    }

    static void reply() throws Exception {
        waitFor(() -> reply != null);
        // The message argument is the server's "mess" text, so a refused request fails with the
        // server's own reason; "1" is the expected flag.
        assertEquals(reply.optString("mess"), "1", reply.optString("flag"));
    }

    static void add(BaseActivity a, String productId, int quantity) throws Exception {
        // The quantity is sent as a string. There is no error listener, so a failed request only
        // shows up as the timeout in `reply()`.
        SimpleRequestTask.getInstance().addCartData(a, productId, "" + quantity, "", got(), null);
        reply();
    }

    // waits for the auto-refresh header to be back too: a moving one stalls the next start()
    static CartActivity cart(int rows) throws Exception {
        CartActivity c = start(CartActivity.class);
        PtrFrameLayout p = (PtrFrameLayout) c.findViewById(R.id.ptr_view_cart);
        // Waits for four things: the expected row count, the header back at STATE_COMPLETE, the
        // content slid back to top 0, and an idle main looper.
        waitFor(() -> list(c, R.id.lv_cart).getCount() == rows && ((PtrHeader) p.getHeaderView()).getState() == PtrHeader.STATE_COMPLETE
                && p.getContentView().getTop() == 0 && shadowOf(Looper.getMainLooper()).isIdle());
        return c;
    }

    static ListView list(Activity a, int id) {
        return (ListView) a.findViewById(id);
    }

    /**
     * Builds a fresh row view from the adapter with no convertView, so it shows the adapter's data
     * at the moment of the call.
     */
    static View row(Activity a, int listId, int i) {
        ListView l = list(a, listId);
        return l.getAdapter().getView(i, null, l);
    }

    static String shown(Activity a, int id) {
        return text(a.getWindow().getDecorView(), id);
    }

    /**
     * Clicks the row's own checkbox, which is a different control from the select-all boxes, then
     * lets queued work run.
     */
    static void tick(CartActivity c, int i) throws Exception {
        row(c, R.id.lv_cart, i).findViewById(R.id.cb_select).performClick();
        settle();
    }

    static boolean checked(Activity a, int id) {
        return ((CheckBoxWithListVview) a.findViewById(id)).isChecked();
    }

    @Test
    public void cartListsRowsAndSelectionTotals() throws Exception {
        BaseActivity a = newUser();
        add(a, "10", 2);
        add(a, "6", 1);
        CartActivity c = cart(2);
        assertEquals(View.GONE, c.findViewById(R.id.ll_unlogin).getVisibility());
        assertEquals("鲜榨橙汁", text(row(c, R.id.lv_cart, 0), R.id.tv_title));
        assertEquals("2", text(row(c, R.id.lv_cart, 0), R.id.tv_count));
        tick(c, 0);
        assertEquals("18.0", shown(c, R.id.tv_total_price));
        assertFalse(checked(c, R.id.cb_selete_all));
        tick(c, 1);
        assertEquals("33.0", shown(c, R.id.tv_amount_price));
        assertTrue(checked(c, R.id.cb_selete_all) && checked(c, R.id.cb_select_all_edit));
        click(c, R.id.cb_selete_all);
        assertEquals("0.0", shown(c, R.id.tv_total_price));
        assertFalse(checked(c, R.id.cb_select_all_edit));
        click(c, R.id.cb_selete_all);
        assertEquals("33.0", shown(c, R.id.tv_total_price));
    }

    @Test
    public void quantityPlusMinusStopsAtOneAndAtStock() throws Exception {
        BaseActivity a = newUser();
        add(a, "2", 1);
        CartActivity c = cart(1);
        View r = row(c, R.id.lv_cart, 0);
        tap(r, R.id.btn_reduce);
        assertEquals("数量不能低于1", toast());
        tap(r, R.id.btn_plus);
        waitFor(() -> "2".equals(text(r, R.id.tv_count)));
        assertEquals("修改成功", toast());
        // The stock limit is read from the row's entity instead of being hard-coded, so the test
        // holds for whatever stock the shop reports.
        int stock = Integer.parseInt(((CartProductsEntity) list(c, R.id.lv_cart).getAdapter().getItem(0)).getStocknum());
        add(a, "2", stock - 2);
        View f = row(cart(1), R.id.lv_cart, 0);
        assertEquals("" + stock, text(f, R.id.tv_count));
        tap(f, R.id.btn_plus);
        assertEquals("数量超过库存，无法增加", toast());
        assertEquals("" + stock, text(f, R.id.tv_count));
    }

    // a changed count keeps the row's entity and the selected total in step
    @Test
    public void quantityChangeUpdatesRowAndTotal() throws Exception {
        // Three of product 4 total 11.4, i.e. 3.8 each. Reducing to 2 gives 7.6.
        add(newUser(), "4", 3);
        CartActivity c = cart(1);
        click(c, R.id.cb_selete_all);
        assertEquals("11.4", shown(c, R.id.tv_total_price));
        tap(row(c, R.id.lv_cart, 0), R.id.btn_reduce);
        assertEquals("修改成功", toast());
        assertEquals("7.6", shown(c, R.id.tv_total_price));
        click(c, R.id.cb_selete_all);
        // Turning select-all off and on makes the total be worked out again from the row entities.
        // Still getting 7.6 shows the entity's count changed, not just the label.
        click(c, R.id.cb_selete_all);
        assertEquals("2 7.6", text(row(c, R.id.lv_cart, 0), R.id.tv_count) + " " + shown(c, R.id.tv_total_price));
    }

    static void tap(View row, int id) throws Exception {
        // Clicks a child inside a row view built by `row`, then settles.
        row.findViewById(id).performClick();
        settle();
    }

    @Test
    public void editModeDeleteThenSelectAllCountsOnlyRemainingRows() throws Exception {
        BaseActivity a = newUser();
        add(a, "10", 1);
        add(a, "6", 1);
        CartActivity c = cart(2);
        click(c, R.id.tv_edit);
        assertEquals("完成", shown(c, R.id.tv_edit));
        assertEquals(View.VISIBLE, c.findViewById(R.id.rl_edit_mode).getVisibility());
        tick(c, 0);
        click(c, R.id.rl_cart_delete);
        sees("删除成功");
        assertEquals(1, list(c, R.id.lv_cart).getCount());
        assertEquals("绿豆糕", text(row(c, R.id.lv_cart, 0), R.id.tv_title));
        click(c, R.id.cb_select_all_edit);
        assertEquals("15.0", shown(c, R.id.tv_total_price));
        click(c, R.id.tv_edit);
        assertEquals(View.VISIBLE, c.findViewById(R.id.rl_common_mode).getVisibility());
        // Reopening the cart shows one row, so the delete reached the server and is not just a
        // local change.
        cart(1);
    }

    @Test
    public void moveSelectedRowsToFavourites() throws Exception {
        BaseActivity a = newUser();
        add(a, "10", 1);
        add(a, "6", 1);
        CartActivity c = cart(2);
        click(c, R.id.tv_edit);
        click(c, R.id.cb_select_all_edit);
        // Clicking is expected to show two toasts, so the counter is reset first to count only
        // those two; `toast()` then reads the last one.
        ShadowToast.reset();
        click(c, R.id.rl_cart_collection);
        waitFor(() -> ShadowToast.shownToastCount() == 2);
        assertEquals("收藏成功", toast());
        CollectActivity f = start(CollectActivity.class);
        waitFor(() -> list(f, R.id.lv_collect).getCount() == 2);
        // Compared as sets because the favourites list order is not checked.
        assertEquals(new HashSet<>(Arrays.asList("鲜榨橙汁", "绿豆糕")), new HashSet<>(Arrays.asList(
                text(row(f, R.id.lv_collect, 0), R.id.tv_title), text(row(f, R.id.lv_collect, 1), R.id.tv_title))));
    }

    @Test
    public void emptyCartAndNothingSelected() throws Exception {
        // A guest sees the not-logged-in panel. After `newUser()`, a fresh cart is empty, and both
        // settle and delete are refused with a toast and start nothing.
        CartActivity guest = start(CartActivity.class);
        assertEquals(View.VISIBLE, guest.findViewById(R.id.ll_unlogin).getVisibility());
        click(guest, R.id.btn_cart_login);
        next(guest, LoginActivity.class);
        newUser();
        CartActivity c = start(CartActivity.class);
        waitFor(() -> c.findViewById(R.id.ll_no_products).getVisibility() == View.VISIBLE);
        click(c, R.id.btn_settle);
        assertEquals("未选择任何商品！", toast());
        assertNull(shadowOf(c).getNextStartedActivity());
        click(c, R.id.rl_cart_delete);
        assertEquals("请选择要删除的商品", toast());
    }

    @Test
    public void goShoppingFromAnEmptyCartShowsTheHomeTab() throws Exception {
        newUser();
        HomeActivity home = start(HomeActivity.class);
        click(home, R.id.home_tab_cart);
        CartActivity c = cart(0);
        assertEquals(View.VISIBLE, c.findViewById(R.id.ll_no_products).getVisibility());
        click(c, R.id.btn_go_to_shopping);
        // The go-shopping button switches the tab of the already open HomeActivity to the main
        // tab; it does not start a new screen.
        assertEquals(HomeActivity.TAB_MAIN, home.getTabHost().getCurrentTabTag());
    }

    @Test
    public void cartRowImageOpensTheProduct() throws Exception {
        add(newUser(), "10", 1);
        CartActivity c = cart(1);
        // Tapping the row image opens the details of that row's product.
        tap(row(c, R.id.lv_cart, 0), R.id.img_product);
        assertEquals("鲜榨橙汁", shown(next(c, ProductDetailsActivity.class), R.id.tv_title));
    }
}
