/*
 * Files page of the wizard: a MultiPanelView whose four sub-panels are created in initSubViews and
 * registered in navigation order. The file tree and the file list are reached through the files
 * and rules panels.
 */
package com.install4j.gui.views;

import com.install4j.gui.views.common.controls.FileList;
import com.install4j.gui.views.files.ExcludePanel;
import com.install4j.gui.views.files.FilesPanel;
import com.install4j.gui.views.files.PathsPanel;
import com.install4j.gui.views.files.RulesPanel;
import com.install4j.gui.views.files.tree.FileTree;
import com.install4j.gui.MainFrame;
import com.install4j.IconLoader;

import javax.swing.Icon;

public class FilesStep extends MultiPanelView {
  private final static Icon FILES_ICON_SMALL = IconLoader.loadIcon("files_16.png");
  private final static Icon FILES_ICON_LARGE = IconLoader.loadIcon("files_32.png");

  private final static String FILES_STEP_KEY = "install4j.steps.files";

  private FilesPanel filesPanel;
  private PathsPanel pathsPanel;
  private ExcludePanel excludePanel;
  private RulesPanel rulesPanel;

  public FilesStep(MainFrame context) {
    super(context);
  }

  @Override
  public String getTitle() {
    return "Files";
  }

  @Override
  public Icon getIcon(boolean largeIcon) {
    return largeIcon ? FILES_ICON_LARGE : FILES_ICON_SMALL;
  }

  @Override
  public String getHelpKey() {
    return FILES_STEP_KEY;
  }

  public void deactivateFiles() {
    // Deactivates only the files panel, not the whole step.
    filesPanel.setActive(false);
  }

  public FileTree getFileTree() {
    return filesPanel.getFileTree();
  }

  public FileList getFileList() {
    return rulesPanel.getFileList();
  }

  @Override
  protected void initSubViews() {
    // super.initSubViews creates the sub-view list, so it must run before addSubView; the add
    // order becomes the order of the children in the navigator.
    super.initSubViews();
    filesPanel = new FilesPanel(this);
    pathsPanel = new PathsPanel(this);
    excludePanel = new ExcludePanel(this);
    rulesPanel = new RulesPanel(this);
    addSubView(filesPanel);
    addSubView(pathsPanel);
    addSubView(excludePanel);
    addSubView(rulesPanel);
  }
}
