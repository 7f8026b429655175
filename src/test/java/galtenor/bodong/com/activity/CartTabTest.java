/*
 * Covers the cart tab, which is the host's second tab at index 1. Without a user it hides its web
 * view and offers a login. With user 1 it loads the cart page from the server, and the tests drive
 * that page through query strings fetched with App.get and messages sent with App.page. Each
 * message is checked by the intent it starts or the tab it selects.
 */
package galtenor.bodong.com.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import galtenor.bodong.com.App;
import galtenor.bodong.com.Backend;
import galtenor.bodong.com.R;
import galtenor.bodong.com.util.SysConst;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The cart tab: logging in from it, the cart page and what its messages do. */
@RunWith(RobolectricTestRunner.class)
public class CartTabTest {

    @Before
    public void backend() throws Exception {
        // Resets the server and the app's static state, so each test starts with the seeded cart.
        Backend.fresh();
    }

    @Test
    public void logsInFromTheEmptyCart() {
        MainTabActivity tabs = App.start();
        CartActivity cart = (CartActivity) App.tab(tabs, 1);
        // With no user logged in, the web view is GONE and only the login button is offered.
        assertEquals(View.GONE, cart.findViewById(R.id.baseweb_webview).getVisibility());
        App.tap(cart.findViewById(R.id.btn_login));
        assertTrue(tabs.getCurrentActivity() instanceof MyActivity);
        // The login tab is told, through go_activity, which tab to return to.
        assertEquals("CartActivity", tabs.getCurrentActivity().getIntent().getStringExtra("go_activity"));
    }

    @Test
    public void showsTheCartPageAndChecksOut() throws Exception {
        App.loggedIn("1", "13800000001");
        CartActivity cart = (CartActivity) App.tab(App.start(), 1);
        WebView web = (WebView) cart.findViewById(R.id.baseweb_webview);
        String url = App.loaded(web);
        // The cart page's URL carries the logged-in user's id.
        assertEquals(SysConst.HTTPSERVICE_IP + "cart.do?userId=1", url);
        App.noAppTakes(web, "weixin://dl/chat");
        assertTrue(App.get(url).contains("薯片"));
        // Adding ware 1 again shows it twice in the cart.
        assertTrue(App.get(url + "&wareId=1&op=add").contains("×2"));

        String checkout = App.get(url + "&op=checkout&bizId=1");
        // The order number sits between "orderNo:", 8 characters long, and the closing "');"; for
        // example, "...orderNo:123');" gives "123".
        String orderNo = checkout.substring(checkout.indexOf("orderNo:") + 8, checkout.indexOf("');"));
        // After checkout the server has emptied the cart.
        assertTrue(App.get(url).contains("购物车是空的"));
        // The page's orderNo message opens the payment screen with that order as orderId.
        App.page(web, "orderNo:" + orderNo);
        Intent pay = App.started();
        assertEquals(AlipayClientsActivity.class.getName(), pay.getComponent().getClassName());
        assertEquals(orderNo, pay.getStringExtra("orderId"));
    }

    @Test
    public void leavesForAMerchantHomeOrdersOrTheList() throws Exception {
        App.loggedIn("1", "13800000001");
        MainTabActivity tabs = App.start();
        WebView web = (WebView) App.tab(tabs, 1).findViewById(R.id.baseweb_webview);
        // goBizHome:1;10 opens TradingCardDetailActivity for merchant 1 and records CartActivity
        // as the screen it came from.
        App.page(web, "goBizHome:1;10");
        Intent biz = App.started();
        assertEquals(TradingCardDetailActivity.class.getName(), biz.getComponent().getClassName());
        assertEquals("1", biz.getStringExtra("bizId"));
        assertEquals("CartActivity", biz.getStringExtra("activity"));
        // goBizHome:5;30 opens DealSubscribeMarkActivity instead.
        App.page(web, "goBizHome:5;30");
        assertEquals(DealSubscribeMarkActivity.class.getName(), App.started().getComponent().getClassName());
        // The number after orderList_ is passed as the status extra.
        App.page(web, "orderList_20");
        assertEquals(20, App.started().getIntExtra("status", 0));
        App.page(web, "getBizList");
        assertEquals(TradingCardActivity.class.getName(), App.started().getComponent().getClassName());
        App.page(web, "indexPage");
        // indexPage switches the static tab host back to its first tab.
        assertEquals(0, MainTabActivity.mTabHost.getCurrentTab());
    }
}
