/*
 * Renders a scrollable view through a ViewPainter into an off-screen image, and paint copies the
 * clipped part of that image to the screen. Each update first asks the subclass for the current
 * view origin through getCurrentX and getCurrentY. If only one axis changed since the last update,
 * the existing pixels are shifted with copyArea and only the uncovered strip is repainted;
 * otherwise the whole image is redrawn. The image is dropped whenever setBounds changes the size
 * and is rebuilt on the next update, and positive override values replace the width and height
 * used everywhere, including the image size.
 */
package com.welneria.framework.gui.scrollpane;

import java.awt.Color;
import java.awt.Container;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;

import javax.swing.JComponent;
import javax.swing.SwingConstants;

public abstract class VirtualView extends JComponent implements SwingConstants {

    private ViewPainter         viewPainter;
    private VirtualScrollPane   scrollPane;
    /**
     * Null until the first update or after a size change; repaintPart and repaintAll leave it
     * untouched while null.
     */
    private Image               backingStoreImage = null;
    private TooltipProvider     tooltipProvider;

    //----------------------------------------------
    private Point               lastViewPosition = new Point(0, 0);
    /**
     * Origin the image is drawn for: the painter's output is translated by its negative, and
     * lastViewPosition holds the origin of the previous update so the two can be compared.
     */
    private Point               currentViewPosition = new Point(0, 0);

    //----------------------------------------------
    // overrides
    //----------------------------------------------
    private int                 overrideWidth  = 0;
    /**
     * Zero or less in either override leaves the real component size in effect.
     */
    private int                 overrideHeight = 0;


    //----------------------------------------------
    public VirtualView(ViewPainter viewPainter, VirtualScrollPane scrollPane) {
	this.viewPainter = viewPainter;
	this.scrollPane  = scrollPane;

	setBackground(Color.white);
	// Swing's own double buffering is off; paint copies from the backing image instead.
	setDoubleBuffered(false);
    }

    //----------------------------------------------
    public void setTooltipProvider(TooltipProvider tooltipProvider) {
        this.tooltipProvider = tooltipProvider;
    }

    //----------------------------------------------
    public VirtualScrollPane getScrollPane() {
        return scrollPane;
    }

    //----------------------------------------------
    public String getToolTipText(MouseEvent e) {
        if (tooltipProvider != null) {
            // Mouse coordinates are component-relative, so adding the view origin gives view
            // coordinates: origin (100, 50) and mouse (10, 20) give (110, 70).
            Point point = new Point(currentViewPosition);
            point.translate(e.getX(), e.getY());

            // see if we can give a tooltip
            return tooltipProvider.getTooltipText(point);
        }

        return null;
    }

    //----------------------------------------------
    public void repaint(long tm, int x, int y, int width, int height) {
	// pass the repaint up to the parent in its coordinates
	Container parent = this.getParent();
	if (parent != null) {
	    // Forwarded in the parent's coordinates by adding this component's location; a component
	    // at (5, 8) asking for (0, 0) repaints the parent at (5, 8).
	    parent.repaint(tm, x + getX(), y + getY(), width, height);
	} else {
	    super.repaint(tm, x, y, width, height);	
	}
    }

    //----------------------------------------------
    // overrides section
    //----------------------------------------------
    public void setOverrideWidth(int width) {
        overrideWidth = width;
    }

    //----------------------------------------------
    public void setOverrideHeight(int height) {
        overrideHeight = height;
    }

    //----------------------------------------------
    public int getWidth() {
        // Every size read in this class goes through here, so a positive override also sets the
        // backing image size and the scroll extents.
        if (overrideWidth > 0) {
            return overrideWidth;
        } else {
            return super.getWidth();
        }
    }

    //----------------------------------------------
    public int getHeight() {
        if (overrideHeight > 0) {
            return overrideHeight;
        } else {
            return super.getHeight();
        }
    }

    //----------------------------------------------
    // painting
    //----------------------------------------------
    public void paintDirectly(Graphics2D g2) {
        // Draws with no backing image and no view translation; the caller's graphics and transform
        // are used as given.
        viewPainter.paint(this, g2);
    }

