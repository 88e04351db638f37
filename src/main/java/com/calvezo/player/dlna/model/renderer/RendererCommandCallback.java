/*
 * Receives either the result of a renderer command or its error.
 */
package com.calvezo.player.dlna.model.renderer;

public interface RendererCommandCallback<V> {

    void onSuccess(V result);

    void onFailure(Throwable t);

}
