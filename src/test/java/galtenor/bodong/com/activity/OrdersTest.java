/*
 * Robolectric tests of orders for logged-in user 1: the status tabs of my orders, the row buttons
 * (cancel, pay, remind, refund, confirm, review, delete), Alipay payment and its result page, and
 * the web pages for order detail, review, refund and addresses. Rows are found by their paid-total
 * text, their buttons are clicked and the backend settled, and then the effect is checked in the
 * backend's order and ware records. The web pages are checked by the URL each WebView loaded, by
 * fetching that URL with op parameters as the page would, and by App.page() sending the page's
 * link names back into the activity.
 */
package galtenor.bodong.com.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.TextView;

import com.google.gson.JsonObject;

import galtenor.bodong.com.App;
import galtenor.bodong.com.Backend;
import galtenor.bodong.com.R;
import galtenor.bodong.com.util.SysConst;
import galtenor.bodong.server.ShopServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Checkout, payment and my orders, from the My tab against the backend's replacement. */
@RunWith(RobolectricTestRunner.class)
public class OrdersTest {
    /**
     * The backend of the current test; markPaid() confirms a payment on its side.
     */
    private ShopServer server;
    private MainTabActivity tabs;

    @Before
    public void start() throws Exception {
        server = Backend.fresh();
        // Stored before the tabs start, so every page here sees user 1.
        App.loggedIn("1", "13800000001");
        tabs = App.start();
    }

    private MyOrderActivity orders() {
        App.tap(App.tab(tabs, 3), "我的订单");
        return (MyOrderActivity) App.follow();
    }

    private static AdapterView<?> rows(Activity a) {
        return (AdapterView<?>) a.findViewById(R.id.lv_mayorder);
    }

    /** Taps the button with this label in the order row of that order number's total. */
    private static void button(MyOrderActivity orders, String total, String label) {
        // Orders are told apart by their paid total; e.g. "13.00" finds the row reading 实付：￥13.00.
        View row = App.row(rows(orders), "实付：￥" + total);
        assertNotNull("no order of " + total, row);
        App.text(row, label).performClick();
        // Waits for the backend's answer so the toast and records can be checked next.
        Backend.settle();
    }

    @Test
    public void listsMyOrdersByStatus() {
        MyOrderActivity orders = orders();
        // Without a status tab, the list shows two orders.
        assertEquals(2, rows(orders).getCount());
        String[][] tabs = { { "待发货", "12.00" }, { "待收货", "4.00" }, { "已完成", "22.00" }, { "已取消", "8.00" } };
        for (String[] t : tabs) {
            App.loadOnScreenThread(rows(orders), () -> App.tap(orders, t[0]));
            // Each status tab shows the order whose total is paired with it.
            assertNotNull(t[0], App.row(rows(orders), "实付：￥" + t[1]));
        }
        // a tab left before its orders came shows none of them in the next tab
        App.loadOnScreenThread(rows(orders), () -> {
            App.tap(orders, "待发货");
            App.tap(orders, "待收货");
        });
        assertNull(App.row(rows(orders), "实付：￥12.00"));
        // The answer for a tab already left must not fill the tab now shown.
        assertNotNull(App.row(rows(orders), "实付：￥4.00"));
        App.pullUp(orders.findViewById(R.id.prv_layout));
        assertEquals("没有更多了！", App.toast());
    }

    @Test
    public void cancelsAnUnpaidOrderAndReportsAFailedCancel() {
        MyOrderActivity orders = orders();
        button(orders, "13.00", "取消");
        assertTrue(ShadowToast.showedToast("订单取消成功！"));
        // Cancelling sets status -1 and returns ware 1's stock to 50.
        assertEquals("-1", Backend.record("orders", "1").get("status").getAsString());
        assertEquals("50", Backend.record("wares", "1").get("stock").getAsString());
        // Changes order 7's status on the server after it was listed, so the app's cancel of it
        // fails.
        Backend.record("orders", "7").addProperty("status", "30");
        // Cleared so showedToast below only sees toasts from the failed cancel.
        ShadowToast.reset();
        button(orders, "2.00", "取消");
        assertTrue(App.toast() != null && !ShadowToast.showedToast("订单取消成功！"));
        // A failed cancel shows some other toast and leaves the status as it was.
        assertEquals("30", Backend.record("orders", "7").get("status").getAsString());
    }

