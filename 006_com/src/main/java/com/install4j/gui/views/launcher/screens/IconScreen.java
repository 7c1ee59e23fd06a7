/*
 * Wizard screen that configures the launcher icon: a master checkbox, two PNG paths, and
 * per-platform choices for Windows (generate from the PNGs or use an ICO file) and Mac OS X
 * (standard icon or an ICNS file). initConfig reads these from the launcher and its
 * ExecutableConfig, picking each radio button by whether the stored path is blank, then calls
 * checkEnabled so enabled state matches. actionPerformed sends checkbox and radio clicks to
 * checkEnabled and chooser clicks to file dialogs that share the base screen's last directory.
 * checkCompleted demands only the paths the current selection uses, and saveConfig clears any ICO
 * or ICNS path whose radio is not selected.
 */
package com.install4j.gui.views.launcher.screens;

import com.melmedor.config.ExecutableConfig;
import com.melmedor.wizard.MelmeDorScreen;
import com.melmedor.wizard.common.WizardUtil;
import com.install4j.config2.Launcher;
import com.install4j.gui.views.launcher.LauncherWizard;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.io.File;

import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

public class IconScreen extends MelmeDorScreen {
    private static final String NAME = IconScreen.class.getName();
    private static final String HELP_ID = "install4j.steps.launcher.wizard.icon";

    private static final String[] PNG_SUFFIXES = {"png"};
    private static final String[] ICNS_SUFFIXES = {"icns"};

    /**
     * Master switch: when cleared, every other control here is disabled and checkCompleted accepts
     * the screen whatever the fields hold.
     */
    private JCheckBox chkIcon;
    private JTextField txtPng16;
    private JButton btnChoosePng16;
    private JTextField txtPng32;
    private JButton btnChoosePng32;

    private JRadioButton rdoWin32FromPNG, rdoWin32FromICO;
    private ButtonGroup bgrWin32;
    private JTextField txtIco;
    private JButton btnChooseIco;

    private JRadioButton rdoMacosStandard, rdoMacosFromICNS;
    private ButtonGroup bgrMacos;
    private JTextField txtIcns;
    private JButton btnChooseIcns;

    public IconScreen(LauncherWizard wizard) {
        super(wizard, NAME);
        initScreen();
    }

    public String getHelpId() {
        return HELP_ID;
    }

    public void actionPerformed(ActionEvent ev) {
        Object src = ev.getSource();

        // Checkbox and radio clicks only change which controls are enabled; the configuration is
        // untouched until saveConfig.
        if (src == chkIcon || src == rdoWin32FromPNG || src == rdoWin32FromICO || src == rdoMacosStandard || src == rdoMacosFromICNS) {
            checkEnabled();
            return;
        }

        if (src == btnChoosePng16) {
            doChoosePngFile("16x16", txtPng16);
            return;
        }

        if (src == btnChoosePng32) {
            doChoosePngFile("32x32", txtPng32);
            return;
        }

        if (src == btnChooseIco) {
            doChooseIconFile();
            return;
        }

        if (src == btnChooseIcns) {
            doChooseIcnsFile();
            return;
        }

        super.actionPerformed(ev);
    }

    protected String getTitle() {
        return "Define launcher icon";
    }

    protected void initConfig() {
        super.initConfig();
        LauncherWizard wizard = (LauncherWizard) getWizardBase();
        Launcher launcher = wizard.getLauncherConfig();
        // Without a launcher checkEnabled is not run either, so the controls keep their default
        // Swing enabled state.
        if (launcher == null) {
            return;
        }
        ExecutableConfig executableConfig = launcher.getLauncherSettings().getExecutableConfig();
        chkIcon.setSelected(executableConfig.isIconSet());

        txtPng16.setText(launcher.getPngIcon16File(false));
        txtPng32.setText(launcher.getPngIcon32File(false));
        txtIco.setText(executableConfig.getIconFile(false));

        // The Windows radio follows the stored path: a non-blank ICO path selects Use ICO file,
        // while an empty or whitespace-only one selects Generate from PNG files.
        if (txtIco.getText().trim().length() > 0) {
            rdoWin32FromICO.setSelected(true);
        } else {
            rdoWin32FromPNG.setSelected(true);
        }

        txtIcns.setText(launcher.getIcnsFile(false));
        if (txtIcns.getText().trim().length() > 0) {
            rdoMacosFromICNS.setSelected(true);
        } else {
            rdoMacosStandard.setSelected(true);
        }

        // Needed after the radio selection, because programmatic setSelected fires no action event
        // and so would not update the enabled state by itself.
        checkEnabled();
    }

