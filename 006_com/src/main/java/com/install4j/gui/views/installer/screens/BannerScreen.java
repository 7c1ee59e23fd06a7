/*
 * Screen panel for the banner step. A checkbox switches on a custom banner, and the file field,
 * its chooser button and a background color selector are enabled only while that box is checked.
 * Values move between the controls and the BannerScreen config through initConfig and
 * synchronizeConfig. Syncing happens on checkbox clicks, when the file field loses focus, on color
 * changes and after a file is chosen. checkComplete rejects a checked box with an empty path, and
 * the banner controls are laid out only when CommonSettings reports a valid evaluation.
 */
package com.install4j.gui.views.installer.screens;

import com.welneria.framework.gui.ColorSelector;
import com.melmedor.wizard.common.WizardUtil;
import com.install4j.config.CommonSettings;
import com.install4j.gui.views.common.TextFieldModificationListener;
import com.install4j.gui.views.installer.InstallerFeaturesTab;

import java.awt.GridBagConstraints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusListener;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JTextField;

public class BannerScreen extends StandardScreen implements ActionListener {
  private static final String[] IMAGE_SUFFIXES = new String[] {"png", "gif"};

  private JCheckBox chkUseCustomBanner;
  private JTextField txtBannerFile;
  private JButton btnChooseImageFile;
  private ColorSelector colorSelector;

  public BannerScreen(InstallerFeaturesTab optionsTab, com.install4j.export.BannerScreen scr) {
    super(optionsTab, scr);
  }

  public void actionPerformed(ActionEvent e) {
    Object source = e.getSource();
    // Enablement is refreshed before syncing so that the controls reflect the new checkbox state
    // immediately.
    if (source == chkUseCustomBanner) {
      checkEnabled();
      synchronizeConfig();
    } else if (source == btnChooseImageFile) {
      doChooseBannerImage();
    }
  }

  public void initConfig() {
    com.install4j.export.BannerScreen bs = getBannerScreenConfig();
    chkUseCustomBanner.setSelected(bs.isUseCustomBanner());
    txtBannerFile.setText(bs.getBannerImageFile(false));
    // The background is stored as a string and parsed into a Color here; synchronizeConfig
    // serializes it back.
    colorSelector.setColor(WizardUtil.parseColor(bs.getBackground()));
    checkEnabled();
  }

  public void synchronizeConfig() {
    com.install4j.export.BannerScreen bs = getBannerScreenConfig();
    bs.setUseCustomBanner(chkUseCustomBanner.isSelected());
    // The path is trimmed, so input made only of whitespace is stored as an empty path.
    bs.setBannerImageFile(txtBannerFile.getText().trim());
    bs.setBackground(WizardUtil.serializeColor(colorSelector.getColor()));
  }

  public boolean checkComplete(boolean silent) {
    // A missing file matters only while the custom banner is in use. For example, a checked box
    // with the text "  " trims to length 0 and fails, while an unchecked box always passes.
    if (chkUseCustomBanner.isSelected() && txtBannerFile.getText().trim().length() == 0) {
      showMessage("banner image file", txtBannerFile, silent);
      return false;
    }
    return true;
  }

  protected void setupControls() {
    super.setupControls();
    chkUseCustomBanner = new JCheckBox("use custom banner");
    colorSelector = new ColorSelector();
    txtBannerFile = new JTextField(" ");
    btnChooseImageFile = WizardUtil.createChooserButton();
  }

  protected void setupEventHandlers() {
    super.setupEventHandlers();
    chkUseCustomBanner.addActionListener(this);
    FocusListener fl = createSynchronizeListener();
    txtBannerFile.addFocusListener(fl);
    txtBannerFile.addKeyListener(new TextFieldModificationListener(getFrame()) {
      public String getReferenceValue() {
        return getBannerScreenConfig().getBannerImageFile(false);
      }
    });
    btnChooseImageFile.addActionListener(this);
    colorSelector.addChangeListener(createChangeListener());
  }

  protected void addSpecial(GridBagConstraints c) {
    super.addSpecial(c);
    // Without a valid evaluation, only the base rows are added. The banner controls are still
    // created and wired but never placed in the panel.
    if (!CommonSettings.getInstance().isEvaluationValid()) return;
    add(chkUseCustomBanner, c);
    c.gridy++;
    c.insets.top = 3;
    c.gridwidth = 1;
    c.gridx = 0;
    c.weightx = 0;
    c.fill = GridBagConstraints.NONE;
    c.anchor = GridBagConstraints.WEST;
    // Labels are indented by one checkbox width so they line up with the checkbox text. The indent
    // is removed again before the input column is filled.
    c.insets.left += CHECKBOX_WIDTH;
    add(new JLabel("Image file for banner:"), c);
    // The color label goes two rows down, skipping the size-hint row. gridy then steps back so
    // column 1 can be filled row by row: the file chooser, then the size hint, then the color
    // selector.
    c.gridy += 2;
    add(new JLabel("Background color:"), c);
    c.gridy -= 2;
    c.insets.left -= CHECKBOX_WIDTH;
    c.gridx = 1;
    c.weightx = 1;
    c.fill = GridBagConstraints.HORIZONTAL;
    add(WizardUtil.createChooserBox(getScreenOptionsTab().wrapTextField(txtBannerFile), btnChooseImageFile), c);
    c.gridy++;
    c.insets.top = 0;
    add(new JLabel("recommended size: 164 x max 314"), c);
    c.gridy++;
    c.insets.top = 3;
    c.weightx = 0;
    c.fill = GridBagConstraints.NONE;
    add(colorSelector, c);
    c.gridy++;
  }

  /**
   * Labels occupy column 0 and inputs occupy column 1.
   */
  protected int getMaxGridWidth() {
    return 2;
  }

  private com.install4j.export.BannerScreen getBannerScreenConfig() {
    return (com.install4j.export.BannerScreen)getScreenConfig();
  }

  private void checkEnabled() {
    boolean enabled = chkUseCustomBanner.isSelected();
    txtBannerFile.setEnabled(enabled);
    btnChooseImageFile.setEnabled(enabled);
    colorSelector.setEnabled(enabled);
  }

  /**
   * A null result means no file was chosen, and nothing changes. Otherwise the field is updated
   * and the file's folder becomes the frame's last directory for the next chooser. The config is
   * synced at once because no focus loss will trigger it.
   */
  private void doChooseBannerImage() {
    File bannerFile = WizardUtil.chooseFile(getParentFrame(), getFrame().getLastDirectory(), "Choose image file for banner",
        IMAGE_SUFFIXES, "image files");
    if (bannerFile != null) {
      txtBannerFile.setText(bannerFile.toString());
      getFrame().setLastDirectory(bannerFile.getParentFile());
      synchronizeConfig();
    }
  }
}
