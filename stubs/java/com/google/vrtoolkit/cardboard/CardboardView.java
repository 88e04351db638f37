// Stand-in for the Cardboard SDK's com.google.vrtoolkit.cardboard.CardboardView: a GL ES 2 view
// that, each frame, reads the head tracker and has its StereoRenderer draw the left and the right
// eye side by side, each eye's view shifted by half the distance between the eyes.
package com.google.vrtoolkit.cardboard;

import android.content.Context;
import android.hardware.SensorManager;
import android.opengl.GLSurfaceView;
import android.opengl.Matrix;
import android.util.AttributeSet;
import android.view.WindowManager;

import com.google.vrtoolkit.cardboard.sensors.DeviceSensorLooper;
import com.google.vrtoolkit.cardboard.sensors.HeadTracker;
import com.google.vrtoolkit.cardboard.sensors.SystemClock;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class CardboardView extends GLSurfaceView {
    private static final float INTERPUPILLARY_DISTANCE = 0.06f;

    public interface StereoRenderer {
        void onNewFrame(HeadTransform headTransform);

        void onDrawEye(Eye eye);

        void onFinishFrame(Viewport viewport);

        void onSurfaceChanged(int width, int height);

        void onSurfaceCreated(EGLConfig config);

        void onRendererShutdown();
    }

    private final HeadTracker mHeadTracker;
    private StereoRenderer mRenderer;

    public CardboardView(Context context) {
        this(context, null);
    }

    public CardboardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setEGLContextClientVersion(2);
        mHeadTracker = new HeadTracker(
                new DeviceSensorLooper((SensorManager) context.getSystemService(Context.SENSOR_SERVICE)),
                new SystemClock(),
                ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay());
    }

    public void setRenderer(StereoRenderer renderer) {
        mRenderer = renderer;
        super.setRenderer(new StereoAdapter(renderer));
    }

    @Override
    public void onResume() {
        mHeadTracker.startTracking();
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        mHeadTracker.stopTracking();
    }

    @Override
    protected void onDetachedFromWindow() {
        if (mRenderer != null) {
            mRenderer.onRendererShutdown();
        }
        super.onDetachedFromWindow();
    }

    private class StereoAdapter implements GLSurfaceView.Renderer {
        private final StereoRenderer mStereoRenderer;
        private final HeadTransform mHeadTransform = new HeadTransform();
        private final Eye mLeftEye = new Eye();
        private final Eye mRightEye = new Eye();
        private final Viewport mViewport = new Viewport();

        StereoAdapter(StereoRenderer stereoRenderer) {
            mStereoRenderer = stereoRenderer;
        }

        @Override
        public void onSurfaceCreated(GL10 gl, EGLConfig config) {
            mStereoRenderer.onSurfaceCreated(config);
        }

        @Override
        public void onSurfaceChanged(GL10 gl, int width, int height) {
            mViewport.setViewport(0, 0, width, height);
            mLeftEye.mViewport.setViewport(0, 0, width / 2, height);
            mRightEye.mViewport.setViewport(width / 2, 0, width - width / 2, height);
            mStereoRenderer.onSurfaceChanged(width, height);
        }

        @Override
        public void onDrawFrame(GL10 gl) {
            mHeadTracker.getLastHeadView(mHeadTransform.mHeadView, 0);
            mStereoRenderer.onNewFrame(mHeadTransform);
            drawEye(mLeftEye, INTERPUPILLARY_DISTANCE / 2);
            drawEye(mRightEye, -INTERPUPILLARY_DISTANCE / 2);
            // Each eye draws straight into its half of the surface: there is no lens-distortion
            // pass, which the Cardboard SDK view applies by default.
            mStereoRenderer.onFinishFrame(mViewport);
        }

        private void drawEye(Eye eye, float shift) {
            Matrix.setIdentityM(eye.getEyeView(), 0);
            Matrix.translateM(eye.getEyeView(), 0, shift, 0, 0);
            Matrix.multiplyMM(eye.getEyeView(), 0, eye.getEyeView().clone(), 0, mHeadTransform.mHeadView, 0);
            eye.mViewport.setGLViewport();
            mStereoRenderer.onDrawEye(eye);
        }
    }
}
