/*
 * The state and the JSON endpoints of the shop backend's replacement (see ShopServer): users and SMS
 * codes, sites, home page, wares, businesses, cart, orders, favourites, community, flea market,
 * appointments, messages, version and uploads. Each reply is computed from the state.
 */
package galtenor.bodong.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.zip.CRC32;
import java.util.zip.Deflater;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import galtenor.bodong.server.ShopServer.Reply;
import galtenor.bodong.server.ShopServer.Req;
import galtenor.bodong.server.ShopServer.Route;

class Shop {
    static final long CODE_TTL = 5 * 60 * 1000L;
    static final String PHONE = "^1[3-9]\\d{9}$";

    JsonObject st;
    final ShopServer server;
    Pages pages;
    String base;
    private final Map<String, String[]> smsCodes = new HashMap<String, String[]>();
    private final Map<String, byte[]> uploads = new HashMap<String, byte[]>();
    private final SecureRandom random = new SecureRandom();

    Shop(JsonObject seed, ShopServer server) {
        this.st = seed;
        this.server = server;
    }

    void reset(JsonObject seed) {
        st = seed;
        smsCodes.clear();
        uploads.clear();
    }

    void register(Map<String, Route> r) {
        r.put("user_login_code.do", this::loginCode);
        r.put("user_register_add_ys.do", this::register);
        r.put("user_login_valid.do", this::login);
        r.put("user_home.do", q -> ok(o("user", user(userById(q.p("userId"))))));
        r.put("user_info_update.do", this::rename);
        r.put("user_location.do", this::location);
        r.put("indexPage.do", this::indexPage);
        r.put("getCartNum.do", q -> ok(o("cartCount", String.valueOf(cartCount(q.p("userId"))))));
        r.put("getIndexWare.do", this::indexWares);
        r.put("wareList.do", this::wareList);
        r.put("specWare.do", this::specWare);
        r.put("flash_sale_list.do", this::flashSaleList);
        r.put("business_list.do", this::businessList);
        r.put("business_view.do", this::businessView);
        r.put("addToCart.do", this::addToCart);
        r.put("minusItem.do", this::minusItem);
        r.put("getOrderInfos.do", this::orderInfos);
        r.put("orderApply_alipay.do", this::alipay);
        r.put("user_orders.do", this::orders);
        r.put("cancel_order.do", q -> orderStep(q, "10,20", "-1"));
        r.put("complete_order.do", q -> orderStep(q, "30", "40"));
        r.put("delete_order.do", q -> orderStep(q, "40,-1", null));
        r.put("remind_delivery.do", this::remind);
        r.put("cmsHome.do", this::cmsHome);
        r.put("getUserArts.do", this::userArts);
        r.put("delArtCle.do", this::deleteArticle);
        r.put("voice_list.do", this::voiceList);
        r.put("add_voice.do", this::addVoice);
        r.put("delete_voice.do", q -> removeOwned("voices", q.p("id")));
        r.put("jumpMarketListAll.do", this::fleaAll);
        r.put("jumpMarketList.do", this::fleaMine);
        r.put("Amoy.do", q -> fleaRecords("fleaAmoy", q.p("userLoginId"), q));
        r.put("myCollect.do", q -> fleaRecords("fleaCollects", q.p("userloginId"), q));
        r.put("deleteMyAmoy.do", q -> removeOwned("fleaAmoy", q.p("id")));
        r.put("deleteMyCollect.do", q -> removeOwned("fleaCollects", q.p("id")));
        r.put("deletejmSate.do", this::fleaOffShelf);
        r.put("Personal_home_page.do", this::fleaUser);
        r.put("myAppointment.do", this::appointments);
        r.put("delAppointment.do", this::deleteAppointment);
        r.put("getMessageList.do", this::messages);
        r.put("getVersion.do", q -> ok(o("versionNo", s(st.getAsJsonObject("version"), "versionNo"))));
        r.put("web/download/hsq.apk", this::apk);
        r.put("favBizList.do", this::favBizList);
        r.put("favWareList.do", this::favWareList);
        r.put("add_fav.do", this::addFav);
        r.put("del_fav.do", this::delFav);
        r.put("upload_file.do", q -> ok(o("uploadFile", store(q))));
        r.put("upload_icon.do", this::uploadIcon);
        pages = new Pages(this);
        pages.register(r);
    }

    // ---------------------------------------------------------------- envelope and helpers

    static JsonObject ok(JsonObject data) {
        JsonObject o = new JsonObject();
        o.addProperty("code", "200");
        o.add("data", data);
        return o;
    }

