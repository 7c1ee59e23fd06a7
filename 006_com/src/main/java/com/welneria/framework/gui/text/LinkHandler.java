/*
 * Tracks which link lies under the mouse, using the TextDisplay's map from line number to that
 * line's TextControl list. While the pointer is over a link, that link gets the active style and a
 * hand cursor. When the pointer leaves it, drags or exits, the normal link style and cursor come
 * back. mouseMoved finds the link with getLink, toggleLink restyles and re-lays out the line and
 * repaints only the link's bounds, and clicks on a link go to textDisplay.fireLink. lastEvent and
 * pressed let repeatLastMouseEvent replay the last hover while no button is down.
 */
package com.welneria.framework.gui.text;

import com.welneria.framework.gui.scrollpane.VirtualScrollPane;

import java.awt.Cursor;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;
import java.awt.font.TextLayout;
import java.text.AttributedString;
import java.util.Iterator;
import java.util.List;

/**
 * When the mouse is moving over a link this handler will paint the link as active clicked links.
 */
public class LinkHandler extends MouseAdapter implements MouseMotionListener {

   //===============================================================================
   // Properties
   //===============================================================================

   private static final Cursor LINK_CURSOR = Cursor.getPredefinedCursor(Cursor.HAND_CURSOR);

   /**
    * currentLink, currentLine and currentLineNo describe the hovered link; mouseMoved sets them
    * together and removeCurrentLink clears them together.
    */
   private TextDisplay textDisplay;
   private TextDisplay.TextControl currentLink = null;
   private TextLine currentLine = null;
   private int currentLineNo;
   /**
    * Kept for repeatLastMouseEvent; cleared on exit and reset so nothing is replayed after the
    * pointer has left.
    */
   private MouseEvent lastEvent;
   private boolean pressed;

   //===============================================================================

   public LinkHandler(TextDisplay textDisplay) {
      this.textDisplay = textDisplay;
   }

   //===============================================================================

   /**
    * Clear references to current historic data.
    */
   public void reset() {
      // Restores the normal style before the references are dropped.
      if (currentLink != null) removeCurrentLink();
      lastEvent = null;
   }

   //===============================================================================

   public void mouseDragged(MouseEvent e) {
      // Dragging turns off any hover highlight.
      if (currentLink != null) removeCurrentLink();
   }

   //===============================================================================

   public void mousePressed(MouseEvent e) {
      // While pressed is true, repeatLastMouseEvent does nothing.
      pressed = true;
   }

   //===============================================================================

   public void mouseReleased(MouseEvent e) {
      pressed = false;
   }

   //===============================================================================

   public void mouseMoved(MouseEvent e) {
      lastEvent = e;

      TextDisplay.TextControl link = getLink(e);

      if (link != null) {
         // Moving straight from one link to another turns off the old one first; staying on the
         // same link skips the relayout.
         if ((currentLink != null) && (currentLink != link)) {
            removeCurrentLink();
         }

         if (currentLink == null) {
            // The line is looked up once and kept so toggleLink can restyle it later.
            textDisplay.getVirtualScrollPane().getContentView().setCursor(LINK_CURSOR);
            currentLink = link;
            currentLineNo = getLineNo(e);
            currentLine = (TextLine) textDisplay.getLines().get(currentLineNo);
            toggleLink(true);
         }
      } else {
         if (currentLink != null) {
            removeCurrentLink();
         }
      }
   }

   //===============================================================================