    protected void saveConfig() {
        super.saveConfig();
        LauncherWizard wizard = (LauncherWizard) getWizardBase();
        Launcher launcher = wizard.getLauncherConfig();
        // No null check on the launcher here, unlike initConfig.
        ExecutableConfig executableConfig = launcher.getLauncherSettings().getExecutableConfig();

        // The PNG paths are saved even when the icon is switched off, and initConfig reads them
        // back regardless of the checkbox.
        executableConfig.setIconSet(chkIcon.isSelected());
        launcher.setPngIcon16File(txtPng16.getText().trim());
        launcher.setPngIcon32File(txtPng32.getText().trim());
        // Only the selected option's path is kept: with Generate from PNG files selected the ICO
        // path is saved as empty, which initConfig later reads back as that same choice.
        executableConfig.setIconFile(rdoWin32FromICO.isSelected() ? txtIco.getText().trim() : "");
        launcher.setIcnsFile(rdoMacosFromICNS.isSelected() ? txtIcns.getText().trim() : "");
    }

    /**
     * Precedence makes this !checkbox || (all checks): with the icon off it returns true at once.
     * With it on, both PNG fields are checked, and the ICO and ICNS fields only when their file
     * radio is selected; && short-circuits, so checking stops at the first failing field.
     */
    public boolean checkCompleted() {
        String screenName = "icon";
        return !chkIcon.isSelected() ||
                checkTextField(screenName, txtPng16, "16x16 PNG image for the icon") &&
                        checkTextField(screenName, txtPng32, "32x32 PNG image for the icon") &&
                        (rdoWin32FromPNG.isSelected() || checkTextField(screenName, txtIco, "Windows ICO file")) &&
                        (rdoMacosStandard.isSelected() || checkTextField(screenName, txtIcns, "Mac OS X ICNS file"));
    }

    protected void setupControls() {
        super.setupControls();

        chkIcon = new JCheckBox("add icon to launcher");
        txtPng16 = new JTextField(" ");
        btnChoosePng16 = WizardUtil.createChooserButton();
        txtPng32 = new JTextField(" ");
        btnChoosePng32 = WizardUtil.createChooserButton();

        rdoWin32FromPNG = new JRadioButton("Generate from PNG files");
        rdoWin32FromICO = new JRadioButton("Use ICO file:");
        // Grouping makes the two Windows choices mutually exclusive, and initConfig selects one of
        // them whenever a launcher exists; the Mac pair below works the same way.
        bgrWin32 = new ButtonGroup();
        bgrWin32.add(rdoWin32FromPNG);
        bgrWin32.add(rdoWin32FromICO);
        txtIco = new JTextField(" ");
        btnChooseIco = WizardUtil.createChooserButton();

        rdoMacosStandard = new JRadioButton("Use standard icon");
        rdoMacosFromICNS = new JRadioButton("Use ICNS file:");
        bgrMacos = new ButtonGroup();
        bgrMacos.add(rdoMacosStandard);
        bgrMacos.add(rdoMacosFromICNS);
        txtIcns = new JTextField(" ");
        btnChooseIcns = WizardUtil.createChooserButton();
    }

    protected void setupEventHandlers() {
        super.setupEventHandlers();
        chkIcon.addActionListener(this);
        btnChoosePng16.addActionListener(this);
        btnChoosePng32.addActionListener(this);

        rdoWin32FromPNG.addActionListener(this);
        rdoWin32FromICO.addActionListener(this);
        btnChooseIco.addActionListener(this);

        rdoMacosStandard.addActionListener(this);
        rdoMacosFromICNS.addActionListener(this);
        btnChooseIcns.addActionListener(this);
    }

    protected void addScreenContent(GridBagConstraints con) {
        con.anchor = GridBagConstraints.WEST;
        con.fill = GridBagConstraints.NONE;
        con.weightx = 0;
        add(chkIcon, con);
        con.fill = GridBagConstraints.HORIZONTAL;
        con.weightx = 0;
        con.gridy++;

        // Indents everything below the checkbox by the checkbox width; the indent stays in the
        // shared constraints for anything added later.
        con.insets.left += CHECKBOX_WIDTH;

        add(createPNGPanel(), con);
        con.gridy++;
        add(createChooserPanel("Windows", rdoWin32FromPNG, rdoWin32FromICO, txtIco, btnChooseIco), con);
        con.gridy++;
        add(createChooserPanel("Mac OS X", rdoMacosStandard, rdoMacosFromICNS, txtIcns, btnChooseIcns), con);
        con.gridy++;
    }

