/*
 * Makes every on-demand screen highlight the drawer's on-demand item by default, unless a subclass
 * overrides it.
 */
package com.calvezo.app.activity.vod;

import com.calvezo.app.R;
import com.calvezo.app.activity.DrawerActivity;

/**
 * Base of the on-demand screens: they stand for the drawer's on-demand item.
 */
public abstract class VodActivity extends DrawerActivity {

    @Override
    public int getDefaultSelectedItem() {
        return R.id.drawer_item_demand;
    }
}
