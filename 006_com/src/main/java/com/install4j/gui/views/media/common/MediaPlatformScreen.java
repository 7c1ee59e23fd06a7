/*
 * Lets the user pick the kind of media file the wizard will build: either a native installer or an
 * archive, each with a target platform chosen from its own combo box. Two toggle buttons in one
 * button group choose the mode, and checkEnabled turns on only the matching combo. Each platform
 * handler is a single static instance. The same object sits in the combo lists and is returned by
 * the static lookups, so the wizard's current handler can be compared by identity with the combo
 * selection. User changes to a combo go through checkSelectorChanged, which asks before discarding
 * later steps. initConfig sets programmaticChange around its own selection changes so that they do
 * not trigger that dialog.
 */
package com.install4j.gui.views.media.common;

import com.welneria.framework.gui.DisplayTextArea;
import com.welneria.framework.gui.ImageUtil;
import com.install4j.Install4JGUIHelper;
import com.install4j.gui.views.media.MediaPlatformHandler;
import com.install4j.gui.views.media.MediaScreen;
import com.install4j.gui.views.media.MediaWizard;
import com.install4j.mediaset.LinuxRpmMediaSet;
import com.install4j.mediaset.MacosArchiveMediaSet;
import com.install4j.mediaset.MacosBundleMediaSet;
import com.install4j.mediaset.MacosFolderArchiveMediaSet;
import com.install4j.mediaset.MacosFolderMediaSet;
import com.install4j.mediaset.MediaSetBase;
import com.install4j.mediaset.UnixArchiveMediaSet;
import com.install4j.mediaset.UnixInstallerMediaSet;
import com.install4j.mediaset.WindowsArchiveMediaSet;
import com.install4j.mediaset.WindowsMediaSet;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.event.ActionEvent;

import javax.swing.ButtonGroup;
import javax.swing.DefaultListCellRenderer;
import javax.swing.Icon;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JToggleButton;
import javax.swing.SwingConstants;

public class MediaPlatformScreen extends MediaScreen {
  private static final String NAME = MediaPlatformScreen.class.getName();
  private static final String HELP_ID_ENDING = "platform";

  private static final Icon ICON_INSTALLER_32 = Install4JGUIHelper.loadIcon("media_installer_32.png");
  private static final Icon ICON_ARCHIVE_32 = Install4JGUIHelper.loadIcon("media_archive_32.png");

  private static final String PLATFORM_TEXT = "This wizard leads you step by step through collecting all required information to generate a media file for a specific platform. Some platforms offer more than one media file type.\n\n" +
      "Please select if you want to create a full installer or an archive and choose the target platform for the media file.";

  private static final String INSTALLER_TEXT = "An installer is a native executable that installs your application, usually with a GUI wizard, but optionally also with a silent installer.\n";
  private static final String ARCHIVE_TEXT = "An archive (for example a ZIP file) simply expands to where the user extracts it. Only limited installation actions are possible.\n";

  /**
   * Each constant is one shared handler object; getInstallerHandler and getArchiveHandler call
   * setMediaSetConfig on it, so the last configuration looked up is the one it holds.
   */
  private static final MediaPlatformHandler PLATFORM_WIN32 = MediaPlatformHandler.create(1);
  private static final MediaPlatformHandler PLATFORM_UNIX_GUI = MediaPlatformHandler.create(2);
  private static final MediaPlatformHandler PLATFORM_MACOS_BUNDLE = MediaPlatformHandler.create(3);
  private static final MediaPlatformHandler PLATFORM_MACOS_FOLDER = MediaPlatformHandler.create(4);

  private static final MediaPlatformHandler PLATFORM_WIN32_ARCHIVE = MediaPlatformHandler.create(5);
  private static final MediaPlatformHandler PLATFORM_UNIX_ARCHIVE = MediaPlatformHandler.create(6);
  private static final MediaPlatformHandler PLATFORM_LINUX_RPM = MediaPlatformHandler.create(7);
  private static final MediaPlatformHandler PLATFORM_MACOS_BUNDLE_ARCHIVE = MediaPlatformHandler.create(8);
  private static final MediaPlatformHandler PLATFORM_MACOS_FOLDER_ARCHIVE = MediaPlatformHandler.create(9);

  /**
   * Index 0 must stay the placeholder string: the code treats getSelectedIndex() > 0 as "a real
   * handler is chosen" and < 1 as "nothing chosen".
   */
  private static final Object[] INSTALLER_TYPES = new Object[]{
      "Choose one",
      PLATFORM_WIN32,
      PLATFORM_MACOS_BUNDLE,
      PLATFORM_MACOS_FOLDER,
      PLATFORM_UNIX_GUI

  };
  private static final Object[] ARCHIVE_TYPES =new Object[] {
      "Choose one",
      PLATFORM_WIN32_ARCHIVE,
      PLATFORM_MACOS_BUNDLE_ARCHIVE,
      PLATFORM_MACOS_FOLDER_ARCHIVE,
      PLATFORM_UNIX_ARCHIVE,
      PLATFORM_LINUX_RPM
  };

