/*
 * Scene view backed by one child Rajawali plane of fixed width and height, which carries the
 * material, colour and textures. Hover is tested from angles: the hover point must be on the same
 * side of z as the plane. Its angular offset from the plane centre is then projected at the
 * plane's depth and compared with half the width and half the height, each widened by optional
 * borders. The horizontal hit point is mapped across the widened width and passed to
 * handleIntersectionX, which subclasses may override.
 */
package com.calvezo.player.cardboard.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.VectorDrawable;
import android.os.Build;
import android.support.annotation.DrawableRes;
import android.support.graphics.drawable.VectorDrawableCompat;
import android.support.v7.widget.AppCompatDrawableManager;

import org.rajawali3d.Object3D;
import org.rajawali3d.materials.Material;
import org.rajawali3d.materials.shaders.FragmentShader;
import org.rajawali3d.materials.shaders.VertexShader;
import org.rajawali3d.materials.textures.ATexture;
import org.rajawali3d.materials.textures.Texture;
import org.rajawali3d.materials.textures.TextureManager;
import org.rajawali3d.math.vector.Vector3;
import org.rajawali3d.primitives.Plane;

/**
 * Wraps a single plane as a view in the 3D scene.
 */
public class PlaneView3D extends AbstractView3D {

    ///////////////////
    // Fields
    ///////////////////

    private float mWidth;
    private float mHeight;
    /**
     * Horizontal hit point from the last X check, as a fraction of the widened width: 0 at the
     * left edge, 0.5 at the centre and 1 at the right edge.
     */
    private float mIntersectionByX;
    /**
     * Extra hover margins. The X value is added once to the total width, while the Y value is
     * added on both the top and the bottom.
     */
    private float mAdditionalHoverBorderX = 0;
    private float mAdditionalHoverBorderY = 0;
    private Object3D mWrappedPlane;
    private ATexture mWrappedPlaneTexture;

    ///////////////////
    // Constructor
    ///////////////////

    public PlaneView3D(float width, float height) {
        super();
        initView(width, height);
    }

    public PlaneView3D(String name, float width, float height) {
        super(name);
        initView(width, height);
    }

    ///////////////////
    // View setup logic.
    ///////////////////

    public void extendHoverBorderXby(float dp) {
        mAdditionalHoverBorderX = dp;
    }

    public void extendHoverBorderYby(float dp) {
        mAdditionalHoverBorderY = dp;
    }

    private void initView(float width, float height) {
        mWidth = width;
        mHeight = height;
        // One segment per side gives a single quad. The transparent colour hides the plane until a
        // background colour, texture or custom material is set.
        mWrappedPlane = new Plane(mWidth, mHeight, 1, 1);
        Material material = new Material();
        material.setColor(Color.TRANSPARENT);
        mWrappedPlane.setMaterial(material);
        addChild(mWrappedPlane);
    }

    ///////////////////
    // Getters
    ///////////////////

    public float getWidth() {
        return mWidth;
    }

    public float getHeight() {
        return mHeight;
    }

    ///////////////////
    // Other plane logic. Textures and materials.
    ///////////////////

    @Override
    public void setTransparent(boolean transparent) {
        // Changes only the wrapped plane's transparency; this container's own flag is left as it
        // was.
        mWrappedPlane.setTransparent(transparent);
    }

    public void setBackgroundColor(int backgroundColor) {
        mWrappedPlane.getMaterial().setColor(backgroundColor);
    }

    public void setBackgroundFromDrawableResource(@DrawableRes int drawableResId) {
        // A resource id of 0 is ignored and any current texture stays in place. Otherwise, the
        // texture added by an earlier call is removed first, so repeated calls do not stack
        // background textures.
        if (drawableResId != 0) {
            // remove the old one first
            if (mWrappedPlaneTexture != null) {
                mWrappedPlane.getMaterial().removeTexture(mWrappedPlaneTexture);
            }
            Bitmap backgroundBitmap = getBitmapFromDrawableResource(drawableResId);
            mWrappedPlaneTexture = new Texture("_texture", backgroundBitmap);
            mWrappedPlaneTexture.shouldRecycle(true);
            try {
                mWrappedPlane.getMaterial().addTexture(mWrappedPlaneTexture);
            } catch (ATexture.TextureException textureException) {
                textureException.printStackTrace();
            }
        }
    }

    /**
     * Adds a texture without removing earlier ones. A failure from addTexture is printed and
     * otherwise ignored.
     */
    void setTexture(ATexture planeTexture) {
        try {
            mWrappedPlane.getMaterial().addTexture(planeTexture);
        } catch (ATexture.TextureException textureException) {
            textureException.printStackTrace();
        }
    }

