/*
 * Base screen panel that asks for one text or HTML file path and stores it in a FileScreen config.
 * It shows a labeled field with a chooser button and an explanation text underneath. Subclasses
 * supply the label, the chooser title, the wording for a missing file and the explanation. The
 * field syncs into the config on focus loss and after a file is chosen, and checkComplete refuses
 * an empty path while the screen is enabled.
 */
package com.install4j.gui.views.installer.screens;

import com.welneria.framework.gui.DisplayTextArea;
import com.melmedor.wizard.common.WizardUtil;
import com.install4j.export.FileScreen;
import com.install4j.export.ProjectScreen;
import com.install4j.gui.views.common.TextFieldModificationListener;
import com.install4j.gui.views.installer.InstallerFeaturesTab;

import java.awt.GridBagConstraints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusListener;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JTextField;

public abstract class BaseFileScreen extends StandardScreen implements ActionListener {
  /**
   * File suffixes offered by the chooser filter, which is shown under TEXT_FILTER_TITLE.
   */
  public static final String[] TEXT_SUFFIXES = new String[] {"txt", "html", "htm"};
  public static final String TEXT_FILTER_TITLE = "text and HTML files";

  protected JTextField txtFile;
  private JButton btnChooseFile;
  private DisplayTextArea dtxaExplanation;

  public BaseFileScreen(InstallerFeaturesTab optionsTab, ProjectScreen scr) {
    super(optionsTab, scr);
  }

  public void actionPerformed(ActionEvent e) {
    Object source = e.getSource();
    if (source == btnChooseFile) {
      doChooseFile();
    }
  }

  public void initConfig() {
    FileScreen fs = getBaseFileScreenConfig();
    txtFile.setText(fs.getFile(false));
  }

  public void synchronizeConfig() {
    getBaseFileScreenConfig().setFile(txtFile.getText().trim());
  }

  private String[] getFilterSuffixes() {
    return TEXT_SUFFIXES;
  }

  private String getFilterTitle() {
    return TEXT_FILTER_TITLE;
  }

  public boolean checkComplete(boolean silent) {
    // This check depends on the screen's own enabled flag, so a disabled screen with an empty path
    // still passes. For example, an enabled screen with the text "" fails and, unless silent,
    // shows a message built from getMissingText.
    if (isSelected() && txtFile.getText().trim().length() == 0) {
      showMessage(getMissingText(), txtFile, silent);
      return false;
    }
    return true;
  }

  protected void setupControls() {
    super.setupControls();
    txtFile = new JTextField(" ");
    btnChooseFile = WizardUtil.createChooserButton();
    dtxaExplanation = new DisplayTextArea();
    dtxaExplanation.setText(getExplanationText());
  }

  protected void setupEventHandlers() {
    super.setupEventHandlers();
    FocusListener fl = createSynchronizeListener();
    txtFile.addFocusListener(fl);
    txtFile.addKeyListener(new TextFieldModificationListener(getFrame()) {
      public String getReferenceValue() {
        return getBaseFileScreenConfig().getFile(false);
      }
    });
    btnChooseFile.addActionListener(this);
  }

  /**
   * Column 0 holds the label with a fixed 2-pixel left inset. Column 1 holds the chooser box and,
   * one row below it with no top gap, the explanation. gridy is left one row past the explanation.
   */
  protected void addSpecial(GridBagConstraints c) {
    super.addSpecial(c);
    c.insets.top = 3;
    c.gridwidth = 1;
    c.gridx = 0;
    c.weightx = 0;
    c.fill = GridBagConstraints.NONE;
    c.anchor = GridBagConstraints.WEST;
    c.insets.left = 2;
    add(new JLabel(getLabelText()), c);
    c.gridx = 1;
    c.weightx = 1;
    c.fill = GridBagConstraints.HORIZONTAL;
    add(WizardUtil.createChooserBox(getScreenOptionsTab().wrapTextField(txtFile), btnChooseFile), c);
    c.gridy++;
    c.insets.top = 0;
    add(dtxaExplanation, c);
    c.gridy++;
  }

  protected int getMaxGridWidth() {
    return 2;
  }

  protected void invalidateDisplayTextAreas() {
    super.invalidateDisplayTextAreas();
    dtxaExplanation.invalidate();
  }

  /**
   * A null result leaves the field untouched. Otherwise the file's folder becomes the frame's last
   * directory and the path is synced immediately.
   */
  protected void doChooseFile() {
    File textFile = WizardUtil.chooseFile(getParentFrame(), getFrame().getLastDirectory(), getFileChooserTitle(),
        getFilterSuffixes(), getFilterTitle());
    if (textFile != null) {
      txtFile.setText(textFile.toString());
      getFrame().setLastDirectory(textFile.getParentFile());
      synchronizeConfig();
    }
  }

  protected abstract String getLabelText();

  protected abstract String getFileChooserTitle();

  protected abstract String getMissingText();

  protected abstract String getExplanationText();

  /**
   * Gets the config through getStandardScreenConfig and casts it, so the screen object must be a
   * FileScreen or a ClassCastException is thrown.
   */
  private FileScreen getBaseFileScreenConfig() {
    return (FileScreen)getStandardScreenConfig();
  }
}
