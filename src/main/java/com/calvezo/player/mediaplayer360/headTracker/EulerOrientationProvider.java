/*
 * Orientation provider that also exposes its Euler angles and accepts a base pitch.
 */
package com.calvezo.player.mediaplayer360.headTracker;

import org.rajawali3d.math.vector.Vector3;

public interface EulerOrientationProvider extends OrientationProvider {

    Vector3 getXYZ(Vector3 result);

    void setBasePitch(double basePitch);
}
