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
import java.util.List;
import java.util.Map;

import galtenor.bodong.server.ShopServer.Reply;
import galtenor.bodong.server.ShopServer.Req;
import galtenor.bodong.server.ShopServer.Route;

/**
 * Serves the shop's HTML pages, one handler per route name, each reading or changing the records
 * held by the shared Shop. A handler first carries out the action named by its op parameter, if
 * there is one. It then answers with the page rebuilt through page(), or, once an action is done,
 * with a sends() page whose script passes one message to the app's demo.webForAndroid bridge.
 * Forms built by form() submit back to the same route by GET. Pages that take photos pair a hidden
 * photos field with the UPLOADS script, so uploaded ids reach photos() on save.
 */
class Pages {
    /**
     * The one store that every handler reads and changes; found records are altered in place with
     * addProperty or add, so an edit made by one request is seen by later ones.
     */
    private final Shop shop;

    Pages(Shop shop) {
        this.shop = shop;
    }

    /**
     * Binds each route name to its handler. addJumpMarket and editJumpMarket share fleaForm, which
     * tells them apart by q.route; addHeadLine and addArt share newArticle, with isHeadLine 10 or
     * 20. A name put twice keeps only the later handler.
     */
    void register(Map<String, Route> r) {
        r.put("cart.do", this::cart);
        r.put("wareDetails.do", this::ware);
        r.put("flash_sale_detail.do", this::flashSale);
        r.put("prp_dingdan.do", this::oneItemOrder);
        r.put("orderApply.do", this::orderApply);
        r.put("call_back.do", this::callBack);
        r.put("orderDetail.do", this::orderDetail);
        r.put("evaluate.do", this::evaluate);
        r.put("refund_buyer.do", this::refund);
        r.put("addressList.do", this::addresses);
        r.put("protocol.do", q -> page("小社惠用户协议", "<p>一、用户注册即表示同意本协议。</p><p>二、用户应妥善保管账号和密码。</p>"
                + "<p>三、平台尊重并保护用户的个人信息。</p>"));
        r.put("user_foget_password.do", this::forgetPassword);
        r.put("share.do", q -> page("小社惠", "<p>一键在手，生活无忧。</p><p>社区购物、跳蚤市场、邻里互动，尽在小社惠。</p>"));
        r.put("cmsList.do", this::board);
        r.put("cmsDetail.do", this::article);
        r.put("addHeadLine.do", q -> newArticle(q, "10", "发布头条", "headLineList"));
        r.put("addArt.do", q -> newArticle(q, "20", "发帖", "back_to_previous"));
        r.put("fleamarket_detail.do", this::fleaItem);
        r.put("addJumpMarket.do", this::fleaForm);
        r.put("editJumpMarket.do", this::fleaForm);
        r.put("appointmentXq.do", this::appointment);
        r.put("userSetting.do", q -> page("设置", "<p>" + link("用户协议", shop.base + "protocol.do") + "</p><p>"
                + bridge("退出登录", "logout") + bridge("返回", "back") + "</p>"));
    }

    /** Stores an article from a form: a headline (10) or a post (20), with its uploaded photos. */
    private JsonObject saveArticle(Req q, String userId, String boardId, String isHeadLine) {
        // The new article gets the next id, status 10 and the current time; photos() turns the
        // comma-separated upload ids from the hidden field into stored paths.
        JsonObject a = Shop.o("id", shop.nextId("articles"), "boardId", boardId, "userId", userId, "isHeadLine",
                isHeadLine, "status", "10", "title", q.p("title"), "content", q.p("content"), "time",
                Shop.now("yyyy-MM-dd HH:mm"), "imgs", photos(q.p("photos")));
        // Appending at the end is what lets board() show the newest article first by reversing the
        // list.
        shop.list("articles").add(a);
        return a;
    }

    /**
     * The hidden photos input is the field that the uploadReady script in UPLOADS fills, and that
     * script writes to the first form of the page, so this form must come first.
     */
    private static final String ARTICLE_FIELDS = "<p><input name=\"title\" placeholder=\"标题\"></p><p><textarea "
            + "name=\"content\" placeholder=\"内容\"></textarea></p><input type=\"hidden\" name=\"photos\" value=\"\">";

