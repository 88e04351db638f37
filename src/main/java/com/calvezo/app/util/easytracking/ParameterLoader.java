package com.calvezo.app.util.easytracking;

/**
 * Interface to Load Parameters containing the metadata
 * necessary for tracking.
 */
public interface ParameterLoader {

	/**
	 * Get parameter value by key.
	 *
	 * @param key the key.
	 *
	 * @return parameter value.
	 */
	String getString(final String key);

	/**
	 * Get boolean parameter value by key.
	 *
	 * @param key the parameter key.
	 *
	 * @return boolean value.
	 */
	boolean getBoolean(final String key);

	/**
	 * Get integer parameter value by key.
	 *
	 * @param key      the parameter key.
	 * @param fallback fallback value.
	 *
	 * @return integer value.
	 */
	int getInt(final String key, final int fallback);

}
