/*
 * Edits the settings that control where and how media files are written: output directory, file
 * name pattern, compression level, LZMA switch and whether file modification times are kept.
 * initConfig copies the frame's GeneralSettings into the controls, synchronizeConfig writes the
 * control values back, and isBuildPossible checks the stored values before a build. setupControls
 * creates every control, and setupComponent and setupEventHandlers then use those fields, so it
 * must run first. Every button, combo, check box and radio event goes through actionPerformed,
 * which either opens the directory chooser or reports a modification.
 */
package com.install4j.gui.views.general;

import com.welneria.framework.gui.DisplayTextArea;
import com.melmedor.wizard.common.WizardUtil;
import com.install4j.compiler.Install4JCompiler;
import com.install4j.config.GeneralSettings;
import com.install4j.gui.views.AbstractTab;
import com.install4j.gui.views.GeneralSection;
import com.install4j.gui.views.common.TextFieldModificationListener;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusListener;
import java.io.File;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

public class MediaOptionsTab extends AbstractTab implements ActionListener {

  private static final String HELP_ID = "install4j.steps.general.mediaOptions";

  private static final String TEXT_MEDIA_DIR = "install4j will copy all generated media files to the media file output directory. Go to the media step of install4j to determine what media files should be generated.";
  private static final String TEXT_MEDIA_FILE_PATTERN = "Please enter a pattern to determine how media files should be named. This expression will be evaluated for each media file. Tos see the available system variables, please click on the variable chooser button next to the text field. ";

  private JTextField txtMediaDir;
  private JButton btnChooseMediaDir;
  private DisplayTextArea dtxaMediaDir;
  private JTextField txtMediaFilePattern;
  /**
   * Offers levels 0 to 9, and its selected index is stored unchanged as the compression setting,
   * so index 6 means level 6.
   */
  private JComboBox cmbCompression;
  private DisplayTextArea dtxaMediaFilePattern;
  /**
   * The two radios share bgrModif, and only rdoModifKeepTimes is read back, so selecting
   * rdoModifTimestamp stores false.
   */
  private JRadioButton rdoModifTimestamp;
  private JRadioButton rdoModifKeepTimes;
  private ButtonGroup bgrModif;
  private JCheckBox chkLzma;

  public MediaOptionsTab(final GeneralSection section) {
    super(section);
  }

  /**
   * Because && binds tighter than ||, the stored-value check applies only to the combo box, while
   * the radios and check box report a change on every action. A JComboBox also fires an action
   * event when its index is set from code, and comparing with the stored compression keeps that
   * from counting as an edit.
   */
  public void actionPerformed(ActionEvent e) {
    GeneralSettings genSettings = getFrame().getConfig().getGeneralSettings();
    Object source = e.getSource();
    if (source == btnChooseMediaDir) {
      doChooseMediaDir();
    } else if (source == cmbCompression && cmbCompression.getSelectedIndex() != genSettings.getCompression()
        || source == rdoModifTimestamp || source == rdoModifKeepTimes || source == chkLzma) {
      modified();
    }
  }

  public String getHeaderDescriptionText() {
    return "In this step, you can define general options that apply to all generated media files. Text field with bold labels must be filled in";
  }

  /**
   * setSelected on radios and check boxes fires no action event, so loading them here reports no
   * modification. setSelectedIndex throws IllegalArgumentException if the stored compression is
   * outside -1 to 9.
   */
  public void initConfig(boolean newConfig) {
    super.initConfig(newConfig);

    GeneralSettings genSettings = getFrame().getConfig().getGeneralSettings();

    txtMediaDir.setText(genSettings.getMediaDir());
    txtMediaFilePattern.setText(genSettings.getMediaFilePattern(false));
    cmbCompression.setSelectedIndex(genSettings.getCompression());
    chkLzma.setSelected(genSettings.isLzmaCompression());
    if (genSettings.isKeepModificationTimes()) {
      rdoModifKeepTimes.setSelected(true);
    } else {
      rdoModifTimestamp.setSelected(true);
    }    
  }