    /** A board: its posts, newest first, and a form to post with photos. */
    private Reply board(Req q) {
        // The type parameter is the board id, matched below against boards and their children.
        String boardId = q.p("type");
        String userId = q.p("userId");
        // self keeps type and userId, so the post form and the page answering it stay on this
        // board for this user.
        String self = shop.base + "cmsList.do?type=" + boardId + "&userId=" + userId;
        String msg = "";
        // A post needs a known user and a non-empty title and content; a post saved here is stored
        // with isHeadLine 20, and the board is rebuilt with the result message whether or not the
        // post succeeded.
        if ("post".equals(q.p("op"))) {
            if (shop.userById(userId) == null) {
                msg = "请先登录";
            } else if (q.p("title").isEmpty() || q.p("content").isEmpty()) {
                msg = "标题和内容不能为空";
            } else {
                saveArticle(q, userId, boardId, "20");
                msg = "发布成功";
            }
        }
        // The name comes from a top board or a child board whose id matches; when several match,
        // the last one scanned wins, and when none matches the page is titled 社区.
        String name = "";
        for (JsonObject t : shop.all("boards")) {
            if (Shop.s(t, "id").equals(boardId)) {
                name = Shop.s(t, "name");
            }
            for (JsonElement c : ShopServer.arr(t.get("children"))) {
                if (Shop.s(c.getAsJsonObject(), "id").equals(boardId)) {
                    name = Shop.s(c.getAsJsonObject(), "name");
                }
            }
        }
        StringBuilder b = new StringBuilder(msg.isEmpty() ? "" : "<p>" + esc(msg) + "</p>").append("<ul>");
        List<JsonObject> posts = shop.all("articles");
        // Reversing the stored order puts the most recently added article first.
        java.util.Collections.reverse(posts);
        for (JsonObject a : posts) {
            // Articles with status 20 are left out here and refused by article(); articles saved
            // by this class start at status 10.
            if (Shop.s(a, "boardId").equals(boardId) && !"20".equals(Shop.s(a, "status"))) {
                // The share link hands the app a route with openType=SHARE, and under that flag
                // article() leaves out its app links.
                b.append("<li>").append(link(Shop.s(a, "title"), shop.base + "cmsDetail.do?id=" + Shop.s(a, "id")))
                        .append(esc(Shop.s(a, "content"))).append(' ')
                        .append(bridge("分享", "share:cmsDetail.do?id=" + Shop.s(a, "id") + "&openType=SHARE")).append("</li>");
            }
        }
        // form() moves self's query into hidden fields, because a GET form replaces the query
        // string of its action with its own fields.
        b.append("</ul>").append(form(self, "post", ARTICLE_FIELDS, "发帖")).append(bridge("添加图片", "uploadPic"))
                .append(bridge("返回", "back")).append(UPLOADS);
        return page(name.isEmpty() ? "社区" : name, b.toString());
    }

    /** One headline or post. */
    private Reply article(Req q) {
        // A missing article and an article with status 20 both get the same 文章不存在 answer.
        JsonObject a = shop.find("articles", "id", q.p("id"));
        if (a == null || "20".equals(Shop.s(a, "status"))) {
            return page("详情", "<p>文章不存在</p>" + bridge("返回", "backCms"));
        }
        // The author and the images come from shop.invitation, read here as a user object with a
        // name and an imgPaths array of objects holding absolutePath.
        JsonObject inv = shop.invitation(a);
        StringBuilder b = new StringBuilder("<p>").append(esc(Shop.s(inv.getAsJsonObject("user"), "name"))).append(' ')
                .append(esc(Shop.s(a, "time"))).append("</p><p>").append(esc(Shop.s(a, "content"))).append("</p>");
        for (JsonElement e : inv.getAsJsonArray("imgPaths")) {
            b.append("<img src=\"").append(esc(Shop.s(e.getAsJsonObject(), "absolutePath"))).append("\">");
        }
        // Opened as a share (openType=SHARE), the page shows no share or back bridge links.
        if (!"SHARE".equals(q.p("openType"))) {
            b.append("<p>").append(bridge("分享", "share")).append(bridge("返回", "backCms")).append("</p>");
        }
        return page(Shop.s(a, "title"), b.toString());
    }

    /** The form of a new headline or post; saving stores it and sends the app its message. */
    private Reply newArticle(Req q, String isHeadLine, String title, String done) {
        String userId = q.p("userId");
        // The login check runs before the form is shown as well as before saving.
        if (shop.userById(userId) == null) {
            return page(title, "<p>请先登录</p>" + bridge("返回", "back"));
        }
        // self points back to the route that showed the form, so a failed save returns to the same
        // kind of article.
        String self = shop.base + ("10".equals(isHeadLine) ? "addHeadLine.do" : "addArt.do") + "?userId=" + userId;
        if ("save".equals(q.p("op"))) {
            if (q.p("title").isEmpty() || q.p("content").isEmpty()) {
                return page(title, "<p>标题和内容不能为空</p>" + link("返回", self));
            }
            // The board comes from the form's boardId field, which only the post form has; the
            // headline form sends no such field.
            saveArticle(q, userId, q.p("boardId"), isHeadLine);
            // After saving, the app receives done: headLineList for a headline, back_to_previous
            // for a post.
            return sends(title, "发布成功", done);
        }
        // Only posts offer a board field, prefilled with 11.
        String board = "10".equals(isHeadLine) ? "" : "<p>版块 <input name=\"boardId\" value=\"11\"></p>";
        return page(title, form(self, "save", board + ARTICLE_FIELDS, "发布") + bridge("添加图片", "uploadPic")
                + bridge("返回", "10".equals(isHeadLine) ? "back" : "back_to_previous") + UPLOADS);
    }

