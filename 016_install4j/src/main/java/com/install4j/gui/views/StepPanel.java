/*
 * Contract for navigator pages: a help key, a description, and hooks for build start and end,
 * activation and refresh.
 */
package com.install4j.gui.views;

import com.welneria.framework.gui.navigation.NavigationNode;
import com.install4j.build.BuildType;

public interface StepPanel extends NavigationNode {
  public abstract String getHelpKey();

  void onBuildStart(BuildType buildType);

  void onBuildEnd(BuildType buildType);

  void setActive(boolean isActive);

  void update();

  String getDescription();
}
