package com.welneria.framework.gui.expansion;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Window;
import java.lang.ref.WeakReference;
import java.util.WeakHashMap;

import javax.swing.JApplet;
import javax.swing.JComponent;
import javax.swing.JLayeredPane;
import javax.swing.JWindow;
import javax.swing.RepaintManager;
import javax.swing.RootPaneContainer;
import javax.swing.SwingUtilities;

/**
 * Shows the provider's renderer over its cell. The part inside the window goes on the layered
 * pane's POPUP_LAYER (light). The part outside goes in a JWindow (heavy). MIXED splits the popup
 * horizontally.
 */
class ExpansionPopup
{
   protected static final int TYPE_LIGHT = 1;
   protected static final int TYPE_HEAVY = 2;
   protected static final int TYPE_MIXED = 3;   // has both in left half and right half.
   /**
    * Set only by show(). repaint() and hide() branch on it, so its value matters only after a
    * show.
    */
   protected int popupType;
   
   protected ExpansionProvider provider;
   protected int expansionLeft;
   protected int expansionRight;
   protected int expansionTop;
   protected int expansionBottom;

   /**
    * The popup panel that will contain the real renderer.
    * The panel used for regions within the window
    */
   protected ExpansionPopupContent lightContent;

   /**
    * The popup panel that will contain the real renderer.
    * This is used for regions outside the parent window.
    */
   protected ExpansionPopupContent heavyContent;

   /**
    * JWindow used to show content off window
    */
   protected JWindow heavyWindow;

   private boolean isShowing = false;
   
   /**
    * One JWindow per owner window, held with weak keys and weakly referenced values. hide() disposes
    * the window but, until collected, it stays in the map and is reused by later shows for the same
    * owner.
    */
   private static WeakHashMap windowMap = new WeakHashMap();

   public ExpansionPopup(ExpansionProvider provider)
   {
      this.provider = provider;

      lightContent = createContent();
      heavyContent = createContent();

      // Only the heavy content is given the adapter.
      addMouseAdapterTo(new ExpansionMouseAdapter(provider), heavyContent);
   }

   protected ExpansionPopupContent createContent()
   {
      return new ExpansionPopupContent(provider);
   }

   /**
    * Sets the required Insets to display the rollover component.
    */
   public void setExpansionInsets(int top, int left, int bottom, int right)
   {
      expansionTop = top;
      expansionLeft = left;
      expansionBottom = bottom;
      expansionRight = right;
   }

   public void repaint()
   {
      // Give both panels a chance to repaint.  However, only the component that
      // has the rendered content will be painted, the other just the background.
      if(popupType != TYPE_HEAVY) lightContent.repaint();
      // heavyWindow is null after hide(), so this branch needs a showing popup whose type is not
      // TYPE_LIGHT.
      if(popupType != TYPE_LIGHT) heavyWindow.repaint();
   }

   public boolean isShowing()
   {
      return isShowing;
   }

   /**
    * Hides the currently shown popup.
    */
   public void hide()
   {
      // Repeated calls are harmless because nothing is done unless a popup is showing.
      if(!isShowing()) return;

      if(popupType != TYPE_HEAVY)
      {
         Container parent = lightContent.getParent();
         // Bounds are captured before removal so the vacated region on the parent can be
         // repainted.
         Rectangle bounds = lightContent.getBounds();
         if(parent != null)
         {
            parent.remove(lightContent);

            if(parent instanceof JComponent)
            {
               // Force a repaint of the zone we were rendered in
               RepaintManager.currentManager(parent).addDirtyRegion((JComponent)parent,
                                                                    bounds.x, bounds.y,
                                                                    bounds.width, bounds.height);
            }
            else
            {
               parent.repaint();
            }
         }
      }

      if(popupType != TYPE_LIGHT && heavyWindow != null)
      {
         heavyWindow.setVisible(false);
         // The content is detached before dispose so it can be added to the next window's content
         // pane.
         heavyContent.getParent().remove(heavyContent);
         heavyWindow.dispose();
         heavyWindow = null;
      }
      isShowing = false;
   }

   public void show(int x, int y, int width, int height)
   {
      // The panel needs to know how big it's insets are
      // so that it can draw the renderer accurately within it
      Insets contentInsets = lightContent.getInsets();
      // Cell size plus the content's own insets. A 150x20 cell with a 1-pixel border on each side
      // gives 152x22.
      Dimension prefSize = new Dimension(width + contentInsets.left + contentInsets.right,
                                         height + contentInsets.top + contentInsets.bottom);

      lightContent.setLayoutValues(prefSize, expansionLeft, expansionRight, expansionTop, expansionBottom);
      heavyContent.setLayoutValues(prefSize, expansionLeft, expansionRight, expansionTop, expansionBottom);

      // The popup may be shown in part on the light panel and part on the heavy panel
      // based on position and size.  The following figures out the rectangle of
      // the pop-up that needs to be displayed on the heavy component.
      Point tempLoc = new Point(x, y);
      // determineHeavyRect works in screen coordinates, so the cell origin is converted first.
      SwingUtilities.convertPointToScreen(tempLoc, provider.getExpansionComponent());
      Rectangle heavyRect = determineHeavyRect(prefSize, tempLoc.x, tempLoc.y);

      // A width of 0 means no heavy part, and the full width means all heavy. Vertical overflow
      // always yields the full rectangle, so MIXED only occurs for a horizontal split.
      if(heavyRect.width == 0) popupType = TYPE_LIGHT;
      else if(heavyRect.width == prefSize.width) popupType = TYPE_HEAVY;
      else popupType = TYPE_MIXED;

      if(popupType != TYPE_HEAVY)
      {
         Window wndw = SwingUtilities.getWindowAncestor(provider.getExpansionComponent());
         // If the window is not a RootPaneContainer, no light part is added, although isShowing is
         // still set to true.
         if(wndw instanceof RootPaneContainer)
         {
            JLayeredPane parent = ((RootPaneContainer)wndw).getLayeredPane();

            parent.add(lightContent, JLayeredPane.POPUP_LAYER);

            lightContent.setSize(prefSize);
            lightContent.validate();

            // Resolve where the item is, place the popped up component on the appropriate
            // Component.

            Point pop = new Point(x, y);
            Point cellLocation = SwingUtilities.convertPoint(provider.getExpansionComponent(), pop, parent);
            lightContent.setLocation(cellLocation);
         }
      }

      if(popupType != TYPE_LIGHT)
      {
         // Now determine the owner window for the JWindow
         Window tableWndw = SwingUtilities.getWindowAncestor(provider.getExpansionComponent());

         // Move the heavy panel to the appropriate location before it is made visible
         heavyContent.setRenderOffset(tempLoc.x - heavyRect.x, 0);

         heavyWindow = getWindow(tableWndw);
         heavyWindow.getContentPane().add(heavyContent);


         // Size and location are screen coordinates taken directly from heavyRect.
         heavyWindow.setSize(heavyRect.width, heavyRect.height);
         heavyWindow.validate();
         heavyWindow.setLocation(heavyRect.x, heavyRect.y);
         heavyWindow.setVisible(true);
      }

      isShowing = true;
   }
   
