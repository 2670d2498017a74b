// Stand-in for the app's remote server (the form-posting API/*.ashx endpoints of api/Api.kt), for tests and
// local runs: a com.sun.net.httpserver server on localhost that keeps accounts, listings, courses, orders and
// messages in memory, seeded from seed.json. SMS codes are not sent but logged (stdout and lastSmsCode);
// payment is never confirmed here except by a test calling markOrderPaid.
package cfwserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.TreeMap;
import java.util.UUID;
import java.util.function.Predicate;

public class CfwServer {

    private static final long DAY = 24L * 3600 * 1000;
    private static final long SMS_TTL = 10 * 60 * 1000;

    private final HttpServer http;
    private final Random random = new Random();
    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();

    // Seeded tables (read only)
    private final JsonObject codes;
    private final List<JsonObject> sites = new ArrayList<>();
    private final List<JsonObject> areas = new ArrayList<>();
    private final List<JsonObject> vipPlans = new ArrayList<>();
    private final JsonObject topPrices;
    private final List<JsonObject> ads = new ArrayList<>();
    private final JsonObject pages;
    private final JsonObject hotKeys;
    private final List<JsonObject> courseClasses = new ArrayList<>();
    private final JsonObject version;

    // Live data
    private final Map<Integer, User> users = new LinkedHashMap<>();
    private final Map<String, Integer> tokens = new HashMap<>();
    private final Map<String, String> smsLog = new LinkedHashMap<>();
    private final Map<String, Long> smsTime = new HashMap<>();
    private final Map<String, String> randCodes = new HashMap<>();
    private final Map<Integer, JsonObject> listings = new LinkedHashMap<>();
    private final Map<Integer, JsonObject> courses = new LinkedHashMap<>();
    private final List<JsonObject> messages = new ArrayList<>();
    private final Map<String, Order> orders = new LinkedHashMap<>();
    private final List<long[]> history = new ArrayList<>(); // {userid, type 1 listing / 2 video / 3 audio, infoid, time}
    private final Map<String, byte[]> files = new LinkedHashMap<>();
    private final List<JsonObject> feedback = new ArrayList<>();
    private final List<JsonObject> complaints = new ArrayList<>();
    private final Map<String, Integer> searchCounts = new HashMap<>();
    private int nextUserId = 1, nextInfoId = 1, nextMsgId = 1, nextOrder = 1, nextFile = 1;

    /** Test-only: while set, every request fails with 503 and no body, as a network failure would. */
    public volatile boolean offline;

    static class User {
        int id, utype;
        String username, pwd, mobile, nickname = "", name = "", sex = "", email = "", company = "", face = "";
        long vipUntil;
        final Set<Integer> unlocked = new HashSet<>();
    }

    static class Order {
        String id, kind, fee, note = "";
        int userid, infoid, cfid, months, status; // status 0 unpaid, 1 paid, 2 cancelled
        long date;
    }

