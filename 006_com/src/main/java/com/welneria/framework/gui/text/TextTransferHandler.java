/*
 * Gives a TextDisplay's content view copy-only clipboard support. The install method attaches a
 * handler to the view, and each copy asks the display for its current selection.
 */
package com.welneria.framework.gui.text;

import com.welneria.framework.gui.scrollpane.ContentView;

import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;

import javax.swing.JComponent;
import javax.swing.TransferHandler;

/** Contains info about how to copy text for a text display. */
public class TextTransferHandler extends TransferHandler
{
  public static void install(ContentView contentView, TextDisplay textDisplay)
  {
    contentView.setTransferHandler(new TextTransferHandler(textDisplay));
  }

  private TextDisplay textDisplay;

  public TextTransferHandler(TextDisplay textDisplay) { this.textDisplay = textDisplay; }

  public int getSourceActions(JComponent c) { return COPY; }

  protected Transferable createTransferable(JComponent c)
  {
    String text = textDisplay.getSelectedText();
    // With no selection, a null Transferable is returned, so nothing is exported to the clipboard.
    return text == null ? null : new StringSelection(text);
  }
}
