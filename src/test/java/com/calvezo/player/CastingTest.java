/*
 * Tests casting end to end through an AppHost. Each test starts the app, usually binding the UPnP
 * service first so the route chooser can list the DLNA renderer, and waits for local playback. It
 * then picks a route in the route button's chooser dialog and checks that the player's class and
 * state follow. Play, pause, volume, seeking and the serving of local files are checked against
 * what the renderer itself reports, read through the DLNA controller's control point rather than
 * the app's views. OverlayController.SHOW_TIMEOUT is shared static state: it is saved when the
 * class loads and put back after every test.
 */
package com.calvezo.player;

import static com.calvezo.app.HostLoop.offMain;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.media.AudioManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.MediaRouteButton;
import android.support.v7.media.MediaRouter;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;

import com.calvezo.app.HostLoop;
import com.calvezo.app.activity.vod.AppRun;
import com.calvezo.app.api.adapter.DefaultRestAdapterProvider;
import com.calvezo.app.api.contoller.recording.RecordingsController;
import com.calvezo.app.api.model.recording.Recording;
import com.calvezo.app.api.service.VodApiService;
import com.calvezo.app.fragment.vod.VideoTheaterFragment;
import com.calvezo.backend.BackendServer;
import com.calvezo.player.chromecast.ChromecastPlayer;
import com.calvezo.player.core.PlaybackState;
import com.calvezo.player.dlna.controller.command.DlnaRouteGetVolumeControlRequest;
import com.calvezo.player.dlna.controller.service.AndroidUpnpServiceImplExt;
import com.calvezo.player.dlna.model.device.DlnaDevice;
import com.calvezo.player.dlna.output.DlnaDeviceController;
import com.calvezo.player.output.OutputDeviceManager;
import com.calvezo.player.output.Volume;
import com.calvezo.player.source.DataSourceBuilder;
import com.calvezo.player.source.Metadata;
import com.calvezo.player.source.Stream;
import com.calvezo.view.TimeBar;

import com.google.common.util.concurrent.Futures;

