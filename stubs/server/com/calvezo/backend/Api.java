// Stand-in (test scope) for the backend's /api/* methods.
package com.calvezo.backend;

import static com.calvezo.backend.BackendServer.Account;
import static com.calvezo.backend.BackendServer.Reply;
import static com.calvezo.backend.BackendServer.Request;
import static com.calvezo.backend.BackendServer.Session;
import static com.calvezo.backend.BackendServer.arr;
import static com.calvezo.backend.BackendServer.bool;
import static com.calvezo.backend.BackendServer.byId;
import static com.calvezo.backend.BackendServer.integer;
import static com.calvezo.backend.BackendServer.md5;
import static com.calvezo.backend.BackendServer.now;
import static com.calvezo.backend.BackendServer.obj;
import static com.calvezo.backend.BackendServer.str;
import static com.calvezo.backend.BackendServer.token;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Stand-in for the backend's /api/* calls (raw ones of the app's API class and the Retrofit
 * services): sessions, accounts, channels and TV guide, recordings, free VOD, subscriptions and
 * cart.
 */
class Api {

    static final String SESSION_COOKIE = "CalvezoSession";

    private final BackendServer mServer;
    private final Map<String, Account> mCheckoutTokens = new HashMap<>();

    Api(BackendServer server) {
        mServer = server;
    }

    Reply handle(Request r, String path) {
        if (path.equals("init")) {
            return init(r);
        } else if (path.equals("ads-config")) {
            return Reply.json(200, mServer.mAdsConfig);
        }
        Session s = mServer.session(r.param("session_key"));
        if (s == null) {
            return Reply.error(410, "Session expired");
        }
        String[] parts = path.split("/");
        switch (parts[0]) {
            case "keepalive":
                return Reply.json(200, obj("success", true, "server_time", now()));
            case "login":
                return login(s, mServer.account(String.valueOf(r.param("login"))), r.param("password"));
            case "facebookLogin":
                return facebookLogin(s, r.param("token"));
            case "logout":
                s.mUser = null;
                s.mPremiumAuthorized = false;
                return Reply.json(200, obj("success", true));
            case "register":
                return register(s, r.param("email"), r.param("password"));
            case "passwordreset":
                // This only checks that the e-mail has an account; no reset mail or link is sent.
                return mServer.account(String.valueOf(r.param("email"))) == null
                        ? Reply.error(404, "No user found") : Reply.json(200, obj("success", true));
            case "accountLocation":
                return location(s, r.param("country"), r.param("city"));
            case "groups":
                return groups();
            case "channels":
                return channels();
            case "channel":
                return channel(s, parts.length > 1 ? parts[1] : "", r.param("quality"));
            case "tvguide":
                JsonObject ch = byId(mServer.mChannels, "id", parts.length > 1 ? parts[1] : "");
                return ch == null ? Reply.error(404, "Channel not found") : Reply.json(200, guide(ch));
            case "dvr":
            case "dvradd":
            case "dvrremove":
                return dvr(s, r, path.replace("dvradd", "dvr/add").replace("dvrremove", "dvr/remove"));
            case "vod":
                return vod(r, parts.length > 1 ? parts[1] : "");
            case "subscriptions":
                return subscriptions(s);
            case "checkout":
                return cart(s, parts);
            case "authtoken":
                if (s.mUser == null) {
                    return Reply.error(401, "Not logged in");
                }
                String autha = token();
                mCheckoutTokens.put(autha, s.mUser);
                return Reply.json(200, obj("autha", autha, "authb", md5(autha + ":" + s.mUser.mId)));
            default:
                return Reply.error(404, "Unknown method " + path);
        }
    }

