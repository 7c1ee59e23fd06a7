/*
 * Adds a product version field and a company name field around the fields that the base
 * version-info screen lays out, and keeps them in step with the executable's VersionInfo config.
 * initConfig copies the stored values into the fields, and saveConfig writes them back.
 * checkEnabled enables both fields only while isIncluded() is true. checkCompleted accepts the
 * screen when the resource is not included; otherwise both fields must pass checkTextField and the
 * product version must also pass checkVersion. The fields are created in setupControls, so every
 * other override depends on that hook having run first.
 */
package com.melmedor.wizard.screens;

import com.melmedor.config.model.VersionInfo;
import com.melmedor.wizard.MelmeDorWizard;
import com.melmedor.wizard.common.WizardUtil;

import java.awt.GridBagConstraints;

import javax.swing.JTextField;

public class VersionInfoScreen extends BaseVersionInfoScreen {

    private static final String NAME = VersionInfoScreen.class.getName();
    private static final String HELP_ID = "melmedor.wizard.versionInfo";

    /**
     * Help text handed to the base screen through getVersionText; it only describes the format,
     * and checkCompleted does the actual validation through checkVersion.
     */
    private static final String VERSION_FORMAT_TEXT = "Both product version and file version must consist of 4 numbers separated by spaces, commas or dots. If you leave the file version empty, it will be the same as the product version. The product version can be overridden with the -r flag.\n";

    private JTextField txtProductVersion;
    private JTextField txtCompanyName;

    public VersionInfoScreen(MelmeDorWizard parentFrame) {
        super(parentFrame, NAME);
        initScreen();
    }

    public String getHelpId() {
        return HELP_ID;
    }

    public boolean checkCompleted() {
        final String TAB_CODE = "versionInfo";
        boolean ok;
        // The && chain stops at the first failing check, so only one problem is reported at a
        // time. checkVersion runs only after both text checks have passed.
        ok = !isIncluded()
            || (checkTextField(TAB_CODE, txtProductVersion, "product version")
                && checkTextField(TAB_CODE, txtCompanyName, "company name")
                && checkVersion(txtProductVersion, "product version")
            );
        return ok;
    }

    protected String getTitle() {
        return "Configure version info resource";
    }

    protected String getVersionText() {
        return VERSION_FORMAT_TEXT;
    }

    protected void initConfig() {
        super.initConfig();
        VersionInfo vi = getConfig().getExecutableConfig().getVersionInfoConfig();
        txtProductVersion.setText(vi.getProductVersion(false));
        txtCompanyName.setText(vi.getCompanyName(false));
        super.initConfig();
    }

    protected void saveConfig() {
        super.saveConfig();
        VersionInfo vi = getConfig().getExecutableConfig().getVersionInfoConfig();
        // The product version is trimmed before it is stored, so stray blanks do not reach the
        // version check or the resource. The company name is stored exactly as typed.
        vi.setProductVersion(txtProductVersion.getText().trim());
        vi.setCompanyName(txtCompanyName.getText());
    }

    protected void setupControls() {
        super.setupControls();

        // Starts with a single space and a width of 20 columns; makeFixedSize keeps that width,
        // while the company name field is left free to size with the layout.
        txtProductVersion = new JTextField(" ", 20);
        WizardUtil.makeFixedSize(txtProductVersion);
        txtCompanyName = new JTextField(" ");
    }

    protected void addBefore(GridBagConstraints cons) {
        addTextField(txtProductVersion, "Product version:", cons);
    }

    protected void addAfter(GridBagConstraints cons) {
        addTextField(txtCompanyName, "Company name:", cons);
    }

    protected void checkEnabled() {
        super.checkEnabled();
        boolean enabled = isIncluded();

        txtProductVersion.setEnabled(enabled);
        txtCompanyName.setEnabled(enabled);
    }
}
