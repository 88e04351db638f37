/*
 * Wraps the premium account, payment and product REST interfaces behind one shared instance and
 * turns their Rx responses into results or user-facing exceptions. The UV status, stream info and
 * stream stop calls first pass through isAuthorized, which checks the app login and, unless a flag
 * is already set, asks the server for the premium status and then registers or authorizes as
 * needed. Status, registration, authorization and payment-token requests live in cached
 * observables, so concurrent callers share one request. Each request field is cleared when its
 * request ends, or for the token on error or reset. The mUserAuthorized flag is shared state
 * cleared by authorization-change events from the event bus. Purchases are sent and then polled
 * until they leave the in-progress state, and stream stops that fail for lack of network can be
 * handed to a deferred GcmNetworkManager task.
 */
package com.calvezo.app.api.contoller.premium;

import static com.calvezo.app.util.rx.ObservableUtils.applySchedulers;
import static com.calvezo.app.util.rx.ObservableUtils.describeGenericErrors;
import static rx.functions.Actions.empty;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.text.TextUtils;

import com.calvezo.app.CalveZoTV;
import com.calvezo.app.R;
import com.calvezo.app.activity.vod_premium.event.UserNotAuthorizedEvent;
import com.calvezo.app.api.API;
import com.calvezo.app.api.adapter.HomeRequestAdapterProvider;
import com.calvezo.app.api.adapter.PaymentRestAdapterProvider;
import com.calvezo.app.api.adapter.PremiumRestAdapterProvider;
import com.calvezo.app.api.model.premium.auth.StatusResult;
import com.calvezo.app.api.model.premium.payment.ClientKey;
import com.calvezo.app.api.model.premium.payment.PaymentCountry;
import com.calvezo.app.api.model.premium.payment.ProductItem;
import com.calvezo.app.api.model.premium.payment.PurchaseRequest;
import com.calvezo.app.api.model.premium.payment.PurchaseResponse;
import com.calvezo.app.api.model.premium.payment.PurchaseValidationError;
import com.calvezo.app.api.model.premium.payment.UserCardRequest;
import com.calvezo.app.api.model.premium.payment.UserCreditCard;
import com.calvezo.app.api.model.premium.product.ProductProfile;
import com.calvezo.app.api.model.premium.request.StreamStopRequest;
import com.calvezo.app.api.model.premium.response.BaseResult;
import com.calvezo.app.api.model.premium.response.PaymentResponseResult;
import com.calvezo.app.api.model.premium.response.ResponseData;
import com.calvezo.app.api.model.premium.stream.StreamInfo;
import com.calvezo.app.api.model.premium.uv.UVUser;
import com.calvezo.app.event.ApiEvent;
import com.calvezo.app.event.ApiEventListener;
import com.calvezo.app.gcm.VodPremiumDrmStopService;
import com.calvezo.app.util.exception.Exceptions;
import com.calvezo.app.util.exception.MessageFromResException;
import com.calvezo.app.util.exception.payment.CardProcessingException;
import com.calvezo.player.exception.PlayerException;
import com.calvezo.util.Log;
import com.google.android.gms.gcm.GcmNetworkManager;
import com.google.android.gms.gcm.OneoffTask;

import de.greenrobot.event.EventBus;

import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.CookieStore;
import java.net.HttpCookie;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import retrofit.RetrofitError;
import retrofit.client.Response;

import rx.Observable;

public class UserPremiumManager implements ApiEventListener.AuthorizationChanged {

    /**
     * Polling waits this many seconds after each status response before asking again, so a
     * purchase in progress is checked about every 3 seconds plus request time.
     */
    private static final int PURCHASE_POLLING_DELAY_SEC = 3;
    /**
     * Limit in seconds on waiting for a purchase status other than in-progress; when it expires,
     * polling fails with the timeout message.
     */
    private static final int PURCHASE_POLLING_TIMEOUT_SEC = 40;

    /**
     * Appended verbatim to the full cookie value by getDestinationUniqueIdWithTypeId.
     */
    private static final String CINEMA_NOW_TYPE_ID = "|1704";
    /**
     * Cookie name matched ignoring case in the default cookie store.
     */
    private static final String COOKIE_DESTINATION_UNIQUE_ID = "DestinationUniqueId";

