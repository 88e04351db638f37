// Stand-in for a UPnP AV media renderer (a TV) on the network, as Cling would discover it: its
// AVTransport keeps the transport URI, state and position, and its RenderingControl the volume,
// that the actions set; it learns the track's duration from the media, the sum of an HLS
// playlist's segments.
package org.fourthline.cling.transport;

import org.fourthline.cling.model.ModelUtil;
import org.fourthline.cling.model.action.ActionArgumentValue;
import org.fourthline.cling.model.action.ActionException;
import org.fourthline.cling.model.action.ActionInvocation;
import org.fourthline.cling.model.meta.Action;
import org.fourthline.cling.model.meta.DeviceDetails;
import org.fourthline.cling.model.meta.DeviceIdentity;
import org.fourthline.cling.model.meta.ManufacturerDetails;
import org.fourthline.cling.model.meta.ModelDetails;
import org.fourthline.cling.model.meta.RemoteDevice;
import org.fourthline.cling.model.meta.Service;
import org.fourthline.cling.model.types.UDAServiceType;
import org.fourthline.cling.model.types.UDN;
import org.fourthline.cling.support.model.TransportState;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.util.UUID;

final class StandInMediaRenderer {

    private StandInMediaRenderer() {
    }

    static RemoteDevice create() {
        UDN udn = new UDN(UUID.nameUUIDFromBytes("stand-in media renderer".getBytes(StandardCharsets.UTF_8)));
        DeviceDetails details = new DeviceDetails(null, "Living Room TV",
                new ManufacturerDetails("Stand-in", null),
                new ModelDetails("Media Renderer", "UPnP AV media renderer", "1", null), "0001", null);
        return new RemoteDevice(new DeviceIdentity(udn), details, new AVTransport(), new RenderingControl());
    }

    private static String input(ActionInvocation invocation, String name) throws ActionException {
        ActionArgumentValue value = invocation.getInput(name);
        if (value == null || value.getValue() == null) {
            throw new ActionException(ActionException.INVALID_ARGS, "Invalid Args: " + name);
        }
        return value.getValue().toString();
    }

    private static class AVTransport extends Service {
        private String mUri;
        private String mMetaData;
        private TransportState mState = TransportState.NO_MEDIA_PRESENT;
        private long mPositionMillis;
        private long mPlayingSince;
        private long mDurationSeconds;

        AVTransport() {
            super(new UDAServiceType("AVTransport"), new Action("SetAVTransportURI"), new Action("Play"),
                    new Action("Pause"), new Action("Stop"), new Action("Seek"),
                    new Action("GetPositionInfo"), new Action("GetTransportInfo"));
        }

        @Override
        public void execute(ActionInvocation invocation) throws ActionException {
            // InstanceID is never read, so every value reaches this one instance; a UPnP AV
            // AVTransport answers Invalid InstanceID for an instance it does not have.
            switch (invocation.getAction().getName()) {
                case "SetAVTransportURI":
                    String uri = input(invocation, "CurrentURI");
                    if (uri.isEmpty()) {
                        throw new ActionException(ActionException.INVALID_ARGS, "Invalid Args: CurrentURI");
                    }
                    ActionArgumentValue metaData = invocation.getInput("CurrentURIMetaData");
                    mUri = uri;
                    mMetaData = metaData == null ? null : (String) metaData.getValue();
                    mPositionMillis = 0;
                    mDurationSeconds = playlistSeconds(uri);
                    mState = TransportState.STOPPED;
                    break;
                // Play's Speed argument is ignored, so playback always runs at 1, the speed
                // GetTransportInfo reports.
                case "Play":
                    requireMedia();
                    if (mState != TransportState.PLAYING) {
                        mPlayingSince = System.currentTimeMillis();
                        mState = TransportState.PLAYING;
                    }
                    break;
                case "Pause":
                    if (mState != TransportState.PLAYING) {
                        throw new ActionException(ActionException.TRANSITION_NOT_AVAILABLE, "Transition not available");
                    }
                    mPositionMillis = position();
                    mState = TransportState.PAUSED_PLAYBACK;
                    break;
                case "Stop":
                    // Accepted with no media too; the position goes back to the start.
                    mPositionMillis = 0;
                    if (mUri != null) {
                        mState = TransportState.STOPPED;
                    }
                    break;
                case "Seek":
                    requireMedia();
                    if (!"REL_TIME".equals(input(invocation, "Unit"))) {
                        throw new ActionException(ActionException.SEEK_MODE_NOT_SUPPORTED, "Seek mode not supported");
                    }
                    try {
                        mPositionMillis = ModelUtil.fromTimeString(input(invocation, "Target")) * 1000;
                    } catch (IllegalArgumentException e) {
                        throw new ActionException(ActionException.ILLEGAL_SEEK_TARGET, "Illegal seek target");
                    }
                    mPlayingSince = System.currentTimeMillis();
                    break;
                case "GetPositionInfo":
                    String time = ModelUtil.toTimeString(position() / 1000);
                    // UPnP AV's GetPositionInfo also returns RelCount and AbsCount, which are not
                    // set here.
                    invocation.setOutput("Track", mUri == null ? "0" : "1");
                    invocation.setOutput("TrackDuration", ModelUtil.toTimeString(mDurationSeconds));
                    invocation.setOutput("TrackMetaData", mMetaData);
                    invocation.setOutput("TrackURI", mUri);
                    invocation.setOutput("RelTime", time);
                    invocation.setOutput("AbsTime", time);
                    break;
                case "GetTransportInfo":
                    invocation.setOutput("CurrentTransportState", mState.name());
                    invocation.setOutput("CurrentTransportStatus", "OK");
                    invocation.setOutput("CurrentSpeed", "1");
                    break;
                default:
                    super.execute(invocation);
            }
        }

