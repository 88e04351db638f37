package com.calvezo.app.activity;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.widget.TextView;

import com.calvezo.app.CalveZoTV;
import com.calvezo.app.R;

/**
 * The drawer's About screen: the app's name and version.
 */
public class AboutActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        setSupportActionBar((Toolbar) findViewById(R.id.actionBar));
        setupBackActionBar(R.string.about_title);
        ((TextView) findViewById(R.id.about_version)).setText(getString(R.string.about_version, CalveZoTV.getVersion()));
    }
}