   /**
    * Determines the portion of the pop-up that is over the parent's real
    * size. If the parent is smaller, we want to place a heavyweight component
    * on it; if not, we don't want to use the heavyweight component to show the
    * panel.
    */
   private Rectangle determineHeavyRect(Dimension prefSize, int x, int y)
   {
      // First determine if the ancestor is a JApplet. If it is we do NOT
      // want to place a heavyweight component in it so thus we want to
      // return 0,0 w/h.
      Container topCont = provider.getExpansionComponent().getTopLevelAncestor();

      // Inside a JApplet no heavyweight window is used, so the popup is always light.
      if(topCont instanceof JApplet)
      {
         return new Rectangle(0, 0, 0, 0);
      }

      // If the topComp was on a RootPaneContainer, we want to use the rootPane as the item to
      // compare to the parent window.
      if(topCont instanceof RootPaneContainer)
         topCont = ((RootPaneContainer)topCont).getRootPane();

      // Convert the parent rectangle into screen coordinates (including parent window)
      // so that we can ensure the intersection is formed correctly.
      Point topLoc = topCont.getLocationOnScreen();
      Rectangle topRect = new Rectangle(topLoc.x, topLoc.y,
                                        topCont.getWidth(), topCont.getHeight());

      // With the root pane at (100,100,400,300), a popup at y = 380 and height 22 gives
      // bottomAmount = 402 - 400 = 2. Any positive amount makes the whole popup heavy.
      int topAmount = topRect.y - y;
      int bottomAmount = (y+prefSize.height)-(topRect.y+topRect.height);

      if(topAmount > 0 || bottomAmount > 0)
      {
         // Some part exceeds the top or the bottom. No
         // mixtures. This forces simply showing the entire popup on the heavyweight
         // part.
         return new Rectangle(x, y,
                              prefSize.width, prefSize.height);
      }
      // We didn't pass the top/bottom test. Now lets determine which side(s) we exceed
      else
      {
         // For x = 450 and width 100 against a right edge at 500, rightAmount = 550 - 500 = 50,
         // giving a heavy slice at x = 500 with width 50.
         int leftAmount = topRect.x - x;
         int rightAmount = (x+prefSize.width)-(topRect.x+topRect.width);

         // Overflow on both sides cannot be split into one light and one heavy piece, so
         // everything is heavy.
         if(leftAmount > 0 && rightAmount > 0)
         {
            // We have some part on the left, and some part somewhere on the right. No
            // mixtures. This forces simply showing the entire popup on the heavyweight
            // part.
            return new Rectangle(x, y,
                                 prefSize.width, prefSize.height);
         }
         else if(rightAmount > 0)
         {
            // The right-side extends past the parent rectangle. Lets create a new rectangle
            // the left of which is on the right edge of the parent and the right side extends
            // over rightAmount.
            return new Rectangle((x+prefSize.width)-rightAmount, y,
                                 rightAmount,
                                 prefSize.height);

         }
         else if(leftAmount > 0)
         {
            // The left-side extends past the parent rectangle. Lets create a new rectangle
            // starting at the component location (x) that covers the part left of
            // the parent rectangle.
            return new Rectangle(x, y,
                                 leftAmount,
                                 prefSize.height);
         }
         else  // take care of situation where the leftAmount and rightAmount have no overflow.
         {
            // The popup fits inside the root pane, so the empty rectangle selects TYPE_LIGHT.
            return new Rectangle(0, 0, 0, 0);
         }
      }
   }

   protected static void addMouseAdapterTo(ExpansionMouseAdapter ema, Component comp)
   {
      comp.addMouseListener(ema);
      comp.addMouseMotionListener(ema);
      comp.addMouseWheelListener(ema);
   }

   /**
    * Returns the cached window for this owner, creating and caching one on first use.
    */
   private JWindow getWindow(Window key)
   {
      WeakReference ref = (WeakReference)windowMap.get(key);
      JWindow result = ref == null ? null : (JWindow)ref.get();
      if(result == null)
      {
         result = new JWindow(key);
         windowMap.put(key, new WeakReference(result));
      }

      return result;
   }

   public void updateUI()
   {
      if(lightContent != null)
         lightContent.updateUI();

      if(heavyContent != null)
         heavyContent.updateUI();
   }

}
