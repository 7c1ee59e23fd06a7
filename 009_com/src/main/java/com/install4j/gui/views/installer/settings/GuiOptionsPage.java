/*
 * Edits the installer's window options: custom title-bar images for installer and uninstaller, a
 * custom window size, resizability and a watermark. Values flow from InstallerConfig into the
 * controls in updateFields and back in saveFields. Checkbox clicks and browse-button choices save
 * immediately through actionPerformed, while the four text fields share a focus listener from the
 * superclass and each gets a TextFieldRevertAdapter whose original text is the stored config
 * value. updateEnabledStates ties each text field and browse button to its checkbox, and
 * validateInput requires a non-empty value in every field whose checkbox is selected.
 * createComponents must run before the other methods, since they all use its fields.
 */
package com.install4j.gui.views.installer.settings;

import com.install4j.config.InstallerConfig;
import com.install4j.gui.views.AbstractStepPage;
import com.install4j.gui.views.InstallerStepView;
import com.install4j.gui.views.common.TextFieldRevertAdapter;
import com.uikit.swing.widgets.text.PathTextField;
import com.ui.widgets.text.IntegerTextField;
import com.core.gui.util.FileChooserUtil;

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

public class GuiOptionsPage extends AbstractStepPage implements ActionListener {

    public static final String TITLE = "GUI Options";
    /**
     * Extensions the browse dialog filters on, so only PNG and GIF files are offered.
     */
    private static final String[] IMAGE_EXTENSIONS = {"png", "gif"};
    private JCheckBox installerImageCheck;
    private JTextField installerImageField;
    private JButton installerImageButton;
    private JCheckBox uninstallerImageCheck;
    private JTextField uninstallerImageField;
    private JButton uninstallerImageButton;
    private JCheckBox customSizeCheck;
    private JTextField customHeightField;
    private JTextField customWidthField;
    private JCheckBox watermarkCheck;
    private JCheckBox resizableCheck;

    public GuiOptionsPage(InstallerStepView stepView) {
        super(stepView);
    }

    public void actionPerformed(ActionEvent e) {
        Object source = e.getSource();
        // These three checkboxes change which fields are enabled, so the enabled states are
        // refreshed before saving.
        if (source == installerImageCheck || source == uninstallerImageCheck || source == customSizeCheck) {
            updateEnabledStates();
            saveFields();
        } else if (source == watermarkCheck || source == resizableCheck) {
            saveFields();
        } else if (source == installerImageButton) {
            chooseImageFile(installerImageField);
        } else if (source == uninstallerImageButton) {
            chooseImageFile(uninstallerImageField);
        }
    }

    public String getTitle() {
        return TITLE;
    }

    public String getDescription() {
        return "In this step, you can customize the GUI installer that will install your application.";
    }

    /**
     * The reload flag is not read. Enabled states are refreshed last, after all checkboxes hold
     * their config values, so a field is disabled exactly when its checkbox is clear.
     */
    public void updateFields(boolean reload) {
        InstallerConfig installerConfig = getContext().getInstaller().getInstallerConfig();
        installerImageCheck.setSelected(installerConfig.isUseCustomInstallerHeaderImage());
        installerImageField.setText(installerConfig.getCustomInstallerHeaderImage(false));
        uninstallerImageCheck.setSelected(installerConfig.isUseCustomUninstallerHeaderImage());
        uninstallerImageField.setText(installerConfig.getCustomUninstallerHeaderImage(false));
        customSizeCheck.setSelected(installerConfig.isCustomSize());
        // Width and height are shown as decimal text, e.g. a stored width of 500 becomes "500".
        customWidthField.setText(String.valueOf(installerConfig.getCustomWidth()));
        customHeightField.setText(String.valueOf(installerConfig.getCustomHeight()));
        watermarkCheck.setSelected(installerConfig.isWatermark());
        resizableCheck.setSelected(installerConfig.isResizable());
        updateEnabledStates();
    }

