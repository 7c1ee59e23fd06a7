/*
 * Places an ExpansionPanel over a point given in the owner component's coordinates. The panel goes
 * into the owner window's layered pane, into a JWindow positioned on the screen, or into both.
 * show adds the insets to the requested size and configures both panels with the margins from
 * setMargins, so setMargins must come first. show then finds the screen part lying outside the
 * owner's root pane with fitBounds and picks a mode from its width. hide and repaint act on
 * whichever hosts that mode used. JWindows are cached per owner window and dropped when that
 * window closes.
 */
package com.B.A.B.expansion;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.WeakHashMap;

import javax.swing.JApplet;
import javax.swing.JComponent;
import javax.swing.JLayeredPane;
import javax.swing.JWindow;
import javax.swing.RepaintManager;
import javax.swing.RootPaneContainer;
import javax.swing.SwingUtilities;

/**
 * Popup to host the expansion panel, either in the owner's layered pane
 * (lightweight), in a separate window (heavyweight), or in both.  If the popup is
 * contained within the bounds of the source component's toplevel, only the layered
 * panel is ultimately used.
 *
 */
class ExpansionPopup {
  /**
   * Going by show and hide: MODE_WINDOW_ONLY uses only the layered-pane panel, MODE_LAYERED_ONLY
   * uses only the JWindow, and MODE_BOTH uses both.
   */
  protected static final int MODE_WINDOW_ONLY = 1;
  protected static final int MODE_LAYERED_ONLY = 2;
  protected static final int MODE_BOTH = 3;
  protected int mode;
  protected ExpansionPanel layeredPanel;
  protected ExpansionPanel windowPanel;
  protected JWindow window;
  protected ExpansionSource owner;
  protected int leftMargin;
  protected int rightMargin;
  protected int topMargin;
  protected int bottomMargin;
  /**
   * Set at the end of show and cleared by hide. hide returns at once while this is false, so a
   * second hide does nothing.
   */
  private boolean showing = false;
  /**
   * Weak keys let one JWindow per owner window be reused across shows. The entry goes away once
   * the owner window is disposed.
   */
  private static WeakHashMap<Window, JWindow> windowCache = new WeakHashMap<>();

  /**
   * Only the window panel gets the mouse listeners. The layered panel is made non-opaque.
   */
  public ExpansionPopup(ExpansionSource owner) {
    this.owner = owner;
    layeredPanel = createPanel(false);
    layeredPanel.setOpaque(false);
    windowPanel = createPanel(true);
    addMouseListeners(new PopupMouseListener(owner), windowPanel);
  }

  /**
   * The flag is true for the window panel and false for the layered panel. This implementation
   * ignores it.
   */
  protected ExpansionPanel createPanel(boolean b) {
    return new ExpansionPanel(owner);
  }

  public void setMargins(int topMargin, int leftMargin, int bottomMargin, int rightMargin) {
    this.topMargin = topMargin;
    this.leftMargin = leftMargin;
    this.bottomMargin = bottomMargin;
    this.rightMargin = rightMargin;
  }

  /**
   * Repaints the layered panel when it was added (mode != MODE_LAYERED_ONLY) and the window when
   * it was shown (mode != MODE_WINDOW_ONLY).
   */
  public void repaint() {
    if (mode != MODE_LAYERED_ONLY)
      layeredPanel.repaint();
    if (mode != MODE_WINDOW_ONLY)
      window.repaint();
  }

  public boolean isShowing() {
    return showing;
  }

  public void hide() {
    if (!isShowing())
      return;

    // The layered panel is removed and its old bounds are marked dirty, so the parent paints over
    // the area it covered. A parent that is not a JComponent is repainted as a whole.
    if (mode != MODE_LAYERED_ONLY) {
      Container parent = layeredPanel.getParent();
      Rectangle bounds = layeredPanel.getBounds();
      if (parent != null) {
        parent.remove(layeredPanel);
        if (parent instanceof JComponent) {
          RepaintManager.currentManager(parent).addDirtyRegion((JComponent) parent, bounds.x, bounds.y,
              bounds.width, bounds.height);
        } else
          parent.repaint();
      }
    }
    // The window is hidden, emptied and disposed, then the field is cleared. The JWindow itself
    // stays in windowCache, so the next show for the same owner window reuses it.
    if (mode != MODE_WINDOW_ONLY && window != null) {
      window.setVisible(false);
      windowPanel.getParent().remove(windowPanel);
      window.dispose();
      window = null;
    }
    showing = false;
  }