    private Reply init(Request r) {
        Session s = new Session(token());
        mServer.mSessions.put(s.mKey, s);
        JsonObject result = mServer.mInit.deepCopy();
        result.remove("storage_hours");
        result.addProperty("session_key", s.mKey);
        result.addProperty("server_time", now());
        result.add("firebase", obj("notificationsServiceUrl", mServer.mBase + "/push", "apiKey", "local-firebase-key", "appId", "1:0:android:calvezo"));
        JsonObject config = result.has("applicationConfig") ? result.getAsJsonObject("applicationConfig") : new JsonObject();
        config.add("services", obj("eventLog", obj("uri", mServer.mBase + "/eventlog",
                "events", obj("streamTimeout", "stream-timeout"))));
        result.add("applicationConfig", config);
        return Reply.json(200, result).cookie(SESSION_COOKIE, s.mKey);
    }

    // --- accounts ---

    private Reply login(Session s, Account account, String passwordMd5) {
        if (account == null || !account.mPasswordMd5.equalsIgnoreCase(String.valueOf(passwordMd5))) {
            return Reply.error(401, "Wrong login or password");
        }
        return signIn(s, account);
    }

    private Reply signIn(Session s, Account account) {
        s.mUser = account;
        s.mPremiumAuthorized = false;
        return Reply.json(200, user(account)).cookie(SESSION_COOKIE, s.mKey);
    }

    /**
     * A Facebook access token stands for one account: the first login with a token makes it.
     */
    private Reply facebookLogin(Session s, String fbToken) {
        if (fbToken == null || fbToken.isEmpty()) {
            return Reply.error(403, "No token");
        }
        // The token is never checked with Facebook, so any non-empty string signs in.
        for (Account account : mServer.mAccounts) {
            if (fbToken.equals(account.mFacebookToken)) {
                return signIn(s, account);
            }
        }
        String name = "fb" + md5(fbToken).substring(0, 10);
        Account account = new Account(Integer.parseInt(mServer.newId()), name + "@facebook.invalid", name, md5(token()));
        account.mFacebookToken = fbToken;
        mServer.mAccounts.add(account);
        return signIn(s, account);
    }

    /**
     * The client sends the plain password here; a taken e-mail answers HTTP 400, whose reason
     * the client shows, missing fields 403.
     */
    private Reply register(Session s, String email, String password) {
        if (email == null || !email.contains("@") || password == null || password.isEmpty()) {
            return Reply.error(403, "No request field");
        }
        if (mServer.account(email) != null) {
            return Reply.error(400, "E-mail already registered");
        }
        String nickname = email.substring(0, email.indexOf('@'));
        if (nickname.isEmpty() || mServer.account(nickname) != null) {
            nickname = nickname + mServer.newId();
        }
        Account account = new Account(Integer.parseInt(mServer.newId()), email, nickname, md5(password));
        mServer.mAccounts.add(account);
        return signIn(s, account);
    }

    private Reply location(Session s, String country, String city) {
        if (s.mUser == null) {
            return Reply.error(401, "Not logged in");
        }
        if (country == null || country.isEmpty() || city == null || city.isEmpty()) {
            return Reply.error(403, "No request field");
        }
        s.mUser.mCountry = country;
        s.mUser.mCity = city;
        return Reply.json(200, obj("success", true));
    }

    private JsonObject user(Account a) {
        JsonArray subscriptions = new JsonArray();
        for (int id : a.mSubscriptions) {
            JsonObject sub = byId(mServer.mSubscriptions, "subscription_id", id);
            subscriptions.add(obj("state", "1", "subscription_id", id, "type", str(sub, "type"),
                    "has_vod", bool(sub, "has_vod"), "has_vox", bool(sub, "has_vox"), "channels", sub.get("channels")));
        }
        JsonObject result = obj("id", a.mId, "email", a.mEmail, "nickname", a.mNickname, "hash_md5", a.mPasswordMd5,
                "allow_dvr", true, "subscriptions", subscriptions);
        if (a.mCountry != null) {
            result.add("home_location", obj("country", a.mCountry, "city", a.mCity));
        }
        return result;
    }

    // --- live ---