    //----------------------------------------------
    public void paint(Graphics g) {
	// paint to the backing image then blit changes to the graphics	

	// make sure we have an up to date backing image
	updateBackingStore((Graphics2D)g);

	// paint the clip area of the backing image to the screen
	Rectangle clip = g.getClipBounds();
	// Source and destination corners are the same, so the clip area is copied one to one from the
	// image.
	int x1 = clip.x;
	int y1 = clip.y;
	int x2 = x1 + clip.width;
	int y2 = y1 + clip.height;
	g.drawImage(backingStoreImage, x1, y1, x2, y2, x1, y1, x2, y2, this);
    }

    //----------------------------------------------
    public void repaintPart(Rectangle rect) {
	if (backingStoreImage != null) {
	    // The screen graphics is only read for its color and font, which the image graphics copy.
	    Graphics2D g2 = (Graphics2D)getGraphics();
	    try {
		// Brings the image up to the current origin first, so the rectangle is painted over
		// content already shifted for any scroll.
		updateBackingStore(g2);
		paintBackingStore(g2, rect);
	    } finally {
		if (g2 != null) {
		    g2.dispose();
		}
	    }
	    // The image was drawn directly, so this schedules paint to copy the rectangle to the
	    // screen.
	    repaint(rect);
	}
    }

    //----------------------------------------------
    public void repaintAll() {	
	if (backingStoreImage != null) {
	    Graphics2D g2 = (Graphics2D)getGraphics();
	    try {
		paintBackingStore(g2);
	    } finally {
		if (g2 != null) {
		    g2.dispose();
		}
	    }
	}

	// Runs even without an image; paint will then create and fill one.
	repaint();
    }

    //----------------------------------------------
    public void setBounds(int x, int y, int width, int height) {
	// see if we need to invalidate the backing image
	// because our bounds have changed
	boolean resize = getWidth() != width || getHeight() != height;

	// Dropping the image makes the next update create one at the new size.
	if (resize) {
	    backingStoreImage = null;
	}

	super.setBounds(x, y, width, height);
    }
    
    //----------------------------------------------------------------
    // abstract
    //----------------------------------------------------------------
    protected abstract int getCurrentY();
    protected abstract int getCurrentX();

    //----------------------------------------------------------------
    // backing image handling
    //----------------------------------------------------------------
    protected ViewPainter getViewPainter() {
	return viewPainter;
    }

    //----------------------------------------------
    private void updateBackingStore(Graphics2D g2) {
	// see if our view_position has changed
	currentViewPosition.setLocation(getCurrentX(), getCurrentY());

	if (backingStoreImage == null) {
	    // no backing store yet, make one now
	    initBackingStore(g2);
	} else {
	    // Deltas are last minus current: moving the origin from x 0 to 30 gives -30, so existing
	    // pixels shift 30 to the left.
	    boolean xscroll = (currentViewPosition.x != lastViewPosition.x);
	    boolean yscroll = (currentViewPosition.y != lastViewPosition.y);

	    // A diagonal move cannot be covered by one strip, so the whole image is redrawn.
	    if (xscroll && yscroll) {
		paintBackingStore(g2);
	    } else if (xscroll) {
		int delta = lastViewPosition.x - currentViewPosition.x;
		scroll(delta, HORIZONTAL, g2);
	    } else if (yscroll) {
		int delta = lastViewPosition.y - currentViewPosition.y;
		scroll(delta, VERTICAL, g2);
	    }
	}

	// copy the last position
	lastViewPosition.setLocation(currentViewPosition);
    }

    //----------------------------------------------
    private void initBackingStore(Graphics2D g2) {
	// create a backing store image and draw all of the
	// graphics that is currently visible
	backingStoreImage = createImage(getWidth(), getHeight());
	paintBackingStore(g2);
    }

    //----------------------------------------------
    private void paintBackingStore(Graphics2D g2) {
	Rectangle clip = new Rectangle(0, 0, getWidth(), getHeight());
	paintBackingStore(g2, clip);
    }

    //----------------------------------------------
    private void paintBackingStore(Graphics2D g2, Rectangle clip) {
	// paint the current visible part of our image
	Graphics2D image_graphics = createBackingStoreGraphics(g2);

	if (image_graphics == null) {
	    return;
	}

	// The clip is set before translating, so it is in image pixels, not view coordinates.
	image_graphics.setClip(clip);

	// translate for the current view and paint
	image_graphics.translate(-currentViewPosition.x, -currentViewPosition.y);
	try {
	    viewPainter.paint(this, image_graphics);
	} finally {
	    image_graphics.dispose();
	}	
    }

