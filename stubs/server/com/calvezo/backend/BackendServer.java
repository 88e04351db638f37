// Stand-in (test scope) for the app's backend server: routing, sessions, push, event log, media.
package com.calvezo.backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * Stand-in for the app's backend: the API server at R.string.api_url (sessions, accounts,
 * channels, TV guide, recordings, free VOD, subscriptions), the premium store, the payment
 * service at R.string.api_purchase_url with the card gateway its client token names, push
 * registration, the event log, recommendations and the VAST pre-roll of its ads config. Keeps
 * everything in memory and serves its catalogue from the files in stubs/server/data. Listens on
 * 127.0.0.1, port 8765 unless the first argument or the system property backend.port says
 * otherwise.
 */
public class BackendServer {

    public static final int DEFAULT_PORT = 8765;

    static final Gson GSON = new GsonBuilder().serializeNulls().create();

    private static BackendServer sShared;

    final String mBase;
    final JsonObject mInit;
    final JsonObject mAdsConfig;
    final String mVast;
    final JsonArray mGroups;
    final JsonArray mChannels;
    final JsonObject mProgrammes;
    final JsonArray mSubscriptions;
    final JsonObject mVod;
    final JsonObject mPremiumData;
    final JsonArray mCountries;

    final Map<String, Session> mSessions = new HashMap<>();
    final List<Account> mAccounts = new ArrayList<>();
    final Map<String, JsonObject> mPushTokens = new LinkedHashMap<>();
    final List<JsonObject> mEvents = new ArrayList<>();
    final List<String> mRecommendationRequests = new ArrayList<>();
    final List<JsonObject> mBrokenChannelReports = new ArrayList<>();

    private final HttpServer mServer;
    private final Api mApi;
    final Premium mPremium;
    final Payments mPayments;
    private long mNextId = 1000;
    /** While set (by a test, as the network going down), connections close without an answer. */
    volatile boolean mOffline;

    public BackendServer(int port, String dataDir) throws IOException {
        mServer = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        mBase = "http://127.0.0.1:" + mServer.getAddress().getPort();
        mInit = read(dataDir, "init.json").getAsJsonObject();
        mAdsConfig = read(dataDir, "ads-config.json").getAsJsonObject();
        mVast = new String(Files.readAllBytes(Paths.get(dataDir, "vast.xml")), StandardCharsets.UTF_8).replace("{base}", mBase);
        mGroups = read(dataDir, "groups.json").getAsJsonArray();
        mChannels = read(dataDir, "channels.json").getAsJsonArray();
        mProgrammes = read(dataDir, "programmes.json").getAsJsonObject();
        mSubscriptions = read(dataDir, "subscriptions.json").getAsJsonArray();
        mVod = read(dataDir, "vod.json").getAsJsonObject();
        mPremiumData = read(dataDir, "premium.json").getAsJsonObject();
        mCountries = read(dataDir, "countries.json").getAsJsonArray();
        mApi = new Api(this);
        mPremium = new Premium(this);
        mPayments = new Payments(this);
        mServer.createContext("/", this::handle);
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : Integer.getInteger("backend.port", DEFAULT_PORT);
        BackendServer server = new BackendServer(port, System.getProperty("backend.data", "stubs/server/data"));
        server.start();
        System.out.println("Backend stand-in listening on " + server.mBase);
    }

    /**
     * One server per JVM on the default port, started on first use (for tests).
     */
    public static synchronized BackendServer shared() throws IOException {
        if (sShared == null) {
            sShared = new BackendServer(DEFAULT_PORT, System.getProperty("backend.data", "stubs/server/data"));
            sShared.start();
        }
        return sShared;
    }

    public void start() {
        mServer.start();
    }

    public void stop() {
        mServer.stop(0);
    }

    public String getBaseUrl() {
        return mBase;
    }