    /**
     * Each group lists the ids of its channels.
     */
    private Reply groups() {
        JsonArray result = new JsonArray();
        for (JsonElement e : mServer.mGroups) {
            JsonObject group = e.getAsJsonObject().deepCopy();
            JsonArray ids = new JsonArray();
            for (JsonElement c : mServer.mChannels) {
                if (c.getAsJsonObject().get("group_id").equals(group.get("id"))) {
                    ids.add(c.getAsJsonObject().get("id"));
                }
            }
            group.add("channels", ids);
            result.add(group);
        }
        return Reply.json(200, result);
    }

    private Reply channels() {
        JsonArray result = new JsonArray();
        for (JsonElement e : mServer.mChannels) {
            JsonObject channel = e.getAsJsonObject().deepCopy();
            channel.remove("streams");
            channel.remove("watch_timeout");
            JsonObject group = byId(mServer.mGroups, "id", channel.get("group_id").getAsString());
            channel.addProperty("group", group == null ? "" : str(group, "group"));
            result.add(channel);
        }
        return Reply.json(200, result);
    }

    /**
     * Free channels, SD streams of free-in-SD channels and channels of the user's subscriptions
     * play without limit; others give a preview of the channel's watch_timeout seconds.
     */
    private Reply channel(Session s, String id, String quality) {
        JsonObject channel = byId(mServer.mChannels, "id", id);
        if (channel == null) {
            return Reply.error(404, "Channel not found");
        }
        boolean subscribed = bool(channel, "is_free");
        for (int sub : s.mUser == null ? new ArrayList<Integer>() : new ArrayList<>(s.mUser.mSubscriptions)) {
            subscribed |= byId(mServer.mSubscriptions, "subscription_id", sub).getAsJsonArray("channels")
                    .contains(channel.get("id"));
        }
        long preview = channel.has("watch_timeout") ? channel.get("watch_timeout").getAsLong() : -1;
        JsonArray streams = new JsonArray();
        JsonObject urls = channel.getAsJsonObject("streams");
        long timeout = -1;
        for (String q : urls.keySet()) {
            // Every quality is listed (the app switches among them); the asked one sets the timeout.
            boolean free = subscribed || (q.equals("low") && bool(channel, "is_free_sd_mode"));
            streams.add(obj("url", str(urls, q), "quality", q, "watch-timeout", free ? -1 : preview));
            if (quality == null || quality.equals(q) || !urls.has(quality)) {
                timeout = free ? timeout : preview;
            }
        }
        return Reply.json(200, obj("id", channel.get("id"), "description", str(channel, "description"),
                "is360", bool(channel, "is360"), "has_tvguide", bool(channel, "has_tvguide"),
                "serverside_record", bool(channel, "serverside_record"), "record_time", 60,
                "watch-timeout", timeout, "streams", streams, "tvguide", guide(channel)));
    }

    /**
     * The channel's programme template repeated from a fixed origin, 12 hours either side of now.
     */
    JsonArray guide(JsonObject channel) {
        JsonArray result = new JsonArray();
        String id = channel.get("id").getAsString();
        JsonArray template = mServer.mProgrammes.getAsJsonArray(id);
        if (template == null || template.size() == 0) {
            return result;
        }
        long cycle = 0;
        for (JsonElement e : template) {
            cycle += e.getAsJsonObject().get("minutes").getAsLong() * 60;
        }
        long from = now() - 12 * 3600;
        long to = now() + 12 * 3600;
        // Programmes come from no schedule: the template repeats back to back, with cycles
        // starting at multiples of its total length. For example, a 60- and a 30-minute programme
        // give a cycle of 5400 s. With from = 10000, start is 10000 - 4600 = 5400. The first item
        // ends at 9000, which is not after from, so it is dropped. The second item, 9000 to 10800,
        // is the first one listed.
        long start = from - Math.floorMod(from, cycle);
        boolean recordable = bool(channel, "serverside_record") && (!channel.has("recordable") || bool(channel, "recordable"));
        for (int i = 0; start < to; i++) {
            JsonObject item = template.get(i % template.size()).getAsJsonObject();
            long end = start + item.get("minutes").getAsLong() * 60;
            if (end > from) {
                result.add(obj("programme", id + "-" + start, "channel_id", channel.get("id"),
                        "startdatetime", start, "enddatetime", end, "length", end - start,
                        "programme_name", str(item, "name"), "programme_description", str(item, "description"),
                        "allow_dvr", recordable, "allow_reminder", true,
                        "images", arr(obj("id", i, "width", 320, "height", 180, "type", 2,
                                "url", mServer.mBase + "/images/programme-" + id + "-" + (i % template.size()) + ".png"))));
            }
            start = end;
        }
        return result;
    }