  private JToggleButton rdoTypeInstaller;
  private JToggleButton rdoTypeArchive;
  private javax.swing.ButtonGroup bgrType;

  private JComboBox cmbInstallers;
  private JComboBox cmbArchives;

  private boolean programmaticChange = false;

  private DisplayTextArea dtxaInstaller;
  private DisplayTextArea dtxaArchive;

  /**
   * Tries the installer types first and then the archive types; any other media set class raises
   * IllegalArgumentException instead of returning null.
   */
  public static MediaPlatformHandler getHandler(MediaSetBase mediaSetConfig) {
    MediaPlatformHandler handler = getInstallerHandler(mediaSetConfig);
    if (handler == null) {
      handler = getArchiveHandler(mediaSetConfig);
    }
    if (handler == null) {
      throw new IllegalArgumentException("Unknown media file type: " + mediaSetConfig.getClass().getName());
    }
    return handler;
  }

  /**
   * Returns null, without touching any handler, when the configuration is not one of the four
   * installer classes, so callers can fall through to getArchiveHandler.
   */
  private static MediaPlatformHandler getInstallerHandler(final MediaSetBase mediaSetConfig) {
    MediaPlatformHandler handler;
    if (mediaSetConfig instanceof WindowsMediaSet) {
      handler = PLATFORM_WIN32;
    } else if (mediaSetConfig instanceof UnixInstallerMediaSet) {
      handler = PLATFORM_UNIX_GUI;
    } else if (mediaSetConfig instanceof MacosBundleMediaSet) {
      handler = PLATFORM_MACOS_BUNDLE;
    } else if (mediaSetConfig instanceof MacosFolderMediaSet) {
      handler = PLATFORM_MACOS_FOLDER;
    } else {
      return null;
    }
    handler.setMediaSetConfig(mediaSetConfig);
    return handler;
  }

  private static MediaPlatformHandler getArchiveHandler(final MediaSetBase mediaSetConfig) {
    MediaPlatformHandler handler;
    if (mediaSetConfig instanceof WindowsArchiveMediaSet) {
      handler = PLATFORM_WIN32_ARCHIVE;
    } else if (mediaSetConfig instanceof UnixArchiveMediaSet) {
      handler = PLATFORM_UNIX_ARCHIVE;
    } else if (mediaSetConfig instanceof LinuxRpmMediaSet) {
      handler = PLATFORM_LINUX_RPM;
    } else if (mediaSetConfig instanceof MacosArchiveMediaSet) {
      handler = PLATFORM_MACOS_BUNDLE_ARCHIVE;
    } else if (mediaSetConfig instanceof MacosFolderArchiveMediaSet) {
      handler = PLATFORM_MACOS_FOLDER_ARCHIVE;
    } else {
      return null;
    }
    handler.setMediaSetConfig(mediaSetConfig);
    return handler;
  }

  public MediaPlatformScreen(MediaWizard wb) {
    super(wb, NAME);
    initScreen();
  }

  public void actionPerformed(ActionEvent e) {
    Object eventSource = e.getSource();
    // Because && binds tighter than ||, this branch runs for any installer combo event, or for a
    // click on the installer toggle while that combo already has a real entry. Switching modes
    // back to a chosen platform therefore goes through the same change check.
    if (eventSource == cmbInstallers || eventSource == rdoTypeInstaller && cmbInstallers.getSelectedIndex() > 0) {
      checkSelectorChanged(cmbInstallers, "installer");
      checkEnabled();
    } else if (eventSource == cmbArchives || eventSource == rdoTypeArchive && cmbArchives.getSelectedIndex() > 0) {
      checkSelectorChanged(cmbArchives, "archive");
      checkEnabled();
    } else if (eventSource == rdoTypeArchive || eventSource == rdoTypeInstaller) {
      checkEnabled();
    } else {
      super.actionPerformed(e);
    }
  }

