/*
 * Keeps a text selection as a start point, fixed on mouse press, and an end point that moves on
 * drag. Both are mapped from mouse coordinates to a line index and character offset in the
 * TextDisplay's lines. getSelectedText puts the two ends in order and joins the plain text across
 * lines with newlines. drawHighlight is called once per painted line and XOR-fills that line's
 * part of the selection. setAnchor locks the textDisplay while it reads the lines, then asks for a
 * full repaint of the content view; firstLineRemoved shifts the stored positions when the top line
 * is dropped.
 */
package com.welneria.framework.gui.text;

import com.welneria.framework.gui.scrollpane.VirtualScrollPane;

import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Point;
import java.awt.Shape;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;
import java.awt.font.TextHitInfo;
import java.awt.font.TextLayout;
import java.util.List;
import java.util.ListIterator;

/**
 * The HighlightHandler paints/clears text selections within the text display and extracts text from the TextDisplay.lines
 */
public class HighlightHandler extends MouseAdapter implements MouseMotionListener {

   //===============================================================================
   // Properties
   //===============================================================================

   private TextDisplay textDisplay;

   /**
    * Start and end may be in either order, so each reader puts them in order first; equal start
    * and end mean an empty selection.
    */
   private int hlStartLine = 0;
   private int hlStartOffset = 0;
   private int hlEndLine = 0;
   private int hlEndOffset = 0;

   //===============================================================================
   // Constructor
   //===============================================================================

   public HighlightHandler(TextDisplay textDisplay) {
      this.textDisplay = textDisplay;
   }

   //===============================================================================
   // Methods
   //===============================================================================

   /**
    * Reset the selection to the top left of the content.
    */
   public void reset() {
      // Passing true moves both ends to the point for view coordinate (0,0), leaving an empty
      // selection there.
      setAnchor(new Point(0, 0), true);
   }

   //===============================================================================

   public void mousePressed(MouseEvent event) {
      // A press sets a new start and collapses the end onto it.
      setAnchor(event.getPoint(), true);
   }

   //===============================================================================

   public void mouseDragged(MouseEvent event) {
      // A drag keeps the start and moves only the end, so the selection grows or shrinks from the
      // anchor.
      setAnchor(event.getPoint(), false);
   }

   //===============================================================================

   public void mouseMoved(MouseEvent event) {
   }

   //===============================================================================

   /**
    * Get the highlighted text.
    */
   public String getSelectedText() {
      // An empty selection gives null, not an empty string.
      if ((hlStartLine == hlEndLine) && (hlStartOffset == hlEndOffset)) {
         return null;
      }

      int hlFromLine;
      int hlToLine;
      int hlFromOffset;
      int hlToOffset;

      // The order is decided by line only, so on a single line the offsets may still be reversed;
      // the min/max below handles that, e.g. start (2,5) and end (2,1) give substring(1,5).
      if (hlEndLine >= hlStartLine) {
         hlFromLine = hlStartLine;
         hlToLine = hlEndLine;
         hlFromOffset = hlStartOffset;
         hlToOffset = hlEndOffset;
      } 
      else {
         hlFromLine = hlEndLine;
         hlToLine = hlStartLine;
         hlFromOffset = hlEndOffset;
         hlToOffset = hlStartOffset;
      }

      StringBuffer buff = new StringBuffer();
      // The iterator starts at the first selected line, so each next() returns the lines in order
      // up to hlToLine.
      ListIterator iter = textDisplay.getLines().listIterator(hlFromLine);

      for (int i = hlFromLine; i <= hlToLine; i++) {
         String line = ((com.welneria.framework.gui.text.TextLine) iter.next()).getPlainText();

         if ((i == hlFromLine) && (i == hlToLine)) {
            buff.append(line.substring(Math.min(hlFromOffset, hlToOffset), Math.max(hlFromOffset, hlToOffset)));
         } 
         else if (i == hlFromLine) {
            // The first line adds its text from the offset plus a newline, middle lines add all
            // their text plus a newline, and the last line adds text up to its offset with no
            // newline; over "hello","ab","xyz" from (0,3) to (2,2) this gives "lo\nab\nxy".
            buff.append(line.substring(hlFromOffset));
            buff.append('\n');
         } 
         else if (i == hlToLine) {
            buff.append(line.substring(0, hlToOffset));
         } 
         else {
            buff.append(line);
            buff.append('\n');
         }
      }
      return buff.toString();
   }

   //===============================================================================

   /**
    * Called when the first line was removed from the TextDisplay lines.
    */
   public void firstLineRemoved() {
      if (hlStartLine == 0) {
         hlStartOffset = 0;
      } 
      else {
         hlStartLine--;
      }

      if (hlEndLine == 0) {
         hlEndOffset = 0;
      } 
      else {
         hlEndLine--;
      }
   }

   //===============================================================================

