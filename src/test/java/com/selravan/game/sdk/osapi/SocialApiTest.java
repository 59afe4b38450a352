/*
 * Robolectric tests of the social REST client. They log a user in, send requests through the SDK,
 * and check each request's method, path, query, OAuth header and parsed response against the
 * simulated platform. Capture replaces the SDK's default HTTP client. It records every outgoing
 * request in sent before passing it to PLATFORM.execute, so last, sentBy, query and oauthHeader
 * can inspect the most recent one. setUp must run first: it resets the process, installs Capture,
 * logs in alice as me, adds bob and fetches the request API. The tests cover paths, an
 * independently rebuilt HMAC-SHA1 signature, response parsing, security token reuse for
 * makeRequest, failed answers and the threads async callbacks run on.
 */
package com.selravan.game.sdk.osapi;

import static com.selranex.wasteland.TestSupport.PLATFORM;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.selravan.game.sdk.SelravanSdk;
import com.selravan.game.sdk.core.SelravanCoreSetting;
import com.selravan.game.sdk.core.SelravanSdkCore;
import com.selravan.game.sdk.osapi.inspection.SelravanInspectionResponse;
import com.selravan.game.sdk.osapi.makeRequest.SelravanMake;
import com.selravan.game.sdk.osapi.makeRequest.SelravanMakeRequest;
import com.selravan.game.sdk.osapi.ignorelist.SelravanIgnorelistResponse;
import com.selravan.game.sdk.osapi.model.SelravanIgnorelistItem;
import com.selravan.game.sdk.osapi.model.SelravanPayment;
import com.selravan.game.sdk.osapi.model.SelravanPaymentItem;
import com.selravan.game.sdk.osapi.model.SelravanPerson;
import com.selravan.game.sdk.osapi.model.SelravanThumbnail;
import com.selravan.game.sdk.osapi.model.SelravanUrl;
import com.selravan.game.sdk.osapi.people.SelravanPeopleResponse;
import com.selravan.game.sdk.osapi.thumbnail.SelravanThumbnailRequest;
import com.selranex.wasteland.TestSupport;

import cz.msebera.android.httpclient.HttpHost;
import cz.msebera.android.httpclient.HttpRequest;
import cz.msebera.android.httpclient.client.methods.CloseableHttpResponse;
import cz.msebera.android.httpclient.client.methods.HttpPost;
import cz.msebera.android.httpclient.client.methods.HttpUriRequest;
import cz.msebera.android.httpclient.conn.ClientConnectionManager;
import cz.msebera.android.httpclient.impl.client.CloseableHttpClient;
import cz.msebera.android.httpclient.params.HttpParams;
import cz.msebera.android.httpclient.protocol.HttpContext;
import cz.msebera.android.httpclient.util.EntityUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.net.URI;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

@RunWith(RobolectricTestRunner.class)
public class SocialApiTest {

    /**
     * Base of the REST endpoints. Its path part is stripped in sentBy, and the full string begins
     * the URL in the signature base string.
     */
    private static final String REST = "https://osapi.selravan.com/social_android/rest/";
    /**
     * Synchronized so that requests added from other threads, as with executeAsync, don't race
     * with the test's reads.
     */
    private final List<HttpUriRequest> sent = Collections.synchronizedList(new ArrayList<>());
    private String me;
    private String bob;
    private SelravanRequestApi api;

    /** The platform, with each request the SDK sends kept. */
    private class Capture extends CloseableHttpClient {
        /**
         * Every request the SDK sends through this client is recorded first, then answered by the
         * platform unchanged.
         */
        @Override
        protected CloseableHttpResponse doExecute(HttpHost target, HttpRequest request, HttpContext context) throws IOException {
            sent.add((HttpUriRequest) request);
            return PLATFORM.execute(target, request, context);
        }

        /**
         * Required by CloseableHttpClient. Capture has no params or connection manager of its own,
         * so these return null.
         */
        @Override @SuppressWarnings("deprecation")
        public HttpParams getParams() { return null; }

        @Override @SuppressWarnings("deprecation")
        public ClientConnectionManager getConnectionManager() { return null; }