    /**
     * Marks a recorded purchase paid (only a test calls this): the payment completes and the
     * title joins the buyer's library. Returns false for an unknown purchase id.
     */
    public synchronized boolean markPaid(String purchaseId) {
        return mPayments.markPaid(purchaseId);
    }

    private JsonElement read(String dir, String name) throws IOException {
        String text = new String(Files.readAllBytes(Paths.get(dir, name)), StandardCharsets.UTF_8);
        return new JsonParser().parse(text.replace("{base}", mBase));
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        if (mOffline) {
            exchange.close();
            return;
        }
        Reply reply;
        try {
            Request request = new Request(exchange);
            reply = route(request, request.mPath);
        } catch (RuntimeException e) {
            e.printStackTrace();
            reply = Reply.error(500, "Internal error: " + e);
        }
        exchange.getResponseHeaders().set("Content-Type", reply.mType);
        // a viewer's library changes with each purchase: the store tells its clients not to cache it
        if (exchange.getRequestURI().getPath().endsWith("/library")) {
            exchange.getResponseHeaders().set("Cache-Control", "no-cache");
        }
        for (String cookie : reply.mCookies) {
            exchange.getResponseHeaders().add("Set-Cookie", cookie);
        }
        exchange.sendResponseHeaders(reply.mStatus, reply.mBody.length == 0 ? -1 : reply.mBody.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(reply.mBody);
        }
    }

    private Reply route(Request r, String path) {
        if (path.startsWith("/api/")) {
            return mApi.handle(r, trim(path.substring(5)));
        } else if (path.startsWith("/premium/api-droid/")) {
            return mPremium.handle(r, trim(path.substring(19)));
        } else if (path.startsWith("/checkout-ng/")) {
            return mPremium.checkout(r, trim(path.substring(13)));
        } else if (path.startsWith("/payments/")) {
            return mPayments.handle(r, trim(path.substring(10)));
        } else if (path.startsWith(Payments.GATEWAY)) {
            return mPayments.gateway(r, trim(path.substring(Payments.GATEWAY.length())));
        } else if (path.equals("/checkout")) {
            return mApi.checkoutPage(r);
        } else if (path.startsWith("/push")) {
            return push(r, trim(path.substring(5)));
        } else if (path.startsWith("/eventlog/")) {
            JsonObject event = obj("path", path.substring(10), "params", GSON.toJsonTree(r.mQuery),
                    "geo", r.header("Geo-Position"), "time", now());
            mEvents.add(event);
            return Reply.json(200, obj("success", true));
        } else if (path.startsWith("/recommendations/api/recommendations")) {
            return recommendations(trim(path.substring(36)));
        } else if (path.startsWith("/ajax/reportBrokenChannel")) {
            mBrokenChannelReports.add(obj("params", GSON.toJsonTree(r.mQuery), "time", now()));
            return Reply.json(200, obj("success", true));
        } else if (path.equals("/ads/vast.xml")) {
            return new Reply(200, "application/xml; charset=utf-8", mVast.getBytes(StandardCharsets.UTF_8));
        } else if (path.startsWith("/streams/") || path.startsWith("/images/") || path.startsWith("/premium/cdn/")) {
            return media(path);
        }
        return Reply.error(404, "Not found");
    }

    private static String trim(String path) {
        while (path.startsWith("/")) {
            path = path.substring(1);
        }
        while (path.endsWith("/")) {
            path = path.substring(0, path.length() - 1);
        }
        return path;
    }

    /**
     * Push registration service (init's firebase.notificationsServiceUrl): POST registers a
     * token, DELETE /{token} drops it, GET /status tells how many are registered.
     */
    private Reply push(Request r, String path) {
        if (r.mMethod.equals("POST") && path.isEmpty()) {
            JsonObject token = r.json();
            if (token == null || !token.has("token")) {
                return Reply.error(400, "No token");
            }
            token.addProperty("registered", now());
            mPushTokens.put(token.get("token").getAsString(), token);
            return Reply.json(200, obj("success", true));
        } else if (r.mMethod.equals("DELETE") && !path.isEmpty()) {
            return Reply.json(200, obj("success", mPushTokens.remove(path) != null));
        } else if (path.equals("status")) {
            return Reply.json(200, obj("success", true, "registered", mPushTokens.size()));
        }
        return Reply.error(404, "Not found");
    }