    @Test
    public void remindsRefundsConfirmsDeletesAndReviews() {
        MyOrderActivity orders = orders();
        App.tap(orders, "待发货");
        button(orders, "12.00", "提醒发货");
        assertEquals("已提醒发货！", App.toast());
        button(orders, "12.00", "退款");
        assertEquals("2", App.started().getStringExtra("orderId"));
        App.tap(orders, "待收货");
        button(orders, "4.00", "确认收货");
        assertTrue(ShadowToast.showedToast("确认收货成功！"));
        // Confirming receipt moves order 3 to status 40.
        assertEquals("40", Backend.record("orders", "3").get("status").getAsString());
        App.tap(orders, "已完成");
        button(orders, "22.00", "评价");
        assertEquals(EvaluateActivity.class.getName(), App.started().getComponent().getClassName());
        // The finished order with total 12.00 shows no review button.
        assertNull("a reviewed order offers no review", App.text(App.row(rows(orders), "实付：￥12.00"), "评价"));
        App.tap(orders, "已取消");
        button(orders, "8.00", "删除");
        assertEquals("true", Backend.record("orders", "6").get("deletedByBuyer").getAsString());
        // The deleted order leaves the cancelled tab and is flagged deleted by the buyer.
        assertEquals(0, rows(orders).getCount());
    }

    @Test
    public void paymentAnswersUnpaidUntilTheProviderConfirms() throws Exception {
        MyOrderActivity orders = orders();
        button(orders, "13.00", "去支付");
        AlipayClientsActivity pay = (AlipayClientsActivity) App.follow();
        assertEquals("DD202612010001", ((TextView) pay.findViewById(R.id.txt_order_number)).getText().toString());
        assertEquals("￥13.00", ((TextView) pay.findViewById(R.id.txt_payment_amount)).getText().toString());
        App.tap(pay, "支付宝");
        assertEquals("支付未完成", App.toast());
        // Before the provider confirms, the pay button only reports that payment is not finished.
        assertNull(App.started());

        server.markPaid("DD202612010001");
        App.tap(pay, "支付宝");
        AlipayResultActivity result = (AlipayResultActivity) App.follow();
        assertTrue(pay.isFinishing());
        // Once confirmed, the result page opens, the pay page finishes and order 1 moves to status
        // 20.
        assertEquals("20", Backend.record("orders", "1").get("status").getAsString());
        WebView web = (WebView) result.findViewById(R.id.baseweb_webview);
        assertEquals(SysConst.HTTPSERVICE_IP + "call_back.do?out_trade_no=DD202612010001", App.loaded(web));
        assertTrue(App.get(App.loaded(web)).contains("支付成功"));
        App.page(web, "orderList_20");
        // The result page's orderList_20 link opens my orders, where the paid order now shows.
        MyOrderActivity paid = (MyOrderActivity) App.follow();
        assertNotNull(App.row(rows(paid), "实付：￥13.00"));
    }

    @Test
    public void theResultPageGoesHome() throws Exception {
        // Switching to tab 3 first means a current tab of 0 afterwards can only come from the
        // indexPage link.
        App.tab(tabs, 3);
        Intent intent = new Intent(tabs, AlipayResultActivity.class).putExtra("out_trade_no", "DD202612010002");
        AlipayResultActivity result = Robolectric.buildActivity(AlipayResultActivity.class, intent).setup().get();
        WebView web = (WebView) result.findViewById(R.id.baseweb_webview);
        assertTrue(App.get(App.loaded(web)).contains("支付成功"));
        App.page(web, "indexPage");
        assertEquals(0, MainTabActivity.mTabHost.getCurrentTab());
        assertTrue(result.isFinishing());
    }

    @Test
    public void theWebPayPage() throws Exception {
        Intent intent = new Intent(tabs, AlipayActivity.class).putExtra("userId", "1")
                .putExtra("orderNo", "DD202612010007").putExtra("totalPrice", "2.00");
        AlipayActivity page = Robolectric.buildActivity(AlipayActivity.class, intent).setup().get();
        WebView web = (WebView) page.findViewById(R.id.baseweb_webview);
        String url = App.loaded(web);
        // The pay step reports unfinished until markPaid, then the page offers the orderList_20
        // link.
        assertTrue(App.get(url + "&op=pay").contains("支付未完成"));
        server.markPaid("DD202612010007");
        assertTrue(App.get(url + "&op=pay").contains("orderList_20"));
        App.page(web, "orderList_20");
        assertTrue(page.isFinishing());
    }

