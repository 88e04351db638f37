/*
 * Plays 360 channels on a device that reports GL ES 2 through AppHost.glEs2 and has its GL queries
 * answered by AppHost.Gles. One test checks that arena-live plays in SphericLiveNativePlayer and
 * that a drag turns its camera. The other checks that the Cardboard button opens
 * CardboardActivityVideo360, whose gaze-and-click controls act on the MediaPlayer that activity
 * creates. A control is hit by giving the stereo renderer a head pose aimed at the control's
 * position and then clicking the Cardboard view. tearDown clears three static singleton fields by
 * reflection before the next test.
 */
package com.calvezo.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.opengl.GLSurfaceView;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.calvezo.backend.BackendServer;
import com.calvezo.player.cardboard.CardboardActivityVideo360;
import com.calvezo.player.cardboard.CardboardRendererBase;
import com.calvezo.player.cardboard.view.PlaneView3D;
import com.calvezo.player.core.PlaybackState;
import com.calvezo.player.mediaplayer360.SphericLiveNativePlayer;
import com.calvezo.player.output.OutputDeviceManager;
import com.calvezo.showcaseview.ShowcaseManager;

import com.google.vrtoolkit.cardboard.CardboardView;
import com.google.vrtoolkit.cardboard.HeadTransform;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.rajawali3d.math.vector.Vector3;
import org.rajawali3d.renderer.Renderer;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

