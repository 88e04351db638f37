/*
 * Reads the current token and posts it on the default EventBus as a TokenRefresh event.
 * Registering it is left to whatever subscribes.
 */
package com.calvezo.app.fcm;

import com.calvezo.app.event.FirebaseEvent;
import com.calvezo.util.Log;
import com.google.firebase.iid.FirebaseInstanceId;

import de.greenrobot.event.EventBus;

/**
 * Called by Firebase when the instance id token is created or changed; FirebaseManager then
 * registers the new token with the push service.
 */
public class FirebaseInstanceIdService extends com.google.firebase.iid.FirebaseInstanceIdService
{
	private static final String TAG = Log.makeLogTag(FirebaseInstanceIdService.class);

	@Override
	public void onTokenRefresh()
	{
		String token = FirebaseInstanceId.getInstance().getToken();
		// The log records only that the token changed, not its value.
		Log.d(TAG, "Token refreshed");
		EventBus.getDefault().post(new FirebaseEvent.TokenRefresh(token));
	}
}
