/*
 * A label that marks a splash text line and can be moved by dragging it or with the arrow keys.
 * While it has focus, a timer toggles its active border every 500 ms to make it blink. When the
 * label first gets a parent, it installs mouse listeners on that parent and a key listener on
 * itself. Every move is clamped so the border's marker lines stay inside the parent.
 */
package com.melmedor.wizard.screens.splash;

import java.awt.Container;
import java.awt.Cursor;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.HierarchyEvent;
import java.awt.event.HierarchyListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.util.Timer;
import java.util.TimerTask;

import javax.swing.JLabel;

public class TextLineLabel extends JLabel {
  private static final int X_CORRECTION = -4;
  private static final int Y_CORRECTION = -5;

  TextLineBorder inactiveBorder;
  TextLineBorder activeBorder;
  Timer timer;
  /**
   * Alternates on each timer tick, which switches the active border's extra lines on and off.
   */
  boolean blinkState = true;
  /**
   * Keeps the drag and key listeners from being installed twice when the parent changes again.
   */
  private boolean listenersCreated = false;
  boolean dragging = false;
  int deltaX = 0;
  int deltaY = 0;

  public TextLineLabel(String name) {
    super(name);
    setupControls();
    setupComponent();
    setupEventHandlers();
  }

  /**
   * Converts a text position into the label's location; getTranslatedX and getTranslatedY reverse
   * it. For example, (100, 50) gives the location (100-5-4, 50+5-5) = (91, 50), and reading it
   * back gives (91+5+4, 50-5+5) = (100, 50).
   */
  public void setTranslatedLocation(int x, int y) {
    setLocation(x - TextLineBorder.BORDER_DEPTH + X_CORRECTION,
            y + TextLineBorder.BORDER_DEPTH + Y_CORRECTION);
  }

  public int getTranslatedX() {
    return getX() + TextLineBorder.BORDER_DEPTH - X_CORRECTION;
  }

  public int getTranslatedY() {
    return getY() - TextLineBorder.BORDER_DEPTH - Y_CORRECTION;
  }

  private void setupControls() {
    inactiveBorder = new TextLineBorder(false);
    activeBorder = new TextLineBorder(true);
  }

  private void setupComponent() {
    setBorder(inactiveBorder);
    setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
    setFocusable(true);
  }

  private void setupEventHandlers() {
    addFocusListener(new FocusListener() {
      public void focusGained(FocusEvent e) {
        // Each focus gain creates a new Timer whose task fires at once and then every 500 ms.
        // focusLost cancels it.
        timer = new Timer();
        timer.schedule(new TimerTask() {
          public void run() {
            activeBorder.blink(blinkState);
            blinkState = !blinkState;
            repaint();
          }
        }, 0, 500);
        setBorder(activeBorder);
      }

      public void focusLost(FocusEvent e) {
        timer.cancel();
        setBorder(inactiveBorder);
      }
    });

    addHierarchyListener(new HierarchyListener() {
      public void hierarchyChanged(HierarchyEvent e) {
        // Reacts only to parent changes, and only until the listeners have been installed.
        if (((e.getChangeFlags() & HierarchyEvent.PARENT_CHANGED) != 0) &&
                !listenersCreated) {
          createListeners();
        }
      }
    });
  }

  private void createListeners() {
    Container parent = getParent();
    // The mouse listeners sit on the parent, so a press counts only when the component under the
    // point is this label.
    parent.addMouseListener(new MouseAdapter() {
      public void mousePressed(MouseEvent e) {
        // Only left-button presses start a drag.
        if ((e.getModifiers() & MouseEvent.BUTTON1_MASK) != 0) {
          if (TextLineLabel.this.getParent().getComponentAt(e.getPoint()) == TextLineLabel.this) {
            if (!TextLineLabel.this.hasFocus()) {
              TextLineLabel.this.requestFocus();
            }
            if (!dragging) {
              dragging = true;
              // Stores the offset between the label's origin and the press point so the label
              // keeps its grab point. For example, with the label at x=40 and a press at 55,
              // deltaX is -15, and a drag to 80 puts the label at 65.
              deltaX = TextLineLabel.this.getX() - e.getX();
              deltaY = TextLineLabel.this.getY() - e.getY();
              TextLineLabel.this.setCursor(Cursor.getPredefinedCursor(Cursor.MOVE_CURSOR));
            }
          }
        }
      }

      public void mouseReleased(MouseEvent e) {
        if (dragging) {
          dragging = false;
          TextLineLabel.this.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
        }
      }
    });

    parent.addMouseMotionListener(new MouseMotionAdapter() {
      public void mouseDragged(MouseEvent e) {
        if (dragging) {
          int x = getSafeX(e.getX() + deltaX);
          int y = getSafeY(e.getY() + deltaY);
          TextLineLabel.this.setLocation(x, y);
        }
      }
    });

    addKeyListener(new KeyAdapter() {
      public void keyPressed(KeyEvent e) {
        // Each arrow key moves the label 1 pixel, or 10 with Ctrl held. Other keys reapply the
        // unchanged location.
        int offset = (e.getModifiers() & KeyEvent.CTRL_MASK) == 0 ? 1 : 10;
        int x = TextLineLabel.this.getX();
        int y = TextLineLabel.this.getY();

        switch (e.getKeyCode()) {
          case KeyEvent.VK_LEFT:
            x = getSafeX(x - offset);
            break;
          case KeyEvent.VK_RIGHT:
            x = getSafeX(x + offset);
            break;
          case KeyEvent.VK_UP:
            y = getSafeY(y - offset);
            break;
          case KeyEvent.VK_DOWN:
            y = getSafeY(y + offset);
            break;
        }
        TextLineLabel.this.setLocation(x, y);
      }
    });
    listenersCreated = true;
  }

  /**
   * Clamps x to the range from -5 to parentWidth-5, so the vertical marker line at x+5 stays
   * between 0 and the parent width. In a 400-pixel-wide parent, x stays between -5 and 395.
   */
  final int getSafeX(int x) {
    return Math.min(getParent().getWidth() - TextLineBorder.BORDER_DEPTH, Math.max(-TextLineBorder.BORDER_DEPTH, x));
  }

  /**
   * Keeps the bottom marker line, at y+height-5, between 0 and the parent height. For a
   * 20-pixel-high label in a 300-pixel-high parent, y stays between -15 and 285.
   */
  final int getSafeY(int y) {
    return Math.min(getParent().getHeight() - getHeight() + TextLineBorder.BORDER_DEPTH, Math.max(-getHeight() + TextLineBorder.BORDER_DEPTH, y));
  }
}
