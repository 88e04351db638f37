// Stand-in for mediarouter-v7's android.support.v7.app.MediaRouteButton: a button drawn in code
// (a screen outline with cast waves, filled while a remote route of its selector is selected).
// A click shows the route chooser, or the route controller while such a route is selected.
package android.support.v7.app;

import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v7.media.MediaRouteSelector;
import android.support.v7.media.MediaRouter;
import android.util.AttributeSet;
import android.view.View;

public class MediaRouteButton extends View {

    private static final String CHOOSER_FRAGMENT_TAG = "android.support.v7.mediarouter:MediaRouteChooserDialogFragment";
    private static final String CONTROLLER_FRAGMENT_TAG = "android.support.v7.mediarouter:MediaRouteControllerDialogFragment";

    private final MediaRouter mRouter;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private MediaRouteSelector mSelector = new MediaRouteSelector.Builder().build();
    private MediaRouteDialogFactory mDialogFactory = MediaRouteDialogFactory.getDefault();
    private boolean mAttachedToWindow;

    /**
     * Only selection changes trigger a redraw in this stub; the library's button also refreshes
     * when routes and providers are added, removed or changed.
     */
    private final MediaRouter.Callback mCallback = new MediaRouter.Callback() {
        @Override
        public void onRouteSelected(MediaRouter router, MediaRouter.RouteInfo route) {
            invalidate();
        }

        @Override
        public void onRouteUnselected(MediaRouter router, MediaRouter.RouteInfo route) {
            invalidate();
        }
    };

    public MediaRouteButton(Context context) {
        this(context, null);
    }

    public MediaRouteButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MediaRouteButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mRouter = MediaRouter.getInstance(context);
        mPaint.setColor(0xFFFFFFFF);
        mPaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
        setClickable(true);
        setFocusable(true);
        setContentDescription("Cast");
    }

    public void setRouteSelector(MediaRouteSelector selector) {
        if (!mSelector.equals(selector)) {
            if (mAttachedToWindow) {
                // This stub swaps the callback even for an empty selector, unlike the library's
                // button, which skips adding and removing it while the selector is empty.
                mRouter.removeCallback(mCallback);
                mRouter.addCallback(selector, mCallback, 0);
            }
            mSelector = selector;
            invalidate();
        }
    }

    public void setDialogFactory(MediaRouteDialogFactory factory) {
        mDialogFactory = factory;
    }

    private boolean isRemoteSelected() {
        MediaRouter.RouteInfo route = mRouter.getSelectedRoute();
        return !route.isDefault() && mSelector.matchesControlFilters(route.getControlFilters());
    }

    /**
     * Shows the chooser, or the controller while a remote route is selected. Needs a
     * FragmentActivity; returns false when a dialog is already shown.
     */
    public boolean showDialog() {
        if (!mAttachedToWindow) {
            return false;
        }
        FragmentManager fm = getFragmentActivity().getSupportFragmentManager();
        if (fm.findFragmentByTag(CHOOSER_FRAGMENT_TAG) != null || fm.findFragmentByTag(CONTROLLER_FRAGMENT_TAG) != null) {
            return false;
        }
        if (isRemoteSelected()) {
            mDialogFactory.onCreateControllerDialogFragment().show(fm, CONTROLLER_FRAGMENT_TAG);
        } else {
            MediaRouteChooserDialogFragment fragment = mDialogFactory.onCreateChooserDialogFragment();
            fragment.setRouteSelector(mSelector);
            fragment.show(fm, CHOOSER_FRAGMENT_TAG);
        }
        return true;
    }

    private FragmentActivity getFragmentActivity() {
        Context context = getContext();
        while (context instanceof ContextWrapper) {
            if (context instanceof FragmentActivity) {
                return (FragmentActivity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        throw new IllegalStateException("The activity must be a subclass of FragmentActivity");
    }

    @Override
    public boolean performClick() {
        boolean handled = super.performClick();
        return showDialog() || handled;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        mAttachedToWindow = true;
        // This stub adds the callback whatever the selector, whereas the library's button adds it
        // only for a non-empty selector.
        mRouter.addCallback(mSelector, mCallback, 0);
    }

    @Override
    protected void onDetachedFromWindow() {
        mAttachedToWindow = false;
        mRouter.removeCallback(mCallback);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int size = (int) (48 * getResources().getDisplayMetrics().density);
        setMeasuredDimension(resolveSize(size, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float unit = Math.min(getWidth(), getHeight()) / 24f;
        float left = (getWidth() - 24 * unit) / 2;
        float top = (getHeight() - 24 * unit) / 2;
        mPaint.setAlpha(isEnabled() ? 255 : 100);
        // the screen
        mPaint.setStyle(isRemoteSelected() ? Paint.Style.FILL_AND_STROKE : Paint.Style.STROKE);
        canvas.drawRect(left + 6 * unit, top + 6 * unit, left + 21 * unit, top + 18 * unit, mPaint);
        // the waves in its lower left corner
        mPaint.setStyle(Paint.Style.STROKE);
        for (int i = 1; i <= 3; i++) {
            float r = 3 * unit * i;
            canvas.drawArc(new RectF(left + 3 * unit - r, top + 19 * unit - r, left + 3 * unit + r, top + 19 * unit + r),
                    270, 90, false, mPaint);
        }
    }
}
