/*
 * Contract for objects that supply the SQL text of one database trigger through getBody.
 */
package com.calvezo.app.database.trigger;

public interface Trigger {

	String getBody();
}
