/*
 * Robolectric tests of the My tab: requesting an SMS code and logging in with it, the input checks
 * before any request, the no-network refusal, the logged-in profile with its section links, and
 * returning to the cart after a login started there. Each test starts the tabs with a fresh
 * backend and works on the MyActivity of tab 3; type() and login() drive the login form and report
 * the latest toast, which is what most assertions compare.
 */
package galtenor.bodong.com.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.widget.EditText;

import galtenor.bodong.com.App;
import galtenor.bodong.com.Backend;
import galtenor.bodong.com.R;
import galtenor.bodong.com.base.CApplication;
import galtenor.bodong.server.ShopServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The My tab: logging in with an SMS code, the profile and its sections, and the login's checks. */
@RunWith(RobolectricTestRunner.class)
public class MyTabTest {
    /**
     * The backend of the current test; smsCode() reads back the code it sent to a phone.
     */
    private ShopServer server;
    private MainTabActivity tabs;
    /**
     * Replaced in tests that log in before starting their own tab host.
     */
    private MyActivity my;

    @Before
    public void start() throws Exception {
        server = Backend.fresh();
        tabs = App.start();
        my = (MyActivity) App.tab(tabs, 3);
    }

    private void type(int field, String text) {
        EditText edit = (EditText) my.findViewById(field);
        edit.requestFocus();
        // Without this the shadowed activity would not report the field as focused while text is
        // entered.
        shadowOf(my).setCurrentFocus(edit); // the host reports the field being typed into
        edit.setText(text);
    }

    private String login(String phone, String code) {
        type(R.id.login_name, phone);
        type(R.id.login_pwd, code);
        App.tap(my.findViewById(R.id.btn_login));
        // The result is whatever toast came last, so every outcome of a login, success or refusal,
        // can be compared as text.
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void requestsACodeAndLogsInWithIt() {
        type(R.id.login_name, "13800000001");
        App.tap(my.findViewById(R.id.login_huoqu_yzm));
        assertEquals("验证码已发送", ShadowToast.getTextOfLatestToast());
        // Logging in with the code the server sent succeeds.
        assertEquals("登陆成功！", login("13800000001", server.smsCode("13800000001")));
        assertEquals("1", CApplication.user.getId());
        // The user id is kept both in CApplication.user and in the UserConfig preferences.
        assertEquals("1", my.getSharedPreferences("UserConfig", 0).getString("userId", ""));
        assertNotNull("the profile shows", my.findViewById(R.id.rl_setting));
        assertEquals("小明", App.text(my.getWindow().getDecorView(), "小明").getText().toString());
    }

    @Test
    public void theLoginChecksItsInput() {
        // The phone is checked for emptiness, then form, then the code for emptiness, each with
        // its own toast.
        assertEquals("用户名为空，请输入用户名!", login("", "123456"));
        assertEquals("请输入正确的手机号码!", login("12345", "123456"));
        assertEquals("验证码为空，请输入密码!", login("13800000001", ""));
        type(R.id.login_name, "12345");
        App.tap(my.findViewById(R.id.login_huoqu_yzm));
        assertEquals("请输入正确的手机号码或手机号码为空", ShadowToast.getTextOfLatestToast());
        type(R.id.login_name, "13800000001");
        App.tap(my.findViewById(R.id.login_huoqu_yzm));
        // Uses 000000 unless that is the real code, in which case it uses 1, so the code sent is
        // always wrong.
        assertEquals("验证码错误或已过期", login("13800000001", "000000".equals(server.smsCode("13800000001")) ? "1" : "000000"));
        // A refused login leaves no user set.
        assertNull(CApplication.user);
    }

    @Test
    public void withoutANetworkNothingIsSent() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        // With no active network the login stops with the network error toast.
        assertEquals("网络连接异常,请稍后重试", login("13800000001", "123456"));
    }

    @Test
    public void loadsTheProfileAndOpensEachSection() {
        App.loggedIn("1", "13800000001");
        // Logging in before a new tab host starts gives a My tab that shows the profile with the
        // phone number.
        my = (MyActivity) App.tab(App.start(), 3);
        assertNotNull(App.text(my.getWindow().getDecorView(), "13800000001"));
        String[][] sections = { { "我的订单", "MyOrderActivity" }, { "我的预约", "MySubscribeActivity" },
                { "我的跳蚤", "MyFleaMarketActivity" }, { "个人资料", "ModifyInfoActivity" },
                { "我的收藏", "MyCollectionActivity" }, { "我的头条", "MyPublishActivity" }, { "我说", "MySayActivity" },
                { "我的帖子", "MyInvitationActivity" }, { "收货地址", "AddressListActivity" }, { "设置", "SettingActivity" } };
        for (String[] s : sections) {
            App.tap(my, s[0]);
            // The section label is the assertion message, so a failure names the section that
            // opened the wrong page.
            assertEquals(s[0], "galtenor.bodong.com.activity." + s[1], App.started().getComponent().getClassName());
        }
        App.tap(my, "我是商家");
        // The merchant entry only shows a toast and opens nothing.
        assertEquals("正在建设中，敬请期待！", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aLoginFromTheCartReturnsToTheCartOnce() {
        App.tap(App.tab(tabs, 1).findViewById(R.id.btn_login));
        // The cart's login button switches the host to the My tab.
        my = (MyActivity) tabs.getCurrentActivity();
        login("13800000001", "123456");
        assertTrue(tabs.getCurrentActivity() instanceof CartActivity);
        // The go_activity extra is cleared after use, so a later login does not go back to the
        // cart again.
        assertNull(my.getIntent().getStringExtra("go_activity"));
    }
}