    private static final String TAG = Log.makeLogTag(UserPremiumManager.class);

    private UserPremiumController mController;
    private UserPaymentController mPaymentController;
    private ProductController mProductController;

    /**
     * While one of these fields is non-null, every caller gets the same observable and so shares
     * its single subscription and replayed result.
     */
    private Observable<Boolean> mAuthorizeObservable;
    private Observable<ResponseData<StatusResult>> mStatusObservable;
    private Observable<Boolean> mRegistrationObservable;
    private Observable<ClientKey> mPaymentTokenObservable;

    /**
     * Set by a successful authorize or an AUTHORIZED status; cleared when the app user is logged
     * out or on any authorization-change event.
     */
    private boolean mUserAuthorized;

    @NonNull
    public static UserPremiumManager getInstance() {
        // Always the same instance, created by Holder on first use.
        return Holder.INSTANCE;
    }

    /**
     * Builds the three REST interfaces from their adapter providers and registers on the default
     * EventBus so that onEventMainThread receives login changes.
     */
    private UserPremiumManager() {
        mController = PremiumRestAdapterProvider.obtain().create(UserPremiumController.class);
        mPaymentController = PaymentRestAdapterProvider.obtain().create(UserPaymentController.class);
        mProductController = HomeRequestAdapterProvider.obtain().create(ProductController.class);

        EventBus.getDefault().register(this);
    }

    /*
     * Payment Sessions API
     */

    public Observable<ClientKey> getPaymentToken() {
        // After a success, every caller gets the same replayed ClientKey without a new request
        // until resetPaymentToken clears the field.
        if (mPaymentTokenObservable != null) {
            return mPaymentTokenObservable;
        }

        // cache() keeps one subscription and replays its result; doOnError clears the field so a
        // failed fetch is not handed to later callers, and the next call requests again.
        mPaymentTokenObservable = mPaymentController.getClientToken()
                .compose(applySchedulers())
                .compose(describeGenericErrors())
                .map(response -> response.getResult())
                .doOnError(error -> mPaymentTokenObservable = null)
                .cache();

        return mPaymentTokenObservable;
    }

    public void warmPaymentTokenCache() {
        // Subscribes with no-op handlers only to start the cached request early; an error is
        // ignored here but still clears the cache.
        getPaymentToken().subscribe(empty(), empty());
    }

    public void resetPaymentToken() {
        // The next getPaymentToken call fetches a new token; subscribers of the old observable
        // keep its result.
        mPaymentTokenObservable = null;
    }

    /*
     * UV user API
     */

    public Observable<UVUser> uvStatus() {
        // isAuthorized(true) makes this fail with CalvezoUserNotAuthorizedException when the app
        // user is logged out, and registers or authorizes the premium account before the request
        // when needed.
        return isAuthorized(true)
                .flatMap(authorized -> mController.uvStatus())
                .compose(applySchedulers())
                .compose(describeGenericErrors())
                .map(responseUserData -> responseUserData.getResult());
    }

    /*
     * Payments and products API
     */

    public Observable<List<UserCreditCard>> getUserCards() {
        return mPaymentController.getUserCards()
                .compose(applySchedulers())
                .compose(describeGenericErrors())
                .map(response -> response.getResult());
    }

    public Observable<ProductItem> getProductItem(final long skuId, final long titleId) {
        // The product endpoint takes the part of the destination cookie after its colon; without
        // the cookie, the call fails at once with an internal-error message and sends no request.
        String destinationId = getDestinationUniqueIdWithoutKey();

        if (destinationId == null) {
            return Observable.error(new MessageFromResException(R.string.premium_internal_error));
        }

        return mProductController.getProductItem(skuId, titleId, destinationId)
                .compose(applySchedulers())
                .compose(describeGenericErrors());
    }

    public Observable<List<PaymentCountry>> getPaymentCountries() {
        return mProductController.getPaymentCountries()
                .map(response -> response.getData())
                .compose(applySchedulers())
                .compose(describeGenericErrors());
    }

