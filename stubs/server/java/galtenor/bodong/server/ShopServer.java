/*
 * The shop backend's replacement (a stand-in for the real server, which can't be had): a small HTTP/1.1
 * server on this machine's loopback (one request a connection), state in memory seeded from seed.json.
 * Every reply is computed from that state. It takes requests as the app sends them (GET queries not
 * URL-encoded, "null" or "" for absent values, //x.do paths, which it merges as a web server does, form
 * and multipart POSTs) and always answers HTTP 200 with the app's envelope {"code":"...","data":{...}}.
 * Tests and the start command start it in-process on a free port and point the app at it with
 * -Dgaltenor.server (SysConst).
 */
package galtenor.bodong.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.logging.Logger;

public class ShopServer {
    static final Logger LOG = Logger.getLogger("ShopServer");

    /** One request: its route, its parameters (query, form and multipart text) and uploaded files. */
    public static class Req {
        final String route;
        final Map<String, String> params = new HashMap<String, String>();
        final Map<String, byte[]> files = new HashMap<String, byte[]>();

        Req(String route) {
            this.route = route;
        }

        /** A parameter's value; absent, "" and "null" all give "". */
        public String p(String name) {
            String v = params.get(name);
            return v == null || "null".equals(v) ? "" : v.trim();
        }

        public int i(String name, int dflt) {
            try {
                return Integer.parseInt(p(name));
            } catch (NumberFormatException e) {
                return dflt;
            }
        }
    }

    /** A reply: JSON, an HTML page, or bytes with a content type. */
    public static class Reply {
        final String type;
        final byte[] body;

        Reply(String type, byte[] body) {
            this.type = type;
            this.body = body;
        }

        static Reply json(JsonObject o) {
            return new Reply("application/json;charset=utf-8", o.toString().getBytes(StandardCharsets.UTF_8));
        }

        static Reply html(String s) {
            return new Reply("text/html;charset=utf-8", s.getBytes(StandardCharsets.UTF_8));
        }
    }

    /** A route answers with a JSON envelope (JsonObject) or a Reply. */
    interface Route {
        Object handle(Req r) throws Exception;
    }

    private final ServerSocket socket;
    private final ExecutorService pool = Executors.newFixedThreadPool(4);
    private volatile boolean down;
    private final String seedText;
    final Shop shop;
    final Map<String, Route> routes = new HashMap<String, Route>();

    private ShopServer(String seedText) throws IOException {
        this.seedText = seedText;
        socket = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
        shop = new Shop(JsonParser.parseString(seedText).getAsJsonObject(), this);
        shop.register(routes);
        shop.base = base();
        Thread accept = new Thread(this::accept, "ShopServer");
        accept.setDaemon(true);
        accept.start();
    }

    /** Starts a server seeded from seed.json on a free loopback port. */
    public static ShopServer start() throws IOException {
        InputStream in = ShopServer.class.getResourceAsStream("/seed.json");
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        byte[] b = new byte[8192];
        for (int n; (n = in.read(b)) > 0;) {
            buf.write(b, 0, n);
        }
        in.close();
        return new ShopServer(new String(buf.toByteArray(), StandardCharsets.UTF_8));
    }

    /** Back to the seeded state. */
    public void reset() {
        synchronized (shop) {
            shop.reset(JsonParser.parseString(seedText).getAsJsonObject());
        }
        down = false;
    }

    /** A test's own call: the server closes each connection unanswered (a failed request), or answers again. */
    public void down(boolean down) {
        this.down = down;
    }

    public String base() {
        return "http://127.0.0.1:" + socket.getLocalPort() + "/";
    }

    /** The SMS gateway's stand-in: the last code sent to a phone (also written to the log). */
    public String smsCode(String phone) {
        return shop.smsCode(phone);
    }

    /** A test's own call: the payment of this order has gone through at the payment provider. */
    public void markPaid(String orderNo) {
        shop.markPaid(orderNo);
    }

    /** The state, for a test to look at. */
    public JsonObject state() {
        return shop.st;
    }

    private void accept() {
        while (!socket.isClosed()) {
            try {
                Socket c = socket.accept();
                pool.execute(() -> exchange(c));
            } catch (IOException e) {
                return;
            }
        }
    }

