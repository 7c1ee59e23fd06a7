/*
 * Installer page: a MultiPanelView with five sub-panels. It also checks that custom code is
 * configured before other code relies on it, and clears a shared property editor cache when the
 * page is left.
 */
package com.install4j.gui.views;

import com.welneria.framework.gui.WindowUtils;
import com.welneria.framework.gui.navigation.NavigationNode;
import com.install4j.IconLoader;
import com.install4j.config.ProjectConfig;
import com.install4j.gui.MainFrame;
import com.install4j.gui.views.installer.CustomActionPanel;
import com.install4j.gui.views.installer.CustomCodePanel;
import com.install4j.gui.views.installer.UpdateOptionsStep;
import com.install4j.gui.views.installer.applications.InstallerPanel;
import com.install4j.gui.views.installer.applications.MediaPanel;
import com.install4j.gui.views.installer.propertyeditor.PropertyEditorCache;

import javax.swing.Icon;
import javax.swing.JOptionPane;

public class InstallerStep extends MultiPanelView {
  private final static Icon INSTALLER_ICON_SMALL = IconLoader.loadIcon("installer_16.png");
  private final static Icon INSTALLER_ICON_LARGE = IconLoader.loadIcon("installer_32.png");

  private final static String INSTALLER_STEP_KEY = "install4j.steps.installer";

  private MediaPanel mediaPanel;
  private CustomCodePanel customCodePanel;
  private UpdateOptionsStep preferencesPanel;
  private CustomActionPanel customActionPanel;
  private InstallerPanel installerPanel;

  public InstallerStep(MainFrame context) {
    super(context);
  }

  @Override
  public String getTitle() {
    return "Installer";
  }

  @Override
  public Icon getIcon(boolean largeIcon) {
    return largeIcon ? INSTALLER_ICON_LARGE : INSTALLER_ICON_SMALL;
  }

  public InstallerPanel getInstallerPanel() {
    return installerPanel;
  }

  public MediaPanel getMediaPanel() {
    return mediaPanel;
  }

  @Override
  public String getHelpKey() {
    return INSTALLER_STEP_KEY;
  }

  @Override
  public void setActive(boolean isActive) {
    // The sub-panels are deactivated first; then, only on deactivation, the static
    // PropertyEditorCache is cleared.
    super.setActive(isActive);
    if (!isActive) {
      PropertyEditorCache.clear();
    }
  }

  public boolean validateCustomCode() {
    ProjectConfig projectConfig = getContext().getProject();
    // An empty entry list means no custom code location is configured. The custom code panel is
    // selected, a warning is shown over the active window, the panel's input is focused, and false
    // is returned. With one or more entries the method returns true without any UI.
    if (projectConfig.getInstallerConfig().getCustomCode().getEntries().size() == 0) {
      getContext().getViews().getNavigator().select((NavigationNode) customCodePanel);
      IconLoader.showMessage(WindowUtils.getActiveWindow(), "Empty custom code", "Please specify the location of your custom code first.", JOptionPane.WARNING_MESSAGE);
      customCodePanel.focusInput();
      return false;
    } else {
      return true;
    }
  }

  @Override
  protected void initSubViews() {
    // Creates the sub-view list before the panels are added.
    super.initSubViews();
    mediaPanel = new MediaPanel(this);
    customCodePanel = new CustomCodePanel(this);
    preferencesPanel = new UpdateOptionsStep(this);
    customActionPanel = new CustomActionPanel(this);
    installerPanel = new InstallerPanel(this);
    addSubView(mediaPanel);
    addSubView(customCodePanel);
    addSubView(preferencesPanel);
    addSubView(customActionPanel);
    addSubView(installerPanel);
  }
}
