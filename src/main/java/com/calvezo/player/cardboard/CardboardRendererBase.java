/*
 * A stereo renderer that ties Cardboard's head tracking to a Rajawali scene. initScene builds the
 * controls under a front object, the aim circle and a streaming video texture, and a subclass adds
 * the video object. Each frame, onNewFrame reads the gaze, moves the aim and hovers controls, and
 * onDrawEye then draws the scene once per eye. The activity calls the public methods to centre the
 * view, click, and pass on playback state. Those calls need the scene to exist, which isReady
 * reports.
 */
package com.calvezo.player.cardboard;

import android.app.Activity;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.Surface;

import com.calvezo.player.cardboard.animations.OnHoverScaleAnimation;
import com.calvezo.player.cardboard.custom_view.AimCircle3D;
import com.calvezo.player.cardboard.custom_view.ViewGroupControls3D;
import com.calvezo.player.source.DataSource;
import com.calvezo.util.Log;
import com.google.vrtoolkit.cardboard.CardboardView;
import com.google.vrtoolkit.cardboard.Eye;
import com.google.vrtoolkit.cardboard.FieldOfView;
import com.google.vrtoolkit.cardboard.HeadTransform;
import com.google.vrtoolkit.cardboard.Viewport;

import javax.microedition.khronos.egl.EGLConfig;

import org.rajawali3d.Object3D;
import org.rajawali3d.materials.Material;
import org.rajawali3d.materials.textures.ATexture;
import org.rajawali3d.materials.textures.StreamingTexture;
import org.rajawali3d.math.Matrix4;
import org.rajawali3d.math.Quaternion;
import org.rajawali3d.math.vector.Vector3;
import org.rajawali3d.renderer.Renderer;

/**
 * Rajawali scene drawn once per eye for Cardboard: the video, mapped by a subclass onto its own
 * object, the 3D player controls and an aim circle that follows the gaze. Gaze over a control
 * hovers it, and the activity's clicks go to the hovered control.
 */
public abstract class CardboardRendererBase extends Renderer implements CardboardView.StereoRenderer {
    private static final String TAG = Log.makeLogTag(CardboardRendererBase.class);

    /**
     * The aim circle floats this far along the gaze, in front of the controls at 16.
     */
    private static final double AIM_DISTANCE = 12;

    /**
     * Used here only to attach the video surface each time loading starts.
     */
    private final MediaPlayer mMediaPlayer;
    private final DataSource mDataSource;
    private final CardboardActivityBase.RendererEventsListener mListener;
    /**
     * setSurface is called on the GL thread, so the listener is reached through the main thread.
     */
    private final Handler mUiHandler = new Handler(Looper.getMainLooper());

    /**
     * Holds the controls, and whatever a subclass turns with them, facing the last centred gaze.
     */
    private final Object3D mFront = new Object3D();
    /**
     * Yaw set by center. It decides which direction counts as straight ahead for isOutOfScreen.
     */
    private final Quaternion mFrontOrientation = new Quaternion();
    /**
     * Always the inverse of mFrontOrientation. It is applied to mFront and used to bring the gaze
     * into front's frame.
     */
    private final Quaternion mFrontInverse = new Quaternion();
    private ViewGroupControls3D mControls;
    private AimCircle3D mAim;
    private StreamingTexture mVideoTexture;
    /**
     * Written on the GL thread and read from other threads, hence volatile.
     */
    private volatile Surface mSurface;

    /**
     * Scratch objects reused on every frame, so drawing allocates nothing for them.
     */
    private final float[] mForward = new float[3];
    private final Vector3 mGaze = new Vector3(0, 0, -1);
    private final Vector3 mLocalGaze = new Vector3();
    private final Matrix4 mEyeMatrix = new Matrix4();
    private final Quaternion mEyeOrientation = new Quaternion();

    /**
     * Set by center and read in isRecenterRequired, possibly on different threads.
     */
    private volatile boolean mIsCentered;

    public CardboardRendererBase(Activity activity, MediaPlayer mediaPlayer, DataSource dataSource,
                                 CardboardActivityBase.RendererEventsListener listener) {
        super(activity);
        mMediaPlayer = mediaPlayer;
        mDataSource = dataSource;
        mListener = listener;
    }

