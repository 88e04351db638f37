/*
 * Shows the page named by the KEY_WEB_VIEW_URL extra in a WebView with JavaScript enabled. Before
 * loading, it replaces the WebView's cookies with those the default Java CookieManager holds for
 * the page's scheme and host, so the page receives the same cookies as the app's own HTTP calls.
 * The toolbar's up button behaves like back.
 */
package com.calvezo.app.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.MenuItem;
import android.webkit.CookieSyncManager;
import android.webkit.WebView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.calvezo.app.R;
import com.google.common.base.Preconditions;

import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.HttpCookie;
import java.net.URI;
import java.util.List;

public class WebViewActivity extends AppCompatActivity {

	/**
	 * The intent extra key under which callers must pass the page URL.
	 */
	public static final String KEY_WEB_VIEW_URL = "web_view_url";

	@BindView(R.id.toolbar)
	Toolbar mToolbar;

	@BindView(R.id.web_view)
	WebView mWebView;

	@Override
	@SuppressLint("SetJavaScriptEnabled")
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_webview);
		ButterKnife.bind(this);

		setSupportActionBar(mToolbar);

		String url = getUrl();

		// A missing or empty URL makes checkArgument throw IllegalArgumentException, so callers
		// must always supply the extra.
		Preconditions.checkArgument(!TextUtils.isEmpty(url), "WebView url wasn't provided!");

		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		// Cookies are imported before loadUrl so the very first request carries them.
		importCookies(url);

		setTitle(url);
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.loadUrl(url);
	}

	private String getUrl() {
		String url;
		url = getIntent().getStringExtra(KEY_WEB_VIEW_URL);

		return url;
	}

	private void importCookies(String url) {
		// we need to sync Java and WebView cookies
		CookieSyncManager.createInstance(mWebView.getContext());

		// The cast requires the default CookieHandler to be a java.net.CookieManager; otherwise it
		// throws ClassCastException.
		CookieManager javaCookieManager = (CookieManager) CookieHandler.getDefault();
		android.webkit.CookieManager webkitCookieManager = android.webkit.CookieManager.getInstance();
		// All existing WebView cookies are removed first, so only the imported ones remain.
		webkitCookieManager.removeAllCookie();

		URI uri = URI.create(url);
		// The lookup key keeps only the scheme and host, dropping path, query and port, so cookies
		// stored for the site root are found.
		URI baseUri = URI.create(uri.getScheme() + "://" + uri.getHost() + "/");
		List<HttpCookie> cookies = javaCookieManager.getCookieStore().get(baseUri);

		for (HttpCookie cookie : cookies) {
			webkitCookieManager.setCookie(baseUri.toString(), cookie.toString());
		}

		// The sync writes the copied cookies into the WebView's store before the page loads.
		CookieSyncManager.getInstance().sync();
	}

	@Override
	public boolean onOptionsItemSelected(final MenuItem item) {
		boolean result;

		switch (item.getItemId()) {
		// The toolbar's up arrow is handled as a back press, closing this screen.
		case android.R.id.home:
			onBackPressed();
			result = true;
			break;

		default:
			result = super.onOptionsItemSelected(item);
			break;
		}

		return result;
	}
}