    /**
     * Replaces the plane's material, so colours and textures set on the old material no longer
     * apply. The plane is also made opaque.
     */
    protected void createAndSetMaterial(VertexShader vertexShader, FragmentShader fragmentShader) {
        Material material = new Material(vertexShader, fragmentShader);
        material.setColor(Color.TRANSPARENT);
        mWrappedPlane.setMaterial(material);
        mWrappedPlane.setTransparent(false);
    }

    ///////////////////
    // Hover logic.
    ///////////////////

    @Override
    public boolean isHoveredBy(Vector3 hoverPosition) {

        // The && chain stops at the first failed axis. When Z or Y fails, the X check does not
        // run, and handleIntersectionX receives the value left from an earlier call.
        boolean resultOfIntersection = hoveredByAxeZ(hoverPosition) && hoveredByAxeY(hoverPosition) && hoveredByAxeX(hoverPosition);

        handleIntersectionX(resultOfIntersection, mIntersectionByX);

        return resultOfIntersection;
    }

    private boolean hoveredByAxeX(Vector3 hoverPosition) {
        // Difference between the hover angle and the plane centre's angle in the x-z plane. The
        // tangent of this angle times the plane's distance along z gives the hit's horizontal
        // offset from the centre. For example, a plane at z=-4 and a hover 0.1 rad off gives about
        // 4 × 0.1003 = 0.40 units.
        double rotationByX = Math.atan2(hoverPosition.z, hoverPosition.x) - Math.atan2(getPosition().z, getPosition().x);
        double intersectionByX = Math.abs(getPosition().z) * Math.tan(rotationByX);
        double widthWithAdditionalHoverBorder = getWidth() + mAdditionalHoverBorderX;

        // Normalises the offset across the widened width. With a width of 2 and an offset of 0.4,
        // the value is 0.4 / 2 + 0.5 = 0.7.
        mIntersectionByX = (float) (intersectionByX / widthWithAdditionalHoverBorder + 0.5);

        return intersectionByX > -widthWithAdditionalHoverBorder / 2.0 &&
                intersectionByX < widthWithAdditionalHoverBorder / 2.0;
    }

    private boolean hoveredByAxeY(Vector3 hoverPosition) {
        double rotationByY = Math.atan2(hoverPosition.z, hoverPosition.y) - Math.atan2(getPosition().z, getPosition().y);
        double intersectionByY = Math.abs(getPosition().z) * Math.tan(rotationByY);
        // Unlike in the X check, the Y border counts twice, once above and once below. For a
        // height of 1 and a border of 0.1, offsets within ±0.6 count as a hit.
        double heightWithAdditionalHoverBorder = getHeight() + 2.0f * mAdditionalHoverBorderY;

        return intersectionByY > -heightWithAdditionalHoverBorder / 2.0 &&
                intersectionByY < heightWithAdditionalHoverBorder / 2.0;
    }

    private boolean hoveredByAxeZ(Vector3 hoverPosition) {
        // Only matching signs count, so the plane can only be hit from a hover position on its
        // side of z.
        double planePositionSignOnZ = Math.signum(getPosition().z);
        double hoverPositionSignOnZ = Math.signum(hoverPosition.z);

        return planePositionSignOnZ == hoverPositionSignOnZ;
    }

    @SuppressWarnings("UnusedParameters")
    protected void handleIntersectionX(boolean resultOfIntersection, float intersectionX) {}

    ///////////////////
    // Util
    ///////////////////

    private static Bitmap getBitmapFromDrawableResource(@DrawableRes int drawableResId) {
        // Takes the context from Rajawali's TextureManager singleton instead of from an Android
        // view.
        Context context = TextureManager.getInstance().getContext();
        Drawable drawable = AppCompatDrawableManager.get().getDrawable(context, drawableResId);
        Bitmap bitmap;
        if (drawable instanceof BitmapDrawable) {
            bitmap = ((BitmapDrawable) drawable).getBitmap();
        } else if (isVectorDrawable(drawable)) {
            // Vector drawables are rasterised at their intrinsic size into a new ARGB_8888 bitmap,
            // while bitmap drawables reuse their existing bitmap.
            bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
            drawable.draw(canvas);
        } else {
            // Any other drawable type, such as a shape or layer drawable, is rejected.
            throw new IllegalArgumentException("unsupported drawable type");
        }

        return bitmap;
    }

    private static boolean isVectorDrawable(Drawable drawable) {
        // The platform VectorDrawable exists only from Lollipop on, so it is tested for only on
        // those versions.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP ?
                (drawable instanceof VectorDrawableCompat) :
                (drawable instanceof VectorDrawableCompat || drawable instanceof VectorDrawable);
    }
}