    public Observable<UserCreditCard> createUserCard(final UserCardRequest request) {
        // handleCardProcessingError runs before describeGenericErrors so that it still sees the
        // raw RetrofitError and can turn the server's message into a CardProcessingException.
        return mPaymentController.createUserCard(request)
                .compose(applySchedulers())
                .compose(handleCardProcessingError())
                .compose(describeGenericErrors())
                .map(response -> response.getResult());
    }

    public Observable<PurchaseResponse> purchase(PurchaseRequest purchaseRequest) {
        // No schedulers are applied here, because purchaseWithPolling applies them once for the
        // whole chain; checkForbiddenError comes first so that 403 country mismatches reach the
        // caller as localized messages.
        return mPaymentController.purchase(purchaseRequest)
                .compose(checkForbiddenError())
                .compose(describeGenericErrors())
                .map(response -> response.getResult());
    }

    public Observable<PurchaseResponse> purchasePolling(PurchaseResponse response) {
        // A purchase with any status other than in-progress is returned as it is, and no polling
        // starts.
        if (!response.getPurchaseStatus().isInProgress()) {
            return Observable.just(response);
        }

        // Each time getPurchase completes, repeatWhen waits 3 seconds and subscribes again.
        // In-progress results are skipped, and the first other status passes through, after which
        // takeUntil completes the stream. If no such status arrives within 40 seconds, timeout
        // fails the chain.
        return mPaymentController.getPurchase(response.getId())
                .repeatWhen(observable -> observable.delay(PURCHASE_POLLING_DELAY_SEC, TimeUnit.SECONDS))
                .map(response1 -> response1.getResult())
                .skipWhile(purchaseResponse -> {
                    return purchaseResponse.getPurchaseStatus().isInProgress();
                })
                .timeout(PURCHASE_POLLING_TIMEOUT_SEC, TimeUnit.SECONDS)
                .takeUntil(purchaseResponse -> {
                    return !purchaseResponse.getPurchaseStatus().isInProgress();
                })
                .retryWhen(throwableObservable -> throwableObservable.flatMap(throwable -> {
                    // Only a timeout ends polling with an error. Any other failure emits a value,
                    // which makes retryWhen resubscribe at once and restarts the chain, its
                    // 40-second timer included.
                    if (throwable instanceof TimeoutException){
                        return Observable.error(throwable);
                    }
                    return Observable.just(null);
                }))
                .onErrorResumeNext(throwable -> {
                    // The timeout reaches the caller as a localized message; other errors stay as
                    // they are.
                    if (throwable instanceof TimeoutException){
                        return Observable.error(new MessageFromResException(R.string.premium_purchase_timeout_exceeded));
                    }
                    return Observable.error(throwable);
                })
                .compose(describeGenericErrors());
    }

    public Observable<PurchaseResponse> purchaseWithPolling(PurchaseRequest purchaseRequest) {
        // The purchase result feeds purchasePolling, and schedulers are applied once, after both
        // steps.
        return purchase(purchaseRequest)
                .flatMap(response -> purchasePolling(response))
                .compose(applySchedulers());
    }

    /*
     * Streams API
     */

    public Observable<StreamInfo> getLastStreamInfo(final long passId, final ProductProfile profile) {
        // Response codes are checked before the result is unwrapped, so an error code reaches the
        // subscriber as a PlayerException rather than as stream info.
        return isAuthorized(true)
                .flatMap(authorized -> mController.getLastStreamInfo(passId, profile))
                .compose(checkStreamInfoErrors())
                .map(response -> response.getResult())
                .compose(applySchedulers());
    }

    public Observable<BaseResult> streamStop(final String streamId, final long passId, final long resumeTimeInSeconds, final boolean forceRetry) {
        // Built once so that the same request object serves both the direct call and a deferred
        // retry.
        final StreamStopRequest request = new StreamStopRequest(streamId, passId, resumeTimeInSeconds);
        // isAuthorized(false) emits false instead of failing when the app user is logged out; in
        // that case no request is sent and null flows to the map below.
        return isAuthorized(false)
                .flatMap(authorized -> {
                    if (authorized) {
                        return mController.streamStop(request);
                    }
                    return Observable.just(null);
                })
                .doOnError(throwable -> {
                    // Only network-unavailable failures with forceRetry set are handed to the
                    // deferred task; the error still reaches the subscriber, because doOnError
                    // does not consume it.
                    if (forceRetry && Exceptions.isNetworkNotAvailableException(throwable)) {
                        scheduleStreamStopDeferredTask(request);
                    }
                })
                // Without an authorized user no request is sent and the caller gets null.
                .map(response -> response == null ? null : response.getResult())
                .compose(applySchedulers());
    }

