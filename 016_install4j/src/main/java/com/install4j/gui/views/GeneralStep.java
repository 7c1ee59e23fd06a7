/*
 * General settings page: a MultiPanelView that creates eight sub-panels, each bound to this step,
 * and exposes the application info and shortcut panels to other code.
 */
package com.install4j.gui.views;

import com.install4j.gui.MainFrame;
import com.install4j.gui.views.general.IconPanel;
import com.install4j.gui.views.general.LicensePanel;
import com.install4j.gui.views.general.MenuPanel;
import com.install4j.gui.views.general.VersionPanel;
import com.install4j.gui.views.general.ShortcutPanel;
import com.install4j.gui.views.general.ProjectPanel;
import com.install4j.gui.views.general.AppInfoPanel;
import com.install4j.gui.views.general.JrePanel;
import com.install4j.IconLoader;

import javax.swing.Icon;

public class GeneralStep extends MultiPanelView {
  private final static Icon GENERAL_ICON_SMALL = IconLoader.loadIcon("general_16.png");
  private final static Icon GENERAL_ICON_LARGE = IconLoader.loadIcon("general_32.png");

  private final static String GENERAL_STEP_KEY = "install4j.steps.general";

  private ProjectPanel projectPanel;
  private AppInfoPanel appInfoPanel;
  private IconPanel iconPanel;
  private MenuPanel menuPanel;
  private JrePanel jrePanel;
  private ShortcutPanel shortcutPanel;
  private LicensePanel licensePanel;
  private VersionPanel versionPanel;

  public GeneralStep(MainFrame context) {
    super(context);
  }

  @Override
  public String getTitle() {
    return "General Settings";
  }

  @Override
  public Icon getIcon(boolean largeIcon) {
    return largeIcon ? GENERAL_ICON_LARGE : GENERAL_ICON_SMALL;
  }

  /**
   * Set during construction, because StepView runs initSubViews from its constructor.
   */
  public AppInfoPanel getAppInfoPanel() {
    return appInfoPanel;
  }

  public ShortcutPanel getShortcutPanel() {
    return shortcutPanel;
  }

  @Override
  public String getHelpKey() {
    return GENERAL_STEP_KEY;
  }

  @Override
  protected void initSubViews() {
    // Must come first, since it creates the list that addSubView appends to.
    super.initSubViews();
    projectPanel = new ProjectPanel(this);
    appInfoPanel = new AppInfoPanel(this);
    iconPanel = new IconPanel(this);
    menuPanel = new MenuPanel(this);
    jrePanel = new JrePanel(this);
    shortcutPanel = new ShortcutPanel(this);
    licensePanel = new LicensePanel(this);
    versionPanel = new VersionPanel(this);
    // Children appear in the navigator in the order they are added here, and setActive, update and
    // isInputValid visit them in the same order.
    addSubView(projectPanel);
    addSubView(appInfoPanel);
    addSubView(iconPanel);
    addSubView(menuPanel);
    addSubView(jrePanel);
    addSubView(shortcutPanel);
    addSubView(licensePanel);
    addSubView(versionPanel);
  }
}
