package com.B.A.B;

/**
 * Layout constants shared by the framework's dialogs.
 */
public class LayoutConstants {

	/**
	 * Height of a button in a dialog's button row, in pixels.
	 */
	public static final int BUTTON_HEIGHT = 26;

	private LayoutConstants() {
	}
}
