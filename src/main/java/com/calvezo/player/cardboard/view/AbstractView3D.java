/*
 * Base class for Rajawali objects that act as views, routing gaze hover and button clicks down the
 * child tree. onHover walks the tree depth first, updating the hovered flag of each hoverable,
 * shown view through the subclass's isHoveredBy, and stops at the first hit. onClick later walks
 * the same tree and fires the listeners of the shown, hovered view it reaches, so clicks depend on
 * an earlier hover pass. Visibility changes are forwarded to an optional animation listener, and
 * the first position ever set is kept.
 */
package com.calvezo.player.cardboard.view;

import com.calvezo.player.cardboard.animations.OnHoverListener3D;
import com.calvezo.player.cardboard.animations.OnVisibilityAnimationListener3D;

import java.util.ArrayList;
import java.util.List;

import org.rajawali3d.Object3D;
import org.rajawali3d.math.vector.Vector3;

/**
 * Superclass for all 3D views, handles hover, click and visibility animation.
 */
public abstract class AbstractView3D extends Object3D {

    ///////////////////
    // Fields
    ///////////////////

    private boolean mIsHovered;
    private boolean mIsHoverable;

    /**
     * Created lazily by addOnClickListener. While it is null, the view never handles clicks
     * itself, and clicks fall through to its children.
     */
    private List<OnClickListener3D> mOnClickListeners;
    private OnHoverListener3D mOnHoverListener;
    private OnVisibilityAnimationListener3D mOnVisibilityAnimationListener;

    /**
     * Holds the first position set through either setPosition overload; later calls leave it
     * unchanged.
     */
    private Vector3 mInitialPosition;

    ///////////////////
    // Constructor
    ///////////////////

    AbstractView3D() {
        super();
    }

    AbstractView3D(String name) {
        super(name);
    }

    ///////////////////
    // Click control logic.
    ///////////////////

    public boolean onClick() {
        return onClickRecursive(this);
    }

    /**
     * Depth first: a view that is shown, hovered and has listeners fires all of them, and its
     * children are not visited. Otherwise its children are tried in order until one returns true.
     * The |= makes every listener run even after one of them returns true.
     */
    private boolean onClickRecursive(AbstractView3D view3D) {
        boolean result = false;
        if (view3D.isShown() && view3D.mOnClickListeners != null && view3D.mIsHovered) {
            for (OnClickListener3D listener : view3D.mOnClickListeners) {
                result |= listener.onClick();
            }
        } else {
            for (int i = 0; !result && i < view3D.getNumChildren(); i++) {
                if (view3D.getChildAt(i) instanceof AbstractView3D) {
                    result = onClickRecursive((AbstractView3D) view3D.getChildAt(i));
                }
            }
        }
        return result;
    }

    public void addOnClickListener(OnClickListener3D onClickListener) {
        if (null == mOnClickListeners) {
            mOnClickListeners = new ArrayList<>();
        }
        mOnClickListeners.add(onClickListener);
    }

    public void setOnVisibilityAnimationListener(OnVisibilityAnimationListener3D onVisibilityAnimationListener) {
        mOnVisibilityAnimationListener = onVisibilityAnimationListener;
    }

    /**
     * The animation listener runs after the state change, for both showing and hiding.
     */
    @Override
    public void setVisible(boolean visible) {
        super.setVisible(visible);
        if (mOnVisibilityAnimationListener != null) {
            mOnVisibilityAnimationListener.animate(visible);
        }
    }

    ///////////////////
    // Hover logic.
    ///////////////////

    public void setOnHoverListener(OnHoverListener3D onHoverListener) {
        mOnHoverListener = onHoverListener;
    }

    public boolean onHover(Vector3 hoverPosition) {
        return onHoverRecursive(hoverPosition, this);
    }

    /**
     * A hit returns true at once, so later siblings and this view's children keep their previous
     * mIsHovered values. A miss still notifies the hover listener with false.
     */
    private boolean onHoverRecursive(Vector3 hoverPosition, AbstractView3D view3D) {
        boolean result = false;
        // Views that are not hoverable or not shown keep their old mIsHovered flag, but their
        // children are still searched.
        if (view3D.isHoverable() && view3D.isShown()) {
            view3D.mIsHovered = view3D.isHoveredBy(hoverPosition);
            if (null != view3D.mOnHoverListener) {
                view3D.mOnHoverListener.onHover(view3D.mIsHovered);
            }
            if (view3D.mIsHovered) {
                return true;
            }
        }
        for (int i = 0; !result && i < view3D.getNumChildren(); i++) {
            if (view3D.getChildAt(i) instanceof AbstractView3D) {
                result = ((AbstractView3D) view3D.getChildAt(i)).onHover(hoverPosition);
            }
        }
        return result;
    }

    ///////////////////
    // Initial position setup logic.
    ///////////////////

    @Override
    public void setPosition(Vector3 vector) {
        super.setPosition(vector);
        if (mInitialPosition == null) {
            // Stores the caller's Vector3 reference rather than a copy, so later changes to that
            // same vector object also show up here.
            mInitialPosition = vector;
        }
    }

    @Override
    public void setPosition(double x, double y, double z) {
        super.setPosition(x, y, z);
        if (mInitialPosition == null) {
            mInitialPosition = new Vector3(x, y, z);
        }
    }

    ///////////////////
    // Hover and click control. Flags setup.
    ///////////////////

    private boolean isShown() {
        // A view counts as shown only if it and every ancestor are visible; the loop stops at the
        // first invisible one.
        boolean isShown = this.isVisible();
        Object3D parent = getParent();
        while (isShown && parent != null) {
            isShown &= parent.isVisible();
            parent = parent.getParent();
        }
        return isShown;
    }

    private boolean isHoverable() {
        return mIsHoverable;
    }

    public void setHoverable(boolean hoverable) {
        mIsHoverable = hoverable;
    }

    ///////////////////
    // Util
    ///////////////////

    public Object3D findChildByName(String name) {
        return findChildByNameRecursive(name, this);
    }

    /**
     * Pre-order search: returns this object if its name matches, otherwise the first match among
     * its descendants in child order, or null if none matches. A null name never matches.
     */
    private Object3D findChildByNameRecursive(String name, Object3D view3D) {
        if (view3D.getName() == null || !view3D.getName().equals(name)) {
            Object3D result = null;
            for (int i = 0; result == null && i < view3D.getNumChildren(); i++) {
                result = findChildByNameRecursive(name, view3D.getChildAt(i));
            }
            return result;
        }
        return view3D;
    }

    ///////////////////
    // Abstract methods
    ///////////////////

    /**
     * Checks whether the given hover position points at this view.
     *
     * @return is the view hovered by the position.
     */

    public abstract boolean isHoveredBy(Vector3 hoverPosition);

    ///////////////////
    // Interfaces
    ///////////////////

    /**
     * On click listener for views.
     */
    public interface OnClickListener3D {

        /**
         * This method executes when cardboard button is clicked.
         *
         * @return was click processed successfully.
         */

        public boolean onClick();
    }
}