    // --- recordings ---

    private Reply dvr(Session s, Request r, String path) {
        Account user = s.mUser;
        if (user == null) {
            return Reply.error(401, "Not logged in");
        }
        switch (path) {
            case "dvr/list":
                JsonArray recordings = new JsonArray();
                for (JsonObject rec : user.mRecordings) {
                    recordings.add(recording(rec));
                }
                return Reply.json(200, obj("recordings", recordings, "userStorage", obj("permanent", storageHours(),
                        "subscribed", 0f, "recorded", recordedHours(user))));
            case "dvr/add":
                return Reply.json(200, obj("success", record(user, r.param("channel_id"), r.param("programme_id"))));
            case "dvr/remove":
                JsonObject rec = byId(arrayOf(user.mRecordings), "id", r.param("recording_id"));
                if (rec != null) {
                    rec.addProperty("is_deleted", true);
                }
                return Reply.json(200, obj("success", rec != null));
            case "dvr/unremove":
                return Reply.json(200, restore(user, String.valueOf(r.param("record_ids")).split(",")));
            default:
                return Reply.error(404, "Unknown method " + path);
        }
    }

    private float storageHours() {
        return mServer.mInit.has("storage_hours") ? mServer.mInit.get("storage_hours").getAsFloat() : 10f;
    }

    private float recordedHours(Account user) {
        long seconds = 0;
        for (JsonObject rec : user.mRecordings) {
            seconds += bool(rec, "is_deleted") ? 0 : rec.get("length").getAsLong();
        }
        return seconds / 3600f;
    }

    /**
     * Schedules a programme of the guide; refused when unknown, not recordable, already
     * scheduled or beyond the user's storage.
     */
    private boolean record(Account user, String channelId, String programmeId) {
        JsonObject channel = byId(mServer.mChannels, "id", String.valueOf(channelId));
        JsonObject programme = channel == null ? null : byId(guide(channel), "programme", String.valueOf(programmeId));
        if (programme == null || !bool(programme, "allow_dvr") || byId(arrayOf(user.mRecordings), "programme", programmeId) != null
                || recordedHours(user) + programme.get("length").getAsLong() / 3600f > storageHours()) {
            return false;
        }
        user.mRecordings.add(obj("id", mServer.newId(), "programme", programmeId, "channel_id", channel.get("id"),
                "title", str(programme, "programme_name"), "channel_title", str(channel, "title"),
                "description", str(programme, "programme_description"), "time_start", programme.get("startdatetime"),
                "length", programme.get("length"), "is_deleted", false,
                "images", obj("channel_small_logo", str(channel, "logo"), "channel_logo", str(channel, "big_logo"),
                        "channel_big_logo", str(channel, "extra_big_logo"),
                        "poster", programme.getAsJsonArray("images").get(0).getAsJsonObject().get("url"))));
        return true;
    }

    private static JsonArray arrayOf(List<JsonObject> list) {
        JsonArray result = new JsonArray();
        list.forEach(result::add);
        return result;
    }

    /**
     * Status by the clock: queued before the start, recording during, recorded after.
     */
    private JsonObject recording(JsonObject rec) {
        JsonObject result = rec.deepCopy();
        long start = rec.get("time_start").getAsLong();
        long now = now();
        // No recording is made. Status 3 only means the programme's end time has passed, and only
        // then are the stream and download links added.
        String status = now < start ? "0" : now < start + rec.get("length").getAsLong() ? "2" : "3";
        result.addProperty("status_code", status);
        if (status.equals("3")) {
            result.addProperty("stream_url", mServer.mBase + "/streams/recording-" + str(rec, "id") + ".m3u8");
            result.addProperty("download_link", mServer.mBase + "/streams/recording-" + str(rec, "id") + ".mp4");
        }
        return result;
    }

