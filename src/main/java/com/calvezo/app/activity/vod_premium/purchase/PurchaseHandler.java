/*
 * Runs a premium video purchase for a host Activity: it records the chosen PurchaseEvent, sends
 * the user to login if needed, fetches a payment token (and, for purchases with a UV part, the UV
 * account status), launches the Braintree payment screen and submits the returned card token to a
 * polling purchase call. The host must call init first, forward onActivityResult and
 * saveCurrentPurchase, and call destroy on teardown. mCurrentPurchase is the shared state: it
 * survives Activity recreation through the saved Bundle and feeds the payment request. Every Rx
 * chain is held in one CompositeSubscription and wrapped in a non-cancelable progress dialog.
 */
package com.calvezo.app.activity.vod_premium.purchase;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Pair;

import com.braintreepayments.api.PaymentRequest;
import com.calvezo.app.R;
import com.calvezo.app.activity.LoginActivity;
import com.calvezo.app.activity.WebViewActivity;
import com.calvezo.app.activity.vod_premium.event.PurchaseCompletedEvent;
import com.calvezo.app.activity.vod_premium.event.PurchaseEvent;
import com.calvezo.app.activity.vod_premium.event.PurchasePollingStartedEvent;
import com.calvezo.app.api.API;
import com.calvezo.app.api.contoller.premium.UserPremiumManager;
import com.calvezo.app.api.model.premium.payment.ClientKey;
import com.calvezo.app.api.model.premium.payment.ProductItem;
import com.calvezo.app.api.model.premium.payment.PurchaseRequest;
import com.calvezo.app.api.model.premium.payment.PurchaseResponse;
import com.calvezo.app.api.model.premium.sku.PurchaseType;
import com.calvezo.app.api.model.premium.uv.UVUser;
import com.calvezo.app.api.util.UrlProvider;
import com.calvezo.app.util.exception.Exceptions;
import com.calvezo.app.util.exception.UserReadableException;
import com.calvezo.app.util.rx.ObservableUtils;
import com.calvezo.util.PurchaseUtils;
import com.google.common.base.Preconditions;

import de.greenrobot.event.EventBus;

import rx.Observable;
import rx.Subscription;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.functions.Actions;
import rx.subscriptions.CompositeSubscription;

public class PurchaseHandler {
    private static final String KEY_CURRENT_SKU_TO_BUY = "current_sku_to_buy";
    /**
     * Request codes that onActivityResult uses to route results, so they must not clash with other
     * request codes the host Activity uses.
     */
    private static final int ACTIVITY_REQUEST_PAYMENT = 48;
    private static final int ACTIVITY_REQUEST_LOGIN_WITH_PAYMENT = 47;
    private static final int SNACKBAR_DURATION_MS = 5500;

    private Activity mActivity;
    private CompositeSubscription mCompositeSubscription;
    private AlertDialog mProgressDialog;

    /**
     * The purchase being worked on; startPaymentActivity and makePaymentRequest read it without a
     * null check, so it must be set by handlePurchaseEvent or restored in init before a payment
     * starts.
     */
    private PurchaseEvent mCurrentPurchase;


    /**
     * Restores the pending purchase so a login or payment result that arrives after the Activity
     * was recreated can still build the request; the dialog and subscription container are created
     * here, so every other method depends on this call.
     */
    public void init(@NonNull Activity activity, @Nullable Bundle savedInstanceState) {
        mActivity = activity;
        if (savedInstanceState != null) {
            mCurrentPurchase = (PurchaseEvent) savedInstanceState.getSerializable(KEY_CURRENT_SKU_TO_BUY);
        }
        mCompositeSubscription = new CompositeSubscription();
        mProgressDialog = new AlertDialog.Builder(activity)
                .setView(R.layout.dialog_progress)
                .setCancelable(false)
                .create();
    }

    /**
     * Throws IllegalArgumentException if init never ran; unsubscribing stops pending token, UV and
     * purchase callbacks from touching the Activity after it is gone.
     */
    public void destroy() {
        Preconditions.checkArgument(mCompositeSubscription != null, "Should call init first");
        mCompositeSubscription.unsubscribe();
    }

    public void saveCurrentPurchase(@NonNull Bundle outState) {
        outState.putSerializable(KEY_CURRENT_SKU_TO_BUY, mCurrentPurchase);
    }

