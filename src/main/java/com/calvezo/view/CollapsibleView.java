/*
 * A ViewGroup with up to three children (index 0 top, 1 bottom, optional 2 right) that places each
 * child by linear interpolation between an expanded rect and a collapsed rect, driven by the
 * fraction passed to setCollapsed. At fraction 0 every child sits in its expanded rect, and at 1
 * in its collapsed rect. onMeasure rebuilds all endpoint rects when the view size or child
 * presence changes, then measures each child at the interpolated size. onLayout interpolates again
 * with the same fraction to place the children. While not expanded, dispatchDraw paints a shadow
 * and a stroked border around the top child.
 */
package com.calvezo.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.NinePatchDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import java.util.BitSet;

public class CollapsibleView extends ViewGroup {

    /**
     * Multiplier that puts the collapsed right and bottom panels beyond the view edge. For
     * example, with w = 1000 the collapsed right panel starts at x = 1300, so it slides fully off
     * screen as the fraction reaches 1.
     */
    public static final double PANEL_ACCELERATION = 1.3;
    /**
     * Fraction meaning fully expanded; dispatchDraw compares against it exactly, so any nonzero
     * fraction draws the border.
     */
    public static final float STATE_EXPANDED = 0;

    /**
     * Current collapse fraction, read by lerp in both onMeasure and onLayout so measured and
     * laid-out sizes agree.
     */
    private float mCollapsed = STATE_EXPANDED;

    /**
     * Collapsed-state insets for the top child from the view's bottom-right corner. The left and
     * top margins are added to the left and top edges, so they shrink the rect rather than shift
     * it.
     */
    private int mCollapsedMarginLeft;
    private int mCollapsedMarginRight;
    private int mCollapsedMarginBottom;
    private int mCollapsedMarginTop;
    /**
     * Width of the collapsed top child; a negative value means a third of the view width.
     */
    private int mCollapsedWidth;

    /**
     * Distances the nine-patch shadow extends beyond the top child's bounds on each side.
     */
    private int mShadowLeftRightSize;
    private int mShadowTopSize;
    private int mShadowBottomSize;

    private NinePatchDrawable mBorderShadow;
    private Paint mBorderPaint;

    /**
     * Each child has an expanded endpoint, a collapsed endpoint and a scratch rect that receives
     * the interpolated result; the scratch rect is overwritten on every measure, layout and draw.
     */
    private Rect mTopRect = new Rect();
    private Rect mTopRectCollapsed = new Rect();
    private Rect mTopRectExpanded = new Rect();

    private Rect mBottomRect = new Rect();
    private Rect mBottomRectCollapsed = new Rect();
    private Rect mBottomRectExpanded = new Rect();

    private Rect mRightRect = new Rect();
    private Rect mRightRectCollapsed = new Rect();
    private Rect mRightRectExpanded = new Rect();

    /**
     * Records which of the three child slots were present at the last check; null until the first
     * measure.
     */
    private BitSet mChildrenVisibilityCheckSum;

    public CollapsibleView(Context context) {
        // Without attributes, init keeps the default margins and border width.
        super(context);
        init(null);
    }

