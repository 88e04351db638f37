/*
 * Binds a title's purchase and play bubbles from its enabled BUY or RENT SKU units. The main
 * overload filters the units, shows or hides the optional container, and asks the LibraryManager
 * singleton which units are still unpurchased; those drive the purchase bubble. The play bubble
 * appears only when at least one valid unit is owned and it is not forced hidden. Clicks post
 * purchase or play events on the default EventBus instead of acting directly.
 */
package com.calvezo.app.activity.vod_premium.sku;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calvezo.app.R;
import com.calvezo.app.activity.vod_premium.event.PlayEvent;
import com.calvezo.app.activity.vod_premium.event.PlayGroupEvent;
import com.calvezo.app.activity.vod_premium.event.PlayItemEvent;
import com.calvezo.app.activity.vod_premium.event.PurchaseEvent;
import com.calvezo.app.activity.vod_premium.event.PurchaseListEvent;
import com.calvezo.app.api.contoller.premium.LibraryManager;
import com.calvezo.app.api.model.premium.item_new.BaseGroupTitle;
import com.calvezo.app.api.model.premium.item_new.BaseTitle;
import com.calvezo.app.api.model.premium.item_new.Episode;
import com.calvezo.app.api.model.premium.payment.PurchaseDetails;
import com.calvezo.app.api.model.premium.sku.PurchaseType;
import com.calvezo.app.api.model.premium.sku.SkuUnit;
import com.calvezo.util.PurchaseUtils;
import com.google.common.collect.FluentIterable;
import com.google.common.collect.Ordering;
import com.google.common.primitives.Floats;

import de.greenrobot.event.EventBus;

import java.util.Collection;
import java.util.List;

public class SkuViewBinder {

    /**
     * Prevents instantiation; every member is static.
     */
    private SkuViewBinder() {
    }

    /**
     * forceHidePlayBubble hides the play bubble even when the user owns a unit of the title.
     */
    public static void bindSkuBubbles(ViewGroup bubbleContainer, TextView purchaseBubble, TextView playBubble, BaseTitle title, boolean forceHidePlayBubble) {
        Collection<? extends SkuUnit> skuUnits = title.getSkuUnits();
        // Disabled units and those of any other purchase type are dropped first, so they affect
        // neither container visibility nor the owned count below.
        List<? extends SkuUnit> validSkuUnits = FluentIterable
                .from(skuUnits)
                .filter(skuUnit -> skuUnit.isEnabled() && (skuUnit.getPurchaseType() == PurchaseType.BUY || skuUnit.getPurchaseType() == PurchaseType.RENT))
                .toList();
        // The container is optional; the three-argument overload passes null, and only the two
        // bubbles are bound then.
        if (bubbleContainer != null) {
            bubbleContainer.setVisibility(validSkuUnits.isEmpty() ? View.GONE : View.VISIBLE);
        }
        List<? extends SkuUnit> nonPurchasedSkuUnits = FluentIterable
                .from(validSkuUnits)
                .filter(sku -> !LibraryManager.getInstance().isProductPurchased(title, sku))
                .toList();

        PurchaseDetails purchaseDetails = PurchaseDetails.from(title);
        bindPurchaseBubble(purchaseBubble, nonPurchasedSkuUnits, purchaseDetails);

        // Ownership is derived from the size difference: with 3 valid units of which 1 is owned,
        // the unpurchased list has 2, so this is true. With no valid units both lists are empty,
        // giving false.
        boolean hasPurchasedSkuUnits = !validSkuUnits.isEmpty() && validSkuUnits.size() != nonPurchasedSkuUnits.size();
        // A null title is the signal that makes bindPlayBubble hide the bubble.
        bindPlayBubble(playBubble, hasPurchasedSkuUnits && !forceHidePlayBubble ? title : null);
    }

    public static void bindSkuBubbles(ViewGroup bubbleContainer, TextView purchaseBubble, TextView playBubble, BaseTitle title) {
        bindSkuBubbles(bubbleContainer, purchaseBubble, playBubble, title, false);
    }

