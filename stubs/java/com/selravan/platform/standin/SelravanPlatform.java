/*
 * A stand-in for the Selravan platform (mobile API, social REST API, the portal's login page and
 * payment page, APK download, the gadget container's makeRequest proxy). It answers the Selravan
 * SDK in-process, as the HTTP client the SDK is given with
 * SelravanSdk.setDefaultHttpClient(SelravanPlatform.shared()). It is NOT the real service: no socket
 * is opened, no host name is resolved, OAuth signatures are not checked. It answers from what the
 * requests carry and what it keeps (users, tokens, user texts, ignore lists, activities, messages,
 * payments, security tokens); tests set that state up with the public calls below.
 */
package com.selravan.platform.standin;

import android.content.Intent;
import android.net.Uri;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.HttpEntityEnclosingRequest;
import cz.msebera.android.httpclient.HttpHost;
import cz.msebera.android.httpclient.HttpRequest;
import cz.msebera.android.httpclient.HttpVersion;
import cz.msebera.android.httpclient.client.methods.CloseableHttpResponse;
import cz.msebera.android.httpclient.client.methods.HttpUriRequest;
import cz.msebera.android.httpclient.conn.ClientConnectionManager;
import cz.msebera.android.httpclient.entity.ByteArrayEntity;
import cz.msebera.android.httpclient.entity.ContentType;
import cz.msebera.android.httpclient.entity.StringEntity;
import cz.msebera.android.httpclient.impl.EnglishReasonPhraseCatalog;
import cz.msebera.android.httpclient.impl.client.CloseableHttpClient;
import cz.msebera.android.httpclient.message.BasicHttpResponse;
import cz.msebera.android.httpclient.params.HttpParams;
import cz.msebera.android.httpclient.protocol.HttpContext;
import cz.msebera.android.httpclient.util.EntityUtils;

