package com.calvezo.player.cardboard.shader;

import org.rajawali3d.materials.shaders.FragmentShader;

/**
 * This shader just wraps raw OpenGL fragment shader source code, so it is not built.
 */
class RawFragmentShader extends FragmentShader {

    RawFragmentShader(int resourceId) {
        super(resourceId);
        // Rajawali skips its own shader generation, so the raw resource source is compiled as
        // written.
        setNeedsBuild(false);
    }
}
