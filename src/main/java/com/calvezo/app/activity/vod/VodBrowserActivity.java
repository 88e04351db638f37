/*
 * Builds the on-demand browser screen. It inflates the layout, binds the toolbar with ButterKnife
 * and makes it the action bar. On first creation it adds the browser fragment that
 * VideoBrowserFragment.Factory picks for this activity.
 */
package com.calvezo.app.activity.vod;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.calvezo.app.R;
import com.calvezo.app.fragment.vod.VideoBrowserFragment;

/**
 * The drawer's on-demand screen: hosts the phone or tablet video browser.
 */
public class VodBrowserActivity extends VodActivity {

    @BindView(R.id.actionBar)
    Toolbar mToolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vod);
        // Binding has to follow setContentView, because mToolbar is looked up in the inflated
        // layout and is used on the next line.
        ButterKnife.bind(this);
        setSupportActionBar(mToolbar);

        // After recreation the fragment manager restores the browser itself.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.fragment_layout, VideoBrowserFragment.Factory.newVideoBrowser(this))
                    .commit();
        }
    }
}
