/*
 * Builds a panel for editing a set of icon files. It has an enable check box, two PNG paths shared
 * by all platforms, a Windows choice between generating from the PNGs or using an ICO file, and a
 * Mac choice between a standard icon or an ICNS file. Subclasses hold the stored values and do the
 * validation through the abstract getters, setters and hooks, so the panel keeps only widget
 * state. refreshFields loads stored values into the widgets, isValidInput checks the user's edits
 * and saveValues writes them back. A blank ICO or ICNS path is how the generate or standard choice
 * is stored. Every check box, radio and browse event passes through actionPerformed, which ends by
 * calling onStateChanged.
 */
package com.install4j.gui.views.common;

import com.ui.swing.widgets.text.ExtendedTextField;
import com.toolkit.base.html.HtmlEscaper;
import com.install4j.Install4JApplication;
import com.install4j.gui.HtmlReportWriter;
import com.install4j.gui.MainWindow;
import com.install4j.gui.views.launcher.wizard.ExecutableStep;
import com.ui.widgets.ScrollPaneStyler;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.LayoutManager;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

public abstract class IconChooserPanel extends JPanel implements ActionListener {

    /**
     * Extension filters for the PNG and ICNS choosers; the ICO filter comes from ExecutableStep.
     */
    private static final String[] PNG_EXTENSIONS = new String[]{"png"};
    private static final String[] ICNS_EXTENSIONS = new String[]{"icns"};

    private JCheckBox iconCheckBox;
    private JTextField png16Field;
    private JButton png16Button;
    private JTextField png32Field;
    private JButton png32Button;
    private JRadioButton generateRadio;
    private JRadioButton icoRadio;
    private ButtonGroup windowsGroup;
    private JTextField icoField;
    private JButton icoButton;
    private JRadioButton standardRadio;
    private JRadioButton icnsRadio;
    private ButtonGroup macGroup;
    private JTextField icnsField;
    private JButton icnsButton;
    /**
     * Supplies the field wrappers and the project that scopes the last browsed directory, and owns
     * the live-validation revert prompts.
     */
    private MainWindow context;

    /**
     * The title row with its check mark is always added; the four file rows follow only when
     * enabled. A blank ICO or ICNS path, after trimming (so "  " counts as blank), is shown as the
     * generate or standard text instead of an escaped path. These paths must be non-null when
     * enabled, because they are trimmed.
     */
    public static void addSummaryRows(List<String[]> list, boolean enabled, String title, String png16Path, String png32Path, String icoPath, String icnsPath) {
        list.add(new String[] {title, HtmlReportWriter.checkMarkHtml(enabled)});
        if (enabled) {
            list.add(new String[]{"16x16 PNG file", HtmlEscaper.escape(png16Path)});
            list.add(new String[]{"32x32 PNG file", HtmlEscaper.escape(png32Path)});
            String windowsIconText;
            if (icoPath.trim().length() > 0) windowsIconText = HtmlEscaper.escape(icoPath);
            else windowsIconText = "(generate from PNG files)";
            String macIconText;
            if (icnsPath.trim().length() > 0) macIconText = HtmlEscaper.escape(icnsPath);
            else macIconText = "(use standard icon)";
            list.add(new String[]{"Windows icon file", windowsIconText});
            list.add(new String[]{"Mac OS X icon file", macIconText});
        }
    }

    /**
     * Subclass overrides of getEnableLabel and isLiveValidation run from here, before the
     * subclass's own field initializers, so they must not depend on those fields. The widgets
     * start empty until refreshFields is called.
     */
    public IconChooserPanel(MainWindow context) {
        this.context = context;
        createComponents();
        layoutComponents();
        addListeners();
    }

