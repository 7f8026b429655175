/*
 * Calls the app's service classes directly against the replacement shop server, which is reset
 * before each test. The tests pin down how server replies become results or errors: SMS login
 * codes, refused cart additions, order state moves, payment checks and an upload. The server hooks
 * smsCode and markPaid stand in for the phone and the payment provider. numbers reduces an order
 * list to order numbers so that membership can be checked.
 */
package galtenor.bodong.com.service;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import galtenor.bodong.com.Backend;
import galtenor.bodong.com.entiy.CUser;
import galtenor.bodong.com.entiy.OrderBook;
import galtenor.bodong.com.util.HttpPostUtil;
import galtenor.bodong.com.util.SysConst;
import galtenor.bodong.server.ShopServer;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The service classes against the backend's replacement: the rules and error paths the jobs rest on. */
@RunWith(RobolectricTestRunner.class)
public class ServicesTest {
    private ShopServer server;

    @Before
    public void backend() throws Exception {
        server = Backend.fresh();
    }

    @Test
    public void smsLoginRefusesAWrongCodeAndTakesTheSentOne() {
        assertEquals("success", new RegisterService().VerificationCode("13900000009"));
        String code = server.smsCode("13900000009");
        // Picks a code sure to differ from the one sent: if the sent code is 000000, the wrong one
        // is 111111, otherwise 000000.
        String wrong = code.equals("000000") ? "111111" : "000000";

        CUser refused = new UserLoginService().login(wrong, "13900000009", "imei");
        // A refused login still returns a CUser, with no id and carrying the server's message.
        assertNull(refused.getId());
        assertEquals("验证码错误或已过期", refused.getMsg());

        CUser user = new UserLoginService().login(code, "13900000009", "imei");
        assertNotNull(user.getId());
        assertEquals("13900000009", user.getPhone());

        CUser again = new UserLoginService().login(code, "13900000009", "imei");
        assertNull("a code is used once", again.getId());
        // A five-digit number is refused with the format message instead of getting a code.
        assertEquals("手机号码格式不正确", new RegisterService().VerificationCode("12345"));
    }

    @Test
    public void aRestingShopTakesNothingIntoTheCart() throws Exception {
        // AddCart returns an array whose first element is the server's status or message. With 7
        // as the second argument it names a closed shop.
        Object[] resting = new CartService().AddCart("1", "7", "1");
        assertEquals("商家已经打烊", resting[0]);
        Object[] added = new CartService().AddCart("1", "2", "1");
        assertEquals("SUCCESS", added[0]);
        // On SUCCESS the second element is the cart count as an int, here 2. An empty user id
        // gives the login prompt.
        assertEquals(2, added[1]);
        assertEquals("请先登录", new CartService().AddCart("", "2", "1")[0]);
    }

    @Test
    public void ordersMoveThroughTheirStates() throws Exception {
        OrderService orders = new OrderService();
        // Cancelling order 1 sets status -1. A second cancel throws, because the reply no longer
        // holds an order.
        assertEquals("-1", orders.CancelOrder("1").getStatus());
        try {
            orders.CancelOrder("1");
            fail("a cancelled order is not cancelled again");
        } catch (Exception expected) {
            // the reply carries data.error instead of data.order
        }
        // Completing order 3 gives status 40. The order is then listed among user 1's status-40
        // orders until DeleteOrder removes it.
        assertEquals("40", orders.CompleteOrder("3").getStatus());
        assertEquals(3, numbers(orders.getOrderBook("1", 0, 10, 40)).size());
        assertTrue(numbers(orders.getOrderBook("1", 0, 10, 40)).contains("DD202612010003"));
        orders.DeleteOrder("3", "2");
        assertFalse(numbers(orders.getOrderBook("1", 0, 10, 40)).contains("DD202612010003"));
    }

    @Test
    public void paymentAnswersUnpaidUntilTheProviderHasConfirmedIt() throws Exception {
        AlipayCentService pay = new AlipayCentService();
        // Before markPaid the payment check answers unpaid. Afterwards it answers "200" and the
        // order joins the status-20 list. A further check refuses the order because it is no
        // longer awaiting payment.
        assertEquals("13.00", pay.getAlipayOrder("DD202612010001", "1").getPayPrice());
        assertEquals("支付未完成", pay.getalipay("DD202612010001"));
        server.markPaid("DD202612010001");
        assertEquals("200", pay.getalipay("DD202612010001"));
        assertTrue(numbers(new OrderService().getOrderBook("1", 0, 10, 20)).contains("DD202612010001"));
        assertEquals("订单不是待付款状态", pay.getalipay("DD202612010001"));
    }

    /**
     * Keeps the list's order and any duplicates.
     */
    private static List<String> numbers(List<OrderBook> orders) {
        List<String> out = new ArrayList<String>();
        for (OrderBook o : orders) {
            out.add(o.getOrderNo());
        }
        return out;
    }

    @Test
    public void anUploadIsServedBackAtItsPath() throws Exception {
        File file = File.createTempFile("temphead", ".jpg");
        byte[] bytes = { 1, 2, 3, 4, 5, 6, 7, 8 };
        FileOutputStream out = new FileOutputStream(file);
        out.write(bytes);
        out.close();
        // Sends an 8-byte file together with resize=1 and dir=ware as a multipart post. The
        // upload's path is then read back, and the bytes must match exactly.
        HttpPostUtil u = new HttpPostUtil(SysConst.HTTPSERVICE_IP + "upload_file.do?");
        u.addFileParameter("uploadFile", file);
        u.addTextParameter("resize", "1");
        u.addTextParameter("dir", "ware");
        JSONObject upload = new JSONObject(new String(u.send())).getJSONObject("data").getJSONObject("uploadFile");
        InputStream in = new URL(upload.getString("path")).openStream();
        ByteArrayOutputStream back = new ByteArrayOutputStream();
        // read() returns -1 at the end of the stream, which ends the loop.
        for (int b; (b = in.read()) >= 0;) {
            back.write(b);
        }
        assertArrayEquals(bytes, back.toByteArray());
    }
}