    /**
     * Recommendations: /{type}/{id} answers what shares a group (channels) or a genre (VOD) with
     * the item asked about; the bare list answers the same for the items asked about before,
     * else the featured VOD (opened in the app as an external link).
     */
    private Reply recommendations(String path) {
        if (!path.isEmpty()) {
            mRecommendationRequests.add(path);
        }
        Set<String> related = new LinkedHashSet<>();
        for (int i = mRecommendationRequests.size() - 1; i >= 0 && related.size() < 10; i--) {
            String[] parts = mRecommendationRequests.get(i).split("/");
            related.addAll(relatedTo(parts[0], parts.length > 1 ? parts[1] : ""));
        }
        JsonArray result = new JsonArray();
        if (related.isEmpty()) {
            for (JsonElement item : mVod.getAsJsonArray("items")) {
                if (bool(item.getAsJsonObject(), "is_featured")) {
                    related.add("vod:" + item.getAsJsonObject().get("id").getAsString());
                }
            }
        }
        for (String key : related) {
            String[] parts = key.split(":");
            JsonObject item = parts[0].equals("channel") ? byId(mChannels, "id", parts[1])
                    : byId(mVod.getAsJsonArray("items"), "id", parts[1]);
            if (item == null) {
                continue;
            }
            boolean channel = parts[0].equals("channel");
            String type = channel ? "CHANNEL" : item.get("type_id").getAsString().equals("1") ? "SERIES" : "MOVIE";
            String image = channel ? str(item, "extra_big_logo") : mBase + "/images/vod-" + parts[1] + ".png";
            String web = mBase + (channel ? "/channel/" : "/vod/") + parts[1];
            result.add(obj("id", parts[1], "title", str(item, "title"), "description", str(item, "description"),
                    "type", type, "images", arr(obj("url", image, "width", 300, "height", 300)),
                    "web_url", web, "app_url", channel ? "calvezo://channel/" + parts[1] : "calvezo://external_url/" + web));
        }
        return Reply.json(200, result);
    }

    private List<String> relatedTo(String type, String id) {
        List<String> result = new ArrayList<>();
        if (type.equals("channel")) {
            JsonObject channel = byId(mChannels, "id", id);
            for (JsonElement e : mChannels) {
                JsonObject other = e.getAsJsonObject();
                if (channel != null && !str(other, "id").equals(id)
                        && other.get("group_id").equals(channel.get("group_id"))) {
                    result.add("channel:" + str(other, "id"));
                }
            }
        } else {
            JsonObject item = byId(mVod.getAsJsonArray("items"), "id", id);
            for (JsonElement e : mVod.getAsJsonArray("items")) {
                JsonObject other = e.getAsJsonObject();
                if (item != null && !str(other, "id").equals(id) && !other.has("parent_id")) {
                    for (JsonElement genre : other.getAsJsonArray("genres")) {
                        if (item.getAsJsonArray("genres").contains(genre)) {
                            result.add("vod:" + str(other, "id"));
                            break;
                        }
                    }
                }
            }
        }
        return result;
    }