    @Test
    public void anOrdersDetailAndItsMerchant() throws Exception {
        MyOrderActivity orders = orders();
        App.pick(rows(orders), "实付：￥13.00");
        OrderDetailActivity detail = (OrderDetailActivity) App.follow();
        WebView web = (WebView) detail.findViewById(R.id.baseweb_webview);
        // The detail page is loaded with userType=2 and the order's id.
        assertEquals(SysConst.HTTPSERVICE_IP + "orderDetail.do?orderId=1&userType=2", App.loaded(web));
        assertTrue(App.get(App.loaded(web)).contains("DD202612010001"));
        App.page(web, "goBizHome:1;10");
        Intent shop = App.started();
        assertEquals("1", shop.getStringExtra("bizId"));
        // The goBizHome link opens merchant 1, naming the detail page in the activity extra.
        assertEquals("OrderDetailActivity", shop.getStringExtra("activity"));
    }

    @Test
    public void reviewsAFinishedOrderOnce() throws Exception {
        MyOrderActivity orders = orders();
        App.tap(orders, "已完成");
        button(orders, "22.00", "评价");
        EvaluateActivity review = (EvaluateActivity) App.follow();
        WebView web = (WebView) review.findViewById(R.id.baseweb_webview);
        String url = App.loaded(web);
        assertEquals(SysConst.HTTPSERVICE_IP + "evaluate.do?orderId=4&userType=1", url);
        // A link in a scheme no installed app handles is given to the WebView.
        App.noAppTakes(web, "weixin://dl/chat");
        // Saves 4 stars with the URL-encoded text 好; the answer points the page back.
        assertTrue(App.get(url + "&op=save&rating=4&text=%E5%A5%BD").contains("back"));
        assertTrue(App.get(url).contains("已评价：4星 好"));
        App.page(web, "back");
        assertTrue(review.isFinishing());
        App.tap(orders, "已完成");
        // Once reviewed, the finished order no longer offers a review.
        assertNull(App.text(App.row(rows(orders), "实付：￥22.00"), "评价"));
    }

    @Test
    public void requestsARefundWithAProofPhoto() throws Exception {
        MyOrderActivity orders = orders();
        App.tap(orders, "待发货");
        button(orders, "12.00", "退款");
        RefundActivity refund = (RefundActivity) App.follow();
        WebView web = (WebView) refund.findViewById(R.id.baseweb_webview);
        String url = App.loaded(web);
        assertEquals(SysConst.HTTPSERVICE_IP + "refund_buyer.do?userId=1&orderId=2", url);
        App.page(web, "uploadPic");
        App.takePhoto(refund);
        assertEquals("图片上传成功", App.toast());
        // After the photo uploads, the page is handed the photo's id 1 through uploadReady.
        assertEquals("javascript:uploadReady('1')", App.loaded(web));

        assertTrue(App.get(url + "&op=save&reason=%E4%B8%8D%E6%83%B3%E8%A6%81&photos=1").contains("tuikuanBackBtn"));
        JsonObject request = Backend.record("orders", "2").getAsJsonObject("refund");
        assertEquals("不想要", request.get("reason").getAsString());
        // The saved refund keeps the reason and a path to the photo, which the server serves with
        // a non-empty body.
        assertTrue(App.get(server.base() + request.getAsJsonArray("photos").get(0).getAsString()).length() > 0);
        App.page(web, "tuikuanBackBtn");
        assertTrue(refund.isFinishing());
    }

    @Test
    public void theAddressPage() throws Exception {
        App.tap(App.tab(tabs, 3), "收货地址");
        AddressListActivity page = (AddressListActivity) App.follow();
        WebView web = (WebView) page.findViewById(R.id.baseweb_webview);
        String url = App.loaded(web);
        assertEquals(SysConst.HTTPSERVICE_IP + "addressList.do?phone=13800000001", url);
        // The list page shows the user's saved address, and adding one returns a page that
        // includes it.
        assertTrue(App.get(url).contains("凯马广场8号楼101"));
        assertTrue(App.get(url + "&op=add&name=%E5%B0%8F%E6%98%8E&tel=13800000001&address=%E9%98%B3%E5%85%89%E5%B0%8F%E5%8C%BA")
                .contains("阳光小区"));
        App.page(web, "back");
        assertTrue(page.isFinishing());
    }
}