    private void scheduleStreamStopDeferredTask(StreamStopRequest request) {
        // The extras carry the three stop-request fields so that the scheduled service gets them
        // together.
        Bundle taskExtras = new Bundle(3);
        taskExtras.putString("stream_id", request.getStreamId());
        taskExtras.putLong("pass_id", request.getPassId());
        taskExtras.putLong("resume_time", request.getResumeTimeInSeconds());

        // Example: stream "s1" with pass 7 gives the tag "stream_stops17"; with
        // setUpdateCurrent(true), a later failure for the same stream and pass replaces the
        // pending task instead of adding a second one.
        String taskTag = "stream_stop" + request.getStreamId() + request.getPassId();
        OneoffTask task = new OneoffTask.Builder()
                .setService(VodPremiumDrmStopService.class)
                .setExecutionWindow(0, 1)
                .setRequiredNetwork(0)
                .setExtras(taskExtras)
                .setTag(taskTag)
                .setUpdateCurrent(true)
                .build();

        // Scheduled with the application instance as context.
        GcmNetworkManager.getInstance(CalveZoTV.getInstance()).schedule(task);
        Log.i(TAG, "[FALLBACK] Stream 'STOP' deferred task scheduled.");
    }

    /*
     * Common logic
     */
    private <T> Observable.Transformer<T, T> addReauth() {
        // On an HTTP 401 from a Retrofit call, resumes with the same upstream, which subscribes to
        // it again and so repeats the whole authorization check. Errors without a response, other
        // statuses and non-Retrofit errors pass through unchanged.
        return observable -> observable.onErrorResumeNext(throwable -> {
            if (throwable instanceof RetrofitError) {
                RetrofitError err = (RetrofitError) throwable;
                Response response = err.getResponse();
                if (response == null) {
                    return Observable.error(throwable);
                }
                if (response.getStatus() == 401) {
                    return observable;
                }
            }
            return Observable.error(throwable);
        });
    }

    private <T> Observable.Transformer<T, T> handleCardProcessingError() {
        return observable -> observable.onErrorResumeNext(throwable -> {
            if (!(throwable instanceof RetrofitError)) {
                return Observable.error(throwable);
            }

            // Reads the error body as PaymentResponseResult. A missing body, a missing error or an
            // empty message keeps the original error; otherwise the server's message becomes a
            // CardProcessingException.
            final PaymentResponseResult data = (PaymentResponseResult) ((RetrofitError) throwable).getBodyAs(PaymentResponseResult.class);
            if (data == null || data.getError() == null) {
                return Observable.error(throwable);
            }

            final String message = data.getError().getErrorMessage();
            if (TextUtils.isEmpty(message)) {
                return Observable.error(throwable);
            }

            return Observable.error(new CardProcessingException(message));
        });
    }

    private <T> Observable.Transformer<T, T> checkForbiddenError() {
        return observable -> observable.onErrorResumeNext(throwable -> {
            if (!(throwable instanceof RetrofitError)) {
                return Observable.error(throwable);
            }
            RetrofitError err = (RetrofitError) throwable;
            final Response response = err.getResponse();
            // Only HTTP 403 responses are examined further; every other error keeps its original
            // form.
            if (response == null || response.getStatus() != 403) {
                return Observable.error(throwable);
            }

            final PaymentResponseResult result = (PaymentResponseResult) ((RetrofitError) throwable).getBodyAs(PaymentResponseResult.class);
            final String errorMessage = result.getError().getErrorMessage();

            // The body's error message is compared with the enum constant names. The two country
            // mismatches get their own localized messages, and any other 403 keeps the original
            // error.
            if (PurchaseValidationError.COUNTRY_DOES_NOT_MATCH.name().equals(errorMessage)) {
                return Observable.error(new MessageFromResException(R.string.premium_unavailable_product_cause_country));
            }

            if (PurchaseValidationError.USER_REGISTRATION_COUNTRY_DOES_NOT_MATCH.name().equals(errorMessage)) {
                return Observable.error(new MessageFromResException(R.string.premium_unavailable_product_cause_account_country));
            }

            return Observable.error(throwable);
        });
    }

