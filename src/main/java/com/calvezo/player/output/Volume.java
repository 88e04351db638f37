package com.calvezo.player.output;

import android.support.v7.media.MediaRouter;

import com.google.common.base.Preconditions;

/**
 * Volume level protects volume values from incorrect input by normalizing all values in the given range.
 */
public final class Volume {

    /**
     * Current playback volume.
     */
    private int mValue;

    /**
     * Maximum playback volume.
     */
    private int mValueMax;

    public Volume() {
        // use current selected route
        this(OutputDeviceManager.getInstance().getSelectedRoute());
    }

    public Volume(MediaRouter.RouteInfo selectedRoute) {
        init(selectedRoute);
    }

    private void init(MediaRouter.RouteInfo selectedRoute) {
        // A null route gives maximum 0, which clamps every later value to 0.
        setValueMax(selectedRoute == null ? 0 : selectedRoute.getVolumeMax());
        setValue(selectedRoute == null ? 0 : selectedRoute.getVolume());
    }

    public int getValueMax() {
        return mValueMax;
    }

    private void setValueMax(int valueMax) {

        Preconditions.checkArgument(valueMax >= 0, "Max volume value may not be negative!");

        mValueMax = valueMax;

        normalizeVolumeValue();
    }

    public int getValue() {
        return mValue;
    }

    public void setValue(int value) {

        mValue = value;

        normalizeVolumeValue();
    }

    private void normalizeVolumeValue() {

        // normalizes new value to always stay in the range from 0 to the maximum
        mValue = Math.min(mValue, mValueMax);
        mValue = Math.max(mValue, 0);
    }

    public int getRelativeValue() {
        // percentage of the maximum, rounded to the nearest integer
        return mValueMax == 0 ? 0 : (int) Math.round(100.0 * mValue / mValueMax);
    }

    @Override
    public String toString() {
        return "Volume{" +
                "mValueMax=" + mValueMax +
                ", mValue=" + mValue +
                '}';
    }
}