    /** A flea item: its details and photos, a visit counted, the seller's phone, collect. */
    private Reply fleaItem(Req q) {
        JsonObject f = shop.find("fleaItems", "id", q.p("id"));
        if (f == null) {
            return page("跳蚤详情", "<p>商品不存在</p>" + bridge("返回", "back"));
        }
        // This route spells the user parameter userloginId, while ware() reads userLoginId.
        String userId = q.p("userloginId");
        String self = shop.base + "fleamarket_detail.do?id=" + Shop.s(f, "id") + "&userloginId=" + userId + "&openType=APP";
        String msg = "";
        // Collecting needs a known user; collecting the same item a second time adds no record but
        // still reports 已收藏.
        if ("collect".equals(q.p("op"))) {
            if (shop.userById(userId) == null) {
                msg = "请先登录";
            } else {
                boolean had = false;
                for (JsonObject c : shop.all("fleaCollects")) {
                    // had becomes true as soon as any collect record pairs this user with this
                    // item.
                    had |= Shop.s(c, "userId").equals(userId) && Shop.s(c, "itemId").equals(Shop.s(f, "id"));
                }
                if (!had) {
                    shop.list("fleaCollects").add(Shop.o("id", shop.nextId("fleaCollects"), "userId", userId, "itemId",
                            Shop.s(f, "id")));
                }
                msg = "已收藏";
            }
        } else {
            // Only requests without op=collect count as a visit: one is added to visitorNum and
            // the sum is stored back as a string.
            f.addProperty("visitorNum", String.valueOf(Shop.n(f, "visitorNum") + 1));
        }
        JsonObject seller = shop.userById(Shop.s(f, "userId"));
        StringBuilder b = new StringBuilder(msg.isEmpty() ? "" : "<p>" + esc(msg) + "</p>");
        for (JsonElement e : ShopServer.arr(f.get("imgs"))) {
            b.append("<img src=\"").append(esc(shop.img(e.getAsString()))).append("\">");
        }
        // Type 1 marks an exchange item, shown as 换物 in place of a price; the call and SMS links
        // use the tel: and sms: schemes with the seller's phone.
        b.append("<p>").append("1".equals(Shop.s(f, "type")) ? "换物" : "￥" + Shop.s(f, "price")).append(" 浏览 ")
                .append(Shop.s(f, "visitorNum")).append("</p><p>").append(esc(Shop.s(f, "details"))).append("</p><p>卖家 ")
                .append(esc(Shop.s(seller, "name"))).append(' ').append(link("打电话", "tel:" + Shop.s(seller, "phone")))
                .append(link("发短信", "sms:" + Shop.s(seller, "phone"))).append("</p>");
        if (!"SHARE".equals(q.p("openType"))) {
            // The collect link moves openType=APP to the end of self and adds op=collect, so the
            // item id and the user come back with the request.
            b.append("<p>").append(link("收藏", self.replace("&openType=APP", "") + "&op=collect&openType=APP"))
                    .append(bridge("分享", "share")).append(bridge("返回", "back")).append("</p>");
        }
        return page(Shop.s(f, "title"), b.toString());
    }

    /** A user's items for sale (the JSON form when no openType is given). */
    Reply fleaUserPage(Req q) {
        // This route reads the owner as userID; items with state 1 are left out, and fleaForm
        // saves items with state 0.
        JsonObject u = shop.userById(q.p("userID"));
        StringBuilder b = new StringBuilder("<p>").append(esc(Shop.s(u, "name"))).append(" 的跳蚤</p><ul>");
        for (JsonObject f : shop.all("fleaItems")) {
            if (Shop.s(f, "userId").equals(q.p("userID")) && !"1".equals(Shop.s(f, "state"))) {
                // Item links carry openType=APP but no userloginId.
                b.append("<li>").append(link(Shop.s(f, "title"), shop.base + "fleamarket_detail.do?id=" + Shop.s(f, "id")
                        + "&openType=APP")).append(" ￥").append(Shop.s(f, "price")).append("</li>");
            }
        }
        b.append("</ul>");
        if (!"SHARE".equals(q.p("openType"))) {
            b.append(bridge("分享", "share")).append(bridge("返回", "back"));
        }
        return page("个人主页", b.toString());
    }

