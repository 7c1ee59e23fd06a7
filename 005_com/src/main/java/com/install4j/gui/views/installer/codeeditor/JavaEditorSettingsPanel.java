/*
 * Dialog for the code-completion popup options and the problem display level held in
 * CommonSettings, with a JdkSettingsPanel below them. Each time it is shown, setVisible copies the
 * current settings into the controls; performOk writes them back, persists the common
 * configuration and lets the JDK panel save its own part. The auto-popup checkbox keeps the delay
 * controls enabled only while it is selected.
 */
package com.install4j.gui.views.installer.codeeditor;

import com.common.gui.swing.BaseDialog;
import com.common.util.swing.BaseDialog2;
import com.common.util.swing.BaseFrame;
import com.common.ui.swing.FileTypeSelector;
import com.install4j.config.CommonSettings;
import com.install4j.ide.LogLevel;
import com.install4j.Install4JApplication;
import com.install4j.gui.MainWindow;
import com.install4j.gui.views.GeneralStepPanel;
import com.install4j.gui.views.jdk.JdkSettingsPanel;

import java.awt.Window;
import java.awt.event.ActionEvent;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

import net.miginfocom.swing.MigLayout;

public class JavaEditorSettingsPanel extends BaseDialog {

    private static final String SETTINGS_KEY = "install4j.steps.installer.dialogs.javaEditorSettings";
    private static final int DEFAULT_WIDTH = 600;

    private MainWindow installerEditor;
    private JdkSettingsPanel problemsPanel;
    private JCheckBox autoPopupCheckBox;
    private JLabel delayLabel;
    private JSpinner delaySpinner;
    private JSpinner popupHeightSpinner;
    private FileTypeSelector<LogLevel> problemSettings;

    /**
     * A BaseFrame parent uses the frame constructor; any other window is cast to BaseDialog2, so a
     * parent of neither type throws ClassCastException.
     */
    public static JavaEditorSettingsPanel create(Window parent, MainWindow installerEditor) {
        if (parent instanceof BaseFrame) {
            return new JavaEditorSettingsPanel((BaseFrame) parent, installerEditor);
        } else {
            return new JavaEditorSettingsPanel((BaseDialog2) parent, installerEditor);
        }
    }

    private JavaEditorSettingsPanel(BaseFrame parent, MainWindow installerEditor) {
        super(parent);
        initialize(installerEditor);
    }

    private JavaEditorSettingsPanel(BaseDialog2 parent, MainWindow installerEditor) {
        super(parent);
        initialize(installerEditor);
    }

    /**
     * The editor is stored before setupDialog runs because createComponents hands it to the
     * JdkSettingsPanel.
     */
    private void initialize(MainWindow installerEditor) {
        this.installerEditor = installerEditor;
        setupDialog();
    }

    @Override
    public void actionPerformed(ActionEvent evt) {
        // Checkbox toggles only refresh the delay controls; every other source goes to
        // BaseDialog's handling.
        if (evt.getSource() == autoPopupCheckBox) {
            updateDelayFields();
        } else {
            super.actionPerformed(evt);
        }
    }

    @Override
    protected String getDialogId() {
        return SETTINGS_KEY;
    }

    @Override
    protected String getTitleText() {
        return "Java Editor Settings";
    }

    @Override
    protected void createComponents() {
        super.createComponents();
        autoPopupCheckBox = new JCheckBox("Auto-popup code completion after dot");
        delayLabel = new JLabel("Delay:");
        // Delay runs 0 to 9999 ms in steps of 100; the initial 0 is replaced from the settings
        // when the dialog is shown.
        delaySpinner = new JSpinner(new SpinnerNumberModel(0, 0, 9999, 100));
        ((JSpinner.DefaultEditor) delaySpinner.getEditor()).getTextField().setColumns(4);
        popupHeightSpinner = new JSpinner(new SpinnerNumberModel(0, 0, 99, 1));
        ((JSpinner.DefaultEditor) popupHeightSpinner.getEditor()).getTextField().setColumns(2);
        problemsPanel = new JdkSettingsPanel(this, installerEditor, null);
        problemSettings = new FileTypeSelector<LogLevel>(LogLevel.values());
    }

