/*
 * Holds the subscriptions picked for purchase in insertion order, with no two equal entries, and
 * totals their prices as Joda Money.
 */
package com.calvezo.app.api.model;

import com.calvezo.util.Log;

import java.util.ArrayList;
import java.util.List;

import org.joda.money.CurrencyUnit;
import org.joda.money.Money;

public class Cart {

    private final List<Subscription> mSubscriptions;

    public Cart() {
        mSubscriptions = new ArrayList<>();
    }

    public void reset() {
        mSubscriptions.clear();
    }

    public void addSubscription(final Subscription subscription) {
        // Duplicates are judged by equals, so adding an equal subscription again leaves the cart
        // unchanged.
        if (!mSubscriptions.contains(subscription)) {
            mSubscriptions.add(subscription);
        }
    }

    public void removeSubscription(final Subscription subscription) {
        if (mSubscriptions.contains(subscription)) {
            mSubscriptions.remove(subscription);
        }
    }

    public boolean isSubscribed(final Subscription subscription) {
        // A null argument is reported as not subscribed, without searching the list.
        return subscription != null && mSubscriptions.contains(subscription);
    }

    public boolean isEmpty() {
        return mSubscriptions.isEmpty();
    }

    public Money getPrice() {
        Subscription anySub = null;
        try {
            if (!mSubscriptions.isEmpty()) {
                anySub = mSubscriptions.iterator().next();
            }
        } catch (Exception exception) {
            Log.d("Cant get first value from cart!");
        }

        if (anySub == null) {
            Log.d("Cart price: return default price!");
            // An empty cart prices at zero US dollars.
            return Money.of(CurrencyUnit.USD, 0.0);
        }

        // The total takes its currency from the first subscription. Money.plus throws for a
        // different currency, so such an entry is logged and left out. Example: 9.99 USD plus 4.99
        // USD gives 14.98 USD, and an added EUR entry changes nothing.
        Money result = Money.zero(anySub.getPrice().getCurrencyUnit());
        for (Subscription sub : mSubscriptions) {
            if (sub == null) {
                continue;
            }
            try {
                result = result.plus(sub.getPrice());
            } catch (Exception exception) {
                Log.d("Cart get price: " + exception.getMessage());
            }
        }
        return result;
    }

    @Override
    public String toString() {
        return mSubscriptions.toString();
    }
}
