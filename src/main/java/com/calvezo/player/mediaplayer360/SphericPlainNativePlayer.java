package com.calvezo.player.mediaplayer360;

import android.content.Context;
import android.media.MediaPlayer;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.View;

import com.calvezo.player.mediaplayer.AbstractNativePlayer;
import com.calvezo.player.mediaplayer360.headTracker.OrientationProvider;
import com.calvezo.player.mediaplayer360.headTracker.OrientationProviderFactory;
import com.calvezo.player.source.DataSource;
import com.calvezo.util.Log;

import de.greenrobot.event.EventBus;

import org.rajawali3d.materials.Material;
import org.rajawali3d.materials.textures.ATexture;
import org.rajawali3d.materials.textures.StreamingTexture;
import org.rajawali3d.math.Quaternion;
import org.rajawali3d.primitives.Sphere;
import org.rajawali3d.renderer.Renderer;
import org.rajawali3d.view.SurfaceView;

import rx.Observable;
import rx.functions.Func2;
import rx.subjects.BehaviorSubject;

/**
 * Plays 360 video: a GL view maps the video's surface texture onto the inside of a sphere around
 * the camera, and turns the camera by the head and touch orientation.
 */
public class SphericPlainNativePlayer extends AbstractNativePlayer {
    private static final String TAG = Log.makeLogTag(SphericPlainNativePlayer.class);

    private static final float SPHERE_RADIUS = 50;

    /**
     * Vertical field of view in degrees; TouchOrientationProvider turns drags into angles by it.
     */
    private static final double FIELD_OF_VIEW = 90;

    // Set in initView, which the super constructor calls, so these fields have no initializers.
    private SurfaceView mSurfaceView;
    private OrientationProvider mOrientationProvider;
    private BehaviorSubject<Surface> mSurfaceSubject;

    public SphericPlainNativePlayer(EventBus eventBus, Context context) {
        super(eventBus, context);
    }

    @Override
    protected void initView() {
        mSurfaceSubject = BehaviorSubject.create();
        mSurfaceView = new SurfaceView(getContext());
        mOrientationProvider = new OrientationProviderFactory(getContext(), getEventBus()).create(mSurfaceView);
        mSurfaceView.setSurfaceRenderer(new SphereRenderer(getContext()));
    }

    /**
     * The player is prepared only once the GL thread has made the video surface.
     */
    @Override
    protected Observable<MediaPlayer> getPlayerSetupObservable(DataSource dataSource) {
        return Observable.zip(super.getPlayerSetupObservable(dataSource), mSurfaceSubject.first(),
                new Func2<MediaPlayer, Surface, MediaPlayer>() {
                    @Override
                    public MediaPlayer call(MediaPlayer mediaPlayer, Surface surface) {
                        return mediaPlayer;
                    }
                });
    }

    @Override
    protected void setupDisplay() {
        getMediaPlayer().setSurface(mSurfaceSubject.getValue());
        mOrientationProvider.startTracking();
    }

    @Override
    protected void releaseDisplay() {
        mOrientationProvider.stopTracking();
        getMediaPlayer().setSurface(null);
    }

    @Override
    public View getView() {
        return mSurfaceView;
    }

    @Override
    public boolean canPlay() {
        return getPlaybackState().isPaused();
    }

    @Override
    public void play() {
        if (canPlay()) {
            playInternal();
        }
    }

    @Override
    public void pause() {
        // The native player is gone after an error or completion, so pausing needs a running one.
        if (canPause() && getMediaPlayer() != null) {
            pauseInternal();
        }
    }

    private class SphereRenderer extends Renderer {
        private final Quaternion mOrientation = new Quaternion();
        private StreamingTexture mVideoTexture;

        SphereRenderer(Context context) {
            super(context);
        }

        /**
         * Runs again on a new GL context; the new surface then replaces the player's old one.
         */
        @Override
        protected void initScene() {
            mVideoTexture = new StreamingTexture("video360", new StreamingTexture.ISurfaceListener() {
                @Override
                public void setSurface(Surface surface) {
                    MediaPlayer mediaPlayer = getMediaPlayer();
                    if (mediaPlayer != null && getPlaybackState().isPrepared()) {
                        mediaPlayer.setSurface(surface);
                    }
                    mSurfaceSubject.onNext(surface);
                }
            });
            Material material = new Material();
            material.setColorInfluence(0);
            try {
                material.addTexture(mVideoTexture);
            } catch (ATexture.TextureException e) {
                Log.e(TAG, "Video texture not added", e);
            }
            Sphere sphere = new Sphere(SPHERE_RADIUS, 64, 32);
            sphere.setMaterial(material);
            // Mirrored on X, so the picture reads the right way round from inside.
            sphere.setScaleX(-1);
            sphere.setDoubleSided(true);
            getCurrentScene().addChild(sphere);
            getCurrentCamera().setPosition(0, 0, 0);
            getCurrentCamera().setFieldOfView(FIELD_OF_VIEW);
        }

        @Override
        protected void onRender(long elapsedRealtime, double deltaTime) {
            mVideoTexture.update();
            getCurrentCamera().setOrientation(mOrientationProvider.getOrientation(mOrientation));
            super.onRender(elapsedRealtime, deltaTime);
        }

        @Override
        public void onOffsetsChanged(float xOffset, float yOffset, float xOffsetStep, float yOffsetStep, int xPixelOffset, int yPixelOffset) {
        }

        @Override
        public void onTouchEvent(MotionEvent event) {
        }
    }
}
