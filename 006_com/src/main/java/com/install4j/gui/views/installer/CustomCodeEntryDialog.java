package com.install4j.gui.views.installer;

import com.welneria.framework.gui.DisplayTextArea;
import com.melmedor.wizard.common.EntryDialog;
import com.melmedor.wizard.common.WizardUtil;
import com.install4j.config2.CustomCode;
import com.install4j.gui.Install4JFrame;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.GridBagConstraints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.io.File;

import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

/**
 * Dialog for specifying the properties of a custom code entry.
 *
 * @see     CustomCodeTab
 * @see     CustomCode
 */
public class CustomCodeEntryDialog extends EntryDialog implements ActionListener {
  /**
   * Help ID handed to the base dialog through getHelpId.
   */
  private static final String HELP_ID = "install4j.steps.installer.dialogs.customCodeEntry";

  /**
   * The file chooser filter offers only class files, yet the text field accepts any typed path, so
   * resource files still get through.
   */
  private static final String[] CLASS_SUFFIXES = {"class"};

  private static final int FRAME_WIDTH = 500;
  private static final int FRAME_HEIGHT = 270;

  private static final String CARD_FILE = "file";
  private static final String CARD_DIRECTORY = "directory";
  private static final String CARD_ARCHIVE = "archive";

  private static final String TEXT_FILE =
    "Add a single class file or resource file to the custom code jar file for the installer. Inner classes will be selected automatically. Resource files are added as top-level files";

  private static final String TEXT_DIRECTORY =
    "Add the specified directory to the custom code jar file for the installer. All files in the directory will be added.";

  private static final String TEXT_ARCHIVE =
    "Add the specified JAR or ZIP archive to the custom code jar file for the installer.\n\n"
           + "Note: JAR manifests will be discarded.";

  // Panel with CardLayout for the entry details
  private JPanel detailPanel;
  private CardLayout detailCardLayout;

  // Entry specific controls

  private JTextField txtFile;
  private JTextField txtDirectory;
  private JTextField txtArchive;

  private JButton btnChooseFile;
  private JButton btnChooseDirectory;
  private JButton btnChooseArchive;

  private DisplayTextArea dtxaFile;
  private DisplayTextArea dtxaDirectory;
  private DisplayTextArea dtxaArchive;

  private JRadioButton rdoFile;
  private JRadioButton rdoDirectory;
  private JRadioButton rdoArchive;

  private ButtonGroup bgrType;

  private Install4JFrame frame;

  /**
   * Creates an instance of
   * <code>CustomCodeEntryDialog</code>.
   *
   * @param   parent      the parent custom code tab
   */
  public CustomCodeEntryDialog(CustomCodeTab parent) {
    // The frame is fetched twice, once for the base dialog and once kept here for config access
    // and the last-used directory.
    super(parent.getSection().getFrame(), parent);
    frame = parent.getSection().getFrame();
    init();
  }

  /**
   * Displays the dialog and returns the created
   * custom code entry or null if the user canceled the dialog.
   *
   * @return  the created custom code entry or null if the user canceled the dialog
   */
  public Object getNewEntry() {
    // The selector reuses one dialog, so the fields are cleared before each showing; the chosen
    // entry type is not reset and keeps the last choice.
    txtFile.setText("");
    txtDirectory.setText("");
    txtArchive.setText("");
    return super.getNewEntry();
  }

  /**
   * Invoked when an action occurs.
   *
   * @param   e   the <code>ActionEvent</code>
   */
  public void actionPerformed(ActionEvent e) {
    Object src = e.getSource();

    if (src == btnChooseFile) { // choose file
      doChooseFile(txtFile);
    }
    else if (src == btnChooseDirectory) { // choose directory
      doChooseDirectory(txtDirectory);
    }
    else if (src == btnChooseArchive) { // choose archive
      doChooseArchive(txtArchive);
    }
    else if (src == rdoFile || src == rdoDirectory || src == rdoArchive) { // entry type changed
      selectDetailCard();
    }
    else {
      // Any other source, such as the base dialog's own buttons, is left to EntryDialog.
      super.actionPerformed(e);
    }
  }