  /**
   * Acts only on a real user change that differs from the wizard's current handler, and only when
   * the wizard has a handler and is not partially defined. Answer index 0 ("Yes") replaces the
   * handler and reloads the current phase. Choosing the placeholder, or answering "No", restores
   * the previous selection.
   */
  private void checkSelectorChanged(JComboBox cmb, String noun) {
    if (getMediaWizard().getHandler() != null && !programmaticChange
        && !getMediaWizard().isPartiallyDefined() && getMediaWizard().getHandler() != cmb.getSelectedItem()) {
      cmb.hidePopup();
      if (cmb.getSelectedIndex() != 0 &&
          Install4JGUIHelper.showOptionDialog(getParentWindow(), "Changing the " + noun +
              " type will delete the following steps. Continue?", new String[]{"Yes", "No"}, JOptionPane.QUESTION_MESSAGE)
          == 0) {
        getMediaWizard().newHandler();
        getMediaWizard().samePhase();
      } else {
        // If the current handler belongs to the other combo, it is not in this list, so
        // setSelectedItem leaves the selection unchanged. The check below then falls back to the
        // placeholder.
        cmb.setSelectedItem(getMediaWizard().getHandler());
        if (cmb.getSelectedItem() != getMediaWizard().getHandler()) {
          cmb.setSelectedIndex(0);
        }
      }
    }
  }

  /**
   * Fails when the active mode's combo has no real choice. It also fails when the wizard is
   * partially defined and this screen is not showing; in that case it jumps back to this screen.
   */
  public boolean checkCompleted() {
    if (!checkSelectorCompleted(rdoTypeInstaller, cmbInstallers, "installer")) {
      return false;
    }
    if (!checkSelectorCompleted(rdoTypeArchive, cmbArchives, "archive")) {
      return false;
    }

    if (getMediaWizard().isPartiallyDefined() && !isShowing()) {
      skipToPhase(HELP_ID_ENDING);
      return false;
    }

    return true;
  }

  private boolean checkSelectorCompleted(JToggleButton rdo, JComboBox cmb, String noun) {
    // The combo is checked only if its toggle is selected, so an unselected mode's empty combo
    // never blocks completion.
    if (rdo.isSelected() && cmb.getSelectedIndex() < 1) {
      skipToPhase(HELP_ID_ENDING);
      Install4JGUIHelper.showMessage(getParentWindow(),
          "Please choose an " + noun + " type.", JOptionPane.WARNING_MESSAGE);
      cmb.requestFocus();
      return false;
    }
    return true;
  }

  public void initConfig() {
    super.initConfig();
    // Selecting items fires combo action events; the flag makes checkSelectorChanged ignore them
    // until the end of this method.
    programmaticChange = true;
    MediaSetBase mediaSetConfig = getMediaWizard().getMediaSetConfig();
    // A new configuration starts in installer mode with "Choose one" selected.
    if (mediaSetConfig == null) {
      cmbInstallers.setSelectedIndex(0);
      rdoTypeInstaller.setSelected(true);
      checkEnabled();
    } else {
      MediaPlatformHandler handler = getInstallerHandler(mediaSetConfig);
      // A configuration that is not an installer type is shown as an archive, with the installer
      // combo reset to its placeholder.
      if (handler == null) {
        handler = getArchiveHandler(mediaSetConfig);
        cmbArchives.setSelectedItem(handler);
        cmbInstallers.setSelectedIndex(0);
        rdoTypeArchive.setSelected(true);
      } else {
        rdoTypeInstaller.setSelected(true);
        cmbInstallers.setSelectedItem(handler);
        cmbArchives.setSelectedIndex(0);
        rdoTypeInstaller.setSelected(true);
      }
    }
    checkEnabled();
    programmaticChange = false;
  }

  private void checkEnabled() {
    cmbInstallers.setEnabled(rdoTypeInstaller.isSelected());
    cmbArchives.setEnabled(rdoTypeArchive.isSelected());
  }

  /**
   * Reads only the combo of the selected mode. It returns null while that combo shows the
   * placeholder at index 0.
   */
  public MediaPlatformHandler getMediaPlatformHandler() {
    if (rdoTypeInstaller.isSelected()) {
      if (cmbInstallers.getSelectedIndex() > 0) {
        return (MediaPlatformHandler) cmbInstallers.getSelectedItem();
      }
    } else {
      if (cmbArchives.getSelectedIndex() > 0) {
        return (MediaPlatformHandler) cmbArchives.getSelectedItem();
      }
    }
    return null;
  }

  public void activate() {
    // Finish is offered only once the wizard is not partially defined.
    btnFinish.setEnabled(!getMediaWizard().isPartiallyDefined());

    super.activate();
  }

  protected String getTitle() {
    return "Choose the media file type";
  }

  protected String getHelpIdEnding() {
    return HELP_ID_ENDING;
  }

