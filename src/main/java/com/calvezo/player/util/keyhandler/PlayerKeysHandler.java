/*
 * Turns remote-control and media key presses into events posted on a shared EventBus. Each press
 * first posts a generic KeyPress event. Recognised key codes then post one more specific event:
 * close, zoom in or out, play/pause, rewind or record. For those keys the method reports the press
 * as consumed.
 */
package com.calvezo.player.util.keyhandler;

import android.view.KeyEvent;

import com.calvezo.player.controller.event.ControllerEvent;
import com.calvezo.player.receiver.event.ReceiverEvent;
import com.google.common.base.Preconditions;

import de.greenrobot.event.EventBus;

public class PlayerKeysHandler implements KeyHandler {
	private EventBus mEventBus;

	public PlayerKeysHandler(EventBus eventBus) {
		// Guava's checkNotNull throws a NullPointerException here, so onKeyPress can post without
		// checking the bus.
		Preconditions.checkNotNull(eventBus, "Specified event bus may not be null!");
		mEventBus = eventBus;
	}

	@Override
	public boolean onKeyPress(int keyCode, KeyEvent event) {
		boolean handled = true;

		// This is posted before the switch, so subscribers see every key, including ones that fall
		// to default and return false.
		mEventBus.post(new ReceiverEvent.KeyPress(event));
		switch (keyCode) {
			case KeyEvent.KEYCODE_ENDCALL:
			case KeyEvent.KEYCODE_MEDIA_STOP: 
			case KeyEvent.KEYCODE_MEDIA_NEXT:
			case KeyEvent.KEYCODE_MEDIA_PREVIOUS: 
			case KeyEvent.KEYCODE_MEDIA_CLOSE:
			case KeyEvent.KEYCODE_MEDIA_EJECT: 
				// Stop, next, previous, close, eject and end-call all map to the same close
				// request.
				mEventBus.post(new ReceiverEvent.CloseKeyPress(event));
				break;
	
			case KeyEvent.KEYCODE_ZOOM_IN: 
				mEventBus.post(new ControllerEvent.ZoomAction(true));
				break;
	
			case KeyEvent.KEYCODE_ZOOM_OUT: 
				mEventBus.post(new ControllerEvent.ZoomAction(false));
				break;
	
			case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE: 
			case KeyEvent.KEYCODE_MEDIA_PLAY: 
			case KeyEvent.KEYCODE_MEDIA_PAUSE: 
			case KeyEvent.KEYCODE_HEADSETHOOK:  
			case KeyEvent.KEYCODE_BUTTON_START:
			case KeyEvent.KEYCODE_BREAK:
				mEventBus.post(new ReceiverEvent.PlayPauseKeyPress(event));
				break;
	
			case KeyEvent.KEYCODE_MEDIA_REWIND:
				mEventBus.post(new ReceiverEvent.RewindKeyPress(event));
				break;
	
			case KeyEvent.KEYCODE_MEDIA_RECORD:
				mEventBus.post(new ReceiverEvent.RecordKeyPress(event));
				break;
	
			// Unlisted codes return false so the caller can let the key propagate further.
			default:
				handled = false;
				break;
		}

		return handled;
	}
}
