// Stand-in for the espian ShowcaseView fork's com.espian.showcaseview.view.ShowcaseView: a plain
// overlay drawn in code over the activity. It dims the screen except a circle round the target,
// writes the title and details beside it, and has an OK button. Touches inside the circle reach
// the target; others hide it when the options say so.
package com.espian.showcaseview.view;

import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.calvezo.oneshot.OneShotExecutor;
import com.espian.showcaseview.targetitem.ViewTarget;

public class ShowcaseView extends View {
    private static final float RADIUS_DP = 94f;

    private final Activity mActivity;
    private final ViewTarget mTarget;
    private final String mTitle;
    private final String mDetails;
    private final ShowcaseOptions mOptions;
    private final Paint mDimPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mRingPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final TextPaint mTitlePaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    private final TextPaint mDetailsPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    private final Path mPath = new Path();
    private final Rect mButton = new Rect();
    private OnShowcaseEventListener mListener;
    private boolean mHiding;

    private ShowcaseView(Activity activity, ViewTarget target, String title, String details,
                         ShowcaseOptions options) {
        super(activity);
        mActivity = activity;
        mTarget = target;
        mTitle = title;
        mDetails = details;
        mOptions = options;
        float density = getResources().getDisplayMetrics().density;
        mDimPaint.setColor(Color.argb(0xC0, 0, 0, 0));
        mRingPaint.setColor(Color.WHITE);
        mRingPaint.setStyle(Paint.Style.STROKE);
        mRingPaint.setStrokeWidth(3 * density);
        mTitlePaint.setColor(Color.WHITE);
        mTitlePaint.setTypeface(Typeface.DEFAULT_BOLD);
        mTitlePaint.setTextSize(22 * density);
        mDetailsPaint.setColor(Color.WHITE);
        mDetailsPaint.setTextSize(16 * density);
        setVisibility(GONE);
    }

    /**
     * Adds a hidden showcase over the activity's content; show() brings it up.
     */
    public static ShowcaseView insertShowcaseView(ViewTarget target, Activity activity, String title,
                                                  String details, ShowcaseOptions options) {
        ShowcaseView showcaseView = new ShowcaseView(activity, target, title, details, options);
        ((ViewGroup) activity.getWindow().getDecorView()).addView(showcaseView,
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return showcaseView;
    }

    public ShowcaseOptions getConfigOptions() {
        return mOptions;
    }

    public void setOnShowcaseEventListener(OnShowcaseEventListener listener) {
        mListener = listener;
    }

    /**
     * Still worth showing: the activity is alive and the target is on screen.
     */
    public boolean isActual() {
        return !mActivity.isFinishing() && mTarget.getView().getWindowToken() != null;
    }

    public void show() {
        if (mOptions.getShotType() == 1) {
            new OneShotExecutor(getContext()).setHasShot(null, String.valueOf(mOptions.getShowcaseId()), true);
        }
        setAlpha(0f);
        setVisibility(VISIBLE);
        animate().alpha(1f).setDuration(mOptions.getFadeInDuration());
        if (mListener != null) {
            mListener.onShowcaseViewShow(this);
        }
    }

    /**
     * Fades out and leaves the activity; a showcase never shown leaves at once.
     */
    public void hide() {
        if (mHiding) {
            return;
        }
        mHiding = true;
        if (mListener != null) {
            mListener.onShowcaseViewHide(this);
        }
        if (getVisibility() == VISIBLE) {
            animate().alpha(0f).setDuration(mOptions.getFadeOutDuration()).withEndAction(this::onHidden);
        } else {
            onHidden();
        }
    }

    private void onHidden() {
        setVisibility(GONE);
        if (getParent() != null) {
            ((ViewGroup) getParent()).removeView(this);
        }
        if (mListener != null) {
            mListener.onShowcaseViewDidHide(this);
        }
    }

    private Point getCentre() {
        Point point = mTarget.getPoint();
        int[] location = new int[2];
        getLocationInWindow(location);
        point.offset(-location[0], -location[1]);
        return point;
    }

    private float getRadius() {
        return RADIUS_DP * mOptions.getScale() * getResources().getDisplayMetrics().density;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Point centre = getCentre();
        float radius = getRadius();
        float density = getResources().getDisplayMetrics().density;
        int margin = (int) (16 * density);

        mPath.reset();
        mPath.addCircle(centre.x, centre.y, radius, Path.Direction.CW);
        mPath.setFillType(Path.FillType.INVERSE_WINDING);
        canvas.drawPath(mPath, mDimPaint);
        canvas.drawCircle(centre.x, centre.y, radius, mRingPaint);

        // The text goes below the circle when the target is in the upper half, else above it.
        int width = Math.max(getWidth() - 2 * margin, 1);
        StaticLayout details = new StaticLayout(mDetails == null ? "" : mDetails, mDetailsPaint, width,
                Layout.Alignment.ALIGN_NORMAL, 1f, 0f, false);
        float textHeight = mTitlePaint.getTextSize() + margin / 2f + details.getHeight();
        float top = centre.y < getHeight() / 2 ? centre.y + radius + margin : centre.y - radius - margin - textHeight;
        if (mTitle != null) {
            canvas.drawText(mTitle, margin, top + mTitlePaint.getTextSize(), mTitlePaint);
        }
        canvas.save();
        canvas.translate(margin, top + mTitlePaint.getTextSize() + margin / 2f);
        details.draw(canvas);
        canvas.restore();

        String ok = getContext().getString(android.R.string.ok);
        int buttonWidth = (int) mTitlePaint.measureText(ok) + 2 * margin;
        int buttonHeight = (int) mTitlePaint.getTextSize() + margin;
        mButton.set(getWidth() - margin - buttonWidth, getHeight() - margin - buttonHeight,
                getWidth() - margin, getHeight() - margin);
        canvas.drawRect(mButton, mRingPaint);
        canvas.drawText(ok, mButton.left + margin, mButton.bottom - margin / 2f - mTitlePaint.descent(), mTitlePaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        Point centre = getCentre();
        float dx = event.getX() - centre.x;
        float dy = event.getY() - centre.y;
        if (dx * dx + dy * dy <= getRadius() * getRadius()) {
            // Inside the circle the touch goes on to the target.
            return false;
        }
        if (event.getAction() == MotionEvent.ACTION_UP
                && (mOptions.isHideOnClickOutside() || mButton.contains((int) event.getX(), (int) event.getY()))) {
            hide();
        }
        return true;
    }
}
