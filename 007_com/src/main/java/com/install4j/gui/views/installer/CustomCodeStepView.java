/*
 * Shows and edits the installer's custom code classpath settings: a list panel of custom code
 * entries and a checkbox for loading JAR files only after installation. readSettings copies the
 * project's custom code config into these two widgets and saveSettings writes both back, then
 * calls update on the config. Ticking the checkbox saves at once through actionPerformed. The
 * layout stacks a titled code panel, which takes all spare space, above an options panel that
 * holds the checkbox and its explanation text.
 */
package com.install4j.gui.views.installer;

import com.uikit.swing.widgets.MultiLineLabel;
import com.install4j.project.customcode.CustomCodeConfig;
import com.install4j.gui.views.BaseStepView;
import com.install4j.gui.views.ViewContext;
import com.install4j.gui.views.installer.customcode.CustomCodeListPanel;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class CustomCodeStepView extends BaseStepView implements ActionListener {

    public final static String CUSTOM_CODE_TITLE = "Custom Code";

    private final static String CUSTOM_CODE_STEP_KEY = "install4j.steps.installer.customCode";

    /**
     * All three widgets are created in createComponents, so every method that touches them relies
     * on that method having run first.
     */
    private CustomCodeListPanel customCodePanel;
    private JCheckBox useInstalledJarsCheckBox;
    private MultiLineLabel infoTextArea;

    public CustomCodeStepView(ViewContext viewContext) {
        super(viewContext);
    }

    /**
     * Passes straight to the list panel, which must already exist.
     */
    public void refreshCustomCodePanel() {
        customCodePanel.refresh();
    }

    public void actionPerformed(ActionEvent actionEvent) {
        Object source = actionEvent.getSource();
        // Only the checkbox is registered with this listener; saveSettings writes the list entries
        // as well, not just the checkbox state.
        if (source == useInstalledJarsCheckBox) {
            saveSettings();
        }
    }

    @Override
    public String getTitle() {
        return CUSTOM_CODE_TITLE;
    }

    @Override
    public String getDescription() {
        return "In this step, you can configure the classpath for your custom code. Custom code is used for custom actions on the \"Custom Code\" tab, custom " +
                "screens on the \"Screens & Actions\" tab as well as for the handlers on the \"" + "\" tab";
    }

    @Override
    public void readSettings(boolean refreshPanel) {
        // The config is looked up again from the main frame's current project on each call rather
        // than cached.
        final CustomCodeConfig customCodeConfig = getCustomCodeConfig();
        customCodePanel.setEntries(customCodeConfig.getEntries());
        useInstalledJarsCheckBox.setSelected(customCodeConfig.isUseInstalledFiles());
    }

    @Override
    public void saveSettings() {
        final CustomCodeConfig customCodeConfig = getCustomCodeConfig();
        customCodeConfig.setUseInstalledFiles(useInstalledJarsCheckBox.isSelected());
        // The list panel is given the config's entries through storeEntries only after the
        // checkbox value is set; update runs last, once both values are in place.
        customCodePanel.storeEntries(customCodeConfig.getEntries());
        customCodeConfig.update();
    }

    @Override
    protected String getStepKey() {
        return CUSTOM_CODE_STEP_KEY;
    }

    @Override
    protected void createComponents() {
        super.createComponents();

        // The panel gets this view as a constructor argument.
        customCodePanel = new CustomCodeListPanel(this);
        useInstalledJarsCheckBox = new JCheckBox("Use installed JAR files where possible");

        infoTextArea = new MultiLineLabel();
        // The text explains the checkbox and is placed directly under it in createOptionsPanel.
        infoTextArea.setText("To avoid double packaging of JAR files that are used during the installation as well as by the installed application, you can " +
                "select this option to tell the installer to load JAR files after they have been installed.\n\nNote that this only affects " +
                "JAR files that are contained in the distribution tree and any affected custom code will only be available after the file installation.");
    }

    @Override
    protected void addListeners() {
        super.addListeners();
        // Only the checkbox gets a listener here; the list panel is not wired to this view in this
        // method.
        useInstalledJarsCheckBox.addActionListener(this);
    }

    @Override
    protected void layoutComponents() {
        super.layoutComponents();

        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(3, 3, 3, 3);

        gridBagConstraints.gridy = 0;
        gridBagConstraints.gridx = 0;
        // Weight 1 on both axes with BOTH fill makes the code panel take all the extra width and
        // height of the view.
        gridBagConstraints.weightx = 1;
        gridBagConstraints.weighty = 1;
        gridBagConstraints.fill = GridBagConstraints.BOTH;

        add(createCodePanel(), gridBagConstraints);

        gridBagConstraints.gridy++;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        // With weighty 0 the options panel keeps its preferred height and only stretches
        // horizontally under the code panel.
        gridBagConstraints.weighty = 0;
        add(createOptionsPanel(), gridBagConstraints);
        gridBagConstraints.gridy++;
    }

    private JPanel createCodePanel() {
        JPanel codePanel = new JPanel(new GridBagLayout());
        codePanel.setBorder(BorderFactory.createTitledBorder(CUSTOM_CODE_TITLE));

        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(3, 3, 0, 3);
        codePanel.add(new JLabel("The custom code JAR file is built with the following contents:"), gridBagConstraints);
        gridBagConstraints.gridy++;
        gridBagConstraints.weightx = 1.0;
        // The list panel grows in both directions inside the titled border, while the label above
        // keeps its preferred size.
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.insets = new Insets(0, 3, 3, 3);
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        codePanel.add(customCodePanel, gridBagConstraints);
        return codePanel;
    }

    private JPanel createOptionsPanel() {
        JPanel optionsPanel = new JPanel(new GridBagLayout());
        optionsPanel.setBorder(BorderFactory.createCompoundBorder(
                BorderFactory.createTitledBorder("Custom Code Options"),
                BorderFactory.createEmptyBorder(3, 3, 3, 3)));
        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.fill = GridBagConstraints.NONE;
        optionsPanel.add(useInstalledJarsCheckBox, gridBagConstraints);
        gridBagConstraints.gridy++;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        // The explanation is shifted right by checkBoxIndent and 5 pixels down so it reads as
        // belonging to the checkbox; GridBagLayout copies the constraints on add, so undoing the
        // offsets afterwards leaves this label unchanged.
        gridBagConstraints.insets.left += checkBoxIndent;
        gridBagConstraints.insets.top += 5;
        optionsPanel.add(infoTextArea, gridBagConstraints);
        gridBagConstraints.insets.left -= checkBoxIndent;
        gridBagConstraints.insets.top -= 5;
        gridBagConstraints.gridy++;
        return optionsPanel;
    }

    private CustomCodeConfig getCustomCodeConfig() {
        // Reached through main frame, project and installer config on every call, so readSettings
        // and saveSettings always use the project open at that moment.
        return getMainFrame().getProject().getInstallerConfig().getCustomCodeConfig();
    }
}
