package com.welneria.framework.gui;

import java.awt.Toolkit;
import java.net.URL;

import javax.swing.ImageIcon;

/**
 * Simple subclass of {@link ImageIcon} that remembers its URL
 * so that the image can be reloaded.
 */
public class ReloadableImageIcon extends ImageIcon {
	private URL url;
	private String imageFileName;
	
	public ReloadableImageIcon(URL url, String imageFileName) {
		super(url);
		this.url = url;
		this.imageFileName = imageFileName;
	}

	public URL getURL() {
		return url;
	}

	public String getImageFileName() {
		return imageFileName;
	}
	
	/**
	 * Builds the image through Toolkit.createImage, bypassing the image cache, and returns a plain
	 * ImageIcon rather than a ReloadableImageIcon.
	 */
	public ImageIcon reload() {
		return new ImageIcon(Toolkit.getDefaultToolkit().createImage(url));
	}
}
