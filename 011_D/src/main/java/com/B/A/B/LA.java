package com.B.A.B;

/**
 * Layout constants shared by the framework's dialogs.
 */
public class LA {

	/**
	 * Height of a button in a dialog's button row, in pixels.
	 */
	public static final int E = 26;

	private LA() {
	}
}
