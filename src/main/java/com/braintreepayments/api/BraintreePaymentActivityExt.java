/*
 * Shows the request's descriptions, price and button label, and has the payments fragment fetch
 * the product, the user's stored cards and the billing countries. Once these arrive it shows
 * either a picker of stored cards or the add-card form. A new card's details are posted to the
 * gateway with the fingerprint read from the client token. The returned nonce, together with the
 * form's billing address, is passed to the fragment, and the stored card comes back through
 * onCreditCardCreated. Picking and adding both end in finalizeSelection with RESULT_OK. A failed
 * fetch or an unreadable client token ends the screen through finishWithError, while a refused
 * card keeps the form open with a message; fetched data survive recreation in the saved state, so
 * no second fetch is made.
 */
package com.braintreepayments.api;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.widget.TextView;

import com.braintreepayments.api.exceptions.UnprocessableEntityException;
import com.braintreepayments.api.interfaces.HttpResponseCallback;
import com.braintreepayments.api.internal.HttpClient;
import com.braintreepayments.calvezo_payments.CalvezoPaymentsFragment;
import com.braintreepayments.calvezo_payments.CreditCardListener;
import com.braintreepayments.calvezo_payments.PaymentFormLoadingListener;
import com.braintreepayments.cardform.view.CardForm;
import com.calvezo.app.R;
import com.calvezo.app.api.model.premium.payment.PaymentCountry;
import com.calvezo.app.api.model.premium.payment.ProductItem;
import com.calvezo.app.api.model.premium.payment.UserCreditCard;
import com.calvezo.app.util.exception.UserReadableException;
import com.calvezo.app.util.exception.payment.CardProcessingException;
import com.calvezo.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The payment screen: shows what is bought and for how much, lets the user pick a stored card or
 * add one, and returns the chosen card's token with the product. It pays nothing itself; the
 * caller makes the purchase with that card.
 * <p>
 * A new card is first turned into a nonce by the payment gateway named in the client token, then
 * stored for the user by the payment server, which answers with the card's token.
 */