    /**
     * Stream URLs of the data point here; each answers a tiny playlist naming it, with 10 s
     * segments for the length of its media (none for a channel), images (and the premium box
     * art) a 1x1 PNG.
     */
    private Reply media(String path) {
        if (!path.startsWith("/streams/")) {
            return new Reply(200, "image/png", java.util.Base64.getDecoder().decode(
                    "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNk+M9QDwADhgGAWjR9awAAAABJRU5ErkJggg=="));
        }
        String name = path.substring(9);
        StringBuilder segments = new StringBuilder();
        for (long second = 0, length = length(name); second < length; second += 10) {
            segments.append("#EXTINF:").append(Math.min(10, length - second)).append(",\n")
                    .append(name.replace(".m3u8", "-")).append(second / 10).append(".ts\n");
        }
        return new Reply(200, "application/vnd.apple.mpegurl", ("#EXTM3U\n#EXT-X-VERSION:3\n#EXT-X-TARGETDURATION:10\n"
                + "#EXT-X-PLAYLIST-TYPE:VOD\n# " + name + "\n" + segments + "#EXT-X-ENDLIST\n").getBytes(StandardCharsets.UTF_8));
    }

    /**
     * Seconds of the named stream: a recording's (and its download's) from its programme's times,
     * an on-demand or premium title's from its runtime; 0 for a channel, which has no end.
     */
    private long length(String name) {
        for (Account account : mAccounts) {
            for (JsonObject rec : account.mRecordings) {
                if (name.equals("recording-" + str(rec, "id") + ".m3u8")
                        || name.equals("recording-" + str(rec, "id") + ".mp4")) {
                    return rec.get("length").getAsLong();
                }
            }
        }
        for (JsonElement title : mPremiumData.getAsJsonArray("titles")) {
            if (name.startsWith("premium-" + str(title.getAsJsonObject(), "titleID") + "-")) {
                return title.getAsJsonObject().has("runtime") ? title.getAsJsonObject().get("runtime").getAsLong() * 60 : 0;
            }
        }
        for (JsonElement item : mVod.getAsJsonArray("items")) {
            JsonObject streams = item.getAsJsonObject().getAsJsonObject("streams");
            if (streams == null) {
                continue;
            }
            for (String quality : streams.keySet()) {
                if (str(streams.getAsJsonObject(quality), "url").endsWith("/streams/" + name)) {
                    return item.getAsJsonObject().get("duration").getAsLong();
                }
            }
        }
        return 0;
    }

    // --- state ---

    static final class Session {
        final String mKey;
        Account mUser;
        boolean mPremiumAuthorized;
        long mLastSeen;

        Session(String key) {
            mKey = key;
            mLastSeen = now();
        }
    }

    static final class Account {
        final int mId;
        final String mEmail;
        final String mNickname;
        final String mPasswordMd5;
        String mFacebookToken;
        String mCountry;
        String mCity;
        boolean mShadowRegistered;
        String mDestinationId;
        final Set<Integer> mSubscriptions = new LinkedHashSet<>();
        final Set<Integer> mCart = new LinkedHashSet<>();
        final List<JsonObject> mRecordings = new ArrayList<>();
        final Map<Long, Long> mWishlist = new LinkedHashMap<>();
        final List<JsonObject> mLibrary = new ArrayList<>();
        final List<JsonObject> mCards = new ArrayList<>();

        Account(int id, String email, String nickname, String passwordMd5) {
            mId = id;
            mEmail = email;
            mNickname = nickname;
            mPasswordMd5 = passwordMd5;
        }
    }

    Session session(String key) {
        Session session = key == null ? null : mSessions.get(key);
        // a session unused for 30 minutes (keepalive runs every 5) has ended
        if (session != null && now() - session.mLastSeen > 30 * 60) {
            mSessions.remove(key);
            session = null;
        }
        if (session != null) {
            session.mLastSeen = now();
        }
        return session;
    }

    /**
     * The session of a cookie-only call (premium, payments, checkout), from the cookie set by
     * the API.
     */
    Session cookieSession(Request r) {
        return session(r.cookie(Api.SESSION_COOKIE));
    }

    Account account(String login) {
        for (Account account : mAccounts) {
            if (account.mEmail.equalsIgnoreCase(login) || account.mNickname.equalsIgnoreCase(login)) {
                return account;
            }
        }
        return null;
    }

    synchronized String newId() {
        return Long.toString(++mNextId);
    }

    // --- helpers ---

