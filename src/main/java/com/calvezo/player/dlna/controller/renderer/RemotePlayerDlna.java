/*
 * Drives a remote UPnP renderer through its AVTransport service. Start, stop, pause, seek and load
 * are sent as asynchronous Cling actions on the control point, and each returns a PendingResult
 * that the action's success or failure callback completes. A timer-based updater polls the
 * renderer about once a second and passes the replies to a RendererInfoProcessor. That processor
 * updates the shared PlaybackStateSelector and supplies position, duration, and the completion and
 * error callbacks. Load chains stop, SetAVTransportURI and Play, so one pending result covers all
 * three steps.
 */
package com.calvezo.player.dlna.controller.renderer;

import android.util.Log;

import com.calvezo.player.core.PlaybackState;
import com.calvezo.player.core.PlaybackStateSelector;
import com.calvezo.player.dlna.model.device.DlnaDevice;
import com.calvezo.player.dlna.model.device.UpnpDevice;
import com.calvezo.player.dlna.model.didl.DIDLParserExt;
import com.calvezo.player.dlna.model.renderer.PendingResult;
import com.calvezo.player.dlna.model.renderer.RendererCommandCallback;

import java.util.concurrent.ExecutionException;

import org.fourthline.cling.controlpoint.ControlPoint;
import org.fourthline.cling.model.action.ActionInvocation;
import org.fourthline.cling.model.message.UpnpResponse;
import org.fourthline.cling.model.meta.Service;
import org.fourthline.cling.model.types.UDAServiceType;
import org.fourthline.cling.support.avtransport.callback.Pause;
import org.fourthline.cling.support.avtransport.callback.Play;
import org.fourthline.cling.support.avtransport.callback.Seek;
import org.fourthline.cling.support.avtransport.callback.SetAVTransportURI;
import org.fourthline.cling.support.avtransport.callback.Stop;
import org.fourthline.cling.support.model.DIDLContent;
import org.fourthline.cling.support.model.item.Item;

/**
 * Implementation of the {@link RemotePlayerUpnp} interface
 *
 */
public class RemotePlayerDlna implements RemotePlayerUpnp {
    private static final String TAG = RemotePlayerDlna.class.getName();

    private final ControlPoint mControlPoint;
    private final UpnpDevice mRenderer;
    private final PlaybackStateSelector mPlaybackStateSelector;
    private final RendererPoller mRendererPoller;
    private final RendererInfoProcessor mRendererInfoProcessor;
    private final RemotePlayerStatusUpdater mStatusUpdater;
    /**
     * Filled lazily by getAVTransportService; it stays null while the renderer lists no
     * AVTransport service, so the lookup is retried on every call.
     */
    private Service mAVTransportService = null;

    public RemotePlayerDlna(ControlPoint controlPoint, UpnpDevice renderer,
                                            PlaybackStateSelector playbackStateSelector) {
        mControlPoint = controlPoint;
        mRenderer = renderer;
        mPlaybackStateSelector = playbackStateSelector;

        // The status of the renderer device is polled periodically.
        mRendererPoller = new RendererPoller(mControlPoint, getAVTransportService());
        // This processor is shared: polls write into it, and getPosition, getDuration and the
        // listener setters read from it.
        mRendererInfoProcessor = new RendererInfoProcessor(mPlaybackStateSelector);

        // The updater runs this only after start(), and its isReady skips the poll while the
        // control point or the service is missing.
        mStatusUpdater = new RemotePlayerStatusUpdater(new Runnable() {
            @Override
            public void run() {
                // Poll the renderer and get its state updated
                mRendererPoller.poll(mRendererInfoProcessor);
            }
        });
    }

    @Override
    public void stopStateUpdater() {
        // Only clears the updater's flag; the timer cancels itself on its next run, after which a
        // later startStateUpdater gets IllegalStateException from Timer.schedule.
        mStatusUpdater.stop();
    }

    @Override
    public void startStateUpdater() {
        // Poll the renderer and get its state updated
        mRendererPoller.poll(mRendererInfoProcessor);
        // One poll is issued directly from the calling thread, then the timer's first run is
        // scheduled with no delay.
        mStatusUpdater.start();
    }

    public Service getAVTransportService() {
        // A null renderer yields null, which every command treats as a missing service.
        if (mRenderer == null) {
            return null;
        } else if (mAVTransportService == null) {
            // The cast requires the renderer to be a DlnaDevice. When findService finds no
            // AVTransport service, it returns null, so the cache stays empty.
            mAVTransportService = (((DlnaDevice) mRenderer).getDevice())
                    .findService(new UDAServiceType("AVTransport"));
        }

        return mAVTransportService;
    }

    /**
     * The failure is reported through the result rather than thrown, so callers handle it in the
     * same callback as a rejected command.
     */
    private <T> PendingResult<T> getIllegalStatePendingResult(String message) {
        PendingResult<T> pendingResult = new PendingResult<>();
        pendingResult.failure(new IllegalStateException(message));
        return pendingResult;
    }

