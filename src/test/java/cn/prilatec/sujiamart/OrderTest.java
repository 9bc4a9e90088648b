/*
 * End-to-end order tests built on CartTest's static helpers. `checkout` puts one product in the
 * cart, selects it and opens SettlementActivity once its total has loaded. `commit` fills in a
 * one-off address and checks that the screen finishes exactly when the expected toast is the
 * success one. `shipTo` reads each loaded order's private `name` field by reflection, and
 * `orders(n)` waits until that many orders are listed. Tests chain these helpers to cover saved
 * and typed addresses, paging, refusals and reviewing an ordered product.
 */
package cn.prilatec.sujiamart;

import static cn.prilatec.sujiamart.CartTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.RadioButton;

import cn.prilatec.sujiamart.entity.AddressEntity;
import cn.prilatec.sujiamart.entity.CartProductsEntity;
import cn.prilatec.sujiamart.request.task.SimpleRequestTask;
import cn.prilatec.sujiamart.ui.activity.*;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class OrderTest extends ShopAppTest {

    static SettlementActivity checkout(BaseActivity a, String productId) throws Exception {
        add(a, productId, 1);
        // Needs a cart holding only this product: `cart(1)` waits for exactly one row and would
        // time out if another product were in the cart.
        CartActivity c = cart(1);
        click(c, R.id.cb_selete_all);
        click(c, R.id.btn_settle);
        SettlementActivity s = next(c, SettlementActivity.class);
        // The total arrives asynchronously; an empty text means the settlement data is not in yet.
        waitFor(() -> !shown(s, R.id.tv_total).isEmpty());
        return s;
    }

    static void commit(SettlementActivity s, String name, String mess) throws Exception {
        type(s, R.id.et_name, name);
        type(s, R.id.et_phone, "13912345678");
        type(s, R.id.et_address, "七里河区—西津路9号");
        // Reset so that `sees` cannot match a toast left over from earlier steps.
        ShadowToast.reset();
        click(s, R.id.btn_commit);
        sees(mess);
        // Only the success message may finish the screen; every refusal must leave it open.
        assertEquals(mess.equals("下单成功"), s.isFinishing());
    }

    // ship-to names of the orders (newest first) as OrderActivity received them
    static List<String> shipTo(OrderActivity o) throws Exception {
        ListView l = list(o, R.id.lv_order);
        List<String> names = new ArrayList<>();
        // The bound leaves out footer views, which count as list positions but are not orders.
        for (int i = 0; i < l.getCount() - l.getFooterViewsCount(); i++) {
            // `getDeclaredField` looks only at fields declared on the item's own runtime class,
            // not inherited ones; `setAccessible` allows reading a private field.
            Field f = l.getItemAtPosition(i).getClass().getDeclaredField("name");
            f.setAccessible(true);
            names.add((String) f.get(l.getItemAtPosition(i)));
        }
        return names;
    }

    static OrderActivity orders(int n) throws Exception {
        OrderActivity o = start(OrderActivity.class);
        // Waits on the number of orders, so it also waits through loading.
        waitFor(() -> shipTo(o).size() == n);
        return o;
    }

    static void addAddress() throws Exception {
        // Saves one address to the address book, to be picked or edited later.
        AddAddressActivity n = start(AddAddressActivity.class);
        type(n, R.id.et_name, "李四");
        type(n, R.id.et_phone, "13700001111");
        type(n, R.id.et_address_area, "镜湖区");
        type(n, R.id.et_detail_address, "长江路8号");
        click(n, R.id.btn_save);
        sees("添加成功");
    }

    @Test
    public void checkoutWithTypedAddressShowsInOrdersAndDetails() throws Exception {
        BaseActivity a = newUser();
        add(a, "6", 1);
        add(a, "10", 2);
        CartActivity c = cart(2);
        tick(c, 1);
        click(c, R.id.btn_settle);
        // `peek` leaves the started intent in the queue, so `next()` can still take it afterwards.
        Intent i = shadowOf(c).peekNextStartedActivity();
        assertEquals("10", ((CartProductsEntity) ((List<?>) i.getSerializableExtra("selectData")).get(0)).getKey());
        SettlementActivity s = next(c, SettlementActivity.class);
        waitFor(() -> "18.00".equals(shown(s, R.id.tv_total)));
        assertEquals("共1种商品", shown(s, R.id.tv_product_count));
        click(s, R.id.rl_products);
        SettlementProductListActivity p = next(s, SettlementProductListActivity.class);
        assertEquals("鲜榨橙汁", text(row(p, R.id.lv_product_list, 0), R.id.tv_title));
        click(s, R.id.rl_time);
        // Picks the third entry of the delivery-time dialog.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
        assertEquals("明天 09:00-12:00", shown(s, R.id.tv_time));
        ((RadioButton) s.findViewById(R.id.rb_pos)).setChecked(true);
        ((CheckBox) s.findViewById(R.id.cb_bag)).setChecked(true);
        type(s, R.id.et_comment, "请敲门");
        commit(s, "王五", "下单成功");
        OrderActivity o = orders(1);
        assertEquals("王五", shipTo(o).get(0));
        View r = row(o, R.id.lv_order, 0);
        assertEquals("18.00", text(r, R.id.tv_price));
        assertEquals("待发货", text(r, R.id.tv_status));
        // The order line repeats the product, count and total. Reopening the cart at the end shows
        // the unselected product 6 is still there.
        tap(r, R.id.btn_detail);
        OrderDetailsActivity od = next(o, OrderDetailsActivity.class);
        waitFor(() -> list(od, R.id.lv_order_details).getCount() == 1);
        View line = row(od, R.id.lv_order_details, 0);
        assertEquals("鲜榨橙汁", text(line, R.id.tv_name));
        assertEquals("2", text(line, R.id.tv_count));
        assertEquals("18.00", text(line, R.id.tv_total_price));
        cart(1);
    }

    // picking a saved address; a one-off address after it ships to the typed one
    @Test
    public void pickedSavedAddressThenOneOffAddress() throws Exception {
        BaseActivity a = newUser();
        addAddress();
        SettlementActivity s = checkout(a, "10");
        click(s, R.id.rl_address);
        // The wrapper keeps the request intent; passing that same intent to `receiveResult` makes
        // the result match the request SettlementActivity made.
        Intent pick = shadowOf(s).getNextStartedActivityForResult().intent;
        AddressActivity book = start(AddressActivity.class, pick);
        assertEquals("选择地址", book.getTitleBar().getTitle().getText().toString());
        waitFor(() -> list(book, R.id.lv_address).getCount() == 1);
        tap(row(book, R.id.lv_address, 0), R.id.ll_root);
        // Result code 1 is the value this picker returns when an address is chosen; the settlement
        // screen is given the same code.
        assertEquals(1, shadowOf(book).getResultCode());
        Intent result = shadowOf(book).getResultIntent();
        assertEquals("李四", ((AddressEntity) result.getSerializableExtra("addressEntity")).getFirstname());
        shadowOf(s).receiveResult(pick, 1, result);
        assertTrue(shown(s, R.id.tv_address_info).startsWith("李四  13700001111"));
        assertEquals(View.GONE, s.findViewById(R.id.ll_new_address).getVisibility());
        click(s, R.id.btn_commit);
        sees("下单成功");
        commit(checkout(a, "6"), "王五", "下单成功");
        assertEquals(Arrays.asList("王五", "李四"), shipTo(orders(2)));
    }

    @Test
    public void oneOffAddressAfterEditingSavedAddress() throws Exception {
        BaseActivity a = newUser();
        addAddress();
        AddressActivity book = start(AddressActivity.class);
        waitFor(() -> list(book, R.id.lv_address).getCount() == 1);
        tap(row(book, R.id.lv_address, 0), R.id.img_edit);
        ModifyAddressActivity m = next(book, ModifyAddressActivity.class);
        type(m, R.id.et_name, "李四四");
        click(m, R.id.btn_save);
        sees("修改成功");
        commit(checkout(a, "6"), "王五", "下单成功");
        assertEquals(Arrays.asList("王五"), shipTo(orders(1)));
    }

    @Test
    public void ordersPageTwoAddsToPageOne() throws Exception {
        BaseActivity a = newUser();
        // Each round fetches settlement info for product 2 before committing, the same order of
        // calls the settlement screen makes. Names run from 赵0 to 赵10.
        for (int n = 0; n < 11; n++) {
            add(a, "2", 1);
            SimpleRequestTask.getInstance().getSettlementInfo(a, "[\"2\"]", got(), null);
            reply();
            SimpleRequestTask.getInstance().commitOrder(a, "cod", "0", "赵" + n, "13912345678", "城关区—一号", "尽快送达", "", got(), null);
            reply();
        }
        OrderActivity o = orders(10);
        // Selecting the tenth position brings the list end into view, which loads the next page.
        // Newest first puts 赵10 at index 0 and 赵0 at index 10.
        list(o, R.id.lv_order).setSelection(9);
        waitFor(() -> shipTo(o).size() != 10);
        assertEquals("赵10", shipTo(o).get(0));
        assertEquals(11, shipTo(o).size());
        assertEquals("赵0", shipTo(o).get(10));
    }

    @Test
    public void settlementRefusesEmptyOrForeignSelection() throws Exception {
        add(newUser(), "10", 1);
        SettlementActivity empty = start(SettlementActivity.class, new Intent().putExtra("selectData", new ArrayList<>()));
        sees("请选择要结算的商品");
        commit(empty, "王五", "请选择要结算的商品");
        ArrayList<CartProductsEntity> foreign = new ArrayList<>(Arrays.asList(
                new CartProductsEntity("6", "6", "", "绿豆糕", "1", "有货", "15.00", "15.00", "15.00", "70")));
        SettlementActivity s = start(SettlementActivity.class, new Intent().putExtra("selectData", foreign));
        sees("购物车中没有该商品");
        assertEquals("", shown(s, R.id.tv_total));
        // Even with the selection refused, the address checks still run in order: a missing
        // address first, then a phone number that is too short.
        click(s, R.id.btn_commit);
        assertEquals("请选择或填写收货地址", toast());
        type(s, R.id.et_name, "王五");
        type(s, R.id.et_address, "城关区—一号");
        type(s, R.id.et_phone, "123");
        click(s, R.id.btn_commit);
        assertEquals("请输入正确的手机号", toast());
        commit(s, "王五", "请选择要结算的商品");
    }

    @Test
    public void orderLineOpensItsReviewsAndTakesOne() throws Exception {
        // Product 11 has no reviews yet, so its rating shows 0%. A four-star review from the order
        // details is accepted.
        commit(checkout(newUser(), "11"), "王五", "下单成功");
        OrderActivity o = orders(1);
        tap(row(o, R.id.lv_order, 0), R.id.btn_detail);
        OrderDetailsActivity od = next(o, OrderDetailsActivity.class);
        waitFor(() -> list(od, R.id.lv_order_details).getCount() == 1);
        tap(row(od, R.id.lv_order_details, 0), R.id.btn_comment);
        ProductAssessActivity pa = next(od, ProductAssessActivity.class);
        assertEquals("0%", shown(pa, R.id.tv_assess_percent));
        click(pa, R.id.tv_comment);
        ProductTest.comment(pa, 4, "好喝");
        assertEquals("评价成功", toast());
    }
}
