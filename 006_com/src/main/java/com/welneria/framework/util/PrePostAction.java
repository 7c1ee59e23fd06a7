package com.welneria.framework.util;

import java.awt.event.ActionEvent;
import java.beans.PropertyChangeListener;

import javax.swing.Action;

/**
 * Action that performs an optional pre-action and post-action around a
 * wrapped action, optionally synchronized on a monitor.
 * Most of the methods are implemented by forwarding them to the current
 * action field.
 */
public class PrePostAction implements Action {
  /**
   * action must not be null, because every forwarded method and actionPerformed use it without a
   * check. preAction, postAction and monitor may be null.
   */
  private Action action;
  private Action preAction;
  private Action postAction;
  private Object monitor;

  /**
   * Creates an action wrapping action with preAction and postAction.
   * @param action The action to be performed.
   * @param preAction The action to be performed before, may be null.
   * @param postAction The action to be performed after, may be null
   * @param monitor The object on which to synchronize the preAction,
   *        action and postAction, may be null
   */
  public PrePostAction(Action action, Action preAction, Action postAction,
      Object monitor) {
    this.action = action;
    this.preAction = preAction;
    this.postAction = postAction;
    this.monitor = monitor;
  }

  /**
   * Performs the pre, post and action as described.
   * @param e The event passed to action.
   */
  public void actionPerformed(ActionEvent e) {
    // Without a monitor no lock is taken at all.
    if (monitor == null) {
      doActions(e);
    } else {
      doActionsWithMonitor(e);
    }
  }

  /**
   * Gets the action passed in to the constructor.
   * @return The action passed in to the constructor.
   */
  public Action getAction() {
    return action;
  }

  /**
   * Gets the pre-action passed in to the constructor.
   * @return The pre-action passed in to the constructor.
   */
  public Action getPreAction() {
    return preAction;
  }

  /**
   * Gets post-action passed in to the constructor.
   * @return The post-action passed in to the constructor.
   */
  public Action getPostAction() {
    return postAction;
  }

  /**
   * Fetch the value of one of the values in this action.
   *
   * @param key The name of the field to get.
   * @return The value of the attribute specified, or null if there is
   * no setting.
   */
  public Object getValue(String key) {
    // Values, enabled state and listeners belong only to the wrapped action. Changes made through
    // this wrapper are seen by anyone else holding that action.
    return action.getValue(key);
  }

  /**
   * Set one of the values associated with an action.
   *
   * @param key The name of the value to set.
   * @param value The value to store.
   */
  public void putValue(String key, Object value) {
    action.putValue(key, value);
  }

  /**
   * Fetch one of the boolean states associated with an action
   * <b>Note</b>: Ignores the enabled state of the pre- and post-actions.
   */
  public boolean isEnabled() {
    return action.isEnabled();
  }

  /**
   * Set whether or not this action is enabled.
   *
   * @param isEnabled The new value to use.
   * @see #isEnabled
   */
  public void setEnabled(boolean isEnabled) {
    action.setEnabled(isEnabled);
  }

  /**
   * Add a listener for property change events.
   *
   * @param listener The listener to attach.
   */
  public void addPropertyChangeListener(PropertyChangeListener listener) {
    action.addPropertyChangeListener(listener);
  }

  /**
   * Remove the given listener from this action's list of property change
   * listeners.
   *
   * @param listener The listener to remove.
   */
  public void removePropertyChangeListener(PropertyChangeListener listener) {
    action.removePropertyChangeListener(listener);
  }

  ////////////////////////////////////////////////////////////////////
  // Private Methods
  ////////////////////////////////////////////////////////////////////

  /**
   * Perform preAction, then action, then postAction in the current thread.
   * @param e The Event to be passed to each action method.
   */
  private void doActions(ActionEvent e) {
    // The order is pre, main, post. If one of them throws, the ones after it are skipped.
    if (preAction != null) {
      preAction.actionPerformed(e);
    }
    action.actionPerformed(e);
    if (postAction != null) {
      postAction.actionPerformed(e);
    }
  }

  /**
   * Perform preAction, then action, then postAction synchronized on
   * monitor in the current thread.
   * @param e The Event to be passed to each action method.
   */
  private void doActionsWithMonitor(ActionEvent e) {
    // The lock is held for the whole sequence, so two wrappers sharing a monitor never interleave
    // their pre, main and post steps.
    synchronized(monitor) {
      doActions(e);
    }
  }
}
