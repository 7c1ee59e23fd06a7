package com.install4j.gui;

import java.awt.Component;
import java.awt.Dimension;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.JToolBar;
import javax.swing.SwingConstants;

/**
 * Puts the "toolbarText" lines of each tool bar action under its button's icon.
 */
public class ToolBarDecorator {

  public void decorate(JToolBar toolBar) {
    for (Component component : toolBar.getComponents()) {
      if (component instanceof AbstractButton) {
        decorate((AbstractButton) component);
      }
    }
  }

  private void decorate(AbstractButton button) {
    Action action = button.getAction();
    Object text = action != null ? action.getValue("toolbarText") : null;
    if (text == null) {
      for (java.awt.event.ActionListener listener : button.getActionListeners()) {
        if (listener instanceof Action && ((Action) listener).getValue("toolbarText") != null) {
          text = ((Action) listener).getValue("toolbarText");
        }
      }
    }
    if (!(text instanceof String[])) {
      return;
    }
    StringBuilder html = new StringBuilder("<html><center>");
    String[] lines = (String[]) text;
    for (int i = 0; i < lines.length; i++) {
      if (i > 0) {
        html.append("<br>");
      }
      html.append(lines[i]);
    }
    button.setText(html.toString());
    button.setVerticalTextPosition(SwingConstants.BOTTOM);
    button.setHorizontalTextPosition(SwingConstants.CENTER);
    // the buttons were sized for the icon alone
    button.setMinimumSize(null);
    button.setPreferredSize(null);
    button.setMaximumSize(null);
    Dimension size = button.getPreferredSize();
    button.setMinimumSize(size);
    button.setMaximumSize(size);
  }
}
