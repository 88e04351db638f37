/*
 * Keeps the device's Firebase push token registered with the app's push service as the session and
 * the token change. A single instance, created through initialize, subscribes to the default
 * EventBus and handles session init, session modified and token refresh events on the main thread.
 * On the first session it sets up the default FirebaseApp from the session's API key and app id
 * and builds the push REST controller. Later events register or unregister the stored token. Every
 * register or unregister call goes through getObservable, which shares one cached request per
 * action and token until that request ends.
 */
package com.calvezo.app.fcm;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.NotificationManagerCompat;
import android.text.TextUtils;

import com.calvezo.app.api.adapter.PushRestAdapterProvider;
import com.calvezo.app.api.contoller.push.PushController;
import com.calvezo.app.api.model.Session;
import com.calvezo.app.api.model.push.BaseResponse;
import com.calvezo.app.api.model.push.TokenDto;
import com.calvezo.app.api.util.UrlProvider;
import com.calvezo.app.event.ApiEvent;
import com.calvezo.app.event.ApiEventListener;
import com.calvezo.app.event.FirebaseEvent;
import com.calvezo.app.event.FirebaseEventListener;
import com.calvezo.app.util.rx.ObservableUtils;
import com.calvezo.util.AndroidUtils;
import com.calvezo.util.Log;
import com.google.common.collect.Maps;
import com.google.firebase.FirebaseApp;
import com.google.firebase.FirebaseOptions;
import com.google.firebase.iid.FirebaseInstanceId;

import de.greenrobot.event.EventBus;

import java.util.Map;

import rx.Observable;
import rx.functions.Actions;

