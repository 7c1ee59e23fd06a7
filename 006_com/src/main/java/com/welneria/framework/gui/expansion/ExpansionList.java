package com.welneria.framework.gui.expansion;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.HierarchyEvent;
import java.awt.event.HierarchyListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;
import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.ListCellRenderer;
import javax.swing.ListModel;
import javax.swing.RepaintManager;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

/**
 * JList that shows the full renderer of the hovered row in an ExpansionPopup when that row's cell
 * overflows the visible rectangle. The popup appears only after the mouse has rested on the row
 * for the timer delay.
 */
public class ExpansionList extends JList implements ExpansionComponent
{
   /**
    * Defaults to showing the popup on overflow in any direction.
    */
   int expansionCondition = CONDITION_BOUNDS_EXCEEDED;
   /**
    * The Mouse Point of the mouse in screen coordinates. We maintain
    * this so that the pop-up can be relocated when the list is resized
    * or moved while the mouse stays where it is.
    */
   Point currentMouseScreenPosition;
   /**
    * Created in init(), so it is non-null after every constructor. setExpansionEnabled and
    * relocatePopup call it without a null check.
    */
   ExpansionPopup popup;
   Timer enterTimer;
   boolean isExpansionEnabled = true;
   /**
    * Written by calculateExpansions and read by showPopup. calculateExpansions must have run for
    * the current index before the popup is shown.
    */
   private Dimension preferredPopupSize;
   /**
    * -1 means no row is under the mouse. Setting it to -1 makes the next move onto any row count
    * as a new row.
    */
   int currentIndex = -1;
   /**
    * Reused and overwritten by every calculateExpansions call. showPopup passes its four ints to
    * the popup.
    */
   Insets expansion = new Insets(0,0,0,0);

   public ExpansionList()
   {
      super();
      init();
   }

   public ExpansionList(ListModel dataModel)
   {
      super(dataModel);
      init();
   }