    /** One request on a connection: its line, headers and body as sent, the reply, then the connection closes. */
    private void exchange(Socket c) {
        try (Socket conn = c) {
            if (down) {
                return;
            }
            InputStream in = new BufferedInputStream(conn.getInputStream());
            String[] line = line(in).split(" ");
            Map<String, String> headers = new HashMap<String, String>();
            for (String h; !(h = line(in)).isEmpty();) {
                int colon = h.indexOf(':');
                headers.put(h.substring(0, colon).trim().toLowerCase(), h.substring(colon + 1).trim());
            }
            byte[] body = new byte[Integer.parseInt(headers.getOrDefault("content-length", "0"))];
            new DataInputStream(in).readFully(body);
            Reply reply = serve(line[0], line[1], String.valueOf(headers.get("content-type")), body);
            OutputStream out = conn.getOutputStream();
            out.write(("HTTP/1.1 200 OK\r\nContent-Type: " + reply.type + "\r\nContent-Length: " + reply.body.length
                    + "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.ISO_8859_1));
            out.write(reply.body);
            out.flush();
        } catch (IOException | RuntimeException e) {
            LOG.warning("connection failed: " + e);
        }
    }

    private static String line(InputStream in) throws IOException {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        for (int ch; (ch = in.read()) >= 0 && ch != '\n';) {
            if (ch != '\r') {
                b.write(ch);
            }
        }
        return new String(b.toByteArray(), StandardCharsets.UTF_8);
    }

    private Reply serve(String method, String target, String type, byte[] data) {
        try {
            int mark = target.indexOf('?');
            String path = (mark < 0 ? target : target.substring(0, mark)).replaceAll("^/+", "");
            Req r = new Req(path);
            query(mark < 0 ? null : target.substring(mark + 1), r.params, false);
            if ("POST".equals(method)) {
                body(type, data, r);
            }
            Route route = routes.get(path);
            if (route == null && (path.startsWith("img/") || path.endsWith(".png"))) {
                route = shop::image;
            }
            if (route == null && path.startsWith("uploads/")) {
                route = shop::upload;
            }
            if (route == null) {
                return Reply.json(Shop.error("404", "没有这个接口: " + path));
            }
            Object res;
            synchronized (shop) {
                res = route.handle(r);
            }
            return res instanceof Reply ? (Reply) res : Reply.json((JsonObject) res);
        } catch (Exception e) {
            LOG.warning("request failed: " + e);
            return Reply.json(Shop.error("500", String.valueOf(e.getMessage())));
        }
    }

    /** Query text as the app sends it: %XX decoded as UTF-8, a literal '+' kept ('+' is a space in forms). */
    static void query(String raw, Map<String, String> into, boolean form) throws IOException {
        if (raw == null) {
            return;
        }
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            if (!form) {
                k = k.replace("+", "%2B");
                v = v.replace("+", "%2B");
            }
            into.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
        }
    }

    private static void body(String type, byte[] data, Req r) throws IOException {
        if (type.startsWith("multipart/form-data")) {
            java.util.regex.Matcher m = java.util.regex.Pattern.compile("boundary=\"?([^\";]+)").matcher(type);
            multipart(data, "--" + (m.find() ? m.group(1) : ""), r);
        } else {
            query(new String(data, StandardCharsets.UTF_8), r.params, true);
        }
    }

    private static void multipart(byte[] data, String boundary, Req r) {
        byte[] sep = boundary.getBytes(StandardCharsets.ISO_8859_1);
        List<Integer> marks = new ArrayList<Integer>();
        for (int i = 0; i + sep.length <= data.length; i++) {
            if (matches(data, i, sep)) {
                marks.add(i);
                i += sep.length - 1;
            }
        }
        for (int m = 0; m + 1 < marks.size(); m++) {
            int start = marks.get(m) + sep.length + 2;
            int end = marks.get(m + 1) - 2;
            int headEnd = start;
            while (headEnd + 4 <= end && !matches(data, headEnd, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1))) {
                headEnd++;
            }
            String head = new String(data, start, headEnd - start, StandardCharsets.UTF_8);
            byte[] content = java.util.Arrays.copyOfRange(data, Math.min(headEnd + 4, end), end);
            String name = field(head, "name");
            if (name == null) {
                continue;
            }
            if (field(head, "filename") != null) {
                r.files.put(name, content);
            } else {
                r.params.put(name, new String(content, StandardCharsets.UTF_8));
            }
        }
    }

    private static String field(String head, String key) {
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("[; ]" + key + "=\"([^\"]*)\"").matcher(head);
        return m.find() ? m.group(1) : null;
    }

    private static boolean matches(byte[] data, int at, byte[] what) {
        if (at + what.length > data.length) {
            return false;
        }
        for (int j = 0; j < what.length; j++) {
            if (data[at + j] != what[j]) {
                return false;
            }
        }
        return true;
    }

    static JsonArray arr(JsonElement e) {
        return e == null || e.isJsonNull() ? new JsonArray() : e.getAsJsonArray();
    }
}