    /**
     * The check box and radios only recompute enabling, while browse buttons fill their field.
     * onStateChanged runs in every case, even when a chooser was cancelled.
     */
    public void actionPerformed(ActionEvent e) {
        Object source = e.getSource();
        if (source == iconCheckBox || source == generateRadio || source == icoRadio || source == standardRadio || source == icnsRadio) {
            updateEnabledState();
        } else {
            if (source == png16Button) {
                choosePngFile("16x16", png16Field);
            } else if (source == png32Button) {
                choosePngFile("32x32", png32Field);
            } else if (source == icoButton) {
                chooseIcoFile();
            } else if (source == icnsButton) {
                chooseIcnsFile();
            }
        }
        onStateChanged();
    }

    /**
     * Each platform radio is derived from whether its stored path is blank; for example, an ICO
     * path of "" selects Generate. setSelected fires no action event, so updateEnabledState must
     * be called explicitly at the end.
     */
    public void refreshFields() {
        iconCheckBox.setSelected(isIconEnabled());
        png16Field.setText(getPng16Path());
        png32Field.setText(getPng32Path());
        icoField.setText(getIcoPath());
        if (icoField.getText().trim().length() > 0) icoRadio.setSelected(true);
        else generateRadio.setSelected(true);
        icnsField.setText(getIcnsPath());
        if (icnsField.getText().trim().length() > 0) icnsRadio.setSelected(true);
        else standardRadio.setSelected(true);

        updateEnabledState();
    }

    protected abstract boolean isIconEnabled();

    protected abstract String getPng16Path();

    protected abstract String getPng32Path();

    protected abstract String getIcoPath();

    protected abstract String getIcnsPath();

    protected abstract void setIconEnabled(boolean iconEnabled);

    protected abstract void setPng16Path(String png16Path);

    protected abstract void setPng32Path(String png32Path);

    protected abstract void setIcoPath(String icoPath);

    protected abstract void setIcnsPath(String icnsPath);

    protected abstract String getEnableLabel();

    protected abstract boolean validateFile(JTextField field, String fileDescription);

    /**
     * Read once, during construction, to decide whether the four text fields get Escape-to-revert
     * key listeners.
     */
    protected abstract boolean isLiveValidation();

    protected abstract void onStateChanged();

    /**
     * Paths are trimmed and saved even when icons are disabled. A platform file path is kept only
     * when its file radio is selected; otherwise "" is stored, which refreshFields reads back as
     * the generate or standard choice.
     */
    public void saveValues() {
        setIconEnabled(iconCheckBox.isSelected());
        setPng16Path(png16Field.getText().trim());
        setPng32Path(png32Field.getText().trim());
        setIcoPath(icoRadio.isSelected() ? icoField.getText().trim() : "");
        setIcnsPath(icnsRadio.isSelected() ? icnsField.getText().trim() : "");
    }

    /**
     * Passes at once when icons are off. Otherwise both PNGs must validate, and ICO and ICNS are
     * checked only when their file radio is chosen. The chain stops at the first failure, so a bad
     * 16x16 path means the later fields are never validated.
     */
    public boolean isValidInput() {
        return !iconCheckBox.isSelected() || ((validateFile(png16Field, "16x16 PNG image for the icon")) &&
                (validateFile(png32Field, "32x32 PNG image for the icon")) &&
                (generateRadio.isSelected() || validateFile(icoField, "Windows ICO file")) &&
                (standardRadio.isSelected() || validateFile(icnsField, "Mac OS X ICNS file")));
    }

    protected MainWindow getContext() {
        return context;
    }

    /**
     * Each radio pair shares a ButtonGroup, so at most one option per platform is selected.
     */
    private void createComponents() {
        iconCheckBox = new JCheckBox(getEnableLabel());
        png16Field = new ExtendedTextField(" ");
        png16Button = com.core.gui.util.FileChooserUtil.createBrowseButton();
        png32Field = new ExtendedTextField(" ");
        png32Button = com.core.gui.util.FileChooserUtil.createBrowseButton();
        generateRadio = new JRadioButton("Generate from PNG files");
        icoRadio = new JRadioButton("Use ICO file:");
        windowsGroup = new ButtonGroup();
        windowsGroup.add(generateRadio);
        windowsGroup.add(icoRadio);
        icoField = new ExtendedTextField(" ");
        icoButton = com.core.gui.util.FileChooserUtil.createBrowseButton();
        standardRadio = new JRadioButton("Use standard icon");
        icnsRadio = new JRadioButton("Use ICNS file:");
        macGroup = new ButtonGroup();
        macGroup.add(standardRadio);
        macGroup.add(icnsRadio);
        icnsField = new ExtendedTextField(" ");
        icnsButton = com.core.gui.util.FileChooserUtil.createBrowseButton();
    }

