package com.B.A.B;

import java.net.URL;

import javax.swing.Icon;
import javax.swing.ImageIcon;

/**
 * Loads the framework's icons from the resources beside this class.
 */
public class FrameworkIcons {

	private FrameworkIcons() {
	}

	/**
	 * Return the icon of the given file name, or null if no such resource exists.
	 */
	public static Icon loadIcon(String name) {
		URL url = FrameworkIcons.class.getResource("images/" + name);
		return url == null ? null : new ImageIcon(url);
	}
}