    static long now() {
        return System.currentTimeMillis() / 1000;
    }

    static String token() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    static JsonObject obj(Object... keysAndValues) {
        JsonObject result = new JsonObject();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            result.add((String) keysAndValues[i], GSON.toJsonTree(keysAndValues[i + 1]));
        }
        return result;
    }

    static JsonArray arr(Object... values) {
        JsonArray result = new JsonArray();
        for (Object value : values) {
            result.add(GSON.toJsonTree(value));
        }
        return result;
    }

    static JsonObject byId(JsonArray array, String key, Object id) {
        for (JsonElement e : array) {
            JsonObject item = e.getAsJsonObject();
            if (item.has(key) && item.get(key).getAsString().equals(String.valueOf(id))) {
                return item;
            }
        }
        return null;
    }

    static String str(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
    }

    static boolean bool(JsonObject o, String key) {
        return o.has(key) && o.get(key).getAsBoolean();
    }

    static int integer(String value, int fallback) {
        try {
            return Integer.parseInt(value);
        } catch (RuntimeException e) {
            return fallback;
        }
    }

    /**
     * One request: method, path, query and form parameters, body, cookies.
     */
    static final class Request {
        final String mMethod;
        final String mPath;
        final Map<String, String> mQuery;
        final String mBody;
        private final HttpExchange mExchange;

        Request(HttpExchange exchange) throws IOException {
            mExchange = exchange;
            mMethod = exchange.getRequestMethod();
            mPath = exchange.getRequestURI().getRawPath();
            mQuery = parse(exchange.getRequestURI().getRawQuery());
            try (InputStream in = exchange.getRequestBody()) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                in.transferTo(out);
                mBody = out.toString(StandardCharsets.UTF_8);
            }
            String type = header("Content-Type");
            if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
                mQuery.putAll(parse(mBody));
            }
        }

        private static Map<String, String> parse(String query) {
            Map<String, String> result = new LinkedHashMap<>();
            if (query != null && !query.isEmpty()) {
                for (String pair : query.split("&")) {
                    int eq = pair.indexOf('=');
                    String key = eq < 0 ? pair : pair.substring(0, eq);
                    String value = eq < 0 ? "" : pair.substring(eq + 1);
                    result.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
                }
            }
            return result;
        }

        String param(String key) {
            return mQuery.get(key);
        }

        String header(String name) {
            return mExchange.getRequestHeaders().getFirst(name);
        }

        String cookie(String name) {
            List<String> headers = mExchange.getRequestHeaders().get("Cookie");
            if (headers != null) {
                for (String header : headers) {
                    for (String pair : header.split(";")) {
                        String[] kv = pair.trim().split("=", 2);
                        if (kv.length == 2 && kv[0].equalsIgnoreCase(name)) {
                            return kv[1];
                        }
                    }
                }
            }
            return null;
        }

        JsonObject json() {
            try {
                JsonElement e = new JsonParser().parse(mBody);
                return e.isJsonObject() ? e.getAsJsonObject() : null;
            } catch (RuntimeException e) {
                return null;
            }
        }
    }

    /**
     * One response: status, content type, body and cookies to set.
     */
    static final class Reply {
        final int mStatus;
        final String mType;
        final byte[] mBody;
        final List<String> mCookies = new ArrayList<>();

        Reply(int status, String type, byte[] body) {
            mStatus = status;
            mType = type;
            mBody = body;
        }

        static Reply json(int status, JsonElement body) {
            return new Reply(status, "application/json; charset=utf-8", GSON.toJson(body).getBytes(StandardCharsets.UTF_8));
        }

        /**
         * The API's error form: {code, reason}, with the code as the HTTP status too.
         */
        static Reply error(int code, String reason) {
            return json(code, obj("code", code, "reason", reason));
        }

        Reply cookie(String name, String value) {
            mCookies.add(name + "=" + value + "; Path=/");
            return this;
        }
    }
}