import org.fourthline.cling.controlpoint.ControlPoint;
import org.fourthline.cling.model.ModelUtil;
import org.fourthline.cling.model.action.ActionInvocation;
import org.fourthline.cling.model.message.UpnpResponse;
import org.fourthline.cling.model.meta.Service;
import org.fourthline.cling.model.types.UDAServiceType;
import org.fourthline.cling.support.avtransport.callback.GetPositionInfo;
import org.fourthline.cling.support.model.PositionInfo;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;
import org.robolectric.shadows.util.DataSource;
import android.app.Dialog;
import android.app.AlertDialog;
import android.widget.ListView;
import com.calvezo.player.dlna.DlnaPlayer;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CastingTest {

    /**
     * Read once when the class loads, before any test changes it, so close can put back the value
     * that draggingTheTimeBarWhileCastingATitleSeeksTheRenderer sets to -1.
     */
    private static final int SHOW_TIMEOUT = Config.OverlayController.SHOW_TIMEOUT;

    private static ListView chooser(AppHost host) {
        // Only an AlertDialog has a list to search; any other latest dialog, or none at all, gives
        // null, which route treats as "not listed yet".
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog instanceof AlertDialog ? ((AlertDialog) dialog).getListView() : null;
    }

    /** The position of the named route in the shown route chooser, or -1. */
    private static int route(AppHost host, String name) {
        ListView list = chooser(host);
        // The null check sits in the loop condition, so a missing chooser falls through to -1
        // instead of throwing.
        for (int i = 0; list != null && i < list.getCount(); i++) {
            // Items are compared to the name with String.equals, so an entry matches only if the
            // adapter item is that exact String.
            if (name.equals(list.getAdapter().getItem(i))) {
                return i;
            }
        }
        return -1;
    }

    private static MediaRouteButton routeButton(AppHost host) {
        // The button is looked up in the player activity's window each time, so a rebuilt view is
        // still found.
        return AppHost.find(host.player().getActivity().getWindow().getDecorView(), MediaRouteButton.class);
    }

    /** The host binds the app's UPnP service for real, as Android would. */
    private static void bindUpnp() {
        // setupService creates the service and runs its onCreate, so the binder it hands out is
        // live.
        AndroidUpnpServiceImplExt service = Robolectric.setupService(AndroidUpnpServiceImplExt.class);
        Application app = RuntimeEnvironment.getApplication();
        // Registers that binder for the service's component, so a bindService call from the app
        // for this component is answered with it.
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, AndroidUpnpServiceImplExt.class), service.onBind(null));
    }

    /** Starts the app with the UPnP service bound to it and taps the channel. */
    private static AppHost startOnChannel() throws Exception {
        // Registered before the app starts, so a bind the app makes while starting already finds
        // the service.
        bindUpnp();
        AppHost host = new AppHost().start();
        host.tapChannel("daily-news");
        // Waits only until the tap has given the player a data source; callers wait for the
        // playback state they need.
        host.waitFor(() -> host.player().getDataSource() != null);
        return host;
    }

    /** Chooses the named route in the route chooser of the player's route button. */
    private static void choose(AppHost host, String name) {
        // The click opens the chooser, but the named route may not be listed at once, hence the
        // wait.
        routeButton(host).performClick();
        host.waitFor(() -> route(host, name) >= 0);
        // The position is looked up again here, because the one found inside waitFor is not kept.
        chooser(host).performItemClick(null, route(host, name), 0);
    }

    private static void await(AppHost host, PlaybackState state) {
        host.waitFor(() -> host.player().getPlaybackState() == state);
    }

    /** The renderer's service of the type, as the DLNA route's controller reaches it. */
    private static Service rendererService(String type) {
        DlnaDeviceController controller = OutputDeviceManager.getInstance().getOutputDeviceController(DlnaDeviceController.class);
        // Found by its UDA service type, so the argument is a type name such as "RenderingControl"
        // or "AVTransport".
        return ((DlnaDevice) controller.getRenderer()).getDevice().findService(new UDAServiceType(type));
    }

    /** The renderer's volume, as its RenderingControl answers. */
    private static int rendererVolume(AppHost host) {
        // A one-element array lets the anonymous callback write the answer. -1 means no answer
        // yet, because a reported level is never negative. A failed request leaves -1, so the
        // caller's waitFor keeps polling.
        int[] level = {-1};
        new DlnaRouteGetVolumeControlRequest(controlPoint(), rendererService("RenderingControl"),
                new MediaRouter.ControlRequestCallback() {
                    @Override
                    public void onResult(Bundle data) {
                        level[0] = data.getInt(DlnaRouteGetVolumeControlRequest.EXTRA_VOLUME_LEVEL);
                    }
                }).execute();
        host.waitFor(() -> level[0] >= 0);
        return level[0];
    }

    /** A press of the phone's key on the screen. */
    private static void press(AppHost host, int keyCode) {
        // Down and up both go through the activity's key dispatch, as a hardware press would
        // arrive.
        host.mActivity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
        host.mActivity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
    }

    private static ControlPoint controlPoint() {
        // getUnchecked blocks until the control point exists and rethrows any failure unchecked.
        return Futures.getUnchecked(OutputDeviceManager.getInstance()
                .getOutputDeviceController(DlnaDeviceController.class).getControlPointFuture());
    }

    /** Closes the screens a test opened through the drawer, so that none plays on in the next test. */
    @After
    public void close() {
        // Closes the screens opened through the drawer and restores the overlay timeout, so
        // neither leaks into the next test.
        AppRun.close();
        Config.OverlayController.SHOW_TIMEOUT = SHOW_TIMEOUT;
    }

    @Test
    public void channelMovesToTheRendererChosenInTheRouteChooser() throws Exception {
        AppHost host = startOnChannel();
        await(host, PlaybackState.PLAYING);
        choose(host, "Living Room TV");
        // Both conditions must hold together: the player has switched to DlnaPlayer, and the
        // renderer reports playback.
        host.waitFor(() -> host.player().getPlayerClass() == DlnaPlayer.class
                && host.player().getPlaybackState() == PlaybackState.PLAYING);
        host.stop();
    }

    @Test
    public void playPauseAndVolumeActOnTheRendererAndStopCastingReturnsToTheDevice() throws Exception {
        AppHost host = startOnChannel();
        await(host, PlaybackState.PLAYING);
        host.player().togglePlayPause();
        await(host, PlaybackState.PAUSED);
        // Baseline of live timer threads taken before casting starts, so the end of the test can
        // check that the renderer's polling timers are gone.
        long timers = timerThreads();
        // chosen while the channel is paused, the renderer opens paused and play loads the stream
        choose(host, "Living Room TV");
        host.waitFor(() -> host.player().getPlayerClass() == DlnaPlayer.class
                && host.player().getPlaybackState() == PlaybackState.PAUSED);
        host.player().togglePlayPause();
        await(host, PlaybackState.PLAYING);
        host.player().togglePlayPause();
        await(host, PlaybackState.PAUSED);
        host.player().togglePlayPause();
        await(host, PlaybackState.PLAYING);

        Volume volume = OutputDeviceManager.getInstance().getVolume();
        // Route volume 5 of 20 is 25 of the renderer's 100, which is the level the next line waits
        // for.
        volume.setValue(5);
        OutputDeviceManager.getInstance().setVolume(volume);
        host.waitFor(() -> rendererVolume(host) == 25);

        // With a route connected, the button opens a dialog titled with the route's name; its
        // positive button ends the casting.
        routeButton(host).performClick();
        host.waitFor(() -> "Living Room TV".equals(String.valueOf(shadowOf(ShadowDialog.getLatestDialog()).getTitle())));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        host.waitFor(() -> host.player().getPlayerClass() != DlnaPlayer.class
                && host.player().getPlaybackState() == PlaybackState.PLAYING);
        // the renderer's state and volume polling end with the casting
        host.waitFor(() -> timerThreads() <= timers);
        host.stop();
    }

    private static long timerThreads() {
        // Threads are matched by class name because TimerThread is not public in java.util; only
        // live ones are counted.
        return Thread.getAllStackTraces().keySet().stream()
                .filter(thread -> thread.isAlive() && "java.util.TimerThread".equals(thread.getClass().getName())).count();
    }

    /** The texts the view draws, as the screen shows them. */
    private static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        // A Canvas that records each drawText string instead of drawing, in the order the view
        // draws them.
        view.draw(new Canvas() {
            @Override
            public void drawText(String text, float x, float y, Paint paint) {
                texts.add(text);
            }
        });
        return texts;
    }

    private static void touch(TimeBar bar, int action, float x) {
        // The touch is placed at half the bar's height so it lands on the bar; downTime 0 and
        // metaState 0 are enough for the bar's handling.
        bar.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, x, bar.getHeight() / 2f, 0));
    }

    @Test
    public void draggingTheTimeBarWhileCastingATitleSeeksTheRenderer() throws Exception {
        // the controls stay until touched: the looper's clock runs on while the app's threads work
        Config.OverlayController.SHOW_TIMEOUT = -1;
        bindUpnp();
        // The local player is told the stream lasts 600,000 ms, ten minutes, and prepares with no
        // delay. That length differs from the 1:37:00 the renderer reports, so the time bar's
        // scale shows whose length it uses.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(BackendServer.shared().getBaseUrl()
                + "/streams/harbour-lights-low.m3u8"), new ShadowMediaPlayer.MediaInfo(600_000, 0));
        AppRun.bind(VodApiService.class);
        Activity vod = AppRun.drawer(com.calvezo.app.R.id.drawer_item_demand);
        AppRun.click(vod.getWindow().getDecorView(), "Harbour Lights");
        FragmentActivity title = (FragmentActivity) AppRun.next(vod);
        // The player fragment is the first child fragment of the theater fragment found by its tag
        // on the title screen.
        AppHost host = new AppHost().watch((VideoPlayerFragment) title.getSupportFragmentManager()
                .findFragmentByTag(VideoTheaterFragment.TAG).getChildFragmentManager().getFragments().get(0));
        await(host, PlaybackState.PLAYING);
        choose(host, "Living Room TV");
        host.waitFor(() -> host.player().getPlayerClass() == DlnaPlayer.class
                && host.player().getPlaybackState() == PlaybackState.PLAYING);

        // the renderer learns the title's length, 1:37:00, from its playlist; the controls, shown as
        // casting starts, have it on their time bar (looked up each time: the controls are built
        // again when the player opens the renderer's source)
        View screen = title.getWindow().getDecorView();
        host.waitFor(() -> {
            TimeBar shown = AppHost.find(screen, TimeBar.class);
            return shown != null && shown.isShown() && texts(shown).contains("1:37:00");
        });
        TimeBar bar = AppHost.find(screen, TimeBar.class);
        // dragged to 80% of the bar's width, the thumb shows the time under it; let go, the renderer
        // plays from there
        touch(bar, MotionEvent.ACTION_DOWN, bar.getWidth() * 0.5f);
        touch(bar, MotionEvent.ACTION_MOVE, bar.getWidth() * 0.8f);
        // fromTimeString turns the thumb's "H:MM:SS" into seconds; multiplying by 1000 gives
        // milliseconds, the unit getPosition returns.
        long target = ModelUtil.fromTimeString(texts(bar).get(0)) * 1000;
        touch(bar, MotionEvent.ACTION_UP, bar.getWidth() * 0.8f);
        // At 80% of 1:37:00 (5,820 s) the thumb reads 1:17:36, which is 4,656,000 ms. That passes
        // the one-hour check only if the bar is scaled by the renderer's length; the 10-minute
        // local length would give about 480,000 ms.
        assertTrue(target > 3_600_000);
        // The upper bound allows for the renderer playing on for up to ten seconds after the seek.
        host.waitFor(() -> host.player().getPosition() >= target && host.player().getPosition() < target + 10_000);
    }

    @Test
    public void aDownloadedRecordingCastToTheRendererIsServedByTheLocalMediaServer() throws Exception {
        // the host's part: the device has an address on the network, here the loopback one
        WifiInfo wifi = ShadowWifiInfo.newInstance();
        shadowOf(wifi).setInetAddress(InetAddress.getLoopbackAddress());
        shadowOf((WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(wifi);
        AppHost host = startOnChannel();
        // a recorded programme, stored as the system's download manager would store its download link
        HostLoop.logIn();
        HostLoop.recordPastProgramme(1);
        Recording recording = offMain(() -> DefaultRestAdapterProvider.obtain().create(RecordingsController.class)
                .getRecordings()).getRecordings().get(0);
        File file = new File(Environment.getExternalStorageDirectory(), "recordings/rec_1_news.mp4");
        // The file name follows the rec_<n>_<title> pattern; a second file written beside it with
        // the same bytes lets the test check which files are served.
        file.getParentFile().mkdirs();
        byte[] download;
        try (java.io.InputStream in = new URL(recording.getDownloadUrl()).openStream()) {
            download = in.readAllBytes();
        }
        Files.write(file.toPath(), download);
        File beside = new File(file.getParentFile(), "rec_2_film.mp4");
        Files.write(beside.toPath(), download);
        choose(host, "Living Room TV");
        host.waitFor(() -> host.player().getPlayerClass() == DlnaPlayer.class);

        // The local file is opened with UPnP enabled and not live, together with an art URL.
        host.player().open(new DataSourceBuilder(new Stream.PlayerStream(file.getPath()))
                .setMetadata(new Metadata.Builder().setTitle("News").setArtUrl("http://127.0.0.1:8765/logo.png").build())
                .setLive(false).setUpnpEnabled(true).build());
        await(host, PlaybackState.PLAYING);
        // One-element holders for the callback's results; a null URI means the renderer has not
        // answered yet.
        String[] uri = {null};
        long[] seconds = {-1};
        controlPoint().execute(new GetPositionInfo(rendererService("AVTransport")) {
            @Override
            public void received(ActionInvocation invocation, PositionInfo info) {
                seconds[0] = info.getTrackDurationSeconds();
                uri[0] = info.getTrackURI();
            }

            // An empty failure handler leaves the URI null, so the waitFor below keeps polling.
            @Override
            public void failure(ActionInvocation invocation, UpnpResponse operation, String defaultMsg) {
            }
        });
        host.waitFor(() -> uri[0] != null);
        // Integer division turns the recording's milliseconds into the whole seconds the renderer
        // reports.
        assertEquals(recording.getDuration() / 1000, seconds[0]);
        // The URI the renderer plays is fetched back and must return exactly the downloaded bytes.
        try (java.io.InputStream in = new URL(uri[0]).openStream()) {
            assertArrayEquals(download, in.readAllBytes());
        }
        // only the cast recording is served, not the one beside it
        HttpURLConnection other = (HttpURLConnection) new URL(uri[0].replace(file.getName(), beside.getName())).openConnection();
        assertEquals(HttpURLConnection.HTTP_NOT_FOUND, other.getResponseCode());
        host.stop();
    }

    @Test
    public void chromecastPlaysTheChannelAndReportsItsPosition() throws Exception {
        // The UPnP service is not bound here; this test only needs the "Cast receiver" route.
        AppHost host = new AppHost().start();
        host.tapChannel("daily-news");
        await(host, PlaybackState.PLAYING);
        choose(host, "Cast receiver");
        host.waitFor(() -> host.player().getPlayerClass() == ChromecastPlayer.class
                && host.player().getPlaybackState() == PlaybackState.PLAYING);
        // A later, larger position shows that the Chromecast player keeps reporting progress.
        int position = host.player().getPosition();
        host.waitFor(() -> host.player().getPosition() > position);
        host.stop();
    }

    @Test
    public void volumeKeysStepTheDeviceAndWhileCastingTheRendererWithTheVolumeToast() throws Exception {
        AppHost host = startOnChannel();
        await(host, PlaybackState.PLAYING);
        AudioManager audio = (AudioManager) RuntimeEnvironment.getApplication().getSystemService(Context.AUDIO_SERVICE);
        // the device's music plays at 7 of 15
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 7, 0);
        press(host, KeyEvent.KEYCODE_VOLUME_UP);
        // One press without casting moves the device's music stream one step, from 7 to 8.
        assertEquals(8, audio.getStreamVolume(AudioManager.STREAM_MUSIC));

        choose(host, "Living Room TV");
        host.waitFor(() -> host.player().getPlayerClass() == DlnaPlayer.class
                && host.player().getPlaybackState() == PlaybackState.PLAYING);
        // the renderer's 0 to 100 are the route's 0 to 20
        int volume = rendererVolume(host);
        press(host, KeyEvent.KEYCODE_VOLUME_UP);
        // One key step is one route step, 100 / 20 = 5 on the renderer.
        host.waitFor(() -> rendererVolume(host) == volume + 5);
        // The toast's seek bar shows the route value. For example, renderer level 40 is route 8,
        // and after one press the bar reads 9.
        assertEquals(volume / 5 + 1, ((SeekBar) ShadowToast.getLatestToast().getView().findViewById(R.id.volume_seek)).getProgress());
        press(host, KeyEvent.KEYCODE_VOLUME_DOWN);
        press(host, KeyEvent.KEYCODE_VOLUME_DOWN);
        // Two presses down from volume + 5 end one step below where the test started.
        host.waitFor(() -> rendererVolume(host) == volume - 5);
        // The device stream stays at 8, so while casting the keys move only the renderer.
        assertEquals(8, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        host.stop();
    }
}
