/*
 * A text area with a 4-column tab width that passes each key press to a TextAreaKeyHandler before
 * normal key processing.
 */
package com.install4j.gui.views.installer.textedit;

import com.shared.lib.widgets.text.BaseTextArea;

import java.awt.event.KeyEvent;

import javax.swing.text.BadLocationException;

public class IndentingTextArea extends BaseTextArea {
  private TextAreaKeyHandler keyHandler;
  public final static int TAB_SIZE = 4;

  public IndentingTextArea() {
    super();
    setTabSize(TAB_SIZE);
    keyHandler = new TextAreaKeyHandler(this);
  }

  @Override
  protected void processKeyEvent(KeyEvent event) {
    try {
      // Only KEY_PRESSED events reach the handler; a failed document edit is printed, and the
      // event still goes to the superclass.
      if (event.getID() == KeyEvent.KEY_PRESSED) keyHandler.handleKeyPressed(event);
    } catch (BadLocationException e) {
      e.printStackTrace();
    }
    super.processKeyEvent(event);
  }
}
