/*
 * Sets how the launcher appears in platform menus: under its standard name, under a custom name,
 * or not at all. initConfig maps the config's menu name and exclude flag onto three grouped radio
 * buttons and a name field. saveConfig maps them back, writing the trimmed name only when the
 * custom option is chosen and an empty name otherwise. Radio clicks and initConfig both call
 * checkEnabled, which enables the name field only while the custom option is selected.
 * checkCompleted validates the field only in that case.
 */
package com.install4j.gui.views.launcher.screens;

import com.melmedor.wizard.MelmeDorScreen;
import com.install4j.config2.Launcher;
import com.install4j.gui.views.launcher.LauncherWizard;

import java.awt.GridBagConstraints;
import java.awt.event.ActionEvent;

import javax.swing.ButtonGroup;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

public class MenuNameScreen extends MelmeDorScreen {

    private static final String NAME = MenuNameScreen.class.getName();
    private static final String HELP_ID_ENDING = "menu";

    private static final String MENU_NAME_TEXT = "Entries in platform specific menus - such as the start menu on Windows - will be assigned the same display name as the name of this launcher configuration.\n\n" +
            "With the options below, you can choose a different name for that purpose or entirely exclude this launcher from any menu integration.\n";

    private JRadioButton rdoMenuNormal;
    private JRadioButton rdoMenuCustomName;
    private JRadioButton rdoMenuExcluded;
    private ButtonGroup bgrMenu;

    private JTextField txtMenuName;

    public MenuNameScreen(LauncherWizard wizardBase) {
        super(wizardBase, NAME);
        initScreen();
    }

    public String getHelpId() {
        return ((LauncherWizard)getWizardBase()).getHelpId(HELP_ID_ENDING);
    }

    public void actionPerformed(ActionEvent evt) {
        Object src = evt.getSource();
        if (src==rdoMenuNormal || src==rdoMenuCustomName || src==rdoMenuExcluded) {
            checkEnabled();
        } else {
            super.actionPerformed(evt);
        }
    }

    protected String getTitle() {
        return "Customize menu integration";
    }

    protected void initConfig() {
        super.initConfig();
        final Launcher launcherConfig = ((LauncherWizard)getWizardBase()).getLauncherConfig();
        if (launcherConfig == null){
            return;
        }

        // The name is trimmed for generated launchers but not for external ones; for example a
        // stored "  " becomes "" and selects the standard option for a generated launcher, but
        // stays length 2 and selects the custom option for an external one.
        String customName;
        boolean excluded;
        if (launcherConfig!=null && launcherConfig.isExternal()) {
            customName = launcherConfig.getMenuName(false);
            excluded = launcherConfig.isExcludeFromMenu();
        } else {
            customName = launcherConfig.getMenuName(false).trim();
            excluded = launcherConfig.isExcludeFromMenu();
        }
        txtMenuName.setText(customName);

        // Exclusion wins over any stored name; otherwise a non-empty field means a custom name and
        // an empty one means the standard name.
        if (excluded) {
            rdoMenuExcluded.setSelected(true);
        } else {
            if (txtMenuName.getText().length()>0) {
                rdoMenuCustomName.setSelected(true);
            } else {
                rdoMenuNormal.setSelected(true);
            }
        }

        // setSelected fires no action event, so the field's enabled state must be synced here by
        // hand.
        checkEnabled();
    }

    protected void saveConfig() {
        super.saveConfig();
        // Any option other than custom stores an empty name, so a name typed and then abandoned is
        // discarded.
        String customName =  (rdoMenuCustomName.isSelected() ? txtMenuName.getText().trim() : "");
        boolean excluded = rdoMenuExcluded.isSelected();
        final Launcher launcherConfig = ((LauncherWizard)getWizardBase()).getLauncherConfig();
        // The same menu name and exclude values are written to the config for either launcher
        // type.
        if (launcherConfig.isExternal()) {
            launcherConfig.setMenuName(customName);
            launcherConfig.setExcludeFromMenu(excluded);
        } else {
            launcherConfig.setMenuName(customName);
            launcherConfig.setExcludeFromMenu(excluded);
        }
    }

    public boolean checkCompleted() {
        // The name field is validated only when the custom option is selected; the other two
        // options always complete.
        return (!rdoMenuCustomName.isSelected() || checkTextField("menuName", txtMenuName, "custom menu name"));
    }

    protected void setupControls() {
        super.setupControls();

        // The initial single-space text is replaced by setText in initConfig.
        txtMenuName = new JTextField(" ");

        rdoMenuNormal = new JRadioButton("Integrate into menus with standard name");
        rdoMenuCustomName = new JRadioButton("Integrate into menus with custom name:");
        rdoMenuExcluded = new JRadioButton("Exclude from menu integration");

        bgrMenu = new ButtonGroup();

        bgrMenu.add(rdoMenuNormal);
        bgrMenu.add(rdoMenuCustomName);
        bgrMenu.add(rdoMenuExcluded);
    }

    protected void setupEventHandlers() {
        super.setupEventHandlers();
        rdoMenuNormal.addActionListener(this);
        rdoMenuCustomName.addActionListener(this);
        rdoMenuExcluded.addActionListener(this);
    }

    protected void addScreenContent(GridBagConstraints gbc) {
        addDisplayTextArea(MENU_NAME_TEXT, gbc);

        gbc.fill = GridBagConstraints.NONE;
        gbc.weightx = 0;
        add(rdoMenuNormal, gbc);
        ++gbc.gridy;
        // A zero top inset keeps the custom option close to the standard option above it.
        gbc.insets.top = 0;
        add(rdoMenuCustomName, gbc);

        ++gbc.gridy;
        // The name field is indented under its radio button and stretched; the indent and fill are
        // undone right after it is added.
        gbc.insets.left += RADIO_BUTTON_WIDTH;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.weightx = 1;
        add(getMelmeDorWizard().wrapTextField(txtMenuName), gbc);
        gbc.fill = GridBagConstraints.NONE;
        gbc.weightx = 0;
        gbc.insets.left -= RADIO_BUTTON_WIDTH;

        ++gbc.gridy;
        // A top gap of 5 sets the exclude option apart from the name field.
        gbc.insets.top = 5;
        add(rdoMenuExcluded, gbc);

        ++gbc.gridy;
    }

    /**
     * Enables the name field only while the custom option is selected, so the field is locked for
     * the standard and exclude options.
     */
    private void checkEnabled() {
        txtMenuName.setEnabled(rdoMenuCustomName.isSelected());
    }
}
