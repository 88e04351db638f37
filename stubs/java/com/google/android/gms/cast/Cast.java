// Stand-in for Google Play services' com.google.android.gms.cast.Cast: the cast API, talking to
// the in-memory stand-in receiver (StandInReceiver) instead of a device on the network.
package com.google.android.gms.cast;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

import java.io.IOException;

public final class Cast {

    public static final String EXTRA_APP_NO_LONGER_RUNNING = "com.google.android.gms.cast.EXTRA_APP_NO_LONGER_RUNNING";

    public static final Api<CastOptions> API = new Api<>();

    public static final CastApi CastApi = new CastApiImpl();

    private Cast() {
    }

    public interface CastApi {
        PendingResult<ApplicationConnectionResult> launchApplication(GoogleApiClient client, String applicationId,
                                                                     boolean relaunchIfRunning);

        PendingResult<Status> leaveApplication(GoogleApiClient client);

        PendingResult<Status> stopApplication(GoogleApiClient client);

        void requestStatus(GoogleApiClient client) throws IOException, IllegalStateException;

        PendingResult<Status> sendMessage(GoogleApiClient client, String namespace, String message);

        void setMessageReceivedCallbacks(GoogleApiClient client, String namespace, MessageReceivedCallback callbacks)
                throws IOException, IllegalStateException;

        void removeMessageReceivedCallbacks(GoogleApiClient client, String namespace) throws IOException;
    }

    public interface MessageReceivedCallback {
        void onMessageReceived(CastDevice castDevice, String namespace, String message);
    }

    public interface ApplicationConnectionResult {
        Status getStatus();
    }

    public static abstract class Listener {
        public void onApplicationDisconnected(int statusCode) {
        }
    }

    public static final class CastOptions {
        final CastDevice mDevice;
        final Listener mListener;

        private CastOptions(CastDevice device, Listener listener) {
            mDevice = device;
            mListener = listener;
        }

        public static Builder builder(CastDevice device, Listener listener) {
            return new Builder(device, listener);
        }

        public static final class Builder {
            private final CastDevice mDevice;
            private final Listener mListener;

            private Builder(CastDevice device, Listener listener) {
                if (device == null || listener == null) {
                    throw new IllegalArgumentException("device and listener must not be null");
                }
                mDevice = device;
                mListener = listener;
            }

            public Builder setVerboseLoggingEnabled(boolean enabled) {
                // The flag is ignored here, whereas the SDK turns on verbose logging for the cast
                // connection.
                return this;
            }

            public CastOptions build() {
                return new CastOptions(mDevice, mListener);
            }
        }
    }

    private static final class CastApiImpl implements CastApi {

        @Override
        public PendingResult<ApplicationConnectionResult> launchApplication(GoogleApiClient client, String applicationId,
                                                                            boolean relaunchIfRunning) {
            final Status status = new Status(StandInReceiver.of(client).launch(client, applicationId, relaunchIfRunning));
            return new PendingResult<ApplicationConnectionResult>(new ApplicationConnectionResult() {
                @Override
                public Status getStatus() {
                    return status;
                }
            });
        }

        @Override
        public PendingResult<Status> leaveApplication(GoogleApiClient client) {
            StandInReceiver receiver = StandInReceiver.of(client);
            receiver.clearChannels(client);
            return new PendingResult<>(new Status(receiver.isRunning() ? CastStatusCodes.SUCCESS
                    : CastStatusCodes.APPLICATION_NOT_RUNNING));
        }

        @Override
        public PendingResult<Status> stopApplication(GoogleApiClient client) {
            return new PendingResult<>(new Status(StandInReceiver.of(client).stop(client)));
        }

        @Override
        public void requestStatus(GoogleApiClient client) throws IOException, IllegalStateException {
            // No status request is sent here, whereas the SDK asks the receiver for its current
            // status and reports the answer through Cast.Listener callbacks.
            StandInReceiver.of(client);
        }

        @Override
        public PendingResult<Status> sendMessage(GoogleApiClient client, String namespace, String message) {
            return new PendingResult<>(new Status(StandInReceiver.of(client).receiveMessage(namespace, message)));
        }

        @Override
        public void setMessageReceivedCallbacks(GoogleApiClient client, String namespace, MessageReceivedCallback callbacks)
                throws IOException, IllegalStateException {
            StandInReceiver.of(client).setChannel(client, namespace, callbacks);
        }

        @Override
        public void removeMessageReceivedCallbacks(GoogleApiClient client, String namespace) throws IOException {
            StandInReceiver.of(client).setChannel(client, namespace, null);
        }
    }
}
