package com.install4j.gui.views;

import com.install4j.IconLoader;
import com.install4j.config.GeneralSettings;
import com.install4j.config.MediaConfigs;
import com.install4j.config.ProjectConfig;
import com.install4j.config.media.BaseMediaSettings;
import com.install4j.config.media.MediaSettings;
import com.install4j.gui.MainFrame;
import com.install4j.gui.views.common.items.ItemEditor;
import com.install4j.gui.views.common.items.ItemModel;
import com.install4j.gui.views.common.items.ItemStep;
import com.install4j.gui.views.media.MediaType;
import com.install4j.gui.views.platforms.UnixArchiveMedia;
import com.install4j.gui.views.platforms.WindowsArchiveMedia;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.util.List;
import java.util.Objects;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTextField;

import net.miginfocom.swing.MigLayout;

/**
 * The Media step. It is an item list of the project's media files; a new media file is made by one
 * of the media types, and the selected one's name and file name pattern are edited beside the list.
 */
public class MediaStep extends ItemStep<BaseMediaSettings> {
  private final static Icon MEDIA_ICON_SMALL = IconLoader.loadIcon("media_small.png");
  private final static Icon MEDIA_ICON_LARGE = IconLoader.loadIcon("media_large.png");
  private final static Icon NEW_MEDIA_ICON_LARGE = IconLoader.loadIcon("new_media_large.png");
  private final static Icon NEW_MEDIA_ICON_SMALL = IconLoader.loadIcon("new_media_small.png");

  private final static String MEDIA_STEP_KEY = "install4j.steps.media";

  public MediaStep(MainFrame context) {
    super(context);
  }

  @Override
  public String getTitle() {
    return "Media";
  }

  @Override
  public Icon getIcon(boolean largeIcon) {
    return largeIcon ? MEDIA_ICON_LARGE : MEDIA_ICON_SMALL;
  }

  @Override
  public String getHelpKey() {
    return MEDIA_STEP_KEY;
  }

  @Override
  protected void setDefaultBorder() {
    super.setDefaultBorder();
    IconLoader.setHelpTopic(this, MEDIA_STEP_KEY);
  }

  @Override
  public String getDescription() {
    return "In this step, you define the media files that are created when the project is built.";
  }

  @Override
  protected String getItemKey() {
    return "media";
  }

  @Override
  protected String getSingularName() {
    return "Media File";
  }

  @Override
  protected String getPluralName() {
    return "Media Files";
  }

  @Override
  protected char getItemMnemonic() {
    return 'M';
  }

  @Override
  protected ItemModel<BaseMediaSettings> createItemModel() {
    return new MediaModel();
  }

  @Override
  protected ItemEditor createItemEditor() {
    return new MediaEditor();
  }

  @Override
  protected int countItems(ProjectConfig project) {
    return project.getMediaConfigs().getAll().size();
  }

  @Override
  protected Icon getNewIconLarge() {
    return NEW_MEDIA_ICON_LARGE;
  }

  @Override
  protected Icon getNewIconSmall() {
    return NEW_MEDIA_ICON_SMALL;
  }

  /**
   * The project's media files; a new one is of the media type the user picks (null if none is picked),
   * among the types that the window's build engine builds. A new archive gets the root directory
   * that media/ArchiveMediaBuilder gives an archive's entries: short name and version ("hello-1.0").
   */
  private class MediaModel extends ItemModel<BaseMediaSettings> {
    private MediaConfigs getMediaConfigs() {
      return getContext().getProject().getMediaConfigs();
    }

    @Override
    protected List<BaseMediaSettings> getItems() {
      return getMediaConfigs().getAll();
    }

    @Override
    public BaseMediaSettings createItem() {
      MediaType[] types = {new WindowsArchiveMedia(), new UnixArchiveMedia()};
      MediaType type = (MediaType) JOptionPane.showInputDialog(getContext(), "Media file type:", "New Media File",
          JOptionPane.QUESTION_MESSAGE, null, types, types[0]);
      if (type == null) {
        return null;
      }
      type.initSettings(getContext().getProject());
      BaseMediaSettings settings = type.getSettings();
      settings.setId(String.valueOf(getContext().getProject().nextId()));
      settings.setDisplayName(type.getTypeName());
      GeneralSettings general = getContext().getProject().getGeneralSettings();
      ((MediaSettings) settings).setRootDirectory(general.getShortName(false) + "-" + general.getVersion(false));
      return settings;
    }

    @Override
    public void add(BaseMediaSettings item) {
      if (item != null) {
        getMediaConfigs().add(item);
        fireIntervalAdded(this, getSize() - 1, getSize() - 1);
      }
    }

    @Override
    public void remove(int index) {
      getMediaConfigs().remove(getElementAt(index));
      fireIntervalRemoved(this, index, index);
    }
  }

  /**
   * Edits the name and the file name pattern of the selected media file; a field is written back
   * when it loses the focus.
   */
  private class MediaEditor extends ItemEditor {
    private final JTextField nameField = new JTextField();
    private final JTextField patternField = new JTextField();
    private BaseMediaSettings media;

    MediaEditor() {
      setLayout(new MigLayout("wrap 2", "[][grow, fill]"));
      add(new JLabel("Name:"));
      add(nameField);
      add(new JLabel("Media file name pattern:"));
      add(patternField);
      FocusAdapter writeBack = new FocusAdapter() {
        @Override
        public void focusLost(FocusEvent e) {
          if (!e.isTemporary()) {
            save();
          }
        }
      };
      nameField.addFocusListener(writeBack);
      patternField.addFocusListener(writeBack);
      setItem(null);
    }

    @Override
    public void setItem(Object item) {
      save();
      media = (BaseMediaSettings) item;
      nameField.setEnabled(media != null);
      patternField.setEnabled(media != null);
      nameField.setText(media != null ? media.getDisplayName(false) : "");
      patternField.setText(media != null && media.getMediaFilePattern(false) != null ? media.getMediaFilePattern(false) : "");
    }

    private void save() {
      if (media != null && (!nameField.getText().equals(media.getDisplayName(false))
          || !patternField.getText().equals(Objects.toString(media.getMediaFilePattern(false), "")))) {
        media.setDisplayName(nameField.getText());
        media.setMediaFilePattern(patternField.getText().trim());
        getContext().setModified(true);
      }
    }
  }
}
