/*
 * Forwards every mouse, motion and wheel event it receives, unchanged, to one provider's
 * redispatchMouseEvent. ExpansionPopup attaches an instance to its heavy content panel, so events
 * over the popup window reach an ExpansionList, which shifts them into list coordinates and
 * dispatches them as its own.
 */
package com.welneria.framework.gui.expansion;

import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;

/**
 * Mouse Listener which sends all events to the expansion provider for
 * repropagation to the expansion component.
 */
class ExpansionMouseAdapter implements MouseListener, MouseMotionListener, MouseWheelListener
{
   private ExpansionProvider provider;

   public ExpansionMouseAdapter(ExpansionProvider provider)
   {
      this.provider = provider;
   }

   public void mouseClicked(MouseEvent me)
   {
      provider.redispatchMouseEvent(me);
   }

   public void mousePressed(MouseEvent me)
   {
      provider.redispatchMouseEvent(me);
   }

   public void mouseReleased(MouseEvent me)
   {
      provider.redispatchMouseEvent(me);
   }

   public void mouseEntered(MouseEvent me)
   {
      // Entered events are passed on too, but ExpansionList drops them after translating.
      provider.redispatchMouseEvent(me);
   }

   public void mouseExited(MouseEvent me)
   {
      // ExpansionList ignores this when the point lies inside its visible area, so moving from the
      // popup back onto the list is not a real exit.
      provider.redispatchMouseEvent(me);
   }

   public void mouseDragged(MouseEvent me)
   {
      provider.redispatchMouseEvent(me);
   }

   public void mouseMoved(MouseEvent me)
   {
      provider.redispatchMouseEvent(me);
   }

   public void mouseWheelMoved(MouseWheelEvent mwe)
   {
      // ExpansionList wraps wheel events as PropagatedMouseWheelEvent, so the wheel data survives
      // redispatch.
      provider.redispatchMouseEvent(mwe);
   }

}
