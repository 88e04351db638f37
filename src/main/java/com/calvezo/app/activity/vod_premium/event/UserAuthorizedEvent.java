/*
 * Event with no data, signalling that the user is authorized.
 */
package com.calvezo.app.activity.vod_premium.event;

public class UserAuthorizedEvent {

}
