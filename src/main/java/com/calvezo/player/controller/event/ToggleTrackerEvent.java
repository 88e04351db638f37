/*
 * Empty event class: its type alone is the message, with no data.
 */
package com.calvezo.player.controller.event;

public class ToggleTrackerEvent {
}
