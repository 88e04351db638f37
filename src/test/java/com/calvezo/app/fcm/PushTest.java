/*
 * Checks the app's push handling under Robolectric. A message with notification fields posts a
 * notification whose tap opens MainActivity on the channel, and a data-only message posts nothing.
 * The push token reaches the backend once the instance id event reaches its service. Messages are
 * passed straight to a service built by Robolectric. The token test works the system's side by
 * polling started services and running the instance id service itself.
 */
package com.calvezo.app.fcm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.calvezo.app.HostLoop;
import com.calvezo.app.activity.MainActivity;
import com.calvezo.app.activity.OpenAction;
import com.calvezo.backend.BackendState;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;

@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
public class PushTest {

    private static NotificationManager notifications(Context app) {
        return (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    @After
    public void tearDown() {
        HostLoop.end();
    }

    @Test
    public void aChannelMessageShowsANotificationThatOpensTheChannel() {
        Context app = HostLoop.app();
        Bundle message = new Bundle();
        // The gcm.notification keys make this a notification message; eventType and channelId are
        // the data the app turns into the tap target.
        message.putString("gcm.notification.title", "Live now");
        message.putString("gcm.notification.body", "The match starts");
        message.putString("eventType", "live_event");
        message.putString("channelId", "12");
        Robolectric.setupService(FirebaseMessagingService.class).onMessageReceived(new RemoteMessage(message));

        Notification notification = shadowOf(notifications(app)).getAllNotifications().get(0);
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), tap.getComponent().getClassName());
        // The tap intent's URI holds the channel id, and OpenAction reads the same id back from
        // the intent.
        assertEquals("calvezo://channel/12", tap.getDataString());
        assertEquals(12, OpenAction.from(tap).getId());
    }

    @Test
    public void aDataOnlyMessageShowsNothing() {
        Context app = HostLoop.app();
        Bundle message = new Bundle();
        message.putString("eventType", "live_event");
        message.putString("channelId", "12");
        Robolectric.setupService(FirebaseMessagingService.class).onMessageReceived(new RemoteMessage(message));

        // Without the gcm.notification keys the same data posts no notification at all.
        assertTrue(shadowOf(notifications(app)).getAllNotifications().isEmpty());
    }

    @Test
    public void theTokenIsRegisteredWithTheBackendAfterStart() {
        // The backend keeps its count across tests, so only an increase over this value counts.
        int before = BackendState.pushTokens();
        Application app = HostLoop.start().getApplication();
        // the system's part: an instance id event goes to the service the manifest names for it
        HostLoop.waitFor(() -> {
            // Each poll takes the next started service. Only an instance id event is handled, and
            // any other started service is dropped.
            Intent started = shadowOf(app).getNextStartedService();
            if (started != null && "com.google.firebase.INSTANCE_ID_EVENT".equals(started.getAction())) {
                // The manifest must resolve the event to FirebaseInstanceIdService before the test
                // starts that service.
                assertEquals(FirebaseInstanceIdService.class.getName(),
                        app.getPackageManager().resolveService(started, 0).serviceInfo.name);
                // The service is created and given one start command with flags 0 and start id 1,
                // as the system would deliver it.
                Robolectric.buildService(FirebaseInstanceIdService.class, started).create().startCommand(0, 1);
            }
            return BackendState.pushTokens() > before;
        });
    }
}