  public void synchronizeConfig() {
    super.synchronizeConfig();

    GeneralSettings genSettings = getFrame().getConfig().getGeneralSettings();

    // Text is trimmed before it is stored, so a directory entered as " out " is saved as "out".
    genSettings.setMediaDir(txtMediaDir.getText().trim());
    genSettings.setMediaFilePattern(txtMediaFilePattern.getText().trim());
    genSettings.setCompression(cmbCompression.getSelectedIndex());
    genSettings.setLzmaCompression(chkLzma.isSelected());
    genSettings.setKeepModificationTimes(rdoModifKeepTimes.isSelected());
  }

  /**
   * Reads the stored settings, not the text fields, so it sees edits only after synchronizeConfig
   * has run. The checks run in this order and stop at the first failure: an empty directory, then
   * a directory that does not exist, then an empty pattern. Each failure shows a message for the
   * field concerned and returns false.
   */
  public boolean isBuildPossible() {
    GeneralSettings genSettings = getFrame().getConfig().getGeneralSettings();

    String mediaDir = genSettings.getMediaDir().trim();
    if (mediaDir.length() == 0) {
      showMessage("Please choose the media directory first.", txtMediaDir);
      return false;
    }
    // exists() is called on the File that Install4JCompiler builds from the directory string and
    // the current config, not on the raw string.
    if (!Install4JCompiler.fileRelativeToInstall4JConfig(mediaDir, getFrame().getConfig()).exists()) {
      showMessage("The media directory '" + mediaDir + "' does not exist.", txtMediaDir);
      return false;
    }
    String mff = genSettings.getMediaFilePattern(false).trim();
    if (mff.length() == 0) {
      showMessage("Please enter the media file name pattern first.", txtMediaFilePattern);
      return false;
    }

    return true;
  }

  public void invalidateDisplayTextAreas() {
    dtxaMediaDir.invalidate();
    dtxaMediaFilePattern.invalidate();
  }

  protected String getHelpId() {
    return HELP_ID;
  }

  protected void setupControls() {
    super.setupControls();

    txtMediaDir = new JTextField();
    btnChooseMediaDir = WizardUtil.createChooserButton();
    dtxaMediaDir = new DisplayTextArea();
    dtxaMediaDir.setText(TEXT_MEDIA_DIR);
    txtMediaFilePattern = new JTextField();
    dtxaMediaFilePattern = new DisplayTextArea();
    dtxaMediaFilePattern.setText(TEXT_MEDIA_FILE_PATTERN);

    // The items are " 0" to " 9", one for each level, so an item's index equals its level.
    String[] compressionLevels = new String[10];
    for(int i = 0; i < compressionLevels.length; i++) {
      compressionLevels[i] = " " + Integer.toString(i);
    }
    cmbCompression = new JComboBox(compressionLevels);
    Dimension d = cmbCompression.getPreferredSize();
    d.width = d.width + 5;
    cmbCompression.setPreferredSize(d);
    chkLzma = new JCheckBox(" use LZMA compression (high compression, slow builds)");

    rdoModifTimestamp = new JRadioButton(" use build timestamp");
    rdoModifKeepTimes = new JRadioButton(" keep original file modification times");

    bgrModif = new ButtonGroup();
    bgrModif.add(rdoModifTimestamp);
    bgrModif.add(rdoModifKeepTimes);
  }