    public static void bindSkuBubbles(TextView purchaseBubble, TextView playBubble, BaseTitle title) {
        bindSkuBubbles(null, purchaseBubble, playBubble, title);
    }

    /**
     * Zero unowned units hides the bubble, one shows that exact offer, and two or more show the
     * cheapest price as a "from" offer.
     */
    private static void bindPurchaseBubble(TextView purchaseBubble, List<? extends SkuUnit> nonPurchasedSkuUnits, PurchaseDetails purchaseDetails) {
        int itemsCount = nonPurchasedSkuUnits.size();
        if (itemsCount == 0) {
            purchaseBubble.setVisibility(View.GONE);
        } else {
            if (itemsCount == 1) {
                SkuUnit skuUnit = nonPurchasedSkuUnits.get(0);
                bindSingleSku(purchaseBubble, skuUnit, purchaseDetails);
            } else {
                bindCollectionSku(purchaseBubble, nonPurchasedSkuUnits, purchaseDetails);
            }
            purchaseBubble.setVisibility(View.VISIBLE);
            purchaseBubble.setBackgroundResource(R.drawable.premium_sku_buy_background);
        }
    }

    private static void bindPlayBubble(TextView playBubble, BaseTitle title) {
        if (title == null) {
            playBubble.setVisibility(View.GONE);
        } else {
            playBubble.setVisibility(View.VISIBLE);
            playBubble.setBackgroundResource(R.drawable.premium_sku_play_background);
            playBubble.setText(R.string.vod_movie_preview_play_button);
            PlayEvent event;
            // An episode plays inside its parent group starting at its item number. Other group
            // titles play as a whole group, and anything else plays as a single item.
            if (title instanceof Episode) {
                Episode episode = ((Episode) title);
                event = new PlayGroupEvent(episode.getParent(), episode.getItemNumber());
            } else if (title instanceof BaseGroupTitle) {
                BaseGroupTitle group = ((BaseGroupTitle) title);
                event = new PlayGroupEvent(group);
            } else {
                event = new PlayItemEvent(title);
            }
            // The event is built once at bind time, so each click posts that same object.
            // Rebinding the view replaces the listener.
            playBubble.setOnClickListener(v -> EventBus.getDefault().post(event));
        }
    }

    private static void bindSingleSku(TextView purchaseBubble, SkuUnit skuUnit, PurchaseDetails purchaseDetails) {
        Context context = purchaseBubble.getContext();
        // The HQ or SD label comes from isHd. RENT picks the rent string; any other type, which
        // after filtering can only be BUY, picks the buy string.
        String quality = skuUnit.isHd() ? context.getString(R.string.quality_hq) : context.getString(R.string.quality_sd);
        String text = context.getString(skuUnit.getPurchaseType() == PurchaseType.RENT ? R.string.premium_rent_quality_price : R.string.premium_buy_quality_price, quality, PurchaseUtils.getFormattedPrice(skuUnit.getPrice()));
        purchaseBubble.setText(text);

        PurchaseEvent event = new PurchaseEvent(skuUnit, purchaseDetails);
        purchaseBubble.setOnClickListener(v -> EventBus.getDefault().post(event));
    }

    private static void bindCollectionSku(TextView purchaseBubble, List<? extends SkuUnit> nonPurchasedSkuUnits, PurchaseDetails purchaseDetails) {
        // Takes the minimum by Floats.compare on price, e.g. 4.99, 2.99 and 3.49 give 2.99. The
        // caller only reaches here with two or more units, so min never sees an empty list.
        float lowestPrice = Ordering.from((SkuUnit sku1, SkuUnit sku2) -> Floats.compare(sku1.getPrice(), sku2.getPrice())).min(nonPurchasedSkuUnits).getPrice();
        String text = purchaseBubble.getContext().getString(R.string.premium_purchase_from, PurchaseUtils.getFormattedPrice(lowestPrice));
        purchaseBubble.setText(text);

        // The event carries the whole unowned list so its handler can offer every remaining
        // option.
        PurchaseListEvent event = new PurchaseListEvent(nonPurchasedSkuUnits, purchaseDetails);
        purchaseBubble.setOnClickListener(v -> EventBus.getDefault().post(event));
    }
}