    private void layoutComponents() {
        setLayout(new GridBagLayout());
        GridBagConstraints c = new GridBagConstraints();
        c.gridx = 0;
        c.gridy = 0;
        c.anchor = GridBagConstraints.WEST;
        c.fill = GridBagConstraints.NONE;
        c.weightx = 0;
        add(iconCheckBox, c);

        c.fill = GridBagConstraints.HORIZONTAL;
        c.weightx = 1;
        c.gridy++;
        // This indent stays in c.insets for every later row, so all three panels line up under the
        // check box text.
        c.insets.left += ScrollPaneStyler.CHECKBOX_INDENT;
        add(createCrossPlatformPanel(), c);

        c.gridy++;
        add(createPlatformPanel("Windows", generateRadio, icoRadio, icoField, icoButton), c);

        c.gridy++;
        add(createPlatformPanel("Mac OS X", standardRadio, icnsRadio, icnsField, icnsButton), c);

        c.gridy++;
    }

    /**
     * The revert adapters compare against the stored getter value, so Escape restores the last
     * stored path rather than the text the field had before the edit.
     */
    private void addListeners() {
        iconCheckBox.addActionListener(this);
        png16Button.addActionListener(this);
        png32Button.addActionListener(this);
        generateRadio.addActionListener(this);
        icoRadio.addActionListener(this);
        icoButton.addActionListener(this);
        standardRadio.addActionListener(this);
        icnsRadio.addActionListener(this);
        icnsButton.addActionListener(this);

        if (isLiveValidation()) {
            png16Field.addKeyListener(new TextFieldRevertAdapter(context) {
                public String getOriginalText() {
                    return getPng16Path();
                }
            });

            png32Field.addKeyListener(new TextFieldRevertAdapter(context) {
                public String getOriginalText() {
                    return getPng32Path();
                }
            });

            icoField.addKeyListener(new TextFieldRevertAdapter(context) {
                public String getOriginalText() {
                    return getIcoPath();
                }
            });

            icnsField.addKeyListener(new TextFieldRevertAdapter(context) {
                public String getOriginalText() {
                    return getIcnsPath();
                }
            });
        }
    }

    private JPanel createCrossPlatformPanel() {
        JPanel panel = createTitledPanel("Cross Platform", new GridBagLayout(), 3);
        GridBagConstraints c = new GridBagConstraints();
        c.gridx = 0;
        // -1 is GridBagConstraints.RELATIVE, so each line is placed below the previous one in
        // column 0.
        c.gridy = -1;
        c.weightx = 1;
        c.fill = GridBagConstraints.HORIZONTAL;

        Box line = Box.createHorizontalBox();
        line.add(new JLabel("16x16 PNG file: "));
        line.add(context.createFieldComponent(png16Field));
        line.add(png16Button);
        panel.add(line, c);

        line = Box.createHorizontalBox();
        line.add(new JLabel("32x32 PNG file: "));
        line.add(context.createFieldComponent(png32Field));
        line.add(png32Button);
        if (ScrollPaneStyler.needsExtraSpacing()) {
            c.insets.top = 3;
        }
        panel.add(line, c);

        return panel;
    }