        /**
         * The length of the HLS playlist at the URI, the sum of its #EXTINF segment durations;
         * 0 for other media, or media it cannot fetch.
         */
        private static long playlistSeconds(String uri) {
            double seconds = 0;
            try {
                URLConnection connection = new URL(uri).openConnection();
                connection.setConnectTimeout(5000);
                connection.setReadTimeout(5000);
                try (BufferedReader in = new BufferedReader(
                        new InputStreamReader(connection.getInputStream(), StandardCharsets.UTF_8))) {
                    if (!"#EXTM3U".equals(in.readLine())) {
                        return 0;
                    }
                    for (String line; (line = in.readLine()) != null; ) {
                        if (line.startsWith("#EXTINF:")) {
                            seconds += Double.parseDouble(line.substring(8).split(",", 2)[0]);
                        }
                    }
                }
            } catch (IOException | IllegalArgumentException e) {
                return 0;
            }
            return (long) seconds;
        }

        private void requireMedia() throws ActionException {
            if (mUri == null) {
                throw new ActionException(ActionException.TRANSITION_NOT_AVAILABLE, "Transition not available");
            }
        }

        /**
         * The position keeps growing past TrackDuration and the state stays PLAYING, whereas a
         * renderer that reaches the end of the track goes to STOPPED.
         */
        private long position() {
            return mState == TransportState.PLAYING
                    ? mPositionMillis + System.currentTimeMillis() - mPlayingSince : mPositionMillis;
        }
    }

    private static class RenderingControl extends Service {
        private int mVolume = 50;

        RenderingControl() {
            super(new UDAServiceType("RenderingControl"), new Action("GetVolume"), new Action("SetVolume"));
        }

        @Override
        public void execute(ActionInvocation invocation) throws ActionException {
            // Neither InstanceID nor Channel is read, so any channel changes or reports the one
            // volume.
            switch (invocation.getAction().getName()) {
                case "SetVolume":
                    int volume;
                    try {
                        volume = Integer.parseInt(input(invocation, "DesiredVolume"));
                    } catch (NumberFormatException e) {
                        throw new ActionException(ActionException.INVALID_ARGS, "Invalid Args: DesiredVolume");
                    }
                    // The volume state variable's allowed range is 0 to 100.
                    if (volume < 0 || volume > 100) {
                        throw new ActionException(ActionException.ARGUMENT_VALUE_OUT_OF_RANGE,
                                "Argument Value Out of Range");
                    }
                    mVolume = volume;
                    break;
                case "GetVolume":
                    invocation.setOutput("CurrentVolume", mVolume);
                    break;
                default:
                    super.execute(invocation);
            }
        }
    }
}
