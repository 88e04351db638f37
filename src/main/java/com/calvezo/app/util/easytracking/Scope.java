package com.calvezo.app.util.easytracking;

/**
 * Holds scope definitions.
 */
public final class Scope {

	/**
	 * Private so the class is never instantiated; it only holds scope constants.
	 */
	private Scope() {
	}

	/**
	 * Visitor scope.
	 */
	public static final int VISITOR = 1;

	/**
	 * Session scope.
	 */
	public static final int SESSION = 2;

	/**
	 * Page scope.
	 */
	public static final int PAGE = 3;
}