    static JsonObject error(String code, String message) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.add("data", o("error", message));
        return o;
    }

    static JsonObject o(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i + 1 < kv.length; i += 2) {
            Object v = kv[i + 1];
            if (v instanceof JsonElement) {
                o.add((String) kv[i], (JsonElement) v);
            } else if (v instanceof Number) {
                o.addProperty((String) kv[i], (Number) v);
            } else {
                o.add((String) kv[i], v == null ? JsonNull.INSTANCE : new com.google.gson.JsonPrimitive(String.valueOf(v)));
            }
        }
        return o;
    }

    static String s(JsonObject o, String k) {
        JsonElement e = o == null ? null : o.get(k);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    static int n(JsonObject o, String k) {
        String v = s(o, k);
        return v.isEmpty() ? 0 : (int) Double.parseDouble(v);
    }

    JsonArray list(String name) {
        if (!st.has(name)) {
            st.add(name, new JsonArray());
        }
        return st.getAsJsonArray(name);
    }

    List<JsonObject> all(String name) {
        List<JsonObject> out = new ArrayList<JsonObject>();
        for (JsonElement e : list(name)) {
            out.add(e.getAsJsonObject());
        }
        return out;
    }

    JsonObject find(String name, String key, String value) {
        for (JsonObject o : all(name)) {
            if (s(o, key).equals(value)) {
                return o;
            }
        }
        return null;
    }

    String nextId(String name) {
        int max = 0;
        for (JsonObject o : all(name)) {
            try {
                max = Math.max(max, Integer.parseInt(s(o, "id")));
            } catch (NumberFormatException e) {
                // ids of another form are left alone
            }
        }
        return String.valueOf(max + 1);
    }

    static <T> List<T> page(List<T> items, int pageNum, int pageSize) {
        int from = Math.max(0, pageNum) * Math.max(1, pageSize);
        if (from >= items.size()) {
            return new ArrayList<T>();
        }
        return items.subList(from, Math.min(items.size(), from + Math.max(1, pageSize)));
    }

    static JsonArray arr(List<JsonObject> items) {
        JsonArray a = new JsonArray();
        for (JsonObject o : items) {
            a.add(o);
        }
        return a;
    }

    static String now(String pattern) {
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date());
    }

    String img(String name) {
        if (name == null || name.isEmpty()) {
            return "";
        }
        return name.startsWith("http") ? name : base + (name.startsWith("uploads/") ? "" : "img/") + name;
    }


    // ---------------------------------------------------------------- users

    String smsCode(String phone) {
        String[] c = smsCodes.get(phone);
        return c == null ? null : c[0];
    }

    void useCode(String phone) {
        smsCodes.remove(phone);
    }

    boolean codeValid(String phone, String code) {
        String[] c = smsCodes.get(phone);
        return c != null && c[0].equals(code) && System.currentTimeMillis() - Long.parseLong(c[1]) < CODE_TTL;
    }

    JsonObject userById(String id) {
        return find("users", "id", id);
    }

    JsonObject user(JsonObject u) {
        if (u == null) {
            return null;
        }
        return o("id", s(u, "id"), "name", s(u, "name"), "phone", s(u, "phone"), "imgPath", s(u, "imgPath"),
                "status", s(u, "status"), "isSale", s(u, "isSale"), "sex", s(u, "sex"), "msg", "SUCCESS");
    }

    JsonObject loginCode(Req q) {
        String phone = q.p("phoneNum");
        if (!phone.matches(PHONE)) {
            return error("400", "手机号码格式不正确");
        }
        String[] last = smsCodes.get(phone);
        if (last != null && System.currentTimeMillis() - Long.parseLong(last[1]) < 1000) {
            return error("400", "验证码发送太频繁，请稍后再试");
        }
        String code = String.format("%06d", random.nextInt(1000000));
        smsCodes.put(phone, new String[] { code, String.valueOf(System.currentTimeMillis()) });
        // The code is only written to the server log and no SMS is sent, unlike the real backend,
        // which texts the code to the phone.
        ShopServer.LOG.info("SMS to " + phone + ": 验证码 " + code);
        return ok(o("user", null));
    }

    private JsonObject register(Req q) {
        String phone = q.p("phoneNum");
        if (!phone.matches(PHONE)) {
            return error("400", "手机号码格式不正确");
        }
        if (!codeValid(phone, q.p("validateCode"))) {
            return error("400", "验证码错误或已过期");
        }
        if (find("users", "phone", phone) != null) {
            return error("400", "该手机号已注册");
        }
        String pwd = q.p("password");
        if (pwd.length() < 6 || pwd.length() > 18) {
            return error("400", "密码长度为6-18位");
        }
        smsCodes.remove(phone);
        JsonObject u = newUser(phone);
        u.addProperty("password", pwd);
        return ok(o("userId", s(u, "id")));
    }

    private JsonObject newUser(String phone) {
        JsonObject u = o("id", nextId("users"), "phone", phone, "name", phone.substring(7), "sex", "0", "status", "10",
                "isSale", "0", "imgPath", "", "password", "");
        list("users").add(u);
        return u;
    }

    /** SMS-code login (a new phone becomes a user), or phone and password. */
    private JsonObject login(Req q) {
        String code = q.p("validateCode");
        String phone = q.p("phoneNum");
        JsonObject u;
        if (phone.matches(PHONE) && codeValid(phone, code)) {
            smsCodes.remove(phone);
            u = find("users", "phone", phone);
            if (u == null) {
                u = newUser(phone);
            }
        } else {
            JsonObject byPhone = find("users", "phone", phone);
            if (byPhone == null) {
                byPhone = find("users", "phone", code);
                code = phone;
            }
            if (byPhone == null || s(byPhone, "password").isEmpty() || !s(byPhone, "password").equals(code)) {
                return error("400", smsCodes.containsKey(phone) ? "验证码错误或已过期" : "账号或密码错误");
            }
            u = byPhone;
        }
        u.addProperty("imei", q.p("imei"));
        return ok(o("user", user(u)));
    }

    private JsonObject rename(Req q) {
        JsonObject u = userById(q.p("userId"));
        if (u == null) {
            return error("400", "用户不存在");
        }
        String name = q.p("name");
        if (name.isEmpty() || name.length() > 14) {
            return error("400", "昵称长度不对");
        }
        if (!name.matches("[\\u4e00-\\u9fa5A-Za-z0-9_]+")) {
            return error("400", "只能包含中文、英文、数字、下划线");
        }
        u.addProperty("name", name);
        return ok(o("user", user(u)));
    }

    // ---------------------------------------------------------------- sites and home

    JsonObject site(JsonObject s) {
        return s == null ? null : o("id", s(s, "id"), "siteName", s(s, "siteName"));
    }

    JsonObject siteOf(String siteId) {
        JsonObject s = find("sites", "id", siteId);
        return s != null ? s : all("sites").get(0);
    }

    private JsonObject location(Req q) {
        final double lat = parse(q.p("lat")), lng = parse(q.p("lng"));
        List<JsonObject> sites = all("sites");
        Collections.sort(sites, (a, b) -> Double.compare(dist(a, lat, lng), dist(b, lat, lng)));
        List<JsonObject> out = new ArrayList<JsonObject>();
        for (JsonObject s : sites) {
            out.add(site(s));
        }
        return ok(o("site", out.get(0), "siteList", arr(out)));
    }

    private static double parse(String v) {
        try {
            return Double.parseDouble(v);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static double dist(JsonObject s, double lat, double lng) {
        double a = parse(s(s, "lat")) - lat, b = parse(s(s, "lng")) - lng;
        return a * a + b * b;
    }

    JsonObject homeImg(JsonObject b) {
        return b == null ? null : o("objectShow", img(s(b, "objectShow")), "businessId", s(b, "businessId"), "buyType",
                buyTypeOf(s(b, "businessId")));
    }

    String buyTypeOf(String bizId) {
        return s(find("businesses", "id", bizId), "buyType");
    }

    List<JsonObject> banners(String position, String siteId) {
        List<JsonObject> out = new ArrayList<JsonObject>();
        for (JsonObject b : all("banners")) {
            if (s(b, "position").equals(position) && (s(b, "siteId").isEmpty() || s(b, "siteId").equals(siteId))) {
                out.add(homeImg(b));
            }
        }
        return out;
    }

    private JsonObject indexPage(Req q) {
        JsonObject site = siteOf(q.p("siteId"));
        if (q.p("siteId").isEmpty() && !q.p("lat").isEmpty()) {
            site = find("sites", "id", s(location(q).getAsJsonObject("data").getAsJsonObject("site"), "id"));
        }
        String siteId = s(site, "id");
        JsonObject d = new JsonObject();
        d.add("site", site(site));
        List<JsonObject> sites = new ArrayList<JsonObject>();
        for (JsonObject s : all("sites")) {
            sites.add(site(s));
        }
        d.add("siteList", arr(sites));
        d.add("headImgsObj", arr(banners("head", siteId)));
        List<JsonObject> voices = new ArrayList<JsonObject>();
        for (JsonObject v : all("voices")) {
            if (s(v, "siteId").equals(siteId)) {
                voices.add(voice(v));
            }
        }
        Collections.reverse(voices);
        d.add("voices", arr(voices));
        List<JsonObject> heads = new ArrayList<JsonObject>();
        for (JsonObject a : all("articles")) {
            if ("10".equals(s(a, "isHeadLine")) && !"20".equals(s(a, "status"))) {
                heads.add(invitation(a));
            }
        }
        d.add("headLines", arr(heads));
        List<JsonObject> cats = new ArrayList<JsonObject>();
        for (JsonObject c : all("categories")) {
            if ("0".equals(s(c, "parentId"))) {
                cats.add(category(c));
            }
        }
        d.add("categorys", arr(cats));
        JsonObject flash = null;
        for (JsonObject f : all("flashSales")) {
            if (s(f, "siteId").equals(siteId) && flash == null) {
                JsonObject w = find("wares", "id", s(f, "wareId"));
                flash = o("id", s(f, "id"), "wareId", s(f, "wareId"), "startTime", s(f, "startHour") + ":00",
                        "endTime", s(f, "endHour") + ":00", "totalQuantity", s(f, "totalQuantity"), "saledQuantity",
                        s(f, "saledQuantity"), "flashPrice", s(f, "flashPrice"), "businessId", s(w, "businessId"),
                        "business", bizColl(find("businesses", "id", s(w, "businessId"))), "siteId", siteId,
                        "ware", ware(w, ""));
            }
        }
        d.add("flashSale", flash);
        List<JsonObject> heaD = new ArrayList<JsonObject>(), foot = new ArrayList<JsonObject>();
        for (JsonObject b : all("businesses")) {
            if (s(b, "siteId").equals(siteId) && !s(b, "featured").isEmpty()) {
                heaD.add(bizColl(b));
            }
        }
        d.add("heaDbizs", arr(heaD));
        List<JsonObject> clasfs = new ArrayList<JsonObject>();
        for (JsonObject c : all("fleaClasses")) {
            clasfs.add(o("id", s(c, "id"), "name", s(c, "name"), "icon", img(s(c, "icon"))));
        }
        d.add("clasfs", arr(clasfs));
        List<JsonObject> acts = new ArrayList<JsonObject>();
        for (JsonObject t : all("boards")) {
            acts.add(tribune(t));
            foot.add(bizColl(find("businesses", "id", s(t, "footBusinessId"))));
        }
        d.add("footBizs", arr(foot));
        d.add("acts", arr(acts));
        d.add("games", st.get("games"));
        List<JsonObject> specs = new ArrayList<JsonObject>();
        for (JsonObject sp : activeSpecials(siteId)) {
            specs.add(specWare(sp, ""));
        }
        d.add("specWares", arr(specs));
        d.addProperty("mediaDomain", base);
        d.add("recWares", arr(page(recWares(siteId), 0, 4)));
        d.add("footImgObj", arr(banners("foot", siteId)));
        return ok(d);
    }

    List<JsonObject> recWares(String siteId) {
        List<JsonObject> out = new ArrayList<JsonObject>();
        for (JsonObject w : all("wares")) {
            JsonObject b = find("businesses", "id", s(w, "businessId"));
            if (s(b, "siteId").equals(siteId) && !"-1".equals(s(w, "code"))) {
                out.add(ware(w, ""));
            }
        }
        return out;
    }

    private JsonObject indexWares(Req q) {
        List<JsonObject> all = recWares(s(siteOf(q.p("siteId")), "id"));
        int from = Math.min(all.size(), q.i("index", 0));
        return ok(o("recWares", arr(all.subList(from, Math.min(all.size(), from + q.i("count", 4))))));
    }

    // ---------------------------------------------------------------- wares and businesses

    JsonObject category(JsonObject c) {
        return c == null ? null : o("cid", s(c, "cid"), "name", s(c, "name"), "icon", s(c, "icon"), "categoryName",
                s(c, "name"), "cateId", s(c, "cid"));
    }

    JsonObject bizList(JsonObject b) {
        return b == null ? null : o("id", s(b, "id"), "name", s(b, "name"), "maiImgUrl", s(b, "image"), "buyType",
                s(b, "buyType"), "tradePrice", s(b, "tradePrice"), "saleStatus", s(b, "saleStatus"),
                "deliveryDistance", s(b, "deliveryDistance"), "propagandaColumn", img(s(b, "banner")), "address",
                s(b, "address"), "callPhone", s(b, "callPhone"));
    }

    JsonObject bizColl(JsonObject b) {
        return b == null ? null : o("id", s(b, "id"), "name", s(b, "name"), "address", s(b, "address"), "picUrl",
                s(b, "image"), "buyType", s(b, "buyType"), "recommendedColumn", img(s(b, "banner")));
    }

    int quantity(String userId, String wareId) {
        for (JsonObject c : all("cart")) {
            if (s(c, "userId").equals(userId) && s(c, "wareId").equals(wareId)) {
                return n(c, "quantity");
            }
        }
        return 0;
    }

    int cartCount(String userId) {
        int sum = 0;
        for (JsonObject c : all("cart")) {
            if (s(c, "userId").equals(userId)) {
                sum += n(c, "quantity");
            }
        }
        return sum;
    }

    JsonObject ware(JsonObject w, String userId) {
        if (w == null) {
            return null;
        }
        return o("id", s(w, "id"), "businessId", s(w, "businessId"), "name", s(w, "name"), "retailPrice",
                s(w, "retailPrice"), "transactionPrice", s(w, "transactionPrice"), "categoryId", s(w, "categoryId"),
                "status", "10", "buyNum", s(w, "buyNum"), "stock", s(w, "stock"), "cartCount",
                String.valueOf(quantity(userId, s(w, "id"))), "mainImgUrl", img(s(w, "image")), "category",
                category(find("categories", "cid", s(w, "categoryId"))), "business",
                bizList(find("businesses", "id", s(w, "businessId"))), "code", s(w, "code"));
    }

    private JsonObject wareList(Req q) {
        List<JsonObject> found = new ArrayList<JsonObject>();
        for (JsonObject w : all("wares")) {
            if (!"-1".equals(s(w, "code")) && s(w, "name").contains(q.p("name"))) {
                found.add(ware(w, q.p("userId")));
            }
        }
        return ok(o("wareList", arr(page(found, q.i("pageNum", 0), q.i("pageSize", 10))), "cartCount",
                String.valueOf(cartCount(q.p("userId")))));
    }

    List<JsonObject> activeSpecials(String siteId) {
        String now = now("yyyy-MM-dd HH:mm:ss");
        List<JsonObject> out = new ArrayList<JsonObject>();
        for (JsonObject sp : all("specials")) {
            if (s(sp, "siteId").equals(siteId) && s(sp, "beginTime").compareTo(now) <= 0
                    && s(sp, "endTime").compareTo(now) >= 0) {
                out.add(sp);
            }
        }
        return out;
    }

    JsonObject specWare(JsonObject sp, String userId) {
        JsonObject w = find("wares", "id", s(sp, "wareId"));
        return o("id", s(sp, "id"), "businessId", s(w, "businessId"), "wareId", s(sp, "wareId"), "normalPrice",
                s(w, "retailPrice"), "specialPrice", s(sp, "specialPrice"), "beginTime", s(sp, "beginTime"), "endTime",
                s(sp, "endTime"), "status", "10", "ware", dealWare(w, userId, s(sp, "specialPrice")));
    }

    /** A ware on a deal list: the sale price as its price, the regular price as the struck-out one. */
    JsonObject dealWare(JsonObject w, String userId, String price) {
        JsonObject d = ware(w, userId);
        d.addProperty("transactionPrice", s(w, "retailPrice"));
        d.addProperty("retailPrice", price);
        return d;
    }

    private JsonObject specWare(Req q) {
        String siteId = s(siteOf(q.p("siteId")), "id");
        List<JsonObject> out = new ArrayList<JsonObject>();
        for (JsonObject sp : activeSpecials(siteId)) {
            out.add(specWare(sp, q.p("userId")));
        }
        List<JsonObject> head = banners("today", siteId);
        return ok(o("cartCount", String.valueOf(cartCount(q.p("userId"))), "specWares",
                arr(page(out, q.i("pageNum", 0), q.i("pageSize", 10))), "headImgObj", head.isEmpty() ? null : head.get(0)));
    }

    private JsonObject flashSaleList(Req q) {
        String siteId = s(siteOf(q.p("siteId")), "id");
        String pattern = q.p("timePattern");
        int space = pattern.indexOf(' ');
        int hour = space < 0 ? -1 : (int) parse(pattern.substring(space + 1, Math.min(pattern.length(), space + 3)));
        List<JsonObject> out = new ArrayList<JsonObject>();
        for (JsonObject f : all("flashSales")) {
            if (s(f, "siteId").equals(siteId) && n(f, "startHour") <= hour && hour < n(f, "endHour")) {
                JsonObject w = find("wares", "id", s(f, "wareId"));
                String day = pattern.substring(0, Math.max(0, space));
                out.add(o("id", s(f, "id"), "businessId", s(w, "businessId"), "wareId", s(f, "wareId"), "normalPrice",
                        s(w, "retailPrice"), "specialPrice", s(f, "flashPrice"), "beginTime",
                        day + " " + s(f, "startHour") + ":00", "endTime", day + " " + s(f, "endHour") + ":00", "status",
                        "10", "ware", dealWare(w, q.p("userId"), s(f, "flashPrice"))));
            }
        }
        List<JsonObject> head = banners("flash", siteId);
        return ok(o("cartCount", String.valueOf(cartCount(q.p("userId"))), "flashSaleList",
                arr(page(out, q.i("pageNum", 0), q.i("pageSize", 10))), "headImgObj", head.isEmpty() ? null : head.get(0)));
    }

    private JsonObject businessList(Req q) {
        JsonObject site = find("sites", "siteName", q.p("siteName"));
        String siteId = s(site != null ? site : siteOf(""), "id");
        String cat = q.p("categoryId"), tag = q.p("catName"), name = q.p("bizName");
        List<String> cats = new ArrayList<String>();
        List<JsonObject> subs = new ArrayList<JsonObject>();
        if (!cat.isEmpty() && !"0".equals(cat)) {
            cats.add(cat);
            JsonObject c = find("categories", "cid", cat);
            String parent = "0".equals(s(c, "parentId")) ? cat : s(c, "parentId");
            for (JsonObject sub : all("categories")) {
                if (s(sub, "parentId").equals(parent)) {
                    subs.add(category(sub));
                    if (parent.equals(cat)) {
                        cats.add(s(sub, "cid"));
                    }
                }
            }
        }
        List<JsonObject> found = new ArrayList<JsonObject>();
        for (JsonObject b : all("businesses")) {
            if (!s(b, "siteId").equals(siteId) || !s(b, "name").contains(name)) {
                continue;
            }
            if (!cats.isEmpty() && !cats.contains(s(b, "categoryId"))) {
                continue;
            }
            if (!tag.isEmpty() && !b.getAsJsonArray("tags").toString().contains("\"" + tag)) {
                continue;
            }
            found.add(bizList(b));
        }
        List<JsonObject> head = banners("biz_list", siteId);
        JsonObject headImg = head.isEmpty() ? o("imgUrl", "", "buyType", "", "businessId", "")
                : o("imgUrl", s(head.get(0), "objectShow"), "buyType", s(head.get(0), "buyType"), "businessId",
                        s(head.get(0), "businessId"));
        return ok(o("category2List", arr(subs), "headImg", s(headImg, "imgUrl"), "headImgObj", headImg, "consoleDomain",
                base, "businessList", arr(page(found, q.i("pageNum", 0), q.i("pageSize", 10)))));
    }

    boolean isFav(String list, String userId, String key, String id) {
        for (JsonObject f : all(list)) {
            if (s(f, "userId").equals(userId) && s(f, key).equals(id)) {
                return true;
            }
        }
        return false;
    }

    private JsonObject businessView(Req q) {
        JsonObject b = find("businesses", "id", q.p("businessId"));
        if (b == null) {
            return error("400", "商户不存在");
        }
        String userId = q.p("userId");
        boolean services = "-1".equals(q.p("code"));
        List<JsonObject> wares = new ArrayList<JsonObject>();
        List<JsonObject> cats = new ArrayList<JsonObject>();
        List<String> seen = new ArrayList<String>();
        for (JsonObject w : all("wares")) {
            if (!s(w, "businessId").equals(s(b, "id"))) {
                continue;
            }
            if (!seen.contains(s(w, "categoryId"))) {
                seen.add(s(w, "categoryId"));
                cats.add(category(find("categories", "cid", s(w, "categoryId"))));
            }
            if (services == "-1".equals(s(w, "code"))
                    && (q.p("categoryId").isEmpty() || q.p("categoryId").equals(s(w, "categoryId")))) {
                wares.add(ware(w, userId));
            }
        }
        JsonObject d = o("businessId", s(b, "id"), "business", bizList(b), "categoryList", arr(cats), "wareList",
                arr(page(wares, q.i("pageNum", 0), q.i("pageSize", 10))), "cartCount", cartCount(userId),
                "isFavBusiness", isFav("favBiz", userId, "businessId", s(b, "id")) ? "10" : "20");
        return ok(d);
    }

    // ---------------------------------------------------------------- cart

    private JsonObject addToCart(Req q) {
        return addToCart(q.p("userId"), q.p("wareId"), Math.max(1, q.i("count", 1)));
    }

    JsonObject addToCart(String userId, String wareId, int count) {
        JsonObject u = userById(userId);
        JsonObject w = find("wares", "id", wareId);
        if (u == null) {
            return error("400", "请先登录");
        }
        if (w == null) {
            return error("400", "商品不存在");
        }
        JsonObject b = find("businesses", "id", s(w, "businessId"));
        if (!"10".equals(s(b, "saleStatus"))) {
            return o("code", "500", "data", o("status", "商家已经打烊"));
        }
        int had = quantity(s(u, "id"), s(w, "id"));
        if (had + count > n(w, "stock")) {
            return error("400", "库存不足");
        }
        setQuantity(s(u, "id"), s(w, "id"), had + count);
        return ok(o("status", "SUCCESS", "cartCount", cartCount(s(u, "id"))));
    }

    void setQuantity(String userId, String wareId, int quantity) {
        JsonArray cart = list("cart");
        for (int i = 0; i < cart.size(); i++) {
            JsonObject c = cart.get(i).getAsJsonObject();
            if (s(c, "userId").equals(userId) && s(c, "wareId").equals(wareId)) {
                cart.remove(i);
                break;
            }
        }
        if (quantity > 0) {
            cart.add(o("userId", userId, "wareId", wareId, "quantity", String.valueOf(quantity)));
        }
    }

    private JsonObject minusItem(Req q) {
        String userId = q.p("userId"), wareId = q.p("wareId");
        int had = quantity(userId, wareId);
        if (had == 0) {
            return error("400", "购物车中没有该商品");
        }
        int quantity = q.i("quantity", had - 1);
        setQuantity(userId, wareId, quantity >= had ? had - 1 : Math.max(0, quantity));
        return ok(o("status", "success", "cartCount", cartCount(userId)));
    }

    // ---------------------------------------------------------------- orders and payment

    JsonObject order(JsonObject o) {
        JsonArray lines = new JsonArray();
        int quantity = 0;
        for (JsonElement e : o.getAsJsonArray("lines")) {
            JsonObject l = e.getAsJsonObject();
            JsonObject w = find("wares", "id", s(l, "wareId"));
            lines.add(o("mainImg", img(s(w, "image")), "title", s(w, "name"), "price", s(l, "price"), "quantity",
                    s(l, "quantity")));
            quantity += n(l, "quantity");
        }
        return o("id", s(o, "id"), "orderNo", s(o, "orderNo"), "status", s(o, "status"), "sellerName",
                s(find("businesses", "id", s(o, "businessId")), "name"), "sendType", s(o, "sendType"), "quantity",
                String.valueOf(quantity), "totalPrice", s(o, "totalPrice"), "pjFlag", s(o, "pjFlag"),
                "wareSnapshotList", lines);
    }

    /** A new unpaid order of the given lines (each wareId, quantity, price) for the user. */
    JsonObject createOrder(String userId, String businessId, JsonArray lines) {
        double total = 0;
        for (JsonElement e : lines) {
            total += parse(s(e.getAsJsonObject(), "price")) * n(e.getAsJsonObject(), "quantity");
        }
        String id = nextId("orders");
        JsonObject o = o("id", id, "orderNo", "DD" + now("yyyyMMdd") + String.format("%04d", Integer.parseInt(id)),
                "userId", userId, "businessId", businessId, "status", "10", "sendType", "10", "totalPrice",
                String.format(Locale.US, "%.2f", total), "deductionTotal", "0.00", "pjFlag", "0", "lines", lines);
        list("orders").add(o);
        return o;
    }

    void markPaid(String orderNo) {
        JsonObject o = find("orders", "orderNo", orderNo);
        if (o != null) {
            o.addProperty("providerPaid", "true");
        }
    }

    private JsonObject orderInfos(Req q) {
        JsonObject o = find("orders", "orderNo", q.p("orderNo"));
        if (o == null || !s(o, "userId").equals(q.p("userId"))) {
            return error("400", "订单不存在");
        }
        double pay = parse(s(o, "totalPrice")) - parse(s(o, "deductionTotal"));
        return ok(o("payPrice", String.format(Locale.US, "%.2f", pay), "totalPrice", s(o, "totalPrice"), "orderNo",
                s(o, "orderNo"), "deductionTotal", s(o, "deductionTotal"), "wares", order(o).get("wareSnapshotList")));
    }

    /** Billing: paid only once the provider has confirmed it (a test's own markPaid). */
    private JsonObject alipay(Req q) {
        return pay(q.p("orderNo"));
    }

    JsonObject pay(String orderNo) {
        JsonObject o = find("orders", "orderNo", orderNo);
        if (o == null) {
            return error("400", "订单不存在");
        }
        if (!"10".equals(s(o, "status"))) {
            return error("400", "订单不是待付款状态");
        }
        if (!"true".equals(s(o, "providerPaid"))) {
            return error("300", "支付未完成");
        }
        o.addProperty("status", "20");
        o.addProperty("payTime", now("yyyy-MM-dd HH:mm:ss"));
        return ok(o("orderNo", s(o, "orderNo")));
    }

    private JsonObject orders(Req q) {
        List<JsonObject> out = new ArrayList<JsonObject>();
        for (JsonObject o : all("orders")) {
            if (s(o, "userId").equals(q.p("userId")) && s(o, "status").equals(q.p("status"))
                    && !"true".equals(s(o, "deletedByBuyer"))) {
                out.add(order(o));
            }
        }
        Collections.reverse(out);
        return ok(o("orders", arr(page(out, q.i("pageNum", 0), q.i("pageSize", 10)))));
    }

    /** Moves an order from one of the given states to the next; a null next state deletes it for the buyer. */
    private JsonObject orderStep(Req q, String from, String to) {
        JsonObject o = find("orders", "id", q.p("orderId"));
        if (o == null) {
            return error("400", "订单不存在");
        }
        if (!("," + from + ",").contains("," + s(o, "status") + ",")) {
            return error("400", "订单状态已改变");
        }
        if (to == null) {
            o.addProperty("deletedByBuyer", "true");
        } else {
            o.addProperty("status", to);
        }
        return ok(o("order", order(o)));
    }

    private JsonObject remind(Req q) {
        JsonObject o = find("orders", "id", q.p("orderId"));
        if (o == null || !"20".equals(s(o, "status"))) {
            return error("400", "订单不是待发货状态");
        }
        o.addProperty("reminders", String.valueOf(n(o, "reminders") + 1));
        list("messages").add(o("id", nextId("messages"), "receiverId", s(o, "businessId"), "receiverType", "20",
                "type", "2", "title", "提醒发货", "content", "买家提醒您发货：订单 " + s(o, "orderNo"), "createTime",
                now("yyyy-MM-dd HH:mm")));
        return ok(o("orderId", s(o, "id")));
    }

    // ---------------------------------------------------------------- community

    JsonObject tribune(JsonObject t) {
        JsonArray children = new JsonArray();
        for (JsonElement e : ShopServer.arr(t.get("children"))) {
            JsonObject c = e.getAsJsonObject();
            children.add(o("id", s(c, "id"), "name", s(c, "name"), "icon", img(s(c, "icon"))));
        }
        int replies = 0;
        for (JsonObject a : all("articles")) {
            if (s(a, "boardId").equals(s(t, "id")) && !"20".equals(s(a, "status"))) {
                replies++;
            }
        }
        return o("id", s(t, "id"), "name", s(t, "name"), "description", s(t, "description"), "replayCount",
                String.valueOf(replies), "icon", img(s(t, "icon")), "children", children);
    }

    JsonObject invitation(JsonObject a) {
        JsonArray imgs = new JsonArray();
        for (JsonElement e : ShopServer.arr(a.get("imgs"))) {
            imgs.add(o("absolutePath", img(e.getAsString())));
        }
        JsonObject u = user(userById(s(a, "userId")));
        return o("id", s(a, "id"), "title", s(a, "title"), "content", s(a, "content"), "updateName", s(a, "time"),
                "user", u == null ? o("name", "", "imgPath", "") : u, "imgPaths", imgs);
    }

    private JsonObject cmsHome(Req q) {
        List<JsonObject> acts = new ArrayList<JsonObject>();
        for (JsonObject t : all("boards")) {
            acts.add(tribune(t));
        }
        return ok(o("acts", arr(page(acts, q.i("pageNum", 0), q.i("pageSize", 10))), "recList",
                arr(banners("tribune", s(siteOf(q.p("siteId")), "id")))));
    }

    private JsonObject userArts(Req q) {
        boolean heads = "10".equals(q.p("isHeadLine"));
        List<JsonObject> out = new ArrayList<JsonObject>();
        for (JsonObject a : all("articles")) {
            if (s(a, "userId").equals(q.p("userId")) && !"20".equals(s(a, "status"))
                    && heads == "10".equals(s(a, "isHeadLine"))) {
                out.add(invitation(a));
            }
        }
        Collections.reverse(out);
        return ok(o("arts", arr(page(out, q.i("pageNum", 0), q.i("pageSize", 10)))));
    }

    private JsonObject deleteArticle(Req q) {
        JsonObject a = find("articles", "id", q.p("id"));
        if (a == null || "20".equals(s(a, "status"))) {
            return error("400", "文章不存在");
        }
        a.addProperty("status", "20");
        return ok(o("SUCCESS", "SUCCESS"));
    }

    JsonObject voice(JsonObject v) {
        return o("id", s(v, "id"), "content", s(v, "content"), "createTime", s(v, "createTime"));
    }

    private JsonObject voiceList(Req q) {
        List<JsonObject> out = new ArrayList<JsonObject>();
        for (JsonObject v : all("voices")) {
            if (s(v, "userId").equals(q.p("userId"))) {
                out.add(voice(v));
            }
        }
        Collections.reverse(out);
        return ok(o("voiceList", arr(page(out, q.i("pageNum", 0), q.i("pageSize", 10)))));
    }

    /** One voice per user a day. */
    private JsonObject addVoice(Req q) {
        if (userById(q.p("userId")) == null) {
            return error("400", "请先登录");
        }
        if (q.p("content").isEmpty()) {
            return error("400", "喊话内容不能为空");
        }
        String today = now("yyyy-MM-dd");
        for (JsonObject v : all("voices")) {
            if (s(v, "userId").equals(q.p("userId")) && s(v, "createTime").startsWith(today)) {
                return error("400", "您今天已经喊过话！");
            }
        }
        JsonObject v = o("id", nextId("voices"), "userId", q.p("userId"), "siteId", s(siteOf(q.p("siteId")), "id"),
                "content", q.p("content"), "createTime", now("yyyy-MM-dd HH:mm:ss"));
        list("voices").add(v);
        return ok(o("voice", voice(v)));
    }

    private JsonObject removeOwned(String name, String id) {
        JsonArray a = list(name);
        for (int i = 0; i < a.size(); i++) {
            if (s(a.get(i).getAsJsonObject(), "id").equals(id)) {
                a.remove(i);
                return ok(o("id", id));
            }
        }
        return error("400", "记录不存在");
    }

    // ---------------------------------------------------------------- flea market

    JsonObject flea(JsonObject f) {
        JsonArray imgs = new JsonArray();
        for (JsonElement e : ShopServer.arr(f.get("imgs"))) {
            imgs.add(o("absolutePath", img(e.getAsString())));
        }
        return o("id", s(f, "id"), "title", s(f, "title"), "details", s(f, "details"), "price", s(f, "price"), "type",
                s(f, "type"), "state", s(f, "state"), "releaseTime", s(f, "releaseTime"), "visitorNum",
                s(f, "visitorNum"), "imgFile", imgs, "buyInfo", user(userById(s(f, "userId"))));
    }

    private JsonObject fleaAll(Req q) {
        String siteId = s(siteOf(q.p("siteId")), "id");
        List<JsonObject> out = new ArrayList<JsonObject>();
        for (JsonObject f : all("fleaItems")) {
            if (!"1".equals(s(f, "state")) && s(f, "siteId").equals(siteId)
                    && (q.p("classsifyId").isEmpty() || q.p("classsifyId").equals(s(f, "classifyId")))) {
                out.add(flea(f));
            }
        }
        Collections.reverse(out);
        List<JsonObject> classes = new ArrayList<JsonObject>();
        for (JsonObject c : all("fleaClasses")) {
            classes.add(o("id", s(c, "id"), "name", s(c, "name"), "icon", img(s(c, "icon"))));
        }
        return ok(o("recList", arr(banners("flea", siteId)), "classifies", arr(classes), "list",
                arr(page(out, q.i("pageNum", 0), q.i("pageSize", 10)))));
    }

    private JsonObject fleaMine(Req q) {
        List<JsonObject> out = new ArrayList<JsonObject>();
        for (JsonObject f : all("fleaItems")) {
            if (s(f, "userId").equals(q.p("userLoginId"))) {
                out.add(flea(f));
            }
        }
        Collections.reverse(out);
        return ok(o("list", arr(page(out, q.i("pageNum", 0), q.i("pageSize", 10)))));
    }

    private JsonObject fleaRecords(String name, String userId, Req q) {
        List<JsonObject> out = new ArrayList<JsonObject>();
        for (JsonObject r : all(name)) {
            JsonObject f = find("fleaItems", "id", s(r, "itemId"));
            if (s(r, "userId").equals(userId) && f != null) {
                out.add(o("id", s(r, "id"), "jumpMarket", flea(f)));
            }
        }
        return ok(o("list", arr(page(out, q.i("pageNum", 0), q.i("pageSize", 10)))));
    }

    private JsonObject fleaOffShelf(Req q) {
        JsonObject f = find("fleaItems", "id", q.p("id"));
        if (f == null) {
            return error("400", "商品不存在");
        }
        f.addProperty("state", "1");
        return ok(o("id", s(f, "id")));
    }

    private Object fleaUser(Req q) {
        if (!q.p("openType").isEmpty()) {
            return pages.fleaUserPage(q);
        }
        List<JsonObject> out = new ArrayList<JsonObject>();
        for (JsonObject f : all("fleaItems")) {
            if (s(f, "userId").equals(q.p("userID")) && !"1".equals(s(f, "state"))) {
                out.add(flea(f));
            }
        }
        return ok(o("user", user(userById(q.p("userID"))), "list", arr(out)));
    }

    // ---------------------------------------------------------------- appointments and messages

    private JsonObject appointments(Req q) {
        List<JsonObject> out = new ArrayList<JsonObject>();
        for (JsonObject a : all("appointments")) {
            if (s(a, "userId").equals(q.p("userloginId")) && s(a, "state").equals(q.p("state"))
                    && !"true".equals(s(a, "deleted"))) {
                JsonObject w = find("wares", "id", s(a, "wareId"));
                JsonObject b = find("businesses", "id", s(w, "businessId"));
                out.add(o("id", s(a, "id"), "ware", o("name", s(w, "name"), "business", bizColl(b)), "num",
                        s(a, "num"), "price", s(a, "price"), "info", s(a, "info"), "appointmentTime",
                        s(a, "appointmentTime"), "flag", s(a, "flag")));
            }
        }
        return ok(o("list", arr(page(out, q.i("pageNum", 0), q.i("pageSize", 10)))));
    }

    /** type 1 cancels (to state 1), type 2 deletes. */
    private JsonObject deleteAppointment(Req q) {
        JsonObject a = find("appointments", "id", q.p("id"));
        if (a == null || "true".equals(s(a, "deleted"))) {
            return error("400", "预约不存在");
        }
        if ("1".equals(q.p("type"))) {
            if (!"0".equals(s(a, "state")) && !"3".equals(s(a, "state"))) {
                return error("400", "该预约不能取消");
            }
            a.addProperty("state", "1");
        } else {
            a.addProperty("deleted", "true");
        }
        return ok(o("id", s(a, "id")));
    }

    private JsonObject messages(Req q) {
        List<JsonObject> out = new ArrayList<JsonObject>();
        for (JsonObject m : all("messages")) {
            if (s(m, "receiverId").equals(q.p("receiverId")) && s(m, "receiverType").equals(q.p("receiverType"))
                    && (q.p("type").isEmpty() || s(m, "type").equals(q.p("type")))) {
                out.add(o("id", s(m, "id"), "title", s(m, "title"), "content", s(m, "content"), "type", s(m, "type"),
                        "createTime", s(m, "createTime"), "status", "10", "senderName", "小社惠"));
            }
        }
        Collections.reverse(out);
        return ok(o("messages", arr(page(out, q.i("pageNum", 0), q.i("pageSize", 10)))));
    }

    /** A stand-in package (not this app, so the app's package check refuses it). */
    private Reply apk(Req q) throws IOException {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        ZipOutputStream zip = new ZipOutputStream(buf);
        zip.putNextEntry(new ZipEntry("README.txt"));
        zip.write(("stand-in package, version " + s(st.getAsJsonObject("version"), "versionNo"))
                .getBytes(StandardCharsets.UTF_8));
        zip.closeEntry();
        zip.close();
        return new Reply("application/vnd.android.package-archive", buf.toByteArray());
    }

    // ---------------------------------------------------------------- favourites

    private JsonObject favBizList(Req q) {
        List<JsonObject> out = new ArrayList<JsonObject>();
        for (JsonObject f : all("favBiz")) {
            if (s(f, "userId").equals(q.p("userId"))) {
                out.add(o("business", bizColl(find("businesses", "id", s(f, "businessId")))));
            }
        }
        return ok(o("mediaDomain", base, "favBizs", arr(page(out, q.i("pageNum", 0), q.i("pageSize", 10)))));
    }

    private JsonObject favWareList(Req q) {
        List<JsonObject> out = new ArrayList<JsonObject>();
        for (JsonObject f : all("favWare")) {
            if (s(f, "userId").equals(q.p("userId"))) {
                JsonObject w = ware(find("wares", "id", s(f, "wareId")), q.p("userId"));
                out.add(o("ware", o("id", s(w, "id"), "name", s(w, "name"), "retailPrice", s(w, "retailPrice"),
                        "transactionPrice", s(w, "transactionPrice"), "mainImgUrl", s(w, "mainImgUrl"), "buyNum",
                        s(w, "buyNum"))));
            }
        }
        return ok(o("favBizs", arr(page(out, q.i("pageNum", 0), q.i("pageSize", 10)))));
    }

    /** Toggles a shop among the user's favourites. */
    private JsonObject addFav(Req q) {
        if (userById(q.p("userId")) == null || find("businesses", "id", q.p("businessId")) == null) {
            return error("400", "请先登录");
        }
        if (isFav("favBiz", q.p("userId"), "businessId", q.p("businessId"))) {
            removeFav("favBiz", q.p("userId"), "businessId", q.p("businessId"));
            return ok(o("msg", "SUCCESS", "result", "20"));
        }
        list("favBiz").add(o("userId", q.p("userId"), "businessId", q.p("businessId")));
        return ok(o("msg", "SUCCESS", "result", "10"));
    }

    boolean removeFav(String list, String userId, String key, String id) {
        JsonArray a = list(list);
        for (int i = 0; i < a.size(); i++) {
            JsonObject f = a.get(i).getAsJsonObject();
            if (s(f, "userId").equals(userId) && s(f, key).equals(id)) {
                a.remove(i);
                return true;
            }
        }
        return false;
    }

    private JsonObject delFav(Req q) {
        boolean done = q.p("wareId").isEmpty() ? removeFav("favBiz", q.p("userId"), "businessId", q.p("businessId"))
                : removeFav("favWare", q.p("userId"), "wareId", q.p("wareId"));
        return done ? ok(o("msg", "SUCCESS")) : o("code", "400", "data", o("msg", "没有收藏"));
    }

    // ---------------------------------------------------------------- uploads and images

    /** Stores an uploaded file; it is served back at the returned path. */
    JsonObject store(Req q) {
        byte[] file = q.files.get("uploadFile");
        if (file == null || file.length == 0) {
            throw new IllegalArgumentException("没有上传文件");
        }
        String id = String.valueOf(uploads.size() + 1);
        uploads.put(id, file);
        return o("uploadFileId", id, "path", base + "uploads/" + id + ".jpg");
    }

    private JsonObject uploadIcon(Req q) {
        JsonObject u = userById(q.p("userId"));
        if (u == null) {
            return error("400", "用户不存在");
        }
        JsonObject file = store(q);
        u.addProperty("imgPath", s(file, "path"));
        return ok(o("uploadFile", file));
    }

    String uploadPath(String id) {
        return uploads.containsKey(id) ? "uploads/" + id + ".jpg" : null;
    }

    Reply upload(Req q) {
        String id = q.route.substring("uploads/".length()).replace(".jpg", "");
        byte[] b = uploads.get(id);
        return b == null ? Reply.json(error("404", "文件不存在")) : new Reply("image/jpeg", b);
    }

    /** A placeholder image for every img/ path and bare image name: one colour, told apart by the name. */
    Reply image(Req q) {
        int h = q.route.hashCode();
        int w = 32;
        byte[] raw = new byte[w * (w * 3 + 1)];
        for (int y = 0; y < w; y++) {
            for (int x = 0; x < w; x++) {
                int at = y * (w * 3 + 1) + 1 + x * 3;
                raw[at] = (byte) (80 + (h & 0x7f));
                raw[at + 1] = (byte) (80 + ((h >> 8) & 0x7f));
                raw[at + 2] = (byte) (80 + ((h >> 16) & 0x7f));
            }
        }
        Deflater deflater = new Deflater();
        deflater.setInput(raw);
        deflater.finish();
        byte[] z = new byte[raw.length + 64];
        int zl = deflater.deflate(z);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        png.write(new byte[] { (byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n' }, 0, 8);
        chunk(png, "IHDR", new byte[] { 0, 0, 0, (byte) w, 0, 0, 0, (byte) w, 8, 2, 0, 0, 0 }, 13);
        chunk(png, "IDAT", z, zl);
        chunk(png, "IEND", new byte[0], 0);
        return new Reply("image/png", png.toByteArray());
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data, int len) {
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        out.write(new byte[] { (byte) (len >>> 24), (byte) (len >>> 16), (byte) (len >>> 8), (byte) len }, 0, 4);
        out.write(t, 0, 4);
        out.write(data, 0, len);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data, 0, len);
        long c = crc.getValue();
        out.write(new byte[] { (byte) (c >>> 24), (byte) (c >>> 16), (byte) (c >>> 8), (byte) c }, 0, 4);
    }
}
