/*
 * Wraps raw OpenGL vertex shader source from a resource and marks it as not needing a build.
 */
package com.calvezo.player.cardboard.shader;

import org.rajawali3d.materials.shaders.VertexShader;

public class RawVertexShader extends VertexShader {
    public RawVertexShader(int resourceId) {
        super(resourceId);
        setNeedsBuild(false);
    }
}