    private JPanel createPNGPanel() {
        JPanel panel = createBorderPanel("Cross platform", new GridBagLayout(), 3);
        GridBagConstraints panelCon = new GridBagConstraints();
        panelCon.gridx = 0;
        // A gridy of -1 equals GridBagConstraints.RELATIVE, so each added row goes below the
        // previous one.
        panelCon.gridy = -1;
        panelCon.weightx = 1;
        panelCon.fill = GridBagConstraints.HORIZONTAL;
        Box hb1 = Box.createHorizontalBox();
        hb1.add(new JLabel("16x16 PNG file: "));
        hb1.add(getMelmeDorWizard().wrapTextField(txtPng16));
        hb1.add(btnChoosePng16);
        panel.add(hb1, panelCon);
        Box hb2 = Box.createHorizontalBox();
        hb2.add(new JLabel("32x32 PNG file: "));
        hb2.add(getMelmeDorWizard().wrapTextField(txtPng32));
        hb2.add(btnChoosePng32);
        panel.add(hb2, panelCon);
        return panel;
    }

    /**
     * Builds a titled panel with the two radio buttons stacked across both columns, then a row
     * with the file field, indented by the radio button width, and the chooser button in column 1.
     */
    private JPanel createChooserPanel(String title, JRadioButton rdo1, JRadioButton rdo2, JTextField txtFile, JButton btnChoose) {
        JPanel panel = createBorderPanel(title, new GridBagLayout(), 3);
        GridBagConstraints panelCon = new GridBagConstraints();
        panelCon.anchor = GridBagConstraints.WEST;
        panelCon.gridx = 0;
        panelCon.gridy = 0;
        panelCon.gridwidth = 2;
        panel.add(rdo1, panelCon);
        panelCon.gridy++;
        panel.add(rdo2, panelCon);

        panelCon.gridy++;
        panelCon.weightx = 1;
        panelCon.fill = GridBagConstraints.HORIZONTAL;
        panelCon.gridwidth = 1;
        panelCon.insets.left += RADIO_BUTTON_WIDTH;
        panel.add(getMelmeDorWizard().wrapTextField(txtFile), panelCon);

        // The indent is undone before adding the button, so only the field is shifted.
        panelCon.insets.left -= RADIO_BUTTON_WIDTH;
        panelCon.weightx = 0;
        panelCon.fill = GridBagConstraints.NONE;
        panelCon.gridx = 1;
        panel.add(btnChoose, panelCon);
        return panel;
    }

    /**
     * Example: icon on with Generate from PNG files and Use ICNS file selected leaves the ICO
     * field and button disabled but the ICNS field and button enabled. With the icon off, every
     * field, button and radio is disabled, though their values stay as they were.
     */
    private void checkEnabled() {
        boolean iconEnabled = chkIcon.isSelected();
        boolean icoEnabled = iconEnabled && rdoWin32FromICO.isSelected();
        boolean icnsEnabled = iconEnabled && rdoMacosFromICNS.isSelected();

        txtPng16.setEnabled(iconEnabled);
        btnChoosePng16.setEnabled(iconEnabled);
        txtPng32.setEnabled(iconEnabled);
        btnChoosePng32.setEnabled(iconEnabled);
        rdoWin32FromPNG.setEnabled(iconEnabled);
        rdoWin32FromICO.setEnabled(iconEnabled);
        rdoMacosStandard.setEnabled(iconEnabled);
        rdoMacosFromICNS.setEnabled(iconEnabled);

        txtIco.setEnabled(icoEnabled);
        btnChooseIco.setEnabled(icoEnabled);

        txtIcns.setEnabled(icnsEnabled);
        btnChooseIcns.setEnabled(icnsEnabled);
    }

    /**
     * Shared by both PNG buttons: size only changes the dialog title and txt is the field to fill.
     * A chosen file's folder becomes the last directory, so the next chooser on this screen opens
     * there.
     */
    private void doChoosePngFile(String size, JTextField txt) {
        File chosen = WizardUtil.chooseFile(getParentWindow(),
                getLastDirectory(),
                "Choose " + size + " PNG image file",
                PNG_SUFFIXES,
                "PNG files");
        if (chosen != null) {
            setLastDirectory(chosen.getParentFile());
            txt.setText(chosen.toString());
        }
    }

    private void doChooseIconFile() {
        // Same pattern as the PNG chooser, filtered by the ICO suffix list referenced through
        // ExecutableScreen.
        File chosen = WizardUtil.chooseFile(getParentWindow(), getLastDirectory(), "Choose ICO file", ExecutableScreen.ICO_SUFFIXES, "Icon files");
        if (chosen != null) {
            setLastDirectory(chosen.getParentFile());
            txtIco.setText(chosen.toString());
        }
    }

    private void doChooseIcnsFile() {
        File chosen = WizardUtil.chooseFile(getParentWindow(), getLastDirectory(), "Choose ICNS file", ICNS_SUFFIXES, "ICNS files");
        if (chosen != null) {
            setLastDirectory(chosen.getParentFile());
            txtIcns.setText(chosen.toString());
        }
    }
}
