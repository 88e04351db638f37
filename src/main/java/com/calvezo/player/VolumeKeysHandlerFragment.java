/*
 * Hands each key press it receives to a VolumeKeysHandler, built from the hosting activity in
 * onCreate, and returns that handler's boolean result unchanged.
 */
package com.calvezo.player;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;

import com.calvezo.player.util.keyhandler.VolumeKeysHandler;
import com.calvezo.util.FragmentUtils;
import com.calvezo.util.Log;

/**
 * Fragment handling physical volume keys; add it to an activity to get this handling there.
 */
public final class VolumeKeysHandlerFragment extends Fragment implements FragmentUtils.FragmentKeyPressPrioritized {

    public static final String TAG = Log.makeLogTag(VolumeKeysHandlerFragment.class);

    private VolumeKeysHandler mVolumeKeysHandler;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mVolumeKeysHandler = new VolumeKeysHandler(getActivity());
    }

    @Override
    public boolean onKeyPress(int keyCode, KeyEvent event) {
        // Relies on onCreate having run first, because until then the handler field is still null.
        return mVolumeKeysHandler.onKeyPress(keyCode, event);
    }
}