public class BraintreePaymentActivityExt extends AppCompatActivity implements PaymentFormLoadingListener,
        CreditCardListener {

    private static final String TAG = Log.makeLogTag(BraintreePaymentActivityExt.class);

    /**
     * Intent extra holding the PaymentRequest; onCreate reads it and uses it without a null check,
     * so it must be present, as PaymentRequest.getIntent ensures.
     */
    public static final String EXTRA_CHECKOUT_REQUEST = "com.braintreepayments.api.dropin.EXTRA_CHECKOUT_REQUEST";
    /**
     * Result extras on RESULT_OK: the chosen card's token here and the fetched ProductItem under
     * EXTRA_USER_CURRENT_PRODUCT.
     */
    public static final String EXTRA_CARD_TOKEN = "com.braintreepayments.api.dropin.EXTRA_CARD_TOKEN";
    /**
     * Result extra on an error result code: the RuntimeException built by finishWithError.
     */
    public static final String EXTRA_ERROR_MESSAGE = "com.braintreepayments.api.dropin.EXTRA_ERROR_MESSAGE";
    public static final String EXTRA_USER_CURRENT_PRODUCT = "user_current_product";

    /**
     * The request cannot be served as given, e.g. its client token is unreadable.
     */
    public static final int RESULT_DEVELOPER_ERROR = 2;
    /**
     * Result code when the payment data could not be fetched.
     */
    public static final int RESULT_SERVER_ERROR = 3;

    /**
     * Keys of the saved state; the presence of KEY_PRODUCT is what onCreate takes as "data already
     * fetched", and the other three are only ever written together with it.
     */
    private static final String KEY_PRODUCT = "bt_product";
    private static final String KEY_CARDS = "bt_user_cards";
    private static final String KEY_COUNTRIES = "bt_countries";
    private static final String KEY_ADD_CARD_SHOWN = "bt_add_card_shown";
    /**
     * Posted under the clientApiUrl read from the client token; the answer carries the card's
     * nonce.
     */
    private static final String TOKENIZE_CARD_PATH = "/v1/payment_methods/credit_cards";

    private PaymentRequest mPaymentRequest;
    private CalvezoPaymentsFragment mPaymentsFragment;
    private BraintreeViewController mViewController;
    /**
     * Never null after onCreate: an empty Bundle on first start, so the card picker can read from
     * it either way.
     */
    private Bundle mSavedInstanceState;

    private ProductItem mProductItem;
    private ArrayList<UserCreditCard> mUserCreditCards;
    private ArrayList<PaymentCountry> mPaymentCountries;
    /**
     * Set once the add-card form is shown and saved with the data, so the form stays up after
     * recreation even when stored cards exist.
     */
    private boolean mAddCardShown;

    private CardForm mCardForm;
    private View mCardFormSubmitButton;
    private TextView mCardFormError;

    @Override
    @SuppressWarnings("unchecked")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bt_payment_activity);
        mPaymentRequest = getIntent().getParcelableExtra(EXTRA_CHECKOUT_REQUEST);
        mPaymentsFragment = CalvezoPaymentsFragment.newInstance(this);
        mSavedInstanceState = savedInstanceState != null ? savedInstanceState : new Bundle();

        ((TextView) findViewById(R.id.bt_primary_description)).setText(mPaymentRequest.getPrimaryDescription());
        ((TextView) findViewById(R.id.bt_secondary_description)).setText(mPaymentRequest.getSecondaryDescription());
        ((TextView) findViewById(R.id.bt_description_amount)).setText(mPaymentRequest.getAmount());

        mCardForm = (CardForm) findViewById(R.id.bt_card_form);
        mCardFormError = (TextView) findViewById(R.id.bt_card_form_error);
        mCardFormSubmitButton = findViewById(R.id.bt_card_form_submit_button);
        ((TextView) mCardFormSubmitButton).setText(mPaymentRequest.getSubmitButtonText());
        // Clicks go to onCardFormSubmit, which validates the form before sending anything.
        mCardFormSubmitButton.setOnClickListener(v -> onCardFormSubmit());

        // Three cases: recreated after data arrived restores them, a first start fetches, and
        // recreated before data arrived enters neither branch, so no new fetch is started here.
        if (mSavedInstanceState.containsKey(KEY_PRODUCT)) {
            // Recreated: the data fetched before are shown again without a new request.
            mAddCardShown = mSavedInstanceState.getBoolean(KEY_ADD_CARD_SHOWN);
            // The casts match what onSaveInstanceState wrote: ArrayLists put in as Serializable.
            onDataFetched((ProductItem) mSavedInstanceState.getSerializable(KEY_PRODUCT),
                    (List<UserCreditCard>) mSavedInstanceState.getSerializable(KEY_CARDS),
                    (List<PaymentCountry>) mSavedInstanceState.getSerializable(KEY_COUNTRIES));
        } else if (savedInstanceState == null) {
            mPaymentsFragment.fetchPaymentData(mPaymentRequest);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Nothing of the data is saved before they arrive, which is what makes onCreate skip
        // restoring.
        if (mProductItem != null) {
            outState.putSerializable(KEY_PRODUCT, mProductItem);
            outState.putSerializable(KEY_CARDS, mUserCreditCards);
            outState.putSerializable(KEY_COUNTRIES, mPaymentCountries);
            outState.putBoolean(KEY_ADD_CARD_SHOWN, mAddCardShown);
        }
        if (mViewController != null) {
            // The picker saves into the same bundle, which onCreate later hands to the next picker
            // through mSavedInstanceState.
            mViewController.onSaveInstanceState(outState);
        }
    }

    @Override
    public void onDataFetched(ProductItem productItem, List<UserCreditCard> userCreditCards,
                              List<PaymentCountry> paymentCountries) {
        mProductItem = productItem;
        // Copied into ArrayLists so they can be sorted here and saved as Serializable; both lists
        // must be non-null.
        mUserCreditCards = new ArrayList<>(userCreditCards);
        mPaymentCountries = new ArrayList<>(paymentCountries);
        if (mPaymentRequest.isDefaultFirst()) {
            // A stable sort: the default card moves to the front, the others keep their order.
            Collections.sort(mUserCreditCards, (first, second) -> Boolean.compare(second.isDefault(), first.isDefault()));
        }
        // The form gets the countries even when the picker is shown, so it is ready if the user
        // switches to adding a card.
        mCardForm.setCountries(mPaymentCountries);
        findViewById(R.id.bt_loading_progress_bar).setVisibility(View.GONE);

        // With no stored cards only the form makes sense; mAddCardShown brings the form back after
        // recreation.
        if (mUserCreditCards.isEmpty() || mAddCardShown) {
            showAddCreditCardView();
        } else {
            findViewById(R.id.bt_select_user_card_layout).setVisibility(View.VISIBLE);
            mViewController = new SelectUserCreditCardViewController(this, mSavedInstanceState,
                    findViewById(android.R.id.content), mUserCreditCards, mPaymentRequest);
        }
    }

    @Override
    public void onDataFetchFailed(Throwable error) {
        Log.e(TAG, "Payment data not fetched", error);
        finishWithError(RESULT_SERVER_ERROR, error);
    }

    /**
     * Ends the screen with the chosen card; the caller pays with it.
     */
    public void finalizeSelection(UserCreditCard userCreditCard) {
        // mProductItem is set by onDataFetched, and both the picker and the form appear only after
        // it, so it is present whenever a card can reach here.
        final Intent result = new Intent()
                .putExtra(EXTRA_CARD_TOKEN, userCreditCard.getToken())
                .putExtra(EXTRA_USER_CURRENT_PRODUCT, mProductItem);
        setResult(RESULT_OK, result);
        finish();
    }

    public void showAddCreditCardView() {
        // Set before the views change so a following onSaveInstanceState keeps the form.
        mAddCardShown = true;
        findViewById(R.id.bt_select_user_card_layout).setVisibility(View.GONE);
        findViewById(R.id.bt_add_card_layout).setVisibility(View.VISIBLE);
    }

    @Override
    public void onCreditCardCreated(UserCreditCard userCreditCard) {
        finalizeSelection(userCreditCard);
    }

    @Override
    public void onCreditCardCreationFailed(Throwable error) {
        Log.e(TAG, "Card not stored", error);
        // Only these two exception types carry text meant for the user; any other error shows the
        // generic message.
        showCardError(error instanceof CardProcessingException || error instanceof UserReadableException
                ? error.getMessage() : null);
    }

    final void onCardFormSubmit() {
        // validate shows the error of every wrong field, then isValid decides; nothing is sent
        // while any required field or the country is wrong.
        mCardForm.validate();
        if (!mCardForm.isValid()) {
            return;
        }
        final String token = mPaymentRequest.getClientToken();
        final JSONObject clientToken;
        final String body;
        try {
            // The client token is base64 JSON naming the gateway and the fingerprint that
            // authorises this client there.
            clientToken = new JSONObject(new String(Base64.decode(token == null ? "" : token, Base64.DEFAULT),
                    Charset.forName("UTF-8")));
            // getString throws JSONException when the fingerprint is missing. The card fields go
            // as the form gives them, with month and year from ExpirationDateEditText.
            body = new JSONObject()
                    .put("authorizationFingerprint", clientToken.getString("authorizationFingerprint"))
                    .put("creditCard", new JSONObject()
                            .put("number", mCardForm.getCardNumber())
                            .put("expirationMonth", mCardForm.getExpirationMonth())
                            .put("expirationYear", mCardForm.getExpirationYear())
                            .put("cvv", mCardForm.getCvv())
                            .put("billingAddress", new JSONObject().put("postalCode", mCardForm.getPostalCode())))
                    .toString();
        } catch (JSONException | IllegalArgumentException e) {
            // The request itself is unusable, so retrying in the form cannot help and the screen
            // ends instead of showing a card error.
            finishWithError(RESULT_DEVELOPER_ERROR, e);
            return;
        }

        // Disabled until the gateway or the card store answers, so a second tap cannot send the
        // card twice; only showCardError enables it again, since success finishes the screen.
        mCardFormSubmitButton.setEnabled(false);
        mCardFormError.setVisibility(View.GONE);
        // Unlike the fingerprint, a missing clientApiUrl is not caught above, because optString
        // does not throw.
        new HttpClient().setBaseUrl(clientToken.optString("clientApiUrl"))
                .post(TOKENIZE_CARD_PATH, body, new HttpResponseCallback() {
                    @Override
                    public void success(String response) {
                        try {
                            // Only the first entry of creditCards is read; a response without it
                            // raises JSONException and is reported through failure.
                            final String nonce = new JSONObject(response).getJSONArray("creditCards")
                                    .getJSONObject(0).getString("nonce");
                            // The form's billing address plus the nonce go to the fragment to
                            // store the card.
                            mPaymentsFragment.createCard(mCardForm.createUserCardRequest().setNonce(nonce));
                        } catch (JSONException e) {
                            failure(e);
                        }
                    }

                    @Override
                    public void failure(Exception exception) {
                        Log.e(TAG, "Card not accepted by the gateway", exception);
                        // Only an UnprocessableEntityException's message is parsed as a gateway
                        // error body; other failures, network errors among them, show the generic
                        // text.
                        showCardError(exception instanceof UnprocessableEntityException
                                ? readGatewayErrorMessage(exception.getMessage()) : null);
                    }
                });
    }

    /**
     * @param message the message to show, or null for the generic one
     */
    private void showCardError(String message) {
        mCardFormSubmitButton.setEnabled(true);
        // An empty message is treated like null.
        mCardFormError.setText(TextUtils.isEmpty(message) ? getString(R.string.bt_card_not_added) : message);
        mCardFormError.setVisibility(View.VISIBLE);
    }

    /**
     * The gateway answers a refused card with {"error":{"message":...}}.
     */
    private static String readGatewayErrorMessage(String responseBody) {
        if (responseBody == null) {
            return null;
        }
        try {
            // A body without a message gives null through the optString fallback, and a missing
            // error object throws and also gives null; showCardError then shows the generic text.
            // Example: {"error":{"message":"Card declined"}} gives "Card declined".
            return new JSONObject(responseBody).getJSONObject("error").optString("message", null);
        } catch (JSONException e) {
            return null;
        }
    }

    private void finishWithError(int resultCode, Throwable error) {
        // The error travels as a plain exception with its text and trace, since the original may
        // hold fields that cannot be serialized into the result.
        final RuntimeException errorMessage = new RuntimeException(String.valueOf(error));
        // Keeps the original trace, so a caller logging the result still sees where the error
        // arose.
        errorMessage.setStackTrace(error.getStackTrace());
        setResult(resultCode, new Intent().putExtra(EXTRA_ERROR_MESSAGE, errorMessage));
        finish();
    }
}
