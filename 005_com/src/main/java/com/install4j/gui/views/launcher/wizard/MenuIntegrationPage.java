/*
 * Chooses how the launcher appears in platform menus: under the standard name, under a custom name
 * typed into a field, or not at all. loadSettings derives the radio choice from the launcher's
 * stored menu name and exclude flag, and saveSettings turns the choice back into a name and a
 * flag. The custom name field is enabled only while its radio button is selected, and isStepValid
 * checks the field only then.
 */
package com.install4j.gui.views.launcher.wizard;

import com.common.wizard.WizardStep;
import com.install4j.launcher.Launcher;
import com.install4j.gui.views.launcher.LauncherEditor;
import com.framework.core.swing.text.DefaultTextField;

import java.awt.GridBagConstraints;
import java.awt.event.ActionEvent;

import javax.swing.ButtonGroup;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

public class MenuIntegrationPage extends WizardStep {
    private static final String CLASS_NAME = MenuIntegrationPage.class.getName();
    private static final String HELP_KEY = "install4j.steps.launcher.wizard.menu";
    private static final String HELP_TEXT = "Entries in platform specific menus - such as the start menu on Windows - will be assigned the same display name as the name of this launcher configuration.\n\nWith the options below, you can choose a different name for that purpose or entirely exclude this launcher from any menu integration.\n";

    private JRadioButton standardNameButton;
    private JRadioButton customNameButton;
    private JRadioButton excludeButton;
    private ButtonGroup menuNameGroup;

    private JTextField customNameField;

    public MenuIntegrationPage(LauncherEditor wizard) {
        super(wizard, CLASS_NAME);
        initPage();
    }

    @Override
    public String getStepKey() {
        return HELP_KEY;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        Object source = e.getSource();

        // Any of the three radio buttons refreshes the field's enabled state; other events go to
        // the base step.
        if (source == standardNameButton || source == customNameButton || source == excludeButton) {
            updateCustomNameState();
        } else {
            super.actionPerformed(e);
        }
    }

    @Override
    protected String getTitle() {
        return "Customize menu integration";
    }

    @Override
    protected void loadSettings() {
        super.loadSettings();

        Launcher launcher = ((LauncherEditor) getWizard()).getLauncher();
        if (launcher == null)
            return;

        String menuName;
        boolean excludeFromMenu;
        if (launcher.isExternal()) {
            menuName = launcher.getMenuName(false);
            excludeFromMenu = launcher.isExcludeFromMenu();
        } else {
            // For a generated launcher the stored name is trimmed before display, so " Tools "
            // shows as "Tools".
            menuName = launcher.getMenuName(false).trim();
            excludeFromMenu = launcher.isExcludeFromMenu();
        }

        customNameField.setText(menuName);
        // Exclusion wins over a stored name; otherwise a non-empty name selects the custom option.
        // Example: the name "Tools" without exclusion selects custom, while an empty name selects
        // standard.
        if (excludeFromMenu) {
            excludeButton.setSelected(true);
        } else if (customNameField.getText().length() > 0) {
            customNameButton.setSelected(true);
        } else {
            standardNameButton.setSelected(true);
        }

        // Run here because setting a selection in code does not fire the action events that
        // otherwise keep the field in step.
        updateCustomNameState();
    }

    @Override
    protected void saveSettings() {
        super.saveSettings();

        // Only the custom option keeps a name; standard and exclude both store "", which is how
        // loadSettings later tells standard apart from custom.
        String menuName = customNameButton.isSelected() ? customNameField.getText().trim() : "";
        boolean excludeFromMenu = excludeButton.isSelected();

        Launcher launcher = ((LauncherEditor) getWizard()).getLauncher();

        if (launcher.isExternal()) {
            launcher.setMenuName(menuName);
            launcher.setExcludeFromMenu(excludeFromMenu);
        } else {
            launcher.setMenuName(menuName);
            launcher.setExcludeFromMenu(excludeFromMenu);
        }
    }

    @Override
    public boolean isStepValid() {
        // With standard or exclude selected the text field is ignored, so the step is valid
        // whatever the field holds.
        if (!customNameButton.isSelected())
            return true;

        return checkField("menuName", customNameField, "custom menu name");
    }

    @Override
    protected void createComponents() {
        super.createComponents();

        customNameField = new DefaultTextField(" ");
        standardNameButton = new JRadioButton("Integrate into menus with standard name");
        customNameButton = new JRadioButton("Integrate into menus with custom name:");
        excludeButton = new JRadioButton("Exclude from menu integration");

        menuNameGroup = new ButtonGroup();
        menuNameGroup.add(standardNameButton);
        menuNameGroup.add(customNameButton);
        menuNameGroup.add(excludeButton);
    }

    @Override
    protected void addListeners() {
        super.addListeners();

        standardNameButton.addActionListener(this);
        customNameButton.addActionListener(this);
        excludeButton.addActionListener(this);
    }

    @Override
    protected void layoutComponents(GridBagConstraints c) {
        addDescription(HELP_TEXT, c);

        c.fill = GridBagConstraints.NONE;
        c.weightx = 0;

        add(standardNameButton, c);

        c.gridy++;
        c.insets.top = 0;
        add(customNameButton, c);

        c.gridy++;
        // The custom name field goes under its radio button, indented and stretched; the indent
        // and fill are undone before the exclude option.
        c.insets.left += indent;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.weightx = 1;
        add(getLauncherEditor().createFieldComponent(customNameField), c);

        c.fill = GridBagConstraints.NONE;
        c.weightx = 0;
        c.insets.left -= indent;

        c.gridy++;
        // An extra top gap separates the exclude option from the name controls above it.
        c.insets.top = 5;
        add(excludeButton, c);

        c.gridy++;
    }

    private void updateCustomNameState() {
        // Called from both loadSettings and actionPerformed, so the field follows the selection
        // however it was set.
        customNameField.setEnabled(customNameButton.isSelected());
    }
    private LauncherEditor getLauncherEditor() {
        return (LauncherEditor) getWizard();
    }
}
