/*
 * Android overlay that shows the same icon and bold text twice, side by side, one copy per eye.
 * Each copy is shifted horizontally by an opposite amount, so the overlay appears at a depth. The
 * outer horizontal LinearLayout gives both eye views equal weight, and every setter fans out to
 * both views so they stay identical. The text starts as the click-to-center string at full
 * opacity. animateVisibility fades the overlay in or out over 500 ms and then fixes the text alpha
 * at the end value, while makeVisible switches both eye views between visible and invisible.
 */
package com.calvezo.player.cardboard.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calvezo.player.cardboard.R;

/**
 * Overlays text on top of the Cardboard UI.  This is done using separate views for each eye.
 */
public class CardboardOverlayView extends LinearLayout {

    private final CardboardOverlayEyeView mLeftView;
    private final CardboardOverlayEyeView mRightView;
    private AlphaAnimation mTextFadeAnimation;
    private AlphaAnimation mTextFadeOutAnimation;

    private static class CardboardOverlayEyeView extends ViewGroup {
        private final ImageView mImageView;
        private final TextView mTextView;
        /**
         * Fraction of this eye view's width by which both the image and the text are shifted; a
         * positive value moves them right.
         */
        private float mOffset;

        public CardboardOverlayEyeView(Context context, AttributeSet attrs) {
            super(context, attrs);

            mImageView = new ImageView(context, attrs);
            mImageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            mImageView.setAdjustViewBounds(true);
            addView(mImageView);

            mTextView = new TextView(context, attrs);
            mTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14); // Text size in dp.
            mTextView.setTypeface(mTextView.getTypeface(), Typeface.BOLD);
            mTextView.setGravity(Gravity.CENTER);
            mTextView.setShadowLayer(3f, 0f, 0f, Color.DKGRAY);
            addView(mTextView);
        }

        public void setColor(final int color) {
            mImageView.setColorFilter(color);
            mTextView.setTextColor(color);
        }

        public void setText(final String text) {
            mTextView.setText(text);
        }

        public void setTextViewAlpha(float alpha) {
            mTextView.setAlpha(alpha);
        }

        public void setOffset(float offset) {
            mOffset = offset;
        }

        @Override
        protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
            int w = right - left;
            int h = bottom - top;

            float adjustedOffset = mOffset;
            // On views wider than 1000 px, the offset is multiplied by 3.8. For example, the
            // default 0.01 becomes 0.038, which is about 46 px on a 1200 px view.
            if (w > 1000) {
                adjustedOffset = 3.8f * mOffset;
            }

            // The image is a tenth of the view in each dimension. Its left edge sits at 45% of the
            // width plus the offset, and its top at 38% of the height. For w=800, h=600 and an
            // offset of 0, it spans about x 360..440 and y 228..288.
            float imageMarginX = 0.45f;
            float imageMarginY = 0.45f;
            float imageScale = 0.1f;
            float imageWidth = w * imageScale;
            float imageHeight = h * imageScale;
            float imageMarginTop = imageMarginY - 0.07f;

            // Position the image.
            float leftMargin = (int) (w * (imageMarginX + adjustedOffset));
            float topMargin = (int) (h * imageMarginTop);
            mImageView.layout((int) leftMargin, (int) topMargin,
                (int) (leftMargin + imageWidth),
                (int) (topMargin + imageHeight));

            // Position the text below the image.
            leftMargin = w * adjustedOffset;
            // The text box starts at 52% of the height and is 48% tall, so it ends at the bottom
            // edge. It is as wide as the whole view and starts at the offset, so the centred text
            // is shifted by the same fraction as the image.
            float textMarginY = 0.52f;
            float textHeightScale = 0.48000002f;
            topMargin = h * textMarginY;
            mTextView.layout((int) leftMargin, (int) topMargin, (int) (leftMargin + w),
                (int) (topMargin + h * textHeightScale));
        }
    }

    public CardboardOverlayView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);

        // The same params object with weight 1 is given to both children, so the width is split
        // evenly between the two eyes.
        LinearLayout.LayoutParams params =
            new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, 1.0f);
        params.setMargins(0, 0, 0, 0);

        mLeftView = new CardboardOverlayEyeView(context, attrs);
        mLeftView.setLayoutParams(params);
        addView(mLeftView);

        mRightView = new CardboardOverlayEyeView(context, attrs);
        mRightView.setLayoutParams(params);
        addView(mRightView);

        // Set some reasonable defaults.
        setDepthOffset(0.01f);
        // The default offset of 0.01 is applied as +0.01 to the left eye and -0.01 to the right
        // eye.
        setColor(Color.rgb( 150, 255, 180));

        setVisibility(View.VISIBLE);
        setText(getResources().getString(R.string.click_to_center));
        setTextAlpha(1f);
        mTextFadeAnimation = new AlphaAnimation(0.0f, 1.0f);
        mTextFadeAnimation.setDuration(500);

        mTextFadeOutAnimation = new AlphaAnimation(1.0f, 0.0f);
        mTextFadeOutAnimation.setDuration(500);
    }

    public void animateVisibility(boolean fadeIn) {
        if (fadeIn) {
            // The listener is replaced on each call. When the animation ends, it sets the text
            // alpha of both eyes to the final value, because an AlphaAnimation without fill-after
            // stops affecting drawing once it ends.
            mTextFadeAnimation.setAnimationListener(new EndAnimationListener() {
                @Override
                public void onAnimationEnd(Animation animation) {
                    setTextAlpha(1f);
                }
            });
            startAnimation(mTextFadeAnimation);
        } else {
            mTextFadeOutAnimation.setAnimationListener(new EndAnimationListener() {
                @Override
                public void onAnimationEnd(Animation animation) {
                    setTextAlpha(0f);
                }
            });
            startAnimation(mTextFadeOutAnimation);
        }
    }

    /**
     * True only when both eye views are VISIBLE. It reflects makeVisible, not the fade animations,
     * which change only the text alpha when they end.
     */
    public boolean isVisible() {
        return mLeftView.getVisibility() == View.VISIBLE && mRightView.getVisibility() == View.VISIBLE;
    }

    /**
     * Sets the horizontal offset of each eye's view, as a fraction of its width.
     *
     * @param offset horizontal offset, as a fraction of the eye view's width
     */
    private void setDepthOffset(float offset) {
        mLeftView.setOffset(offset);
        // The opposite signs move the two copies toward or away from each other, which sets the
        // perceived depth of the overlay.
        mRightView.setOffset(-offset);
    }

    private void setText(String text) {
        mLeftView.setText(text);
        mRightView.setText(text);
    }

    private void setTextAlpha(float alpha) {
        mLeftView.setTextViewAlpha(alpha);
        mRightView.setTextViewAlpha(alpha);
    }

    private void setColor(int color) {
        mLeftView.setColor(color);
        mRightView.setColor(color);
    }

    public void makeVisible(boolean visible) {
        // INVISIBLE, unlike GONE, keeps both eye views in the layout, so each keeps its half of
        // the width.
        mLeftView.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        mRightView.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * Empty start and repeat callbacks, so the anonymous listeners in animateVisibility only need
     * onAnimationEnd.
     */
    private abstract class EndAnimationListener implements Animation.AnimationListener {
        @Override
        public void onAnimationRepeat(Animation animation) {}

        @Override
        public void onAnimationStart(Animation animation) {}
    }
}