   private void toggleLink(boolean active) {
      // Toggle the link.

      AttributedString attrText;

      attrText = currentLine.getAttrText();

      try {
         // An exception here, such as from a range that does not fit the text, is swallowed.
         attrText.addAttributes(active ? TextDisplay.STYLE_ACTIVE_LINK : TextDisplay.STYLE_LINK, currentLink.rangeFrom, currentLink.rangeTo);
      } catch (Exception e) {
         // Ignore link ranges that do not fit the line's text.
      }

      // The layout is rebuilt so the new style shows when painted and hit tests use it.
      currentLine.updateLayout(textDisplay.getFontRenderContext());

      // Determine the updated links bounds, so can be repainted in the content view.

      try {
         TextLayout tl = currentLine.getTextLayout();
         Shape s = tl.getLogicalHighlightShape(currentLink.rangeFrom, currentLink.rangeTo);
         Rectangle bounds = s.getBounds();
         VirtualScrollPane scrollPane = textDisplay.getVirtualScrollPane();

         bounds.translate(3, 3 + (currentLineNo + 1) * textDisplay.getLineHeight());
         bounds.translate(-scrollPane.getContentX(), -scrollPane.getContentY());

         // Only this rectangle is repainted; any failure in this block skips the repaint without
         // notice.
         textDisplay.getVirtualScrollPane().getContentView().repaintPart(bounds);
      } catch (Exception e) {
      }
   }

   //===============================================================================

   public void mouseExited(MouseEvent e) {
      lastEvent = null;
      if (currentLink != null) removeCurrentLink();
   }

   //===============================================================================

   public void mouseClicked(MouseEvent e) {
      lastEvent = e;

      TextDisplay.TextControl link = getLink(e);

      if (link != null) {
         // A click fires the link under the pointer whether or not it is highlighted.
         textDisplay.fireLink(link);
      }
   }

   //===============================================================================

   private void removeCurrentLink() {
      toggleLink(false);

      currentLink = null;
      currentLine = null;
      currentLineNo = -1;

      textDisplay.getVirtualScrollPane().getContentView().setCursor(Cursor.getDefaultCursor());
   }

   //===============================================================================

   // Returns the TextControl under the MouseEvent and null if no link under mouse.
   private TextDisplay.TextControl getLink(MouseEvent e) {
      VirtualScrollPane scrollPane = textDisplay.getVirtualScrollPane();
      // Same content-coordinate conversion, with 3 pixels of padding, as in
      // HighlightHandler.setAnchor.
      int my = e.getY() + scrollPane.getContentY() - 3;
      int mx = e.getX() + scrollPane.getContentX() - 3;
      int lineNo = getLineNo(e);

      // Determine whether lineNo has an entry in the textDisplay.links.

      List textControls = (List) textDisplay.getLinks().get(new Integer(lineNo));

      List lines = textDisplay.getLines();

      // Lines with no map entry, and line numbers past the list, find no link.
      if ((textControls != null) && (lines.size() > lineNo)) {
         TextLayout tl = ((com.welneria.framework.gui.text.TextLine) lines.get(lineNo)).getTextLayout();

         // Check whether mx is at the left hand of the text.
         if (mx <= tl.getAdvance()) {
            for (Iterator iter = textControls.iterator(); iter.hasNext(); ) {
               TextDisplay.TextControl link = (TextDisplay.TextControl) iter.next();
               // A miss gives -1, which is clamped to 0; a link matches the half-open range
               // [rangeFrom, rangeTo), so with 4 and 9 the offsets 4 to 8 match. The first match
               // in list order wins.
               int charOffset = Math.max(0, tl.hitTestChar(mx, my - (lineNo * textDisplay.getLineHeight())).getCharIndex());
               if ((charOffset >= link.rangeFrom) && (charOffset < link.rangeTo)) {
                  return link;
               }
            }
         }
      }

      return null;
   }

   //===============================================================================

   private int getLineNo(MouseEvent e) {
      // Returns -1 until the line height is known; otherwise integer division gives the line under
      // the pointer.
      if (textDisplay.getLineHeight() > 0) {
         return (e.getY() + textDisplay.getVirtualScrollPane().getContentY() - 3) / textDisplay.getLineHeight();
      } else {
         return -1;
      }
   }

   //===============================================================================

   public void repeatLastMouseEvent() {
      // Re-runs hover detection on the last position, e.g. after content changes, unless a button
      // is held.
      if ((lastEvent != null) && !pressed) mouseMoved(lastEvent);
   }

   //===============================================================================
}