import java.io.IOException;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class SelravanPlatform extends CloseableHttpClient {

    private static final SelravanPlatform SHARED = new SelravanPlatform();
    private static final String SOCIAL = "/social_android/rest/";
    private static final Pattern OAUTH_TOKEN = Pattern.compile("\\boauth_token=\"([^\"]*)\"");
    private static final List<String> SIZES = Arrays.asList("small", "normal", "large", "huge");

    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final SecureRandom random = new SecureRandom();
    private final SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd", Locale.ROOT);

    // ---- all state; reset() restores the defaults ----
    private final Map<String, User> users = new LinkedHashMap<>();
    private final Map<String, Session> sessions = new LinkedHashMap<>();   // by oauth token
    private final Map<String, String[]> issuedSts = new LinkedHashMap<>(); // st -> {userId, appId}
    private final Map<Integer, JsonObject> texts = new LinkedHashMap<>();
    private final Map<String, JsonObject> payments = new LinkedHashMap<>();
    private final List<JsonObject> activities = new ArrayList<>();
    private final List<JsonObject> messages = new ArrayList<>();
    private int nextUserId, nextTextId, nextPaymentId;
    private String portalUserId;
    private boolean maintenance, forceUpdate, adult, offline;
    private String maintenanceMessage, versionDescription;
    private long latestVersion;
    private byte[] apk;

    private static final class User {
        final String id;
        final String nickname;
        final Set<String> friends = new LinkedHashSet<>();
        final Set<String> ignored = new LinkedHashSet<>();
        boolean hasApp;
        User(String id, String nickname) { this.id = id; this.nickname = nickname; }
    }

    private static final class Session {
        String userId, appId, sessionId, autologinToken, oauthToken, oauthSecret;
    }

    /** An HTTP answer (status line + entity), closing is a no-op. */
    static final class Answer extends BasicHttpResponse implements CloseableHttpResponse {
        Answer(int status) {
            super(HttpVersion.HTTP_1_1, status, EnglishReasonPhraseCatalog.INSTANCE.getReason(status, Locale.ENGLISH));
        }
        @Override public void close() { }
    }

    /** Ends request handling early with an HTTP error status; test calls see it as a bad argument. */
    private static final class Fail extends IllegalArgumentException {
        private static final long serialVersionUID = 1L;
        final int status;
        Fail(int status, String message) { super(message); this.status = status; }
    }

    /** What a request carries, parsed once. */
    private static final class Req {
        String method, host, path, body;
        Map<String, String> query;
        Session session;
    }

    public SelravanPlatform() { reset(); }

    public static SelravanPlatform shared() { return SHARED; }

    /** Forgets all users, tokens, texts, payments etc. and restores the default settings. */
    public synchronized void reset() {
        users.clear(); sessions.clear(); issuedSts.clear(); texts.clear(); payments.clear();
        activities.clear(); messages.clear();
        nextUserId = 10001; nextTextId = 1; nextPaymentId = 1; portalUserId = null;
        maintenance = false; maintenanceMessage = "";
        latestVersion = 30027; forceUpdate = false; versionDescription = "";
        adult = false; offline = false;
        apk = "PK\u0003\u0004stand-in apk".getBytes(StandardCharsets.ISO_8859_1);
    }

    public synchronized void setMaintenance(boolean on, String message) { maintenance = on; maintenanceMessage = message; }
    public synchronized void setLatestVersion(long code, boolean force, String description) {
        latestVersion = code; forceUpdate = force; versionDescription = description;
    }
    public synchronized void setAdult(boolean isAdult) { adult = isAdult; }
    public synchronized void setApk(byte[] bytes) { apk = bytes.clone(); }
    public synchronized void setOffline(boolean on) { offline = on; }

    public synchronized String addUser(String nickname) {
        String id = String.valueOf(nextUserId++);
        users.put(id, new User(id, nickname));
        return id;
    }
    public synchronized void befriend(String a, String b) { user(a).friends.add(b); user(b).friends.add(a); }
    public synchronized void ignore(String owner, String target) { user(target); user(owner).ignored.add(target); }

    public synchronized List<JsonObject> activities() { return copies(activities); }
    public synchronized List<JsonObject> messages() { return copies(messages); }

    public synchronized int paymentStatus(String paymentId) {
        JsonObject p = payments.get(paymentId);
        if (p == null) throw new IllegalArgumentException("unknown payment " + paymentId);
        return p.get("status").getAsInt();
    }

    /** The user pays on the payment page: completes the payment, returns the page's JS parameters. */
    public synchronized String payOnPage(String transactionUrl) {
        Matcher m = Pattern.compile("/payment/([^/]+)/?$").matcher(URI.create(transactionUrl).getPath());
        JsonObject p = m.find() ? payments.get(m.group(1)) : null;
        if (p == null || !transactionUrl.equals(p.get("transactionUrl").getAsString()))
            throw new IllegalArgumentException("no payment page at " + transactionUrl);
        if (p.get("status").getAsInt() != 1) throw new IllegalStateException("payment is not open: " + transactionUrl);
        p.addProperty("status", 2);
        p.addProperty("executedTime", today());
        return gson.toJson(obj("__RESULT", p.get("paymentId").getAsString()));
    }

    /** Issues a login (session id, auto-login token, OAuth token and secret) of a user for an app. */
    public synchronized String issueLogin(String userId, String appId) {
        Session s = new Session();
        s.userId = user(userId).id; s.appId = appId;
        s.sessionId = token(); s.autologinToken = token(); s.oauthToken = token(); s.oauthSecret = token();
        sessions.put(s.oauthToken, s);
        users.get(userId).hasApp = true;
        portalUserId = userId;
        return gson.toJson(loginBody(s));
    }

    /** The user last signed in on the portal (or a new one) logs in on the login page. */
    public synchronized Intent loginResultFor(Intent loginPageIntent, String consumerSecret) {
        return loginResultFor(loginPageIntent, consumerSecret, portalUserId != null ? portalUserId : addUser("player"));
    }

    /** The given user logs in on the login page the SDK opened; returns the intent back to the app. */
    public synchronized Intent loginResultFor(Intent loginPageIntent, String consumerSecret, String userId) {
        Map<String, String> page = loginPage(loginPageIntent);
        return backToApp(page.get("scheme"), issueLogin(userId, page.get("appId")), consumerSecret);
    }

    /** The login page fails with a message; returns the intent back to the app carrying code "ng". */
    public synchronized Intent loginFailureFor(Intent loginPageIntent, String consumerSecret, String message) {
        return backToApp(loginPage(loginPageIntent).get("scheme"), gson.toJson(obj("code", "ng", "error_message", message)), consumerSecret);
    }

    /** AES/CBC with the secret's first 16 chars as key and IV, Base64 without padding. */
    static String encryptForApp(String json, String consumerSecret) {
        try {
            byte[] key = consumerSecret.substring(0, 16).getBytes(StandardCharsets.UTF_8);
            Cipher c = Cipher.getInstance("AES/CBC/PKCS5Padding");
            c.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(key));
            return Base64.getEncoder().withoutPadding().encodeToString(c.doFinal(json.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private Map<String, String> loginPage(Intent intent) {
        String url = intent.getDataString();
        if (!Intent.ACTION_VIEW.equals(intent.getAction()) || url == null || !"/login/".equals(URI.create(url).getPath()))
            throw new IllegalArgumentException("not the portal login page: " + intent);
        Map<String, String> q = query(URI.create(url).getRawQuery());
        if (isEmpty(q.get("scheme")) || isEmpty(q.get("appId")))
            throw new IllegalArgumentException("login page without scheme/appId: " + url);
        return q;
    }

    /** The page sends the player back as a browser does: a VIEW of the scheme it was given. */
    private static Intent backToApp(String pkg, String json, String consumerSecret) {
        return new Intent(Intent.ACTION_VIEW, Uri.parse(pkg + "://login")).addCategory(Intent.CATEGORY_BROWSABLE)
                .putExtra("loginResult", encryptForApp(json, consumerSecret));
    }

    @Override
    protected synchronized CloseableHttpResponse doExecute(HttpHost target, HttpRequest request, HttpContext context) throws IOException {
        if (offline) throw new IOException("network is unreachable");
        Req r = new Req();
        URI uri = request instanceof HttpUriRequest ? ((HttpUriRequest) request).getURI() : URI.create(request.getRequestLine().getUri());
        if (!uri.isAbsolute() && target != null) uri = URI.create(target.toURI()).resolve(uri);
        r.method = request.getRequestLine().getMethod().toUpperCase(Locale.ROOT);
        r.host = uri.getHost();
        r.path = uri.getRawPath() == null || uri.getRawPath().isEmpty() ? "/" : uri.getRawPath();
        r.query = query(uri.getRawQuery());
        if (request instanceof HttpEntityEnclosingRequest && ((HttpEntityEnclosingRequest) request).getEntity() != null)
            r.body = EntityUtils.toString(((HttpEntityEnclosingRequest) request).getEntity(), "UTF-8");
        Header auth = request.getFirstHeader("Authorization");
        Matcher m = auth == null ? null : OAUTH_TOKEN.matcher(auth.getValue());
        if (m != null && m.find()) r.session = sessions.get(decode(m.group(1)));
        try {
            if (r.path.startsWith(SOCIAL)) return social(r);
            if (r.path.equals("/gadgets/makeRequest")) return makeRequest(r);
            if (r.path.startsWith("/apk/") && r.method.equals("GET")) {
                Answer a = new Answer(200);
                a.setEntity(new ByteArrayEntity(apk, ContentType.create("application/vnd.android.package-archive")));
                return a;
            }
            if (r.path.equals("/")) {
                if (!r.method.equals("POST")) throw new Fail(405, "the mobile API takes POST");
                return mobileApi(r);
            }
            throw new Fail(404, "no such endpoint: " + r.path);
        } catch (Fail f) {
            return json(f.status, obj("code", f.status, "message", f.getMessage()));
        }
    }

    @Override @SuppressWarnings("deprecation")
    public HttpParams getParams() { throw new UnsupportedOperationException(); }

    @Override @SuppressWarnings("deprecation")
    public ClientConnectionManager getConnectionManager() { throw new UnsupportedOperationException(); }

    @Override
    public void close() { }

    private Answer mobileApi(Req r) {
        JsonObject in = parseObject(r.body);
        String command = in.has("command") && !in.get("command").isJsonNull() ? in.get("command").getAsString() : "";
        JsonObject p = in.has("params") && in.get("params").isJsonObject() ? in.getAsJsonObject("params") : new JsonObject();
        switch (command) {
            case "Config.Get":
                if (str(p, "versionCode") == null) return ng(1002, "versionCode is required");
                return ok(obj("maintenance", obj("is_maintenance", maintenance ? 1 : 0, "message", maintenanceMessage),
                        "version", obj("code", latestVersion, "description", versionDescription, "is_force_update", forceUpdate ? 1 : 0,
                                "update_url", "https://" + r.host + "/apk/wasteland-" + latestVersion + ".apk"),
                        "is_adult", adult ? 1 : 0));
            case "Login": {
                String t = str(p, "autologin_token");
                for (Session s : sessions.values()) {
                    if (s.autologinToken.equals(t)) {
                        s.sessionId = token();
                        return json(200, loginBody(s));
                    }
                }
                return ng(1001, "invalid autologin_token");
            }
            case "User.St": {
                String userId = str(p, "user_id"), appId = str(p, "app_id");
                if (isEmpty(appId)) return ng(1002, "app_id is required");
                if (userId == null || !users.containsKey(userId)) return ng(1003, "unknown user_id: " + userId);
                String st = token();
                issuedSts.put(st, new String[] {userId, appId});
                return ok(obj("st", st));
            }
            default:
                return ng(1000, "unknown command: " + command);
        }
    }

    private JsonObject loginBody(Session s) {
        return obj("code", "ok", "result", obj("session_id", s.sessionId, "autologin_token", s.autologinToken,
                "oauth_token", s.oauthToken, "oauth_token_secret", s.oauthSecret, "user_id", s.userId));
    }

    private Answer ok(JsonObject result) { return json(200, obj("code", "ok", "result", result)); }

    private Answer ng(int errorNo, String message) {
        return json(200, obj("code", "ng", "error_no", errorNo, "error_message", message));
    }

    private Answer social(Req r) {
        List<String> seg = new ArrayList<>();
        for (String s : r.path.substring(SOCIAL.length()).split("/")) if (!s.isEmpty()) seg.add(decode(s.replace("+", "%2B")));
        if (seg.isEmpty()) throw new Fail(404, "no resource");
        String res = seg.get(0);
        if (seg.size() < (res.equals("inspection") ? 2 : 3)) throw new Fail(404, "incomplete path: " + r.path);
        switch (res) {
            case "people": return people(r, seg);
            case "ignorelist": return ignorelist(r, seg);
            case "inspection": return inspection(r, seg);
            case "thumbnail": return thumbnail(r, seg);
            case "activities": return activity(r, seg);
            case "messages": return message(r, seg);
            case "payment": return payment(r, seg);
            default: throw new Fail(404, "unknown resource: " + res);
        }
    }

    private Answer people(Req r, List<String> seg) {
        onlyMethod(r, "GET");
        User u = guid(r, seg.get(1));
        String pid = seg.size() > 3 ? seg.get(3) : null;
        if (seg.get(2).equals("@self")) {
            if (pid != null && !pid.equals(u.id)) throw new Fail(404, "unknown user: " + pid);
            return single(person(u));
        }
        if (!seg.get(2).equals("@friends")) throw new Fail(400, "unknown selector: " + seg.get(2));
        if (pid != null) {
            if (!u.friends.contains(pid)) throw new Fail(404, pid + " is not a friend of " + u.id);
            return single(person(user(pid)));
        }
        List<JsonElement> all = new ArrayList<>();
        for (String f : u.friends) all.add(person(users.get(f)));
        return page(r, all);
    }

    private Answer ignorelist(Req r, List<String> seg) {
        onlyMethod(r, "GET");
        User u = guid(r, seg.get(1));
        if (!seg.get(2).equals("@all")) throw new Fail(400, "unknown selector: " + seg.get(2));
        if (seg.size() > 3) {
            String target = seg.get(3);
            if (!users.containsKey(target)) throw new Fail(404, "unknown user: " + target);
            return u.ignored.contains(target) ? single(ignoreItem(u.id, target)) : page(r, new ArrayList<>());
        }
        List<JsonElement> all = new ArrayList<>();
        for (String t : u.ignored) all.add(ignoreItem(u.id, t));
        return page(r, all);
    }

    private Answer inspection(Req r, List<String> seg) {
        String app = app(r, seg.get(1));
        JsonObject text = null;
        if (seg.size() > 2) {
            text = texts.get(parseInt(seg.get(2), -1));
            if (text == null) throw new Fail(404, "unknown text: " + seg.get(2));
        }
        if (r.method.equals("GET")) {
            if (text != null) return single(text);
            List<JsonElement> all = new ArrayList<>();
            for (JsonObject t : texts.values()) if (app == null || t.get("appId").getAsInt() == parseInt(app, 0)) all.add(t);
            return page(r, all);
        }
        User me = me(r);
        if (r.method.equals("POST") && text == null) {
            text = obj("textId", nextTextId, "appId", parseInt(app, 0), "authorId", Integer.parseInt(me.id),
                    "ownerId", Integer.parseInt(me.id), "data", requiredData(r), "status", 0, "ctime", today(), "mtime", today());
            texts.put(nextTextId++, text);
            return single(text);
        }
        if (text == null) throw new Fail(405, r.method + " needs a text id");
        if (text.get("authorId").getAsInt() != Integer.parseInt(me.id)) throw new Fail(403, "not the author of text " + seg.get(2));
        if (r.method.equals("PUT")) {
            text.addProperty("data", requiredData(r));
            text.addProperty("mtime", today());
            return single(text);
        }
        if (r.method.equals("DELETE")) {
            texts.remove(text.get("textId").getAsInt());
            return json(200, new JsonObject());
        }
        throw new Fail(405, "method not allowed: " + r.method);
    }

    private Answer thumbnail(Req r, List<String> seg) {
        onlyMethod(r, "GET");
        String size = r.query.containsKey("size") ? r.query.get("size") : "normal";
        if (!SIZES.contains(size)) throw new Fail(400, "unknown size: " + size);
        List<JsonElement> all = new ArrayList<>();
        for (String id : seg.get(2).split(",")) all.add(obj("id", user(id).id, "thumbnailUrl", thumbnailUrl(id, size)));
        return page(r, all);
    }

    private Answer activity(Req r, List<String> seg) {
        onlyMethod(r, "POST");
        User u = guid(r, seg.get(1));
        JsonObject a = parseObject(r.body);
        if (isEmpty(str(a, "title"))) throw new Fail(400, "title is required");
        a.addProperty("userId", u.id);
        a.addProperty("appId", app(r, seg.size() > 3 ? seg.get(3) : "@app"));
        a.addProperty("postedTime", today());
        activities.add(a);
        return single(a);
    }

    private Answer message(Req r, List<String> seg) {
        onlyMethod(r, "POST");
        User u = guid(r, seg.get(1));
        if (!seg.get(2).equals("@outbox")) throw new Fail(404, "unknown message collection: " + seg.get(2));
        JsonObject msg = parseObject(r.body);
        if (isEmpty(str(msg, "title")) && isEmpty(str(msg, "body"))) throw new Fail(400, "title or body is required");
        JsonArray to = msg.has("recipients") && msg.get("recipients").isJsonArray() ? msg.getAsJsonArray("recipients") : new JsonArray();
        if (to.size() == 0) throw new Fail(400, "recipients are required");
        for (JsonElement id : to) if (!users.containsKey(id.getAsString())) throw new Fail(400, "unknown recipient: " + id.getAsString());
        msg.addProperty("senderId", u.id);
        msg.addProperty("sentTime", today());
        messages.add(msg);
        return single(msg);
    }

    private Answer payment(Req r, List<String> seg) {
        User u = guid(r, seg.get(1));
        if (!seg.get(2).equals("@self")) throw new Fail(400, "unknown selector: " + seg.get(2));
        if (seg.size() > 4) {
            onlyMethod(r, "GET");
            JsonObject p = payments.get(seg.get(4));
            if (p == null || !p.get("userId").getAsString().equals(u.id)) throw new Fail(404, "unknown payment: " + seg.get(4));
            return single(p);
        }
        onlyMethod(r, "POST");
        JsonObject in = parseObject(r.body);
        JsonArray items = in.has("paymentItems") && in.get("paymentItems").isJsonArray() ? in.getAsJsonArray("paymentItems") : new JsonArray();
        if (items.size() == 0) throw new Fail(400, "paymentItems are required");
        for (JsonElement e : items) {
            JsonObject it = e.getAsJsonObject();
            if (isEmpty(str(it, "itemId")) || parseInt(str(it, "unitPrice"), 0) <= 0 || parseInt(str(it, "quantity"), 0) <= 0)
                throw new Fail(400, "each item needs an itemId, a positive unitPrice and a positive quantity");
        }
        String id = String.valueOf(nextPaymentId++);
        JsonObject p = obj("paymentId", id, "appId", app(r, seg.size() > 3 ? seg.get(3) : "@app"), "userId", u.id, "status", 1,
                "transactionUrl", "https://" + portalHost(r.host) + "/payment/" + id + "/");
        for (String k : new String[] {"callbackUrl", "finishPageUrl", "message"}) if (in.has(k)) p.add(k, in.get(k));
        p.add("paymentItems", items);
        p.addProperty("orderedTime", today());
        payments.put(id, p);
        return single(p);
    }

    private Answer makeRequest(Req r) {
        onlyMethod(r, "POST");
        String st = r.query.get("st");
        if (st == null || !issuedSts.containsKey(st)) throw new Fail(401, "invalid security token");
        String url = r.query.get("url");
        if (isEmpty(url)) throw new Fail(400, "url is required");
        Map<String, String> form = new LinkedHashMap<>();
        String postData = r.query.get("postData");
        if (postData != null) {
            for (String pair : postData.split("&")) {
                int eq = pair.indexOf('=');
                if (!pair.isEmpty()) form.put(decode(eq < 0 ? pair : pair.substring(0, eq)), eq < 0 ? "" : decode(pair.substring(eq + 1)));
            }
        }
        String echo = gson.toJson(obj("method", r.query.containsKey("httpMethod") ? r.query.get("httpMethod") : "GET", "form", form));
        Answer a = new Answer(200);
        a.setEntity(new StringEntity("throw 1; < don't be evil' >" + gson.toJson(obj(url, obj("rc", 200, "body", echo))),
                ContentType.APPLICATION_JSON));
        return a;
    }

    private User user(String id) {
        User u = id == null ? null : users.get(id);
        if (u == null) throw new Fail(404, "unknown user: " + id);
        return u;
    }

    private User me(Req r) {
        if (r.session == null) throw new Fail(401, "missing or unknown oauth_token");
        return user(r.session.userId);
    }

    private User guid(Req r, String guid) { return guid.equals("@me") ? me(r) : user(guid); }

    private static void onlyMethod(Req r, String method) {
        if (!r.method.equals(method)) throw new Fail(405, "method not allowed: " + r.method);
    }

    private JsonObject person(User u) {
        return obj("id", u.id, "nickname", u.nickname, "displayName", u.nickname, "thumbnailUrl", thumbnailUrl(u.id, "normal"), "hasApp", u.hasApp);
    }

    private JsonObject ignoreItem(String owner, String target) { return obj("id", owner, "ignorelistId", target); }

    /** "@app" is the app the OAuth token was issued for; a numeric segment names the app itself. */
    private static String app(Req r, String segment) {
        return !segment.equals("@app") ? segment : r.session != null ? r.session.appId : null;
    }

    /** A JSON object from key, value pairs (values: JsonElement, String, Number, Boolean, Map or null). */
    private JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2)
            o.add((String) kv[i], kv[i + 1] instanceof JsonElement ? (JsonElement) kv[i + 1] : gson.toJsonTree(kv[i + 1]));
        return o;
    }

    private String today() { return day.format(new Date()); }

    private static String thumbnailUrl(String id, String size) { return "https://img.selravan.com/thumbnail/" + id + "/" + size + ".jpg"; }

    /** stage-osapi.selravan.info -> stage-frontend.selravan.com, (sbox-)osapi.selravan.com -> (sbox-)www.selravan.com */
    private static String portalHost(String osapiHost) {
        return osapiHost.startsWith("stage-") ? "stage-frontend.selravan.com" : osapiHost.replace("osapi", "www");
    }

    private Answer single(JsonObject entry) { return json(200, obj("entry", entry.deepCopy())); }

    private Answer page(Req r, List<JsonElement> all) {
        int start = parseInt(r.query.get("startIndex"), 0), count = parseInt(r.query.get("count"), 0);
        if (start < 0) throw new Fail(400, "bad startIndex: " + start);
        int end = count > 0 ? Math.min(all.size(), start + count) : all.size();
        JsonArray entries = new JsonArray();
        for (int i = start; i < end; i++) entries.add(all.get(i).deepCopy());
        return json(200, obj("entry", entries, "totalResults", all.size(), "itemsPerPage", entries.size(), "startIndex", start));
    }

    private Answer json(int status, JsonObject body) {
        Answer a = new Answer(status);
        a.setEntity(new StringEntity(gson.toJson(body), ContentType.APPLICATION_JSON));
        return a;
    }

    private static JsonObject parseObject(String body) {
        try {
            JsonElement e = body == null ? null : JsonParser.parseString(body);
            if (e != null && e.isJsonObject()) return e.getAsJsonObject();
        } catch (RuntimeException ignored) {
            // falls through to 400
        }
        throw new Fail(400, "body must be a JSON object");
    }

    private static String requiredData(Req r) {
        String data = str(parseObject(r.body), "data");
        if (data == null) throw new Fail(400, "data is required");
        return data;
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() || !e.isJsonPrimitive() ? null : e.getAsString();
    }

    private static int parseInt(String s, int def) {
        try { return s == null ? def : (int) Double.parseDouble(s); } catch (NumberFormatException e) { return def; }
    }

    private static boolean isEmpty(String s) { return s == null || s.isEmpty(); }

    private static String decode(String s) { return URLDecoder.decode(s, StandardCharsets.UTF_8); }

    private static Map<String, String> query(String rawQuery) {
        Map<String, String> q = new LinkedHashMap<>();
        if (rawQuery == null) return q;
        for (String pair : rawQuery.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            q.put(decode(eq < 0 ? pair : pair.substring(0, eq)), eq < 0 ? "" : decode(pair.substring(eq + 1)));
        }
        return q;
    }

    private String token() {
        byte[] b = new byte[16];
        random.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) sb.append(String.format("%02x", x));
        return sb.toString();
    }

    private static List<JsonObject> copies(List<JsonObject> list) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject o : list) out.add(o.deepCopy());
        return out;
    }
}
