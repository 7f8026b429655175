/*
 * Pins the rules of JsonUtil, RegularExpression and TimeUtil as plain JUnit tests, without the
 * Robolectric runner. JSON numbers land in String fields as their text, nested objects and lists
 * fill their classes, an unknown key is skipped, and a missing list stays null. An object where a
 * String is expected throws.
 */
package galtenor.bodong.com.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import galtenor.bodong.com.entiy.BusinessDetail;
import galtenor.bodong.com.entiy.Invitation;

import org.junit.Test;

/** The rules of the helpers that the services and screens rest on. */
public class UtilRulesTest {

    @Test
    public void jsonFillsNestedObjectsListsAndTakesNumbersIntoStrings() throws Exception {
        BusinessDetail d = JsonUtil.fromJson("{\"businessId\":7,\"cartCount\":3,\"unknown\":{\"x\":1},"
                + "\"business\":{\"id\":\"7\",\"name\":\"店\",\"tradePrice\":20.5},"
                + "\"wareList\":[{\"id\":1,\"name\":\"a\",\"business\":{\"buyType\":\"10\"}},{\"id\":2}]}",
                BusinessDetail.class);
        // The number 7 arrives as "7" in the String field, and 20.5 as "20.5" a few lines below.
        assertEquals("7", d.getBusinessId());
        assertEquals(3, d.getCartCount());
        assertEquals("店", d.getBusiness().getName());
        assertEquals("20.5", d.getBusiness().getTradePrice());
        assertEquals(2, d.getWareList().size());
        assertEquals("1", d.getWareList().get(0).getId());
        // Objects nested in list elements are filled too.
        assertEquals("10", d.getWareList().get(0).getBusiness().getBuyType());
        assertNull(d.getCategoryList());

        Invitation i = JsonUtil.fromJson("{\"user\":{\"name\":\"小明\"},\"imgPaths\":[{\"absolutePath\":\"http://h/a.png\"}]}",
                Invitation.class);
        assertEquals("小明", i.getUser().getName());
        assertEquals("http://h/a.png", i.getImgPaths().get(0).getAbsolutePath());
    }

    @Test(expected = Exception.class)
    public void jsonRefusesAnObjectInAStringField() throws Exception {
        JsonUtil.fromJson("{\"businessId\":{\"id\":1}}", BusinessDetail.class);
    }

    @Test
    public void phoneRule() {
        RegularExpression reg = new RegularExpression();
        assertTrue(reg.checkPhoneNumber("13800000001"));
        assertTrue(reg.checkPhoneNumber("19912345678"));
        assertFalse(reg.checkPhoneNumber("12800000001"));
        assertFalse(reg.checkPhoneNumber("1380000000"));
        assertFalse(reg.checkPhoneNumber("138000000012"));
        assertFalse(reg.checkPhoneNumber("1380000000a"));
        assertFalse(reg.checkPhoneNumber(""));
        assertFalse(reg.checkPhoneNumber(null));
    }

    /**
     * getTime joins the date and the two-digit hour with %20, the URL-encoded space: the date,
     * then %20, then an hour such as 09.
     */
    @Test
    public void timeFormatsOfTheFlashSaleList() {
        Date now = new Date();
        assertEquals(new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(now), TimeUtil.getDate());
        assertEquals(new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(now) + "%20"
                + new SimpleDateFormat("HH", Locale.CHINA).format(now), TimeUtil.getTime());
    }
}
