/*
 * Swing list that implements Expandable by handing every Expandable call to an ExpansionDelegate
 * built for this list. Each constructor first runs the matching JList constructor and then creates
 * the delegate, so the delegate is present once construction returns.
 */
package com.B.A.B.expansion;

import java.util.Vector;

import javax.swing.JList;
import javax.swing.ListModel;

/**
 * JList implementation of {@link Expandable}.
 *
 */
public class ExpansionList extends JList implements Expandable {
  private ExpansionDelegate handler;

  /**
   * @see javax.swing.JList#JList()
   */
  public ExpansionList() {
    initHandler();
  }

  /**
   * @see javax.swing.JList#JList(ListModel)
   */
  public ExpansionList(ListModel dataModel) {
    super(dataModel);
    initHandler();
  }

  /**
   * @see javax.swing.JList#JList(Object[])
   */
  public ExpansionList(Object[] listData) {
    super(listData);
    initHandler();
  }

  /**
   * @see javax.swing.JList#JList(Vector)
   */
  public ExpansionList(Vector listData) {
    super(listData);
    initHandler();
  }

  /**
   * The delegate is given this list. It is created after the JList superclass constructor has
   * finished, so handler is still null while that constructor runs.
   */
  private void initHandler() {
    handler = new ExpansionDelegate(this);
  }

  public void setExpansionEnabled(boolean enabled) {
    handler.setExpansionEnabled(enabled);
  }

  public boolean isExpansionEnabled() {
    return handler.isExpansionEnabled();
  }

  public int getExpansionCondition() {
    return handler.getExpansionCondition();
  }

  public void setExpansionCondition(int condition) {
    handler.setExpansionCondition(condition);
  }

  public void setDelay(int delay) {
    handler.setDelay(delay);
  }

  public void hideExpansionPopup() {
    handler.hideExpansionPopup();
  }
}