    private JsonObject restore(Account user, String[] ids) {
        JsonArray ok = new JsonArray();
        JsonArray missing = new JsonArray();
        JsonArray full = new JsonArray();
        for (String id : ids) {
            JsonObject rec = byId(arrayOf(user.mRecordings), "id", id.trim());
            if (rec == null) {
                missing.add(obj("id", id, "code", 404, "reason", "Recording not found"));
            } else if (bool(rec, "is_deleted")
                    && recordedHours(user) + rec.get("length").getAsLong() / 3600f > storageHours()) {
                full.add(obj("id", id, "code", 402, "reason", "Not enough storage"));
            } else {
                rec.addProperty("is_deleted", false);
                ok.add(obj("id", id, "code", 200, "reason", "OK"));
            }
        }
        return obj("success", missing.size() == 0 && full.size() == 0,
                "recordings", obj("200", ok, "404", missing, "402", full));
    }

    // --- free VOD ---

    private Reply vod(Request r, String method) {
        JsonArray items = mServer.mVod.getAsJsonArray("items");
        switch (method) {
            case "genres":
                return wrap(200, mServer.mVod.get("genres"));
            case "movie":
                JsonObject item = byId(items, "id", String.valueOf(r.param("id")));
                return item == null ? wrap(404, null) : wrap(200, vodItem(item));
            case "search":
                return wrap(200, search(r, items));
            default:
                return Reply.error(404, "Unknown method vod/" + method);
        }
    }

    private static Reply wrap(int code, JsonElement response) {
        return Reply.json(code, obj("response", response, "code", code, "reason", code == 200 ? "OK" : "Not found"));
    }

