/*
 * Callbacks for learning that a controller was added or removed.
 */
package com.calvezo.player.controller;

public interface ControllerObserver {
    public void onControllerAdded(Controller controller);
    public void onControllerRemoved(Controller controller);
}
