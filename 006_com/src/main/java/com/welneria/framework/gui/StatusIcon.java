package com.welneria.framework.gui;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;

import javax.swing.Icon;

/**
 * An implementation of Icon used to paint a status fill box inside a table cell
 * 
 *
 */
public class StatusIcon implements Icon {

	/**
	 * The default size; the setters below can change it.
	 */
	private final static int ICON_WIDTH = 14;
	private final static int ICON_HEIGHT = 6;
	
	private Color fillColor;
	private Color[] fillColors;
	private Color borderColor;
	
	private int width = ICON_WIDTH;
	private int height = ICON_HEIGHT;
	
	private Rectangle2D rectangle = new Rectangle2D.Double();
	private boolean dashed = false;
	
	public StatusIcon(Color fillColor, Color borderColor) {
		this.fillColor = fillColor;
		this.borderColor = borderColor;
	}

	public StatusIcon(Color fillColor) {
		this(fillColor, null);
	}
	
	public void setBorderColor(Color c) {
		borderColor = c;
	}
	
	public Color getFillColor() {
		return fillColor;
	}
	
	public Color[] getFillColors() {
		return fillColors;
	}
	
	/**
	 * fillColor and fillColors are mutually exclusive; paintIcon and getImageId branch on
	 * fillColor being null.
	 */
	public void setFillColor(Color c) {
		fillColor = c;
		fillColors = null;
	}
	
	public void setFillColors(Color[] c) {
		fillColors = c;
		fillColor = null;
	}
	
	public void setIconWidth(int width) {
		this.width = width;
	}
	
	public void setIconHeight(int height) {
		this.height = height;
	}
	
	/* (non-Javadoc)
	 * @see javax.swing.Icon#getIconWidth()
	 */
	public int getIconWidth() {
		return width;
	}

	/* (non-Javadoc)
	 * @see javax.swing.Icon#getIconHeight()
	 */
	public int getIconHeight() {
		return height;
	}
	
	public void setDashed(boolean dashed) {
		this.dashed = dashed;
	}
	
	/**
	 * Returns a text String that identifies his StatusIcon within the context of a given image
	 * cache.  This must be overridden by sub-classes that produce different images based on some
	 * variables.
	 * 
	 * @return
	 */
	public String getImageId() {
		// Example: an opaque red fill with no border and no dash gives "ffff0000". A border adds
		// "_b" and its hex value, and dashing adds "_d". Width and height are not part of the id.
		StringBuffer sb = new StringBuffer();
		if (fillColor != null) {
			sb.append(Integer.toHexString(fillColor.getRGB()));
		}
		else {
			for(int i=0;i<fillColors.length;i++) {
				sb.append(Integer.toHexString(fillColors[i].getRGB()));
				sb.append('_');
			}
		}
		if (borderColor != null) {
			sb.append("_b");
			sb.append(Integer.toHexString(borderColor.getRGB()));
		}
		if(dashed)
			sb.append("_d");
		return sb.toString();
	}
	
	public BufferedImage getImage() {
		BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
		// Passes no component; TYPE_INT_RGB has no alpha, so unpainted pixels stay black.
		paintIcon(null, image.getGraphics(), 0, 0);
		return image;
	}
	
	/**
	 * 
	 * @see javax.swing.Icon#paintIcon(java.awt.Component, java.awt.Graphics, int, int)
	 */
    public void paintIcon(Component c, Graphics gfx, int x, int y) {
    	Graphics2D g = (Graphics2D) gfx;
        Color oldColor = g.getColor();

        if(fillColor != null) {
        	if(dashed)
        		paintDashes(g, x, y);
        	else
        		paintRectangle(fillColor, oldColor, 1.0f, g, x, y);
        }
        else {
        	for(int i=0; i<fillColors.length;i++) {
        		// Bars are painted widest first, so each later colour covers the left part of the
        		// earlier ones. Example with 3 colours: factors 1, 2/3 and 1/3.
        		paintRectangle(fillColors[i], oldColor, 1.0f*(fillColors.length - i)/fillColors.length, g, x, y);
        	}
        }
        g.setColor(oldColor);
    }
    
    private void paintDashes(Graphics g, int x, int y) {
    	// Stripes are 2 pixels wide and alternate between the fill colour and white across
    	// ICON_WIDTH. s = 0, 2, …, 12 gives seven stripes, starting with the fill colour.
    	for(		int x1,s=0 ,e = ICON_WIDTH;
    			(x1 = (x + s)) < (x + e);
    			s += 2) {
    		if (s % 4 == 0)
				g.setColor(fillColor);
			else
				g.setColor(Color.WHITE);
			g.drawLine(x1, y, x1, y + height - 1);
			g.drawLine(x1 + 1, y, x1 + 1, y + height - 1);
    	}
    }
    
    private void paintRectangle(Color fillColor, Color oldColor, float factor, Graphics2D g, int x, int y) {
        // Example: width 14 and factor 1/3 give a rectangle about 5.67 wide less 1. The outline
        // uses borderColor, or the fill colour when none is set.
        rectangle.setRect(x, y, factor * width - 1, height - 1);
        g.setColor(fillColor);
        g.fill(rectangle);
        g.setColor(borderColor == null ? fillColor : borderColor);
        g.draw(rectangle);
    }
}