    public void saveFields() {
        InstallerConfig installerConfig = getContext().getInstaller().getInstallerConfig();
        installerConfig.setUseCustomInstallerHeaderImage(installerImageCheck.isSelected());
        // Paths are trimmed before storage, so " logo.png " is saved as "logo.png".
        installerConfig.setCustomInstallerHeaderImage(installerImageField.getText().trim());
        installerConfig.setUseCustomUninstallerHeaderImage(uninstallerImageCheck.isSelected());
        installerConfig.setCustomUninstallerHeaderImage(uninstallerImageField.getText().trim());
        installerConfig.setCustomSize(customSizeCheck.isSelected());
        installerConfig.setWatermark(watermarkCheck.isSelected());
        installerConfig.setResizable(resizableCheck.isSelected());
        // Parsing runs last, so the boolean and path settings above are stored even when a size
        // field is not a number. Height is parsed first: if it parses but width does not, the
        // height is stored and the width keeps its old value; if height fails, neither is stored.
        // parseInt does not trim, so an empty field or text such as " 500" throws
        // NumberFormatException.
        try {
            installerConfig.setCustomHeight(Integer.parseInt(customHeightField.getText()));
            installerConfig.setCustomWidth(Integer.parseInt(customWidthField.getText()));
        } catch (NumberFormatException e) {
            // a field that holds no number leaves the stored size as it is
        }
    }

    /**
     * Checks run in a fixed order and stop at the first failure, which shows an error on that
     * field and returns false. Only emptiness after trimming is checked here; whether a size field
     * holds a number is not.
     */
    public boolean validateInput() {
        if (installerImageCheck.isSelected() && installerImageField.getText().trim().length() == 0) {
            showError("Please enter the image file for the title bar of the installer.", installerImageField);
            return false;
        }
        if (uninstallerImageCheck.isSelected() && uninstallerImageField.getText().trim().length() == 0) {
            showError("Please enter the image file for the title bar of the uninstaller..", uninstallerImageField);
            return false;
        }
        // The size fields are required only when the custom size checkbox is selected; a cleared
        // checkbox skips both checks.
        if (customSizeCheck.isSelected() && customWidthField.getText().trim().length() == 0) {
            showError("Please enter the custom width.", customWidthField);
            return false;
        }
        if (customSizeCheck.isSelected() && customHeightField.getText().trim().length() == 0) {
            showError("Please enter the custom height.", customHeightField);
            return false;
        }
        return true;
    }

    protected String getHelpTopic() {
        return null;
    }

    protected void createComponents() {
        super.createComponents();
        installerImageCheck = new JCheckBox("Use custom image for installer:");
        installerImageField = new PathTextField(" ");
        installerImageButton = FileChooserUtil.createBrowseButton();
        uninstallerImageCheck = new JCheckBox("Use custom image for uninstaller:");
        uninstallerImageField = new PathTextField(" ");
        uninstallerImageButton = FileChooserUtil.createBrowseButton();

        customSizeCheck = new JCheckBox("Use custom size");
        customWidthField = new IntegerTextField(4);
        customHeightField = new IntegerTextField(4);
        watermarkCheck = new JCheckBox("Add install4j watermark to installer screens");
        resizableCheck = new JCheckBox("Make installer frame resizable");
    }

