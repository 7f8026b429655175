/*
 * The HTML pages of the shop backend's replacement (see ShopServer), in their plainest working form.
 * Each page talks to the app through its JS bridge: demo.webForAndroid('<message>'). Actions of a page
 * are links back to the page with an op parameter; the server does the work on its state and answers
 * with the page again, or with a page that sends the app its message.
 */
package galtenor.bodong.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.LinkedHashMap;
import java.util.Map;

import galtenor.bodong.server.ShopServer.Reply;
import galtenor.bodong.server.ShopServer.Req;
import galtenor.bodong.server.ShopServer.Route;

class Pages {
    private final Shop shop;

    Pages(Shop shop) {
        this.shop = shop;
    }

    void register(Map<String, Route> r) {
        r.put("cart.do", this::cart);
    }

    static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    /** A page; the script gives it uploadReady(id) for pages that take photos. */
    static Reply page(String title, String body) {
        return Reply.html("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + esc(title)
                + "</title><script>function send(m){demo.webForAndroid(m);}</script></head><body><h3>" + esc(title)
                + "</h3>" + body + "</body></html>");
    }

    /** A link that sends the app a bridge message. */
    static String bridge(String text, String message) {
        return "<a href=\"javascript:send('" + esc(message) + "')\">" + esc(text) + "</a> ";
    }

    /** A page that sends the app its message as soon as it loads. */
    static Reply sends(String title, String text, String message) {
        return Reply.html("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + esc(title)
                + "</title></head><body><p>" + esc(text) + "</p><script>demo.webForAndroid('" + esc(message)
                + "');</script></body></html>");
    }

    static String link(String text, String href) {
        return "<a href=\"" + esc(href) + "\">" + esc(text) + "</a> ";
    }

    /** The cart: lines by shop, +/- and remove, checkout of a shop's lines into an unpaid order. */
    private Reply cart(Req q) {
        String userId = q.p("userId");
        if (shop.userById(userId) == null) {
            return page("购物车", "<p>请先登录</p>" + bridge("去逛逛", "indexPage"));
        }
        String wareId = q.p("wareId");
        String op = q.p("op");
        String error = "";
        if ("add".equals(op) || "minus".equals(op) || "remove".equals(op)) {
            int had = shop.quantity(userId, wareId);
            int want = "add".equals(op) ? had + 1 : "minus".equals(op) ? had - 1 : 0;
            JsonObject w = shop.find("wares", "id", wareId);
            if (w != null && want <= Shop.n(w, "stock")) {
                shop.setQuantity(userId, wareId, want);
            } else {
                error = "库存不足";
            }
        }
        Map<String, JsonArray> byShop = new LinkedHashMap<String, JsonArray>();
        for (JsonObject c : shop.all("cart")) {
            if (Shop.s(c, "userId").equals(userId)) {
                JsonObject w = shop.find("wares", "id", Shop.s(c, "wareId"));
                String biz = Shop.s(w, "businessId");
                if (!byShop.containsKey(biz)) {
                    byShop.put(biz, new JsonArray());
                }
                byShop.get(biz).add(Shop.o("wareId", Shop.s(w, "id"), "quantity", Shop.s(c, "quantity"), "price",
                        Shop.s(w, "retailPrice")));
            }
        }
        if ("checkout".equals(op) && byShop.containsKey(q.p("bizId"))) {
            JsonObject order = shop.createOrder(userId, q.p("bizId"), byShop.get(q.p("bizId")));
            for (JsonElement e : order.getAsJsonArray("lines")) {
                shop.setQuantity(userId, Shop.s(e.getAsJsonObject(), "wareId"), 0);
            }
            return sends("结算", "订单 " + Shop.s(order, "orderNo") + " 已生成，共 ￥" + Shop.s(order, "totalPrice"),
                    "orderNo:" + Shop.s(order, "orderNo"));
        }
        String self = shop.base + "cart.do?userId=" + userId;
        StringBuilder b = new StringBuilder(error.isEmpty() ? "" : "<p>" + esc(error) + "</p>");
        if (byShop.isEmpty()) {
            b.append("<p>购物车是空的</p>").append(bridge("去逛逛", "getBizList"));
        }
        for (Map.Entry<String, JsonArray> e : byShop.entrySet()) {
            JsonObject biz = shop.find("businesses", "id", e.getKey());
            b.append("<div><p>").append(bridge(Shop.s(biz, "name"), "goBizHome:" + e.getKey() + ";" + Shop.s(biz, "buyType")))
                    .append("</p><ul>");
            double total = 0;
            for (JsonElement l : e.getValue()) {
                JsonObject line = l.getAsJsonObject();
                JsonObject w = shop.find("wares", "id", Shop.s(line, "wareId"));
                total += Double.parseDouble(Shop.s(line, "price")) * Shop.n(line, "quantity");
                String ware = self + "&wareId=" + Shop.s(w, "id") + "&op=";
                b.append("<li>").append(esc(Shop.s(w, "name"))).append(" ￥").append(Shop.s(line, "price"))
                        .append(" ×").append(Shop.s(line, "quantity")).append(' ').append(link("+", ware + "add"))
                        .append(link("-", ware + "minus")).append(link("删除", ware + "remove")).append("</li>");
            }
            b.append("</ul><p>合计 ￥").append(String.format(java.util.Locale.US, "%.2f", total)).append(' ')
                    .append(link("结算", self + "&op=checkout&bizId=" + e.getKey())).append("</p></div>");
        }
        b.append("<p>").append(bridge("首页", "indexPage")).append(bridge("我的订单", "orderList_20"))
                .append(bridge("商家列表", "getBizList")).append("</p>");
        return page("购物车", b.toString());
    }
}
