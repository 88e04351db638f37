/*
 * Classifies throwables from Retrofit calls as network or not-found failures, and chooses the text
 * to show when offering a retry.
 */
package com.calvezo.app.util.exception;

import com.calvezo.app.CalveZoTV;
import com.calvezo.app.R;

import retrofit.RetrofitError;

import java.net.HttpURLConnection;

public final class Exceptions {
	
	private Exceptions() {
	}
	
	public static boolean isNetworkNotAvailableException(Throwable throwable) {
		return 
				isRetrofitException(throwable) 
				&& ((RetrofitError)throwable).getKind() == RetrofitError.Kind.NETWORK;
	}
	
	public static boolean isNotFoundException(Throwable throwable) {
		// A RetrofitError with no response, such as a network failure, yields false before the
		// status is read.
		return 
				isRetrofitException(throwable) 
				&& ((RetrofitError)throwable).getResponse() != null
				&& ((RetrofitError)throwable).getResponse().getStatus() == HttpURLConnection.HTTP_NOT_FOUND;
	}
	
	private static boolean isRetrofitException(Throwable throwable) {
		return throwable instanceof RetrofitError;
	}

	public static String getRetryMessage(Throwable throwable) {
		// Only UserReadableException messages are shown as they are; any other throwable,
		// including null, gets the generic string.
		return throwable instanceof UserReadableException ? throwable.getMessage() : CalveZoTV.getInstance().getString(R.string.premium_retry_generic_error);
	}
}
