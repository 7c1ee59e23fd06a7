/*
 * Builds the installer-wizard tab for two optional GUI settings of the generated installer: a
 * custom header image file and a custom window width and height. Each setting has a checkbox that
 * enables its inputs. initConfig copies InstallerGuiConfig values into the widgets, and
 * synchronizeConfig writes them back when a checkbox is clicked, with the text fields also wired
 * to the superclass focus listener. The chooser button fills the image path from a file dialog,
 * and isBuildPossible blocks a build while a checked setting has an empty field.
 */
package com.install4j.gui.views.installer;

import com.welneria.framework.gui.NumericTextField;
import com.melmedor.wizard.common.WizardUtil;
import com.install4j.config.InstallerGuiConfig;
import com.install4j.gui.views.AbstractTab;
import com.install4j.gui.views.InstallerSection;
import com.install4j.gui.views.common.TextFieldModificationListener;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusListener;
import java.io.File;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class GUIOptionsTab extends AbstractTab implements ActionListener {

  private static final String HELP_ID = "install4j.steps.installer.guiOptions";

  /**
   * Passed to the file chooser together with the description "image files".
   */
  private static final String[] IMAGE_SUFFIXES = {"png", "gif"};

  private JCheckBox chkUseCustomHeaderImage;
  private JTextField txtHeaderImageFile;
  private JButton btnChooseHeaderImageFile;

  private JCheckBox chkUseCustomSize;
  private JTextField txtCustomWidth;
  private JTextField txtCustomHeight;

  public GUIOptionsTab(InstallerSection installerSection) {
    super(installerSection);
  }

  /**
   * A checkbox click refreshes which inputs are editable and stores the new state at once; the
   * chooser button opens the file dialog.
   */
  public void actionPerformed(ActionEvent ae) {
    Object src = ae.getSource();
    if (src == chkUseCustomHeaderImage || src == chkUseCustomSize) {
      checkEnabled();
      synchronizeConfig();
    } else if (src == btnChooseHeaderImageFile) {
      doChooseHeaderImage();
    }
  }

  public String getHeaderDescriptionText() {
    return "In this step, you can customize the GUI installer that will install your application.";
  }

  /**
   * Numbers are shown as decimal text, so a stored width of 500 appears as "500". checkEnabled
   * then greys out the inputs whose box is off.
   */
  public void initConfig(boolean force) {
    InstallerGuiConfig guiConfig = getFrame().getConfig().getInstallerGuiConfig();

    chkUseCustomHeaderImage.setSelected(guiConfig.isUseCustomHeaderImage());
    txtHeaderImageFile.setText(guiConfig.getCustomHeaderImage(false));

    chkUseCustomSize.setSelected(guiConfig.isCustomSize());
    txtCustomWidth.setText(String.valueOf(guiConfig.getCustomWidth()));
    txtCustomHeight.setText(String.valueOf(guiConfig.getCustomHeight()));

    checkEnabled();
  }

  public void synchronizeConfig() {
    InstallerGuiConfig guiConfig = getFrame().getConfig().getInstallerGuiConfig();
    guiConfig.setUseCustomHeaderImage(chkUseCustomHeaderImage.isSelected());
    guiConfig.setCustomHeaderImage(txtHeaderImageFile.getText().trim());
    guiConfig.setCustomSize(chkUseCustomSize.isSelected());
    // Height is parsed before width, and neither text is trimmed. If the height isn't a whole
    // number, the exception skips both setters and the config keeps its old numbers; if only the
    // width fails, the new height is kept. The checkbox states and image path above are stored
    // either way.
    try {
      guiConfig.setCustomHeight(Integer.parseInt(txtCustomHeight.getText()));
      guiConfig.setCustomWidth(Integer.parseInt(txtCustomWidth.getText()));
    } catch (NumberFormatException nfe) {
      // Ignore
    }
  }

  /**
   * Only emptiness is checked, in the order image, width, height, and the first failure returns
   * after its message. Width and height are required only while the size box is checked.
   */
  public boolean isBuildPossible() {
    if (chkUseCustomHeaderImage.isSelected() && txtHeaderImageFile.getText().trim().length() == 0) {
      showMessage("Please enter the header image file.", txtHeaderImageFile);
      return false;
    }
    if (chkUseCustomSize.isSelected() && txtCustomWidth.getText().trim().length() == 0) {
      showMessage("Please enter the custom width.", txtCustomWidth);
      return false;
    }
    if (chkUseCustomSize.isSelected() && txtCustomHeight.getText().trim().length() == 0) {
      showMessage("Please enter the custom height.", txtCustomHeight);
      return false;
    }
    return true;
  }

  protected String getHelpId() {
    return HELP_ID;
  }

  protected void setupControls() {
    super.setupControls();

    chkUseCustomHeaderImage = new JCheckBox("use custom image");
    txtHeaderImageFile = new JTextField(" ");
    btnChooseHeaderImageFile = WizardUtil.createChooserButton();

    chkUseCustomSize = new JCheckBox("use custom size");
    txtCustomWidth = new NumericTextField(4);
    txtCustomHeight = new NumericTextField(4);
  }

  protected void setupEventHandlers() {
    super.setupEventHandlers();
    chkUseCustomHeaderImage.addActionListener(this);
    chkUseCustomSize.addActionListener(this);

    FocusListener synchronizeFocusListener = createSynchronizeListener();

    txtHeaderImageFile.addFocusListener(synchronizeFocusListener);
    // The reference value is the stored image path, read fresh from the config on each call.
    txtHeaderImageFile.addKeyListener(new TextFieldModificationListener(getFrame()) {
      public String getReferenceValue() {
        return GUIOptionsTab.this.getFrame().getConfig().getInstallerGuiConfig().getCustomHeaderImage(false);
      }
    });

    txtCustomWidth.addFocusListener(synchronizeFocusListener);
    // For the numeric fields the reference is the stored int as text, e.g. 390 becomes "390", the
    // same form the field shows.
    txtCustomWidth.addKeyListener(new TextFieldModificationListener(getFrame()) {
      public String getReferenceValue() {
        return String.valueOf(GUIOptionsTab.this.getFrame().getConfig().getInstallerGuiConfig().getCustomWidth());
      }
    });
    txtCustomHeight.addFocusListener(synchronizeFocusListener);
    txtCustomHeight.addKeyListener(new TextFieldModificationListener(getFrame()) {
      public String getReferenceValue() {
        return String.valueOf(GUIOptionsTab.this.getFrame().getConfig().getInstallerGuiConfig().getCustomHeight());
      }
    });

    btnChooseHeaderImageFile.addActionListener(this);
  }

  protected void setupComponent() {
    super.setupComponent();

    GridBagConstraints gbcRight = new GridBagConstraints();
    gbcRight.gridx = 0;
    gbcRight.gridy = 0;
    gbcRight.anchor = GridBagConstraints.WEST;
    gbcRight.insets = new Insets(3, 3, 3, 3);

    // Both titled panels stretch only sideways. The empty panel added last with weighty 1 takes
    // all leftover height, which keeps them packed at the top.
    gbcRight.gridy = 0;
    gbcRight.gridx = 0;
    gbcRight.weightx = 1;
    gbcRight.fill = GridBagConstraints.HORIZONTAL;
    add(createHeaderImagePanel(), gbcRight);

    gbcRight.gridy++;
    add(createSizePanel(), gbcRight);
    gbcRight.gridy++;

    gbcRight.weightx = 1;
    gbcRight.weighty = 1;
    gbcRight.fill = GridBagConstraints.BOTH;
    add(new JPanel(), gbcRight);
  }

  private JPanel createHeaderImagePanel() {
    JPanel headerImagePanel = new JPanel(new GridBagLayout());
    headerImagePanel.setBorder(BorderFactory.createTitledBorder("Header image"));

    GridBagConstraints gbcHeaderImage = new GridBagConstraints();
    gbcHeaderImage.gridx = 0;
    gbcHeaderImage.gridy = 0;
    gbcHeaderImage.weightx = 1;
    gbcHeaderImage.anchor = GridBagConstraints.WEST;
    gbcHeaderImage.insets = new Insets(3, 3, 0, 3);
    gbcHeaderImage.gridwidth = 2;
    headerImagePanel.add(chkUseCustomHeaderImage, gbcHeaderImage);

    gbcHeaderImage.gridy++;
    gbcHeaderImage.insets.top = 3;
    gbcHeaderImage.gridwidth = 1;
    gbcHeaderImage.gridx = 0;
    gbcHeaderImage.weightx = 0;
    gbcHeaderImage.fill = GridBagConstraints.NONE;
    gbcHeaderImage.anchor = GridBagConstraints.WEST;
    // The label is indented by CHECKBOX_WIDTH and the inset is restored right after, so the
    // chooser box in column 1 keeps the plain left inset.
    gbcHeaderImage.insets.left += CHECKBOX_WIDTH;
    headerImagePanel.add(new JLabel("Image file for upper right corner of the installer:"), gbcHeaderImage);
    gbcHeaderImage.insets.left -= CHECKBOX_WIDTH;
    gbcHeaderImage.gridx = 1;

    gbcHeaderImage.weightx = 1;
    gbcHeaderImage.fill = GridBagConstraints.HORIZONTAL;
    headerImagePanel.add(WizardUtil.createChooserBox(
            wrapTextField(txtHeaderImageFile), btnChooseHeaderImageFile), gbcHeaderImage);
    gbcHeaderImage.gridy++;
    gbcHeaderImage.insets.top = 0;
    // gridx is still 1, so the size hint sits under the chooser box.
    headerImagePanel.add(new JLabel("recommended size: 55 x max 55"), gbcHeaderImage);
    gbcHeaderImage.gridy++;
    return headerImagePanel;
  }

  /**
   * Resulting grid: row 0 is the checkbox over both columns, row 1 the width label and field, row
   * 2 the width hint, row 3 the height label and field, row 4 the height hint. Labels go in column
   * 0 and everything else in column 1.
   */
  private JPanel createSizePanel() {
    JPanel sizePanel = new JPanel(new GridBagLayout());
    sizePanel.setBorder(BorderFactory.createTitledBorder("Installer size"));
    GridBagConstraints gbcSze = new GridBagConstraints();
    gbcSze.gridx = 0;
    gbcSze.gridy = 0;
    gbcSze.weightx = 1;
    gbcSze.anchor = GridBagConstraints.WEST;
    gbcSze.insets = new Insets(3, 3, 0, 3);
    gbcSze.gridwidth = 2;
    sizePanel.add(chkUseCustomSize, gbcSze);

    gbcSze.gridy++;
    gbcSze.insets.top = 3;
    gbcSze.gridwidth = 1;
    gbcSze.gridx = 0;
    gbcSze.weightx = 0;
    gbcSze.fill = GridBagConstraints.NONE;
    gbcSze.anchor = GridBagConstraints.WEST;
    gbcSze.insets.left += CHECKBOX_WIDTH;

    sizePanel.add(new JLabel("Width in pixel:"), gbcSze);
    gbcSze.insets.top = 0;

    // Jumps two rows to leave row 2 free for the width hint; both labels are placed before the
    // indent is removed.
    gbcSze.gridy += 2;
    sizePanel.add(new JLabel("Height in pixel:"), gbcSze);
    gbcSze.insets.left -= CHECKBOX_WIDTH;
    // Back to row 1 so the width field lands in column 1 beside its label.
    gbcSze.gridy -= 2;
    gbcSze.insets.top = 3;
    gbcSze.gridx = 1;
    sizePanel.add(wrapTextField(txtCustomWidth), gbcSze);
    gbcSze.insets.top = 0;

    gbcSze.gridy += 2;
    sizePanel.add(wrapTextField(txtCustomHeight), gbcSze);
    // gridy is 3 here; one step back puts the width hint on row 2, and two steps forward then put
    // the height hint on row 4.
    gbcSze.gridy--;

    gbcSze.weightx = 1;
    gbcSze.fill = GridBagConstraints.HORIZONTAL;
    sizePanel.add(new JLabel("recommended width: at least 500 pixels"), gbcSze);
    gbcSze.gridy += 2;
    sizePanel.add(new JLabel("recommended height: at least 390 pixels"), gbcSze);
    return sizePanel;
  }

  /**
   * Disabling keeps the text, so old values return when the box is checked again, and
   * synchronizeConfig still stores the text of disabled fields.
   */
  private void checkEnabled() {
    boolean headerEnabled = chkUseCustomHeaderImage.isSelected();
    txtHeaderImageFile.setEnabled(headerEnabled);
    btnChooseHeaderImageFile.setEnabled(headerEnabled);
    boolean sizeEnabled = chkUseCustomSize.isSelected();
    txtCustomWidth.setEnabled(sizeEnabled);
    txtCustomHeight.setEnabled(sizeEnabled);
  }

  /**
   * The dialog opens in the frame's last directory. After a choice, that directory becomes the
   * chosen file's parent so the next dialog starts there, while a null file leaves everything
   * unchanged.
   */
  private void doChooseHeaderImage() {
    File headerFile = WizardUtil.chooseFile(getSection().getFrame(), getSection().getFrame().getLastDirectory(),
            "Choose image file for header", IMAGE_SUFFIXES, "image files");
    if (headerFile != null) {
      txtHeaderImageFile.setText(headerFile.toString());
      getSection().getFrame().setLastDirectory(headerFile.getParentFile());
      // The path was set with setText, which raises no key events, so the modification listener
      // can't see it and modified() has to be called here.
      modified();
    }
  }
}