   public ExpansionList(Object[] listData)
   {
      super(listData);
      init();
   }
   public ExpansionList(final Vector listData)
   {
      super(listData);
      init();
   }
   /**
    * Every constructor calls this after the JList super constructor, so popup and enterTimer do
    * not exist while JList is initializing.
    */
   private void init()
   {
      // Create an implementation of ExpansionProvider
      // to pass into the ExpansionPopup for
      // redispatching events
      ExpansionProviderImpl impl = new ExpansionProviderImpl(this);

      // Register the ExpansionList with the expansion popup
      popup = new ExpansionPopup(impl);

      // Create an action listener for the expansion popup
      // that is executed when the pop-up is to be shown
      enterTimer = new Timer(0, new PopupAction());
      // Fires once per restart. Until setDelay is called the delay is 0, so the popup shows on the
      // next timer tick.
      enterTimer.setRepeats(false);

      addMouseListener(new MouseAdapter()
                       {
                          public void mouseExited(MouseEvent me)
                          {
                             // If the mouse is still within the visible area of the list
                             // (e.g. over the popped up component), the pop-up stays.

                             // We should stop the timer if the mouse exited the component
                             enterTimer.stop();

                             // Points over a light popup lying on the list are still inside the
                             // visible rectangle, so the popup and hover state are kept. Only
                             // leaving the visible area clears them.
                             if(!getVisibleRect().contains(me.getPoint()))
                             {
                                hidePopup();
                                currentIndex = -1;
                                currentMouseScreenPosition = null;
                             }
                          }

                          public void mousePressed(MouseEvent me)
                          {
                             // If we currently have a visible popup component, repaint it
                             // so that it reflects the changed state of the list
                             if (popup != null && popup.isShowing())
                             {
                                // The popup draws the row state captured when it was configured,
                                // so a press that changes selection would otherwise leave it
                                // stale.
                                popup.repaint();
                             }
                          }
                       });

      addMouseMotionListener(new MouseMotionAdapter()
                             {
                                public void mouseMoved(MouseEvent me)
                                {
                                   if(isExpansionEnabled)
                                   {
                                      // Convert the component coordinates to screen
                                      // coordinates and remember them.

                                      // NOTE:  We compute this even if we do not continue as when
                                      // the component resizes, we want to be ready for it
                                      Point screenMouseLoc = new Point(me.getPoint());
                                      // The screen position is kept so that a later resize or move
                                      // can be mapped back to the row now under the unmoved mouse.
                                      SwingUtilities.convertPointToScreen(screenMouseLoc, ExpansionList.this);
                                      currentMouseScreenPosition = screenMouseLoc;

                                      int index = locationToIndex(me.getPoint());

                                      // If the last index is not equal to this index (meaning we rolled over
                                      // (or onto) to a new index, then lets check to see if we need to
                                      // cancel any currently active timer
                                      if(currentIndex != index || index == -1)
                                      {
                                         hidePopup();
                                         enterTimer.stop();
                                      }

                                      ListModel lm = getModel();

                                      // JList.locationToIndex returns the nearest row, so points
                                      // in the empty space below the last row report the last
                                      // index. The cell bounds check rejects those points.
                                      if(index != -1 && lm != null && index == lm.getSize()-1)
                                      {
                                         // This is just to make sure that we don't show the "popup" of the
                                         // last cell when it really is off the list and in the blank
                                         // space under the last row
                                         Rectangle r = getCellBounds(index, index);
                                         if(!r.contains(me.getX(), me.getY()))
                                         {
                                            // Force us off the component.
                                            index = -1;
                                            hidePopup();
                                            enterTimer.stop();
                                         }
                                      }

                                      // Off any row, only the index is reset. The popup was
                                      // already hidden above.
                                      if(index == -1)
                                      {
                                         currentIndex = index;
                                         return;
                                      }
                                      else if(index != currentIndex)
                                      {
                                         // We are not over the same component, lets see if we have the
                                         // possibility of a popup

                                         // Save the index so that we don't calculate it again
                                         // (it is costly enough as is)
                                         currentIndex = index;

                                         // currentIndex must be assigned first, because
                                         // calculateExpansions and getRendererComponent read it.
                                         calculateExpansions();
                                         // Check to see if we should (or should not) start the timer.
                                         if(shouldExpand(expansion, expansionCondition))
                                         {
                                            // restart() begins the delay again, so the popup
                                            // appears only after the delay on this row.
                                            enterTimer.restart();
                                         }
                                      }
                                   }
                                }

                                public void mouseDragged(MouseEvent me)
                                {
                                   // We are dragging, maintain the associated screen position so that we
                                   // can put the popup back when it needs to show
                                   if(isExpansionEnabled)
                                   {
                                      Point screenMouseLoc = new Point(me.getPoint());
                                      SwingUtilities.convertPointToScreen(screenMouseLoc, ExpansionList.this);
                                      currentMouseScreenPosition = screenMouseLoc;
                                   }
                                }
                             });

      addMouseWheelListener(new MouseWheelListener()
                            {
                               public void mouseWheelMoved(MouseWheelEvent mwe)
                               {
                                  // pass along the MouseWheelEvent to the parent so that
                                  // an enclosing scroll pane can process it.
                                  getParent().dispatchEvent(mwe);
                               }
                            });

      addHierarchyListener(new HierarchyListener()
                           {

                              public void hierarchyChanged(HierarchyEvent event)
                              {
                                 // Catch when the list stops showing to
                                 // ensure we don't have a leftover popup laying around
                                 if(isExpansionEnabled)
                                 {
                                    // Reacts when the showing state of this list or an ancestor
                                    // flipped.
                                    if((event.getChangeFlags() & HierarchyEvent.SHOWING_CHANGED) != 0)
                                    {
                                       if(!isShowing())
                                       {
                                          enterTimer.stop();
                                          hidePopup();
                                          currentMouseScreenPosition = null;
                                       }
                                    }
                                 }
                              }
                           });

      // We need to capture the resize and move events of the list
      // so that we match the location of the pop-up with the position
      // of the mouse cursor.
      addComponentListener(new ComponentAdapter()
                           {
                              public void componentResized(ComponentEvent e)
                              {
                                 // The component has resized, no action if no popup (or no position recorded)
                                 if(isExpansionEnabled && currentMouseScreenPosition != null)
                                 {
                                    Point screenMouseLoc = new Point(currentMouseScreenPosition);
                                    SwingUtilities.convertPointFromScreen(screenMouseLoc, ExpansionList.this);
                                    // After a resize the same screen point can lie over a
                                    // different row, so the popup is re-evaluated for that row.
                                    relocatePopup(screenMouseLoc.x, screenMouseLoc.y);
                                 }
                              }

                              public void componentMoved(ComponentEvent e)
                              {
                                 // The component has moved, no action if no popup (or no position recorded)
                                 if(isExpansionEnabled && currentMouseScreenPosition != null)
                                 {
                                    Point screenMouseLoc = new Point(currentMouseScreenPosition);
                                    SwingUtilities.convertPointFromScreen(screenMouseLoc, ExpansionList.this);
                                    relocatePopup(screenMouseLoc.x, screenMouseLoc.y);
                                 }
                              }
                           });
   }

