package com.welneria.framework.gui;

import java.awt.Graphics;

import javax.swing.JPanel;

/**
 * A simple panel used to connect selected items.  It draws a 'stair-stepped' path from the
 * start position on one edge to the end position on the opposite edge.
 *  
 */
public class StepConnector extends JPanel {

    /**
     * Any value other than ORIENTATION_HORIZONTAL is painted as vertical.
     */
    public static final int ORIENTATION_HORIZONTAL = 1;
    public static final int ORIENTATION_VERTICAL = 2;
    
    private int orientation;
    private int startPosition;
    private int endPosition;
    
    public StepConnector(int orientation) {
        super();
        this.orientation = orientation;
    }

    /**
     * @param startPosition The startPosition to set.
     */
    public void setStartPosition(int startPosition) {
        this.startPosition = startPosition;
        repaint();
    }
    
    /**
     * @param endPosition The endPosition to set.
     */
    public void setEndPosition(int endPosition) {
        this.endPosition = endPosition;
        repaint();
    }
    
    protected void paintComponent(Graphics g) {
        super.paintComponent(g);
        if(orientation == ORIENTATION_HORIZONTAL) {
	        // Positions are y values. Example: width 40, start 5, end 30 draws (0,5)-(20,5),
	        // (20,5)-(20,30) and (20,30)-(40,30).
	        int center = getWidth() / 2;
	        g.drawLine(0,startPosition, center, startPosition);
	        g.drawLine(center,startPosition, center, endPosition);
	        g.drawLine(center, endPosition, getWidth(), endPosition);
        }
        else {
	        // Positions are x values; the step is at half the height.
	        int center = getHeight() / 2;
	        g.drawLine(startPosition,0, startPosition, center);
	        g.drawLine(startPosition,center, endPosition, center);
	        g.drawLine(endPosition, center, endPosition, getHeight());
        }
        
    }
}
