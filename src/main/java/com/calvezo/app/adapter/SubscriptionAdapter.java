/*
 * Feeds a list of subscription tiles from a Vector the caller passes in and keeps. getView reuses
 * recycled rows through a holder stored in the view tag and fills in the texts. It then styles the
 * tile by its selector state: processing dims the tile to half opacity and cart marks it selected.
 */
package com.calvezo.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.calvezo.app.R;
import com.calvezo.app.api.model.Subscription;

import org.joda.money.Money;

import java.util.List;
import java.util.Vector;

/**
 * Tiles of one subscriptions panel: title, description, price and what a tap does in the tile's
 * selector state.
 */
public class SubscriptionAdapter extends BaseAdapter {
    private final LayoutInflater mInflater;
    private final Vector<Subscription> mData;

    public SubscriptionAdapter(Context context, Vector<Subscription> data) {
        mInflater = LayoutInflater.from(context);
        // The Vector is kept as given, not copied, so the caller's changes to it appear once the
        // list is notified.
        mData = data;
    }

    public List<Subscription> getData() {
        return mData;
    }

    @Override
    public int getCount() {
        // Null data counts as zero tiles, so no rows are asked for.
        return mData == null ? 0 : mData.size();
    }

    @Override
    public Object getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Positions double as ids, so an id names a different subscription after the data changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final View view;
        final SubscriptionViewHolder holder;
        if (convertView == null) {
            view = mInflater.inflate(R.layout.list_item_subscription, parent, false);
            holder = new SubscriptionViewHolder();
            holder.title = (TextView) view.findViewById(R.id.subscription_title);
            holder.description = (TextView) view.findViewById(R.id.subscription_description);
            holder.price = (TextView) view.findViewById(R.id.subscription_price);
            holder.state = (TextView) view.findViewById(R.id.subscription_state);
            // The holder rides in the tag, so a recycled view skips the four view lookups.
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (SubscriptionViewHolder) view.getTag();
        }

        final Subscription subscription = mData.get(position);
        holder.title.setText(subscription.getTitle());
        holder.description.setText(subscription.getDescription());
        holder.price.setText(formatPrice(subscription.getPrice()));
        holder.state.setText(getStateText(subscription.getSelectorState()));
        // A tile waiting for the cart call is dimmed; a subscribed one stays as it is.
        view.setAlpha(subscription.getSelectorState() == Subscription.STATE_PROCESSING ? 0.5f : 1f);
        // The selected flag lets the layout's selector mark cart tiles. Every other state clears
        // it, which matters when a recycled view was selected before.
        view.setSelected(subscription.getSelectorState() == Subscription.STATE_CART);
        return view;
    }

    /**
     * Written like the cart total: the currency symbol followed by the plain amount, e.g. "$9.99".
     */
    private static String formatPrice(Money price) {
        // A null price shows as empty text. toPlainString never uses exponent notation, and the
        // amount keeps its scale, so an amount of 10.00 reads "10.00" after the symbol.
        return price == null ? "" : price.getCurrencyUnit().getSymbol() + price.getAmount().toPlainString();
    }

    /**
     * Returns a string resource id. Any state not listed, including an unknown value, gets the
     * shop text.
     */
    private static int getStateText(int selectorState) {
        switch (selectorState) {
            case Subscription.STATE_CART:
                return R.string.subscription_state_cart;
            case Subscription.STATE_PROCESSING:
                return R.string.subscription_state_processing;
            case Subscription.STATE_SUBSCRIBED:
                return R.string.subscription_state_subscribed;
            default:
                return R.string.subscription_state_shop;
        }
    }

    private static class SubscriptionViewHolder {
        TextView title;
        TextView description;
        TextView price;
        TextView state;
    }
}
