/*
 * RxJava helpers: a transformer that subscribes on the io scheduler and delivers on the Android
 * main thread, a retry transformer with bounded attempts and growing delays, and an error
 * transformer that swaps Retrofit errors for MessageFromResException carrying a string resource id
 * chosen by error kind.
 */
package com.calvezo.app.util.rx;

import android.support.annotation.NonNull;
import android.support.annotation.StringRes;
import android.util.Pair;

import com.calvezo.app.R;
import com.calvezo.app.util.exception.MessageFromResException;

import java.util.concurrent.TimeUnit;

import retrofit.RetrofitError;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class ObservableUtils {

    public static <F, S> Observable<Pair<F, S>> pair(Observable<? extends F> first, Observable<? extends S> second) {
        // zip pairs items by position and completes as soon as either source completes.
        return Observable.zip(first, second, (f, s) -> Pair.create(f, s));
    }

    public static <F, S> F first(F first, S second) {
        return first;
    }

    public static <T> Observable.Transformer<T, T> applySchedulers() {
        return observable -> observable
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public static <T> Observable.Transformer<T, T> addRetry() {
        return addRetry(3);
    }

    public static <T> Observable.Transformer<T, T> addRetry(final int count) {
        return observable -> observable.retryWhen(errors -> {
            // Gives count retry slots plus one extra to surface the last error; with count 3,
            // errors 1 to 3 wait 100, 200 and 300 ms before resubscribing, and error 4 pairs with
            // attempt 4 and is rethrown.
            Observable<Integer> attempts = Observable.range(1, count+1);
            return ObservableUtils.pair(errors, attempts).flatMap(pair -> {
                final Throwable exc = pair.first;
                final int attempt = pair.second;
                if (attempt > count) { // we reached maximal number of attempts - stop retries
                    // An error from the handler observable makes retryWhen end the stream with
                    // that error instead of resubscribing.
                    return Observable.error(exc);
                }
                int delay = attempt * 100; // delay(ms) is proportional to attempt number
                return Observable.timer(delay, TimeUnit.MILLISECONDS); // retry after delay
            });
        });
    }

    public static <T> Observable.Transformer<T, T> describeGenericErrors() {
        return observable -> observable.onErrorResumeNext(throwable -> {
            // Only the error is replaced; items already emitted are unaffected.
            return Observable.error(wrapException(throwable));
        });
    }

    private static Throwable wrapException(Throwable throwable) {
        if (throwable instanceof RetrofitError) {
            RetrofitError retrofitError = (RetrofitError) throwable;
            switch (retrofitError.getKind()) {
                case NETWORK:
                    // check internet connection
                    throwable = makeException(throwable, R.string.premium_retry_check_internet);
                    break;
                case HTTP:
                    // server is unavailable
                    throwable = makeException(throwable, R.string.premium_retry_server_unavailable);
                    break;
                case CONVERSION:
                    // invalid response from server
                    throwable = makeException(throwable, R.string.premium_retry_invalid_data);
                    break;
                // Other Retrofit kinds, like any non-Retrofit throwable, are returned unchanged.
                default:
                    break;
            }
        }
        return throwable;
    }

    @NonNull
    public static Exception makeException(Throwable throwable, @StringRes int messageResId) {
        return new MessageFromResException(messageResId, throwable);
    }

}
