package com.calvezo.backend;

import com.calvezo.app.HostLoop;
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
            return new ArrayList<>(HostLoop.backend().mEvents);
        }
    }
    /** Stores a card for the account, as the payment service does once the gateway took it; returns its token. */
    public static String storeCard(String email, String maskedNumber, String type) {
        synchronized (HostLoop.backend()) {
            BackendServer.Account user = HostLoop.backend().account(email);
            String token = BackendServer.token();
            user.mCards.add(BackendServer.obj("token", token, "type", type, "expirationDate", "12/2040",
                    "maskedNumber", maskedNumber, "image", "", "expired", false, "isDefault", user.mCards.isEmpty()));
            return token;
        }
    }

    /** The ids of the account's recorded purchases. */
    public static List<String> purchases(String email) {
        synchronized (HostLoop.backend()) {
            String userId = String.valueOf(HostLoop.backend().account(email).mId);
            List<String> ids = new ArrayList<>();
            HostLoop.backend().mPayments.mPurchases.forEach((id, purchase) -> {
                if (purchase.get("userId").getAsString().equals(userId)) {
                    ids.add(id);
                }
            });
            return ids;
        }
    }
}