    /** Create (addJumpMarket) or edit (editJumpMarket) a flea item with its photos. */
    private Reply fleaForm(Req q) {
        // The route prefix picks the mode: editJumpMarket loads the item by id and takes its
        // owner, addJumpMarket takes the user from userloginId.
        boolean edit = q.route.startsWith("editJumpMarket");
        JsonObject f = edit ? shop.find("fleaItems", "id", q.p("id")) : null;
        String userId = edit ? Shop.s(f, "userId") : q.p("userloginId");
        String title = edit ? "我要修改" : "我要出售";
        // This reads as (edit and no item) or unknown user; both cases answer with the login
        // prompt.
        if (edit && f == null || shop.userById(userId) == null) {
            return page(title, "<p>请先登录</p>" + bridge("返回", "back"));
        }
        String self = shop.base + (edit ? "editJumpMarket.do?id=" + q.p("id") : "addJumpMarket.do?userloginId=" + userId);
        if ("save".equals(q.p("op"))) {
            // The price must be digits with at most two decimals: 12, 12.5 and 12.50 pass, while
            // 12., .5 and 1.234 fail.
            if (q.p("title").isEmpty() || !q.p("price").matches("\\d+(\\.\\d{1,2})?")) {
                return page(title, "<p>请填写标题和正确的价格</p>" + link("返回", self));
            }
            // In add mode f is null on every save, so each save creates a new item with an id, its
            // owner, site 1, visitorNum 0 and no photos.
            if (f == null) {
                f = Shop.o("id", shop.nextId("fleaItems"), "userId", userId, "siteId", "1", "visitorNum", "0", "imgs",
                        new JsonArray());
                shop.list("fleaItems").add(f);
            }
            // These four fields are overwritten from the form in both add and edit mode.
            for (String k : new String[] { "title", "details", "price", "type" }) {
                f.addProperty(k, q.p(k));
            }
            // The form field is named classsifyId, while the item stores it as classifyId.
            f.addProperty("classifyId", q.p("classsifyId"));
            // Every save, edits included, sets state 0 and a fresh releaseTime in milliseconds.
            f.addProperty("state", "0");
            f.addProperty("releaseTime", String.valueOf(System.currentTimeMillis()));
            // Photos are replaced only when new ids were uploaded, so an edit without uploads
            // keeps the old photos.
            if (!q.p("photos").isEmpty()) {
                f.add("imgs", photos(q.p("photos")));
            }
            return sends(title, "保存成功", "jumpMarketList");
        }
        // In edit mode the fields start from the stored item, so the form shows its current
        // values.
        String fields = "<p><input name=\"title\" placeholder=\"标题\" value=\"" + esc(Shop.s(f, "title")) + "\"></p>"
                + "<p><textarea name=\"details\">" + esc(Shop.s(f, "details")) + "</textarea></p><p>￥<input name=\"price\" "
                + "value=\"" + esc(Shop.s(f, "price")) + "\"> 换物 <input name=\"type\" value=\"" + esc(Shop.s(f, "type"))
                + "\"> 分类 <input name=\"classsifyId\" value=\"" + esc(Shop.s(f, "classifyId")) + "\"></p>"
                + "<input type=\"hidden\" name=\"photos\" value=\"\">";
        return page(title, form(self, "save", fields, "保存") + bridge("添加图片", "uploadPic") + bridge("返回", "back")
                + UPLOADS);
    }

    /** A reservation: the ware, its merchant, time, people, price and note. */
    private Reply appointment(Req q) {
        JsonObject a = shop.find("appointments", "id", q.p("id"));
        if (a == null) {
            return page("预约详情", "<p>预约不存在</p>" + bridge("返回", "back"));
        }
        JsonObject w = shop.find("wares", "id", Shop.s(a, "wareId"));
        // Pairs of state code and label. The loop keeps the label whose code matches, and a code
        // that is not listed is shown as it is, so 3 shows 已确认 and 2 shows 2.
        String[] states = { "0", "待确认", "1", "已取消", "3", "已确认", "4", "已完成" };
        String state = Shop.s(a, "state");
        for (int i = 0; i < states.length; i += 2) {
            state = states[i].equals(Shop.s(a, "state")) ? states[i + 1] : state;
        }
        return page("预约详情", "<p>" + esc(Shop.s(w, "name")) + " " + state + "</p><p>" + esc(Shop.s(a, "appointmentTime"))
                + " " + Shop.s(a, "num") + "人 ￥" + Shop.s(a, "price")
                + "</p><p>" + esc(Shop.s(a, "info")) + "</p>" + bridge("返回", "back"));
    }

    /** A new password for a phone, with an SMS code sent to it. */
    private Reply forgetPassword(Req q) {
        String self = shop.base + "user_foget_password.do";
        String msg = "";
        // The send button submits the same form, hidden op=save included, so the code request is
        // checked first and no reset is attempted on that submit.
        if (!q.p("send").isEmpty()) {
            // loginCode is given the request with the phone copied into phoneNum, the parameter it
            // is handed here.
            q.params.put("phoneNum", q.p("phone"));
            JsonObject r = shop.loginCode(q);
            // A reply code of 200 means the code was sent; any other code shows data.error.
            msg = "200".equals(Shop.s(r, "code")) ? "验证码已发送" : Shop.s(r.getAsJsonObject("data"), "error");
        } else if ("save".equals(q.p("op"))) {
            // The checks run in order: a registered phone, then a valid code for that phone, then
            // a password of 6 to 18 characters; the first check that fails sets the message shown.
            JsonObject u = shop.find("users", "phone", q.p("phone"));
            String pwd = q.p("password");
            if (u == null) {
                msg = "该手机号未注册";
            } else if (!shop.codeValid(q.p("phone"), q.p("code"))) {
                msg = "验证码错误或已过期";
            } else if (pwd.length() < 6 || pwd.length() > 18) {
                msg = "密码长度为6-18位";
            } else {
                u.addProperty("password", pwd);
                // The phone is passed to shop.useCode only after the new password is stored.
                shop.useCode(q.p("phone"));
                return page("找回密码", "<p>密码已重置</p><p><a href=\"javascript:demo.clickOnLogin()\">去登录</a></p>");
            }
        }
        // The phone field is refilled from the request, so after asking for a code the number
        // stays in the form.
        return page("找回密码", (msg.isEmpty() ? "" : "<p>" + esc(msg) + "</p>") + form(self, "save",
                "<input name=\"phone\" placeholder=\"手机号\" value=\"" + esc(q.p("phone")) + "\">"
                        + "<button type=\"submit\" name=\"send\" value=\"1\">获取验证码</button>"
                        + "<input name=\"code\" placeholder=\"验证码\">"
                        + "<input name=\"password\" placeholder=\"新密码\">", "重置密码")
                + "<p><a href=\"javascript:demo.clickOnLogin()\">返回登录</a></p>");
    }

