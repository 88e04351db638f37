/*
 * Checked exception carrying only a message about a disallowed player state.
 */
package com.calvezo.player.exception;

public class IllegalPlayerStateException extends Exception {

    public IllegalPlayerStateException(String message) {
        super(message);
    }
}
