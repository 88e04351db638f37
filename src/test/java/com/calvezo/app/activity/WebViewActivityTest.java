/*
 * Starts WebViewActivity on a plain Application, so the app's own start-up work is not run. A
 * system-wide CookieManager is installed beforehand, and the URL is passed as an extra. The test
 * checks that the toolbar and WebView fields are the layout's own views, that the WebView loaded
 * the URL and that the title shows it.
 */
package com.calvezo.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.calvezo.app.R;

import java.net.CookieHandler;
import java.net.CookieManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class WebViewActivityTest {

    @Test
    public void layoutGivesTheBoundToolbarAndWebViewThatLoadsTheUrl() {
        // CalveZoTV installs this handler; the screen copies its cookies into the WebView.
        CookieHandler.setDefault(new CookieManager());
        // Only the URL the WebView was asked to load is checked, so no server needs to answer at
        // this address.
        String url = "http://127.0.0.1:8765/uv/auth";
        Intent intent = new Intent().putExtra(WebViewActivity.KEY_WEB_VIEW_URL, url);

        WebViewActivity activity = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();

        // assertSame proves the fields hold the very views in the layout, not copies or views made
        // elsewhere.
        assertSame(activity.findViewById(R.id.toolbar), activity.mToolbar);
        assertSame(activity.findViewById(R.id.web_view), activity.mWebView);
        assertEquals(url, shadowOf(activity.mWebView).getLastLoadedUrl());
        assertEquals(url, activity.getTitle().toString());
    }
}
