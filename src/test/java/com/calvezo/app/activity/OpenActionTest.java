/*
 * Checks how OpenAction reads a view intent's URI. The host picks the action and the path gives
 * the id; a host it doesn't know becomes UNKNOWN and a missing or bad id becomes UNKNOWN_ID. The
 * plain Application keeps the app's own start-up out of these tests.
 */
package com.calvezo.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class OpenActionTest {

    /**
     * Builds a view intent, the only action OpenAction accepts.
     */
    private static Intent view(String uri) {
        return new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
    }

    @Test
    public void deepLinkNamesTheActionAndItsId() {
        OpenAction action = OpenAction.from(view("calvezo://channel/1234"));

        assertEquals(OpenAction.Action.CHANNEL, action.getAction());
        assertEquals(1234, action.getId());
    }

    @Test
    public void linkWithoutPathHasNoId() {
        OpenAction action = OpenAction.from(view("calvezo://channels"));

        assertEquals(OpenAction.Action.CHANNELS, action.getAction());
        assertEquals(OpenAction.UNKNOWN_ID, action.getId());
    }

    @Test
    public void unknownHostsAndBadIdsFallBack() {
        // Both parts fail here: the host is unknown, and 0 is treated as a bad id.
        OpenAction action = OpenAction.from(view("calvezo://nowhere/0"));

        assertEquals(OpenAction.Action.UNKNOWN, action.getAction());
        assertEquals(OpenAction.UNKNOWN_ID, action.getId());
    }

    @Test
    public void otherIntentActionsAreIgnored() {
        // Only ACTION_VIEW counts: another action gives null even with a valid link.
        assertNull(OpenAction.from(new Intent(Intent.ACTION_SEND, Uri.parse("calvezo://channel/1"))));
    }
}