    /**
     * Order status codes and their labels in pairs, each code at an even index with its label
     * right after it.
     */
    static final String[] STATES = { "10", "待付款", "20", "待发货", "30", "待收货", "40", "已完成", "-1", "已取消" };

    /**
     * Looks up a status label: state("30") gives 待收货, and a code not listed, such as 50, comes
     * back unchanged.
     */
    static String state(String status) {
        for (int i = 0; i < STATES.length; i += 2) {
            if (STATES[i].equals(status)) {
                return STATES[i + 1];
            }
        }
        return status;
    }

    /** A form that GETs back to the page with its fields and op. */
    static String form(String action, String op, String fields, String submit) {
        // Splits the action at its first question mark. Hidden inputs carry op and each query
        // pair, and the action keeps only the path, so x.do?a=1&b submits op, a=1 and b with an
        // empty value to x.do.
        int q = action.indexOf('?');
        StringBuilder hidden = new StringBuilder("<input type=\"hidden\" name=\"op\" value=\"" + op + "\">");
        if (q >= 0) {
            for (String pair : action.substring(q + 1).split("&")) {
                // The limit of 2 keeps any later equals sign inside the value, and a pair without
                // one gets an empty value; values are copied raw, not URL-decoded.
                String[] kv = pair.split("=", 2);
                hidden.append("<input type=\"hidden\" name=\"").append(esc(kv[0])).append("\" value=\"")
                        .append(esc(kv.length > 1 ? kv[1] : "")).append("\">");
            }
        }
        return "<form method=\"get\" action=\"" + esc(q < 0 ? action : action.substring(0, q)) + "\">" + hidden + fields
                + "<button type=\"submit\">" + esc(submit) + "</button></form>";
    }

    /**
     * The lines come from the wareSnapshotList of shop.order(o), while the total is the order's
     * stored totalPrice, not a sum of the lines.
     */
    private String orderLines(JsonObject o) {
        StringBuilder b = new StringBuilder("<ul>");
        for (JsonElement e : shop.order(o).getAsJsonArray("wareSnapshotList")) {
            JsonObject l = e.getAsJsonObject();
            b.append("<li>").append(esc(Shop.s(l, "title"))).append(" ￥").append(Shop.s(l, "price")).append(" ×")
                    .append(Shop.s(l, "quantity")).append("</li>");
        }
        return b.append("</ul><p>合计 ￥").append(Shop.s(o, "totalPrice")).append("</p>").toString();
    }

    /** The web pay page: billing, so it pays only what the provider has confirmed. */
    private Reply orderApply(Req q) {
        // The order must exist under orderNo and belong to userId; otherwise the page shows 订单不存在.
        JsonObject o = shop.find("orders", "orderNo", q.p("orderNo"));
        if (o == null || !Shop.s(o, "userId").equals(q.p("userId"))) {
            return page("支付", "<p>订单不存在</p>" + bridge("返回", "back"));
        }
        // totalPrice is only echoed from the request into self; the payment uses nothing but the
        // order number.
        String self = shop.base + "orderApply.do?userId=" + q.p("userId") + "&orderNo=" + Shop.s(o, "orderNo")
                + "&totalPrice=" + q.p("totalPrice");
        if ("pay".equals(q.p("op"))) {
            // shop.pay decides the outcome: a 200 code sends the app orderList_20, and any other
            // code shows data.error with a link to try again.
            JsonObject r = shop.pay(Shop.s(o, "orderNo"));
            if ("200".equals(Shop.s(r, "code"))) {
                return sends("支付", "支付成功", "orderList_20");
            }
            return page("支付", "<p>" + esc(Shop.s(r.getAsJsonObject("data"), "error")) + "</p>" + link("重新支付", self)
                    + bridge("待付款订单", "orderList_10"));
        }
        // The pay link is offered only while the order's status is 10, unpaid.
        return page("支付", "<p>订单号 " + Shop.s(o, "orderNo") + " " + state(Shop.s(o, "status")) + "</p>" + orderLines(o)
                + ("10".equals(Shop.s(o, "status")) ? link("支付宝支付", self + "&op=pay") : "")
                + bridge("待付款订单", "orderList_10"));
    }

    /** The payment result: the order's payment state. */
    private Reply callBack(Req q) {
        // The order is looked up by out_trade_no; this page only reports and changes nothing.
        JsonObject o = shop.find("orders", "orderNo", q.p("out_trade_no"));
        if (o == null) {
            return page("支付结果", "<p>订单不存在</p>" + bridge("首页", "indexPage"));
        }
        // Paid means any status other than 10 (unpaid) and -1 (cancelled).
        boolean paid = !"10".equals(Shop.s(o, "status")) && !"-1".equals(Shop.s(o, "status"));
        return page("支付结果", "<p>订单号 " + Shop.s(o, "orderNo") + "</p><p>" + (paid ? "支付成功" : "未支付") + "</p>"
                + bridge("查看订单", "orderList_20") + bridge("首页", "indexPage"));
    }

