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
        r.put("wareDetails.do", this::ware);
        r.put("flash_sale_detail.do", this::flashSale);
        r.put("prp_dingdan.do", this::oneItemOrder);
    }

    private String bizLink(String bizId) {
        JsonObject biz = shop.find("businesses", "id", bizId);
        return bridge("进店：" + Shop.s(biz, "name"), "goBizHome:" + bizId + ";" + Shop.s(biz, "buyType"));
    }

    /** A ware: price and stock; add to cart, buy now, collect, its merchant. */
    private Reply ware(Req q) {
        JsonObject w = shop.find("wares", "id", q.p("id"));
        if (w == null) {
            return page("商品详情", "<p>商品不存在</p>" + bridge("返回", "back"));
        }
        String userId = q.p("userLoginId");
        String self = shop.base + "wareDetails.do?id=" + Shop.s(w, "id") + "&userLoginId=" + userId + "&openType=APP";
        String op = q.p("op");
        if (!op.isEmpty() && shop.userById(userId) == null) {
            return page("商品详情", "<p>请先登录</p>" + link("返回", self));
        }
        if ("add".equals(op)) {
            JsonObject r = shop.addToCart(userId, Shop.s(w, "id"), 1);
            if (!"200".equals(Shop.s(r, "code"))) {
                JsonObject d = r.getAsJsonObject("data");
                return page("商品详情", "<p>" + esc(d.has("error") ? Shop.s(d, "error") : Shop.s(d, "status")) + "</p>"
                        + link("返回", self));
            }
            return sends("商品详情", "已加入购物车", "count:1");
        }
        if ("buy".equals(op)) {
            JsonArray lines = new JsonArray();
            lines.add(Shop.o("wareId", Shop.s(w, "id"), "quantity", "1", "price", Shop.s(w, "retailPrice")));
            JsonObject order = shop.createOrder(userId, Shop.s(w, "businessId"), lines);
            return sends("商品详情", "订单 " + Shop.s(order, "orderNo") + " 已生成", "orderNo:" + Shop.s(order, "orderNo"));
        }
        if ("fav".equals(op) && !shop.removeFav("favWare", userId, "wareId", Shop.s(w, "id"))) {
            shop.list("favWare").add(Shop.o("userId", userId, "wareId", Shop.s(w, "id")));
        }
        boolean fav = shop.isFav("favWare", userId, "wareId", Shop.s(w, "id"));
        StringBuilder b = new StringBuilder("<img src=\"" + shop.img(Shop.s(w, "image")) + "\"><p>")
                .append(esc(Shop.s(w, "name"))).append("</p><p>￥").append(Shop.s(w, "retailPrice")).append(" 原价￥")
                .append(Shop.s(w, "transactionPrice")).append("</p><p>库存 ").append(Shop.s(w, "stock")).append(" 已售 ")
                .append(Shop.s(w, "buyNum")).append("</p><p>").append(bizLink(Shop.s(w, "businessId"))).append("</p><p>");
        if (!"SHARE".equals(q.p("openType"))) {
            b.append(link("加入购物车", self + "&op=add")).append(link("立即购买", self + "&op=buy"))
                    .append(link(fav ? "取消收藏" : "收藏", self + "&op=fav")).append(bridge("分享", "share"))
                    .append(bridge("首页", "indexPage")).append(bridge("我的订单", "orderList_20"))
                    .append(bridge("返回", "back"));
        }
        return page("商品详情", b.append("</p>").toString());
    }

    private JsonObject flashSaleOf(String id) {
        return shop.find("flashSales", "id", id);
    }

    /** A flash sale: the ware at its flash price, the quantities, its merchant. */
    private Reply flashSale(Req q) {
        JsonObject f = flashSaleOf(q.p("id"));
        if (f == null) {
            return page("抢购详情", "<p>抢购不存在</p>" + bridge("返回", "back"));
        }
        JsonObject w = shop.find("wares", "id", Shop.s(f, "wareId"));
        return page("抢购详情", "<p>" + esc(Shop.s(w, "name")) + "</p><p>抢购价￥" + Shop.s(f, "flashPrice") + " 原价￥"
                + Shop.s(w, "retailPrice") + "</p><p>" + Shop.s(f, "startHour") + ":00-" + Shop.s(f, "endHour")
                + ":00 已抢 " + Shop.s(f, "saledQuantity") + "/" + Shop.s(f, "totalQuantity") + "</p><p>"
                + bizLink(Shop.s(w, "businessId")) + bridge("分享", "share") + bridge("首页", "indexPage")
                + bridge("返回", "back") + "</p>");
    }

    /** A one-item order of a ware at its flash or special price; confirming creates it. */
    private Reply oneItemOrder(Req q) {
        String userId = q.p("userId");
        JsonObject w = shop.find("wares", "id", q.p("wareId"));
        if (shop.userById(userId) == null || w == null) {
            return page("确认订单", "<p>请先登录</p>" + bridge("返回", "back_to_previous"));
        }
        String price = Shop.s(w, "retailPrice");
        JsonObject sale = null;
        for (JsonObject o : shop.all("flashSale".equals(q.p("activityType")) ? "flashSales" : "specials")) {
            if (Shop.s(o, "wareId").equals(Shop.s(w, "id"))) {
                sale = o;
                price = Shop.s(o, "flashSale".equals(q.p("activityType")) ? "flashPrice" : "specialPrice");
            }
        }
        int count = Math.max(1, q.i("count", 1));
        if ("confirm".equals(q.p("op"))) {
            if (count > Shop.n(w, "stock") || sale != null && sale.has("totalQuantity")
                    && Shop.n(sale, "saledQuantity") + count > Shop.n(sale, "totalQuantity")) {
                return page("确认订单", "<p>已抢光</p>" + bridge("返回", "back_to_previous"));
            }
            JsonArray lines = new JsonArray();
            lines.add(Shop.o("wareId", Shop.s(w, "id"), "quantity", String.valueOf(count), "price", price));
            JsonObject order = shop.createOrder(userId, Shop.s(w, "businessId"), lines);
            if (sale != null && sale.has("saledQuantity")) {
                sale.addProperty("saledQuantity", String.valueOf(Shop.n(sale, "saledQuantity") + count));
            }
            return sends("确认订单", "订单 " + Shop.s(order, "orderNo") + " 已生成", "orderNo:" + Shop.s(order, "orderNo"));
        }
        String self = shop.base + "prp_dingdan.do?userId=" + userId + "&wareId=" + Shop.s(w, "id") + "&count=" + count
                + "&activityType=" + q.p("activityType");
        return page("确认订单", "<p>" + esc(Shop.s(w, "name")) + " ×" + count + "</p><p>￥" + price + "</p><p>"
                + link("确认下单", self + "&op=confirm") + bridge("返回", "back_to_previous") + "</p>");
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