    /**
     * Logged-in users go straight to payment; others see LoginActivity with an explanatory
     * message, and the flow resumes only when login returns RESULT_OK under
     * ACTIVITY_REQUEST_LOGIN_WITH_PAYMENT.
     */
    public void handlePurchaseEvent(@NonNull PurchaseEvent purchaseEvent) {
        mCurrentPurchase = purchaseEvent;
        if (API.getInstance().isLoggedIn()) {
            startPaymentActivity();
        } else {
            Intent intent = new Intent(mActivity, LoginActivity.class);
            intent.putExtra("login_message", mActivity.getString(R.string.premium_signin_before_purchase));
            mActivity.startActivityForResult(intent, ACTIVITY_REQUEST_LOGIN_WITH_PAYMENT);
        }
    }

    /**
     * Results with request codes not listed here are ignored, so the host can pass every result
     * through.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 2:
                if (resultCode == Activity.RESULT_OK)
                    UserPremiumManager.getInstance().warmPaymentTokenCache();
                break;
            case ACTIVITY_REQUEST_LOGIN_WITH_PAYMENT:
                if (resultCode == Activity.RESULT_OK) startPaymentActivity();
                break;
            case ACTIVITY_REQUEST_PAYMENT:
                handlePaymentResult(resultCode, data);
                break;
        }
    }

    /**
     * RESULT_CANCELED does nothing; the product submitted comes from the result Intent extra, not
     * from mCurrentPurchase.
     */
    private void handlePaymentResult(int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            final String cardToken = data.getStringExtra("com.braintreepayments.api.dropin.EXTRA_CARD_TOKEN");
            final ProductItem currentProduct = (ProductItem) data.getSerializableExtra("user_current_product");
            purchase(cardToken, currentProduct);
        } else if (resultCode != Activity.RESULT_CANCELED) {
            Throwable e = (Throwable) data.getSerializableExtra("com.braintreepayments.api.dropin.EXTRA_ERROR_MESSAGE");
            if (e != null) e.printStackTrace();
            // A result code of 2 selects the generic purchase error text; any other code apart
            // from OK and CANCELED selects the server error text.
            Snackbar.make(mActivity.findViewById(R.id.drawer_layout), resultCode == 2
                            ? R.string.premium_purchase_error
                            : R.string.premium_purchase_server_error,
                    SNACKBAR_DURATION_MS).show();
        }
    }

    @SuppressWarnings("unchecked")
    private void startPaymentActivity() {
        // Purchases without UV need only the token; those with UV need both the token and the UV
        // status before payment can start.
        final Observable<ClientKey> clientKeyObservable = UserPremiumManager.getInstance().getPaymentToken();
        if (!mCurrentPurchase.hasUv()) {
            Subscription subscription = clientKeyObservable.compose(applyProgress())
                    .subscribe(new Action1<Object>() {
                        @Override
                        public void call(Object o) {
                            startPaymentActivity((ClientKey) o);
                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                            handlerError(throwable);
                        }
                    });
            mCompositeSubscription.add(subscription);
        } else {
            final Observable<UVUser> uvUserObservable = UserPremiumManager.getInstance().uvStatus();
            // The pair is delivered as one emission, which the callback casts to Pair<ClientKey,
            // UVUser>; an error from either source reaches handlerError.
            Subscription subscription = ObservableUtils.pair(clientKeyObservable, uvUserObservable)
                    .compose(applyProgress())
                    .subscribe(new Action1<Object>() {
                        @Override
                        public void call(Object o) {
                            final Pair<ClientKey, UVUser> clientKeyAndUVUser = (Pair<ClientKey, UVUser>) o;
                            final UVUser uvUser = clientKeyAndUVUser.second;

                            // An inactive UV account opens the UV authorization page in a WebView
                            // instead of payment, and no payment screen is shown on that path.
                            if (uvUser.isAccountActive()) startPaymentActivity(clientKeyAndUVUser.first);
                            else {
                                Intent intent = new Intent(mActivity, WebViewActivity.class);
                                intent.putExtra("web_view_url", UrlProvider.getUVAuthUrl());
                                mActivity.startActivity(intent);
                            }
                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                            handlerError(throwable);
                        }
                    });

            mCompositeSubscription.add(subscription);
        }
    }

    /**
     * Generic so the same wrapper fits the token stream, the paired stream and the purchase
     * stream; the dialog is shown on subscribe and dismissed after completion or error.
     */
    private <T> Observable.Transformer<T, T> applyProgress() {
        return new Observable.Transformer<T, T>() {
            @Override
            public Observable<T> call(Observable<T> observable) {
                final Action0 showDialog = mProgressDialog::show;
                final Action0 dismissDialog = mProgressDialog::dismiss;
                return observable.doOnSubscribe(showDialog).doAfterTerminate(dismissDialog);
            }
        };
    }

    /**
     * The payment screen's result returns through onActivityResult under ACTIVITY_REQUEST_PAYMENT
     * and is handled by handlePaymentResult.
     */
    final void startPaymentActivity(final ClientKey clientKey) {
        final PaymentRequest paymentRequest = makePaymentRequest(clientKey);
        final Intent intent = paymentRequest.getIntent(mActivity);
        mActivity.startActivityForResult(intent, ACTIVITY_REQUEST_PAYMENT);
    }

    /**
     * Builds the payment request from mCurrentPurchase: an HD purchase is labelled quality_hq and
     * any other quality_sd, the price is formatted by PurchaseUtils, and a RENT type sets the
     * button to premium_rent while any other type uses premium_purchase.
     */
    private PaymentRequest makePaymentRequest(final ClientKey clientKey) {
        return new PaymentRequest()
                .skuId(mCurrentPurchase.getSkuId())
                .titleId(mCurrentPurchase.getTitleId())
                .primaryDescription(mActivity.getString(mCurrentPurchase.isHd()
                        ? R.string.quality_hq
                        : R.string.quality_sd))
                .defaultFirst(true)
                .secondaryDescription(mCurrentPurchase.getName())
                .amount(PurchaseUtils.getFormattedPrice(mCurrentPurchase.getPrice()))
                .clientToken(clientKey.getKey())
                .submitButtonText(mActivity.getString(mCurrentPurchase.getPurchaseType() == PurchaseType.RENT
                        ? R.string.premium_rent
                        : R.string.premium_purchase));
    }

    /**
     * The sticky PurchasePollingStartedEvent stays on the bus for subscribers that register later;
     * each polled response goes through handlePurchaseStatus, and an exception thrown there ends
     * the stream so the error handler runs.
     */
    private void purchase(String cardToken, ProductItem currentProduct) {
        Subscription subscription = UserPremiumManager.getInstance()
                .purchaseWithPolling(new PurchaseRequest(currentProduct, cardToken))
                .doOnSubscribe(new Action0() {
                    @Override
                    public void call() {
                        EventBus.getDefault().postSticky(new PurchasePollingStartedEvent());
                    }
                })
                .doOnNext(new Action1<Object>() {
                    @Override
                    public void call(Object o) {
                        handlePurchaseStatus((PurchaseResponse) o);
                    }
                })
                .compose(applyProgress())
                .subscribe(Actions.empty(), new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        handlerError(throwable);
                    }
                });
        mCompositeSubscription.add(subscription);
    }

    // Any status other than COMPLETE is thrown so the subscriber's error handler shows it.
    final void handlePurchaseStatus(PurchaseResponse response) {
        String errorMessage = "";
        // For example, a REJECTED response with an empty error description throws with the
        // premium_purchase_rejected text, while a non-empty description from the server is shown
        // instead of the local text.
        switch (response.getPurchaseStatus()) {
            case COMPLETE:
                // COMPLETE returns without throwing, so the stream carries on and the subscriber's
                // empty onNext ignores the value.
                EventBus.getDefault().post(new PurchaseCompletedEvent());
                return;
            case AUTHORIZATION_FAILED:
                errorMessage = mActivity.getString(R.string.premium_purchase_auth_failed);
                break;
            case FAILED:
                errorMessage = mActivity.getString(R.string.premium_purchase_failed);
                break;
            case PROCESSING_FAILED:
                errorMessage = mActivity.getString(R.string.premium_purchase_processing_failed);
                break;
            case REJECTED:
                errorMessage = mActivity.getString(R.string.premium_purchase_rejected);
                break;
        }
        final String paymentErrorDescription = response.getPaymentErrorDescription();
        throw new UserReadableException(!TextUtils.isEmpty(paymentErrorDescription)
                ? paymentErrorDescription
                : errorMessage);
    }

    /**
     * The host layout must contain a view with id drawer_layout for the snackbar to anchor to; the
     * text comes from Exceptions.getRetryMessage, so a UserReadableException from
     * handlePurchaseStatus is shown through this path.
     */
    final void handlerError(Throwable throwable) {
        throwable.printStackTrace();
        Snackbar.make(mActivity.findViewById(R.id.drawer_layout),
                Exceptions.getRetryMessage(throwable),
                SNACKBAR_DURATION_MS).show();
    }
}
