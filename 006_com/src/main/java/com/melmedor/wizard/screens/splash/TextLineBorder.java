/*
 * Draws an L-shaped marker for a splash text line: a vertical line inset from the left and a
 * horizontal line along the bottom. XOR mode keeps both lines visible over any background. An
 * active border whose blink flag is on also draws a second, offset pair of lines, which makes the
 * marker thicker on alternate ticks.
 */
package com.melmedor.wizard.screens.splash;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Insets;

import javax.swing.border.AbstractBorder;

public class TextLineBorder extends AbstractBorder {
  public static final int BORDER_DEPTH = 5;

  private boolean active;
  private boolean blinkNormal=false;

  public TextLineBorder(boolean active) {
    this.active = active;
  }

  /**
   * Takes effect at the next paint. Only borders created as active ever draw the extra lines.
   */
  public void blink(boolean blinkNormal) {
    this.blinkNormal = blinkNormal;
  }

  /**
   * With x=0, y=0, width=80 and height=20, the vertical line is drawn at x=5 from y 0 to 19. The
   * horizontal line is drawn at y=15 from x 0 to 79. The blink lines are then drawn at x=4 and
   * y=16.
   */
  public void paintBorder(Component c, Graphics g, int x, int y, int width, int height) {
    g.setColor(Color.black);
    g.setXORMode(Color.white);
    x += BORDER_DEPTH;
    g.drawLine(x, y, x, y+height-1);
    y += height-BORDER_DEPTH;
    g.drawLine(x-BORDER_DEPTH, y, x-BORDER_DEPTH+width-1, y);
    if (active && blinkNormal) {
      x--;
      g.drawLine(x, y-height+BORDER_DEPTH, x, y+BORDER_DEPTH-1);
      y++;
      g.drawLine(x+1-BORDER_DEPTH, y, x+1-BORDER_DEPTH+width-1, y);
    }
  }

  public Insets getBorderInsets(Component c) {
    return new Insets(0,BORDER_DEPTH,BORDER_DEPTH,0);
  }

  /**
   * Fills the caller's Insets with the same values as the other overload, without allocating a new
   * object.
   */
  public Insets getBorderInsets(Component c, Insets i) {
    i.left = BORDER_DEPTH;
    i.bottom = BORDER_DEPTH;
    i.right = 0;
    i.top = 0;
    return i;
  }
}