  public void show(int x, int y, int width, int height) {
    Insets insets = layeredPanel.getInsets();
    // The size includes the layered panel's insets, which are all 0 while borderVisible is false.
    Dimension size = new Dimension(width + insets.left + insets.right, height + insets.top + insets.bottom);

    layeredPanel.configure(size, leftMargin, rightMargin, topMargin, bottomMargin);
    windowPanel.configure(size, leftMargin, rightMargin, topMargin, bottomMargin);

    Point convertedPoint = new Point(x, y);
    // Screen coordinates are needed because fitBounds compares them with the root pane's position
    // on screen.
    SwingUtilities.convertPointToScreen(convertedPoint, owner.getOwner());
    Rectangle rect = fitBounds(size, convertedPoint.x, convertedPoint.y);

    // Example: the root pane is at screen x 100 with width 400, and the popup is at x 450 with
    // width 80 and fits vertically. Then right = 450 + 80 - 500 = 30, and the rectangle is (500,
    // y, 30, h). Its width 30 is neither 0 nor 80, so the mode is MODE_BOTH.
    if (rect.width == 0)
      mode = MODE_WINDOW_ONLY;
    else if (rect.width == size.width)
      mode = MODE_LAYERED_ONLY;
    else
      mode = MODE_BOTH;

    if (mode != MODE_LAYERED_ONLY) {
      Window ownerWindow = SwingUtilities.getWindowAncestor(owner.getOwner());
      if (ownerWindow instanceof RootPaneContainer) {
        final JLayeredPane lPane = ((RootPaneContainer) ownerWindow).getLayeredPane();
        lPane.add(layeredPanel, JLayeredPane.POPUP_LAYER);
        layeredPanel.setSize(size);
        layeredPanel.validate();
        // The layered panel is placed from the unconverted point, mapped from the owner into the
        // layered pane of the same window.
        final Point noConvertedPoint = new Point(x, y);
        final Point pp = SwingUtilities.convertPoint(owner.getOwner(), noConvertedPoint, lPane);
        layeredPanel.setLocation(pp);
      }
    }

    if (mode != MODE_WINDOW_ONLY) {
      Window windowParent = SwingUtilities.getWindowAncestor(owner.getOwner());
      // The offset moves the content left so the window shows only the part beyond the edge. In
      // the example above it is 450 - 500 = -50, so window x 0 shows content x 50.
      windowPanel.setOffset(convertedPoint.x - rect.x, 0);
      window = getWindowPopup(windowParent);
      window.getContentPane().add(windowPanel);
      window.setSize(rect.width, rect.height);
      window.validate();
      window.setLocation(rect.x, rect.y);
      window.setVisible(true);
    }
    showing = true;
  }

  /**
   * Returns, in screen coordinates, the part of the popup that must live in a separate window.
   * That is the whole popup if it crosses the top or bottom edge or both side edges, and the strip
   * past the right edge if only that edge is crossed. If only the left edge is crossed, it is a
   * rectangle starting at x whose width is the overflow. An empty rectangle is returned when the
   * popup fits or the top level is a JApplet.
   */
  private Rectangle fitBounds(Dimension size, int x, int y) {
    Container root = owner.getOwner().getTopLevelAncestor();
    // an applet gets an empty rectangle
    if (root instanceof JApplet)
      return new Rectangle(0, 0, 0, 0);
    if (root instanceof RootPaneContainer)
      root = ((RootPaneContainer) root).getRootPane();

    // Component.getLocationOnScreen throws IllegalComponentStateException if the root is not
    // showing.
    Point loc = root.getLocationOnScreen();
    Rectangle validScreenBounds = new Rectangle(loc.x, loc.y, root.getWidth(), root.getHeight());

    // Positive values are overflow in pixels past the top edge (upper) or the bottom edge (lower).
    int upper = (validScreenBounds.y - y); // positive values mean for bounds exceeded
    int lower = (y + size.height - (validScreenBounds.y + validScreenBounds.height));
    if (upper > 0 || lower > 0) {
      // vertical bounds exceeded, return default
      return new Rectangle(x, y, size.width, size.height);
    }

    int left = (validScreenBounds.x - x); // positive values mean for bounds exceeded
    int right = (x + size.width - (validScreenBounds.x + validScreenBounds.width));

    if (left > 0 && right > 0) {
      // both horizontal bounds exceeded, return default
      return new Rectangle(x, y, size.width, size.height);
    } else if (right > 0) {
      // right bounds exceeded
      return new Rectangle(x + size.width - right, y, right, size.height);
    } else if (left > 0) {
      // left bounds exceeded
      return new Rectangle(x, y, left, size.height);
    } else
      // fits within the toplevel
      return new Rectangle(0, 0, 0, 0);
  }

  /**
   * Adds a <code>PopupMouseListener</code> popup as a MouseListener, MouseMotionListener, and
   * MouseWheelListener to a specified <code>Component</code>.
   */
  protected static void addMouseListeners(final PopupMouseListener listener, Component target) {
    target.addMouseListener(listener);
    target.addMouseMotionListener(listener);
    target.addMouseWheelListener(listener);
  }

  /**
   * Looks up the JWindow for this owner window or creates one. A listener removes the cache entry
   * when the owner window closes, and then removes itself.
   */
  private JWindow getWindowPopup(Window owner) {
    JWindow res = windowCache.get(owner);
    if (res == null) {
      res = new JWindow(owner);
      windowCache.put(owner, res);
      owner.addWindowListener(new WindowAdapter() {
        @Override
        public void windowClosed(WindowEvent e) {
          windowCache.remove(e.getWindow());
          e.getWindow().removeWindowListener(this);
        }
      });
    }
    return res;
  }

  /**
   * Both panels are updated so a look-and-feel change reaches them even while they are not in any
   * container.
   */
  public void updateUI() {
    if (layeredPanel != null)
      layeredPanel.updateUI();
    if (windowPanel != null)
      windowPanel.updateUI();
  }
}