public class FirebaseManager
	implements ApiEventListener.SessionInit, ApiEventListener.SessionModified, FirebaseEventListener.TokenRefresh
{
	private static final String TAG = Log.makeLogTag(FirebaseManager.class);

	@SuppressLint("StaticFieldLeak")
	private static FirebaseManager sInstance;

	/**
	 * Uses double-checked locking so concurrent callers get one instance; later calls ignore their
	 * argument and return the existing one.
	 */
	@NonNull
	public static FirebaseManager initialize(Context applicationContext)
	{
		if (sInstance == null)
		{
			synchronized (FirebaseManager.class)
			{
				if (sInstance == null)
				{
					sInstance = new FirebaseManager(applicationContext);
				}
			}
		}

		return sInstance;
	}

	private final Context mApplicationContext;
	/**
	 * Holds in-flight requests keyed by action and token, such as "register: abc". It is a
	 * concurrent map because request callbacks remove entries while events add them.
	 */
	private final Map<String, Observable<BaseResponse>> mObservables;

	@Nullable
	private String mToken;
	@Nullable
	private String mPushServiceUrl;
	@Nullable
	private PushController mPushController;

	private FirebaseManager(Context applicationContext)
	{
		mApplicationContext = applicationContext;
		mObservables = Maps.newConcurrentMap();

		// Registers this instance for the three onEventMainThread handlers below.
		EventBus.getDefault().register(this);
	}

	@Override
	public void onEventMainThread(ApiEvent.SessionInit event)
	{
		Session session = event.getSession();
		// On later sessions, if the push URL or the session's Firebase keys differ from those in
		// use, the old token is unregistered. Otherwise the same token is registered again for the
		// current session.
		if (!isFirebaseInstanceInitialized())
		{
			initFirebaseInstance(session);
		}
		else
		{
			if (hasFirebaseConfigChanged(session))
			{
				unregisterFirebaseToken(mToken);
			}
			else
			{
				registerFirebaseToken(mToken);
			}
		}
	}

	@Override
	public void onEventMainThread(ApiEvent.SessionModified event)
	{
		// With no user on the session, shown notifications are cancelled before the token is
		// registered again.
		if (event.getUser() == null)
		{
			clearNotifications();
		}

		registerFirebaseToken(mToken);
	}

	@Override
	public void onEventMainThread(FirebaseEvent.TokenRefresh event)
	{
		// The old token has to be unregistered before mToken is overwritten, because the call is
		// given the field's current value.
		unregisterFirebaseToken(mToken);

		mToken = event.getToken();
		registerFirebaseToken(mToken);
	}

	private boolean isFirebaseInstanceInitialized()
	{
		FirebaseApp firebaseApp;
		try
		{
			// FirebaseApp.getInstance throws when the default app hasn't been initialized, so any
			// exception here means not initialized.
			firebaseApp = FirebaseApp.getInstance();
		}
		catch (Exception ignore)
		{
			firebaseApp = null;
		}

		return firebaseApp != null;
	}

	private void initFirebaseInstance(Session session)
	{
		if (AndroidUtils.isCalvezoBrandedStb())
		{
			Log.d(TAG, "Firebase is disabled for branded Calvezo STB!");
		}
		else
		{
			mPushServiceUrl = UrlProvider.getPushServiceUrl();
			if (TextUtils.isEmpty(mPushServiceUrl))
			{
				Log.d(TAG, "No push service URL received in Firebase configs!");
			}
			else
			{
				mPushController = PushRestAdapterProvider.obtain().create(PushController.class);

				String firebaseApiKey = session.getFirebaseApiKey();
				String firebaseAppId = session.getFirebaseAppId();
				if (TextUtils.isEmpty(firebaseApiKey) || TextUtils.isEmpty(firebaseAppId))
				{
					Log.d(TAG, "No Firebase config received!");
				}
				else
				{
					FirebaseOptions firebaseOptions = new FirebaseOptions.Builder()
						.setApiKey(firebaseApiKey)
						.setApplicationId(firebaseAppId)
						.build();

					FirebaseApp.initializeApp(mApplicationContext, firebaseOptions);

					// getToken can return null while no token exists yet. Registration then
					// happens only when a TokenRefresh event supplies one.
					mToken = FirebaseInstanceId.getInstance().getToken();
					if (null != mToken)
					{
						registerFirebaseToken(mToken);
					}
				}
			}
		}
	}

	private boolean hasFirebaseConfigChanged(Session session)
	{
		boolean changed = false;

		FirebaseApp firebaseApp = FirebaseApp.getInstance();
		if (firebaseApp != null)
		{
			FirebaseOptions firebaseOptions = firebaseApp.getOptions();

			// The URL counts as changed only when one was stored earlier, so a null stored URL
			// never reports a change.
			boolean pushServiceUrlChanged = mPushServiceUrl != null && !mPushServiceUrl.equals(UrlProvider.getPushServiceUrl());
			boolean firebaseApiKeyChanged = !firebaseOptions.getApiKey().equals(session.getFirebaseApiKey());
			boolean firebaseAppIdChanged = !firebaseOptions.getApplicationId().equals(session.getFirebaseAppId());

			changed = pushServiceUrlChanged || firebaseApiKeyChanged || firebaseAppIdChanged;
		}

		return changed;
	}

	private void registerFirebaseToken(String token)
	{
		// Null or empty tokens are skipped, so events that arrive before a token exists send
		// nothing.
		if (!TextUtils.isEmpty(token))
		{
			getObservable(true, token).subscribe(Actions.empty(), throwable -> throwable.printStackTrace());
		}
	}

	private void unregisterFirebaseToken(String token)
	{
		if (!TextUtils.isEmpty(token))
		{
			getObservable(false, token).subscribe(Actions.empty(), throwable -> throwable.printStackTrace());
		}
	}

	private void clearNotifications()
	{
		NotificationManagerCompat.from(mApplicationContext).cancelAll();
	}

	private Observable<BaseResponse> getObservable(boolean register, String token)
	{
		Observable<BaseResponse> observable;
		if (mPushController == null)
		{
			// Without a controller the request fails at once, and the subscriber only prints the
			// stack trace.
			observable = Observable.error(new IllegalStateException("No push service URL!"));
		}
		else
		{
			// For example, register with token "abc" gives the key "register: abc", so a register
			// and an unregister for the same token are tracked separately.
			String key = (register ? "register: " : "unregister: ") + token;
			observable = mObservables.get(key);
			if (null == observable)
			{
				// cache() lets a second caller with the same key reuse the running request instead
				// of sending another. doOnTerminate drops the entry once the request completes or
				// fails, so a later call starts a fresh one.
				observable = (register ? mPushController.register(new TokenDto(token)) : mPushController.unregister(token))
						.doOnTerminate(() -> mObservables.remove(key))
						.doOnSubscribe(() -> Log.d(TAG, ">>> " + key))
						.doOnCompleted(() -> Log.d(TAG, "<<< " + key))
						.doOnError(throwable -> Log.d(TAG, "ERROR " + key))
						.compose(ObservableUtils.applySchedulers())
						.compose(ObservableUtils.addRetry())
						.cache();
				mObservables.put(key, observable);
			}
		}

		return observable;
	}
}
