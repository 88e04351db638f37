/*
 * Guesses a stream's protocol from its URL. It lower-cases the URL and returns the value of the
 * first key found anywhere inside it, checking the keys in the insertion order of a LinkedHashMap.
 * A null URL or one with no match gives UNKNOWN.
 */
package com.calvezo.player.util;

import android.os.Environment;

import com.calvezo.player.source.Stream.StreamProtocol;

import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

public abstract class StreamUtils {

    @SuppressWarnings("serial")
    private static final Map<String, StreamProtocol> sSupportedProtocols = new LinkedHashMap<String, StreamProtocol>() {

        {
            put(".m3u8", StreamProtocol.HLS);
            put("rtsp://", StreamProtocol.RTSP);
            put("http://", StreamProtocol.HTTP);
            put("https://", StreamProtocol.HTTP);
            put("rtmp://", StreamProtocol.RTMP);
            put("file://", StreamProtocol.FILE);
            // The external storage path is lower-cased to match the lower-cased URL, so a plain
            // file path under it counts as FILE.
            put(Environment.getExternalStorageDirectory().getAbsolutePath().toLowerCase(Locale.US), StreamProtocol.FILE);
        }
    };

    public static StreamProtocol getStreamProtocolFromUrl(String url) {
        if (url != null) {
            url = url.toLowerCase(Locale.US);
            for (Map.Entry<String, StreamProtocol> protocolEntry : sSupportedProtocols.entrySet()) {

                if (url.contains(protocolEntry.getKey())) {
                    return protocolEntry.getValue();
                }
            }
        }

        return StreamProtocol.UNKNOWN;
    }
}