    protected void addListeners() {
        super.addListeners();
        installerImageCheck.addActionListener(this);
        uninstallerImageCheck.addActionListener(this);
        customSizeCheck.addActionListener(this);
        watermarkCheck.addActionListener(this);
        resizableCheck.addActionListener(this);
        // One focus listener from the superclass is shared by all four text fields.
        FocusListener focusListener = createFocusListener();
        installerImageField.addFocusListener(focusListener);
        // Each adapter is given the value stored in the config as its original text; the size
        // adapters turn the stored int into a string the same way updateFields does.
        installerImageField.addKeyListener(new TextFieldRevertAdapter(getContext()) {
            public String getOriginalText() {
                return GuiOptionsPage.this.getContext().getInstaller().getInstallerConfig().getCustomInstallerHeaderImage(false);
            }
        });
        uninstallerImageField.addFocusListener(focusListener);
        uninstallerImageField.addKeyListener(new TextFieldRevertAdapter(getContext()) {
            public String getOriginalText() {
                return GuiOptionsPage.this.getContext().getInstaller().getInstallerConfig().getCustomUninstallerHeaderImage(false);
            }
        });
        customWidthField.addFocusListener(focusListener);
        customWidthField.addKeyListener(new TextFieldRevertAdapter(getContext()) {
            public String getOriginalText() {
                return String.valueOf(GuiOptionsPage.this.getContext().getInstaller().getInstallerConfig().getCustomWidth());
            }
        });
        customHeightField.addFocusListener(focusListener);
        customHeightField.addKeyListener(new TextFieldRevertAdapter(getContext()) {
            public String getOriginalText() {
                return String.valueOf(GuiOptionsPage.this.getContext().getInstaller().getInstallerConfig().getCustomHeight());
            }
        });

        // The browse buttons use this page as listener, and actionPerformed maps each one to its
        // matching text field.
        installerImageButton.addActionListener(this);
        uninstallerImageButton.addActionListener(this);
    }

    protected void layoutComponents() {
        super.layoutComponents();
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.anchor = GridBagConstraints.WEST;
        gbc.insets = new Insets(3, 3, 3, 3);

        gbc.gridy = 0;
        gbc.gridx = 0;
        gbc.weightx = 1;
        gbc.fill = GridBagConstraints.HORIZONTAL;

        // Three titled panels stack at gridy 0 to 2, each filling the width.
        add(createImagePanel(), gbc);
        gbc.gridy++;
        add(createSizePanel(), gbc);
        gbc.gridy++;
        add(createMiscPanel(), gbc);

        // A filler with weighty 1 and fill BOTH takes the spare space below, holding the panels at
        // the top.
        gbc.gridy++;
        gbc.weightx = 1;
        gbc.weighty = 1;
        gbc.fill = GridBagConstraints.BOTH;
        add(new JPanel(), gbc);
    }

    private JPanel createImagePanel() {
        JPanel panel = new JPanel(new GridBagLayout());
        panel.setBorder(BorderFactory.createTitledBorder("Images in title bar"));

        GridBagConstraints gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.anchor = GridBagConstraints.WEST;
        // The top inset starts at 0, so the first image row sits flush under the border;
        // addImageRow raises it to 3 for later rows.
        gbc.insets = new Insets(3, 3, 0, 3);
        addImageRow(panel, gbc, installerImageCheck, installerImageField, installerImageButton);
        addImageRow(panel, gbc, uninstallerImageCheck, uninstallerImageField, uninstallerImageButton);
        return panel;
    }

    /**
     * Lays one image option over two grid rows and advances gbc.gridy by two, so consecutive calls
     * stack. For the first call from gridy 0: checkbox at (0,0), browse panel at (1,0), hint label
     * at (1,1), leaving gridy at 2 for the second call. The caller's gbc is changed in place,
     * including its weightx, fill and insets.
     */
    private void addImageRow(JPanel panel, GridBagConstraints gbc, JCheckBox checkBox, JTextField imageField, JButton imageButton) {
        gbc.gridx = 0;
        panel.add(checkBox, gbc);

        gbc.gridx++;
        gbc.weightx = 1;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        panel.add(FileChooserUtil.createBrowsePanel(wrapField(imageField), imageButton), gbc);
        // weightx and fill are reset so the hint label keeps its natural size; gridx stays 1, so
        // the label lines up under the path field.
        gbc.weightx = 0;
        gbc.fill = GridBagConstraints.NONE;
        gbc.gridy++;
        // The hint label hugs the row above; the top inset goes back to 3 for the next checkbox
        // row.
        gbc.insets.top = 0;
        panel.add(new JLabel("recommended size: 60 x 60"), gbc);
        gbc.gridy++;
        gbc.insets.top = 3;
    }

