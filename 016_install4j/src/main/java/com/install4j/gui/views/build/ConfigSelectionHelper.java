package com.install4j.gui.views.build;

import com.welneria.framework.gui.checklist.CheckItem;
import com.install4j.config.ConfigManager;
import com.install4j.config.media.BaseMediaSettings;
import com.install4j.gui.views.BuildStep;

import java.util.List;

import javax.swing.Icon;

/**
 * Names the media files in the build step's selection list: by display name, with the ID where
 * IDs are shown or where two media files share a name.
 */
public class ConfigSelectionHelper implements CheckItem.Presenter<BaseMediaSettings> {
  private final List<BaseMediaSettings> allConfigs;

  private ConfigSelectionHelper(List<BaseMediaSettings> allConfigs) {
    this.allConfigs = allConfigs;
  }

  /**
   * @param allConfigs all media files of the project, to tell media files of the same name apart
   * @param owner      the build step that lists them
   */
  public static ConfigSelectionHelper create(List<BaseMediaSettings> allConfigs, BuildStep owner) {
    return new ConfigSelectionHelper(allConfigs);
  }

  @Override
  public String getText(BaseMediaSettings config) {
    String name = config.getDisplayName(false);
    if (ConfigManager.getInstance().areIdsShown() || isNameShared(config, name)) {
      return name + " [ID " + config.getDisplayedId() + "]";
    }
    return name;
  }

  @Override
  public Icon getIcon(BaseMediaSettings config) {
    return null;
  }

  private boolean isNameShared(BaseMediaSettings config, String name) {
    for (BaseMediaSettings other : allConfigs) {
      if (other != config && name != null && name.equals(other.getDisplayName(false))) {
        return true;
      }
    }
    return false;
  }
}