/**
 * 360 channels: the 360 player, turned by drags, and the Cardboard VR activities it opens.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = AppHost.Gles.class)
public class VrPlaybackTest {

    /** A new process on a device: the app's singletons start afresh for the next test. */
    @After
    public void tearDown() {
        ReflectionHelpers.setStaticField(OutputDeviceManager.class, "mInstance", null);
        ReflectionHelpers.setStaticField(PlayerPluginManager.class, "instance", null);
        ReflectionHelpers.setStaticField(ShowcaseManager.class, "mInstance", null);
    }

    @Test
    public void stream360PlaysInThe360PlayerAndADragTurnsTheView() throws Exception {
        AppHost.glEs2();
        AppHost host = new AppHost().start();
        host.tapChannel("arena-live");
        host.waitFor(() -> host.player().getPlaybackState() == PlaybackState.PLAYING);
        assertEquals(SphericLiveNativePlayer.class, host.player().getPlayerClass());

        GLSurfaceView view = (GLSurfaceView) host.player().getPlayerView().getPlaybackHolder().getChildAt(0);
        // The GL view's renderer wraps another object in its own mRenderer field, and that inner
        // Rajawali Renderer owns the camera that is read.
        Renderer renderer = ReflectionHelpers.getField(ReflectionHelpers.getField(view, "mRenderer"), "mRenderer");
        // This is the camera's Y rotation before the drag. The wait below passes once it has moved
        // by more than 1 from this value.
        double yaw = renderer.getCurrentCamera().getOrientation().getRotationY();
        drag(host.player().getPlayerView(), 400, 200);
        host.waitFor(() -> Math.abs(renderer.getCurrentCamera().getOrientation().getRotationY() - yaw) > 1);
    }

    @Test
    public void cardboardButtonOpensVrWhoseControlsDriveThePlayback() throws Exception {
        List<MediaPlayer> players = new ArrayList<>();
        // Every MediaPlayer created is recorded, and the VR activity's player is taken to be the
        // last one created once its setup is done.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        AppHost.glEs2();
        AppHost host = new AppHost().start();
        host.tapChannel("arena-replays");
        host.waitFor(() -> host.player().getPlaybackState() == PlaybackState.PLAYING);
        host.mActivity.findViewById(R.id.cardboard_button).performClick();
        // The click only records the start intent in the shadow application, so the test builds
        // the VR activity itself from that intent.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(CardboardActivityVideo360.class.getName(), intent.getComponent().getClassName());

        CardboardActivityVideo360 vr = Robolectric.buildActivity(CardboardActivityVideo360.class, intent).setup().get();
        MediaPlayer player = players.get(players.size() - 1);
        GLSurfaceView view = vr.findViewById(com.calvezo.player.cardboard.R.id.cardboard_view);
        CardboardView.StereoRenderer renderer = ReflectionHelpers.getField(vr, "mRenderer");
        // Passing true gives the renderer its surface and size before the first frame, so its
        // controls exist before they are looked at.
        AppHost.render(view, true);
        host.waitFor(() -> player.isPlaying());
        // Looking along -z means looking straight ahead before the first click.
        look(renderer, new Vector3(0, 0, -1));
        view.performClick(); // the first click centres the controls ahead

        // A fraction of 0.5 aims at the centre of the control.
        look(renderer, position(renderer, "BTN_PAUSE", 0.5));
        view.performClick();
        assertFalse(player.isPlaying());
        look(renderer, position(renderer, "BTN_PLAY", 0.5));
        view.performClick();
        assertTrue(player.isPlaying());

        AudioManager audio = (AudioManager) vr.getSystemService(Context.AUDIO_SERVICE);
        int max = audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        look(renderer, position(renderer, "SOUND_SLIDER", 0.25));
        view.performClick();
        // Aiming at 25% of the slider's width should set the music volume to about a quarter of
        // its maximum, within 1. With a maximum of 15 that is 3.75, so 3 or 4 passes.
        assertEquals(max / 4.0, audio.getStreamVolume(AudioManager.STREAM_MUSIC), 1);

        look(renderer, position(renderer, "SEEK_TO_SLIDER", 0.5));
        view.performClick();
        // The middle of the seek slider, on the 600 000 ms length registered in AppHost.start, is
        // about 300 000 ms, so any position past 250 000 passes.
        host.waitFor(() -> player.getCurrentPosition() > 250_000);

        look(renderer, position(renderer, "QUALITY_SWITCHER", 0.5));
        view.performClick();
        host.waitFor(() -> player.isPlaying());
        // After the switch the player is playing the high-quality playlist of the same stream, one
        // of those registered in AppHost.start.
        assertEquals(DataSource.toDataSource("http://127.0.0.1:" + BackendServer.DEFAULT_PORT + "/streams/arena-replays-high.m3u8"),
                shadowOf(player).getDataSource());

        // The launcher is stopped first, and its player must leave PLAYING. Closing VR must then
        // stop VR's own player, and restarting the launcher must bring its playback back.
        host.mController.pause().stop();
        host.waitFor(() -> host.player().getPlaybackState() != PlaybackState.PLAYING);
        vr.findViewById(com.calvezo.player.cardboard.R.id.cardboard_back_button).performClick();
        assertTrue(vr.isFinishing());
        assertFalse(player.isPlaying());
        host.mController.restart().resume();
        host.waitFor(() -> host.player().getPlaybackState() == PlaybackState.PLAYING);
    }

    /** The point of the named control at the fraction of its width. */
    private static Vector3 position(CardboardView.StereoRenderer renderer, String name, double fraction) {
        PlaneView3D control = (PlaneView3D) ((CardboardRendererBase) renderer).findViewByName(name);
        Vector3 p = control.getPosition();
        // Fraction 0.5 gives the control's centre, 0 its left edge and 1 its right edge. For a
        // width of 2 and a fraction of 0.25, x moves by -0.5.
        return new Vector3(p.x + (fraction - 0.5) * control.getWidth(), p.y, p.z);
    }

    /** The head tracker's part in a new frame: the head turns towards the point. */
    private static void look(CardboardView.StereoRenderer renderer, Vector3 at) {
        HeadTransform head = new HeadTransform();
        float[] view = ReflectionHelpers.getField(head, "mHeadView");
        double length = at.length();
        // Entries 8 to 10 of the 4x4 head view matrix are set to the negated unit direction to the
        // point, so a forward vector read as their negation points at it. For (0, 0, -1) they
        // become 0, 0, 1; the other entries keep HeadTransform's defaults.
        view[8] = (float) (-at.x / length);
        view[9] = (float) (-at.y / length);
        view[10] = (float) (-at.z / length);
        renderer.onNewFrame(head);
    }

    /** A finger drag to the left across the view. */
    private static void drag(View view, float x, float y) {
        long down = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        // Five moves of 30 px, 20 ms apart, and a release at x - 150 after 120 ms. With x = 400
        // the finger ends at 250, a 150 px drag to the left at a constant y.
        for (int i = 1; i <= 5; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(down, down + 20 * i, MotionEvent.ACTION_MOVE, x - 30 * i, y, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(down, down + 120, MotionEvent.ACTION_UP, x - 150, y, 0));
    }
}
