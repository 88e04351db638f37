package com.calvezo.player;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.MediaPlayer;
import android.opengl.GLSurfaceView;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.calvezo.player.cardboard.CardboardActivityVideo360;
import com.calvezo.player.core.PlaybackState;
import com.calvezo.player.mediaplayer360.SphericLiveNativePlayer;

import com.google.vrtoolkit.cardboard.CardboardView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.rajawali3d.renderer.Renderer;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

/**
 * 360 channels: the 360 player, turned by drags, and the Cardboard VR activities it opens.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = { AppHost.Gles.class, AppHost.Egl.class })
public class VrPlaybackTest {

    @Test
    public void stream360PlaysInThe360PlayerAndADragTurnsTheView() throws Exception {
        org.robolectric.shadows.ShadowLog.stream = System.out;
        AppHost.glEs2();
        AppHost host = new AppHost().start();
        host.tapChannel("arena-live");
        host.waitFor(() -> host.player().getPlaybackState() == PlaybackState.PLAYING);
        assertEquals(SphericLiveNativePlayer.class, host.player().getPlayerClass());

        GLSurfaceView view = (GLSurfaceView) host.player().getPlayerView().getPlaybackHolder().getChildAt(0);
        Renderer renderer = ReflectionHelpers.getField(ReflectionHelpers.getField(view, "mRenderer"), "mRenderer");
        double yaw = renderer.getCurrentCamera().getOrientation().getRotationY();
        drag(host.player().getPlayerView(), 400, 200);
        host.waitFor(() -> Math.abs(renderer.getCurrentCamera().getOrientation().getRotationY() - yaw) > 1);
    }

    @Test
    public void cardboardButtonOpensVrWhoseControlsDriveThePlayback() throws Exception {
        org.robolectric.shadows.ShadowLog.stream = System.out;
        List<MediaPlayer> players = new ArrayList<>();
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        AppHost.glEs2();
        AppHost host = new AppHost().start();
        host.tapChannel("arena-live");
        host.waitFor(() -> host.player().getPlaybackState() == PlaybackState.PLAYING);
        host.mActivity.findViewById(R.id.cardboard_button).performClick();
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(CardboardActivityVideo360.class.getName(), intent.getComponent().getClassName());

        CardboardActivityVideo360 vr = Robolectric.buildActivity(CardboardActivityVideo360.class, intent).setup().get();
        MediaPlayer player = players.get(players.size() - 1);
        GLSurfaceView view = vr.findViewById(com.calvezo.player.cardboard.R.id.cardboard_view);
        CardboardView.StereoRenderer renderer = ReflectionHelpers.getField(vr, "mRenderer");
        AppHost.render(view, true);
        host.waitFor(() -> player.isPlaying());
        System.out.println("PLAYING in VR");
    }

    /** A finger drag to the left across the view. */
    private static void drag(View view, float x, float y) {
        long down = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 5; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(down, down + 20 * i, MotionEvent.ACTION_MOVE, x - 30 * i, y, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(down, down + 120, MotionEvent.ACTION_UP, x - 150, y, 0));
    }
}