    private Reply orderDetail(Req q) {
        // The review and refund lines appear only after evaluate() or refund() has stored them on
        // the order.
        JsonObject o = shop.find("orders", "id", q.p("orderId"));
        if (o == null) {
            return page("订单详情", "<p>订单不存在</p>" + bridge("返回", "back"));
        }
        return page("订单详情", "<p>订单号 " + Shop.s(o, "orderNo") + " " + state(Shop.s(o, "status")) + "</p><p>"
                + bizLink(Shop.s(o, "businessId")) + "</p>" + orderLines(o)
                + (o.has("review") ? "<p>评价：" + esc(Shop.s(o.getAsJsonObject("review"), "text")) + "</p>" : "")
                + (o.has("refund") ? "<p>退款申请：" + esc(Shop.s(o.getAsJsonObject("refund"), "reason")) + "</p>" : "")
                + bridge("返回", "back"));
    }

    /** A review of a finished order, or of a finished reservation: a rating and text, once. */
    private Reply evaluate(Req q) {
        // A non-empty appointmentId selects a reservation, otherwise orderId selects an order, and
        // each kind keeps its own done flag: flag or pjFlag.
        boolean appointment = !q.p("appointmentId").isEmpty();
        JsonObject target = appointment ? shop.find("appointments", "id", q.p("appointmentId"))
                : shop.find("orders", "id", q.p("orderId"));
        String flagKey = appointment ? "flag" : "pjFlag";
        // Only a finished order (status 40) or a finished reservation (state 4) can be reviewed.
        if (target == null || !appointment && !"40".equals(Shop.s(target, "status"))
                || appointment && !"4".equals(Shop.s(target, "state"))) {
            return page("评价", "<p>不能评价</p>" + bridge("返回", "back"));
        }
        // A flag of 1 means the target is already reviewed: the stored review is shown instead of
        // the form, so each target takes one review.
        if ("1".equals(Shop.s(target, flagKey))) {
            return page("评价", "<p>已评价：" + esc(Shop.s(target.getAsJsonObject("review"), "rating")) + "星 "
                    + esc(Shop.s(target.getAsJsonObject("review"), "text")) + "</p>" + bridge("返回", "back"));
        }
        if ("save".equals(q.p("op"))) {
            int rating = q.i("rating", 0);
            // A rating outside 1 to 5 is refused, and the default passed to q.i is 0, which lies
            // outside that range.
            if (rating < 1 || rating > 5) {
                return page("评价", "<p>请选择1-5星</p>" + bridge("返回", "back"));
            }
            // Both the review and its flag are stored on the order or reservation itself.
            target.add("review", Shop.o("rating", String.valueOf(rating), "text", q.p("text")));
            target.addProperty(flagKey, "1");
            return sends("评价", "评价成功", "back");
        }
        String self = shop.base + "evaluate.do?" + (appointment ? "appointmentId=" + q.p("appointmentId")
                : "orderId=" + q.p("orderId")) + "&userType=1";
        return page("评价", form(self, "save", "<p>星级 <input name=\"rating\" value=\"5\"></p><p><textarea name=\"text\">"
                + "</textarea></p>", "提交") + bridge("返回", "back"));
    }

    /** The script of a page that takes photos: uploadReady(id) adds an uploaded file to the form. */
    static final String UPLOADS = "<p id=\"photos\"></p><script>function uploadReady(id){var f=document.forms[0];"
            + "f.photos.value=f.photos.value?f.photos.value+','+id:id;"
            + "document.getElementById('photos').innerHTML+=' 图片'+id;}</script>";

    /** Photos given by upload ids, as their paths. */
    JsonArray photos(String ids) {
        // Each comma-separated id is trimmed and looked up with shop.uploadPath, and ids with no
        // path are dropped, so "7, 9" gives the paths of 7 and 9 when both exist.
        JsonArray out = new JsonArray();
        for (String id : ids.split(",")) {
            String path = shop.uploadPath(id.trim());
            if (path != null) {
                out.add(path);
            }
        }
        return out;
    }

    /** A refund request of a paid order, with a reason and uploaded proof photos. */
    private Reply refund(Req q) {
        // Only the owner may ask, and only for an order at status 20 or 40; unpaid orders and
        // orders at status 30 are refused.
        JsonObject o = shop.find("orders", "id", q.p("orderId"));
        if (o == null || !Shop.s(o, "userId").equals(q.p("userId"))
                || !"20".equals(Shop.s(o, "status")) && !"40".equals(Shop.s(o, "status"))) {
            return page("退款", "<p>该订单不能退款</p>" + bridge("返回", "tuikuanBackBtn"));
        }
        if ("save".equals(q.p("op"))) {
            if (q.p("reason").isEmpty()) {
                return page("退款", "<p>请填写退款原因</p>" + bridge("返回", "tuikuanBackBtn"));
            }
            // The request is stored on the order with state 10, and the order's own status stays
            // as it is; a later request replaces the earlier one, since add overwrites a member of
            // the same name.
            o.add("refund", Shop.o("reason", q.p("reason"), "photos", photos(q.p("photos")), "state", "10"));
            return sends("退款", "退款申请已提交", "tuikuanBackBtn");
        }
        String self = shop.base + "refund_buyer.do?userId=" + q.p("userId") + "&orderId=" + Shop.s(o, "id");
        return page("退款", "<p>订单号 " + Shop.s(o, "orderNo") + "</p>" + orderLines(o)
                + form(self, "save", "<p>原因 <input name=\"reason\"></p><input type=\"hidden\" name=\"photos\" value=\"\">",
                        "提交申请")
                + bridge("上传凭证", "uploadPic") + bridge("返回", "tuikuanBackBtn") + UPLOADS);
    }