    //----------------------------------------------
    private Graphics2D createBackingStoreGraphics(Graphics2D g2) {
	 // Each call returns a new Graphics that the caller must dispose.
	 Graphics2D image_graphics = (Graphics2D)backingStoreImage.getGraphics();

	 // Copying color and font gives the painter the same starting state as on screen; with no
	 // screen graphics, null is returned and paintBackingStore draws nothing.
	 if (g2 != null) {
	     image_graphics.setColor(g2.getColor());
	     image_graphics.setFont(g2.getFont());
	 } else {
	     return null;
	 }

	 return image_graphics;
    }

    //----------------------------------------------
    private void scroll(int delta, int scroll_direction, Graphics2D g2) {
	// check for impossible scroll amount
	int extent = getExtent(scroll_direction);
	// A move as large as the visible width or height leaves nothing to reuse: delta -200 on a 200
	// wide view redraws everything.
	if (Math.abs(delta) >= extent) {	    
	    paintBackingStore(g2);
	    return;
	}

	// paint the changes
	// shift the orgin of what is already in the image
	// and then update the portion not currently drawn
	int dx   = getBlitDelta(delta, scroll_direction, HORIZONTAL);    
	int dy   = getBlitDelta(delta, scroll_direction, VERTICAL);
	
	Graphics2D image_graphics = createBackingStoreGraphics(g2);
	try {
	    // For width 200 and delta -30, the copied area is x 30 to 200, shifted by dx -30 to x 0 to
	    // 170.
	    Rectangle copy_rect = getBlitRect(delta, scroll_direction);
	    image_graphics.copyArea(copy_rect.x, copy_rect.y, 
				    copy_rect.width, copy_rect.height, 
				    dx, dy);

	    // get rect to paint new area
	    // translate for the current view and paint
	    Rectangle draw_rect = getDrawRect(delta, scroll_direction);
	    // Then only the uncovered strip is painted: for delta -30 that is x 170 to 200, for delta
	    // +30 x 0 to 30, both at full height.
	    image_graphics.setClip(draw_rect);
	    image_graphics.translate(-currentViewPosition.x, -currentViewPosition.y);
	    viewPainter.paint(this, image_graphics);
	} finally {
	    image_graphics.dispose();
	}
    }

    //----------------------------------------------
    private int getBlitDelta(int delta, int scroll_direction, int component) {
	// Only the scrolled axis moves; the other copy offset is zero.
	if (scroll_direction == component) {
	    return delta;
	} else {
	    return 0;
	}
    }

    //----------------------------------------------
    private Rectangle getBlitRect(int delta, int scroll_direction) {
	int delta_distance = Math.abs(delta);
	// For a negative delta the source starts that many pixels in, since content moves toward the
	// origin; for a positive one it starts at 0.
	int offset         = delta < 0 ? delta_distance : 0;
	Rectangle rect     = new Rectangle(0, 0, getWidth(), getHeight());

	// select the dimension based on direction
	if (scroll_direction == HORIZONTAL) {
	    rect.x     += offset;
	    rect.width -= delta_distance;
	} else if (scroll_direction == VERTICAL) {
	    rect.y      += offset;
	    rect.height -= delta_distance;
	}

	return rect;
    }

    //----------------------------------------------
    private Rectangle getDrawRect(int delta, int scroll_direction) {
	// create a new rect with only the blank area in it
	// w/ the current translation
	int delta_distance = Math.abs(delta);

	Rectangle rect = new Rectangle(0, 0, 0, 0);

	if (scroll_direction == HORIZONTAL) {
	    // Positive delta uncovers the leading edge, negative the trailing edge.
	    rect.x      = delta > 0 ? 0 : getWidth() - delta_distance;	    
	    rect.width  = delta_distance;
	    rect.height = getHeight(); 
	} else if (scroll_direction == VERTICAL) {
	    rect.y      = delta > 0 ? 0 : getHeight() - delta_distance;
	    rect.height = delta_distance;
	    rect.width  = getWidth(); 
	}

	return rect;
    }


    //----------------------------------------------
    private int getExtent(int scroll_direction) {
	switch (scroll_direction) {
	case HORIZONTAL: return getWidth();
	case VERTICAL:   return getHeight();
	// invalidConstant always throws; its int return type only lets it stand in a return statement.
	default: return invalidConstant(scroll_direction);
	}	
    }

    //----------------------------------------------
    private int invalidConstant(int constant) {
	throw new RuntimeException("invalid constant: " + constant);
    }
}
