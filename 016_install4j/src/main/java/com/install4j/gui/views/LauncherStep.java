/*
 * Launchers page: an ItemStep over OptionalFile that supplies the names, mnemonic, icons, help key
 * and description for the launcher list. It plugs in LauncherModel and LauncherEditor as the
 * list's model and editor. The item count comes from the project's launchers.
 */
package com.install4j.gui.views;

import com.install4j.IconLoader;
import com.install4j.config.ProjectConfig;
import com.install4j.config.launcher.OptionalFile;
import com.install4j.gui.MainFrame;
import com.install4j.gui.views.common.items.ItemEditor;
import com.install4j.gui.views.common.items.ItemModel;
import com.install4j.gui.views.common.items.ItemStep;
import com.install4j.gui.views.launchers.LauncherEditor;
import com.install4j.gui.views.launchers.LauncherModel;

import javax.swing.Icon;

public class LauncherStep extends ItemStep<OptionalFile> {
  private final static Icon LAUNCHER_ICON_SMALL = IconLoader.loadIcon("launcher_16.png");
  private final static Icon LAUNCHER_ICON_LARGE = IconLoader.loadIcon("launcher_32.png");
  private final static Icon NEW_LAUNCHER_ICON_LARGE = IconLoader.loadIcon("new_launcher_32.png");
  private final static Icon NEW_LAUNCHER_ICON_SMALL = IconLoader.loadIcon("new_launcher_16.png");

  private final static String LAUNCHER_STEP_KEY = "install4j.steps.launcher";

  public LauncherStep(MainFrame context) {
    super(context);
  }

  @Override
  public String getTitle() {
    return "Launchers";
  }

  @Override
  public Icon getIcon(boolean largeIcon) {
    return largeIcon ? LAUNCHER_ICON_LARGE : LAUNCHER_ICON_SMALL;
  }

  @Override
  public String getHelpKey() {
    return LAUNCHER_STEP_KEY;
  }

  @Override
  protected void setDefaultBorder() {
    super.setDefaultBorder();
    // Registers the help topic after the base border is set, since BasePanel's version only sets
    // the border.
    IconLoader.setHelpTopic(this, LAUNCHER_STEP_KEY);
  }

  @Override
  public String getDescription() {
    return "In this step, you can configure one or more executables to launch your application. Use drag and drop to reorder your launchers in the list.";
  }

  @Override
  protected String getItemKey() {
    return "launcher";
  }

  @Override
  protected String getSingularName() {
    return "Launcher";
  }

  @Override
  protected String getPluralName() {
    return "Launchers";
  }

  @Override
  protected char getItemMnemonic() {
    return 'L';
  }

  @Override
  protected ItemModel<OptionalFile> createItemModel() {
    return new LauncherModel(this);
  }

  @Override
  protected ItemEditor createItemEditor() {
    return new LauncherEditor(this);
  }

  @Override
  protected int countItems(ProjectConfig project) {
    // Counts every launcher configured in the given project, rather than in the frame's current
    // one.
    return project.getLaunchers().getAll().size();
  }

  @Override
  protected Icon getNewIconLarge() {
    return NEW_LAUNCHER_ICON_LARGE;
  }

  @Override
  protected Icon getNewIconSmall() {
    return NEW_LAUNCHER_ICON_SMALL;
  }

  @Override
  public void setActive(boolean isActive) {
    // Deactivation is handled by the base class first; only then, and only when leaving the page,
    // is the model reset. The cast relies on getItemModel returning the LauncherModel built by
    // createItemModel.
    super.setActive(isActive);
    if (!isActive) {
      ((LauncherModel) getItemModel()).reset();
    }
  }

}
