/*
 * A value built with chained setters that each return the same instance, then put into the Intent
 * that starts the payment screen, which reads it back from the Parcel. writeToParcel writes every
 * field in declaration order and the Parcel constructor reads them back in exactly that order, so
 * a field added, removed or moved must change both together. Nothing is checked when set: strings
 * may be null and the ids default to zero.
 */
package com.braintreepayments.api;

import android.content.Context;
import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * What the payment screen sells: the SKU of a title with its descriptions and price, the
 * payment gateway's client token and the label of the submit button.
 */
public class PaymentRequest implements Parcelable {

    private long mSkuId;
    private long mTitleId;
    private String mPrimaryDescription;
    private String mSecondaryDescription;
    private boolean mDefaultFirst;
    private String mAmount;
    /**
     * Base64 JSON from the gateway; the payment screen reads the authorization fingerprint and the
     * API URL from it.
     */
    private String mClientToken;
    private String mSubmitButtonText;

    /**
     * The public constructor for building; the protected one exists only for CREATOR.
     */
    public PaymentRequest() {
    }

    public PaymentRequest skuId(long skuId) {
        mSkuId = skuId;
        return this;
    }

    public PaymentRequest titleId(long titleId) {
        mTitleId = titleId;
        return this;
    }

    public PaymentRequest primaryDescription(String primaryDescription) {
        mPrimaryDescription = primaryDescription;
        return this;
    }

    public PaymentRequest secondaryDescription(String secondaryDescription) {
        mSecondaryDescription = secondaryDescription;
        return this;
    }

    /**
     * @param defaultFirst offer the user's default card before the others
     */
    public PaymentRequest defaultFirst(boolean defaultFirst) {
        mDefaultFirst = defaultFirst;
        return this;
    }

    /**
     * @param amount the price as shown to the user, e.g. "$4.99"
     */
    public PaymentRequest amount(String amount) {
        mAmount = amount;
        return this;
    }

    public PaymentRequest clientToken(String clientToken) {
        mClientToken = clientToken;
        return this;
    }

    public PaymentRequest submitButtonText(String submitButtonText) {
        mSubmitButtonText = submitButtonText;
        return this;
    }

    /**
     * @return an Intent that starts the payment screen for this request
     */
    public Intent getIntent(Context context) {
        // Stored under EXTRA_CHECKOUT_REQUEST, the key onCreate reads.
        return new Intent(context, BraintreePaymentActivityExt.class)
                .putExtra(BraintreePaymentActivityExt.EXTRA_CHECKOUT_REQUEST, this);
    }

    public long getSkuId() {
        return mSkuId;
    }

    public long getTitleId() {
        return mTitleId;
    }

    public String getPrimaryDescription() {
        return mPrimaryDescription;
    }

    public String getSecondaryDescription() {
        return mSecondaryDescription;
    }

    public boolean isDefaultFirst() {
        return mDefaultFirst;
    }

    public String getAmount() {
        return mAmount;
    }

    public String getClientToken() {
        return mClientToken;
    }

    public String getSubmitButtonText() {
        return mSubmitButtonText;
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags apply.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(mSkuId);
        dest.writeLong(mTitleId);
        dest.writeString(mPrimaryDescription);
        dest.writeString(mSecondaryDescription);
        // The flag goes as one byte, 1 or 0; the reader takes any non-zero byte as true.
        dest.writeByte(mDefaultFirst ? (byte) 1 : (byte) 0);
        dest.writeString(mAmount);
        dest.writeString(mClientToken);
        dest.writeString(mSubmitButtonText);
    }

    protected PaymentRequest(Parcel in) {
        mSkuId = in.readLong();
        mTitleId = in.readLong();
        mPrimaryDescription = in.readString();
        mSecondaryDescription = in.readString();
        mDefaultFirst = in.readByte() != 0;
        mAmount = in.readString();
        mClientToken = in.readString();
        mSubmitButtonText = in.readString();
    }

    /**
     * Android looks up this public static field named CREATOR to rebuild the request from a
     * Parcel; renaming it breaks reading the extra.
     */
    public static final Creator<PaymentRequest> CREATOR = new Creator<PaymentRequest>() {
        @Override
        public PaymentRequest createFromParcel(Parcel source) {
            return new PaymentRequest(source);
        }

        @Override
        public PaymentRequest[] newArray(int size) {
            return new PaymentRequest[size];
        }
    };
}