    @Override
    public PendingResult<Void> start() {
        // Passing null makes the private overload create a fresh result.
        return start(null);
    }

    private PendingResult<Void> start(PendingResult<Void> pendingResult) {
        // setURI passes load's result here, so the Play reply completes the same result that the
        // caller of load holds.
        final PendingResult<Void> result = pendingResult == null ?  new PendingResult<Void>() : pendingResult;
        if (getAVTransportService() == null) {
            // Unlike stop, pause and seek, a missing service here fails with an ExecutionException
            // rather than an IllegalStateException.
            result.failure(new ExecutionException("AV transport service is null!", null));
        } else {
            final PendingResult<Void> finalIResult = result;
            // The action runs asynchronously, so success or failure is called after this method
            // has already returned the result.
            mControlPoint.execute(new Play(getAVTransportService()) {
                @Override
                public void success(ActionInvocation invocation) {
                    Log.v(TAG, "Success playing! ");
                    // The actual state is set by the next update from the renderer.
                    mPlaybackStateSelector.setState(PlaybackState.BUFFERING);
                    finalIResult.success(null);
                }

                @Override
                public void failure(ActionInvocation invocation, UpnpResponse operation, String defaultMsg) {
                    Log.w(TAG, "Fail to play! " + defaultMsg);
                    // The UPnP detail goes only to the log; the exception carries no cause.
                    finalIResult.failure(new ExecutionException("Start command failed", null));
                }
            });
        }

        return result;
    }

    @Override
    public PendingResult<Void> stop() {
        final PendingResult<Void> result;
        if (getAVTransportService() == null) {
            result = getIllegalStatePendingResult("AV transport service is null!");
        } else {
            result = new PendingResult<>();
            final PendingResult<Void> finalIResult = result;
            // Unlike Play and Pause, a successful Stop sets no playback state here.
            mControlPoint.execute(new Stop(getAVTransportService()) {
                @Override
                public void success(ActionInvocation invocation) {
                    Log.v(TAG, "Success stopping! ");
                    finalIResult.success(null);
                }

                @Override
                public void failure(ActionInvocation invocation, UpnpResponse operation, String defaultMsg) {
                    Log.w(TAG, "Fail to stop! " + defaultMsg);
                    finalIResult.failure(new ExecutionException("Stop command failed", null));
                }
            });
        }

        return result;
    }

    @Override
    public PendingResult<Void> pause() {
        final PendingResult<Void> result;
        if (getAVTransportService() == null) {
            result = getIllegalStatePendingResult("AV transport service is null!");
        } else {
            result = new PendingResult<>();
            final PendingResult<Void> finalIResult = result;
            mControlPoint.execute(new Pause(getAVTransportService()) {
                @Override
                public void success(ActionInvocation invocation) {
                    Log.v(TAG, "Success pausing! ");
                    // The actual state is set by the next update from the renderer.
                    mPlaybackStateSelector.setState(PlaybackState.BUFFERING);
                    finalIResult.success(null);
                }

                @Override
                public void failure(ActionInvocation invocation, UpnpResponse operation, String defaultMsg) {
                    Log.w(TAG, "Fail to pause! " + defaultMsg);
                    finalIResult.failure(new ExecutionException("Pause command failed", null));
                }
            });
        }

        return result;
    }

    @Override
    public PendingResult<Void> seek(int millis) {
        final PendingResult<Void> result;
        if (getAVTransportService() == null) {
            result = getIllegalStatePendingResult("AV transport service is null!");
        } else {
            result = new PendingResult<>();
            // The state before the seek is captured so the success path and most failures can
            // restore it; SEEKING is set before the request is sent.
            final PlaybackState previousState = mPlaybackStateSelector.getState();
            mPlaybackStateSelector.setState(PlaybackState.SEEKING);

            final PendingResult<Void> finalIResult = result;
            // Milliseconds become HH:MM:SS text: 3723500 ms turns into 01:02:03.
            mControlPoint.execute(new Seek(getAVTransportService(), millisToFormattedTime(millis)) {
                @Override
                public void success(ActionInvocation invocation) {
                    Log.v(TAG, "Success seeking!");
                    mPlaybackStateSelector.setState(previousState);
                    finalIResult.success(null);
                }

                @Override
                public void failure(ActionInvocation invocation, UpnpResponse operation, String defaultMsg) {
                    Log.w(TAG, "Fail to seek! " + defaultMsg);

                    // An internal server error response is ignored.
                    if (operation != null
                            && operation.getStatusCode() == UpnpResponse.Status.INTERNAL_SERVER_ERROR.getStatusCode()) {
                        // Do nothing
                    } else {
                        // Reached for any failure other than a 500 response, including when no
                        // response object is present; a 500 leaves the state at SEEKING and the
                        // result uncompleted.
                        mPlaybackStateSelector.setState(previousState);
                        finalIResult.failure(new ExecutionException("Seek command failed", null));
                    }
                }
            });
        }

        return result;
    }