   /**
    * Enable or disable the entire expansion functionality.
    * @param isExpansionEnabled
    */
   public void setExpansionEnabled(boolean isExpansionEnabled)
   {
      this.isExpansionEnabled = isExpansionEnabled;
      if(!this.isExpansionEnabled)
      {
         // Calls popup.hide() directly, so the list is not marked dirty and the timer keeps
         // running. showPopup checks isExpansionEnabled, so a late timer shot shows nothing.
         popup.hide();
      }
   }

   public boolean isExpansionEnabled()
   {
      return isExpansionEnabled;
   }

   public int getExpansionCondition()
   {
      return expansionCondition;
   }

   /**
    * Determine what needs to be breached in order for the popup to appear.
    * 
    * One of:
    * *  ExpansionList.CONDITION_HORIZONTAL_BOUNDS_EXCEEDED -
    *    popup will appear when left or right x bounds of the cell exceed the 
    *    bounds of the list.
    * *  ExpansionList.CONDITION_VERTICAL_BOUNDS_EXCEEDED -
    *    popup will appear when top or bottom y bounds of the cell exceed the 
    *    bounds of the list.
    * *  ExpansionList.CONDITION_BOUNDS_EXCEEDED -
    *    popup will appear when any x or y bounds of the cell exceed the 
    *    bounds of the list.
    * 
    * 
    * @param condition One of CONDITION_HORIZONTAL_BOUNDS_EXCEEDED, CONDITION_VERTICAL_BOUNDS_EXCEEDED or CONDITION_BOUNDS_EXCEEDED
    */
   public void setExpansionCondition(int condition)
   {
      expansionCondition = condition;
   }

   /**
    * Set the delay in milliseconds.
    */
   public void setDelay(int d)
   {
      // Affects the next restart, not a popup already pending.
      enterTimer.setDelay(d);
   }

   /**
    * Returns the component used to render the cell. This can be used
    * for capturing events to be sent to the subcomponents.
    */
   public Component getRendererComponent()
   {
      // If no current row data, then nothing to render, so just exit.
      if(currentIndex == -1) return null;

      // Let's do some sanity checks to ensure that we have not changed out from underneath ourselves.
      if(currentIndex >= getModel().getSize())
      {
         // We have a problem, our current index is outside the range of the
         // number of rows.
         hidePopup();
         // The model shrank since the row was hovered. Returning null makes calculateExpansions
         // leave the previous size and insets unchanged.
         return null;
      }

      Object rowData = getModel().getElementAt(currentIndex);
      boolean isSelected = getSelectionModel().isSelectedIndex(currentIndex);
      // Focus is drawn only when this list owns focus, matching how JList paints the lead cell.
      boolean isLeadSelection = isFocusOwner() && ( currentIndex == getLeadSelectionIndex());
      ListCellRenderer tcr = getCellRenderer();

      // Configured with the same arguments JList uses to paint the row, so the popup looks like
      // the cell.
      Component rComponent = tcr.getListCellRendererComponent(ExpansionList.this,
                                                              rowData,
                                                              currentIndex,
                                                              isSelected,
                                                              isLeadSelection);

      return rComponent;
   }

