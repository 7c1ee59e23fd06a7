/*
 * Top-level step panel that runs initialize as soon as it is constructed.
 */
package com.install4j.gui.views;

import com.install4j.gui.MainFrame;

public abstract class StepView extends BasePanel {
  public StepView(MainFrame context) {
    super(context);
    initialize();
  }

}
