/*
 * Wraps an ActionListener as a Swing Action that passes events on only while the given component
 * is enabled.
 */
package com.welneria.framework.gui;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractAction;

public class ComponentAction extends AbstractAction {

  private Component component;

  private ActionListener actionListener;

  private String actionCommand;

  public ComponentAction (Component component,
  ActionListener actionListener, String actionCommand) {
    super();
    this.component = component;
    this.actionListener = actionListener;
    this.actionCommand = actionCommand;
  }
  public ComponentAction (Component component, ActionListener actionListener) {
    this(component, actionListener, null);
  }
  public void actionPerformed (ActionEvent e) {
    // A null component means events are always passed on.
    if (component == null || component.isEnabled()) {
      // The new event takes the component as its source and uses the fixed command when one was
      // given, otherwise the incoming command.
      ActionEvent ae = new ActionEvent(component, e.getID(),
        actionCommand == null ? e.getActionCommand() : actionCommand,
        e.getModifiers());
      actionListener.actionPerformed(ae);
    }
  }
}
