package com.install4j.gui.views;

import com.install4j.Install4jGui;
import com.install4j.config.Project;
import com.install4j.gui.MainWindow;
import com.install4j.gui.actions.ViewSwitchAction;
import com.install4j.gui.views.list.ItemListModel;
import com.install4j.gui.views.list.ListSection;
import com.install4j.gui.views.list.SectionCellRenderer;
import com.install4j.gui.views.media.MediaFileListModel;
import com.install4j.gui.views.media.MediaSetRenderer;

import javax.swing.Icon;
import javax.swing.JOptionPane;

/**
 * Fifth step of the main window: the list of media files to build.
 */
public class MediaStepPanel extends ListSection {
  private static final String STEP_ID = "install4j.steps.media";
  private static final Icon SMALL_ICON = Install4jGui.loadIcon("media_small.png");
  private static final Icon LARGE_ICON = Install4jGui.loadIcon("media_large.png");

  public MediaStepPanel(MainWindow window, ViewSwitchAction backAction, ViewSwitchAction nextAction, ViewSwitchAction forwardAction) {
    super(window, backAction, nextAction, forwardAction);
  }

  public String getStepKey() {
    return STEP_ID;
  }

  protected String getTitle() {
    return "Create media files";
  }

  protected String getDescription() {
    return "Define the media files for the platforms you want to support. A media file is an installer or an archive for one platform.";
  }

  /**
   * A build needs at least one media file; without one the user is told so.
   */
  public boolean validateMedia() {
    if (getMainWindow().getProject().getMediaSetList().getMediaSets().size() == 0) {
      Install4jGui.showMessage(getMainWindow(), "Please define at least one media file in the \"Media\" step first.", JOptionPane.WARNING_MESSAGE);
      return false;
    }
    return true;
  }

  protected int getIndex(Project project) {
    return getMainWindow().getProject().getMediaSetList().getMediaSets().indexOf(project);
  }

  protected String getItemTypeName() {
    return "media file";
  }

  protected String getSectionName() {
    return "Media";
  }

  protected String getMenuTitle() {
    return "Media";
  }

  protected char getMenuMnemonic() {
    return 'M';
  }

  protected ItemListModel createModel() {
    return new MediaFileListModel(this);
  }

  protected SectionCellRenderer createCellRenderer() {
    return new MediaSetRenderer(this);
  }

  protected Icon getIcon() {
    return LARGE_ICON;
  }

  protected Icon getSmallIcon() {
    return SMALL_ICON;
  }

  protected String getPreferenceKey() {
    return "media";
  }
}
