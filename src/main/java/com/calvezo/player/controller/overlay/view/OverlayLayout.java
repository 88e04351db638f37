/*
 * Frame that stacks overlay layer views, one per Layer key, and hides them all before showing the
 * chosen one. setLayer installs or swaps the view for a key, calling onDestroy on the old view and
 * onCreate on the new one. setActiveLayer switches which layer is shown and refuses a layer with
 * lower priority than the current one. destroy empties the key map, so setActiveLayer then skips
 * every key until setLayer adds views again.
 */
package com.calvezo.player.controller.overlay.view;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.calvezo.player.controller.overlay.Layer;
import com.calvezo.player.controller.overlay.layer.LayerView;
import com.calvezo.util.Log;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Overlay FrameLayout
 * - children: Layers derived from LayerView class
 * - layer storage (including priority check)
 */
public class OverlayLayout extends FrameLayout {

    private static final String TAG = Log.makeLogTag(OverlayLayout.class);
    /**
     * The map is pre-filled with every Layer key in declaration order, each mapped to null, so
     * iteration order is fixed and a null value means no view is set for that key.
     */
    private final Map<Layer, LayerView> mLayerList = new LinkedHashMap<>(Layer.values().length);
    private Layer mActiveLayer;

    public OverlayLayout(Context context) {
        super(context);
        // create list with all layers
        for (Layer item : Layer.values()) {
            mLayerList.put(item, null);
        }

        setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        // The frame can take focus even in touch mode, but its children get the first chance at
        // it.
        setFocusable(true);
        setFocusableInTouchMode(true);
        setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
    }

    public void destroy() {
        hideAllLayers(false);

        for (LayerView view : mLayerList.values()) {
            if (view != null) {
                view.onDestroy();
            }
        }
        mLayerList.clear();

        mActiveLayer = null;
        removeAllViews();
    }

    public void setLayer(Layer layerName, LayerView layerView) {
        hideAllLayers(false);

        LayerView oldLayerView = mLayerList.get(layerName);

        if (oldLayerView != null) {
            oldLayerView.onDestroy();
        }

        // The new view goes in at the old view's child index, keeping its place in the drawing
        // order. The active layer, which may be this key, is then shown again because all layers
        // were hidden above.
        layerView.onCreate();
        mLayerList.put(layerName, layerView);
        replaceScreen(oldLayerView, layerView);

        if (mActiveLayer != null) {
            showLayer(mActiveLayer);
        }
    }

    public Layer getActiveLayer() {
        return mActiveLayer;
    }

    public void setActiveLayer(Layer layerName) {
        setActiveLayer(layerName, true /* enable animation */);
    }

    public void setActiveLayer(Layer layerName, boolean enableAnimation) {
        // don't change if this layer is selected
        if (mActiveLayer == layerName) {
            Log.v(TAG, "This layer is already selected.");
            return;
        }

        // enable if layerName has been added to "layerList"
        if (mLayerList.get(layerName) == null) {
            Log.v(TAG, "This layer is not set, skip selection.");
            return;
        }

        // check priority
        final Layer activeLayer = getActiveLayer();
        // Equal priority may replace the current layer; for example, an active priority of 3 with
        // a requested 2 is refused and logged.
        if (activeLayer != null && activeLayer.getPriority() > layerName.getPriority()) {
            Log.d(TAG, "Layer wasn't changed to: " + layerName + ", due to lower priority comparing to current layer!");
            return;
        }

        Log.d(TAG, "Layer changed to: " + layerName);
        hideAllLayers(enableAnimation);
        showLayer(layerName);
    }

    private void hideAllLayers(boolean enableAnimation) {
        for (LayerView view : mLayerList.values()) {
            if (view != null && view.isVisible()) {
                // The flag is swapped only for this hide and then restored, so the caller's
                // animation choice doesn't stick to the view.
                boolean isAnimationEnabled = view.isAnimationEnabled();
                view.setAnimationEnabled(enableAnimation);
                view.setVisible(false);
                view.setAnimationEnabled(isAnimationEnabled);
            }
        }
    }

    private void showLayer(Layer layerName) {
        // The key is recorded as active even when no view is stored for it.
        mActiveLayer = layerName;
        LayerView view = mLayerList.get(layerName);
        if (view != null) {
            view.setVisible(true);
        }
    }

    /**
     * Replaces one view with another in its parent, or adds the new view
     * to this layout if there is nothing to replace.
     *
     * @param search        view to replace
     * @param replacement   new view to insert
     */
    private void replaceScreen(LayerView search, LayerView replacement) {
        if (search != null) {
            ViewGroup parent = (ViewGroup) search.getParent();
            // If the old view is detached, only a warning is logged and the replacement is not
            // added anywhere.
            if (parent == null) {
                Log.w(TAG, "Parent not found!");
            } else {
                int index = parent.indexOfChild(search);
                parent.removeView(search);
                if (replacement != null) {
                    parent.addView(replacement, index);
                }
            }
        } else {
            if (replacement != null) {
                addView(replacement);
            }
        }
    }
}