    private JPanel createSizePanel() {
        JPanel panel = new JPanel(new GridBagLayout());
        panel.setBorder(BorderFactory.createTitledBorder("Installer Size"));
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.weightx = 1;
        gbc.anchor = GridBagConstraints.WEST;
        gbc.insets = new Insets(3, 3, 0, 3);
        // Both checkboxes span the label and field columns.
        gbc.gridwidth = 2;
        panel.add(resizableCheck, gbc);
        gbc.gridy++;
        panel.add(customSizeCheck, gbc);
        gbc.gridy++;
        gbc.insets.top = 3;

        gbc.gridwidth = 1;
        gbc.gridx = 0;
        gbc.weightx = 0;
        gbc.fill = GridBagConstraints.NONE;
        gbc.anchor = GridBagConstraints.WEST;
        // The labels are indented by INDENT beyond the left inset; the indent is removed again
        // before the fields are added.
        gbc.insets.left += INDENT;
        panel.add(new JLabel("Width in pixel:"), gbc);
        gbc.insets.top = 0;
        // Rows step by two so each field leaves a row free below it for its hint. Resulting grid:
        // width label (0,2), height label (0,4), width field (1,2), height field (1,4), width hint
        // (1,3), height hint (1,5).
        gbc.gridy += 2;
        panel.add(new JLabel("Height in pixel:"), gbc);

        gbc.insets.left -= INDENT;
        gbc.gridy -= 2;
        gbc.insets.top = 3;
        gbc.gridx = 1;
        panel.add(wrapField(customWidthField), gbc);
        gbc.insets.top = 0;
        gbc.gridy += 2;
        panel.add(wrapField(customHeightField), gbc);
        // Back to row 3, directly under the width field, for the width hint.
        gbc.gridy--;

        gbc.weightx = 1;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        panel.add(new JLabel("recommended width: at least 500 pixels"), gbc);

        gbc.gridy += 2;
        panel.add(new JLabel("recommended height: at least 390 pixels"), gbc);
        return panel;
    }

    private JPanel createMiscPanel() {
        JPanel panel = new JPanel(new GridBagLayout());
        panel.setBorder(BorderFactory.createTitledBorder("Miscellaneous"));
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.weightx = 1;
        gbc.anchor = GridBagConstraints.WEST;
        gbc.insets = new Insets(3, 3, 0, 3);
        panel.add(watermarkCheck, gbc);
        gbc.gridy++;
        return panel;
    }

    /**
     * Each path field and its browse button are enabled only while their checkbox is selected;
     * both size fields follow the custom size checkbox.
     */
    private void updateEnabledStates() {
        boolean installerHeader = installerImageCheck.isSelected();
        installerImageField.setEnabled(installerHeader);
        installerImageButton.setEnabled(installerHeader);

        boolean uninstallerHeader = uninstallerImageCheck.isSelected();
        uninstallerImageField.setEnabled(uninstallerHeader);
        uninstallerImageButton.setEnabled(uninstallerHeader);

        boolean customSize = customSizeCheck.isSelected();
        customWidthField.setEnabled(customSize);
        customHeightField.setEnabled(customSize);
    }

    /**
     * Starts in the project's last remembered directory and offers PNG and GIF files. A null
     * result, as from a cancelled dialog, leaves both the field and the config unchanged.
     */
    private void chooseImageFile(JTextField textField) {
        File newFile = FileChooserUtil.chooseFile(getProject().getDirectoryMemory(), getProject().getDirectoryMemory().getLastDirectory(), "Choose image file for title bar", IMAGE_EXTENSIONS, "image files");
        if (newFile != null) {
            textField.setText(newFile.toString());
            // The chosen file's parent becomes the starting directory for the next dialog.
            getProject().getDirectoryMemory().rememberDirectory(newFile.getParentFile());
            // Saving here puts the chosen path into the config right away.
            saveFields();
        }
    }
}
