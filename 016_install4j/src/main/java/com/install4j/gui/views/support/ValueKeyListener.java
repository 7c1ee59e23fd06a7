package com.install4j.gui.views.support;

import com.install4j.gui.MainFrame;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.text.JTextComponent;

/**
 * Marks the project modified as soon as a typed field differs from the config value behind it, so
 * save is offered before the field loses the focus.
 */
public abstract class ValueKeyListener extends KeyAdapter {
  private final MainFrame context;

  public ValueKeyListener(MainFrame context) {
    this.context = context;
  }

  /**
   * The config value the field edits.
   */
  public abstract String getValue();

  @Override
  public void keyReleased(KeyEvent e) {
    if (e.getSource() instanceof JTextComponent) {
      String text = ((JTextComponent) e.getSource()).getText();
      String value = getValue();
      if (!text.equals(value == null ? "" : value)) {
        context.setModified(true);
      }
    }
  }
}
