/*
 * Holds one subscription plan, and its static helpers query a Vector of such plans. The helpers
 * can look a plan up by id, list the distinct plan types with "common" and "dvr" moved to the
 * front, or filter plans by type. The helpers read the given Vector in index order and do not
 * modify it. Channel ids live in an untyped Vector whose first entry is reported by
 * getAlacarteChannel. mSelectorState is a separate int from the boolean mState.
 */
package com.calvezo.app.api.model;

import java.util.Locale;
import java.util.Vector;

import org.joda.money.Money;

public class Subscription {
    private int mId;
    private int mVendorId;
    private String mTitle;
    private String mDescription;
    private String mType;
    private boolean mState;
    private boolean mVisibility;
    private int mWeight;
    private Money mPrice;
    private long mExpirationPeriod;
    private String mDivxBuyLink;
    /**
     * Untyped; getAlacarteChannel expects Integer elements.
     */
    private Vector mChannels;

    public static final int STATE_SHOP = 1;
    public static final int STATE_CART = 2;
    public static final int STATE_PROCESSING = 3;
    public static final int STATE_SUBSCRIBED = 4;

    /**
     * Starts at 1, the value of STATE_SHOP; setSelectorState accepts any int without checking it
     * against the constants.
     */
    private int mSelectorState = 1;

    public Subscription() {
        // The no-arg constructor guarantees a non-null, empty channel list, while the full
        // constructor stores whatever Vector it is given, null included.
        mChannels = new Vector();
    }

    public Subscription(int id, int vendorId, String title, String description, String type, boolean state, boolean visibility, int weight, Money price, long expirationPeriod, String divxBuyLink, Vector channels) {
        this.mId = id;
        this.mVendorId = vendorId;
        this.mTitle = title;
        this.mDescription = description;
        this.mType = type;
        this.mState = state;
        this.mVisibility = visibility;
        this.mWeight = weight;
        this.mPrice = price;
        this.mExpirationPeriod = expirationPeriod;
        this.mDivxBuyLink = divxBuyLink;
        this.mChannels = channels;
    }
    
    /**
     * Linear scan that returns the first plan with a matching id, or null if none matches. Every
     * element is cast to Subscription, so reaching an element of another type throws
     * ClassCastException.
     */
    public static Subscription getSubscriptionById(int id, Vector subscriptions) {
        Subscription subscription;
        for (int i = 0; i < subscriptions.size(); i++) {
            subscription = (Subscription) subscriptions.get(i);
            if (subscription.getId() == id) {
                return subscription;
            }
        }
        subscription = null;
        return subscription;
    }
    
    public static Vector<String> getSubscriptionTypes(Vector<Subscription> subscriptions) {
        Vector<String> result = new Vector<String>();
        
        for (int i = 0; i < subscriptions.size(); i++) {
            Subscription subscription = subscriptions.get(i);
            String type = subscription.getType();
            // Types are lowercased with Locale.US before the duplicate check, so "DVR" and "dvr"
            // collapse into one entry; null and empty types are skipped.
            if (type != null && type.length() > 0 && !result.contains(type.toLowerCase(Locale.US))) {
                result.add(type.toLowerCase(Locale.US));
            }
        }
        sortSubscriptionTypes(result);
        return result;
    }
    
    //Common always goes first, then DVR.
    private static void sortSubscriptionTypes(Vector types) {
        if (types != null && types.size() > 0) {
            Vector<String> priorityTypes = new Vector<String>();
            priorityTypes.add("dvr");
            priorityTypes.add("common");
            
            // Each priority type that is present moves to index 0, so the one processed last ends
            // up first. For example, ["sports","common","dvr"] becomes ["dvr","sports","common"]
            // after "dvr", then ["common","dvr","sports"] after "common". Because
            // getSubscriptionTypes already removed duplicates, remove takes out the only copy.
            for (String priorityType : priorityTypes) {
                if (types.contains(priorityType)) {
                    types.remove(priorityType);
                    types.add(0, priorityType);
                }
            }
        }
    }
    
    public static Vector<Subscription> getSubscriptionByType(String subType, Vector<Subscription> subscriptions) {
        Vector<Subscription> result = new Vector<Subscription>();
        
        for (int i = 0; i < subscriptions.size(); i++) {
            Subscription subscription = subscriptions.get(i);
            String type = subscription.getType();
            // Case-insensitive match that keeps the input order. A null subType matches nothing
            // and yields an empty Vector, because equalsIgnoreCase returns false for null.
            if (type != null && type.equalsIgnoreCase(subType)) {
                result.add(subscription);
            }
        }
        
        return result;
    }

    public int getId() {
        return mId;
    }

    public void setId(int id) {
        this.mId = id;
    }

    public int getVendorId() {
        return mVendorId;
    }

    public void setVendorId(int newVendorId) {
        this.mVendorId = newVendorId;
    }

    public String getTitle() {
        return mTitle;
    }

    public void setTitle(String title) {
        this.mTitle = title;
    }

    public String getDescription() {
        return mDescription;
    }

    public void setDescription(String description) {
        this.mDescription = description;
    }

    public String getType() {
        return mType;
    }

    public void setType(String type) {
        
        this.mType = type;
    }

    public boolean getState() {
        return mState;
    }

    public void setState(boolean state) {
        this.mState = state;
    }

    public boolean getVisibility() {
        return mVisibility;
    }

    public void setVisibility(boolean visibility) {
        this.mVisibility = visibility;
    }

    public int getWeight() {
        return mWeight;
    }

    public void setWeight(int weight) {
        this.mWeight = weight;
    }

    public Money getPrice() {
        return mPrice;
    }

    public void setPrice(Money price) {
        this.mPrice = price;
    }

    public long getExpirationPeriod() {
        return mExpirationPeriod;
    }

    public void setExpirationPeriod(long expirationPeriod) {
        this.mExpirationPeriod = expirationPeriod;
    }

    public String getDivxBuyLink() {
        return mDivxBuyLink;
    }

    public void setDivxBuyLink(String divxBuyLink) {
        this.mDivxBuyLink = divxBuyLink;
    }

    public Vector getChannels() {
        return mChannels;
    }

    public void setChannels(Vector channels) {
        this.mChannels = channels;
    }

    public int getAlacarteChannel() {
        // Returns the first channel id, or 0 when the list is null, empty or starts with null; a
        // non-Integer first element throws ClassCastException.
        return (mChannels != null) && (mChannels.size() > 0) && (mChannels.get(0) != null) ? ((Integer)mChannels.get(0)).intValue() : 0;
    }
    
    public int getSelectorState() {
        return mSelectorState;
    }
    
    public void setSelectorState(int state) {
        mSelectorState = state;
    }
    
    public String toString() {
        return getTitle() + " [" + getType() + "]";
    }
}
