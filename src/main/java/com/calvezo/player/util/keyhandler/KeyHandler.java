package com.calvezo.player.util.keyhandler;

import android.view.KeyEvent;

/**
 * Contract for handlers that may consume a key event before it propagates further.
 */
public interface KeyHandler {
	/**
	 * Handle key press event.
	 * 
	 * @param keyCode key code of the event
	 * @param event a key event object
	 * @return true if the key was handled and no longer propagate key event
	 */
	boolean onKeyPress(int keyCode, KeyEvent event);
}
