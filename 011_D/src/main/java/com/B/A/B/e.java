package com.B.A.B;

import java.net.URL;

import javax.swing.Icon;
import javax.swing.ImageIcon;

/**
 * Loads the framework's icons from the resources beside this class.
 */
public class e {

	private e() {
	}

	/**
	 * Return the icon of the given file name, or null if no such resource exists.
	 */
	public static Icon A(String name) {
		URL url = e.class.getResource("images/" + name);
		return url == null ? null : new ImageIcon(url);
	}
}
