// Stand-in (test scope) for the premium store's API and its checkout.
package com.calvezo.backend;

import static com.calvezo.backend.BackendServer.Account;
import static com.calvezo.backend.BackendServer.Reply;
import static com.calvezo.backend.BackendServer.Request;
import static com.calvezo.backend.BackendServer.Session;
import static com.calvezo.backend.BackendServer.bool;
import static com.calvezo.backend.BackendServer.byId;
import static com.calvezo.backend.BackendServer.integer;
import static com.calvezo.backend.BackendServer.now;
import static com.calvezo.backend.BackendServer.obj;
import static com.calvezo.backend.BackendServer.str;
import static com.calvezo.backend.BackendServer.token;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Stand-in for the premium store (/premium/api-droid/*: shadow account tied to the app session,
 * browse, search, titles, people, library, wishlist, streams) and its checkout (/checkout-ng/*).
 */
class Premium {

    static final String DESTINATION_COOKIE = "DestinationUniqueId";

    private final BackendServer mServer;
    private final JsonArray mTitles;
    private final Map<String, JsonObject> mStreams = new HashMap<>();
    /** Every stream stop received, known stream or not. */
    final List<JsonObject> mStreamStops = new ArrayList<>();
    private long mRequestId;

    Premium(BackendServer server) {
        mServer = server;
        mTitles = server.mPremiumData.getAsJsonArray("titles");
    }

    Reply handle(Request r, String path) {
        String[] p = path.split("/");
        Session s = mServer.cookieSession(r);
        Account user = s == null ? null : s.mUser;
        switch (p[0]) {
            case "auth":
                return auth(r, s, p.length > 1 ? p[1] : "");
            case "browse":
                if (path.equals("browse/genres/grouped")) {
                    return Reply.json(200, mServer.mPremiumData.get("genres"));
                }
                int genre = p.length > 2 ? integer(p[2], -1) : -1;
                return page(r, filter(t -> t.getAsJsonArray("genres").contains(new JsonPrimitive(genre))), "genreID", genre);
            case "search":
                String query = String.valueOf(r.param("query")).toLowerCase(Locale.ROOT);
                return page(r, filter(t -> (str(t, "name") + " " + str(t, "synopsys")).toLowerCase(Locale.ROOT).contains(query)
                        && ("TV_Show".equals(r.param("titleTypeFilter")) ? str(t, "titleType").equals("TV_Show")
                        : !"Movie".equals(r.param("titleTypeFilter")) || str(t, "titleType").equals("Movie"))), null, 0);
            case "person":
                return person(r, p);
            case "title":
                return title(r, user, p);
            case "trailer":
                JsonObject t = byId(mTitles, "titleID", p.length > 1 ? p[1] : "");
                if (t == null || !bool(t, "trailer")) {
                    return Reply.error(404, "No trailer");
                }
                String url = mServer.mBase + "/streams/trailer-" + str(t, "titleID");
                return Reply.json(200, obj("high", obj("url", url + "-high.m3u8", "quality", "high"),
                        "low", obj("url", url + "-low.m3u8", "quality", "low")));
        }
        // the rest is the user's own: the shadow login of this session must have been made
        if (user == null || !s.mPremiumAuthorized) {
            return Reply.error(401, "Unauthorized");
        }
        if (path.equals("library")) {
            return library(user);
        } else if (path.equals("wishlist")) {
            List<JsonObject> items = new ArrayList<>();
            for (Map.Entry<Long, Long> entry : user.mWishlist.entrySet()) {
                JsonObject item = browseItem(byId(mTitles, "titleID", entry.getKey()), user);
                item.addProperty("dateAdded", new java.text.SimpleDateFormat("yyyy-MM-dd", Locale.ROOT)
                        .format(new java.util.Date(entry.getValue() * 1000)));
                items.add(item);
            }
            return page(r, items, null, 0);
        } else if (p[0].equals("wishlist") && p.length == 2) {
            long id = integer(p[1], -1);
            boolean done = r.mMethod.equals("DELETE") ? user.mWishlist.remove(id) != null
                    : byId(mTitles, "titleID", id) != null && user.mWishlist.putIfAbsent(id, now()) == null;
            return result(done ? obj("responseCode", 0, "responseMessage", "OK")
                    : obj("responseCode", 517, "responseMessage", "Title not found or not in the wishlist"));
        } else if (p[0].equals("stream") && p.length == 5 && p[1].equals("asset")) {
            return streamAsset(user, p[2], p[4]);
        } else if (path.equals("stream/stop")) {
            JsonObject body = r.json();
            mStreamStops.add(body);
            JsonObject pass = body == null ? null : mStreams.remove(str(body, "StreamID"));
            if (pass == null) {
                return result(obj("responseCode", 517, "responseMessage", "Unknown stream"));
            }
            pass.addProperty("timeElapsed", body.get("ResumeTimeInSeconds").getAsLong());
            pass.addProperty("streamLastWatched", now());
            return result(obj("responseCode", 0, "responseMessage", "OK"));
        }
        return Reply.error(404, "Not found");
    }

    private Reply result(JsonElement result) {
        return Reply.json(200, obj("id", ++mRequestId, "result", result));
    }

    /**
     * The store account shadows the app's: absent until registered, then unauthorized in each
     * session until its shadow login, which sets the DestinationUniqueId cookie.
     */
    private Reply auth(Request r, Session s, String method) {
        if (s == null || s.mUser == null) {
            return Reply.error(401, "Unauthorized");
        }
        Account user = s.mUser;
        switch (method) {
            case "status":
                String status = !user.mShadowRegistered ? "absent" : s.mPremiumAuthorized ? "authorized" : "unauthorized";
                return Reply.json(200, obj("id", ++mRequestId, "data", obj("status", status)));
            case "shadow-registration":
                if (!user.mShadowRegistered) {
                    user.mShadowRegistered = true;
                    user.mDestinationId = "4:" + (500000 + user.mId);
                }
                return result(obj("responseCode", 0, "responseMessage", "OK"));
            case "shadow-login":
                if (!user.mShadowRegistered) {
                    return Reply.error(401, "Unauthorized");
                }
                s.mPremiumAuthorized = true;
                return result(obj("authToken", token(), "emailAddress", user.mEmail, "adultPinEnabled", false,
                        "parentPinEnabled", false, "purchasePinEnabled", false, "parentalControlsConfigured", false,
                        "responseCode", 0, "responseMessage", "OK")).cookie(DESTINATION_COOKIE, user.mDestinationId);
            case "uv":
                if (!s.mPremiumAuthorized) {
                    return Reply.error(401, "Unauthorized");
                }
                return result(obj("responseCode", 0, "responseMessage", "OK", "linkingExpires", now() + 365 * 86400));
            default:
                return Reply.error(404, "Not found");
        }
    }

    private List<JsonObject> filter(java.util.function.Predicate<JsonObject> test) {
        List<JsonObject> result = new ArrayList<>();
        for (JsonElement e : mTitles) {
            if (test.test(e.getAsJsonObject())) {
                result.add(browseItem(e.getAsJsonObject(), null));
            }
        }
        return result;
    }

    /**
     * A page of a browse list, after the purchaseType filter and the sort asked for.
     */
    private Reply page(Request r, List<JsonObject> items, String idKey, long id) {
        String purchaseType = r.param("purchaseType") == null ? "any" : r.param("purchaseType");
        if (!purchaseType.equals("any")) {
            items.removeIf(item -> byId(item.getAsJsonArray("sKUs"), "purchaseType", purchaseType) == null);
        }
        String sort = r.param("sort") == null ? "standard" : r.param("sort");
        if (sort.equals("atoz") || sort.equals("ztoa")) {
            Comparator<JsonObject> byName = Comparator.comparing(o -> str(o, "name"));
            items.sort(sort.equals("atoz") ? byName : byName.reversed());
        } else if (sort.equals("release")) {
            items.sort(Comparator.comparing((JsonObject o) -> str(o, "releaseYear")).reversed());
        }
        int perPage = Math.max(integer(r.param("items"), 50), 1);
        int pageNum = Math.max(integer(r.param("page"), 1), 1);
        int from = Math.min((pageNum - 1) * perPage, items.size());
        JsonArray pageItems = new JsonArray();
        items.subList(from, Math.min(items.size(), from + perPage)).forEach(pageItems::add);
        JsonObject list = obj("responseCode", 0, "responseMessage", "OK", "itemsPerPage", perPage, "pageNum", pageNum,
                "totalItems", items.size(), "totalPages", (items.size() + perPage - 1) / perPage,
                "profile", "none", "purchaseType", purchaseType, "sort", sort, "items", pageItems);
        if (idKey != null) {
            list.addProperty(idKey, id);
        }
        return result(list);
    }

    private JsonArray genres(JsonObject title) {
        JsonArray result = new JsonArray();
        for (JsonElement id : title.getAsJsonArray("genres")) {
            result.add(byId(mServer.mPremiumData.getAsJsonArray("genres"), "iD", id.getAsString()));
        }
        return result;
    }

    private JsonArray skus(JsonObject title) {
        JsonArray result = new JsonArray();
        for (JsonElement e : title.getAsJsonArray("skus")) {
            JsonObject sku = e.getAsJsonObject();
            result.add(obj("skuID", sku.get("skuID"), "purchaseType", str(sku, "purchaseType"), "price", sku.get("price"),
                    "isHD", bool(sku, "isHD"), "promotionBadgings", new JsonArray()));
        }
        return result;
    }

    JsonObject browseItem(JsonObject t, Account user) {
        JsonObject parent = t.has("parentId") ? byId(mTitles, "titleID", str(t, "parentId")) : null;
        JsonObject show = parent != null && parent.has("parentId") ? byId(mTitles, "titleID", str(parent, "parentId")) : parent;
        String type = str(t, "titleType");
        return obj("responseCode", 0, "titleID", t.get("titleID"), "name", str(t, "name"),
                "boxartPrefix", str(t, "boxartPrefix"), "synopsys", str(t, "synopsys"),
                "isBundle", type.equals("TV_Show") || type.equals("TV_Season") || bool(t, "isBundle"), "isInBundle", parent != null,
                "parentBundleTitleID", parent == null ? 0 : parent.get("titleID").getAsInt(),
                "titleClassification", type, "genres", genres(t), "hasHD", bool(t, "hasHD"),
                "mPAARating", str(t, "mPAARating"), "releaseYear", str(t, "releaseYear"),
                "runtime", t.has("runtime") ? t.get("runtime").getAsInt() * 60 : 0, "sKUs", skus(t),
                "tVShowName", show == null ? "" : str(show, "name"),
                "seasonNumber", type.equals("TV_Episode") ? integer(str(parent, "itemNumber"), 0) : integer(str(t, "itemNumber"), 0),
                "episodeNumber", type.equals("TV_Episode") ? integer(str(t, "itemNumber"), 0) : 0,
                "userRating", 0, "criticScore", 0);
    }

    private Reply person(Request r, String[] p) {
        JsonObject person = byId(mServer.mPremiumData.getAsJsonArray("people"), "castID", p.length > 1 ? p[1] : "");
        if (person == null) {
            return result(obj("responseCode", 517, "responseMessage", "Person not found"));
        }
        if (p.length > 2 && p[2].equals("titles")) {
            return page(r, filter(t -> t.has("cast") && byId(t.getAsJsonArray("cast"), "castID", p[1]) != null),
                    "castID", person.get("castID").getAsLong());
        }
        JsonObject result = person.deepCopy();
        result.addProperty("responseCode", 0);
        return result(result);
    }

    private Reply title(Request r, Account user, String[] p) {
        JsonObject t = byId(mTitles, "titleID", p.length > 1 ? p[1] : "");
        if (t == null) {
            return result(obj("responseCode", 517, "responseMessage", "Title not found"));
        }
        String what = p.length > 2 ? p[2] : "";
        switch (what) {
            case "":
                return result(fullTitle(t, user));
            case "cast-and-crew":
            case "cast-bios":
                JsonArray cast = new JsonArray();
                for (JsonElement e : t.has("cast") ? t.getAsJsonArray("cast") : new JsonArray()) {
                    JsonObject member = byId(mServer.mPremiumData.getAsJsonArray("people"), "castID",
                            e.getAsJsonObject().get("castID").getAsString()).deepCopy();
                    member.add("role", e.getAsJsonObject().get("role"));
                    cast.add(member);
                }
                return result(obj("responseCode", 0, "titleID", t.get("titleID"), "castMembers", cast));
            case "also-watched":
                // titles sharing a genre, the title itself and its own episodes left out
                return page(r, filter(o -> o != t && !str(o, "parentId").equals(str(t, "titleID"))
                        && shareAny(o.getAsJsonArray("genres"), t.getAsJsonArray("genres"))), null, 0);
            case "bundle":
                JsonArray contents = new JsonArray();
                for (JsonElement e : mTitles) {
                    JsonObject child = e.getAsJsonObject();
                    if (str(child, "parentId").equals(str(t, "titleID"))) {
                        JsonObject item = browseItem(child, user);
                        item.add("itemNumber", child.get("itemNumber"));
                        item.addProperty("hasWatched", false);
                        contents.add(item);
                    }
                }
                JsonObject bundle = browseItem(t, user);
                return result(obj("responseCode", 0, "bundleClassification", str(t, "titleType"),
                        "bundleTitleID", t.get("titleID"), "parentId", integer(str(t, "parentId"), 0),
                        "name", str(t, "name"), "tVShowName", bundle.get("tVShowName"), "synopsys", str(t, "synopsys"),
                        "boxartPrefix", str(t, "boxartPrefix"), "bundleItems", contents));
            case "bundles":
                JsonArray bundles = new JsonArray();
                JsonObject parent = t.has("parentId") ? byId(mTitles, "titleID", str(t, "parentId")) : null;
                if (parent != null) {
                    JsonObject item = browseItem(parent, user);
                    item.add("availableProducts", fullTitle(parent, user).get("availableProducts"));
                    bundles.add(item);
                }
                return result(obj("responseCode", 0, "bundleItems", bundles));
            default:
                return Reply.error(404, "Not found");
        }
    }

    JsonObject fullTitle(JsonObject t, Account user) {
        JsonObject result = browseItem(t, user);
        JsonArray products = new JsonArray();
        for (JsonElement e : t.getAsJsonArray("skus")) {
            JsonObject sku = e.getAsJsonObject();
            products.add(obj("skuID", sku.get("skuID"), "purchaseType", str(sku, "purchaseType"), "price", sku.get("price"),
                    "skuType", str(sku, "skuType"), "rentalPeriod", sku.has("rentalPeriod") ? sku.get("rentalPeriod").getAsInt() : 0,
                    "isUV", false, "promotionBadgings", new JsonArray(), "availableAssets", BackendServer.arr(obj(
                            "file_DRMProvider", "WIDEVINE", "file_AccessType", "STREAM", "file_VideoFormat", "H264",
                            "file_FileProfile", bool(sku, "isHD") ? "HIGH_DEFINITION" : "STANDARD",
                            "availableAudioProfiles", new JsonArray()))));
        }
        StringBuilder actors = new StringBuilder();
        StringBuilder directors = new StringBuilder();
        for (JsonElement e : t.has("cast") ? t.getAsJsonArray("cast") : new JsonArray()) {
            JsonObject person = byId(mServer.mPremiumData.getAsJsonArray("people"), "castID",
                    e.getAsJsonObject().get("castID").getAsString());
            StringBuilder list = str(e.getAsJsonObject(), "role").equals("Director") ? directors : actors;
            list.append(list.length() > 0 ? ", " : "").append(str(person, "name"));
        }
        long id = t.get("titleID").getAsLong();
        JsonObject parent = t.has("parentId") ? byId(mTitles, "titleID", str(t, "parentId")) : null;
        String type = str(t, "titleType");
        result.addProperty("titleType", type);
        result.addProperty("seasonTitleID", type.equals("TV_Episode") ? integer(str(t, "parentId"), 0) : 0);
        result.addProperty("showTitleID", type.equals("TV_Show") ? id : parent == null ? 0 : type.equals("TV_Season")
                ? parent.get("titleID").getAsLong() : integer(str(parent, "parentId"), 0));
        result.add("metaValues", BackendServer.arr(
                obj("keyName", "InUserWishlist", "keyValue", String.valueOf(user != null && user.mWishlist.containsKey(id))),
                obj("keyName", "HD", "keyValue", String.valueOf(bool(t, "hasHD")))));
        result.add("availableProducts", products);
        result.addProperty("actors", actors.toString());
        result.addProperty("directors", directors.toString());
        result.add("listOfGenres", genres(t));
        result.add("bonusAssets", new JsonArray());
        result.add("availableClosedCaptions", new JsonArray());
        return result;
    }

    /**
     * The user's paid passes: seasons as bundles with their episodes, other titles as items.
     */
    private Reply library(Account user) {
        JsonArray items = new JsonArray();
        JsonArray bundles = new JsonArray();
        for (JsonObject pass : user.mLibrary) {
            JsonObject t = byId(mTitles, "titleID", str(pass, "titleID"));
            long expires = pass.get("expires").getAsLong();
            if (str(t, "titleType").equals("TV_Season")) {
                JsonArray episodes = new JsonArray();
                for (JsonElement e : mTitles) {
                    JsonObject child = e.getAsJsonObject();
                    if (str(child, "parentId").equals(str(t, "titleID"))) {
                        episodes.add(obj("isBundle", false, "titleID", child.get("titleID"), "titleType", "TV_Episode",
                                "name", str(child, "name"), "passID", pass.get("passID"), "skuID", pass.get("skuID"),
                                "boxartPrefix", str(child, "boxartPrefix"), "itemNumber", child.get("itemNumber"),
                                "bundleItems", new JsonArray()));
                    }
                }
                bundles.add(obj("isBundle", true, "titleID", t.get("titleID"), "titleType", "TV_Season", "name", str(t, "name"),
                        "passID", pass.get("passID"), "skuID", pass.get("skuID"), "boxartPrefix", str(t, "boxartPrefix"),
                        "itemNumber", t.get("itemNumber"), "bundleItems", episodes));
                continue;
            }
            JsonObject item = browseItem(t, user);
            for (String key : new String[] {"passID", "purchaseType", "skuType", "isHD", "purchaseDate", "timeElapsed"}) {
                item.add(key, pass.get(key));
            }
            item.add("purchasedSkuID", pass.get("skuID"));
            item.add("licenseDate", pass.get("purchaseDate"));
            item.add("streamLastWatched", pass.get("streamLastWatched"));
            item.addProperty("minutesToExpire", expires == 0 ? 0 : Math.max((expires - now()) / 60, 0));
            item.addProperty("watchStatus", expires == 0 || expires > now() ? "WatchNow" : "ExpiredRental");
            items.add(item);
        }
        return result(obj("responseCode", 0, "responseMessage", "OK", "itemsPerPage", items.size(), "pageNum", 1,
                "totalItems", items.size(), "totalPages", 1, "profile", "none", "purchaseType", "any", "sort", "purchase",
                "items", items, "purchasedBundles", bundles, "isUVSynchronized", true, "uVErrorCode", 0,
                "unfulfillableUVs", new JsonArray()));
    }

    /**
     * Where to play a pass the user owns: 517 for a pass not theirs, 515 for an expired rental.
     */
    private Reply streamAsset(Account user, String passId, String profile) {
        JsonObject pass = byId(arrayOf(user.mLibrary), "passID", passId);
        if (pass == null) {
            return result(obj("responseCode", 517, "responseMessage", "Pass not found"));
        }
        long expires = pass.get("expires").getAsLong();
        if (expires != 0 && expires < now()) {
            return result(obj("responseCode", 515, "responseMessage", "Rental expired"));
        }
        String use = bool(pass, "isHD") ? profile : "STANDARD";
        String streamId = token();
        mStreams.put(streamId, pass);
        return result(obj("responseCode", 0, "responseMessage", "OK", "streamID", streamId, "status", "play",
                "streamingAssetLocation", mServer.mBase + "/streams/premium-" + str(pass, "titleID") + "-" + use + ".m3u8",
                "dRMServerURL", mServer.mBase + "/premium/drm", "dRMACKServerURL", mServer.mBase + "/premium/drm/ack",
                "customData", "", "assetID", pass.get("titleID"), "startTimeSeconds", pass.get("timeElapsed"),
                "heartbeatURL", "", "heartbeatPollInSeconds", 60, "language", "en", "profile", use,
                "availableClosedCaptions", new JsonArray()));
    }

    private static boolean shareAny(JsonArray a, JsonArray b) {
        for (JsonElement e : a) {
            if (b.contains(e)) {
                return true;
            }
        }
        return false;
    }

    private static JsonArray arrayOf(List<JsonObject> list) {
        JsonArray result = new JsonArray();
        list.forEach(result::add);
        return result;
    }

    /**
     * /checkout-ng/countries/4 and /checkout-ng/buy/4/{sku}:{title}:{destination}: the offer of a
     * title's SKU for the destination this session's shadow login named.
     */
    Reply checkout(Request r, String path) {
        if (path.equals("countries/4")) {
            return Reply.json(200, obj("data", mServer.mCountries, "error", null));
        }
        Session s = mServer.cookieSession(r);
        String[] ids = path.startsWith("buy/4/") ? path.substring(6).split(":") : new String[0];
        if (ids.length != 3) {
            return Reply.error(404, "Not found");
        }
        if (s == null || s.mUser == null || s.mUser.mDestinationId == null
                || !s.mUser.mDestinationId.endsWith(":" + ids[2])) {
            return Reply.error(403, "Unknown destination");
        }
        JsonObject t = byId(mTitles, "titleID", ids[1]);
        JsonObject sku = t == null ? null : byId(t.getAsJsonArray("skus"), "skuID", ids[0]);
        if (sku == null) {
            return Reply.error(404, "No such offer");
        }
        return Reply.json(200, product(t, sku, s.mUser));
    }

    JsonObject product(JsonObject t, JsonObject sku, Account user) {
        JsonObject offerTitle = fullTitle(t, user);
        boolean rent = str(sku, "purchaseType").equals("rent");
        offerTitle.addProperty("rentAvail", rent);
        offerTitle.addProperty("buyAvail", !rent);
        offerTitle.add(rent ? "rentPrice" : "buyPrice", sku.get("price"));
        String destination = user.mDestinationId.substring(user.mDestinationId.indexOf(':') + 1);
        return obj("product_id", str(sku, "skuID") + ":" + str(t, "titleID") + ":" + destination, "product_type", 4,
                "title", str(t, "name"), "description", str(t, "synopsys"), "price", sku.get("price"),
                "discount_price", sku.get("price"), "offerInfo", obj("isUV", "false", "backend", "premium",
                        "contentItemId", str(t, "titleID"), "destinationUniqueId", destination, "expireDateUTC", "",
                        "price", sku.get("price"), "purchaseType", str(sku, "purchaseType"),
                        "rentalPeriod", sku.has("rentalPeriod") ? sku.get("rentalPeriod").getAsInt() : 0,
                        "skuID", sku.get("skuID"), "skuType", str(sku, "skuType"), "title", offerTitle,
                        "availableAssets", offerTitle.getAsJsonArray("availableProducts").get(0).getAsJsonObject()
                                .get("availableAssets")));
    }
}