   /**
    * Redispatches the MouseEvent to the relative component in the
    * renderer.
    *
    * Sets the source of the event to the list. Then sends
    * the event via the dispatch mechanism to the list.
    *
    */
   void redispatchMouseEvent(MouseEvent event)
   {
      // This should not happen but, we should check just in case.
      // If not, there would be a stack overflow as the events were repeated to
      // this object.
      if (event.getComponent() == this) { return; }

      // Now redispatch the events
      translateMouseEvent(event);

      // Mouse entered events are not redispatched
      if (event.getID() == MouseEvent.MOUSE_ENTERED)
      {
         return;
      }

      // We are leaving the popped up component, but did we go
      // back into the list?  Let's handle it nicely.
      if (event.getID() == MouseEvent.MOUSE_EXITED)
      {
         // If we are currently over the list, the mouse has not
         // really left it
         if (getVisibleRect().contains(event.getPoint()))
         {
            return;
         }
      }

      // translateMouseEvent has already shifted the point into list coordinates, so it can be
      // tested against the visible rectangle.
      if (event.getID() == MouseEvent.MOUSE_MOVED && !getVisibleRect().contains(event.getPoint()))
      {
         // Moving outside the visible area of the list is reported as leaving the list
         MouseEvent mEvent = new MouseEvent(event.getComponent(),
                                            MouseEvent.MOUSE_EXITED,
                                            event.getWhen(), event.getModifiers(),
                                            event.getX(), event.getY(),
                                            event.getClickCount(), false);
         // The synthetic exit reaches this list's mouseExited handler, which hides the popup and
         // clears the hover state because the point is outside the visible rectangle.
         event = mEvent;
      }

      if (event instanceof MouseWheelEvent)
      {
         // Wheel events keep their type so that this list's wheel listener passes them on to the
         // parent.
         dispatchEvent(new PropagatedMouseWheelEvent((MouseWheelEvent)event, this));
      }
      else
      {
         dispatchEvent(new PropagatedMouseEvent(event, this));
      }
   }

   /**
    * Translates a MouseEvent to event source to be this.
    */
   private void translateMouseEvent(MouseEvent me)
   {
      // translatePoint mutates the caller's event, so later checks in redispatchMouseEvent see
      // list coordinates. A point (5,3) in a cell whose bounds start at (0,40) becomes (5,43).
      // With no current row only the source changes.
      if(currentIndex != -1)
      {
         // get the X/Y values into the coordinate system of the ExpansionList
         // from the coordinate system of the RendererComponent.
         Rectangle r = getCellBounds(currentIndex, currentIndex);
         Point location = r.getLocation();

         me.translatePoint(location.x, location.y);
      }
      me.setSource(this);
   }

   /**
    * Hides the pop-up and repaints the list.
    */
   final void hidePopup()
   {
      if (popup != null && popup.isShowing())
      {
         popup.hide();
         // The whole list is repainted to clear anything the light popup covered.
         RepaintManager.currentManager(this).markCompletelyDirty(this);
      }
   }

   /**
    * Used when it is necessary to relocate the popup for a given mouse location, for example
    * when the component resizes or moves.
    */
   final void relocatePopup(int x, int y)
   {
      // Coordinates are list-relative, converted from the stored screen position by the caller.
      int newIndex = locationToIndex(new Point(x, y));
      if(newIndex == -1)
      {
         // The location is in the middle of nowhere, lets dismiss the popup if it exists
         hidePopup();
         enterTimer.stop();
      }
      else
      {
         ListModel lm = getModel();
         if(lm != null && newIndex == lm.getSize()-1)
         {
            // This is just to make sure that we don't show the "popup" of the
            // last cell when it really is off the list and in the blank
            // space under the last row
            Rectangle r = getCellBounds(newIndex, newIndex);
            if(!r.contains(x, y))
            {
               // Force us off the component.
               newIndex = -1;
               hidePopup();
               enterTimer.stop();
            }
         }
      }

      // Set this before the popup events happen because we may actually have a pop-up when
      // the user has moved the mouse over the pop-up component.
      currentIndex = newIndex;

      // Lets re-position the popup to be under the mouse again
      if(newIndex != -1)
      {
         // Show the pop-up as the condition has been breached.
         calculateExpansions();
         if(shouldExpand(expansion, expansionCondition))
         {
            // A popup that is already visible is replaced at once without waiting for the delay.
            // Otherwise the timer starts unless it is already counting.
            if(popup.isShowing())
            {
               hidePopup();
               showPopup();
            }
            else if(!enterTimer.isRunning())
            {
               enterTimer.restart();
            }
         }
         else
         {
            // Just hide it
            if(popup.isShowing())
            {
               hidePopup();
            }
         }
      }
   }

