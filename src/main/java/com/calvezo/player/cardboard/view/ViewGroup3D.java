/*
 * A 3D view group that never counts as hovered by the camera point, whatever point is given.
 */
package com.calvezo.player.cardboard.view;

import org.rajawali3d.math.vector.Vector3;

public class ViewGroup3D extends AbstractView3D {

    public ViewGroup3D() { super(); }

    public ViewGroup3D(String resourceName) { super(resourceName); }

    @Override
    public boolean isHoveredBy(Vector3 cameraPoint) {
        return false;
    }

}
