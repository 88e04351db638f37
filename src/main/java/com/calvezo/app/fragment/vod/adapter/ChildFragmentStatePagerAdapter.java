package com.calvezo.app.fragment.vod.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;

/**
 * State pager adapter whose pages are kept in the child fragment manager of the given fragment.
 */
abstract public class ChildFragmentStatePagerAdapter extends FragmentStatePagerAdapter {

    /**
     * Captured from the fragment when the adapter is built, so the fragment must already be
     * attached; getActivity() returns null otherwise and getString() would throw.
     */
    private final Context mContext;

    public ChildFragmentStatePagerAdapter(Fragment fragment) {
        super(fragment.getChildFragmentManager());
        mContext = fragment.getActivity();
    }

    /**
     * Resolves page titles through the host activity rather than requiring each subclass to hold a
     * context.
     */
    protected String getString(int stringId) {
        return mContext.getString(stringId);
    }

}
