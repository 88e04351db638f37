/*
 * Groups fixed UPnP timing values into nested constant holders for queries, registry maintenance
 * and router locking, with units given in each name.
 */
package com.calvezo.player.dlna.model.config;

public class UpnpConfig {

	public static class Query {

		public static final int CONNECTION_TIMEOUT_SECONDS = 10;
		public static final int DATA_READ_TIMEOUT_SECONDS = 10;
	}

	public static class Registry {

		public static final int MAINTENANCE_INTERVAL_MILLIS = 7000;
	}

	public static class Router {

		public static final int LOCK_TIMEOUT_MILLIS = 15000;
	}
}
