/*
 * Page nested under a StepView, sharing its frame and laying itself out on a GridBagLayout with
 * its own help topic.
 */
package com.install4j.gui.views;

import com.install4j.IconLoader;

import java.awt.GridBagLayout;

import javax.swing.Icon;

public abstract class SubPanel extends BasePanel {
  private StepView parent;

  public SubPanel(StepView parent) {
    // A null parent gives a null frame context.
    super(parent != null ? parent.getContext() : null);
    this.parent = parent;
    initialize();
  }

  @Override
  public Icon getIcon(boolean largeIcon) {
    return null;
  }

  public StepView getStepView() {
    return parent;
  }

  @Override
  protected void setDefaultBorder() {
    super.setDefaultBorder();
    setLayout(new GridBagLayout());
    IconLoader.setHelpTopic(this, getHelpKey());
  }
}
