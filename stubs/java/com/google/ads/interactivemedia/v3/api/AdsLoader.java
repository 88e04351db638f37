// Stand-in for the IMA SDK's (3.x) com.google.ads.interactivemedia.v3.api.AdsLoader: fetches the
// VAST tag over HTTP, takes the ad's media file URL, duration and skip offset from the VAST XML
// and hands an AdsManager for it to the listeners, or an AdErrorEvent when that fails.
package com.google.ads.interactivemedia.v3.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.xml.parsers.DocumentBuilderFactory;

public final class AdsLoader {

    private final List<AdsLoadedListener> mAdsLoadedListeners = new CopyOnWriteArrayList<>();
    private final List<AdErrorEvent.AdErrorListener> mAdErrorListeners = new CopyOnWriteArrayList<>();
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    AdsLoader(Context context) {
    }

    public void addAdsLoadedListener(AdsLoadedListener listener) {
        mAdsLoadedListeners.add(listener);
    }

    public void removeAdsLoadedListener(AdsLoadedListener listener) {
        mAdsLoadedListeners.remove(listener);
    }

    public void addAdErrorListener(AdErrorEvent.AdErrorListener listener) {
        mAdErrorListeners.add(listener);
    }

    public void removeAdErrorListener(AdErrorEvent.AdErrorListener listener) {
        mAdErrorListeners.remove(listener);
    }

    public void requestAds(final AdsRequest request) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Element linear = fetchLinearAd(request.mAdTagUrl);
                    // Only the media URL, the duration and the skip offset reach the AdsManager,
                    // so the VAST impression and tracking URLs are never requested, unlike the IMA
                    // SDK, which sends those pings as the ad plays.
                    final String mediaUrl = linear.getElementsByTagName("MediaFile").item(0).getTextContent().trim();
                    final long durationMs = millis(linear.getElementsByTagName("Duration").item(0).getTextContent());
                    String offset = linear.getAttribute("skipoffset").trim();
                    final long skipOffsetMs = offset.isEmpty() ? -1 : offset.endsWith("%")
                            ? durationMs * Long.parseLong(offset.substring(0, offset.length() - 1)) / 100 : millis(offset);
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            AdsManager manager = new AdsManager(request.mAdDisplayContainer.getPlayer(), mediaUrl, skipOffsetMs);
                            for (AdsLoadedListener listener : mAdsLoadedListeners) {
                                listener.onAdsManagerLoaded(new AdsManagerLoadedEvent(manager));
                            }
                        }
                    });
                } catch (Exception e) {
                    final AdErrorEvent event = new AdErrorEvent(new AdError("VAST ad request failed: " + e, e));
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            for (AdErrorEvent.AdErrorListener listener : mAdErrorListeners) {
                                listener.onAdError(event);
                            }
                        }
                    });
                }
            }
        }, "AdsLoader").start();
    }

    /**
     * The first Linear creative with a media file of the VAST document at the URL.
     */
    private static Element fetchLinearAd(String adTagUrl) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(adTagUrl).openConnection();
        try {
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + connection.getResponseCode());
            }
            Document document;
            try (InputStream in = connection.getInputStream()) {
                document = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in);
            }
            // Only Linear creatives in this one response are searched. VAST Wrapper redirects are
            // not followed, so a tag that only wraps another ad ends in an AdErrorEvent, whereas
            // the IMA SDK follows wrappers to the inline ad.
            NodeList linears = document.getElementsByTagName("Linear");
            for (int i = 0; i < linears.getLength(); i++) {
                Element linear = (Element) linears.item(i);
                NodeList mediaFiles = linear.getElementsByTagName("MediaFile");
                if (mediaFiles.getLength() > 0 && !mediaFiles.item(0).getTextContent().trim().isEmpty()) {
                    return linear;
                }
            }
            throw new IOException("VAST response has no linear ad with a media file");
        } finally {
            connection.disconnect();
        }
    }

    /**
     * A VAST time, HH:MM:SS or HH:MM:SS.mmm, in milliseconds.
     */
    private static long millis(String time) {
        String[] parts = time.trim().split(":");
        return Math.round((Long.parseLong(parts[0]) * 3600 + Long.parseLong(parts[1]) * 60
                + Double.parseDouble(parts[2])) * 1000);
    }

    /**
     * The content ended. A single VAST ad plays before the content, so nothing follows it.
     */
    public void contentComplete() {
    }

    public interface AdsLoadedListener {
        void onAdsManagerLoaded(AdsManagerLoadedEvent event);
    }
}