  /**
   * Returns the height of the frame in pixels.
   *
   * @return  the height of the frame
   */
  protected int getFrameHeight() {
    return FRAME_HEIGHT;
  }

  /**
   * Returns the width of the frame in pixels.
   *
   * @return  the width of the frame
   */
  protected int getFrameWidth() {
    return FRAME_WIDTH;
  }

  /**
   * Returns the help ID.
   *
   * @return  the help ID
   */
  protected String getHelpId() {
    return HELP_ID;
  }

  /**
   * Sets up all controls of the
   * <code>CustomCodeEntryDialog</code>.
   */
  protected void setupControls() {
    super.setupControls();

    // rdoFile starts selected, so the file card is the first one shown; the ButtonGroup keeps
    // exactly one type selected.
    rdoFile = new JRadioButton("Class or resource file", true);
    rdoDirectory = new JRadioButton("Directory");
    rdoArchive = new JRadioButton("Archive");

    bgrType = new ButtonGroup();
    bgrType.add(rdoFile);
    bgrType.add(rdoDirectory);
    bgrType.add(rdoArchive);

    txtFile = new JTextField();
    txtDirectory = new JTextField();
    txtArchive = new JTextField();

    btnChooseFile = WizardUtil.createChooserButton();
    btnChooseDirectory = WizardUtil.createChooserButton();
    btnChooseArchive = WizardUtil.createChooserButton();

    dtxaFile = new DisplayTextArea();
    dtxaFile.setText(TEXT_FILE);
    dtxaDirectory = new DisplayTextArea();
    dtxaDirectory.setText(TEXT_DIRECTORY);
    dtxaArchive = new DisplayTextArea();
    dtxaArchive.setText(TEXT_ARCHIVE);
  }

  /**
   * Sets up the
   * <code>EntryDialog</code> itself.
   */
  protected void setupComponent() {
    super.setupComponent();
    setTitle("Define custom code entry");
    // detailCardLayout is only assigned in createDetailPanel, so this relies on the border panels
    // having been added before setupComponent runs.
    selectDetailCard();
  }

  /**
   * Sets up all event handlers of the
   * <code>CustomCodeEntryDialog</code>.
   */
  protected void setupEventHandlers() {
    super.setupEventHandlers();
    btnChooseFile.addActionListener(this);
    btnChooseDirectory.addActionListener(this);
    btnChooseArchive.addActionListener(this);
    rdoFile.addActionListener(this);
    rdoDirectory.addActionListener(this);
    rdoArchive.addActionListener(this);
    // Invalidating the wrapped description areas on resize lets their text reflow to the new width
    // before validate lays the dialog out again.
    this.addComponentListener(new ComponentAdapter() {
          public void componentResized(ComponentEvent e) {
            dtxaFile.invalidate();
            dtxaDirectory.invalidate();
            dtxaArchive.invalidate();
            validate();
          }
        }
    );
  }

  /**
   * Adds additional controls to the border
   * <code>JPanel</code> specified in "panel".
   *
   * @param   panel           the border <code>JPanel</code>
   * @param   gbc             the constraints used for adding the controls
   */
  protected void addBorderPanels(final JPanel panel, final GridBagConstraints gbc) {
    // gbc is shared with the caller. Each panel takes the next row, and gridy is left on the row
    // after the detail panel.
    panel.add(createTypePanel(), gbc);
    gbc.gridy++;
    // weighty and fill stay set on gbc after return; they let the detail panel take all spare
    // vertical space.
    gbc.weighty = 1;
    gbc.fill = GridBagConstraints.BOTH;
    panel.add(createDetailPanel(), gbc);
    gbc.gridy++;
  }