    @Override
    protected void addListeners() {
        super.addListeners();

        autoPopupCheckBox.addActionListener(this);
    }

    @Override
    protected JComponent createContentPanel() {
        // One growing fill column, so the three sections stack and share the dialog width.
        JPanel panel = new JPanel(new MigLayout("insets 0", "[grow, fill]"));
        panel.add(createPopupSettingsPanel(), "wrap");
        panel.add(createProblemsPanel(), "wrap");
        panel.add(problemsPanel, "wrap");
        return panel;
    }

    private JPanel createPopupSettingsPanel() {
        // No gap between the checkbox row and the delay row, and a paragraph gap before the height
        // row.
        JPanel popupPanel = new JPanel(new MigLayout("insets 3", "[][]", "[]0[]para[]"));
        popupPanel.add(autoPopupCheckBox, "span, wrap");
        // Indented under the checkbox to show that the delay depends on it.
        popupPanel.add(delayLabel, "gapleft " + INDENT_WIDTH);
        popupPanel.add(delaySpinner, "split");
        popupPanel.add(new JLabel("ms"), "wrap");
        popupPanel.add(new JLabel("Popup height:"));
        popupPanel.add(popupHeightSpinner, "split");
        popupPanel.add(new JLabel("entries"), "wrap");
        popupPanel.setBorder(BorderFactory.createTitledBorder("Code Completion Popup Settings"));
        return popupPanel;
    }

    private JPanel createProblemsPanel() {
        // The wrap constraint puts each control added by the selector on its own row.
        JPanel result = new JPanel(new MigLayout("insets 3, wrap", "[]"));
        problemSettings.addTo(result);
        result.setBorder(BorderFactory.createTitledBorder("Display Code Problems"));
        return result;
    }

    @Override
    protected int getDefaultWidth() {
        return DEFAULT_WIDTH;
    }

    @Override
    protected int getDefaultHeight() {
        return -1;
    }

    @Override
    public void setVisible(boolean visible) {
        // Reloaded on every show, so edits discarded by closing the dialog without OK do not
        // reappear next time.
        if (visible) {
            problemsPanel.loadSettings();
            CommonSettings commonSettings = CommonSettings.getInstance();
            autoPopupCheckBox.setSelected(commonSettings.isCodeCompletionAutoPopup());
            delaySpinner.setValue(commonSettings.getCodeCompletionAutoPopupDelay());
            popupHeightSpinner.setValue(commonSettings.getCodeCompletionLookupHeight());
            problemSettings.setSelectedValue(commonSettings.getProblemsLevel());
            updateDelayFields();
        }
        super.setVisible(visible);
    }

    @Override
    protected void performOk() {
        // The project is marked modified and the identity panel refreshed only when the JDK panel
        // reports that it saved something.
        if (problemsPanel.saveSettings()) {
            installerEditor.setProjectModified(true);
            installerEditor.getViewContainer().getView(GeneralStepPanel.class).getIdentityPanel().refresh();
        }
        CommonSettings commonSettings = CommonSettings.getInstance();
        commonSettings.setCodeCompletionAutoPopup(autoPopupCheckBox.isSelected());
        // The casts need Integer values, which the int-built spinner models produce.
        commonSettings.setCodeCompletionAutoPopupDelay((Integer) delaySpinner.getValue());
        commonSettings.setCodeCompletionLookupHeight((Integer) popupHeightSpinner.getValue());
        commonSettings.setProblemsLevel(problemSettings.getSelectedValue());
        Install4JApplication.getInstance().saveCommonConfig();
        super.performOk();
    }

    private void updateDelayFields() {
        // Called after loading and on each checkbox toggle so the delay fields follow the
        // checkbox.
        boolean inputEnabled = autoPopupCheckBox.isSelected();
        delayLabel.setEnabled(inputEnabled);
        delaySpinner.setEnabled(inputEnabled);
    }

}
