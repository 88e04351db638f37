/*
 * Gives tests access to the in-process backend server returned by HostLoop.backend(). Reader
 * methods copy or count what the server has received: push tokens, events, stream stops and
 * purchases. Writer methods change what it serves from then on: init settings, the ads config,
 * subscriptions, cards and the offline flag. Every method except setOffline holds the server
 * object's monitor, so its steps do not interleave with other code that locks the same object.
 * Readers return new lists, so callers can keep or loop over them while the server goes on adding
 * entries.
 */
package com.calvezo.backend;

import com.calvezo.app.HostLoop;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/**
 * What the backend stand-in has been told, for the tests.
 */
public final class BackendState {

    private BackendState() {
    }

    public static int pushTokens() {
        synchronized (HostLoop.backend()) {
            return HostLoop.backend().mPushTokens.size();
        }
    }

    public static List<JsonObject> events() {
        synchronized (HostLoop.backend()) {
            // A copy is made inside the lock, so the caller's list does not change as later events
            // arrive.
            return new ArrayList<>(HostLoop.backend().mEvents);
        }
    }

    /** The player's load timeout on Wi-Fi that the next sessions get, in milliseconds. */
    public static void setStreamLoadTimeoutWifi(int millis) {
        synchronized (HostLoop.backend()) {
            // Only sessions that fetch init after this call see the new value; a session already
            // started keeps the value it was given.
            HostLoop.backend().mInit.getAsJsonObject("applicationConfig").addProperty("streamLoadTimeoutWifi", millis);
        }
    }

    /** The network between the app and the backend goes down (or comes back). */
    public static void setOffline(boolean offline) {
        HostLoop.backend().mOffline = offline;
    }

    public static List<JsonObject> streamStops() {
        synchronized (HostLoop.backend()) {
            return new ArrayList<>(HostLoop.backend().mPremium.mStreamStops);
        }
    }

    /** Has every later api/init hand out this setting too (e.g. the "tabs" menu some services have). */
    public static void serveInit(String name, JsonElement value) {
        synchronized (HostLoop.backend()) {
            // add replaces any member of the same name, so calling this again with a name
            // overwrites the earlier value.
            HostLoop.backend().mInit.add(name, value);
        }
    }

    /**
     * Switches the ad kinds at the given paths of the ads config on or off, e.g.
     * "videoAds.ima.vod"; the app reads the config when it next starts a session.
     */
    public static void ads(boolean enabled, String... paths) {
        synchronized (HostLoop.backend()) {
            for (String path : paths) {
                JsonElement config = HostLoop.backend().mAdsConfig;
                // Each dot-separated key goes one object deeper. For "videoAds.ima.vod" the config
                // moves from mAdsConfig to videoAds, then ima, then vod, and only that last object
                // gets "enabled". A key that is not present gives null from get, and the next step
                // then throws.
                for (String key : path.split("\\.")) {
                    config = config.getAsJsonObject().get(key);
                }
                config.getAsJsonObject().addProperty("enabled", enabled);
            }
        }
    }

    /** The account has paid for the subscription (only a test says so). */
    public static void subscribe(String login, int subscriptionId) {
        synchronized (HostLoop.backend()) {
            HostLoop.backend().account(login).mSubscriptions.add(subscriptionId);
        }
    }

    /** Stores a card for the account, as the payment service does once the gateway took it; returns its token. */
    public static String storeCard(String email, String maskedNumber, String type) {
        synchronized (HostLoop.backend()) {
            BackendServer.Account user = HostLoop.backend().account(email);
            String token = BackendServer.token();
            // isEmpty is read before the card is added, so only the account's first stored card is
            // marked default. The expiry date is fixed, and the returned token is the one saved in
            // the card.
            user.mCards.add(BackendServer.obj("token", token, "type", type, "expirationDate", "12/2040",
                    "maskedNumber", maskedNumber, "image", "", "expired", false, "isDefault", user.mCards.isEmpty()));
            return token;
        }
    }

    /** The ids of the account's recorded purchases. */
    public static List<String> purchases(String email) {
        synchronized (HostLoop.backend()) {
            // Purchases store userId as a string, so the account's numeric id is turned into a
            // string for the equals check.
            String userId = String.valueOf(HostLoop.backend().account(email).mId);
            List<String> ids = new ArrayList<>();
            // Ids are added in the iteration order of mPurchases, and an account with no purchases
            // gets an empty list.
            HostLoop.backend().mPayments.mPurchases.forEach((id, purchase) -> {
                if (purchase.get("userId").getAsString().equals(userId)) {
                    ids.add(id);
                }
            });
            return ids;
        }
    }
}