    /**
     * Adds the object showing the video, with the given material, to the scene, or to front when
     * it turns with the controls on centring.
     */
    protected abstract void addVideo(Material videoMaterial, Object3D front);

    /**
     * How far, in degrees, the gaze may leave the centred direction before the view counts as out
     * of screen.
     */
    protected abstract double getScreenHalfAngle();

    // -----
    // Renderer
    // -----

    @Override
    protected void initScene() {
        // The controls are attached to mFront before mFront joins the scene, so they turn with it
        // once centred.
        mControls = new ViewGroupControls3D(new Config3D(), mDataSource, getCurrentScene(), getTextureManager());
        mFront.addChild(mControls);
        getCurrentScene().addChild(mFront);

        mAim = new AimCircle3D(0.12f, 0.02f, 24, 8);
        Material aimMaterial = new Material();
        aimMaterial.setColor(Config3D.CURSOR_COLOR);
        mAim.setMaterial(aimMaterial);
        mAim.setOnHoverListener(new OnHoverScaleAnimation(getCurrentScene(), mAim, 1.5, 1.5, 100));
        getCurrentScene().addChild(mAim);

        // The texture hands over its surface once the GL thread has made it; only then can the
        // player be prepared.
        mVideoTexture = new StreamingTexture("video", new StreamingTexture.ISurfaceListener() {
            @Override
            public void setSurface(Surface surface) {
                mSurface = surface;
                mUiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        mListener.onStreamingSurfaceCreated();
                    }
                });
            }
        });
        Material videoMaterial = new Material();
        // With color influence 0, only the video texture gives the object its color.
        videoMaterial.setColorInfluence(0);
        try {
            // If the texture cannot be added, the video object is still added, just without the
            // video on it.
            videoMaterial.addTexture(mVideoTexture);
        } catch (ATexture.TextureException e) {
            Log.e(TAG, "Video texture not added", e);
        }
        // Runs last, so the subclass can rely on the controls and front already being set up.
        addVideo(videoMaterial, mFront);
    }

    @Override
    protected void onRender(long elapsedRealtime, double deltaTime) {
        // Takes the newest video frame into the texture before the scene is drawn.
        mVideoTexture.update();
        super.onRender(elapsedRealtime, deltaTime);
    }

    @Override
    public void onOffsetsChanged(float xOffset, float yOffset, float xOffsetStep, float yOffsetStep, int xPixelOffset, int yPixelOffset) {
    }

    @Override
    public void onTouchEvent(MotionEvent event) {
    }

    // -----
    // CardboardView.StereoRenderer
    // -----

    @Override
    public void onSurfaceCreated(EGLConfig config) {
        // Cardboard gives no size here; the real size arrives in onSurfaceChanged.
        onRenderSurfaceCreated(config, null, -1, -1);
    }

    @Override
    public void onSurfaceChanged(int width, int height) {
        onRenderSurfaceSizeChanged(null, width, height);
    }

    /**
     * Hovers what the gaze points at and reports the hit and whether the gaze left the screen.
     */
    @Override
    public void onNewFrame(HeadTransform headTransform) {
        // The gaze is stored even before the scene is ready, so center and isOutOfScreen always
        // work from the latest head direction.
        headTransform.getForwardVector(mForward, 0);
        mGaze.setAll(mForward[0], mForward[1], mForward[2]);
        if (!isReady()) {
            return;
        }
        // The aim is placed AIM_DISTANCE along the gaze and turned to face the viewer at the
        // origin.
        mAim.setPosition(mGaze.x * AIM_DISTANCE, mGaze.y * AIM_DISTANCE, mGaze.z * AIM_DISTANCE);
        mAim.setLookAt(0, 0, 0);

        // The controls' positions are relative to front, so the gaze is turned back into its
        // frame.
        mLocalGaze.setAll(mGaze).rotateBy(mFrontInverse);
        // Hidden controls are never hovered, so the aim does not react to them.
        boolean isCollision = mControls.isVisible() && mControls.onHover(mLocalGaze);
        mAim.onHover(isCollision);
        if (isCollision) {
            // Hovering a control keeps the controls shown.
            mListener.handleControlsVisibility(true);
        }
        // Reported on every frame, whether or not something is hovered.
        mListener.outOfScreen(isOutOfScreen());
    }

    @Override
    public void onDrawEye(Eye eye) {
        FieldOfView fov = eye.getFov();
        // Each eye brings its own asymmetric field of view, so the projection is set again for
        // every eye.
        getCurrentCamera().updatePerspective(fov.getLeft(), fov.getRight(), fov.getBottom(), fov.getTop());
        mEyeMatrix.setAll(eye.getEyeView());
        // The eye's view matrix supplies both the camera's rotation and its position. Its
        // translation is inverted to turn it into a camera position.
        mEyeOrientation.fromMatrix(mEyeMatrix);
        getCurrentCamera().setOrientation(mEyeOrientation);
        getCurrentCamera().setPosition(mEyeMatrix.getTranslation().inverse());
        // Draws the whole scene for this eye, so the scene is drawn twice per head frame.
        onRenderFrame(null);
    }

    @Override
    public void onFinishFrame(Viewport viewport) {
    }

    @Override
    public void onRendererShutdown() {
        onRenderSurfaceDestroyed(null);
    }

    // -----
    // Called by CardboardActivityBase
    // -----

    /**
     * True once the controls exist and the video surface is made; the surface comes after the
     * controls, so it is read first.
     */
    public boolean isReady() {
        // Both fields are set on the GL thread and this may be read elsewhere. Checking the
        // surface first means a non-null surface implies the controls already exist.
        return mSurface != null && mControls != null;
    }

    /**
     * Before the first centring, or once the gaze has left the screen, a click centres instead of
     * clicking.
     */
    public boolean isRecenterRequired() {
        return !mIsCentered || isOutOfScreen();
    }

    private boolean isOutOfScreen() {
        // Straight ahead is -Z turned by the centred yaw. Allocates a new vector on each call.
        Vector3 front = new Vector3(0, 0, -1).rotateBy(mFrontOrientation);
        // The angle is in degrees. In the hall, where the half angle is about 38.7, a gaze 45
        // degrees from the centred front counts as out of screen.
        return front.angle(mGaze) > getScreenHalfAngle();
    }

    /**
     * Turns front about the vertical axis to the current gaze.
     */
    public void center() {
        // Only yaw is kept, so looking up or down is ignored. A gaze of (0, 0, -1) gives atan2(0,
        // 1) = 0 degrees, and a gaze of (-1, 0, 0) gives atan2(1, 0) = 90 degrees.
        double yaw = Math.toDegrees(Math.atan2(-mGaze.x, -mGaze.z));
        mFrontOrientation.fromAngleAxis(Vector3.Axis.Y, yaw);
        // The inverse is computed once here instead of once per frame.
        mFrontInverse.setAll(mFrontOrientation).inverse();
        // An object turns its children by the inverse of its orientation quaternion.
        mFront.setOrientation(mFrontInverse);
        mIsCentered = true;
    }

    public boolean isControlsGroupVisible() {
        return mControls != null && mControls.isVisible();
    }

    public void showControls() {
        // mControls is used without a null check, so callers need isReady to be true.
        mControls.setVisible(true);
    }

    public void hideControls() {
        mControls.setVisible(false);
    }

    /**
     * Clicks the hovered control.
     */
    public void onInteraction() {
        // Acts on whichever control ViewGroupControls3D reports as hovered. It needs the controls
        // to exist.
        mControls.onClick();
    }

    public Object3D findViewByName(String name) {
        return mControls == null ? null : mControls.findChildByName(name);
    }

    /**
     * The activity resets the player before each prepare, which drops its surface, so the surface
     * is attached again whenever loading starts.
     */
    public void updatePlaybackState(CardboardActivityBase.PlaybackState playbackState) {
        // The surface is attached only if the texture has made one by then.
        if (playbackState == CardboardActivityBase.PlaybackState.PROGRESS && mSurface != null) {
            mMediaPlayer.setSurface(mSurface);
        }
        // Called without a null check; it needs the controls to exist.
        mControls.updatePlaybackState(playbackState);
    }

    public void updateProgress(int duration, int position, int bufferingPercent) {
        // Ignored until the controls exist, so it may be called before the scene is built.
        if (mControls != null) {
            mControls.updateProgress(duration, position, bufferingPercent);
        }
    }

    public void setDuration(int durationMillis) {
        if (mControls != null) {
            mControls.setDuration(durationMillis);
        }
    }

    public void setInfoMessage(String message) {
        if (mControls != null) {
            mControls.setInfoMessage(message);
        }
    }
}
