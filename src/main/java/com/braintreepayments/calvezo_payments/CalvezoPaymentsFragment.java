/*
 * Connects premium-payment requests from a host activity to UserPremiumManager and hands the
 * results back through listener interfaces the activity implements. newInstance finds or adds one
 * headless fragment under a fixed tag, and the fragment is retained, so in-flight Rx subscriptions
 * outlive activity recreation. Every result goes through postOrQueueCallback, which runs it at
 * once if the matching listener field is set and queues it otherwise. onResume attaches the
 * activity as listener and flushes that queue, onPause detaches it, and onDestroy cancels all
 * pending requests.
 */
package com.braintreepayments.calvezo_payments;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.os.Bundle;

import com.braintreepayments.api.PaymentRequest;
import com.braintreepayments.api.interfaces.QueuedCallback;
import com.calvezo.app.api.contoller.premium.UserPremiumManager;
import com.calvezo.app.api.model.premium.payment.PaymentCountry;
import com.calvezo.app.api.model.premium.payment.PaymentData;
import com.calvezo.app.api.model.premium.payment.ProductItem;
import com.calvezo.app.api.model.premium.payment.UserCardRequest;
import com.calvezo.app.api.model.premium.payment.UserCreditCard;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.List;
import java.util.Queue;

import rx.Observable;
import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

public class CalvezoPaymentsFragment extends Fragment {

  private static final String TAG = CalvezoPaymentsFragment.class.getCanonicalName();

  /**
   * Set only while the host activity is resumed and implements the interface, and null otherwise;
   * each callback's shouldRun checks it before run uses it.
   */
  private PaymentFormLoadingListener mFormLoadingListener;
  private CreditCardListener mCreditCardListener;

  private CompositeSubscription mCompositeSubscription = new CompositeSubscription();
  /**
   * Holds results that arrived while no matching listener was set, in arrival order, until
   * flushCallbacks can deliver them.
   */
  private Deque<QueuedCallback> mCallbackQueue = new ArrayDeque<>();

  /**
   * Returns the fragment already registered under TAG, or adds a new one; commit schedules the add
   * rather than running it, so an immediate second lookup may not find it yet.
   */
  public static CalvezoPaymentsFragment newInstance(Activity activity) {
    FragmentManager fm = activity.getFragmentManager();

    CalvezoPaymentsFragment paymentsFragment = (CalvezoPaymentsFragment) fm.findFragmentByTag(TAG);
    if (paymentsFragment == null) {
      paymentsFragment = new CalvezoPaymentsFragment();
      fm.beginTransaction().add(paymentsFragment, TAG).commit();
    }

    return paymentsFragment;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Keeps subscriptions and queued callbacks across configuration changes, while onResume
    // rebinds the listener fields to the new activity.
    setRetainInstance(true);
  }

  @Override
  public void onResume() {
    super.onResume();
    Activity activity = getActivity();

    if (activity instanceof CalvezoPaymentsListener) {
      addListener((CalvezoPaymentsListener)activity);
    }
  }

  @Override
  public void onPause() {
    super.onPause();
    Activity activity = getActivity();

    if (activity instanceof CalvezoPaymentsListener) {
      removeListener((CalvezoPaymentsListener)activity);
    }
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    // An unsubscribed CompositeSubscription immediately unsubscribes anything added later, so a
    // fresh one replaces it for any later request.
    mCompositeSubscription.unsubscribe();
    mCompositeSubscription = new CompositeSubscription();
  }

  private <T extends CalvezoPaymentsListener> void addListener(T listener) {
    if (listener instanceof CreditCardListener) {
      mCreditCardListener = (CreditCardListener)listener;
    }
    if (listener instanceof PaymentFormLoadingListener) {
      mFormLoadingListener = (PaymentFormLoadingListener)listener;
    }

    // Delivers results that were queued while the activity was paused or being recreated.
    flushCallbacks();
  }