  protected void setupComponent() {
    super.setupComponent();

    // GridBagLayout copies the constraints on each add, so this one object can be changed between
    // calls without affecting components already added. The resulting rows are: 0, directory
    // label, field and button; 1, directory help; 2, pattern; 3, pattern help; 4, compression; 5,
    // LZMA; 6 and 7, the radios; 8, filler.
    GridBagConstraints gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy = 0;
    gridBagConstraints.anchor = GridBagConstraints.WEST;
    gridBagConstraints.insets = new Insets(3, 3, 3, 3);

    add(createBoldLabel("Media file output directory:"), gridBagConstraints);

    gridBagConstraints.gridx = 1;
    gridBagConstraints.weightx = 1;
    gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
    // A right inset of 0 here and a left inset of 0 on the button place the field and the chooser
    // button together with no gap.
    gridBagConstraints.insets.right = 0;
    add(txtMediaDir, gridBagConstraints);

    gridBagConstraints.gridy++;
    gridBagConstraints.insets.right = 3;
    add(dtxaMediaDir, gridBagConstraints);

    // Row 2 is skipped here because the pattern label and field are added to it later.
    gridBagConstraints.gridy += 2;
    add(dtxaMediaFilePattern, gridBagConstraints);

    gridBagConstraints.gridy = 0;
    gridBagConstraints.gridx++;
    gridBagConstraints.weightx = 0;
    gridBagConstraints.fill = GridBagConstraints.NONE;
    gridBagConstraints.insets.left = 0;
    add(btnChooseMediaDir, gridBagConstraints);

    gridBagConstraints.insets.left = 3;
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy = 2;
    add(createBoldLabel("Media file name pattern:"), gridBagConstraints);

    gridBagConstraints.gridy++;
    gridBagConstraints.gridy++;
    add(new JLabel("Compression level:"), gridBagConstraints);

    gridBagConstraints.gridy++;
    gridBagConstraints.gridy++;
    // A bottom inset of 0 lines this label up with the first radio on the same row, which also has
    // a bottom inset of 0.
    gridBagConstraints.insets.bottom = 0;
    add(new JLabel("Modification times:"), gridBagConstraints);
    gridBagConstraints.insets.bottom = 3;

    // Moves from row 6 back to row 2. From here on, the controls span columns 1 and 2 and reach
    // under the chooser button.
    gridBagConstraints.gridy -= 4;
    gridBagConstraints.gridx = 1;
    gridBagConstraints.gridwidth = 2;
    gridBagConstraints.weightx = 1;
    gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
    add(wrapTextField(txtMediaFilePattern), gridBagConstraints);

    gridBagConstraints.gridy += 2;
    gridBagConstraints.fill = GridBagConstraints.NONE;
    add(cmbCompression, gridBagConstraints);

    gridBagConstraints.gridy++;
    gridBagConstraints.fill = GridBagConstraints.NONE;
    add(chkLzma, gridBagConstraints);

    gridBagConstraints.gridy++;
    // The two radios sit close together because the first has no bottom inset and the second has
    // no top inset.
    gridBagConstraints.insets.bottom = 0;
    add(rdoModifTimestamp, gridBagConstraints);

    gridBagConstraints.gridy++;
    gridBagConstraints.insets.top = 0;
    add(rdoModifKeepTimes, gridBagConstraints);


    // The filler takes all extra height and keeps the controls at the top. It also inherits the
    // top inset of 0 from the row above.
    gridBagConstraints.gridy++;
    gridBagConstraints.weighty = 1;
    gridBagConstraints.fill = GridBagConstraints.BOTH;
    add(new JPanel(), gridBagConstraints);
  }

  protected void setupEventHandlers() {
    super.setupEventHandlers();

    btnChooseMediaDir.addActionListener(this);

    cmbCompression.addActionListener(this);
    chkLzma.addActionListener(this);

    rdoModifTimestamp.addActionListener(this);
    rdoModifKeepTimes.addActionListener(this);

    // Each text field gets the base class's shared focus listener and a key listener whose
    // reference value is the setting currently stored.
    FocusListener synchronizeListener = createSynchronizeListener();

    txtMediaDir.addFocusListener(synchronizeListener);
    txtMediaDir.addKeyListener(new TextFieldModificationListener(getFrame()) {
      public String getReferenceValue() {
        return MediaOptionsTab.this.getApplicationConfig().getMediaDir();
      }
    });

    txtMediaFilePattern.addFocusListener(synchronizeListener);
    txtMediaFilePattern.addKeyListener(new TextFieldModificationListener(getFrame()) {
      public String getReferenceValue() {
        return MediaOptionsTab.this.getApplicationConfig().getMediaFilePattern(false);
      }
    });
  }

  private void doChooseMediaDir() {
    // A cancelled chooser returns null and leaves everything unchanged. The chosen directory
    // becomes the frame's last directory, so the next chooser opens there.
    File chosenFile = WizardUtil.chooseDirectory(getSection().getFrame(), getSection().getFrame().getLastDirectory(), "Choose media file output directory");
    if (chosenFile != null) {
      txtMediaDir.setText(chosenFile.toString());
      getSection().getFrame().setLastDirectory(chosenFile);
      // This marks the project modified and writes every field of the tab, not only the directory.
      modified();
    }
  }


}