        @Override
        public void close() { }
    }

    @Before
    public void setUp() throws Exception {
        TestSupport.newProcess();
        // Installed before logIn, so requests made while logging in also go through Capture.
        SelravanSdk.setDefaultHttpClient(new Capture());
        me = TestSupport.logIn("alice");
        bob = PLATFORM.addUser("bob");
        api = SelravanApi.getRequestApi();
    }

    private HttpUriRequest last() {
        // Fails with an index exception if no request has been sent yet.
        return sent.get(sent.size() - 1);
    }

    /**
     * Splits the raw query on "&" and then on the first "=" only, decoding each side. A pair
     * without "=" gets an empty value. The TreeMap sorts keys, so "startIndex=2&count=5" prints as
     * {count=5, startIndex=2}, and no query prints as {}.
     */
    private static Map<String, String> query(URI uri) {
        Map<String, String> q = new TreeMap<>();
        if (uri.getRawQuery() != null) {
            for (String pair : uri.getRawQuery().split("&")) {
                String[] kv = pair.split("=", 2);
                q.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8), URLDecoder.decode(kv.length > 1 ? kv[1] : "", StandardCharsets.UTF_8));
            }
        }
        return q;
    }

    /** "METHOD path-below-rest{query}" of the request just sent. */
    private String sentBy(SelravanRequest<?> request) throws IOException {
        request.execute();
        URI uri = last().getURI();
        return last().getMethod() + " " + uri.getRawPath().replace(URI.create(REST).getPath(), "") + query(uri);
    }

    /**
     * Collects every key="value" pair in the Authorization header, percent-decoded, into a
     * key-sorted map. The sorting is what the signature check below needs.
     */
    private Map<String, String> oauthHeader() {
        Map<String, String> p = new TreeMap<>();
        String header = last().getFirstHeader("Authorization").getValue();
        assertTrue(header, header.startsWith("OAuth "));
        Matcher m = Pattern.compile("(\\w+)=\"([^\"]*)\"").matcher(header);
        while (m.find()) {
            p.put(m.group(1), URLDecoder.decode(m.group(2), StandardCharsets.UTF_8));
        }
        return p;
    }

    /**
     * Percent-encodes in OAuth style. URLEncoder's "+" becomes %20, "*" becomes %2A and "~" stays
     * literal, so "a b*~" turns into "a%20b%2A~".
     */
    private static String enc(String s) {
        return URLEncoder.encode(s, StandardCharsets.UTF_8).replace("+", "%20").replace("*", "%2A").replace("%7E", "~");
    }

    /**
     * Posts a one-item payment (gold-100, price 100, quantity 1) and returns the platform's copy,
     * which carries the assigned id and transaction URL.
     */
    private SelravanPayment payment() throws IOException {
        SelravanPaymentItem item = new SelravanPaymentItem();
        item.setItemId("gold-100");
        item.setUnitPrice(100);
        item.setQuantity(1);
        SelravanPayment p = new SelravanPayment();
        p.setPaymentItems(new ArrayList<>(Arrays.asList(item)));
        return api.postPayment(p).execute().getPayments().get(0);
    }

    @Test
    public void profilePersonAndFriendsComeFromThePlatform() throws Exception {
        // Bob must be a friend: requestPerson on the request API goes through the @friends path,
        // as the next test shows.
        PLATFORM.befriend(me, bob);
        List<SelravanPerson> profile = api.requestProfile().execute().getPersons();
        assertEquals(1, profile.size());
        assertEquals(me, profile.get(0).getId());
        assertEquals("alice", profile.get(0).getNickname());
        List<SelravanPerson> person = api.requestPerson(bob).execute().getPersons();
        assertEquals(1, person.size());
        assertEquals("bob", person.get(0).getDisplayName());
        SelravanPeopleResponse friends = api.requestFriends().execute();
        assertTrue(friends.isSuccess());
        assertEquals(1, friends.getTotalResults());
        assertEquals(bob, friends.getPersons().get(0).getId());
    }

    @Test
    public void eachRequestBuildsItsPathAndQuery() throws Exception {
        // The batch API puts an explicit user id in the path, where the request API uses @me.
        SelravanBatchApi batch = SelravanApi.getBatchApi();
        String paymentId = payment().getPaymentId();
        SelravanThumbnailRequest thumbs = api.requestThumbnail(me, "small");
        // The pid list is joined with a comma into the path, replacing the single id given above.
        thumbs.setPid(Arrays.asList(me, bob));
        assertEquals("GET people/@me/@self{}", sentBy(api.requestProfile()));
        assertEquals("GET people/@me/@friends/" + bob + "{}", sentBy(api.requestPerson(bob)));
        assertEquals("GET people/" + bob + "/@self{}", sentBy(batch.requestPerson(bob)));
        assertEquals("GET people/" + bob + "/@friends{}", sentBy(batch.requestFriends(bob)));
        // The arguments are (startIndex, count), so (2, 5) gives startIndex=2 and count=5.
        assertEquals("GET ignorelist/@me/@all{count=5, startIndex=2}", sentBy(api.requestIgnorelist(2, 5)));
        assertEquals("GET ignorelist/" + bob + "/@all{count=3, startIndex=0}", sentBy(api.requestIgnorelist(bob, 0, 3)));
        assertEquals("GET ignorelist/@me/@all/" + bob + "{}", sentBy(api.checkIgnoredUser(bob)));
        assertEquals("GET ignorelist/" + me + "/@all/" + bob + "{}", sentBy(batch.checkIgnoredUserBy(me, bob)));
        assertEquals("GET inspection/@app/7{}", sentBy(api.requestUserText("7")));
        assertEquals("DELETE inspection/@app/7{}", sentBy(api.deleteUserText("7")));
        assertEquals("PUT inspection/@app/7{}", sentBy(api.updateUserText("7", "x")));
        assertEquals("POST inspection/@app{}", sentBy(api.postUserText("x")));
        assertEquals("GET thumbnail/@app/" + me + "," + bob + "{size=small}", sentBy(thumbs));
        // 14001 is the same app id the login page carries.
        assertEquals("POST activities/@me/@self/14001{}", sentBy(api.postActivity("t", null, null)));
        assertEquals("POST messages/@me/@outbox{}", sentBy(api.postMessage("t", "b", Arrays.asList(bob), null)));
        assertEquals("GET payment/" + me + "/@self/@app/" + paymentId + "{}", sentBy(batch.requestPayment(me, paymentId)));
        HashMap<String, String> form = new HashMap<>();
        form.put("gold", "5");
        // makeRequest goes to gadgets/makeRequest, outside the REST base, so it is checked
        // separately.
        api.postMakeRequest("https://game.test/cb", form).execute();
        URI uri = last().getURI();
        assertEquals("POST https://osapi.selravan.com/gadgets/makeRequest", last().getMethod() + " " + uri.toString().split("\\?")[0]);
        Map<String, String> q = query(uri);
        assertEquals("https://game.test/cb", q.get("url"));
        assertEquals("POST", q.get("httpMethod"));
        assertEquals("gold=5", q.get("postData"));
        assertEquals(SelravanSdkCore.getSettings().getSt(), q.get("st"));
        assertEquals(api.getToken(), q.get("OAUTH_REQUEST_TOKEN"));
        // The token secret is kept out of the query and sent only as the POST form body.
        assertNull(q.get("OAUTH_REQUEST_TOKEN_SECRET"));
        assertEquals("OAUTH_REQUEST_TOKEN_SECRET=" + SelravanSdkCore.getConsumer().getTokenSecret(),
                EntityUtils.toString(((HttpPost) last()).getEntity()));
        // Without form data the call becomes a GET with no postData parameter.
        api.postMakeRequest("https://game.test/cb", null).execute();
        assertEquals("GET", query(last().getURI()).get("httpMethod"));
        assertNull(query(last().getURI()).get("postData"));
    }

    @Test
    public void requestsAreSignedWithOAuthHmacSha1() throws Exception {
        api.requestProfile().execute();
        Map<String, String> user = oauthHeader();
        assertEquals("wasteland-consumer-key", user.get("oauth_consumer_key"));
        assertEquals("HMAC-SHA1", user.get("oauth_signature_method"));
        assertEquals("1.0", user.get("oauth_version"));
        assertEquals(SelravanSdkCore.getConsumer().getToken(), user.get("oauth_token"));
        // Guards against the equality above passing only because both sides are null.
        assertNotNull(user.get("oauth_token"));
        assertEquals(me, user.get("xoauth_requestor_id"));
        // The timestamp is in seconds and must be within 60 of now.
        assertEquals(System.currentTimeMillis() / 1000, Long.parseLong(user.get("oauth_timestamp")), 60);
        assertFalse(user.get("oauth_nonce").isEmpty());
        // HMAC-SHA1 always yields 20 bytes, so the Base64 signature must decode to that length.
        assertEquals(20, Base64.getDecoder().decode(user.get("oauth_signature")).length);

        // This batch request carries no oauth_token, and its signature is rebuilt from scratch
        // below.
        SelravanApi.getBatchApi().requestIgnorelist(bob, 2, 5).execute();
        Map<String, String> params = oauthHeader();
        // The signature is removed from the map because it is not part of the string being signed.
        String signature = params.remove("oauth_signature");
        assertEquals("wasteland-consumer-key", params.get("oauth_consumer_key"));
        assertFalse(params.containsKey("oauth_token"));
        assertNotEquals(user.get("oauth_nonce"), params.get("oauth_nonce"));
        // The query parameters are merged into the header parameters. The TreeMap keeps the whole
        // set sorted by key, as the base string needs.
        params.putAll(query(last().getURI()));
        StringBuilder normalized = new StringBuilder();
        for (Map.Entry<String, String> e : params.entrySet()) {
            normalized.append(normalized.length() == 0 ? "" : "&").append(enc(e.getKey())).append('=').append(enc(e.getValue()));
        }
        // Base string: method, encoded URL without query, and the encoded normalized parameters,
        // joined by "&".
        String base = "GET&" + enc(REST + "ignorelist/" + bob + "/@all") + "&" + enc(normalized.toString());
        Mac mac = Mac.getInstance("HmacSHA1");
        // The key is the encoded consumer secret plus "&" with nothing after it, since this
        // request has no token and so no token secret.
        mac.init(new SecretKeySpec((enc("wasteland-consumer-secret-0001") + "&").getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
        assertEquals(Base64.getEncoder().encodeToString(mac.doFinal(base.getBytes(StandardCharsets.UTF_8))), signature);
    }

    @Test
    public void userTextsParseOneEntryOrAList() throws Exception {
        // A single posted text still parses into a list of one.
        SelravanInspectionResponse posted = api.postUserText("hello").execute();
        assertEquals(1, posted.getUserTexts().size());
        String id = String.valueOf(posted.getUserTexts().get(0).getTextId());
        api.postUserText("second").execute();
        assertEquals("hello", api.requestUserText(id).execute().getUserTexts().get(0).getData());
        assertEquals("bye", api.updateUserText(id, "bye").execute().getUserTexts().get(0).getData());
        // A null id lists every text of the app: both posts, so 2.
        assertEquals(2, api.requestUserText(null).execute().getUserTexts().size());
        assertTrue(api.deleteUserText(id).execute().isSuccess());
        SelravanInspectionResponse gone = api.requestUserText(id).execute();
        // After the delete, the lookup answers 404 with an empty list rather than null.
        assertEquals(404, gone.getResponseCode());
        assertTrue(gone.getUserTexts().isEmpty());
        assertEquals(1, api.requestUserText(null).execute().getUserTexts().size());
    }

    @Test
    public void ignorelistAndIgnoredCheck() throws Exception {
        String carol = PLATFORM.addUser("carol");
        PLATFORM.ignore(me, bob);
        PLATFORM.ignore(me, carol);
        assertEquals(2, api.requestIgnorelist(0, 10).execute().getIgnorelist().size());
        // startIndex 1 with count 1 returns only the second entry, carol. totalResults still
        // counts both.
        SelravanIgnorelistResponse page = api.requestIgnorelist(1, 1).execute();
        assertEquals(carol, page.getIgnorelist().get(0).getTargetId());
        assertEquals(2, page.getTotalResults());
        PLATFORM.ignore(bob, me);
        // Even a count of 0 returns bob's entry on me here.
        assertEquals(me, SelravanApi.getBatchApi().requestIgnorelist(bob, 0, 0).execute().getIgnorelist().get(0).getTargetId());
        // checkIgnoredUser(bob) returns my entry on bob (owner me, target bob), not bob's entry on
        // me.
        List<SelravanIgnorelistItem> ignored = api.checkIgnoredUser(bob).execute().getIgnorelist();
        assertEquals(1, ignored.size());
        assertEquals(me, ignored.get(0).getOwnerId());
        assertEquals(bob, ignored.get(0).getTargetId());
        String dave = PLATFORM.addUser("dave");
        // No ignore relation between the two users gives an empty list.
        assertTrue(api.checkIgnoredUser(dave).execute().getIgnorelist().isEmpty());
    }

    @Test
    public void thumbnailsActivitiesAndMessagesReachThePlatform() throws Exception {
        SelravanThumbnailRequest thumbs = api.requestThumbnail(me, SelravanThumbnailRequest.SIZE_LARGE);
        thumbs.setPid(Arrays.asList(me, bob));
        List<SelravanThumbnail> got = thumbs.execute().getThumbnails();
        assertEquals(2, got.size());
        // Results follow the order of the pid list, so bob comes second.
        assertEquals(bob, got.get(1).getId());
        assertTrue(got.get(1).getThumbnailUrl().endsWith("/" + bob + "/large.jpg"));

        assertTrue(api.postActivity("Found a bunker", "https://a.test/u", "https://a.test/t").execute().isSuccess());
        assertEquals(1, PLATFORM.activities().size());
        assertEquals("Found a bunker", PLATFORM.activities().get(0).get("title").getAsString());
        // The third argument of postActivity is stored as touchUrl.
        assertEquals("https://a.test/t", PLATFORM.activities().get(0).get("touchUrl").getAsString());
        assertEquals(me, PLATFORM.activities().get(0).get("userId").getAsString());

        assertTrue(api.postMessage("Help", "Zombies", Arrays.asList(bob),
                Arrays.asList(new SelravanUrl("https://a.test/m", "open"))).execute().isSuccess());
        assertEquals(1, PLATFORM.messages().size());
        assertEquals("Zombies", PLATFORM.messages().get(0).get("body").getAsString());
        assertEquals(bob, PLATFORM.messages().get(0).getAsJsonArray("recipients").get(0).getAsString());
        assertEquals("open", PLATFORM.messages().get(0).getAsJsonArray("urls").get(0).getAsJsonObject().get("linkText").getAsString());
        assertEquals(me, PLATFORM.messages().get(0).get("senderId").getAsString());
    }

    @Test
    public void paymentGetShowsItsStatus() throws Exception {
        SelravanPayment posted = payment();
        SelravanBatchApi batch = SelravanApi.getBatchApi();
        // Before it is paid, the payment reads as published.
        List<SelravanPayment> got = batch.requestPayment(me, posted.getPaymentId()).execute().getPayments();
        assertEquals(1, got.size());
        assertEquals(SelravanPayment.STATUS_PUBLISHED, got.get(0).getStatus());
        // Paying on the transaction page moves the payment to completed and sets its executed
        // time.
        PLATFORM.payOnPage(posted.getTransactionUrl());
        SelravanPayment paid = batch.requestPayment(me, posted.getPaymentId()).execute().getPayments().get(0);
        assertEquals(SelravanPayment.STATUS_COMPLETED, paid.getStatus());
        assertNotNull(paid.getExecutedTime());
    }

    @Test
    public void makeRequestFetchesReusesAndRefreshesTheSecurityToken() throws Exception {
        SelravanCoreSetting settings = SelravanSdkCore.getSettings();
        HashMap<String, String> form = new HashMap<>();
        form.put("gold", "5");
        SelravanMake make = api.postMakeRequest("https://game.test/cb", form).execute().getMake();
        assertEquals(200, make.getRc());
        // The platform echoes the posted form inside the body.
        assertTrue(make.getBody(), make.getBody().contains("\"form\":{\"gold\":\"5\"}"));
        String st = settings.getSt();
        assertNotNull(st);
        assertTrue(System.currentTimeMillis() - settings.getStUpdateTime().getTime() < 60_000);
        // With a fresh token, the second call adds exactly one request and keeps the same st.
        int n = sent.size();
        assertTrue(api.postMakeRequest("https://game.test/cb", form).execute().isSuccess());
        assertEquals(n + 1, sent.size());
        assertEquals(st, settings.getSt());

        // Making st 31 minutes old forces a refresh. The next call sends two requests, a new st
        // and the makeRequest itself, and stores a new update time.
        settings.setStUpdateTime(new Date(System.currentTimeMillis() - 31 * 60 * 1000L));
        assertTrue(api.postMakeRequest("https://game.test/cb", form).execute().isSuccess());
        assertEquals(n + 3, sent.size());
        assertNotEquals(st, settings.getSt());
        assertTrue(System.currentTimeMillis() - settings.getStUpdateTime().getTime() < 60_000);

        // Built directly rather than through postMakeRequest. A value holding "&", "=" and a space
        // must arrive intact, so postData is encoded and decoded without loss.
        SelravanMakeRequest withoutSt = new SelravanMakeRequest(api);
        withoutSt.setCallbackUrl("https://game.test/cb");
        form.put("note", "a&b=c d");
        withoutSt.setPostData(form);
        JsonObject echoed = JsonParser.parseString(withoutSt.execute().getMake().getBody()).getAsJsonObject().getAsJsonObject("form");
        assertEquals("a&b=c d", echoed.get("note").getAsString());
        assertEquals("5", echoed.get("gold").getAsString());
    }

    @Test
    public void aFailedAnswerCarriesItsCodeAndBody() throws Exception {
        // With no token or secret the platform answers 401 with its message, and the person list
        // is empty rather than null.
        SelravanPeopleResponse noLogin = new SelravanRequestApi(null, null).requestProfile().execute();
        assertFalse(noLogin.isSuccess());
        assertEquals(401, noLogin.getResponseCode());
        assertTrue(noLogin.getErrorMessage(), noLogin.getErrorMessage().contains("missing or unknown oauth_token"));
        assertTrue(noLogin.getPersons().isEmpty());
        // A successful answer carries no error message.
        assertNull(api.requestProfile().execute().getErrorMessage());
    }

    /** Records each callback and whether it ran on the main thread. */
    private static class Recorder<T extends SelravanResponse<?>> extends SelravanRequestEventListener<T> {
        final List<String> calls = Collections.synchronizedList(new ArrayList<>());

        private void add(String name, Object value) {
            // Tags each call "@main" or "@bg" by the current looper, and adds ":null" when the
            // argument is null.
            calls.add(name + (Looper.myLooper() == Looper.getMainLooper() ? "@main" : "@bg") + (value == null ? ":null" : ""));
        }

        @Override public void onSuccess(T response) { add("success", response); }
        @Override public void onError(T response) { add("error", response); }
        @Override public void onComplete(T response) { add("complete", response); }
        @Override public boolean onException(Exception e) { add("exception", e); return true; }
    }

    private List<String> async(SelravanRequest<SelravanPeopleResponse> request) {
        Recorder<SelravanPeopleResponse> recorder = new Recorder<>();
        request.executeAsync(recorder);
        // Every async run ends with exactly two calls: an outcome, then onComplete.
        TestSupport.waitUntil(() -> recorder.calls.size() == 2);
        return recorder.calls;
    }

    @Test
    public void executeAsyncReportsSuccessErrorOrException() {
        // Success and error run on a background thread, while onComplete runs on the main thread.
        assertEquals(Arrays.asList("success@bg", "complete@main"), async(api.requestProfile()));
        assertEquals(Arrays.asList("error@bg", "complete@main"), async(new SelravanRequestApi(null, null).requestProfile()));
        PLATFORM.setOffline(true);
        // Offline, onException fires instead, and onComplete then gets a null response.
        assertEquals(Arrays.asList("exception@bg", "complete@main:null"), async(api.requestProfile()));
    }
}
