// Stand-in (test scope) for the payment service and the Braintree card gateway.
package com.calvezo.backend;

import static com.calvezo.backend.BackendServer.Account;
import static com.calvezo.backend.BackendServer.Reply;
import static com.calvezo.backend.BackendServer.Request;
import static com.calvezo.backend.BackendServer.Session;
import static com.calvezo.backend.BackendServer.arr;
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

import java.nio.charset.StandardCharsets;
import java.time.YearMonth;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the payment service at R.string.api_purchase_url (/payments/braintree/*,
 * /payments/purchase/id/*) and for the Braintree gateway its client token names, which turns
 * card data into a one-time nonce. A purchase is recorded as NEW and stays unpaid unless
 * {@link BackendServer#markPaid} is called.
 */
class Payments {

    static final String GATEWAY = "/gateway/";
    private static final String CLIENT_API = "merchants/calvezo/client_api/v1/";

    private final BackendServer mServer;
    private final Map<String, Account> mFingerprints = new HashMap<>();
    private final Map<String, JsonObject> mNonces = new HashMap<>();
    final Map<String, JsonObject> mPurchases = new HashMap<>();

    Payments(BackendServer server) {
        mServer = server;
    }

    private static Reply ok(JsonElement result) {
        return Reply.json(200, obj("code", 200, "result", result, "error", null));
    }

    private static Reply fail(int status, String code, String message) {
        return Reply.json(status, obj("code", status, "result", null, "error", obj("code", code, "message", message)));
    }

    Reply handle(Request r, String path) {
        Session s = mServer.cookieSession(r);
        Account user = s == null ? null : s.mUser;
        if (user == null) {
            return fail(401, "UNAUTHORIZED", "Not logged in");
        }
        switch (path) {
            case "braintree/client-key":
                return ok(obj("key", clientToken(user)));
            case "braintree/credit-cards":
                JsonArray cards = new JsonArray();
                user.mCards.forEach(cards::add);
                return ok(cards);
            case "braintree/credit-card":
                return addCard(user, r.json());
            case "braintree/purchase":
                return purchase(user, r.json());
            default:
                JsonObject purchase = path.startsWith("purchase/id/") ? mPurchases.get(path.substring(12)) : null;
                if (purchase == null || !purchase.get("userId").getAsString().equals(String.valueOf(user.mId))) {
                    return fail(404, "NOT_FOUND", "No such purchase");
                }
                return ok(purchase);
        }
    }

    /**
     * A Braintree client token (base64 JSON) naming this server's gateway and a fingerprint that
     * stands for the user.
     */
    private String clientToken(Account user) {
        String fingerprint = token();
        // A fingerprint stays valid here for as long as the server runs, and every call adds a new
        // one. Braintree's client tokens only work for a limited time.
        mFingerprints.put(fingerprint, user);
        String api = mServer.mBase + GATEWAY + CLIENT_API;
        JsonObject token = obj("version", 2, "authorizationFingerprint", fingerprint,
                "configUrl", api + "configuration", "clientApiUrl", api.substring(0, api.length() - 4),
                "environment", "development", "merchantId", "calvezo", "challenges", arr("cvv", "postal_code"),
                "paypalEnabled", false, "threeDSecureEnabled", false);
        return Base64.getEncoder().encodeToString(token.toString().getBytes(StandardCharsets.UTF_8));
    }

    /**
     * The gateway: configuration, and card data to a nonce for the fingerprint's user. Numbers
     * must pass the Luhn check and the expiry must not be past.
     */
    Reply gateway(Request r, String path) {
        JsonObject body = r.json() == null ? new JsonObject() : r.json();
        String fingerprint = r.param("authorizationFingerprint") != null ? r.param("authorizationFingerprint")
                : body.has("authorizationFingerprint") ? str(body, "authorizationFingerprint") : str(body, "authorization_fingerprint");
        Account user = mFingerprints.get(fingerprint);
        if (user == null) {
            return Reply.json(401, obj("error", obj("message", "Authorization fingerprint is invalid")));
        }
        if (path.equals(CLIENT_API + "configuration")) {
            String api = mServer.mBase + GATEWAY + CLIENT_API;
            return Reply.json(200, obj("clientApiUrl", api.substring(0, api.length() - 4), "environment", "development",
                    "merchantId", "calvezo", "challenges", arr("cvv", "postal_code"), "paypalEnabled", false,
                    "threeDSecureEnabled", false, "analytics", obj("url", null),
                    "creditCards", obj("supportedCardTypes", arr("Visa", "MasterCard", "American Express", "Discover"))));
        }
        if (!path.equals(CLIENT_API + "payment_methods/credit_cards")) {
            return Reply.json(404, obj("error", obj("message", "Not found")));
        }
        JsonObject card = body.has("credit_card") ? body.getAsJsonObject("credit_card")
                : body.has("creditCard") ? body.getAsJsonObject("creditCard") : new JsonObject();
        String number = str(card, "number").replaceAll("[ -]", "");
        String month = card.has("expiration_month") ? str(card, "expiration_month") : str(card, "expirationMonth");
        String year = card.has("expiration_year") ? str(card, "expiration_year") : str(card, "expirationYear");
        if (card.has("expiration_date") && str(card, "expiration_date").contains("/")) {
            month = str(card, "expiration_date").split("/")[0];
            year = str(card, "expiration_date").split("/")[1];
        }
        int y = integer(year, 0) < 100 ? 2000 + integer(year, 0) : integer(year, 0);
        int m = integer(month, 0);
        if (!luhn(number) || m < 1 || m > 12 || YearMonth.of(y, m).isBefore(YearMonth.now())) {
            return Reply.json(422, obj("error", obj("message", "Credit card is invalid"),
                    "fieldErrors", arr(obj("field", "creditCard", "fieldErrors",
                            arr(obj("field", luhn(number) ? "expirationDate" : "number", "message", "Invalid"))))));
        }
        // Only the first digit picks the brand, and every other first digit gives Discover. So in
        // this stub a 2-series MasterCard number is labelled Discover, and any number starting
        // with 3 is labelled American Express. Braintree instead identifies the brand from the
        // number's issuer range, so it tells 2-series MasterCard, JCB and Diners Club apart from
        // these.
        String type = number.startsWith("4") ? "Visa" : number.startsWith("5") ? "MasterCard"
                : number.startsWith("3") ? "American Express" : "Discover";
        String nonce = token();
        mNonces.put(nonce, obj("user", user.mId, "number", number, "type", type,
                "expirationDate", String.format("%02d/%d", m, y)));
        return Reply.json(201, obj("creditCards", arr(obj("type", "CreditCard", "nonce", nonce,
                "description", "ending in " + number.substring(number.length() - 2), "isLocked", false,
                "details", obj("cardType", type, "lastTwo", number.substring(number.length() - 2))))));
    }

    private static boolean luhn(String number) {
        if (!number.matches("\\d{12,19}")) {
            return false;
        }
        int sum = 0;
        for (int i = 0; i < number.length(); i++) {
            int digit = number.charAt(number.length() - 1 - i) - '0';
            sum += i % 2 == 1 ? (digit * 2 > 9 ? digit * 2 - 9 : digit * 2) : digit;
        }
        return sum % 10 == 0;
    }

    /**
     * Stores the card a nonce of this user's stands for; a nonce is good once.
     */
    private Reply addCard(Account user, JsonObject request) {
        JsonObject nonce = request == null ? null : mNonces.get(str(request, "nonce"));
        if (nonce == null || nonce.get("user").getAsInt() != user.mId) {
            return fail(422, "INVALID_NONCE", "Unknown payment method nonce");
        }
        String country = str(request, "iso2CountryCode");
        if (!country.isEmpty() && byId(mServer.mCountries, "iso2", country) == null) {
            return fail(422, "COUNTRY_NOT_SUPPORTED", "Country not supported");
        }
        mNonces.remove(str(request, "nonce"));
        String number = str(nonce, "number");
        JsonObject card = obj("token", token(), "type", str(nonce, "type"), "expirationDate", str(nonce, "expirationDate"),
                "maskedNumber", number.substring(0, 6) + "******" + number.substring(number.length() - 4),
                "image", mServer.mBase + "/images/card-" + str(nonce, "type").toLowerCase().replace(' ', '-') + ".png",
                "expired", false, "isDefault", user.mCards.isEmpty());
        user.mCards.add(card);
        return ok(card);
    }

    /**
     * Records a purchase of an offer (sku:title:destination) with one of the user's cards; it
     * answers NEW and stays so, since no payment is taken here.
     */
    private Reply purchase(Account user, JsonObject request) {
        if (request == null || byId(arrayOf(user), "token", str(request, "token")) == null) {
            return fail(422, "INVALID_PAYMENT_METHOD", "Unknown card");
        }
        JsonObject product = request.has("product") && request.get("product").isJsonObject()
                ? request.getAsJsonObject("product") : new JsonObject();
        String[] ids = str(product, "product_id").split(":");
        JsonObject title = ids.length == 3 ? byId(mServer.mPremiumData.getAsJsonArray("titles"), "titleID", ids[1]) : null;
        JsonObject sku = title == null ? null : byId(title.getAsJsonArray("skus"), "skuID", ids[0]);
        if (sku == null || user.mDestinationId == null || !user.mDestinationId.endsWith(":" + ids[2])) {
            return fail(422, "INVALID_PRODUCT", "Unknown product");
        }
        long millis = System.currentTimeMillis();
        String id = mServer.newId();
        JsonObject purchase = obj("id", id, "transactionId", "tx" + id, "status", "NEW", "log", new JsonArray(),
                "userId", String.valueOf(user.mId), "userIp", "127.0.0.1",
                "product", mServer.mPremium.product(title, sku, user), "created", millis, "modified", millis);
        mPurchases.put(id, purchase);
        return ok(purchase);
    }

    private static JsonArray arrayOf(Account user) {
        JsonArray result = new JsonArray();
        user.mCards.forEach(result::add);
        return result;
    }

    boolean markPaid(String purchaseId) {
        JsonObject purchase = mPurchases.get(purchaseId);
        if (purchase == null || !str(purchase, "status").equals("NEW")) {
            return false;
        }
        purchase.addProperty("status", "COMPLETE");
        purchase.addProperty("modified", System.currentTimeMillis());
        purchase.getAsJsonArray("log").add(obj("errorCodes", new JsonArray(), "at", now()));
        Account user = null;
        for (Account account : mServer.mAccounts) {
            user = str(purchase, "userId").equals(String.valueOf(account.mId)) ? account : user;
        }
        JsonObject offer = purchase.getAsJsonObject("product").getAsJsonObject("offerInfo");
        boolean rent = str(offer, "purchaseType").equals("rent");
        JsonObject sku = byId(offer.getAsJsonObject("title").getAsJsonArray("sKUs"), "skuID", str(offer, "skuID"));
        user.mLibrary.add(obj("passID", Long.parseLong(mServer.newId()), "titleID", Long.parseLong(str(offer, "contentItemId")),
                "skuID", offer.get("skuID"), "purchaseType", str(offer, "purchaseType"), "skuType", str(offer, "skuType"),
                "isHD", bool(sku, "isHD"), "purchaseDate", now(), "timeElapsed", 0, "streamLastWatched", null,
                "expires", rent ? now() + offer.get("rentalPeriod").getAsLong() * 3600 : 0));
        return true;
    }
}
