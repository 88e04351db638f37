/*
 * Routes this fragment's spice requests through VodApiService by setting it right after the
 * parent's onCreate.
 */
package com.calvezo.app.fragment.vod;

import android.os.Bundle;

import com.calvezo.app.api.service.VodApiService;

/**
 * Convenience class of RoboFragments with VodApiService
 */
public class VideoRoboFragment extends VodRoboFragment {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setSpiceService(VodApiService.class);
    }
}