    /** The user's delivery addresses: list, add, delete. */
    private Reply addresses(Req q) {
        // The user is found by phone, so this page needs the phone parameter rather than a user
        // id.
        JsonObject u = shop.find("users", "phone", q.p("phone"));
        if (u == null) {
            return page("收货地址", "<p>请先登录</p>" + bridge("返回", "back"));
        }
        String self = shop.base + "addressList.do?phone=" + q.p("phone");
        String error = "";
        // Adding needs a receiver name, an address and a tel matching Shop.PHONE; on failure only
        // the message is shown and nothing is stored.
        if ("add".equals(q.p("op"))) {
            if (q.p("name").isEmpty() || q.p("address").isEmpty() || !q.p("tel").matches(Shop.PHONE)) {
                error = "<p>请填写收货人、正确的手机号和地址</p>";
            } else {
                shop.list("addresses").add(Shop.o("id", shop.nextId("addresses"), "userId", Shop.s(u, "id"), "name",
                        q.p("name"), "phone", q.p("tel"), "address", q.p("address")));
            }
        }
        // An address is removed only if it belongs to this user; an id that belongs to someone
        // else is ignored without a message.
        if ("delete".equals(q.p("op"))) {
            JsonObject a = shop.find("addresses", "id", q.p("id"));
            if (a != null && Shop.s(a, "userId").equals(Shop.s(u, "id"))) {
                shop.list("addresses").remove(a);
            }
        }
        StringBuilder b = new StringBuilder(error).append("<ul>");
        // The list is built after any add or delete, so it already shows the change.
        for (JsonObject a : shop.all("addresses")) {
            if (Shop.s(a, "userId").equals(Shop.s(u, "id"))) {
                b.append("<li>").append(esc(Shop.s(a, "name") + " " + Shop.s(a, "phone") + " " + Shop.s(a, "address")))
                        .append(' ').append(link("删除", self + "&op=delete&id=" + Shop.s(a, "id"))).append("</li>");
            }
        }
        b.append("</ul>").append(form(self, "add", "<input name=\"name\" placeholder=\"收货人\"><input name=\"tel\" "
                + "placeholder=\"手机号\"><input name=\"address\" placeholder=\"地址\">", "新增地址"));
        return page("收货地址", b + bridge("我的", "user_home") + bridge("返回", "back"));
    }

