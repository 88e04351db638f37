/*
 * Marker event with no data; its type alone identifies it to subscribers.
 */
package com.calvezo.app.event;

public class AdsConfigReceivedEvent { }
