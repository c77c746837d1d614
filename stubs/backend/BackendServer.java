/*
 * Stand-in for the app's backend, which cannot be had: a small HTTP server on this machine that does
 * what each answer implies, keeping users, SMS codes, customers and their reports, cards and
 * corrections in memory, seeded from seed.json beside this file. With no SMS gateway, a code is
 * printed to the log. Answers carry the field names the screens read; where two screens read one
 * call differently, the answer holds both forms.
 * Run: java backend.BackendServer [port]   (default 8080)
 */
package backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;

public class BackendServer {
    private static final int PAGE_SIZE = 10;

    private final HttpServer server;
    private final JSONObject db;
    private final Map<String, String> codes = new HashMap<>();
    private final JSONArray corrections = new JSONArray();
    private final SecureRandom random = new SecureRandom();

    public BackendServer(int port) throws IOException {
        db = JSON.parseObject(new String(readAll(BackendServer.class.getResourceAsStream("seed.json")), StandardCharsets.UTF_8));
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
    }

    public static void main(String[] args) throws IOException {
        BackendServer backend = new BackendServer(args.length > 0 ? Integer.parseInt(args[0]) : 8080).start();
        System.out.println("backend listening on http://127.0.0.1:" + backend.getPort() + "/");
    }

    public BackendServer start() {
        server.start();
        return this;
    }

