/*
 * Loading overlay that just inflates loading_layer into itself; as a plain RelativeLayout rather
 * than a LayerView, it has no event bus or lifecycle hooks.
 */
package com.calvezo.player.controller.overlay.layer.loading;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import com.calvezo.player.R;

@SuppressLint("ViewConstructor")
public final class LoadingLayerView extends RelativeLayout {

    public LoadingLayerView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.loading_layer, this, true);
    }

}
