/*
 * Key listener for a text field: it marks the project modified on editing keys and, on Escape,
 * offers to restore the value getSavedValue supplies.
 */
package com.install4j.gui.views.common;

import com.ui.widgets.DialogResult;
import com.install4j.Install4jGui;
import com.install4j.gui.MainWindow;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.JOptionPane;
import javax.swing.text.JTextComponent;

public abstract class RevertingKeyAdapter extends KeyAdapter {

  private MainWindow context;

  protected RevertingKeyAdapter(MainWindow context) {
    this.context = context;
  }

  public abstract String getSavedValue();

  @Override
  public void keyTyped(KeyEvent e) {
    // OR-ing in the shift bit leaves exactly SHIFT_DOWN_MASK only when no modifier other than
    // Shift is held, so Ctrl or Alt combinations are ignored.
    if ((e.getModifiersEx() | KeyEvent.SHIFT_DOWN_MASK) != KeyEvent.SHIFT_DOWN_MASK)
      return;
    int keyCode = e.getKeyCode();
    char keyChar = e.getKeyChar();
    if ((Character.isDefined(keyChar) || keyCode == KeyEvent.VK_BACK_SPACE) && keyChar != KeyEvent.VK_ESCAPE) {
      context.setProjectModified(true);
    }
  }

  @Override
  public void keyPressed(KeyEvent e) {
    int keyCode = e.getKeyCode();
    if (keyCode == KeyEvent.VK_DELETE) {
      context.setProjectModified(true);
    } else if (keyCode == KeyEvent.VK_ESCAPE) {
      // Reverts only if the text differs and the user answers yes; the event is consumed either
      // way, so Escape goes no further.
      JTextComponent source = (JTextComponent)e.getSource();
      if (!getSavedValue().equals(source.getText()) &&
              DialogResult.YES == Install4jGui.showQuestion(context, "Discard changes?",
                      DialogResult.YES, DialogResult.NO, JOptionPane.QUESTION_MESSAGE)) {
        source.setText(getSavedValue());
        context.setProjectModified(true);
      }
      e.consume();
    }
  }
}