   /**
    * Display the pop-up for the current index.
    */
   private void showPopup()
   {
      // Precondition: calculateExpansions ran for currentIndex so that preferredPopupSize and
      // expansion match this row.
      if(isExpansionEnabled)
      {
         popup.setExpansionInsets(expansion.top,expansion.left,
                                  expansion.bottom,expansion.right);

         // Now display using our preferred width and height
         Rectangle r = getCellBounds(currentIndex, currentIndex);
         Insets insets = new Insets(0,0,0,0);

         // The cell origin in list coordinates. ExpansionPopup converts it to screen and
         // layered-pane coordinates.
         Point translation = r.getLocation();
         translation.x -= insets.left;
         translation.y -= insets.top;

         popup.show(translation.x, translation.y,
                    preferredPopupSize.width, preferredPopupSize.height);
      }
   }

   /**
    * Calculates the Insets & preferredSize of the renderercomponent
    * based on the size of the component & its location on screen.
    */
   final void calculateExpansions()
   {
      // Worked example: visible (0,0,100,200), cell at (0,40) with preferred size 150x20. This
      // gives right = 0 - 0 + 150 - 100 = 50, and left, top and bottom are 0, so the overflow is
      // horizontal only.
      Rectangle vr = getVisibleRect();
      Rectangle r = getCellBounds(currentIndex, currentIndex);
      Point location = r.getLocation();

      // The renderer component can be null, in which case nothing is calculated.
      Component rendererComponent = getRendererComponent();
      if(rendererComponent == null) return;

      // Invalidating drops any cached preferred size, so the size reflects the value just
      // configured.
      rendererComponent.invalidate();

      preferredPopupSize = rendererComponent.getPreferredSize();

      // When the list is scrolled right, e.g. vr.x = 30 and location.x = 0, the width grows to at
      // least 30 + vr.width. The popup then reaches the visible right edge.
      if(location.x <= vr.x)
      {
         // when the x-position of the top-left corner is to the left of the list boundaries, lets add
         // the visible area to the calculated width.
         preferredPopupSize.width = Math.max(preferredPopupSize.width,
                                             vr.x - location.x + vr.width);
      }

      expansion.left = Math.max(0, (vr.x - location.x));
      expansion.right = Math.max(0, (location.x - vr.x +
                                     preferredPopupSize.width - vr.width));

      expansion.top = Math.max(0, (vr.y - location.y));
      expansion.bottom = Math.max(0, (location.y - vr.y +
                                      preferredPopupSize.height - vr.height));
   }

   public void updateUI()
   {
      super.updateUI();
      // JList's constructor calls updateUI before init() runs, so popup can still be null here.
      if(popup != null)
      {
         popup.updateUI();
      }
   }

   static boolean shouldExpand(Insets expansion, int condition)
   {
      // Horizontal mode expands only when no vertical overflow exists. Vertical mode ignores
      // horizontal overflow. Any other value expands on overflow in any direction.
      if(condition == CONDITION_HORIZONTAL_BOUNDS_EXCEEDED)
      {
         return (expansion.left > 0 || expansion.right > 0) &&
                expansion.top == 0 && expansion.bottom == 0;
      }
      else if(condition == CONDITION_VERTICAL_BOUNDS_EXCEEDED)
      {
         return expansion.top > 0 || expansion.bottom > 0;
      }
      else
      {
         return expansion.left > 0 || expansion.right > 0 ||
                expansion.top > 0 || expansion.bottom > 0;
      }
   }

   /**
    * Provides the interface linkage between the list and the
    * expansion popup.
    */
   class ExpansionProviderImpl implements ExpansionProvider
   {
      private ExpansionList list;

      public ExpansionProviderImpl(ExpansionList list)
      {
         this.list = list;
      }

      public Component getRendererComponent()
      {
         return list.getRendererComponent();
      }

      public void redispatchMouseEvent(MouseEvent me)
      {
         list.redispatchMouseEvent(me);
      }

      public JComponent getExpansionComponent()
      {
         return list;
      }
   }

   /**
    * Our timer has expired while hovering, show the pop up.
    */
   private class PopupAction implements ActionListener
   {
      /**
       * Hiding first removes the light content and disposes the heavy window, so a second show
       * does not stack on the first.
       */
      public void actionPerformed(ActionEvent ae)
      {
         // Hide any popup that we might have for safety sake before showing it again
         hidePopup();
         showPopup();
      }
   }
}