    private CfwServer(int port, JsonObject seed) throws IOException {
        codes = seed.getAsJsonObject("codes");
        for (JsonElement e : seed.getAsJsonArray("sites")) sites.add(e.getAsJsonObject());
        for (JsonElement e : seed.getAsJsonArray("areas")) areas.add(e.getAsJsonObject());
        for (JsonElement e : seed.getAsJsonArray("vipplans")) vipPlans.add(e.getAsJsonObject());
        topPrices = seed.getAsJsonObject("topprice");
        for (JsonElement e : seed.getAsJsonArray("ads")) ads.add(e.getAsJsonObject());
        pages = seed.getAsJsonObject("pages");
        hotKeys = seed.getAsJsonObject("hotkeys");
        for (JsonElement e : seed.getAsJsonArray("courseclasses")) courseClasses.add(e.getAsJsonObject());
        version = seed.getAsJsonObject("version");
        for (JsonElement e : seed.getAsJsonArray("users")) {
            JsonObject o = e.getAsJsonObject();
            User u = new User();
            u.id = o.get("userid").getAsInt();
            u.username = s(o, "username");
            u.pwd = s(o, "userpwd");
            u.mobile = s(o, "mobile");
            u.utype = o.get("utype").getAsInt();
            u.nickname = s(o, "nickname");
            u.name = s(o, "name");
            u.sex = s(o, "sex");
            u.email = s(o, "email");
            u.company = s(o, "company");
            users.put(u.id, u);
            nextUserId = Math.max(nextUserId, u.id + 1);
        }
        long now = System.currentTimeMillis();
        for (JsonElement e : seed.getAsJsonArray("listings")) {
            JsonObject o = e.getAsJsonObject();
            int id = o.get("infoid").getAsInt();
            for (String k : DETAIL) if (!o.has(k)) o.addProperty(k, "");
            o.addProperty("ts", now - o.get("daysago").getAsLong() * DAY);
            o.remove("daysago");
            o.addProperty("update", day(o.get("ts").getAsLong()));
            o.addProperty("topuntil", 0L);
            fillNames(o);
            listings.put(id, o);
            nextInfoId = Math.max(nextInfoId, id + 1);
        }
        for (JsonElement e : seed.getAsJsonArray("courses")) {
            JsonObject o = e.getAsJsonObject();
            courses.put(o.get("infoid").getAsInt(), o);
        }
        for (JsonElement e : seed.getAsJsonArray("messages")) {
            JsonObject o = e.getAsJsonObject();
            messages.add(o);
            nextMsgId = Math.max(nextMsgId, o.get("infoid").getAsInt() + 1);
        }
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::handle);
        http.start();
    }

    /** Starts the server on 127.0.0.1 (port 0 = any free port), seeded from seed.json. */
    public static CfwServer start(int port) {
        try {
            return new CfwServer(port, readSeed());
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    /** seed.json from the path in system property cfw.seed, else stubs/server/seed.json, else the class path. */
    private static JsonObject readSeed() throws IOException {
        Path p = Paths.get(System.getProperty("cfw.seed", "stubs/server/seed.json"));
        if (Files.exists(p)) {
            return JsonParser.parseString(new String(Files.readAllBytes(p), StandardCharsets.UTF_8)).getAsJsonObject();
        }
        try (InputStream in = CfwServer.class.getResourceAsStream("/seed.json")) {
            if (in == null) throw new IOException("seed.json not found: " + p.toAbsolutePath());
            return JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        }
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    public void stop() {
        http.stop(0);
    }

    /** The last SMS code sent to this mobile, or null. */
    public synchronized String lastSmsCode(String mobile) {
        return smsLog.get(mobile);
    }

    /** The last feedback saved by saveadvise (userid, content, imglist, date), or null. */
    public synchronized JsonObject lastFeedback() {
        return feedback.isEmpty() ? null : feedback.get(feedback.size() - 1);
    }

    /** The reasons of the complaints stored for this listing (API/addQSBack.ashx), oldest first. */
    public synchronized List<String> complaintReasons(int infoid) {
        List<String> out = new ArrayList<>();
        for (JsonObject c : complaints) if (i(c, "infoid") == infoid) out.add(s(c, "reason"));
        return out;
    }

    /** Test-only stand-in for a payment notice: marks an unpaid order paid and applies it. */
    public synchronized boolean markOrderPaid(String orderid) {
        Order o = orders.get(orderid);
        if (o == null || o.status != 0) return false;
        o.status = 1;
        long now = System.currentTimeMillis();
        User u = users.get(o.userid);
        String what;
        if (o.kind.equals("vip")) {
            JsonObject plan = vipPlan(o.cfid);
            int days = plan.get("viewdays").getAsInt();
            if (u != null && days > 0) u.vipUntil = Math.max(u.vipUntil, now) + days * DAY;
            else if (u != null) u.unlocked.add(o.infoid);
            what = "会员: " + s(plan, "note");
        } else if (o.kind.equals("top")) {
            JsonObject l = listings.get(o.infoid);
            if (l != null) l.addProperty("topuntil", Math.max(l.get("topuntil").getAsLong(), now) + o.months * 30 * DAY);
            what = "置顶" + o.months + "个月";
        } else {
            JsonObject c = courses.get(o.infoid);
            what = "课程: " + (c == null ? "" : s(c, "title"));
        }
        addMessage(o.userid, "2", 2, "支付成功", "订单" + o.id + "支付成功",
                "您的订单" + o.id + "（" + what + "）已支付 ¥" + o.fee + "。");
        return true;
    }

    /** Test-only stand-in for the back office publishing a course (Infover 9001 video, 9003 audio) of one episode; returns its infoid. */
    public synchronized int addCourse(int infover, int classid, String title, String sprice) {
        int id = 1;
        for (int k : courses.keySet()) id = Math.max(id, k + 1);
        String furl = (infover == 9003 ? "media/audio/" : "media/video/") + id + "-1." + (infover == 9003 ? "mp3" : "mp4");
        JsonObject c = new JsonObject(), ep = new JsonObject();
        c.addProperty("infoid", id);
        c.addProperty("infover", infover);
        c.addProperty("classid", classid);
        c.addProperty("title", title);
        c.addProperty("imgurl", "upload/course/" + id + ".jpg");
        c.addProperty("author", "讲师");
        c.addProperty("furl", furl);
        c.addProperty("mprice", sprice);
        c.addProperty("sprice", sprice);
        c.addProperty("content", "<p>" + title + "</p>");
        c.addProperty("playnum", "0");
        ep.addProperty("tfid", id * 10);
        ep.addProperty("title", title);
        ep.addProperty("vfurl", furl);
        ep.addProperty("vftime", "10:00");
        JsonArray data = new JsonArray();
        data.add(ep);
        c.add("data", data);
        courses.put(id, c);
        return id;
    }

    public static void main(String[] args) {
        CfwServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("cfw server at " + server.baseUrl());
    }

    // ---------------------------------------------------------------- HTTP

    private void handle(HttpExchange ex) throws IOException {
        if (offline) {
            ex.sendResponseHeaders(503, -1);
            ex.close();
            return;
        }
        byte[] out;
        String type = "application/json;charset=utf-8";
        int code = 200;
        try {
            String path = ex.getRequestURI().getPath();
            byte[] body = readAll(ex.getRequestBody());
            if (ex.getRequestMethod().equals("GET")) {
                synchronized (this) {
                    out = files.get(path.substring(1));
                }
                if (out == null) {
                    code = 404;
                    out = new byte[0];
                } else {
                    type = "application/octet-stream";
                }
            } else {
                Map<String, String> p = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
                Map<String, byte[]> upload = new HashMap<>();
                parseForm(ex.getRequestURI().getRawQuery(), p);
                String ct = ex.getRequestHeaders().getFirst("Content-Type");
                if (ct != null && ct.startsWith("multipart/")) parseMultipart(body, ct, p, upload);
                else parseForm(new String(body, StandardCharsets.UTF_8), p);
                String name = path.toLowerCase(Locale.ROOT).replaceFirst("^/api/", "").replaceFirst("\\.ashx$", "");
                JsonObject r;
                synchronized (this) {
                    r = dispatch(name, p, upload);
                }
                if (r == null) {
                    code = 404;
                    r = err(404, "no such endpoint: " + path);
                }
                out = gson.toJson(r).getBytes(StandardCharsets.UTF_8);
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            code = 500;
            out = gson.toJson(err(500, String.valueOf(e))).getBytes(StandardCharsets.UTF_8);
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, out.length == 0 ? -1 : out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        return in.readAllBytes();
    }

    private static void parseForm(String s, Map<String, String> p) {
        if (s == null || s.isEmpty()) return;
        for (String kv : s.split("&")) {
            int i = kv.indexOf('=');
            String k = i < 0 ? kv : kv.substring(0, i);
            String v = i < 0 ? "" : kv.substring(i + 1);
            p.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
    }

    /** Plain parts go to p; parts with a filename go to upload (name -> bytes), with "filename:" + name in p. */
    private static void parseMultipart(byte[] body, String ct, Map<String, String> p, Map<String, byte[]> upload) {
        String boundary = ct.replaceFirst("(?i).*boundary=\"?([^\";]+)\"?.*", "$1");
        String all = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : all.split("--" + java.util.regex.Pattern.quote(boundary))) {
            int h = part.indexOf("\r\n\r\n");
            if (h < 0) continue;
            String headers = part.substring(0, h);
            String data = part.substring(h + 4);
            if (data.endsWith("\r\n")) data = data.substring(0, data.length() - 2);
            java.util.regex.Matcher n = java.util.regex.Pattern.compile("name=\"([^\"]*)\"").matcher(headers);
            java.util.regex.Matcher f = java.util.regex.Pattern.compile("filename=\"([^\"]*)\"").matcher(headers);
            if (!n.find()) continue;
            if (f.find()) {
                upload.put(n.group(1), data.getBytes(StandardCharsets.ISO_8859_1));
                p.put("filename:" + n.group(1), new String(f.group(1).getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
            } else {
                p.put(n.group(1), new String(data.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
            }
        }
    }

    // ---------------------------------------------------------------- helpers

    private static JsonObject ok(String message) {
        JsonObject o = new JsonObject();
        o.addProperty("status", 0);
        o.addProperty("message", message);
        return o;
    }

    private static JsonObject ok() {
        return ok("成功");
    }

    private static JsonObject err(int status, String message) {
        JsonObject o = new JsonObject();
        o.addProperty("status", status);
        o.addProperty("message", message);
        return o;
    }

    private static JsonObject dead() {
        return err(-3, "用户token验证失败，请重新登录");
    }

    private static String s(JsonObject o, String k) {
        JsonElement e = o.get(k);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private static int i(JsonObject o, String k) {
        return num(s(o, k));
    }

    private static int num(String v) {
        try {
            return v == null || v.trim().isEmpty() ? 0 : Integer.parseInt(v.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static double dbl(String v) {
        try {
            return Double.parseDouble(v.trim());
        } catch (RuntimeException e) {
            return -1;
        }
    }

    private static String p(Map<String, String> p, String k) {
        String v = p.get(k);
        return v == null ? "" : v.trim();
    }

    private static int pi(Map<String, String> p, String k) {
        return num(p.get(k));
    }

    private static String day(long t) {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date(t));
    }

    private static String minute(long t) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(t));
    }

    private static JsonObject pick(JsonObject from, String... keys) {
        JsonObject o = new JsonObject();
        for (String k : keys) o.add(k, from.has(k) ? from.get(k) : null);
        return o;
    }

    private static boolean inList(String csv, String v) {
        return Arrays.asList(csv.split(",")).contains(v);
    }

    /** One page of rows: records = all matches, data = rows of page curpage (from 1) of pagesize (10 by default). */
    private static JsonObject page(List<JsonObject> rows, Map<String, String> p) {
        int size = pi(p, "pagesize") > 0 ? pi(p, "pagesize") : 10;
        int cur = Math.max(1, pi(p, "curpage"));
        JsonObject r = ok();
        r.addProperty("records", rows.size());
        JsonArray data = new JsonArray();
        for (int k = (cur - 1) * size; k < Math.min(rows.size(), cur * size); k++) data.add(rows.get(k));
        r.add("data", data);
        return r;
    }

    private static JsonObject list(List<JsonObject> rows) {
        JsonObject r = ok();
        JsonArray data = new JsonArray();
        rows.forEach(data::add);
        r.add("data", data);
        return r;
    }

    private User user(Map<String, String> p) {
        Integer id = tokens.get(p(p, "Token"));
        return id == null ? null : users.get(id);
    }

    /** 1 while a viewing membership or a paid pin of one of the user's listings lasts. */
    private int level(User u) {
        long now = System.currentTimeMillis();
        if (u.vipUntil > now) return 1;
        for (JsonObject l : listings.values()) if (i(l, "owner") == u.id && l.get("topuntil").getAsLong() > now) return 1;
        return 0;
    }

    private JsonObject site(int siteid) {
        for (JsonObject o : sites) if (i(o, "siteid") == siteid) return o;
        return null;
    }

    private JsonObject area(int areaid) {
        for (JsonObject o : areas) if (i(o, "areaid") == areaid) return o;
        return null;
    }

    private JsonObject codeById(int codeid) {
        for (Map.Entry<String, JsonElement> t : codes.entrySet())
            for (JsonElement e : t.getValue().getAsJsonArray())
                if (i(e.getAsJsonObject(), "codeid") == codeid) return e.getAsJsonObject();
        return null;
    }

    private JsonObject vipPlan(int cfid) {
        for (JsonObject o : vipPlans) if (i(o, "cfid") == cfid) return o;
        return null;
    }

    private void addMessage(int userid, String cate, int mtype, String title, String remark, String content) {
        JsonObject m = new JsonObject();
        m.addProperty("infoid", nextMsgId++);
        m.addProperty("userid", userid);
        m.addProperty("msgcate", cate);
        m.addProperty("mtype", mtype);
        m.addProperty("title", title);
        m.addProperty("msgdate", minute(System.currentTimeMillis()));
        m.addProperty("remark", remark);
        m.addProperty("content", content);
        messages.add(m);
    }

    private void addHistory(int userid, int type, int infoid) {
        history.removeIf(h -> h[0] == userid && h[1] == type && h[2] == infoid);
        history.add(0, new long[]{userid, type, infoid, System.currentTimeMillis()});
    }

    private String newCode(String mobile) {
        String code = String.format("%06d", random.nextInt(1000000));
        smsLog.put(mobile, code);
        smsTime.put(mobile, System.currentTimeMillis());
        System.out.println("SMS to " + mobile + ": " + code);
        return code;
    }

    /** Checks and uses up the SMS code last sent to mobile. */
    private boolean useCode(String mobile, String code) {
        String c = smsLog.get(mobile);
        Long t = smsTime.remove(mobile);
        boolean good = c != null && t != null && c.equals(code) && System.currentTimeMillis() - t < SMS_TTL;
        if (!good && t != null) smsTime.put(mobile, t);
        return good;
    }

    private User byMobile(String mobile) {
        for (User u : users.values()) if (u.mobile.equals(mobile)) return u;
        return null;
    }

    private String storeFile(Map<String, String> p, Map<String, byte[]> upload, String dir) {
        if (upload.isEmpty()) return null;
        String part = upload.keySet().iterator().next();
        String fname = p.get("filename:" + part);
        String ext = fname != null && fname.contains(".") ? fname.substring(fname.lastIndexOf('.')) : ".jpg";
        String path = "upload/" + dir + "/" + new SimpleDateFormat("yyyyMMdd").format(new Date()) + "/" + (nextFile++) + ext;
        files.put(path, upload.get(part));
        return path;
    }

    private String payString(Order o, String subject) {
        return "app_id=cfw-local&out_trade_no=" + o.id + "&total_amount=" + o.fee + "&subject=" + subject;
    }

    private Order newOrder(String kind, User u, int infoid, String fee) {
        Order o = new Order();
        o.id = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + String.format("%04d", nextOrder++);
        o.kind = kind;
        o.userid = u.id;
        o.infoid = infoid;
        o.fee = fee;
        o.date = System.currentTimeMillis();
        orders.put(o.id, o);
        return o;
    }

    // ---------------------------------------------------------------- listings

    /** Fills the name fields of a listing from its ids (site, city, area, rent/sale). */
    private void fillNames(JsonObject l) {
        JsonObject st = site(i(l, "siteid"));
        l.addProperty("sitename", st == null ? "" : s(st, "sitename"));
        l.addProperty("cityid", st == null ? "" : s(st, "cityid"));
        JsonObject a = area(i(l, "areaid"));
        l.addProperty("areaname", a == null ? "" : s(a, "areaname"));
        l.addProperty("intname", i(l, "intid") == 2 ? "出售" : "出租");
        String min = s(l, "useyearmin"), max = s(l, "useyearmax");
        l.addProperty("useyear", min.isEmpty() && max.isEmpty() ? "" : min + "-" + max + "年");
    }

    /** A listing as one row of any listing list (the fields of all the list beans together). */
    private static JsonObject item(JsonObject l) {
        JsonObject o = pick(l, "infoid", "intid", "intname", "typeid", "typename", "title", "imgurl", "address",
                "totalarea", "areaname", "floor", "price", "punit", "update", "status");
        o.addProperty("intid", i(l, "intid"));
        o.addProperty("area", s(l, "totalarea"));
        o.addProperty("isalone", s(l, "alone"));
        o.addProperty("haslift", s(l, "lift"));
        return o;
    }

    private static final String[] DETAIL = {"infoid", "title", "imglist", "view", "update", "labkey", "areaname",
            "address", "intname", "price", "punit", "typename", "totalarea", "coverarea", "workarea", "officearea",
            "minarea", "vacantarea", "sublet", "alone", "lift", "floor", "fheight", "struct", "powerdem", "linkman",
            "phone", "mobile", "maplng", "maplat", "content", "vocid", "vocname", "siteid", "sitename", "useyear",
            "useyearmin", "useyearmax", "housecer", "landcer", "typeid", "intid", "cityid", "areaid"};

    private static String word(String flag, String yes, String no) {
        return flag.isEmpty() ? "" : flag.equals("1") ? yes : no;
    }

    private boolean inRange(String value, int codeid) {
        JsonObject c = codeById(codeid);
        if (c == null) return true;
        double v = dbl(value), min = c.has("min") ? c.get("min").getAsDouble() : 0;
        double max = c.has("max") ? c.get("max").getAsDouble() : 0;
        return v >= min && (max <= 0 || v < max);
    }

    /** Published listings that pass the filters of getrslist / searchrslist, sorted: topped first, then by sort. */
    private List<JsonObject> filter(Map<String, String> p) {
        long now = System.currentTimeMillis();
        int siteid = pi(p, "siteid"), intid = pi(p, "intid"), areaid = pi(p, "areaid"), acrid = pi(p, "acrid");
        int pucate = pi(p, "pucate"), vocid = pi(p, "vocid"), utype = pi(p, "utype"), sort = pi(p, "sort");
        String typeid = p(p, "typeid"), key = p(p, "key").toLowerCase(Locale.ROOT);
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject l : listings.values()) {
            if (i(l, "status") != 0) continue;
            if (siteid > 0 && i(l, "siteid") != siteid) continue;
            if (intid > 0 && i(l, "intid") != intid) continue;
            if (!typeid.isEmpty() && num(typeid) > 0 && !inList(s(l, "typeid"), typeid)) continue;
            if (areaid > 0 && i(l, "areaid") != areaid) continue;
            if (acrid > 0 && !inRange(s(l, "totalarea"), acrid)) continue;
            if (pucate > 0 && !inRange(s(l, "price"), pucate)) continue;
            if (vocid > 0 && !inList(s(l, "vocid"), String.valueOf(vocid))) continue;
            if (utype > 0 && i(l, "utype") != utype) continue;
            if (!key.isEmpty()) {
                String text = (s(l, "title") + " " + s(l, "address") + " " + s(l, "content") + " " + s(l, "areaname")
                        + " " + s(l, "sitename") + " " + s(l, "typename") + " " + s(l, "vocname")).toLowerCase(Locale.ROOT);
                if (!text.contains(key)) continue;
            }
            rows.add(l);
        }
        Comparator<JsonObject> top = Comparator.comparing(l -> l.get("topuntil").getAsLong() > now ? 0 : 1);
        Comparator<JsonObject> by;
        if (sort == 1) by = Comparator.comparingDouble(l -> dbl(s(l, "price")));
        else if (sort == 2) by = Comparator.comparingDouble(l -> -dbl(s(l, "price")));
        else if (sort == 3) by = Comparator.comparingDouble(l -> dbl(s(l, "totalarea")));
        else if (sort == 4) by = Comparator.comparingDouble(l -> -dbl(s(l, "totalarea")));
        else by = Comparator.comparingLong(l -> -l.get("ts").getAsLong());
        rows.sort(top.thenComparing(by));
        List<JsonObject> items = new ArrayList<>();
        for (JsonObject l : rows) items.add(item(l));
        return items;
    }

    private static final String[][] PUBLISH_FIELDS = {{"Vocid", "vocid"}, {"vocname", "vocname"}, {"Areaid", "areaid"},
            {"siteid", "siteid"}, {"title", "title"}, {"Intid", "intid"}, {"Typeid", "typeid"}, {"Typename", "typename"},
            {"Address", "address"}, {"Totalarea", "totalarea"}, {"Coverarea", "coverarea"}, {"Minarea", "minarea"},
            {"Isalone", "alone"}, {"issublet", "sublet"}, {"Useyearmin", "useyearmin"}, {"Useyearmax", "useyearmax"},
            {"Price", "price"}, {"Punit", "punit"}, {"Maplat", "maplat"}, {"maplng", "maplng"}, {"Sstruct", "struct"},
            {"Floor", "floor"}, {"Fheight", "fheight"}, {"Housecer", "housecer"}, {"landcer", "landcer"},
            {"Haslift", "lift"}, {"Linkman", "linkman"}, {"Phone", "phone"}, {"Mobile", "mobile"},
            {"Imgfile", "imgurl"}, {"Imglist", "imglist"}, {"Content", "content"}};

    private JsonObject publish(Map<String, String> p) {
        User u = user(p);
        if (u == null) return dead();
        int infoid = pi(p, "Infoid");
        JsonObject l;
        if (infoid > 0) {
            l = listings.get(infoid);
            if (l == null || i(l, "owner") != u.id) return err(1, "信息不存在");
        } else {
            l = new JsonObject();
            for (String k : DETAIL) l.addProperty(k, "");
            l.addProperty("view", "0");
            l.addProperty("owner", u.id);
            l.addProperty("utype", u.utype);
            l.addProperty("topuntil", 0L);
        }
        String title = p.containsKey("title") ? p(p, "title") : s(l, "title");
        int siteid = p.containsKey("siteid") ? pi(p, "siteid") : i(l, "siteid");
        int intid = p.containsKey("Intid") ? pi(p, "Intid") : i(l, "intid");
        if (title.isEmpty()) return err(1, "请输入标题");
        if (site(siteid) == null) return err(1, "请选择站点");
        if (intid != 1 && intid != 2) return err(1, "请选择出租或出售");
        if (infoid <= 0) {
            infoid = nextInfoId++;
            l.addProperty("infoid", infoid);
            listings.put(infoid, l);
        }
        for (String[] f : PUBLISH_FIELDS) if (p.containsKey(f[0])) l.addProperty(f[1], p(p, f[0]));
        if (s(l, "imgurl").isEmpty() && !s(l, "imglist").isEmpty()) l.addProperty("imgurl", s(l, "imglist").split(",")[0]);
        l.addProperty("labkey", s(l, "typename"));
        l.addProperty("status", 0);
        long now = System.currentTimeMillis();
        l.addProperty("ts", now);
        l.addProperty("update", day(now));
        fillNames(l);
        JsonObject r = ok(pi(p, "Infoid") > 0 ? "修改成功" : "发布成功");
        r.addProperty("infoid", infoid);
        return r;
    }

    private JsonObject detail(int infoid) {
        JsonObject l = listings.get(infoid);
        if (l == null) return err(1, "信息不存在");
        l.addProperty("view", String.valueOf(i(l, "view") + 1));
        JsonObject r = ok();
        for (String k : DETAIL) r.add(k, l.get(k));
        // content is kept as published; the detail screen decodes it from base64
        r.addProperty("content", Base64.getEncoder().encodeToString(s(l, "content").getBytes(StandardCharsets.UTF_8)));
        // the form sends these as 1/0 flags; the detail and edit screens read them as words
        r.addProperty("sublet", word(s(l, "sublet"), "可以", "不可以"));
        r.addProperty("alone", word(s(l, "alone"), "独院", "非独院"));
        r.addProperty("lift", word(s(l, "lift"), "电梯", "无电梯"));
        JsonArray rel = new JsonArray();
        for (JsonObject o : listings.values()) {
            if (rel.size() >= 5) break;
            if (o == l || i(o, "status") != 0 || i(o, "siteid") != i(l, "siteid") || i(o, "intid") != i(l, "intid")) continue;
            JsonObject x = pick(o, "infoid", "title", "imgurl", "address", "floor");
            x.addProperty("area", s(o, "totalarea"));
            x.addProperty("isalone", s(o, "alone"));
            x.addProperty("haslift", s(o, "lift"));
            rel.add(x);
        }
        r.add("reldata", rel);
        return r;
    }

    private boolean canView(User u, int infoid) {
        return level(u) == 1 || u.unlocked.contains(infoid);
    }

    // ---------------------------------------------------------------- courses

    private static JsonObject courseItem(JsonObject c) {
        return pick(c, "infoid", "imgurl", "title", "author", "playnum", "sprice", "mprice");
    }

    private List<JsonObject> courseRows(Map<String, String> p, Predicate<JsonObject> extra) {
        int infover = pi(p, "Infover"), classid = pi(p, "classid");
        String key = p(p, "Key").toLowerCase(Locale.ROOT);
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject c : courses.values()) {
            if (infover > 0 && i(c, "infover") != infover) continue;
            if (classid > 0 && i(c, "classid") != classid) continue;
            if (!key.isEmpty() && !(s(c, "title") + " " + s(c, "author") + " " + s(c, "content")).toLowerCase(Locale.ROOT).contains(key)) continue;
            if (extra.test(c)) rows.add(c);
        }
        return rows;
    }

    private boolean bought(User u, int infoid) {
        for (Order o : orders.values())
            if (o.kind.equals("course") && o.userid == u.id && o.infoid == infoid && o.status == 1) return true;
        return false;
    }

    private JsonObject cancelOrder(Map<String, String> p) {
        User u = user(p);
        if (u == null) return dead();
        Order o = orders.get(p(p, "orderid"));
        if (o == null || o.userid != u.id) return err(1, "订单不存在");
        if (o.status != 0) return err(1, o.status == 1 ? "订单已支付，不能取消" : "订单已取消");
        o.status = 2;
        return ok("订单已取消");
    }

    // ---------------------------------------------------------------- endpoints

    private JsonObject dispatch(String name, Map<String, String> p, Map<String, byte[]> upload) {
        long now = System.currentTimeMillis();
        User u;
        JsonObject r;
        List<JsonObject> rows = new ArrayList<>();
        switch (name) {
            // ---- accounts
            case "getrandcode": {
                String id = UUID.randomUUID().toString().replace("-", "");
                String value = String.format("%04d", random.nextInt(10000));
                randCodes.put(id, value);
                r = ok();
                r.addProperty("rndid", id);
                r.addProperty("rndvalue", value);
                return r;
            }
            case "getsmsbyrndid": {
                String mobile = p(p, "mobile"), rndid = p(p, "rndid");
                String value = randCodes.get(rndid);
                if (value == null || !value.equalsIgnoreCase(p(p, "rndvalue"))) return err(1, "图形验证码错误");
                if (!mobile.matches("1\\d{10}")) return err(1, "手机号码格式不正确");
                if (byMobile(mobile) != null) return err(1, "该手机号已注册");
                randCodes.remove(rndid); // used up once it has sent an SMS
                newCode(mobile);
                return ok("验证码已发送");
            }
            case "getsms": {
                String mobile = p(p, "mobile");
                if (!mobile.matches("1\\d{10}")) return err(1, "手机号码格式不正确");
                if (byMobile(mobile) == null) return err(1, "该手机号未注册");
                newCode(mobile);
                return ok("验证码已发送");
            }
            case "reguser": {
                String username = p(p, "username"), mobile = p(p, "mobile");
                if (username.isEmpty() || p(p, "userpwd").isEmpty()) return err(1, "请输入用户名和密码");
                for (User x : users.values())
                    if (x.username.equalsIgnoreCase(username) || x.mobile.equals(username)) return err(1, "用户名已存在");
                if (byMobile(mobile) != null) return err(1, "该手机号已注册");
                if (!useCode(mobile, p(p, "Smscode"))) return err(1, "短信验证码错误或已过期");
                User n = new User();
                n.id = nextUserId++;
                n.username = username;
                n.pwd = p(p, "userpwd").toLowerCase(Locale.ROOT);
                n.mobile = mobile;
                n.utype = pi(p, "utype");
                n.nickname = username;
                users.put(n.id, n);
                addMessage(n.id, "1", 1, "注册成功", "欢迎注册", "欢迎您，" + username + "！");
                return ok("注册成功");
            }
            case "loginuser": {
                String name2 = p(p, "username");
                for (User x : users.values()) {
                    if ((x.username.equalsIgnoreCase(name2) || x.mobile.equals(name2)) && x.pwd.equalsIgnoreCase(p(p, "userpwd"))) {
                        String token = UUID.randomUUID().toString().replace("-", "");
                        tokens.put(token, x.id);
                        r = ok("登录成功");
                        r.addProperty("token", token);
                        r.addProperty("ulevel", level(x));
                        return r;
                    }
                }
                return err(1, "用户名或密码错误");
            }
            case "resetpwd": {
                User x = byMobile(p(p, "mobile"));
                if (x == null) return err(1, "该手机号未注册");
                if (p(p, "userpwd").isEmpty()) return err(1, "请输入密码");
                if (!useCode(x.mobile, p(p, "smscode"))) return err(1, "短信验证码错误或已过期");
                x.pwd = p(p, "userpwd").toLowerCase(Locale.ROOT);
                tokens.values().removeIf(id -> id == x.id);
                return ok("密码已重置");
            }
            case "logout":
                if (tokens.remove(p(p, "Token")) == null) return dead();
                return ok("已退出登录");
            case "deluser": {
                if ((u = user(p)) == null) return dead();
                int id = u.id;
                users.remove(id);
                tokens.values().removeIf(x -> x == id);
                listings.values().removeIf(l -> i(l, "owner") == id);
                history.removeIf(h -> h[0] == id);
                return ok("账号已注销");
            }
            case "getmyacinfo":
                if ((u = user(p)) == null) return dead();
                r = ok();
                r.addProperty("face", u.face);
                r.addProperty("nickname", u.nickname);
                r.addProperty("username", u.username);
                r.addProperty("name", u.name);
                r.addProperty("sex", u.sex);
                r.addProperty("mobile", u.mobile);
                r.addProperty("email", u.email);
                r.addProperty("company", u.company);
                r.addProperty("uLevel", String.valueOf(level(u)));
                return r;
            case "updateuserinfo":
                if ((u = user(p)) == null) return dead();
                if (p.containsKey("Nickname")) u.nickname = p(p, "Nickname");
                if (p.containsKey("Name")) u.name = p(p, "Name");
                if (p.containsKey("Gender")) u.sex = p(p, "Gender");
                if (p.containsKey("Email")) u.email = p(p, "Email");
                if (p.containsKey("Company")) u.company = p(p, "Company");
                return ok("保存成功");
            case "updateuserface": {
                if ((u = user(p)) == null) return dead();
                String path = storeFile(p, upload, "face");
                if (path == null) return err(1, "请选择头像");
                u.face = path;
                r = ok("上传成功");
                r.addProperty("face", path);
                return r;
            }
            case "uploadimage": {
                if (p.containsKey("Token") && user(p) == null) return dead();
                String path = storeFile(p, upload, "image");
                if (path == null) return err(1, "请选择图片");
                r = ok("上传成功");
                r.addProperty("imgurl", path);
                return r;
            }
            // ---- listings
            case "savesubrsinfo":
                return publish(p);
            case "getmyrsinfo": {
                if ((u = user(p)) == null) return dead();
                int status = p.containsKey("Status") ? pi(p, "Status") : -1;
                List<JsonObject> mine = new ArrayList<>();
                for (JsonObject l : listings.values())
                    if (i(l, "owner") == u.id && (status < 0 || i(l, "status") == status)) mine.add(l);
                mine.sort(Comparator.comparingLong(l -> -l.get("ts").getAsLong()));
                for (JsonObject l : mine) rows.add(item(l));
                return page(rows, p);
            }
            case "delsubrsinfo": {
                if ((u = user(p)) == null) return dead();
                JsonObject l = listings.get(pi(p, "Infoid"));
                if (l == null || i(l, "owner") != u.id) return err(1, "信息不存在");
                listings.remove(pi(p, "Infoid"));
                return ok("删除成功");
            }
            case "refrsinfodate": {
                if ((u = user(p)) == null) return dead();
                JsonObject l = listings.get(pi(p, "Infoid"));
                if (l == null || i(l, "owner") != u.id) return err(1, "信息不存在");
                l.addProperty("ts", now);
                l.addProperty("update", day(now));
                return ok("刷新成功");
            }
            case "getrslist":
                return page(filter(p), p);
            case "searchrslist": {
                String key = p(p, "key");
                if (!key.isEmpty()) searchCounts.merge("cf\n" + key, 1, Integer::sum);
                return page(filter(p), p);
            }
            case "getrsdetail":
                return detail(pi(p, "infoid"));
            case "getrsrel": {
                Map<String, String> q = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
                q.put("siteid", p(p, "siteid"));
                q.put("intid", p(p, "intid"));
                q.put("areaid", p(p, "areaid"));
                rows = filter(q);
                return list(rows.subList(0, Math.min(10, rows.size())));
            }
            case "statviewlog": {
                if ((u = user(p)) == null) return dead();
                if (!listings.containsKey(pi(p, "Infoid"))) return err(1, "信息不存在");
                addHistory(u.id, 1, pi(p, "Infoid"));
                return ok();
            }
            case "getviewhistory":
                if ((u = user(p)) == null) return dead();
                for (long[] h : history)
                    if (h[0] == u.id && h[1] == 1 && listings.containsKey((int) h[2])) rows.add(item(listings.get((int) h[2])));
                return page(rows, p);
            case "clearviewlog": {
                if ((u = user(p)) == null) return dead();
                int id = u.id, type = pi(p, "Type");
                history.removeIf(h -> h[0] == id && h[1] == type);
                return ok("清除成功");
            }
            case "getviewpower": {
                // a guest (no token) sees the contact masked; a dead token is refused
                if ((u = user(p)) == null && !p(p, "Token").isEmpty()) return dead();
                r = ok();
                r.addProperty("isshow", u != null && canView(u, pi(p, "Infoid")) ? 1 : 0);
                return r;
            }
            case "getviewpaylist":
                if (user(p) == null) return dead();
                return list(vipPlans);
            case "savevieworder": {
                if ((u = user(p)) == null) return dead();
                JsonObject plan = vipPlan(pi(p, "cfid"));
                if (plan == null) return err(1, "会员套餐不存在");
                if (plan.get("viewdays").getAsInt() == 0 && !listings.containsKey(pi(p, "infoid"))) return err(1, "信息不存在");
                Order o = newOrder("vip", u, pi(p, "infoid"), String.format("%.2f", plan.get("fee").getAsDouble()));
                o.cfid = pi(p, "cfid");
                r = ok();
                r.addProperty("reqstr", payString(o, s(plan, "note")));
                return r;
            }
            case "getapptopprice": {
                if (!topPrices.has(p(p, "adid"))) return err(1, "广告位不存在");
                r = ok();
                r.addProperty("price", s(topPrices, p(p, "adid")));
                return r;
            }
            case "saveapptoporder": {
                if ((u = user(p)) == null) return dead();
                if (!topPrices.has(p(p, "adid"))) return err(1, "广告位不存在");
                JsonObject l = listings.get(pi(p, "infoid"));
                if (l == null || i(l, "owner") != u.id) return err(1, "信息不存在");
                int months = pi(p, "Buym");
                if (months < 1 || months > 24) return err(1, "购买月份须为1到24个月");
                String fee = String.format("%.2f", dbl(s(topPrices, p(p, "adid"))) * months);
                Order o = newOrder("top", u, pi(p, "infoid"), fee);
                o.months = months;
                o.note = p(p, "Note");
                r = ok();
                r.addProperty("reqstr", payString(o, "信息置顶" + months + "个月"));
                return r;
            }
            // ---- code tables, places, home page
            case "getcodeinfo": {
                JsonElement t = codes.get(p(p, "Cateid"));
                if (t == null) return err(1, "代码表不存在");
                for (JsonElement e : t.getAsJsonArray()) rows.add(pick(e.getAsJsonObject(), "codeid", "codename"));
                return list(rows);
            }
            case "getbinfo":
                if (p(p, "action").equals("area")) {
                    for (JsonObject a : areas) rows.add(pick(a, "areaid", "areaname", "cityid"));
                } else {
                    for (JsonElement e : codes.getAsJsonArray("1200")) rows.add(pick(e.getAsJsonObject(), "codeid", "codename"));
                }
                return list(rows);
            case "getsubarea": {
                int cityid = pi(p, "cityid");
                for (JsonObject a : areas) if (cityid <= 0 || i(a, "cityid") == cityid) rows.add(pick(a, "areaid", "areaname"));
                return list(rows);
            }
            case "getsubsite":
                for (JsonObject st : sites) rows.add(pick(st, "siteid", "sitename", "cityid", "cityname"));
                return list(rows);
            case "gethotsite":
                for (JsonObject st : sites)
                    if (st.has("hot") && st.get("hot").getAsBoolean()) rows.add(pick(st, "siteid", "sitename", "cityid", "cityname"));
                return list(rows);
            case "getsitebyprov": {
                Map<String, JsonObject> prov = new TreeMap<>();
                for (JsonObject st : sites) {
                    JsonObject g = prov.computeIfAbsent(s(st, "flet") + s(st, "provname"), k -> {
                        JsonObject o = pick(st, "flet", "provname");
                        o.add("sdata", new JsonArray());
                        return o;
                    });
                    g.getAsJsonArray("sdata").add(pick(st, "siteid", "sitename", "cityid", "cityname"));
                }
                return list(new ArrayList<>(prov.values()));
            }
            case "getsubbykey": {
                String key = p(p, "Key").replaceFirst("市$", "");
                for (JsonObject st : sites) {
                    if (!key.isEmpty() && (s(st, "cityname").replaceFirst("市$", "").equals(key) || s(st, "sitename").equals(key))) {
                        r = ok();
                        r.addProperty("cityid", i(st, "cityid"));
                        r.addProperty("siteid", i(st, "siteid"));
                        r.addProperty("sitename", s(st, "sitename"));
                        return r;
                    }
                }
                return err(1, "该城市暂未开通");
            }
            case "getsitepunit": {
                JsonObject st = site(pi(p, "Siteid"));
                if (st == null) return err(1, "站点不存在");
                r = ok();
                r.addProperty("punit", s(st, "punit"));
                return r;
            }
            case "getindexadv":
            case "getindexadvex":
            case "getrefinlist": {
                int siteid = pi(p, "Siteid"), adpos = pi(p, "Adpos"), classid = pi(p, "classid");
                int topnum = name.equals("getrefinlist") && pi(p, "topnum") > 0 ? pi(p, "topnum") : Integer.MAX_VALUE;
                for (JsonObject a : ads) {
                    if (rows.size() >= topnum) break;
                    if (i(a, "adpos") != adpos || (siteid > 0 && i(a, "siteid") != 0 && i(a, "siteid") != siteid)) continue;
                    if (classid > 0 && i(a, "classid") != classid) continue;
                    rows.add(pick(a, "infoid", "isJump", "link", "imgurl", "title", "desc"));
                }
                return page(rows, p);
            }
            case "getfindetail":
                for (JsonObject a : ads) {
                    if (i(a, "infoid") == pi(p, "infoid")) {
                        r = ok();
                        r.addProperty("content", s(a, "content"));
                        r.addProperty("phone", s(a, "phone"));
                        return r;
                    }
                }
                return err(1, "信息不存在");
            case "getappcon":
                if (!pages.has(p(p, "qfile"))) return err(1, "页面不存在");
                r = ok();
                r.addProperty("content", s(pages, p(p, "qfile")));
                return r;
            case "gethotkey": {
                String type = p(p, "type");
                List<String> keys = new ArrayList<>();
                if (hotKeys.has(type)) for (JsonElement e : hotKeys.getAsJsonArray(type)) keys.add(e.getAsString());
                for (String k : searchCounts.keySet()) {
                    String[] tk = k.split("\n", 2);
                    if (tk[0].equals(type) && !keys.contains(tk[1])) keys.add(tk[1]);
                }
                List<String> seeded = new ArrayList<>(keys);
                keys.sort(Comparator.comparing((String k) -> -searchCounts.getOrDefault(type + "\n" + k, 0)).thenComparing(seeded::indexOf));
                for (String k : keys.subList(0, Math.min(10, keys.size()))) {
                    JsonObject o = new JsonObject();
                    o.addProperty("key", k);
                    rows.add(o);
                }
                return list(rows);
            }
            // ---- courses
            case "getvclist": {
                int infover = pi(p, "Infover");
                for (JsonObject c : courseClasses) if (i(c, "infover") == infover) rows.add(pick(c, "classid", "classname"));
                return list(rows);
            }
            case "getvslist":
                for (JsonObject c : courseRows(p, c -> true)) rows.add(courseItem(c));
                return page(rows, p);
            case "getvslistrem": {
                int top = pi(p, "Topnum") > 0 ? pi(p, "Topnum") : 10;
                Map<String, String> q = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
                q.put("Infover", p(p, "Infover"));
                q.put("classid", p(p, "classid"));
                List<JsonObject> cs = courseRows(q, c -> true);
                cs.sort(Comparator.comparingInt(c -> -i(c, "playnum")));
                for (JsonObject c : cs.subList(0, Math.min(top, cs.size()))) rows.add(pick(c, "infoid", "imgurl", "title", "author", "playnum"));
                return list(rows);
            }
            case "getvsdetail": {
                JsonObject c = courses.get(pi(p, "Infoid"));
                if (c == null) return err(1, "课程不存在");
                r = ok();
                for (String k : new String[]{"title", "imgurl", "author", "furl", "mprice", "sprice", "content", "playnum", "data"})
                    r.add(k, c.get(k));
                return r;
            }
            case "statviewmlog": {
                if ((u = user(p)) == null) return dead();
                JsonObject c = courses.get(pi(p, "Infoid"));
                if (c == null) return err(1, "课程不存在");
                c.addProperty("playnum", String.valueOf(i(c, "playnum") + 1));
                addHistory(u.id, i(c, "infover") == 9003 ? 3 : 2, i(c, "infoid"));
                return ok();
            }
            case "getvmhistory": {
                if ((u = user(p)) == null) return dead();
                int infover = pi(p, "Infover");
                for (long[] h : history) {
                    JsonObject c = courses.get((int) h[2]);
                    if (h[0] == u.id && h[1] == (infover == 9003 ? 3 : 2) && c != null) rows.add(courseItem(c));
                }
                return page(rows, p);
            }
            case "getuservsstate":
                if ((u = user(p)) == null) return dead();
                if (!courses.containsKey(pi(p, "Infoid"))) return err(1, "课程不存在");
                r = ok();
                r.addProperty("state", bought(u, pi(p, "Infoid")) ? 1 : 0);
                return r;
            case "savetrainorder": {
                if ((u = user(p)) == null) return dead();
                JsonObject c = courses.get(pi(p, "Infoid"));
                if (c == null) return err(1, "课程不存在");
                if (bought(u, i(c, "infoid"))) return err(1, "您已购买该课程");
                Order o = null;
                for (Order x : orders.values())
                    if (x.kind.equals("course") && x.userid == u.id && x.infoid == i(c, "infoid") && x.status == 0) o = x;
                if (o == null) o = newOrder("course", u, i(c, "infoid"), s(c, "sprice"));
                r = ok();
                r.addProperty("orderid", o.id);
                return r;
            }
            case "getorderpay": {
                if ((u = user(p)) == null) return dead();
                Order o = orders.get(p(p, "orderid"));
                if (o == null || o.userid != u.id) return err(1, "订单不存在");
                if (o.status != 0) return err(1, o.status == 1 ? "订单已支付" : "订单已取消");
                JsonObject c = courses.get(o.infoid);
                r = ok();
                r.addProperty("reqstr", payString(o, c == null ? o.kind : s(c, "title")));
                return r;
            }
            case "getmyvslist": {
                if ((u = user(p)) == null) return dead();
                int status = p.containsKey("Status") ? pi(p, "Status") : -1;
                List<Order> mine = new ArrayList<>();
                for (Order o : orders.values())
                    if (o.kind.equals("course") && o.userid == u.id && (status < 0 || o.status == status)) mine.add(0, o);
                for (Order o : mine) {
                    JsonObject c = courses.get(o.infoid);
                    JsonObject row = courseItem(c);
                    row.addProperty("orderid", o.id);
                    row.addProperty("orderdate", minute(o.date));
                    row.addProperty("sprice", o.fee);
                    row.addProperty("status", o.status);
                    rows.add(row);
                }
                return page(rows, p);
            }
            case "cancelorder":
                return cancelOrder(p);
            // ---- messages, feedback, complaints, version
            case "getmymsglist": {
                if ((u = user(p)) == null) return dead();
                for (JsonObject m : messages)
                    if ((i(m, "userid") == 0 || i(m, "userid") == u.id) && s(m, "msgcate").equals(p(p, "msgcate")))
                        rows.add(pick(m, "infoid", "mtype", "title", "msgdate", "remark"));
                rows.sort(Comparator.comparing((JsonObject m) -> s(m, "msgdate")).thenComparing(m -> i(m, "infoid")).reversed());
                return page(rows, p);
            }
            case "getmymsginfo": {
                if ((u = user(p)) == null) return dead();
                for (JsonObject m : messages) {
                    if (i(m, "infoid") == pi(p, "msgid") && (i(m, "userid") == 0 || i(m, "userid") == u.id)) {
                        r = ok();
                        r.addProperty("title", s(m, "title"));
                        r.addProperty("msgdate", s(m, "msgdate"));
                        r.addProperty("content", s(m, "content"));
                        return r;
                    }
                }
                return err(1, "消息不存在");
            }
            case "saveadvise": {
                if ((u = user(p)) == null) return dead();
                if (p(p, "Content").isEmpty()) return err(1, "请输入反馈内容");
                JsonObject f = new JsonObject();
                f.addProperty("userid", u.id);
                f.addProperty("content", p(p, "Content"));
                f.addProperty("imglist", p(p, "Imglist"));
                f.addProperty("date", minute(now));
                feedback.add(f);
                return ok("提交成功");
            }
            case "addqsback": {
                if (!listings.containsKey(pi(p, "infoid"))) return err(1, "信息不存在");
                if (p(p, "Title").isEmpty() && p(p, "Reason").isEmpty()) return err(1, "请填写投诉内容");
                JsonObject c = new JsonObject();
                c.addProperty("infoid", pi(p, "infoid"));
                c.addProperty("title", p(p, "Title"));
                c.addProperty("reason", p(p, "Reason"));
                c.addProperty("date", minute(now));
                complaints.add(c);
                return ok("提交成功");
            }
            case "getappversion":
                r = ok();
                r.addProperty("hasnew", i(version, "vercode") > pi(p, "Appver") ? 1 : 0);
                r.addProperty("verno", s(version, "verno"));
                r.addProperty("verfile", s(version, "verfile"));
                r.addProperty("upcon", s(version, "upcon"));
                return r;
            default:
                return null;
        }
    }
}