    private JsonArray search(Request r, JsonArray items) {
        String term = r.param("term") == null ? "" : r.param("term").toLowerCase(Locale.ROOT);
        String genre = r.param("genre");
        String type = r.param("content_type");
        String parent = r.param("parent_id");
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement e : items) {
            JsonObject item = e.getAsJsonObject();
            String text = (str(item, "title") + " " + str(item, "description")).toLowerCase(Locale.ROOT);
            if (text.contains(term)
                    && (genre == null || genre.isEmpty() || item.getAsJsonArray("genres").contains(new JsonPrimitive(genre)))
                    && (type == null || type.isEmpty() || str(item, "type_id").equals(type.equals("series") ? "1" : "0"))
                    && (parent == null || parent.isEmpty() || str(item, "parent_id").equals(parent))
                    && (!"1".equals(r.param("noepisode")) || !item.has("parent_id"))
                    && (!"1".equals(r.param("is_featured")) || bool(item, "is_featured"))) {
                found.add(item);
            }
        }
        String order = r.param("order_by") == null ? "relevance" : r.param("order_by");
        Comparator<JsonObject> byId = Comparator.comparingInt(o -> o.get("id").getAsInt());
        if (order.equals("date")) {
            found.sort(Comparator.comparing((JsonObject o) -> str(o, "added")).reversed());
        } else if (order.equals("id_desc")) {
            found.sort(byId.reversed());
        } else if (order.equals("id_asc")) {
            found.sort(byId);
        } else if (!term.isEmpty()) {
            found.sort(Comparator.comparing((JsonObject o) -> !str(o, "title").toLowerCase(Locale.ROOT).contains(term)));
        }
        int start = Math.min(Math.max(integer(r.param("start_index"), 0), 0), found.size());
        int max = integer(r.param("max_results"), 24);
        JsonArray result = new JsonArray();
        for (JsonObject item : found.subList(start, Math.min(found.size(), start + Math.max(max, 0)))) {
            result.add(vodItem(item));
        }
        return result;
    }

    /**
     * A data item as the client's ContentItem: genre slugs become genres, a poster is added,
     * series list their episodes.
     */
    private JsonObject vodItem(JsonObject raw) {
        JsonObject item = raw.deepCopy();
        JsonArray genres = new JsonArray();
        for (JsonElement slug : raw.getAsJsonArray("genres")) {
            genres.add(byId(mServer.mVod.getAsJsonArray("genres"), "slug", slug.getAsString()));
        }
        item.add("genres", genres);
        String id = str(raw, "id");
        item.add("poster", obj("image_id", raw.get("id"), "width", 240, "height", 360, "type", "front",
                "url", mServer.mBase + "/images/vod-" + id + ".png"));
        if (str(raw, "type_id").equals("1")) {
            JsonArray episodes = new JsonArray();
            for (JsonElement e : mServer.mVod.getAsJsonArray("items")) {
                if (str(e.getAsJsonObject(), "parent_id").equals(id)) {
                    episodes.add(e.getAsJsonObject().get("id"));
                }
            }
            item.add("episodes", episodes);
            item.addProperty("episodes_count", episodes.size());
        }
        return item;
    }

    // --- subscriptions and cart ---

    private Reply subscriptions(Session s) {
        JsonArray result = new JsonArray();
        for (JsonElement e : mServer.mSubscriptions) {
            JsonObject sub = e.getAsJsonObject().deepCopy();
            sub.addProperty("state", s.mUser != null && s.mUser.mSubscriptions.contains(sub.get("subscription_id").getAsInt()));
            result.add(sub);
        }
        return Reply.json(200, result);
    }

    private Reply cart(Session s, String[] parts) {
        // A guest's cart is empty; only changing it needs a login.
        if (s.mUser == null) {
            return parts.length == 2 && parts[1].equals("cart") ? Reply.json(200, new JsonArray()) : Reply.error(401, "Not logged in");
        }
        if (parts.length == 2 && parts[1].equals("cart")) {
            JsonArray result = new JsonArray();
            for (int id : s.mUser.mCart) {
                result.add(obj("state", "1", "subscription_id", id));
            }
            return Reply.json(200, result);
        }
        int id = parts.length == 3 ? integer(parts[2], -1) : -1;
        boolean known = byId(mServer.mSubscriptions, "subscription_id", id) != null;
        if (parts.length == 3 && parts[1].equals("add-to-cart")) {
            return Reply.json(200, obj("success", known && !s.mUser.mSubscriptions.contains(id) && s.mUser.mCart.add(id)));
        } else if (parts.length == 3 && parts[1].equals("remove-from-cart")) {
            return Reply.json(200, obj("success", s.mUser.mCart.remove(id)));
        }
        return Reply.error(404, "Unknown method");
    }

    /**
     * The checkout page the app opens with authtoken's pair: the cart and its total. No payment
     * can be made here, so nothing is ever charged.
     */
    Reply checkoutPage(Request r) {
        Account user = mCheckoutTokens.get(String.valueOf(r.param("autha")));
        if (user == null || !md5(r.param("autha") + ":" + user.mId).equals(r.param("authb"))) {
            return new Reply(403, "text/html; charset=utf-8", "<html><body>Invalid checkout link</body></html>"
                    .getBytes(StandardCharsets.UTF_8));
        }
        StringBuilder html = new StringBuilder("<html><body><h1>Checkout</h1><ul>");
        double total = 0;
        for (int id : user.mCart) {
            JsonObject sub = byId(mServer.mSubscriptions, "subscription_id", id);
            html.append("<li>").append(str(sub, "title")).append(": ").append(str(sub, "price")).append(' ')
                    .append(str(sub, "currency")).append("</li>");
            total += sub.get("price").getAsDouble();
        }
        html.append("</ul><p>Total: ").append(String.format(Locale.ROOT, "%.2f", total))
                .append("</p><p>Payment is not available.</p></body></html>");
        return new Reply(200, "text/html; charset=utf-8", html.toString().getBytes(StandardCharsets.UTF_8));
    }
}
