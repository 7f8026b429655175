package galtenor.bodong.com.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.PopupWindow;

import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.Tencent;

import galtenor.bodong.com.App;
import galtenor.bodong.com.Backend;
import galtenor.bodong.com.R;
import galtenor.bodong.com.net.sourceforge.simcpux.Constants;
import galtenor.bodong.com.util.SysConst;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The share board's four targets and each screen's share action, through the SDKs' stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class ShareTest {
    /**
     * The tab host returned by App.start(). Its current activity is the home tab, where the tests
     * tap names.
     */
    private MainTabActivity tabs;

    @Before
    public void start() throws Exception {
        // The backend is reset before the login and the start. Each test then begins from the same
        // backend data and not from what an earlier test changed.
        Backend.fresh();
        App.loggedIn("1", "13800000001");
        tabs = App.start();
        // These static fields outlive a test. Clearing them stops a share made by an earlier test
        // from satisfying an assertion here.
        Tencent.lastParams = null;
        WXAPIFactory.lastReq = null;
    }

    /**
     * Returns the content of the popup shown most recently in the application. It fails at once if
     * that popup is no longer showing, so a tap that did not open the board fails here and not
     * later on a null view.
     */
    private static View board() {
        PopupWindow board = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(board.isShowing());
        return board.getContentView();
    }

    /** Shares to a QQ friend from the board that is open; the link that reached the QQ stand-in. */
    private static String sharedToQQ() {
        App.tap(board().findViewById(R.id.qq_haoyou));
        assertEquals("qq", Tencent.lastTarget);
        return Tencent.lastParams.getString("targetUrl");
    }

    /**
     * Opens the merchant page by tapping the shop's name on the home tab. The cast fails if the
     * tap opened some other screen.
     */
    private TradingCardDetailActivity shop() {
        App.tap(tabs.getCurrentActivity(), "惠家便利店");
        return (TradingCardDetailActivity) App.follow();
    }

    @Test
    public void sharesToEachTarget() throws Exception {
        TradingCardDetailActivity shop = shop();
        App.tap(shop.findViewById(R.id.img_secondright));
        // The merchant page shares the app-wide share.do link, not a link of its own. The flea
        // market and the service shop below share the same link.
        String link = SysConst.HTTPSERVICE_IP + "share.do";
        assertEquals(link, sharedToQQ());
        assertEquals("小社惠", Tencent.lastParams.getString("title"));
        assertEquals("一键在手，生活无忧", Tencent.lastParams.getString("summary"));
        // Fetches the shared link from the backend to check that its page carries the same tagline
        // that went into the summary.
        assertTrue(App.get(link).contains("一键在手"));

        // board() asserts that the popup is still showing after the QQ share, so sharing to one
        // target must not close the board.
        App.tap(board().findViewById(R.id.qzone));
        assertEquals("qzone", Tencent.lastTarget);
        assertEquals(link, Tencent.lastParams.getString("targetUrl"));

        // Both WeChat targets send the same web-page request and differ only in scene: a session
        // for R.id.wechat and the timeline for R.id.wechat_zone.
        for (int target : new int[] { R.id.wechat, R.id.wechat_zone }) {
            App.tap(board().findViewById(target));
            SendMessageToWX.Req req = (SendMessageToWX.Req) WXAPIFactory.lastReq;
            assertEquals(target == R.id.wechat ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline,
                    req.scene);
            assertEquals(link, ((WXWebpageObject) req.message.mediaObject).webpageUrl);
            assertEquals("小社惠", req.message.title);
            assertTrue(req.checkArgs());
            assertTrue(req.message.thumbData.length > 0);
        }
    }

    @Test
    public void eachScreenSharesItsOwnLink() throws Exception {
        App.tap(tabs.getCurrentActivity(), "薯片");
        Activity ware = App.follow();
        // The bare message "share" makes the screen share its own detail link.
        App.page((WebView) ware.findViewById(R.id.baseweb_webview), "share");
        // The shared link has openType=SHARE and no userLoginId, unlike the link that the ware
        // page itself loads (see WaresTest: id=1&userLoginId=1&openType=APP).
        assertEquals(SysConst.HTTPSERVICE_IP + "wareDetails.do?id=1&openType=SHARE", sharedToQQ());

        App.tap(tabs.getCurrentActivity(), "停车位调整通知");
        Activity headline = App.follow();
        App.page((WebView) headline.findViewById(R.id.baseweb_webview), "share");
        assertEquals(SysConst.HTTPSERVICE_IP + "cmsDetail.do?id=2&openType=SHARE", sharedToQQ());

        App.tap(tabs.getCurrentActivity(), "美食分享");
        Activity board = App.follow();
        // "share:<path>" names the path to share, which is joined onto SysConst.HTTPSERVICE_IP.
        App.page((WebView) board.findViewById(R.id.baseweb_webview), "share:cmsDetail.do?id=3&openType=SHARE");
        assertEquals(SysConst.HTTPSERVICE_IP + "cmsDetail.do?id=3&openType=SHARE", sharedToQQ());
    }

    @Test
    public void theFleaScreensShare() throws Exception {
        App.tap(tabs.getCurrentActivity(), "数码");
        FleaMarketActivity flea = (FleaMarketActivity) App.follow();
        App.tap(flea.findViewById(R.id.img_secondright));
        assertEquals(SysConst.HTTPSERVICE_IP + "share.do", sharedToQQ());

        AdapterView<?> list = (AdapterView<?>) flea.findViewById(R.id.flea_market_listview);
        App.pick(list, "数码相机");
        Activity detail = App.follow();
        App.page((WebView) detail.findViewById(R.id.baseweb_webview), "share");
        assertEquals(SysConst.HTTPSERVICE_IP + "fleamarket_detail.do?id=4&openType=SHARE", sharedToQQ());

        // Clicking the avatar inside the row, rather than picking the row, opens the seller's home
        // page instead of the item.
        App.row(list, "数码相机").findViewById(R.id.img_head).performClick();
        Activity seller = App.follow();
        App.page((WebView) seller.findViewById(R.id.baseweb_webview), "share");
        String shared = sharedToQQ();
        assertEquals(SysConst.HTTPSERVICE_IP + "Personal_home_page.do?userID=2&openType=SHARE", shared);
        // The seller's shared home page (userID 2) lists the item just seen.
        assertTrue(App.get(shared).contains("数码相机"));
    }

    @Test
    public void aServiceShopShares() {
        App.tap(tabs.getCurrentActivity(), "地方特色");
        TradingCardActivity list = (TradingCardActivity) App.follow();
        App.pick((AdapterView<?>) list.findViewById(R.id.business_listview), "洁净家政");
        DealSubscribeMarkActivity shop = (DealSubscribeMarkActivity) App.follow();
        App.tap(shop.findViewById(R.id.img_secondright));
        assertEquals(SysConst.HTTPSERVICE_IP + "share.do", sharedToQQ());
    }

    @Test
    public void registersWithWeChatOnItsBroadcast() {
        // Cleared first, so that a registration made while the app started cannot satisfy the
        // check.
        WXAPIFactory.registeredAppId = null;
        RuntimeEnvironment.getApplication().sendBroadcast(
                new Intent("com.tencent.mm.plugin.openapi.Intent.ACTION_REFRESH_WXAPP"));
        // Pending work is settled before the check. The test does not require the registration to
        // happen inside sendBroadcast itself.
        Backend.settle();
        assertNotNull(WXAPIFactory.registeredAppId);
        assertEquals(Constants.APP_ID, WXAPIFactory.registeredAppId);
    }
}