   /**
    * Draw the selection within the line.
    */
   public void drawHighlight(int lineNo, TextLayout textLayout, Graphics2D g2) {

      // Calculate from and to indexes within the textlayout.

      int hlFromLine;
      // Same ordering of the two ends as in getSelectedText.
      int hlToLine;
      int hlFromOffset;
      int hlToOffset;

      if (hlEndLine >= hlStartLine) {
         hlFromLine = hlStartLine;
         hlToLine = hlEndLine;
         hlFromOffset = hlStartOffset;
         hlToOffset = hlEndOffset;
      } 
      else {
         hlFromLine = hlEndLine;
         hlToLine = hlStartLine;
         hlFromOffset = hlEndOffset;
         hlToOffset = hlStartOffset;
      }

      // Lines outside the selection, or an empty selection, draw nothing.
      if ((lineNo < hlFromLine) || (lineNo > hlToLine) || ((hlFromLine == hlToLine) && (hlFromOffset == hlToOffset))) {
         return;
      }

      // The shape is in layout coordinates, with the line's baseline at y = 0.
      Shape hl = getHighlightShape(lineNo, hlFromLine, hlFromOffset, hlToLine, hlToOffset, textLayout);

      if (hl == null) {
         return;
      }

      // Save original paint and paint mode.

      Paint origPaint = g2.getPaint();

      // Paint the highlight.

      g2.setXORMode(TextDisplay.COLOR_BACKGROUND);

      int translateX = 0;
      int translateY = lineNo * textDisplay.getLineHeight() + (int) textLayout.getAscent();

      g2.translate(translateX, translateY);
      // In XOR mode, filling with the foreground swaps foreground and background pixels, so the
      // selected text shows inverted and a second paint would undo it.
      g2.setPaint(TextDisplay.COLOR_FOREGROUND);
      g2.fill(hl);

      // Restore original paint and paint mode.

      g2.setPaint(origPaint);
      // Paint mode and the translation are restored so the caller's later drawing is not XORed or
      // offset.
      g2.setPaintMode();

      g2.translate(-translateX, -translateY);
   }

   //===============================================================================

   private void setAnchor(Point p, boolean isNewStart) {
      // Locks on textDisplay while the line list and layouts are read and the selection fields are
      // written.
      synchronized (textDisplay) {

         VirtualScrollPane scrollPane = textDisplay.getVirtualScrollPane();
         List lines = textDisplay.getLines();
         int lineHeight = textDisplay.getLineHeight();

         // Update anchor.

         if ((lineHeight == 0) || (lines.size() == 0)) {
            // With no line height or no lines, the selection is left as it is; this also avoids
            // dividing by zero below.
            return;
         }

         // Correct mouse x and y coordinates to scrollpane's content coordinates.

         // Subtract 3 pixels for padding between scrollpane and textpaint.

         int x = p.x - 3 + scrollPane.getContentX();
         // x and y are now content coordinates, matching the line layout positions.
         int y = p.y - 3 + scrollPane.getContentY();

         // Retrieve the anchor's textline index and character offset.

         int lineNo = y / lineHeight;

         int charOffset = 0;

         if (lineNo < 0) {
            lineNo = 0;
         } 
         else if (lineNo >= lines.size()) {
            lineNo = lines.size() - 1;
            charOffset = ((com.welneria.framework.gui.text.TextLine) lines.get(lineNo)).getPlainText().length();
         } 
         else {
            TextLayout textLayout = ((com.welneria.framework.gui.text.TextLine) lines.get(lineNo)).getTextLayout();

            if (textLayout == null) {
               charOffset = 0;
            } 
            else {
               // The hit test takes y relative to the top of the hit line.
               TextHitInfo hitInfo = textLayout.hitTestChar(x, y - (lineNo * lineHeight));
               charOffset = Math.max(0, hitInfo.getCharIndex()); // -1 if not hit in textlayout
            }
         }

         // The start is set only on press or reset; the end always follows the pointer.
         if (isNewStart) {
            hlStartLine = lineNo;
            hlStartOffset = charOffset;
         }

         hlEndLine = lineNo;
         hlEndOffset = charOffset;

         // Request paint of content view.

         scrollPane.getContentView().repaintAll();
      }
   }

   //===============================================================================

   private Shape getHighlightShape(int currLine, int hlFromLine, int hlFromOffset, int hlToLine, int hlToOffset, TextLayout textLayout) {

      // Offsets apply only on boundary lines; a middle line of a selection covering several lines
      // is highlighted fully.
      int textLayoutFromOffset = hlFromOffset;
      int textLayoutToOffset = hlToOffset;

      if (hlFromLine != hlToLine) {

         if (currLine == hlFromLine) {
            textLayoutToOffset = textLayout.getCharacterCount();
         }
         else if (currLine == hlToLine) {
            textLayoutFromOffset = 0;
         } 
         else {
            textLayoutFromOffset = 0;
            textLayoutToOffset = textLayout.getCharacterCount();
         }
      }
      
      // Gives the logical-order highlight for the character range.
      return textLayout.getLogicalHighlightShape(textLayoutFromOffset, textLayoutToOffset);
   }
}
