/*
 * Drawer adapter over the auth menu whose getPositionById always returns INVALID_POSITION, so no
 * menu id maps to a row.
 */
package com.calvezo.app.fragment.drawer;

import android.content.Context;
import android.widget.AdapterView;

import com.calvezo.app.R;

final class AuthAdapter extends BaseDrawerAdapter {
    AuthAdapter(Context context) {
        super(context, R.menu.drawer_auth);
    }

    @Override
    public int getPositionById(int menuId) {
        return AdapterView.INVALID_POSITION;
    }
}
