package com.install4j.gui;

import com.welneria.framework.gui.steps.StepNavigator;

import java.awt.LayoutManager;

import javax.swing.JPanel;

/**
 * A panel that steps through an ordered list of steps; the navigation panel in its header moves
 * back and forward through getNavigator() and binds its keys to this panel.
 */
public abstract class Navigator extends JPanel {

  protected Navigator(LayoutManager layout) {
    super(layout);
  }

  public abstract StepNavigator getNavigator();
}
