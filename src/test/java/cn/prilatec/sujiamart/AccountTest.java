/*
 * Robolectric tests of the account screens, driven through their views: login, registration,
 * password recovery, settings, favourites, addresses, expectations and feedback. The inherited
 * helpers (start, next, click, type, waitFor, settle, toast and others) are combined here into
 * fill, check and clickToast. Most assertions compare the toast text that a click produces. The
 * shop object's mails and feedback records let tests read what the screens sent.
 */
package cn.prilatec.sujiamart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import cn.prilatec.sujiamart.request.CookieManager;
import cn.prilatec.sujiamart.ui.activity.*;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class AccountTest extends ShopAppTest {
    /**
     * Field ids in the order in which fill and check take their values.
     */
    static final int[] LOGIN = {R.id.et_login_phone, R.id.et_login_password};
    static final int[] REGISTER = {R.id.et_phone, R.id.et_password, R.id.et_password_again, R.id.et_email, R.id.et_address};
    static final int[] ADDRESS = {R.id.et_name, R.id.et_phone, R.id.et_address_area, R.id.et_detail_address};
    static final int[] PASSWORD = {R.id.et_old_password, R.id.et_new_password, R.id.et_password_again};
    /**
     * Phone of the account that logs in with password 123456 in these tests.
     */
    static final String SEED = "13800138000";

    static String text(Activity a, int id) {
        return text(a.getWindow().getDecorView(), id);
    }

    static void fill(Activity a, int[] ids, String... values) {
        for (int i = 0; i < ids.length; i++) {
            // values needs at least ids.length entries; extra values are ignored.
            type(a, ids[i], values[i]);
        }
    }

    /** Clicks and waits for a toast newer than the click; returns its text. */
    static String clickToast(Activity a, int id) throws Exception {
        // Counting toasts before the click means an identical earlier toast cannot pass for the
        // new one.
        int shown = ShadowToast.shownToastCount();
        click(a, id);
        waitFor(() -> ShadowToast.shownToastCount() > shown);
        return toast();
    }

    /** Per case "index,value,...,toast": the valid values with those put in; clicks; expects the toast. */
    static void check(Activity a, int[] ids, int button, String valid, String... cases) throws Exception {
        for (String line : cases) {
            // The limit -1 keeps empty fields, so "0,,x" sets field 0 to empty text. v is split
            // again for each case, so one case's changes never carry into the next.
            String[] c = line.split(",", -1), v = valid.split(",", -1);
            for (int i = 0; i + 1 < c.length; i += 2) {
                // Example: with valid "13800138000,123456" and case "0,,手机号不能为空", v becomes ["",
                // "123456"] and that toast is expected. A case holding only a toast, such as
                // "您还未同意示例服务协议", submits the valid values unchanged.
                v[Integer.parseInt(c[i])] = c[i + 1];
            }
            fill(a, ids, v);
            assertEquals(c[c.length - 1], clickToast(a, button));
        }
        // None of the cases may close the screen.
        assertFalse(a.isFinishing());
    }

    /** Registers a fresh user (password abc123) through Login → Register; the app is then logged in. */
    static String register() throws Exception {
        LoginActivity login = start(LoginActivity.class);
        click(login, R.id.tv_register);
        RegisterActivity reg = next(login, RegisterActivity.class);
        String phone = newPhone();
        // The email is the phone plus "@mail.cn"; findPasswordMailsANewOne and
        // settingsEditEmailAndPassword rely on that form.
        fill(reg, REGISTER, phone, "abc123", "abc123", phone + "@mail.cn", "镜湖区北京路2号");
        ((CheckBox) reg.findViewById(R.id.ch_register_agreement)).setChecked(true);
        assertEquals("注册成功", clickToast(reg, R.id.btn_register));
        assertTrue(reg.isFinishing());
        // Only the register screen closes; the login screen it came from stays open.
        assertFalse(login.isFinishing());
        return phone;
    }

    static LoginActivity login(String phone, String password, String message) throws Exception {
        LoginActivity login = start(LoginActivity.class);
        fill(login, LOGIN, phone, password);
        assertEquals(message, clickToast(login, R.id.btn_login));
        return login;
    }

    static void clickTitleRight(BaseActivity a) throws Exception {
        // Clicks the last child of the title bar's rl_root, then settles pending work.
        ViewGroup bar = a.getTitleBar().findViewById(R.id.rl_root);
        bar.getChildAt(bar.getChildCount() - 1).performClick();
        settle();
    }

    static View row(Activity a, int list, int i) throws Exception {
        ListView lv = a.findViewById(list);
        // Rows may appear after loading, so this waits until the list has built row i.
        waitFor(() -> lv.getChildCount() > i);
        return lv.getChildAt(i);
    }

    static void pickArea(Activity a, int item) throws Exception {
        click(a, R.id.rl_select_address);
        // Taps entry number item in the newest alert dialog, the one opened by rl_select_address.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
        settle();
    }

    @Test
    public void loginSavesUserAndCookie() throws Exception {
        // A wrong password toasts 密码错误 and keeps the screen open.
        assertFalse(login(SEED, "654321", "密码错误").isFinishing());
        LoginActivity login = login(SEED, "123456", "登录成功");
        assertTrue(login.isFinishing());
        // A successful login finishes with result code 0x11110 and stores a sujia_sid cookie.
        assertEquals(0x11110, shadowOf(login).getResultCode());
        assertTrue(CookieManager.getInstance().getCookies().contains("sujia_sid="));
        assertEquals(SEED, text(start(MySpaceActivity.class), R.id.tv_personal_center_phone));
    }

    @Test
    public void registerLogsTheNewUserIn() throws Exception {
        String phone = register();
        assertEquals(phone, text(start(MySpaceActivity.class), R.id.tv_personal_center_phone));
    }

    @Test
    public void findPasswordMailsANewOne() throws Exception {
        String phone = register();
        LoginActivity login = start(LoginActivity.class);
        click(login, R.id.tv_find_pwd);
        FindPasswordActivity find = next(login, FindPasswordActivity.class);
        // Each case breaks one field: a 10-digit phone, an email without a domain dot, and an
        // email that belongs to no such phone.
        check(find, new int[]{R.id.et_phone, R.id.et_email}, R.id.btn_commit, phone + "," + phone + "@mail.cn",
                "0,1380013800,手机号码格式不正确", "1,a@b,邮箱格式不正确", "1,b@mail.cn,邮箱与手机号不匹配");
        type(find, R.id.et_email, phone + "@mail.cn");
        assertEquals("新密码已发送到您的邮箱", clickToast(find, R.id.btn_commit));
        assertTrue(find.isFinishing());
        // The mail record starts with the address and a tab; its last six characters are the new
        // password used in the final login.
        String mail = shop.mails.stream().filter(m -> m.startsWith(phone + "@mail.cn\t")).findFirst().get();
        // After the reset, the registration password no longer works.
        login(phone, "abc123", "密码错误");
        login(phone, mail.substring(mail.length() - 6), "登录成功");
    }

    /** The login form shows the saved phone and password. */
    @Test
    public void loginFormShowsSavedUser() throws Exception {
        login(SEED, "123456", "登录成功");
        LoginActivity again = start(LoginActivity.class);
        assertEquals(SEED, text(again, R.id.et_login_phone));
        assertEquals("123456", text(again, R.id.et_login_password));
    }

    @Test
    public void mySpaceLogsInAndOut() throws Exception {
        MySpaceActivity me = start(MySpaceActivity.class);
        for (int id : new int[]{R.id.rl_setting, R.id.rl_order, R.id.rl_collection, R.id.rl_address}) {
            // While logged out, each entry toasts 未登录 and starts no screen.
            assertEquals("未登录", clickToast(me, id));
        }
        assertNull(shadowOf(me).getNextStartedActivity());
        click(me, R.id.tv_personal_center_phone);
        next(me, LoginActivity.class);
        click(me, R.id.btn_login);
        ShadowActivity.IntentForResult forLogin = shadowOf(me).getNextStartedActivityForResult();
        // 4369 is 0x1111, the request code under which MySpace starts the login screen.
        assertEquals(4369, forLogin.requestCode);
        LoginActivity login = start(LoginActivity.class, forLogin.intent);
        fill(login, LOGIN, SEED, "123456");
        clickToast(login, R.id.btn_login);
        // The login result is handed back by hand, as Robolectric does not pass results between
        // separately started activities.
        shadowOf(me).receiveResult(forLogin.intent, shadowOf(login).getResultCode(), null);
        settle();
        assertEquals(SEED, text(me, R.id.tv_personal_center_phone));
        assertEquals("退出登录", text(me, R.id.btn_login));
        int[] entries = {R.id.rl_setting, R.id.rl_order, R.id.rl_collection, R.id.rl_address, R.id.rl_expect,
                R.id.rl_about_us, R.id.rl_help, R.id.rl_feedback};
        String[] screens = "Setting,Order,Collect,Address,MyExpect,AboutUs,UseHelp,FeedBack".split(",");
        for (int i = 0; i < entries.length; i++) {
            click(me, entries[i]);
            // Each entry must start the screen whose short class name sits at the same index in
            // screens.
            assertEquals(".ui.activity." + screens[i] + "Activity", shadowOf(me).getNextStartedActivity().getComponent().getShortClassName());
        }
        click(me, R.id.btn_login);
        // Logging out hides btn_login, and the header returns to 点击登录.
        waitFor(() -> me.findViewById(R.id.btn_login).getVisibility() == View.GONE);
        assertEquals("点击登录", text(me, R.id.tv_personal_center_phone));
        assertEquals("未登录", clickToast(me, R.id.rl_setting));
    }

    @Test
    public void settingsEditEmailAndPassword() throws Exception {
        SettingActivity set = start(SettingActivity.class); // the shop refuses the profile; save sends nothing
        click(set, R.id.btn_save);
        assertEquals("请先登录", toast());
        String phone = register();
        set = start(SettingActivity.class);
        assertEquals(phone + "@mail.cn", text(set, R.id.et_email));
        assertEquals("镜湖区北京路2号", text(set, R.id.et_address));
        type(set, R.id.et_email, "new" + phone + "@mail.cn");
        assertEquals("修改成功", clickToast(set, R.id.btn_save));
        set = start(SettingActivity.class);
        assertEquals("new" + phone + "@mail.cn", text(set, R.id.et_email));
        // Values for the old, new and repeated password fields.
        fill(set, PASSWORD, "abc123", "xyz789", "xyz789");
        assertEquals("密码修改成功", clickToast(set, R.id.btn_sure_edit));
        set = start(SettingActivity.class); // the changed password was saved, so the next change takes it
        fill(set, PASSWORD, "xyz789", "pw4444", "pw4444");
        assertEquals("密码修改成功", clickToast(set, R.id.btn_sure_edit));
        login(phone, "pw4444", "登录成功");
    }

    @Test
    public void favouritesListAndDelete() throws Exception {
        register();
        // Products 1 and 5 are favourited, and the list then shows them in that order.
        for (String id : "1,5".split(",")) {
            ProductDetailsActivity product = start(ProductDetailsActivity.class, new Intent().putExtra("productId", id));
            assertEquals("收藏成功", clickToast(product, R.id.rl_collect));
        }
        CollectActivity collect = start(CollectActivity.class);
        assertEquals("红富士苹果", text(row(collect, R.id.lv_collect, 0), R.id.tv_title));
        assertEquals("黄油曲奇", text(row(collect, R.id.lv_collect, 1), R.id.tv_title));
        assertEquals(View.GONE, row(collect, R.id.lv_collect, 0).findViewById(R.id.ll_delete).getVisibility());
        // The title-bar action turns on delete mode, which shows ll_delete in each row.
        clickTitleRight(collect);
        View delete = row(collect, R.id.lv_collect, 0).findViewById(R.id.ll_delete);
        assertEquals(View.VISIBLE, delete.getVisibility());
        delete.performClick();
        // Waits on the adapter count, because the row view may still be on screen after removal.
        waitFor(() -> collect.collectAdapter.getCount() == 1);
        assertEquals("已取消收藏", toast());
        CollectActivity after = start(CollectActivity.class);
        assertEquals("黄油曲奇", text(row(after, R.id.lv_collect, 0), R.id.tv_title));
    }

    @Test
    public void addressesAddAndModify() throws Exception {
        register();
        AddressActivity book = start(AddressActivity.class);
        assertEquals(View.VISIBLE, book.findViewById(R.id.ll_no_address).getVisibility());
        for (String name : "李四,王五".split(",")) {
            clickTitleRight(book);
            AddAddressActivity add = next(book, AddAddressActivity.class);
            fill(add, ADDRESS, name, "13912345678", "", "中山路1号");
            // Area item 0 for 李四 and item 6 for 王五, which the book later shows as 镜湖区 and 南陵县.
            // Only 王五 is set as default.
            pickArea(add, name.equals("李四") ? 0 : 6);
            ((ToggleButton) add.findViewById(R.id.tb_default)).setChecked(name.equals("王五"));
            assertEquals("添加成功", clickToast(add, R.id.btn_save));
            assertTrue(add.isFinishing());
        }
        book = start(AddressActivity.class);
        View li = row(book, R.id.lv_address, 0), wang = row(book, R.id.lv_address, 1);
        assertEquals("李四", text(li, R.id.tv_name));
        assertEquals("镜湖区", text(li, R.id.tv_area));
        assertEquals("中山路1号", text(li, R.id.tv_address));
        assertEquals("南陵县", text(wang, R.id.tv_area));
        wang.findViewById(R.id.img_edit).performClick();
        // 王五 is the default, so its edit intent carries default "1".
        assertEquals("1", shadowOf(book).getNextStartedActivity().getStringExtra("default"));
        li.findViewById(R.id.img_edit).performClick();
        ModifyAddressActivity edit = next(book, ModifyAddressActivity.class);
        assertEquals("中山路1号", text(edit, R.id.et_detail_address));
        assertFalse(((ToggleButton) edit.findViewById(R.id.tb_default)).isChecked());
        type(edit, R.id.et_name, "赵六");
        // Area item 2 changes the row to 鸠江区 once saved.
        pickArea(edit, 2);
        assertEquals("修改成功", clickToast(edit, R.id.btn_save));
        assertTrue(edit.isFinishing());
        book = start(AddressActivity.class);
        assertEquals("赵六", text(row(book, R.id.lv_address, 0), R.id.tv_name));
        assertEquals("鸠江区", text(row(book, R.id.lv_address, 0), R.id.tv_area));
    }

    @Test
    public void expectationReachesTheShop() throws Exception {
        MyExpectActivity expect = start(MyExpectActivity.class);
        assertEquals("请填写期待内容", clickToast(expect, R.id.btn_commit));
        type(expect, R.id.et_content, "希望有新鲜荔枝");
        assertEquals("提交成功，感谢您的反馈", clickToast(expect, R.id.btn_commit));
        assertTrue(expect.isFinishing());
        // The shop records a tab before the submitted content.
        assertTrue(shop.feedback.contains("\t希望有新鲜荔枝"));
    }

    @Test
    public void feedbackReachesTheShop() throws Exception {
        FeedBackActivity back = start(FeedBackActivity.class);
        fill(back, new int[]{R.id.et_feedback, R.id.et_phone}, "配送很快", "13912345678");
        assertEquals("提交成功，感谢您的反馈", clickToast(back, R.id.btn_commit));
        assertTrue(back.isFinishing());
        // The contact phone is appended to the content on a new line after 联系方式：.
        assertTrue(shop.feedback.contains("\t配送很快\n联系方式：13912345678"));
    }

    @Test
    public void feedbackCounterAndChecks() throws Exception {
        FeedBackActivity back = start(FeedBackActivity.class);
        TextView counter = back.findViewById(R.id.tv_length);
        assertEquals("请填写反馈内容", clickToast(back, R.id.btn_commit));
        String content = "";
        // Lengths 30, 100 and 101 give counters 70, 0 and -1; only a length above 100 turns the
        // counter red.
        for (int length : new int[]{30, 100, 101}) {
            while (content.length() < length) {
                content += "好";
            }
            type(back, R.id.et_feedback, content);
            assertEquals(String.valueOf(100 - length), counter.getText().toString());
            assertEquals(back.getResources().getColor(length > 100 ? R.color.red : R.color.gray), counter.getCurrentTextColor());
        }
        // The 101-character text is refused, and the screen stays open.
        assertEquals("反馈内容长度为 0-100", clickToast(back, R.id.btn_commit));
        assertFalse(back.isFinishing());
    }

    @Test
    public void loginFormChecks() throws Exception {
        LoginActivity login = start(LoginActivity.class);
        // Cases: an empty phone, a phone ending in a letter, and an empty password.
        check(login, LOGIN, R.id.btn_login, "13800138000,123456", "0,,手机号不能为空",
                "0,1380013800a,请输入合法的手机号", "1,,密码不能为空");
        // Switching to dynamic login relabels the code field as 验证码, and that mode answers 暂不可用.
        fill(login, LOGIN, SEED, "1234");
        click(login, R.id.rb_login_dynamic);
        assertEquals("验证码", text(login, R.id.tv_login_code));
        assertEquals("暂不可用", clickToast(login, R.id.btn_login));
    }

    @Test
    public void registerFormChecks() throws Exception {
        RegisterActivity reg = start(RegisterActivity.class);
        // An unused phone, matching passwords, a valid email and an empty address.
        String valid = newPhone() + ",abc123,abc123,a@b.cn,";
        // "1,,2,," empties both password fields. The last case, holding only a toast, submits the
        // valid form while the agreement box is unchecked.
        check(reg, REGISTER, R.id.btn_register, valid, "0,,手机号不能为空", "0,2380013800,请输入合法的手机号",
                "1,,2,,密码不能为空", "1,abc12,2,abc12,密码长度为6-20个字符", "2,abc124,两次输入密码不一致",
                "3,ab.cn,请输入合法的邮箱格式", "您还未同意示例服务协议");
        ((CheckBox) reg.findViewById(R.id.ch_register_agreement)).setChecked(true);
        // With the agreement checked, the seeded phone is refused as already registered.
        check(reg, REGISTER, R.id.btn_register, valid, "0," + SEED + ",该手机号已注册");
    }

    @Test
    public void addressFormChecks() throws Exception {
        AddAddressActivity add = start(AddAddressActivity.class);
        // "3, " gives an address of one space, which counts as missing. The final case submits the
        // valid form unchanged and expects 添加失败.
        check(add, ADDRESS, R.id.btn_save, "李四,13912345678,镜湖区,中山路1号", "0,,姓名不能为空", "1,,号码不能为空",
                "1,1391234567,号码格式不正确", "2,,请选择地区", "3, ,请填写详细地址", "添加失败");
    }

    @Test
    public void passwordChangeChecks() throws Exception {
        register();
        SettingActivity set = start(SettingActivity.class);
        // Cases cover each empty field, a wrong old password, a mismatched repeat, and a
        // five-character new password.
        check(set, PASSWORD, R.id.btn_sure_edit, "abc123,xyz789,xyz789",
                "0,,请输入原密码", "1,,请输入新密码", "2,,请再次输入密码",
                "0,abc124,原密码错误！", "2,xyz780,两次输入密码不一致",
                "1,xyz78,2,xyz78,密码长度应为6-20位");
    }

    @Test
    public void favouriteRowOpensTheProduct() throws Exception {
        newUser();
        ProductDetailsActivity product = start(ProductDetailsActivity.class, new Intent().putExtra("productId", "5"));
        assertEquals("收藏成功", clickToast(product, R.id.rl_collect));
        CollectActivity collect = start(CollectActivity.class);
        // Clicking the row's ll_root opens the details of that favourite, product 5.
        row(collect, R.id.lv_collect, 0).findViewById(R.id.ll_root).performClick();
        assertEquals("黄油曲奇", text(next(collect, ProductDetailsActivity.class), R.id.tv_title));
    }
}
