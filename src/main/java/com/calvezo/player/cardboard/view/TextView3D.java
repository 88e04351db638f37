/*
 * Plane view whose texture is an ARGB bitmap sized at 64 pixels per scene unit, with text drawn
 * onto it through a reusable canvas and paint. drawText clears the bitmap and ellipsizes the text
 * to the bitmap width. It then draws the text at an offset set by the alignment and vertical
 * centring, and hands the bitmap to the TextureManager to replace the texture. The colour, size
 * and alignment setters only change the state used by the next drawText call.
 */
package com.calvezo.player.cardboard.view;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.text.TextPaint;
import android.text.TextUtils;

import org.rajawali3d.materials.textures.Texture;
import org.rajawali3d.materials.textures.TextureManager;

/**
 * Plane view that draws text onto its texture in the 3D scene view.
 */
public class TextView3D extends PlaneView3D {

    ///////////////////
    // Fields
    ///////////////////

    private final Bitmap mTextBitmap;
    private final TextureManager mTextureManager;

    private Canvas mTextCanvas;
    private TextPaint mTextPaint;
    private String mText;
    private Texture mTextTexture;
    private Paint.Align mTextAlign;

    ///////////////////
    // Constructor
    ///////////////////

    private TextView3D(float width, float height, TextureManager textureManager) {
        super(width, height);
        mTextureManager = textureManager;
        // At 64 pixels per unit, a 3 × 0.5 plane gets a 192 × 32 bitmap. This same bitmap backs
        // the texture for the object's whole life.
        mTextBitmap = Bitmap.createBitmap((int) (width * 64.0f), (int) (64.0f * height), Bitmap.Config.ARGB_8888);
        mTextTexture = new Texture("TEXT_PLANE_TEXTURE", mTextBitmap);
        setTexture(mTextTexture);
        initTextPaint();
    }

    public TextView3D(String name, float width, float height, TextureManager textureManager) {
        this(width, height, textureManager);
        setName(name);
    }

    ///////////////////
    // Text setup logic.
    ///////////////////

    private void initTextPaint() {
        mTextCanvas = new Canvas(mTextBitmap);
        mTextPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        mTextPaint.setColor(Color.WHITE);
        mTextPaint.setTextSize(35);
        mTextPaint.setTextAlign(Paint.Align.LEFT);
        mTextPaint.setFakeBoldText(true);
    }

    public void drawText(String text) {
        // Null becomes an empty string. Other text is cut with an ellipsis to fit the bitmap width
        // at the current paint size, so a size change affects truncation only from the next
        // drawText.
        mText = text == null ? "" : TextUtils.ellipsize(text, mTextPaint, mTextBitmap.getWidth(), TextUtils.TruncateAt.END).toString();
        // CLEAR mode erases the previous text to fully transparent pixels instead of blending over
        // it.
        mTextCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        mTextCanvas.drawText(mText, getOffsetX(), getOffsetY(), mTextPaint);
        mTextTexture.setBitmap(mTextBitmap);
        mTextureManager.replaceTexture(mTextTexture);
    }

    public float getTextWidth() {
        return getTextBoundsRectangle().width();
    }

    public float getTextHeight() {
        return getTextBoundsRectangle().height();
    }

    /**
     * Measures mText, so the width and height belong to the last drawn, possibly ellipsized, text.
     */
    private Rect getTextBoundsRectangle() {
        Rect textBounds = new Rect();
        mTextPaint.getTextBounds(mText, 0, mText.length(), textBounds);
        return textBounds;
    }

    public void setTextColor(int color) {
        mTextPaint.setColor(color);
    }

    public void setTextSize(int size) {
        mTextPaint.setTextSize(size);
    }

    public void setTextAlignment(Paint.Align align) {
        mTextAlign = align;
    }

    private float getOffsetX() {
        float offsetX;
        // The paint stays LEFT-aligned, so alignment is done by moving the start x. For example,
        // 100-pixel-wide centred text in a 192-pixel bitmap starts at 46.
        switch (mTextAlign) {
            case CENTER:
                offsetX = (mTextBitmap.getWidth() - getTextWidth()) / 2.0f;
                break;
            case RIGHT:
                offsetX = mTextBitmap.getWidth() - getTextWidth();
                break;
            case LEFT:
            default:
                offsetX = 0;
                break;
        }
        return offsetX;
    }

    private float getOffsetY() {
        // The draw y is the text baseline. Halving (text height + bitmap height) puts the baseline
        // half the text height below the centre, so 20-pixel text in a 32-pixel bitmap gets a
        // baseline of 26.
        return (getTextHeight() + mTextBitmap.getHeight()) / 2.0f;
    }
}
