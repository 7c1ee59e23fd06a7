package com.install4j.gui.views.installer.beanproperties;

import com.install4j.config.ProjectConfig;
import com.install4j.config.model.Config;
import com.install4j.gui.views.BasePanel;
import com.install4j.gui.views.common.PropertyAware;

import java.awt.Window;
import java.io.File;

/**
 * The installer view as the bean property editors see it: the config object being edited, its
 * application and project, and the window to open dialogs over.
 */
public interface InstallerContext2 extends PropertyAware {

  /**
   * The window the property editors open their dialogs over.
   */
  Window getParentWindow();

  /**
   * The window the view sits in.
   */
  Window getWindow();

  /**
   * The directory relative file properties are resolved against.
   */
  File getBaseDirectory();

  /**
   * The screen, action or form component whose properties are edited.
   */
  Config getConfigObject();

  /**
   * The installer or uninstaller application that the edited config belongs to.
   */
  com.install4j.config.app.ApplicationConfig getApplicationConfig();

  ProjectConfig getProject();

  /**
   * The step view the installer view belongs to.
   */
  BasePanel getParentView();

  /**
   * Commits pending edits before a script editor opens.
   */
  void prepareScriptEditing();

  /**
   * Tells the view that a property of the edited config has changed.
   */
  void configChanged();

  /**
   * Marks the project modified after a property dialog changed a value.
   */
  void markModified();

  /**
   * What the code gallery of the script editor offers snippets for: the class of the edited bean.
   */
  default Object getCodeGalleryContext() {
    Config config = getConfigObject();
    return config == null ? null : config.getBeanClassName();
  }
}
