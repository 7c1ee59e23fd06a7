/*
 * Step made of sub-panels: it presents them as navigator children and forwards validation,
 * activation and updates to each in turn.
 */
package com.install4j.gui.views;

import com.welneria.framework.gui.navigation.NavigationNode;
import com.install4j.gui.MainFrame;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public abstract class MultiPanelView extends StepView {
  private List<SubPanel> subViews;

  public MultiPanelView(MainFrame context) {
    super(context);
  }

  @Override
  public Collection<? extends NavigationNode> getChildren() {
    return subViews;
  }

  @Override
  public final String getDescription() {
    // Final, so every multi-panel step has an empty description.
    return "";
  }

  @Override
  public boolean isInputValid() {
    for (SubPanel subView : subViews) {
      if (!subView.isInputValid()) {
        return false;
      }
    }
    return true;
  }

  @Override
  public void setActive(boolean active) {
    for (SubPanel subView : subViews) {
      subView.setActive(active);
    }
  }

  @Override
  public void update() {
    for (SubPanel subView : subViews) {
      subView.update();
    }
  }

  @Override
  protected void initSubViews() {
    // Created before subclasses add panels, which is why they call super.initSubViews first.
    subViews = new ArrayList<>();
    super.initSubViews();
  }

  protected void addSubView(SubPanel subPanel) {
    subViews.add(subPanel);
  }
}