    /**
     * The radios span both columns, with the path field under the second radio and the browse
     * button to its right. The radio indent is removed again so the button is not shifted.
     */
    private JPanel createPlatformPanel(String platform, JRadioButton radio1, JRadioButton radio2, JTextField textField, JButton button) {
        JPanel panel = createTitledPanel(platform, new GridBagLayout(), 3);
        GridBagConstraints c = new GridBagConstraints();
        c.anchor = GridBagConstraints.WEST;
        c.gridx = 0;
        c.gridy = 0;
        c.gridwidth = 2;
        panel.add(radio1, c);

        c.gridy++;
        panel.add(radio2, c);

        c.gridy++;
        c.weightx = 1;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.gridwidth = 1;
        c.insets.left += ScrollPaneStyler.RADIO_BUTTON_INDENT;
        panel.add(context.createFieldComponent(textField), c);
        c.insets.left -= ScrollPaneStyler.RADIO_BUTTON_INDENT;
        c.weightx = 0;
        c.fill = GridBagConstraints.NONE;
        c.gridx++;
        panel.add(button, c);

        return panel;
    }

    private JPanel createTitledPanel(String title, LayoutManager layout, int insets) {
        JPanel panel = new JPanel();
        panel.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createTitledBorder(title), BorderFactory.createEmptyBorder(insets, insets, insets, insets)));
        if (layout != null) {
            panel.setLayout(layout);
        }
        return panel;
    }

    /**
     * With icons off, everything except the check box is disabled. With icons on, each file field
     * and its button are enabled only while their file radio is selected; for example, with
     * Generate selected, icoField stays disabled.
     */
    private void updateEnabledState() {
        boolean enabled = iconCheckBox.isSelected();
        boolean windowsFileSelected = enabled && icoRadio.isSelected();
        boolean macFileSelected = enabled && icnsRadio.isSelected();
        
        png16Field.setEnabled(enabled);
        png16Button.setEnabled(enabled);
        png32Field.setEnabled(enabled);
        png32Button.setEnabled(enabled);
        generateRadio.setEnabled(enabled);
        icoRadio.setEnabled(enabled);
        standardRadio.setEnabled(enabled);
        icnsRadio.setEnabled(enabled);
        icoField.setEnabled(windowsFileSelected);
        icoButton.setEnabled(windowsFileSelected);
        icnsField.setEnabled(macFileSelected);
        icnsButton.setEnabled(macFileSelected);
    }

    /**
     * On a pick, the parent directory becomes the project's last directory and the full path goes
     * into field. A null result (cancel) changes neither.
     */
    private void choosePngFile(String size, JTextField field) {
        File selectedFile = com.core.gui.util.FileChooserUtil.chooseFile(getParentWindow(), getBrowseDirectory(), "Choose " + size + " PNG image file", PNG_EXTENSIONS, "PNG files");
        if (selectedFile != null) {
            rememberDirectory(selectedFile.getParentFile());
            field.setText(selectedFile.toString());
        }
    }

    private void chooseIcoFile() {
        File selectedFile = com.core.gui.util.FileChooserUtil.chooseFile(getParentWindow(), getBrowseDirectory(), "Choose ICO file", ExecutableStep.ICO_EXTENSIONS, "Icon files");
        if (selectedFile != null) {
            rememberDirectory(selectedFile.getParentFile());
            icoField.setText(selectedFile.toString());
        }
    }

    /**
     * Returns null while the panel is not inside any window.
     */
    private Window getParentWindow() {
        return (Window) SwingUtilities.getAncestorOfClass(Window.class, this);
    }

    private void chooseIcnsFile() {
        File selectedFile = com.core.gui.util.FileChooserUtil.chooseFile(getParentWindow(), getBrowseDirectory(), "Choose ICNS file", ICNS_EXTENSIONS, "ICNS files");
        if (selectedFile != null) {
            rememberDirectory(selectedFile.getParentFile());
            icnsField.setText(selectedFile.toString());
        }
    }

    /**
     * The last directory is stored per project by the application instance and updated by
     * rememberDirectory.
     */
    private File getBrowseDirectory() {
        return Install4JApplication.getInstance().getLastDirectory(context.getProject());
    }

    private void rememberDirectory(File dir) {
        Install4JApplication.getInstance().setLastDirectory(dir, context.getProject());
    }
}
