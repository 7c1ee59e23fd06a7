package com.install4j.gui.views;

import com.install4j.Install4jGui;
import com.install4j.config.Project;
import com.install4j.gui.MainWindow;
import com.install4j.gui.actions.ViewSwitchAction;
import com.install4j.gui.views.launcher.LauncherListCellRenderer;
import com.install4j.gui.views.launcher.LauncherListEditor;
import com.install4j.gui.views.list.ItemListModel;
import com.install4j.gui.views.list.ListSection;
import com.install4j.gui.views.list.SectionCellRenderer;

import javax.swing.Icon;

/**
 * Third step of the main window: the list of launchers.
 */
public class LauncherStepPanel extends ListSection {
  private static final String STEP_ID = "install4j.steps.launchers";
  private static final Icon SMALL_ICON = Install4jGui.loadIcon("launcher_small.png");
  private static final Icon LARGE_ICON = Install4jGui.loadIcon("launcher_large.png");

  public LauncherStepPanel(MainWindow window, ViewSwitchAction backAction, ViewSwitchAction nextAction, ViewSwitchAction forwardAction) {
    super(window, backAction, nextAction, forwardAction);
  }

  public String getStepKey() {
    return STEP_ID;
  }

  protected String getTitle() {
    return "Configure launchers";
  }

  protected String getDescription() {
    return "Define the launchers of your application. A launcher is a native executable that starts your application or a service.";
  }

  protected int getIndex(Project project) {
    return getMainWindow().getProject().getLauncherList().getLaunchers().indexOf(project);
  }

  protected String getItemTypeName() {
    return "launcher";
  }

  protected String getSectionName() {
    return "Launchers";
  }

  protected String getMenuTitle() {
    return "Launchers";
  }

  protected char getMenuMnemonic() {
    return 'L';
  }

  protected ItemListModel createModel() {
    return new LauncherListEditor(this);
  }

  protected SectionCellRenderer createCellRenderer() {
    return new LauncherListCellRenderer(this);
  }

  protected Icon getIcon() {
    return LARGE_ICON;
  }

  protected Icon getSmallIcon() {
    return SMALL_ICON;
  }

  protected String getPreferenceKey() {
    return "launchers";
  }
}