  protected void setupControls() {
    super.setupControls();

    btnPrevious.setVisible(false);

    // The toggle buttons act as radio buttons through bgrType, showing a 32-pixel icon with the
    // label centred below it.
    rdoTypeInstaller = new JToggleButton("Installer", ICON_INSTALLER_32);
    rdoTypeInstaller.setVerticalTextPosition(SwingConstants.BOTTOM);
    rdoTypeInstaller.setHorizontalTextPosition(SwingConstants.CENTER);

    rdoTypeArchive = new JToggleButton("Archive", ICON_ARCHIVE_32);
    rdoTypeArchive.setVerticalTextPosition(SwingConstants.BOTTOM);
    rdoTypeArchive.setHorizontalTextPosition(SwingConstants.CENTER);

    bgrType = new ButtonGroup();
    bgrType.add(rdoTypeInstaller);
    bgrType.add(rdoTypeArchive);

    cmbInstallers = new JComboBox(INSTALLER_TYPES);
    cmbInstallers.setRenderer(new MediaSetListCellRenderer(cmbInstallers));

    cmbArchives = new JComboBox(ARCHIVE_TYPES);
    cmbArchives.setRenderer(new MediaSetListCellRenderer(cmbArchives));

    dtxaInstaller = new DisplayTextArea();
    dtxaInstaller.setText(INSTALLER_TEXT);
    dtxaArchive = new DisplayTextArea();
    dtxaArchive.setText(ARCHIVE_TEXT);

    // Both combo boxes get the archive combo's preferred size so that the two rows line up.
    cmbInstallers.setPreferredSize(cmbArchives.getPreferredSize());
  }

  /**
   * Draws each combo entry with the handler's 16-pixel icon, or the "choose" icon for the
   * placeholder string. The icon is greyed whenever the owning combo is disabled.
   */
  private static class MediaSetListCellRenderer extends DefaultListCellRenderer {
    private static final Icon ICON_CHOOSE = Install4JGUIHelper.loadIcon("choose_16.png");

    private JComboBox comboBox;

    public MediaSetListCellRenderer(JComboBox comboBox) {
      this.comboBox = comboBox;
    }

    @Override
    public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
      // The super call fills in the label text and colours; only the icon is replaced afterwards.
      super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
      Icon icon;
      if (value instanceof MediaPlatformHandler) {
        MediaPlatformHandler handler = (MediaPlatformHandler) value;
        icon = handler.getIcon16();
      } else {
        icon = ICON_CHOOSE;
      }
      if (!comboBox.isEnabled()) {
        icon = ImageUtil.getGrayIcon(icon, this);
      }
      setIcon(icon);
      return this;
    }
  }

  protected void setupEventHandlers() {
    super.setupEventHandlers();

    cmbInstallers.addActionListener(this);
    cmbArchives.addActionListener(this);
    rdoTypeInstaller.addActionListener(this);
    rdoTypeArchive.addActionListener(this);
  }

  protected void addScreenContent(GridBagConstraints c) {
    addDisplayTextArea(PLATFORM_TEXT, c);

    c.anchor = GridBagConstraints.WEST;
    c.fill = GridBagConstraints.NONE;
    c.weightx = 0;

    addSelector(c, rdoTypeInstaller, "Installer type: ", cmbInstallers, dtxaInstaller);
    addSelector(c, rdoTypeArchive, "Archive type: ", cmbArchives, dtxaArchive);
  }

  protected int getMaxGridWidth() {
    // Matches the three grid columns used by addSelector: toggle, label, combo.
    return  3;
  }

  /**
   * Lays out one mode block. The toggle spans two rows in column 0, and the description fills
   * columns 1 and 2 of the first row. The second row holds the label in column 1 and the combo in
   * column 2. Starting at gridy 1, for example, the toggle sits at (0,1) to (0,2), the label at
   * (1,2) and the combo at (2,2). The method leaves gridy at 3, gridx at 0 and gridwidth at 3 for
   * whatever follows.
   */
  private void addSelector(GridBagConstraints c, JToggleButton rdo, String text, JComboBox cmb, DisplayTextArea desc) {
    this.revalidationComponents.add(desc);

    // A 30-pixel top inset separates this block from the content above; it is reset to 0 before
    // the second row.
    c.insets.top = 30;
    c.gridwidth = 1;
    c.gridheight = 2;
    c.gridx = 0;
    c.anchor = GridBagConstraints.WEST;
    add(rdo, c);

    c.anchor = GridBagConstraints.WEST;
    c.gridx = 1;
    c.gridwidth = 2;
    c.gridheight = 1;
    c.fill = GridBagConstraints.HORIZONTAL;
    c.weightx = 1;
    add(desc, c);

    c.insets.top = 0;
    c.gridy++;
    c.fill = GridBagConstraints.NONE;
    c.weightx = 0;

    c.gridwidth = 1;
    c.gridx = 1;
    add(new JLabel(text), c);
    c.gridx = 2;
    c.weightx = 1;
    add(cmb, c);
    c.weightx = 0;
    c.gridx = 0;
    c.gridy++;
    c.gridwidth = 3;
  }
}