    public CollapsibleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public CollapsibleView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs);
    }

    /**
     * Attribute dimensions are read as floats and truncated to int pixels. The border width only
     * sets the paint's stroke width and is not kept in a field.
     */
    private void init(AttributeSet attrs) {
        int collapsedBorderWidth = 0;
        if (attrs != null) {
            TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.collapsible);
            mCollapsedMarginLeft = (int) a.getDimension(R.styleable.collapsible_collapsedMarginLeft, 0);
            mCollapsedMarginRight = (int) a.getDimension(R.styleable.collapsible_collapsedMarginRight, 0);
            mCollapsedMarginBottom = (int) a.getDimension(R.styleable.collapsible_collapsedMarginBottom, 0);
            mCollapsedMarginTop = (int) a.getDimension(R.styleable.collapsible_collapsedMarginTop, 0);
            mCollapsedWidth = (int) a.getDimension(R.styleable.collapsible_collapsedWidth, 0);
            collapsedBorderWidth = (int) a.getDimension(R.styleable.collapsible_collapsedBorderWidth, 0);
            a.recycle();
        }
        mBorderShadow = (NinePatchDrawable) getContext().getResources().getDrawable(R.drawable.shadow_border);

        mShadowLeftRightSize = getResources().getDimensionPixelSize(
                R.dimen.collapsible_shadow_right_left);
        mShadowTopSize = getResources().getDimensionPixelSize(
                R.dimen.collapsible_shadow_top);
        mShadowBottomSize = getResources().getDimensionPixelSize(
                R.dimen.collapsible_shadow_bottom);

        mBorderPaint = new Paint();
        mBorderPaint.setColor(Color.WHITE);
        mBorderPaint.setStrokeWidth(collapsedBorderWidth);
        mBorderPaint.setStyle(Paint.Style.STROKE);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Children are drawn first so the shadow and border paint over them.
        super.dispatchDraw(canvas);
        if (mCollapsed != STATE_EXPANDED) {
            // Reads the top child's live bounds rather than the layout result, so a horizontal
            // translation applied to it also moves the border.
            getCollapsibleRect(getChildAt(0), mTopRect);
            mBorderShadow.setBounds(
                    mTopRect.left - mShadowLeftRightSize,
                    mTopRect.top - mShadowTopSize,
                    mTopRect.right + mShadowLeftRightSize,
                    mTopRect.bottom + mShadowBottomSize);
            mBorderShadow.draw(canvas);
            canvas.drawRect(mTopRect, mBorderPaint);
        }
    }

    // Bounds of the child, including its horizontal translation
    private void getCollapsibleRect(View child, Rect rect) {
        // Only translationX is added; top and bottom come straight from layout, so a vertical
        // translation is not reflected in the border.
        rect.left = (int) (child.getLeft() + child.getTranslationX());
        rect.top = child.getTop();
        rect.right = rect.left + child.getWidth();
        rect.bottom = child.getBottom();
    }

    /**
     * Example: collapsed = 0.25 gives a black background with alpha (int)(255 × 0.75) = 191,
     * border and shadow alpha 63, and bottom/right child alpha 0.75. The bottom child must exist,
     * since it is used without a null check.
     */
    public void setCollapsed(float collapsed) {
        mCollapsed = collapsed;
        final float expanded = 1 - collapsed;
        int backgroundColor = Color.argb((int) (255 * expanded), 0, 0, 0);
        setBackgroundColor(backgroundColor);

        int alpha = (int) (255 * (collapsed));
        mBorderShadow.setAlpha(alpha);
        mBorderPaint.setAlpha(alpha);

        View bottom = getChildAt(1);
        View right = getChildAt(2);
        bottom.setAlpha(expanded);
        if (isPresent(right)) {
            right.setAlpha(expanded);
        }
        // Triggers a new onMeasure and onLayout so the children are interpolated at the new
        // fraction; the endpoint rects are recomputed there only if the size or child presence
        // also changed.
        requestLayout();
    }

    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        // The count already includes the new child, so adding a fourth child throws.
        if (getChildCount() > 3) {
            throw new IllegalStateException("Exceeded max child count limit!");
        }
        child.setClickable(true);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Captured before super.onMeasure overwrites the measured size, so a size change can be
        // detected.
        int oldWidth = getMeasuredWidth();
        int oldHeight = getMeasuredHeight();

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        View top = getChildAt(0);
        View bottom = getChildAt(1);
        View right = getChildAt(2);

        // Because of the short-circuit, the visibility record is only refreshed when the size is
        // unchanged; after a resize the next pass may recompute the rects once more.
        if (oldWidth != getMeasuredWidth() || oldHeight != getMeasuredHeight() || isChildrenVisibilityChanged()) {
            computeRects(getMeasuredWidth(), getMeasuredHeight(), right, bottom);
        }

        // The top and bottom children must exist, since they are measured without null checks.
        measureChild(top, mTopRectExpanded, mTopRectCollapsed, mTopRect);
        measureChild(bottom, mBottomRectExpanded, mBottomRectCollapsed, mBottomRect);

        if (right != null) { // For landscape orientation
            measureChild(right, mRightRectExpanded, mRightRectCollapsed, mRightRect);
        }
    }

    /**
     * Replaces the stored record whenever it differs, so each change is reported once; the first
     * call always reports a change.
     */
    private boolean isChildrenVisibilityChanged() {
        BitSet checkSum = calculateChildrenVisibilityCheckSum();
        boolean changed = mChildrenVisibilityCheckSum == null || !mChildrenVisibilityCheckSum.equals(checkSum);
        if (changed) {
            mChildrenVisibilityCheckSum = checkSum;
        }
        return changed;
    }

    private BitSet calculateChildrenVisibilityCheckSum() {
        View top = getChildAt(0);
        View bottom = getChildAt(1);
        View right = getChildAt(2);

        // Bit i is set when child i exists and is not GONE; an INVISIBLE child still counts as
        // present and keeps its space.
        BitSet checkSum = new BitSet(3);
        checkSum.set(0, isPresent(top));
        checkSum.set(1, isPresent(bottom));
        checkSum.set(2, isPresent(right));
        return checkSum;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        View top = getChildAt(0);
        View bottom = getChildAt(1);
        View right = getChildAt(2);

        layoutChild(top, mTopRectExpanded, mTopRectCollapsed, mTopRect);
        layoutChild(bottom, mBottomRectExpanded, mBottomRectCollapsed, mBottomRect);
        if (right != null) { // For landscape orientation
            layoutChild(right, mRightRectExpanded, mRightRectCollapsed, mRightRect);
        }
    }

    /**
     * Order matters: computeTop uses the expanded right width, and computeBottom uses the expanded
     * top rect and the collapsed right rect.
     */
    private void computeRects(int w, int h, View right, View bottom) {
        computeRight(w, h, right);
        computeTop(w, h, bottom);
        computeBottom(h);
    }

    private void computeRight(int w, int h, View right) {
        // Landscape with a right child gives it the right third. Example: w = 1200, h = 600 gives
        // expanded x 800..1200 and collapsed x 1560..1960.
        if (w >= h && isPresent(right)) {// Landscape
            mRightRectExpanded.left = 2 * w / 3;
            mRightRectExpanded.top = 0;
            mRightRectExpanded.right = w;
            mRightRectExpanded.bottom = h;

            mRightRectCollapsed.left = (int) (w * PANEL_ACCELERATION);
            mRightRectCollapsed.top = 0;
            mRightRectCollapsed.right = mRightRectCollapsed.left + width(mRightRectExpanded);
            mRightRectCollapsed.bottom = h;
        } else {
            // Zeroed rects make the top child take the full width and make computeBottom treat the
            // layout as portrait.
            clear(mRightRectExpanded);
            clear(mRightRectCollapsed);
        }
    }

    private void computeTop(int w, int h, View bottom) {
        int widthTop = w - width(mRightRectExpanded);
        // With a bottom child, the expanded top is 16:9 (for example, a width of 800 gives a
        // height of round(450.0) = 450); otherwise it takes the full height.
        int heightTop = isPresent(bottom) ? Math.round(widthTop / 16.f * 9) : h;
        mTopRectExpanded.left = 0;
        mTopRectExpanded.top = 0;
        mTopRectExpanded.right = widthTop;
        mTopRectExpanded.bottom = heightTop;

        widthTop = mCollapsedWidth < 0 ? w / 3 : mCollapsedWidth;
        heightTop = Math.round(widthTop / 16.f * 9);

        // Example: w = 1200, h = 600, width 400 (a third), no margins gives a collapsed height of
        // 225 and the rect 800,375 to 1200,600 in the bottom-right corner.
        mTopRectCollapsed.left = w - widthTop - mCollapsedMarginRight + mCollapsedMarginLeft;
        mTopRectCollapsed.top = h - heightTop - mCollapsedMarginBottom + mCollapsedMarginTop;
        mTopRectCollapsed.right = w - mCollapsedMarginRight;
        mTopRectCollapsed.bottom = h - mCollapsedMarginBottom;
    }

    private void computeBottom(int h) {
        int heightBottom = h;
        mBottomRectExpanded.left = 0;
        mBottomRectExpanded.top = height(mTopRectExpanded);
        mBottomRectExpanded.right = width(mTopRectExpanded);
        mBottomRectExpanded.bottom = heightBottom;

        // A nonzero collapsed right edge appears only when computeRight took the landscape branch.
        boolean landscape = mRightRectCollapsed.right > 0;
        // In landscape, the collapsed bottom panel ends where the collapsed right panel starts.
        // Example: 1560 − 800 = 760, so it spans 760..1560, below the view at y = 780 for h = 600.
        mBottomRectCollapsed.left = landscape ? mRightRectCollapsed.left - width(mTopRectExpanded) : 0;
        mBottomRectCollapsed.top = (int) (h * PANEL_ACCELERATION);
        mBottomRectCollapsed.right = mBottomRectCollapsed.left + width(mTopRectExpanded);
        mBottomRectCollapsed.bottom = mBottomRectCollapsed.top + height(mBottomRectExpanded);
    }

    private void measureChild(View view, Rect expanded, Rect collapsed, Rect tmp) {
        lerp(expanded, collapsed, tmp);

        // EXACTLY forces each child to take the interpolated size, whatever its layout params ask
        // for.
        int width = MeasureSpec.makeMeasureSpec(tmp.right - tmp.left, MeasureSpec.EXACTLY);
        int height = MeasureSpec.makeMeasureSpec(tmp.bottom - tmp.top, MeasureSpec.EXACTLY);
        view.measure(width, height);
    }

    private void layoutChild(View view, Rect expanded, Rect collapsed, Rect tmp) {
        lerp(expanded, collapsed, tmp);
        // Uses the same interpolation as measureChild, so the bounds match the measured size
        // unless the fraction changed between the two passes.
        view.layout(tmp.left, tmp.top, tmp.right, tmp.bottom);
    }

    private void lerp(Rect expanded, Rect collapsed, Rect out) {
        final float c = mCollapsed;
        final float exp = 1 - mCollapsed;
        // Example: expanded left 0, collapsed left 800, c = 0.25 gives (int)(0 × 0.75 + 800 ×
        // 0.25) = 200; the cast truncates toward zero.
        out.left = (int) (expanded.left * exp + collapsed.left * c);
        out.top = (int) (expanded.top * exp + collapsed.top * c);
        out.right = (int) (expanded.right * exp + collapsed.right * c);
        out.bottom = (int) (expanded.bottom * exp + collapsed.bottom * c);
    }

    private static int width(Rect rect) {
        return rect.right - rect.left;
    }

    private static int height(Rect rect) {
        return rect.bottom - rect.top;
    }

    private static void clear(Rect rect) {
        rect.left = 0;
        rect.top = 0;
        rect.right = 0;
        rect.bottom = 0;
    }

    private static boolean isPresent(View view) {
        // Null and GONE children count as absent; INVISIBLE ones count as present.
        return view != null && view.getVisibility() != GONE;
    }
}