    @Nullable
    public String getDestinationUniqueId() {
        String cookieValue = null;
        // Reads the process-wide default cookie handler, cast to CookieManager; returns null when
        // no handler is installed.
        CookieManager cookieManager = (CookieManager) CookieHandler.getDefault();
        if (cookieManager == null) {
            return null;
        }
        CookieStore cookieStore = cookieManager.getCookieStore();
        List<HttpCookie> cookies = cookieStore.getCookies();
        // The first cookie whose name matches ignoring case wins; the result is null when no
        // cookie matches.
        for(HttpCookie cookie : cookies){
            if (COOKIE_DESTINATION_UNIQUE_ID.equalsIgnoreCase(cookie.getName())){
                cookieValue = cookie.getValue();
                break;
            }
        }
        return cookieValue;
    }

    @Nullable
    public String getDestinationUniqueIdWithoutKey() {
        String destinationId = getDestinationUniqueId();
        // Example: a cookie value "key:42" gives "42"; with more colons, only the second segment
        // is returned, so "a:b:c" gives "b".
        return destinationId != null ? destinationId.split(":")[1] : null;
    }

    @Nullable
    public String getDestinationUniqueIdWithTypeId() {
        String destinationId = getDestinationUniqueId();
        // Example: "key:42" gives "key:42|1704"; unlike the method above, the whole cookie value,
        // key included, is kept.
        return destinationId != null ? destinationId + CINEMA_NOW_TYPE_ID : null;
    }

    /*
     * Authorization logic
     */
    Observable<Boolean> isAuthorized(boolean login) {
        // Wrapping the check in just(...).flatMap defers it to subscription time, so each
        // subscriber, and each resubscription by addReauth, reads the current login state and
        // flag.
        return Observable.just(login).flatMap(forceLogin -> {
            // Without a logged-in CalveZo user, the CinemaNow flag is cleared. With login=true this
            // fails with CalvezoUserNotAuthorizedException; otherwise it emits false and makes no
            // request.
            if (!isCalvezoUserAuthorized()) {
                resetCaches();

                if (forceLogin) {
                    return Observable.<Boolean>error(new CalvezoUserNotAuthorizedException());
                }

                return Observable.just(false);
            }

            // With the flag already set, the status round trip to the server is skipped.
            if (!mUserAuthorized) {
                return authorizeCinemaNowUser();
            }

            return Observable.just(true);
        }).compose(addReauth());
    }

    private void resetCaches() {
        // Only the flag is cleared; any in-flight cached request keeps running and clears itself
        // when it ends.
        setUserAuthorized(false);
    }

    private Observable<Boolean> authorizeCinemaNowUser() {
        // Shares the in-flight status request and picks the next step from the server's status:
        // ABSENT registers and then authorizes, UNAUTHORIZED authorizes, and AUTHORIZED only sets
        // the flag. Any other status fails with IllegalArgumentException, and status errors are
        // printed and still propagated.
        return status()
                .doOnError(throwable -> throwable.printStackTrace())
                .flatMap(result -> {
                    final StatusResult statusResult = result.getResult();
                    switch (statusResult.getStatus()) {
                        case ABSENT:
                            return register();
                        case UNAUTHORIZED:
                            return authorize();
                        case AUTHORIZED:
                            setUserAuthorized(true);
                            return Observable.just(true);
                    }
                    return Observable.error(new IllegalArgumentException("Unknown auth status!"));
                });
    }

    private boolean isCalvezoUserAuthorized() {
        // Logged in only when the API singleton exists and reports a login.
        final API api = API.getInstance();
        return api != null && api.isLoggedIn();
    }

    private Observable<Boolean> register() {
        if (mRegistrationObservable == null) {
            // Registration is followed by a fresh status request whose result is not inspected,
            // and then by authorize. Concurrent callers share this chain, and the field is cleared
            // once it terminates, so a later call starts over.
            mRegistrationObservable = mController.register()
                    .flatMap(response -> status())
                    .flatMap(response -> authorize())
                    .doAfterTerminate(() -> {
                        mRegistrationObservable = null;
                    })
                    .cache();
        }
        return mRegistrationObservable;
    }