    public void stop() {
        server.stop(0);
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    /** The SMS code last sent to a phone, as the phone's owner would read it; null when none. */
    public synchronized String getSentCode(String phone) {
        return codes.get(phone);
    }

    /** The corrections received, in order. */
    public synchronized JSONArray getCorrections() {
        return corrections;
    }

    /** The customer with the given id, with its report, or null. */
    public synchronized JSONObject getCustomer(String id) {
        return find("customers", "id", id);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        JSONObject answer;
        try {
            Map<String, String> p = params(exchange);
            synchronized (this) {
                answer = answer(path.substring(path.lastIndexOf('/') + 1), p);
            }
        } catch (RuntimeException e) {
            System.out.println("[backend] " + path + " failed: " + e);
            e.printStackTrace(System.out);
            answer = fail("服务器错误");
        }
        byte[] body = (answer == null ? "not found" : answer.toJSONString()).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(answer == null ? 404 : 200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private JSONObject answer(String call, Map<String, String> p) {
        switch (call) {
            case "login": return login(p);
            case "siteListPhone": return siteListPhone(p.get("phone"));
            case "checkPhone": return checkPhone(p.get("phone"));
            case "checkCode": return sendCode(p.get("phone"));
            case "siteList": return both(db.getJSONArray("sites"));
            case "register": return register(p);
            case "resetPassword": return resetPassword(p);
            case "abcBankType": return both(db.getJSONArray("abcTypes"));
            case "yzType": return ok().fluentPut("data", db.getJSONArray("yzTypes"));
            case "yzBank": return ok().fluentPut("data", db.getJSONArray("yzBanks"));
            case "yzCity": return ok().fluentPut("data", db.getJSONArray("yzCities"));
            case "musicList": return both(db.getJSONArray("music"));
            case "templateList": return ok().fluentPut("datas", db.getJSONArray("templates"));
            case "myTask": return myTask(p, p.get("state"));
            case "myShops": return myShops(p);
            case "borad": return borad(p.get("id"));
            case "uploadBorad": return uploadBorad(p);
            case "shopCards": return list(rows("cards", "shopid", p.get("shopid"), "type", p.get("type")), 1, Integer.MAX_VALUE);
            case "cardReceive": return list(rows("cardReceives", "cardId", p.get("cardId")), page(p), PAGE_SIZE);
            case "region": return ok().fluentPut("datas", db.getJSONArray("regions"));
            case "errorCustom": return errorCustom(p);
            default: return null;
        }
    }

    private JSONObject login(Map<String, String> p) {
        JSONObject user = findUser(p.get("phone"), p.get("siteCode"));
        if (user == null) {
            return fail("账号不存在");
        }
        String pwd = p.get("pwd");
        if (!user.getString("pwd").equals(pwd) && !user.getString("pwd").equals(md5(pwd))) {
            return fail("密码错误");
        }
        JSONObject site = find("sites", "siteCode", user.getString("siteCode"));
        JSONObject data = new JSONObject();
        for (String key : new String[]{"id", "type", "phone", "name", "headimg", "siteCode"}) {
            data.put(key, user.getString(key));
        }
        data.put("code", user.getString("siteCode"));
        data.put("domain", site.getString("domain"));
        return ok().fluentPut("message", "登录成功").fluentPut("data", data);
    }

    private JSONObject siteListPhone(String phone) {
        JSONArray sites = new JSONArray();
        for (Object o : rows("users", "phone", phone)) {
            JSONObject site = find("sites", "siteCode", ((JSONObject) o).getString("siteCode"));
            sites.add(new JSONObject().fluentPut("name", site.getString("name")).fluentPut("siteCode", site.getString("siteCode")));
        }
        return ok().fluentPut("datas", sites);
    }

    private JSONObject checkPhone(String phone) {
        boolean registered = !rows("users", "phone", phone).isEmpty();
        return registered ? fail("手机号已经注册").fluentPut("errcode", "00000").fluentPut("data", "true")
                : ok().fluentPut("data", "false");
    }

    private JSONObject sendCode(String phone) {
        if (phone == null || !phone.matches("1\\d{10}")) {
            return fail("手机号格式不正确");
        }
        String code = String.format("%06d", random.nextInt(1000000));
        codes.put(phone, code);
        System.out.println("[backend] SMS code for " + phone + ": " + code);
        return ok().fluentPut("message", "验证码已发送");
    }

    private JSONObject register(Map<String, String> p) {
        String phone = p.get("phone");
        if (!p.get("code").equals(codes.get(phone))) {
            return fail("验证码错误");
        }
        if (find("sites", "siteCode", p.get("pid")) == null) {
            return fail("站点不存在");
        }
        if (findUser(phone, p.get("pid")) != null) {
            return fail("手机号已经注册");
        }
        codes.remove(phone);
        JSONObject user = new JSONObject().fluentPut("id", nextId("users")).fluentPut("phone", phone)
                .fluentPut("pwd", p.get("pwd")).fluentPut("name", p.get("name")).fluentPut("type", "1")
                .fluentPut("headimg", "").fluentPut("siteCode", p.get("pid"));
        db.getJSONArray("users").add(user);
        return ok().fluentPut("message", "注册成功");
    }

    private JSONObject resetPassword(Map<String, String> p) {
        String phone = p.get("phone");
        JSONArray users = rows("users", "phone", phone);
        if (users.isEmpty()) {
            return fail("账号不存在");
        }
        if (!p.get("code").equals(codes.get(phone))) {
            return fail("验证码错误");
        }
        codes.remove(phone);
        for (Object user : users) {
            ((JSONObject) user).put("pwd", p.get("pwd"));
        }
        return ok().fluentPut("message", "密码设置成功");
    }

    private JSONObject myTask(Map<String, String> p, String state) {
        JSONArray found = new JSONArray();
        String key = value(p, "key");
        for (Object o : rows("customers", "userId", p.get("userId"), "state", state, "type", value(p, "type"), "mid", value(p, "templateId"))) {
            JSONObject c = (JSONObject) o;
            if (key.isEmpty() || c.getString("name").contains(key) || c.getString("address").contains(key)) {
                JSONObject row = new JSONObject(new HashMap<String, Object>(c));
                row.remove("modelinfo");
                found.add(row);
            }
        }
        JSONObject answer = list(found, page(p), PAGE_SIZE);
        answer.getJSONObject("page").put("shops", new JSONObject().fluentPut("total", found.size()));
        return answer;
    }

    /** The shops with cards: the user's customers whose reports passed. "type" there is not a customer type. */
    private JSONObject myShops(Map<String, String> p) {
        p.remove("type");
        return myTask(p, "3");
    }

    private JSONObject borad(String id) {
        JSONObject customer = find("customers", "id", id);
        if (customer == null) {
            return fail("客户不存在");
        }
        JSONObject data = new JSONObject();
        for (String key : new String[]{"id", "name", "address", "telphone"}) {
            data.put(key, customer.getString(key));
        }
        data.put("modelinfo", customer.getString("modelinfo").isEmpty() ? "{}" : customer.getString("modelinfo"));
        return ok().fluentPut("data", data);
    }

    private JSONObject uploadBorad(Map<String, String> p) {
        JSONObject report = JSON.parseObject(p.get("modelinfo"));
        JSONObject customer = find("customers", "id", p.get("id"));
        if (customer == null) {
            JSONObject m1 = report.getJSONObject("m1");
            String name = m1 == null ? "" : m1.getString("name");
            customer = new JSONObject().fluentPut("id", nextId("customers")).fluentPut("userId", p.get("userId"))
                    .fluentPut("name", name == null || name.isEmpty() ? "新客户" : name).fluentPut("address", "")
                    .fluentPut("telphone", "").fluentPut("logo", "").fluentPut("type", p.get("type")).fluentPut("info", "");
            JSONObject template = find("templates", "id", p.get("mid"));
            customer.put("price", template == null ? "0" : template.getString("price"));
            db.getJSONArray("customers").add(customer);
        }
        report.put("id", customer.getString("id"));
        customer.put("mid", p.get("mid"));
        customer.put("modelinfo", report.toJSONString());
        customer.put("state", "1".equals(p.get("draft")) ? "0" : "1");
        return ok().fluentPut("message", "1".equals(p.get("draft")) ? "保存成功" : "提交成功").fluentPut("id", customer.getString("id"));
    }

    private JSONObject errorCustom(Map<String, String> p) {
        if (find("customers", "id", p.get("pid")) == null) {
            return fail("商家不存在");
        }
        corrections.add(new JSONObject(new HashMap<String, Object>(p)));
        return ok().fluentPut("message", "提交成功");
    }

    // ---- answers and rows ----

    /** A success in both forms the screens read: code "0" and errcode "00000". */
    private static JSONObject ok() {
        return new JSONObject().fluentPut("code", "0").fluentPut("message", "").fluentPut("errcode", "00000").fluentPut("errmsg", "");
    }

    private static JSONObject fail(String message) {
        return new JSONObject().fluentPut("code", "1").fluentPut("message", message).fluentPut("errcode", "10001").fluentPut("errmsg", message);
    }

    /** A list under "datas" and under "data"."root". */
    private static JSONObject both(JSONArray rows) {
        return ok().fluentPut("datas", rows).fluentPut("data", new JSONObject().fluentPut("root", rows));
    }

    /** One page of rows, with the total under "page". */
    private static JSONObject list(JSONArray rows, int page, int size) {
        JSONArray datas = new JSONArray();
        for (int i = (page - 1) * size; i >= 0 && i < rows.size() && i < (long) page * size; i++) {
            datas.add(rows.get(i));
        }
        return ok().fluentPut("datas", datas).fluentPut("page", new JSONObject().fluentPut("total", rows.size()));
    }

    /** Rows of a table whose fields equal the given values; an empty or null value matches all. */
    private JSONArray rows(String table, String... fieldValues) {
        JSONArray found = new JSONArray();
        for (Object o : db.getJSONArray(table)) {
            JSONObject row = (JSONObject) o;
            boolean match = true;
            for (int i = 0; i + 1 < fieldValues.length; i += 2) {
                String want = fieldValues[i + 1];
                match &= want == null || want.isEmpty() || want.equals(row.getString(fieldValues[i]));
            }
            if (match) {
                found.add(row);
            }
        }
        return found;
    }

    private JSONObject find(String table, String field, String value) {
        if (value == null || value.isEmpty()) {
            return null;
        }
        JSONArray found = rows(table, field, value);
        return found.isEmpty() ? null : found.getJSONObject(0);
    }

    private JSONObject findUser(String phone, String siteCode) {
        if (phone == null || phone.isEmpty() || siteCode == null || siteCode.isEmpty()) {
            return null;
        }
        JSONArray found = rows("users", "phone", phone, "siteCode", siteCode);
        return found.isEmpty() ? null : found.getJSONObject(0);
    }

    private String nextId(String table) {
        long max = 0;
        for (Object o : db.getJSONArray(table)) {
            max = Math.max(max, ((JSONObject) o).getLongValue("id"));
        }
        return String.valueOf(max + 1);
    }

    private static int page(Map<String, String> p) {
        String page = value(p, "page");
        return page.isEmpty() ? 1 : Integer.parseInt(page);
    }

    private static String value(Map<String, String> p, String key) {
        return p.get(key) == null ? "" : p.get(key);
    }

    // ---- HTTP plumbing ----

    private static Map<String, String> params(HttpExchange exchange) throws IOException {
        Map<String, String> p = new HashMap<>();
        parse(exchange.getRequestURI().getRawQuery(), p);
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        String body = new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8);
        if (type != null && type.startsWith("multipart/form-data")) {
            parseMultipart(body, type.substring(type.indexOf("boundary=") + 9), p);
        } else {
            parse(body, p);
        }
        return p;
    }

    private static void parse(String form, Map<String, String> p) throws IOException {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            p.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
    }

    private static void parseMultipart(String body, String boundary, Map<String, String> p) {
        for (String part : body.split("--" + boundary)) {
            int nameAt = part.indexOf("name=\"");
            int valueAt = part.indexOf("\r\n\r\n");
            if (nameAt >= 0 && valueAt >= 0) {
                String name = part.substring(nameAt + 6, part.indexOf('"', nameAt + 6));
                String value = part.substring(valueAt + 4);
                p.put(name, value.endsWith("\r\n") ? value.substring(0, value.length() - 2) : value);
            }
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static String md5(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