  /**
   * Creates and returns a custom code entry or null.
   *
   * @return  a custom code entry or null
   */
  protected Object createEntry() {
    // Only the field of the selected type is read; text in the other fields is ignored.
    if (rdoFile.isSelected()) {
      if (checkTextField(txtFile, "a class or resource file")) {
        CustomCode.FileEntry entry = new CustomCode.FileEntry(frame.getConfig());
        // The location is stored trimmed, so leading or trailing blanks never reach the config.
        entry.setLocation(txtFile.getText().trim());
        return entry;
      }
    }

    else if (rdoDirectory.isSelected()) {
      if (checkTextField(txtDirectory, "a directory")) {
        CustomCode.DirectoryEntry entry = new CustomCode.DirectoryEntry(frame.getConfig());
        entry.setLocation(txtDirectory.getText().trim());
        return entry;
      }
    }
    else if (rdoArchive.isSelected()) {
      if (checkTextField(txtArchive, "an archive")) {
        CustomCode.ArchiveEntry entry = new CustomCode.ArchiveEntry(frame.getConfig());
        entry.setLocation(txtArchive.getText().trim());
        return entry;
      }
    }
    // Null when the selected field fails checkTextField.
    return null;
  }

  /**
   * Creates and returns the entry type panel.
   *
   * @return  the entry type panel
   */
  private JPanel createTypePanel() {
    JPanel iPanel = createBorderPanel("Entry type", new BorderLayout());
    Box box = Box.createHorizontalBox();
    box.add(Box.createHorizontalGlue());
    box.add(rdoFile);
    box.add(rdoDirectory);
    box.add(rdoArchive);
    box.add(Box.createHorizontalGlue());
    iPanel.add(box, BorderLayout.CENTER);
    return iPanel;
  }

  /**
   * Creates and returns the detail card panel.
   *
   * @return  the detail card panel
   */
  private JPanel createDetailPanel() {
    // The card names here must match those passed to show in selectDetailCard.
    detailPanel = createBorderPanel("Detail", detailCardLayout = new CardLayout());
    detailPanel.add(createChooserCard("File:", dtxaFile, txtFile, btnChooseFile), CARD_FILE);
    detailPanel.add(createChooserCard("Directory:", dtxaDirectory, txtDirectory, btnChooseDirectory), CARD_DIRECTORY);
    detailPanel.add(createChooserCard("Archive:", dtxaArchive, txtArchive, btnChooseArchive), CARD_ARCHIVE);
    return detailPanel;
  }

  /**
   * Asks the user for a file to add as a class or resource and fills the specified field.
   *
   * @param   textField   the field to receive the file
   */
  private void doChooseFile(JTextField textField) {
    File file = WizardUtil.chooseFile(this, frame.getLastDirectory(), "Choose .class file or resource file", CLASS_SUFFIXES, "Java class files", null);
    if (file != null) {
      // A path with no parent component leaves the remembered directory unchanged.
      if (file.getParent() != null)
        frame.setLastDirectory(file.getParentFile());
      textField.setText(file.getPath());
    }
  }

  /**
   * Asks the user for a JAR or ZIP archive and fills the specified field.
   *
   * @param   textField   the field to receive the archive
   */
  private void doChooseArchive(JTextField textField) {
    File file = WizardUtil.chooseFile(this, frame.getLastDirectory(), "Choose JAR or ZIP archive", ARCHIVE_SUFFIXES, "Java archives", null);
    if (file != null) {
      if (file.getParent() != null)
        frame.setLastDirectory(file.getParentFile());
      textField.setText(file.getPath());
    }
  }

  /**
   * Asks the user for a directory and fills the specified field.
   *
   * @param   textField   the field to receive the directory
   */
  private void doChooseDirectory(JTextField textField) {
    File file = WizardUtil.chooseDirectory(this, frame.getLastDirectory(), "Choose directory", null);
    if (file != null) {
      if (file.getParent() != null)
        frame.setLastDirectory(file.getParentFile());
      textField.setText(file.getPath());
    }
  }

  /**
   * Selects the appropriate detail card.
   */
  private void selectDetailCard() {
    // Called from setupComponent and on every radio change, so the card always follows the
    // selected type.
    if (rdoFile.isSelected()) {
      detailCardLayout.show(detailPanel, CARD_FILE);
    }
    else if (rdoDirectory.isSelected()) {
      detailCardLayout.show(detailPanel, CARD_DIRECTORY);
    }
    else if (rdoArchive.isSelected()) {
      detailCardLayout.show(detailPanel, CARD_ARCHIVE);
    }
  }

}