    private String bizLink(String bizId) {
        JsonObject biz = shop.find("businesses", "id", bizId);
        // The app's goBizHome message carries the business id, then a semicolon, then its buyType.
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
        // Viewing needs no login, but every op does.
        if (!op.isEmpty() && shop.userById(userId) == null) {
            return page("商品详情", "<p>请先登录</p>" + link("返回", self));
        }
        if ("add".equals(op)) {
            // addToCart adds one unit; on a reply other than 200 the page shows data.error, or
            // data.status when there is no error.
            JsonObject r = shop.addToCart(userId, Shop.s(w, "id"), 1);
            if (!"200".equals(Shop.s(r, "code"))) {
                JsonObject d = r.getAsJsonObject("data");
                return page("商品详情", "<p>" + esc(d.has("error") ? Shop.s(d, "error") : Shop.s(d, "status")) + "</p>"
                        + link("返回", self));
            }
            return sends("商品详情", "已加入购物车", "count:1");
        }
        if ("buy".equals(op)) {
            // Buying now makes an order for the ware's business with one line, one unit at the
            // retail price, and hands the app orderNo: followed by the new number.
            JsonArray lines = new JsonArray();
            lines.add(Shop.o("wareId", Shop.s(w, "id"), "quantity", "1", "price", Shop.s(w, "retailPrice")));
            JsonObject order = shop.createOrder(userId, Shop.s(w, "businessId"), lines);
            return sends("商品详情", "订单 " + Shop.s(order, "orderNo") + " 已生成", "orderNo:" + Shop.s(order, "orderNo"));
        }
        // A favourite is toggled: removeFav is tried first, and only when it reports that nothing
        // was removed is a favourite added.
        if ("fav".equals(op) && !shop.removeFav("favWare", userId, "wareId", Shop.s(w, "id"))) {
            shop.list("favWare").add(Shop.o("userId", userId, "wareId", Shop.s(w, "id")));
        }
        // This is read after the toggle, so the link label matches the new state.
        boolean fav = shop.isFav("favWare", userId, "wareId", Shop.s(w, "id"));
        StringBuilder b = new StringBuilder("<img src=\"" + shop.img(Shop.s(w, "image")) + "\"><p>")
                .append(esc(Shop.s(w, "name"))).append("</p><p>￥").append(Shop.s(w, "retailPrice")).append(" 原价￥")
                .append(Shop.s(w, "transactionPrice")).append("</p><p>库存 ").append(Shop.s(w, "stock")).append(" 已售 ")
                .append(Shop.s(w, "buyNum")).append("</p><p>").append(bizLink(Shop.s(w, "businessId"))).append("</p><p>");
        // A shared view (openType=SHARE) shows only the details, without the cart, buy, collect or
        // app links.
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
        // Hours are shown as whole hours, so startHour 10 and endHour 12 read 10:00-12:00,
        // followed by sold over total.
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
        // The retail price is the default. A matching sale from flashSales (activityType
        // flashSale) or else from specials replaces it, and with several matches the last one
        // wins.
        String price = Shop.s(w, "retailPrice");
        JsonObject sale = null;
        for (JsonObject o : shop.all("flashSale".equals(q.p("activityType")) ? "flashSales" : "specials")) {
            if (Shop.s(o, "wareId").equals(Shop.s(w, "id"))) {
                sale = o;
                price = Shop.s(o, "flashSale".equals(q.p("activityType")) ? "flashPrice" : "specialPrice");
            }
        }
        // A missing, zero or negative count becomes 1.
        int count = Math.max(1, q.i("count", 1));
        if ("confirm".equals(q.p("op"))) {
            // Confirming is refused when the count exceeds the stock, or would push a sale that
            // has a totalQuantity past it: with 10 in total and 8 sold, a count of 3 makes 11 and
            // is refused.
            if (count > Shop.n(w, "stock") || sale != null && sale.has("totalQuantity")
                    && Shop.n(sale, "saledQuantity") + count > Shop.n(sale, "totalQuantity")) {
                return page("确认订单", "<p>已抢光</p>" + bridge("返回", "back_to_previous"));
            }
            JsonArray lines = new JsonArray();
            lines.add(Shop.o("wareId", Shop.s(w, "id"), "quantity", String.valueOf(count), "price", price));
            JsonObject order = shop.createOrder(userId, Shop.s(w, "businessId"), lines);
            // The sale's sold count grows only after the order exists, and only for sales that
            // keep one.
            if (sale != null && sale.has("saledQuantity")) {
                sale.addProperty("saledQuantity", String.valueOf(Shop.n(sale, "saledQuantity") + count));
            }
            return sends("确认订单", "订单 " + Shop.s(order, "orderNo") + " 已生成", "orderNo:" + Shop.s(order, "orderNo"));
        }
        // self keeps the count and activityType, so confirming prices the same sale as the page
        // that was shown.
        String self = shop.base + "prp_dingdan.do?userId=" + userId + "&wareId=" + Shop.s(w, "id") + "&count=" + count
                + "&activityType=" + q.p("activityType");
        return page("确认订单", "<p>" + esc(Shop.s(w, "name")) + " ×" + count + "</p><p>￥" + price + "</p><p>"
                + link("确认下单", self + "&op=confirm") + bridge("返回", "back_to_previous") + "</p>");
    }

    static String esc(String s) {
        // The ampersand is replaced first, so the entities added afterwards are not escaped again;
        // double quotes are escaped because results are placed in attribute values.
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    /** A page; the script gives it uploadReady(id) for pages that take photos. */
    static Reply page(String title, String body) {
        // The page script defines send(m), which bridge() links call to reach demo.webForAndroid,
        // so bridge links work only inside pages made by this method.
        return Reply.html("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + esc(title)
                + "</title><script>function send(m){demo.webForAndroid(m);}</script></head><body><h3>" + esc(title)
                + "</h3>" + body + "</body></html>");
    }

    /** A link that sends the app a bridge message. */
    static String bridge(String text, String message) {
        // The message is HTML-escaped for the href attribute, and the trailing space separates
        // links placed side by side.
        return "<a href=\"javascript:send('" + esc(message) + "')\">" + esc(text) + "</a> ";
    }

    /** A page that sends the app its message as soon as it loads. */
    static Reply sends(String title, String text, String message) {
        // The script runs as the page loads, so the app gets the message without a tap; the text
        // is only shown in the meantime.
        return Reply.html("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + esc(title)
                + "</title></head><body><p>" + esc(text) + "</p><script>demo.webForAndroid('" + esc(message)
                + "');</script></body></html>");
    }

    static String link(String text, String href) {
        // It ends with the same trailing space as bridge(), so consecutive links do not run
        // together.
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
        // add and minus change the quantity from shop.quantity by one, and remove sets it to 0.
        // The change is made only if the ware exists and the new quantity is within its stock, so
        // with 2 in the cart and a stock of 2, add answers 库存不足.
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
        // Lines are grouped by the ware's business, kept in the order the businesses first appear
        // in the cart, and each line is priced at the ware's current retail price.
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
        // Checkout turns one business's lines into an order, then clears only the wares that the
        // order lists; other businesses' lines stay in the cart.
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
            // The total is recomputed as price times quantity over the lines: 12.5 × 2 plus 3 × 1
            // gives 28.00.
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
            // Locale.US keeps the decimal point a dot whatever the default locale is.
            b.append("</ul><p>合计 ￥").append(String.format(java.util.Locale.US, "%.2f", total)).append(' ')
                    .append(link("结算", self + "&op=checkout&bizId=" + e.getKey())).append("</p></div>");
        }
        b.append("<p>").append(bridge("首页", "indexPage")).append(bridge("我的订单", "orderList_20"))
                .append(bridge("商家列表", "getBizList")).append("</p>");
        return page("购物车", b.toString());
    }
}