  private <T extends CalvezoPaymentsListener> void removeListener(T listener) {
    // Clears by interface type, not identity, so any listener of that type detaches whichever one
    // is currently stored.
    if (listener instanceof CreditCardListener) {
      mCreditCardListener = null;
    }
    if (listener instanceof PaymentFormLoadingListener) {
      mFormLoadingListener = null;
    }
  }

  public void fetchPaymentData(PaymentRequest paymentRequest) {
    UserPremiumManager userPremiumManager = UserPremiumManager.getInstance();
    Observable<ProductItem> productItemObservable =
            userPremiumManager.getProductItem(paymentRequest.getSkuId(), paymentRequest.getTitleId());
    Observable<List<UserCreditCard>> userCardsObservable = userPremiumManager.getUserCards();
    Observable<List<PaymentCountry>> paymentCountries = userPremiumManager.getPaymentCountries();

    // zip waits until each of the three sources has emitted, then builds a PaymentData from their
    // items; an error from any source goes to onDataFetchError instead.
    Subscription subscription =
        Observable.zip(productItemObservable, userCardsObservable, paymentCountries,
          (productItem, userCreditCards, countries) -> new PaymentData(productItem,userCreditCards,countries))
        .subscribe(
            paymentData -> onDataFetched(paymentData),
            throwable -> onDataFetchError(throwable)
        );
    mCompositeSubscription.add(subscription);
  }

  public void createCard(UserCardRequest userCardRequest) {
    Subscription subscription = UserPremiumManager.getInstance().createUserCard(userCardRequest)
        .subscribe(
            userCreditCard -> onCardCreated(userCreditCard),
            throwable -> onCardCreationFailed(throwable)
        );
    mCompositeSubscription.add(subscription);
  }

  final void onDataFetched(final PaymentData paymentData) {
    postOrQueueCallback(new QueuedCallback() {
      @Override
      public boolean shouldRun() {
        return mFormLoadingListener != null;
      }

      @Override
      public void run() {
        mFormLoadingListener.onDataFetched(paymentData.getProductItem(),
                paymentData.getUserCreditCards(), paymentData.getPaymentCountries());
      }
    });
  }

  final void onDataFetchError(final Throwable throwable) {
    postOrQueueCallback(new QueuedCallback() {
      @Override
      public boolean shouldRun() {
        return mFormLoadingListener != null;
      }

      @Override
      public void run() {
        mFormLoadingListener.onDataFetchFailed(throwable);
      }
    });
  }

  final void onCardCreated(final UserCreditCard userCreditCard) {
    postOrQueueCallback(new QueuedCallback() {
      @Override
      public boolean shouldRun() {
        return mCreditCardListener != null;
      }

      @Override
      public void run() {
        mCreditCardListener.onCreditCardCreated(userCreditCard);
      }
    });
  }

  final void onCardCreationFailed(final Throwable throwable) {
    postOrQueueCallback(new QueuedCallback() {
      @Override
      public boolean shouldRun() {
        return mCreditCardListener != null;
      }

      @Override
      public void run() {
        mCreditCardListener.onCreditCardCreationFailed(throwable);
      }
    });
  }

  /**
   * Loops over a copy so entries can be removed from mCallbackQueue inside the loop, and callbacks
   * whose listener is still missing stay queued; with a data result and a card result queued and
   * only a PaymentFormLoadingListener attached, the first runs and is removed while the second
   * waits.
   */
  private void flushCallbacks() {
    Queue<QueuedCallback> queue = new ArrayDeque<>();
    queue.addAll(mCallbackQueue);
    for (QueuedCallback callback : queue) {
      if (callback.shouldRun()) {
        callback.run();
        mCallbackQueue.remove(callback);
      }
    }
  }

  /**
   * Runs the callback now if its listener is present, otherwise queues it until the next
   * addListener.
   */
  private void postOrQueueCallback(QueuedCallback callback) {
    if (!callback.shouldRun()) {
      mCallbackQueue.add(callback);
    } else {
      callback.run();
    }
  }
}
