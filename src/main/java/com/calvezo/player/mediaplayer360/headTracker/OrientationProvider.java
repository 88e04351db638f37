/*
 * Start and stop contract for view-orientation sources, each writing its result into a quaternion
 * the caller supplies.
 */
package com.calvezo.player.mediaplayer360.headTracker;

import org.rajawali3d.math.Quaternion;

public interface OrientationProvider {

    int MAX_X_ANGLE = 90;

    void startTracking();

    void stopTracking();

    boolean isTracking();

    Quaternion getOrientation(Quaternion result);
}
