/*
 * Covers the account screens, each test starting from a reset server. Most tests open the tabs
 * with App.start(), some after App.loggedIn(), and then open or follow a screen and act on its
 * views or its web page. They then check the toasts, CApplication.user, the current tab and the
 * server's state. server.down(true) makes the next request fail, and down(false) restores it, so
 * one test can check both the failure message and the success path. The version checks wait on the
 * main looper in real time for their dialog.
 */
package galtenor.bodong.com.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.AdapterView;

import galtenor.bodong.com.App;
import galtenor.bodong.com.Backend;
import galtenor.bodong.com.R;
import galtenor.bodong.com.base.CApplication;
import galtenor.bodong.com.util.SysConst;
import galtenor.bodong.server.ShopServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** Logging in, registering, the account pages, settings, the version, collections and messages. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {
    /**
     * The server returned by fresh(), kept for down() and for reading its state and SMS codes.
     */
    private ShopServer server;
    /**
     * Set by App.start() in each test; open() uses it as the intent's context, so it must be set
     * before open() is called.
     */
    private MainTabActivity tabs;

    @Before
    public void start() throws Exception {
        server = Backend.fresh();
    }

    /**
     * Builds the screen with an explicit intent, runs setup() and settles its requests, so the
     * returned screen already shows the server's answers.
     */
    private <T extends Activity> T open(Class<T> screen) {
        T a = Robolectric.buildActivity(screen, new Intent(tabs, screen)).setup().get();
        Backend.settle();
        return a;
    }

    @Test
    public void logsInWithPhoneAndPassword() {
        tabs = App.start();
        UserLoginActivity login = open(UserLoginActivity.class);
        // Seeded user 1 with a wrong password: the server answers with its error, which is shown
        // as a toast.
        App.type(login, R.id.login_name, "13800000001");
        App.type(login, R.id.login_pwd, "000000");
        App.tap(login.findViewById(R.id.btn_login));
        assertEquals("账号或密码错误", ShadowToast.getTextOfLatestToast());
        // The same tap with the server down gives the failure toast rather than the wrong-password
        // one.
        server.down(true);
        App.tap(login.findViewById(R.id.btn_login));
        assertEquals("登陆失败", ShadowToast.getTextOfLatestToast());
        server.down(false);
        // The right password logs in as id "1", switches the host to the my tab and closes the
        // login screen.
        App.type(login, R.id.login_pwd, "123456");
        App.tap(login.findViewById(R.id.btn_login));
        assertEquals("登陆成功！", ShadowToast.getTextOfLatestToast());
        assertEquals("1", CApplication.user.getId());
        assertTrue(tabs.getCurrentActivity() instanceof MyActivity);
        assertTrue(login.isFinishing());
    }

    @Test
    public void registersWithAnSmsCodeAfterItsChecks() {
        tabs = App.start();
        RegisterActivity reg = open(RegisterActivity.class);
        // Each row is phone, code, password, repeated password and expected toast. The checks run
        // in this order and the first failing one speaks: for example, row three has a 5-character
        // password and gets the 6–18 rule. The last row is valid in every field, but the agreement
        // box is still unticked.
        String[][] wrong = { { "", "1", "123456", "123456", "手机号码为空或者格式不正确" },
                { "13900000005", "", "123456", "123456", "验证码为空" }, { "13900000005", "1", "12345", "12345", "密码6-18位!" },
                { "13900000005", "1", "123456", "", "确认密码为空" }, { "13900000005", "1", "123456", "654321", "两次密码输入不正确" },
                { "13900000005", "1", "123456", "123456", "请同意小社惠协议" } };
        for (String[] w : wrong) {
            App.type(reg, R.id.edt_phone, w[0]);
            App.type(reg, R.id.edt_code, w[1]);
            App.type(reg, R.id.edt_pwd, w[2]);
            App.type(reg, R.id.edt_repwd, w[3]);
            App.tap(reg.findViewById(R.id.btn_register));
            assertEquals(w[4], ShadowToast.getTextOfLatestToast());
        }
        App.tap(reg.findViewById(R.id.btn_auth_code));
        assertEquals("短信已发送到您的手机上", ShadowToast.getTextOfLatestToast());
        // Ticks the agreement, then types a code that surely differs from the one sent: "111111"
        // if the server sent "000000", otherwise "000000".
        App.tap(reg.findViewById(R.id.img_check));
        App.type(reg, R.id.edt_code, "000000".equals(server.smsCode("13900000005")) ? "111111" : "000000");
        App.tap(reg.findViewById(R.id.btn_register));
        assertEquals("验证码错误或已过期", ShadowToast.getTextOfLatestToast());
        server.down(true);
        App.tap(reg.findViewById(R.id.btn_register));
        assertEquals("网络连接异常,请稍后重试", ShadowToast.getTextOfLatestToast());
        server.down(false);
        // The code the server actually sent for this phone, so this attempt registers and logs in.
        App.type(reg, R.id.edt_code, server.smsCode("13900000005"));
        App.tap(reg.findViewById(R.id.btn_register));
        assertNotNull(CApplication.user.getId());
        assertTrue(tabs.getCurrentActivity() instanceof MyActivity);
        assertTrue(reg.isFinishing());
    }

    @Test
    public void theAgreementAndBackToTheMyTab() throws Exception {
        tabs = App.start();
        RegisterActivity reg = open(RegisterActivity.class);
        App.tap(reg.findViewById(R.id.txt_xiyi));
        UserAgreementActivity agreement = (UserAgreementActivity) App.follow();
        // App.loaded gives the URL the web view was asked to load; App.get fetches it from the
        // server to check its content.
        String url = App.loaded((WebView) agreement.findViewById(R.id.baseweb_webview));
        assertEquals(SysConst.HTTPSERVICE_IP + "protocol.do?", url);
        assertTrue(App.get(url).contains("用户协议"));
        // Back from the register screen returns to the my tab and closes it.
        App.tap(reg.findViewById(R.id.ll_back));
        assertTrue(tabs.getCurrentActivity() instanceof MyActivity);
        assertTrue(reg.isFinishing());
    }

    @Test
    public void resetsAForgottenPassword() throws Exception {
        tabs = App.start();
        ForgetPasswordActivity forget = open(ForgetPasswordActivity.class);
        WebView web = (WebView) forget.findViewById(R.id.baseweb_webview);
        // The forgotten-password screen is a web page, so the reset is driven by the same query
        // strings the page sends: first a code to the phone, then saving with that code.
        String url = App.loaded(web);
        assertEquals(SysConst.HTTPSERVICE_IP + "user_foget_password.do", url);
        assertTrue(App.get(url + "?send=1&phone=13800000001").contains("验证码已发送"));
        assertTrue(App.get(url + "?op=save&phone=13800000001&code=" + server.smsCode("13800000001")
                + "&password=abcdef").contains("密码已重置"));
        // Logging in through the service with the new password proves the server stored it for
        // user 1.
        assertEquals("1", new galtenor.bodong.com.service.UserLoginService().login("abcdef", "13800000001", "").getId());
        // clickOnLogin, called as the page would call it, closes the screen.
        App.call(web, "clickOnLogin");
        assertTrue(forget.isFinishing());
    }

    /**
     * Logs in as user 1, opens the fourth tab (index 3) and follows its personal-info row to the
     * edit screen.
     */
    private ModifyInfoActivity modifyInfo() {
        App.loggedIn("1", "13800000001");
        tabs = App.start();
        App.tap(App.tab(tabs, 3), "个人资料");
        return (ModifyInfoActivity) App.follow();
    }

    @Test
    public void renamesMeAfterItsChecks() {
        ModifyInfoActivity info = modifyInfo();
        // Each invalid name is checked before the next one, and each leaves the screen open.
        App.type(info, R.id.txt_user_name, "");
        App.tap(info.findViewById(R.id.btn_save));
        assertEquals("用户名为空，请输入用户名!", ShadowToast.getTextOfLatestToast());
        App.type(info, R.id.txt_user_name, "一二三四五六七八九十一二三四");
        App.tap(info.findViewById(R.id.btn_save));
        assertEquals("用户名不能超过15字，请重新输入！", ShadowToast.getTextOfLatestToast());
        // A name with & is refused without closing the screen; the test asserts only that the
        // screen stays open.
        App.type(info, R.id.txt_user_name, "大&明");
        App.tap(info.findViewById(R.id.btn_save));
        assertFalse("the name is not cut at its &", info.isFinishing());
        App.type(info, R.id.txt_user_name, "大明!");
        App.tap(info.findViewById(R.id.btn_save));
        assertEquals("只能包含中文、英文、数字。下划线等字符", ShadowToast.getTextOfLatestToast());
        // A valid name is saved locally and by the server to users[0], which is user 1 in the
        // seed.
        App.type(info, R.id.txt_user_name, "大明");
        App.tap(info.findViewById(R.id.btn_save));
        assertEquals("大明", CApplication.user.getName());
        assertTrue(info.isFinishing());
        assertEquals("大明", server.state().getAsJsonArray("users").get(0).getAsJsonObject().get("name").getAsString());
    }

    @Test
    public void changesMyAvatarAndTheUploadOutlivesTheScreen() {
        ModifyInfoActivity info = modifyInfo();
        App.tap(info.findViewById(R.id.modifinfo_touxiang_tv));
        // The photo is taken before saving; the upload still reaches the server after the screen
        // has finished.
        App.takePhoto(info);
        App.type(info, R.id.txt_user_name, "小明");
        App.tap(info.findViewById(R.id.btn_save));
        assertTrue(info.isFinishing());
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
        assertTrue(server.state().getAsJsonArray("users").get(0).getAsJsonObject().get("imgPath").getAsString()
                .endsWith("uploads/1.jpg"));
    }

    @Test
    public void logsOutFromTheSettingsPage() throws Exception {
        App.loggedIn("1", "13800000001");
        tabs = App.start();
        App.tap(App.tab(tabs, 3), "设置");
        SettingActivity settings = (SettingActivity) App.follow();
        WebView web = (WebView) settings.findViewById(R.id.baseweb_webview);
        assertEquals(SysConst.HTTPSERVICE_IP + "userSetting.do", App.loaded(web));
        assertTrue(App.get(App.loaded(web)).contains("logout"));
        // App.page sends the page's logout message. It clears the user and the stored userId but
        // keeps the guide flag, so the next start skips the guide.
        App.page(web, "logout");
        assertNull(CApplication.user);
        assertEquals("", settings.getSharedPreferences("UserConfig", 0).getString("userId", ""));
        assertEquals("the guide stays seen", "false",
                settings.getSharedPreferences("my_pref", 0).getString("guide_activity", ""));
        assertTrue(settings.isFinishing());
    }

    private AlertDialog versionCheck(String serverVersion) throws InterruptedException {
        // The server's versionNo decides which of the three dialogs the version screen shows.
        server.state().getAsJsonObject("version").addProperty("versionNo", serverVersion);
        tabs = App.start();
        open(UpdateVersionActivity.class);
        return waitForDialog();
    }

    /**
     * Polls up to 200 times, 20 ms apart, idling the main looper each time. The sleep gives work
     * that runs outside the paused executor real time to finish before the next look.
     */
    private static AlertDialog waitForDialog() throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            ShadowLooper.idleMainLooper();
            AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
            if (d != null && d.isShowing()) {
                return d;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("no dialog");
    }

    @Test
    public void checksTheVersion() throws Exception {
        assertTrue(shadowOf(versionCheck("2.0")).getMessage().toString().contains("需进行升级后方能使用"));
        // Clears the last dialog, so the next check cannot read the previous answer.
        ShadowAlertDialog.reset();
        assertTrue(shadowOf(versionCheck("1.1")).getMessage().toString().contains("是否更新?"));
        ShadowAlertDialog.reset();
        assertTrue(shadowOf(versionCheck("1.0")).getMessage().toString().contains("已是最新版,无需更新!"));
    }

    @Test
    public void refusesADownloadThatIsNotThisApp() throws Exception {
        AlertDialog offer = versionCheck("1.1");
        ShadowAlertDialog.reset();
        // The negative button of the update offer starts the download, which is expected to fail
        // its package check with the message polled for below.
        offer.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        for (int i = 0; i < 200; i++) {
            ShadowLooper.idleMainLooper();
            AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
            if (shadowOf(d).getMessage() != null && "异常:安装包校验失败".equals(shadowOf(d).getMessage().toString())) {
                return;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("the stand-in package was not refused");
    }

    private MyCollectionActivity collections() {
        App.loggedIn("1", "13800000001");
        tabs = App.start();
        App.tap(App.tab(tabs, 3), "我的收藏");
        return (MyCollectionActivity) App.follow();
    }

    @Test
    public void myCollectedShopsAndWares() {
        App.loggedIn("1", "13800000001");
        tabs = App.start();
        App.tap(App.tab(tabs, 3), "我的收藏");
        // Built through a controller rather than followed, so the test can later drive the
        // lifecycle back to resume.
        org.robolectric.android.controller.ActivityController<MyCollectionActivity> screen = Robolectric
                .buildActivity(MyCollectionActivity.class, App.started()).setup();
        Backend.settle();
        MyCollectionActivity mine = screen.get();
        AdapterView<?> shops = (AdapterView<?>) mine.findViewById(R.id.lv_collection);
        assertNotNull(App.row(shops, "老街茶餐厅"));
        // Pulling past the last page gives the no-more toast.
        App.pullUp(mine.findViewById(R.id.ptrlv_collection));
        assertEquals("没有更多了!", ShadowToast.getTextOfLatestToast());
        App.pick(shops, "洁净家政");
        assertEquals(DealSubscribeMarkActivity.class.getName(), App.started().getComponent().getClassName());
        // Pause, stop, restart, start and resume run as one step on the screen's thread, as on
        // return from the shop screen; the reloaded list still holds the shop.
        App.loadOnScreenThread(shops, () -> screen.pause().stop().restart().start().resume()); // back from the shop
        assertNotNull(App.row(shops, "老街茶餐厅"));
        App.tap(mine.findViewById(R.id.btn_collection_product));
        AdapterView<?> wares = (AdapterView<?>) mine.findViewById(R.id.gv_conllection);
        assertNotNull(App.row(wares, "干炒牛河"));
        // The ware's id travels as the wId extra, "1" for this row.
        App.pick(wares, "薯片");
        assertEquals("1", App.started().getStringExtra("wId"));
    }

    @Test
    public void removesACollectedShopAndWare() {
        MyCollectionActivity mine = collections();
        AdapterView<?> shops = (AdapterView<?>) mine.findViewById(R.id.lv_collection);
        // The row's delete icon sends a request; settle() lets it answer, and the row leaves the
        // list.
        App.row(shops, "老街茶餐厅").findViewById(R.id.img_invdel).performClick();
        Backend.settle();
        assertTrue(ShadowToast.showedToast("删除成功"));
        assertNull(App.row(shops, "老街茶餐厅"));
        App.tap(mine.findViewById(R.id.btn_collection_product));
        AdapterView<?> wares = (AdapterView<?>) mine.findViewById(R.id.gv_conllection);
        App.row(wares, "薯片").findViewById(R.id.img_invdel).performClick();
        Backend.settle();
        assertNull(App.row(wares, "薯片"));
        assertNotNull(App.row(wares, "干炒牛河"));
    }

    @Test
    public void myMessagesByType() {
        App.loggedIn("1", "13800000001");
        tabs = App.start();
        App.tap(tabs.getCurrentActivity().findViewById(R.id.home_messige_iv));
        MessageActivity messages = (MessageActivity) App.follow();
        AdapterView<?> list = (AdapterView<?>) messages.findViewById(R.id.message_listview);
        assertNotNull(App.row(list, "双十二活动"));
        assertNotNull(App.row(list, "新店开业"));
        // Each type tab shows exactly its one message; the local array hides the field tabs, and
        // open() below still reads the field.
        String[][] tabs = { { "物流", "订单已发货" }, { "通知", "系统通知" }, { "跳蚤", "跳蚤消息" } };
        for (String[] t : tabs) {
            App.tap(messages, t[0]);
            assertNotNull(App.row(list, t[1]));
            assertEquals(1, list.getCount());
        }
        // a tab left before its messages came shows none of them in the next tab
        App.loadOnScreenThread(list, () -> {
            App.tap(messages, "物流");
            App.tap(messages, "通知");
        });
        assertNotNull(App.row(list, "系统通知"));
        assertEquals(1, list.getCount());
        open(MyMessageActivity.class);
    }
}
