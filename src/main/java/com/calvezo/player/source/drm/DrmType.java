/*
 * Lists the two DRM kinds that a DrmCredentials can declare.
 */
package com.calvezo.player.source.drm;

public enum DrmType {
    CLASSIC,
    MODULAR;

    DrmType() {
    }
}
