/*
 * Drawer adapter over the main drawer menu, with the base class's lookup and rendering unchanged.
 */
package com.calvezo.app.fragment.drawer;

import android.content.Context;

import com.calvezo.app.R;

final class DrawerAdapter extends BaseDrawerAdapter {
    DrawerAdapter(Context context) {
        super(context, R.menu.drawer_main);
    }
}