    Observable<Boolean> authorize() {
        if (mAuthorizeObservable == null) {
            // Any successful authorize response counts as authorized and sets the flag. The shared
            // request is cleared after it ends, so a failure is not replayed to later callers.
            mAuthorizeObservable = mController.authorize()
                    .map(authorizeResultResponseData -> true)
                    .doOnNext(authorized -> setUserAuthorized(true))
                    .doAfterTerminate(() -> {
                        mAuthorizeObservable = null;
                    })
                    .cache();
        }
        return mAuthorizeObservable;
    }

    @Override
    public void onEventMainThread(ApiEvent.AuthorizationChanged event) {
        // Any CalveZo login change clears the CinemaNow flag, so the next isAuthorized call checks
        // status with the server again.
        resetCaches();
    }

    private void setUserAuthorized(boolean userAuthorized) {
        mUserAuthorized = userAuthorized;
    }

    private Observable<ResponseData<StatusResult>> status() {
        if (mStatusObservable == null) {
            // Shares one status request among callers while it is in flight; doAfterTerminate
            // clears the field, so each later check asks the server again.
            mStatusObservable = mController.status()
                    .doAfterTerminate(() -> {
                        mStatusObservable = null;
                    })
                    .cache();
        }
        return mStatusObservable;
    }

    /**
     * When a chain fails because the app user is logged out, posts UserNotAuthorizedEvent with the
     * given login message resource, then rethrows the same error so that subscribers still receive
     * it.
     */
    public static <T> Observable.Transformer<T, T> checkIfUserNotAuthorized(@StringRes int loginResId) {
        return observable -> observable.onErrorResumeNext(throwable -> {
            if (throwable instanceof CalvezoUserNotAuthorizedException) {
                EventBus.getDefault().post(new UserNotAuthorizedEvent(loginResId));
            }

            return Observable.error(throwable);
        });
    }


    /**
     * Raised by isAuthorized(true) when no app user is logged in; checkIfUserNotAuthorized
     * recognizes it by its type.
     */
    public class CalvezoUserNotAuthorizedException extends Exception {
        public CalvezoUserNotAuthorizedException() {
            super("Calvezo user not logged in.");
        }
    }

    private <T extends com.calvezo.app.api.model.premium.response.Response<StreamInfo>>
            Observable.Transformer<T, T> checkStreamInfoErrors() {
        // A missing result fails as resource-not-found and code 0 passes the response through.
        // Each listed code maps to its own PlayerException message, and any code not listed falls
        // through to the license-count message.
        return observable -> observable.flatMap(streamInfoResponse -> {
            StreamInfo streamInfo = streamInfoResponse.getResult();
            if (streamInfo == null) {
                return Observable.error(new PlayerException(R.string.api_error_resource_not_found));
            }
            switch (streamInfo.getResponseCode()) {
                case 0:
                    return Observable.just(streamInfoResponse);
                case -1:
                case 31:
                    return Observable.error(new PlayerException(R.string.api_error_auth_failed));
                case 514:
                    return Observable.error(new PlayerException(R.string.api_error_billing_info_missing));
                case 515:
                    return Observable.error(new PlayerException(R.string.api_error_resource_missing_or_unavailable));
                case 516:
                    return Observable.error(new PlayerException(R.string.api_error_resource_unavailable_in_region));
                case 517:
                    return Observable.error(new PlayerException(R.string.api_error_resource_not_found));
                case 520:
                case 522:
                case 523:
                    return Observable.error(new PlayerException(R.string.api_error_resource_unavailable_for_this_account));
                case 570:
                    return Observable.error(new PlayerException(R.string.api_error_account_locked));
                default:
                    return Observable.error(new PlayerException(R.string.api_error_license_count_exceeded));
            }
        });
    }

    /**
     * Holder is initialized on the first getInstance call, and class initialization runs only
     * once, so only one manager is ever constructed.
     */
    private static class Holder {
        private static final UserPremiumManager INSTANCE = new UserPremiumManager();
    }
}
