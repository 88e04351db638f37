/*
 * The outcome of a purchase as Gson reads it: ids, status, user, product, creation and
 * modification stamps, and a log of attempts. A static map, filled once when the class is
 * initialised, turns server error codes into localised messages loaded through the application
 * instance. getPaymentErrorDescription takes the codes of the last log entry via getErrorCodes,
 * then looks up the last of those codes in that map.
 */
package com.calvezo.app.api.model.premium.payment;

import android.support.annotation.Nullable;
import android.support.annotation.StringRes;

import com.calvezo.app.CalveZoTV;
import com.calvezo.app.R;
import com.google.common.collect.Maps;
import com.google.gson.annotations.SerializedName;

import java.util.Collections;
import java.util.List;
import java.util.Map;

public class PurchaseResponse {
    @SerializedName("transactionId")
    private String mTransactionId;
    @SerializedName("id")
    private String mId;
    /**
     * Null when the server sends a status string that PurchaseStatus does not declare.
     */
    @SerializedName("status")
    private PurchaseStatus mPurchaseStatus;
    @SerializedName("log")
    private List<LogEntry> mLog;
    @SerializedName("userId")
    private String mUserId;
    @SerializedName("userIp")
    private String mUserIp;
    @SerializedName("product")
    private ProductItem mProductItem;
    @SerializedName("created")
    private long mCreatedAt;
    @SerializedName("modified")
    private long mModifiedAt;

    /**
     * Called from the static block, so CalveZoTV.getInstance() must already return a usable
     * instance the first time PurchaseResponse is loaded; otherwise class initialisation fails.
     */
    private static String getString(@StringRes int resId) {
        return CalveZoTV.getInstance().getString(resId);
    }

    /**
     * Keys are matched exactly and case-sensitively against the codes the server sends. A code
     * with no entry here makes getPaymentErrorDescription return null.
     */
    private static Map<String, String> sErrorDescriptions = Maps.newHashMap();

    static {
        sErrorDescriptions.put("application_incomplete", getString(R.string.payment_error_application_incomplete));
        sErrorDescriptions.put("avs", getString(R.string.payment_error_avs));
        sErrorDescriptions.put("avs_and_cvv", getString(R.string.payment_error_avs_and_cvv));
        sErrorDescriptions.put("cvv", getString(R.string.payment_error_cvv));
        sErrorDescriptions.put("fraud", getString(R.string.payment_error_fraud));
        sErrorDescriptions.put("three_d_secure", getString(R.string.payment_error_three_d_secure));
        sErrorDescriptions.put("unrecognized", getString(R.string.payment_error_unrecognized));

        sErrorDescriptions.put("USER_ACCCOUNT_ERROR", getString(R.string.payment_error_user_account_error));
        sErrorDescriptions.put("TRANSACTION_ERROR", getString(R.string.payment_error_transaction_error));
        sErrorDescriptions.put("DUPLICATE_TRANSACTION", getString(R.string.payment_error_duplicate_transaction));
        sErrorDescriptions.put("INVALID_SKU", getString(R.string.payment_error_invalid_sku));
        sErrorDescriptions.put("SKU_REMOVED", getString(R.string.payment_error_sku_removed));

        sErrorDescriptions.put("Invalid_API_Key", getString(R.string.payment_error_invalid_api_key));
        sErrorDescriptions.put("AUTH_TOKEN_MISSING_VALUE", getString(R.string.payment_error_auth_token_missing));
        sErrorDescriptions.put("AUTH_TOKEN_INVALID_CHAR", getString(R.string.payment_error_auth_token_invalid_char));
        sErrorDescriptions.put("AUTH_TOKEN_NOT_AVAILABLE", getString(R.string.payment_error_auth_token_not_available));
        sErrorDescriptions.put("DUPLICATE_PURCHASE_DETECTED", getString(R.string.payment_error_duplicate_purchase_detected));
        sErrorDescriptions.put("RejectedExecutionException", getString(R.string.payment_error_rejected_execution_exception));
    }

    public String getId() {
        return mId;
    }

    /**
     * Never returns null: a null or empty log, or a last entry with no codes, gives an empty list.
     * Only the last entry counts, so a log of two entries whose second holds ["avs","cvv"] returns
     * ["avs","cvv"] whatever the first held. The list returned is the entry's own list, not a
     * copy.
     */
    public List<String> getErrorCodes() {
        List<String> errorCodes;
        if (mLog == null || 0 == mLog.size()) {
            errorCodes = Collections.emptyList();
        } else {
            LogEntry lastLogEntry = mLog.get(mLog.size() - 1);
            errorCodes = lastLogEntry.getErrorCodes();
            if (errorCodes == null) {
                errorCodes = Collections.emptyList();
            }
        }
        return errorCodes;
    }

    @Nullable
    public String getPaymentErrorDescription() {
        List<String> errorCodes = getErrorCodes();
        if (errorCodes.isEmpty()) {
            return null;
        }

        // Only the final code is described: ["avs","cvv"] looks up "cvv" and returns its message,
        // while ["avs","foo"] returns null, even though "avs" has an entry.
        String lastErrorCode = errorCodes.get(errorCodes.size() - 1);

        return sErrorDescriptions.get(lastErrorCode);
    }

    public String getTransactionId() {
        return mTransactionId;
    }

    public String getUserId() {
        return mUserId;
    }

    public String getUserIp() {
        return mUserIp;
    }

    public ProductItem getProductItem() {
        return mProductItem;
    }

    public long getCreatedAt() {
        return mCreatedAt;
    }

    public long getModifiedAt() {
        return mModifiedAt;
    }

    public PurchaseStatus getPurchaseStatus() {
        return mPurchaseStatus;
    }
}