    private String millisToFormattedTime(int millis) {
        // Integer division drops the sub-second part, so 59999 ms seeks to 00:00:59.
        long t = millis / 1000;
        long h = t / 3600;
        long m = (t - h * 3600) / 60;
        long s = t - h * 3600 - m * 60;
        // Hours are padded to two digits but not capped: 36000000 ms gives 10:00:00, and larger
        // values give more hour digits.
        String result = h >= 10 ? h + "" : "0" + h;
        result += ":";
        result += m >= 10 ? m + "" : "0" + m;
        result += ":";
        result += s >= 10 ? s + "" : "0" + s;
        return result;
    }

    private void setURI(final String uri, String trackMetadata, final PendingResult<Void> pendingResult) {
        Log.i(TAG, "Set uri to " + uri);
        // load, the only caller, has already checked that the service is non-null; trackMetadata
        // is null when generating it failed.
        mControlPoint.execute(new SetAVTransportURI(getAVTransportService(), uri, trackMetadata) {
            @Override
            public void success(ActionInvocation invocation) {
                Log.i(TAG, "URI successfully set to " + uri);
                //start playing when URI has been set
                start(pendingResult);
            }

            @Override
            public void failure(ActionInvocation invocation, UpnpResponse operation, String defaultMsg) {
                Log.w(TAG, "Fail to set URI to " + uri + "! " + defaultMsg);
                // After a failed SetAVTransportURI no Play is sent, and the load result fails
                // directly.
                pendingResult.failure(new ExecutionException("SetURI command failed", null));
            }
        });
    }

    private String generateTrackMetadata(Item metadata) {
        String result = null;

        try {
            // The item is wrapped alone in DIDL content and serialized; any exception is logged
            // and gives null metadata instead of failing the load.
            result = new DIDLParserExt().generate(new DIDLContent().addItem(metadata));
        } catch (Exception e) {
            Log.e(TAG, "Failed to generate track metadata. Metadata: " + metadata);
            e.printStackTrace();
        }

        return result;
    }

    /**
     * Loads specified item to remote device. The pending result indicates suitability of setting
     * media url to remote device. The preparation process itself may be the subject matter for
     * device itself and won't lead to onSuccess or onFailure callbacks. The play
     * command occurs automatically.<br>
     * The item may not be null .
     *
     * @param item Playable item not null.
     * @return Pending result indicating if setting media url was successful.
     */
    @Override
    public PendingResult<Void> load(final Item item) {
        final PendingResult<Void> result;
        if (getAVTransportService() == null) {
            result = getIllegalStatePendingResult("AV transport service is null!");
        } else {
            result = new PendingResult<>();
            final PendingResult<Void> finalIResult = result;
            // The renderer is always stopped first, and the URI is set only after the stop
            // succeeds, so the caller's result settles after up to three round trips.
            stop().setResultCallback(new RendererCommandCallback<Void>() {
                @Override
                public void onSuccess(Void aVoid) {
                    // The media URI comes from the item's first resource, and the metadata from
                    // the whole item.
                    setURI(item.getFirstResource().getValue(), generateTrackMetadata(item), finalIResult);
                }

                @Override
                public void onFailure(Throwable throwable) {
                    // The stop failure is not passed on as a cause.
                    finalIResult.failure(new ExecutionException("Load command failed", null));
                }
            });
        }

        return result;
    }

    @Override
    public int getPosition() {
        // Read from the latest PositionInfo: milliseconds at whole-second precision, and zero
        // until the first poll delivers one.
        return mRendererInfoProcessor.getPosition();
    }

    @Override
    public int getDuration() {
        return mRendererInfoProcessor.getDuration();
    }

    @Override
    public void setOnCompletionListener(OnCompletionListener onCompletionListener) {
        // The listener is stored in the processor and called when a position poll meets one of its
        // completion criteria.
        mRendererInfoProcessor.setOnCompletionListener(onCompletionListener);
    }

    @Override
    public void setOnErrorListener(OnErrorListener onErrorListener) {
        mRendererInfoProcessor.setOnErrorListener(onErrorListener);
    }

    /**
     * Connects the timer to this player's state: isReady decides whether each scheduled run
     * actually polls.
     */
    private class RemotePlayerStatusUpdater extends RemotePlayerStateUpdater {
        public RemotePlayerStatusUpdater(Runnable updateRunnable) {
            super(updateRunnable);
        }

        @Override
        protected boolean isReady() {
            // Without a control point or AVTransport service, each timer run skips the poll until
            // they are there.
            return mControlPoint != null && getAVTransportService() != null;
        }
    }
}
