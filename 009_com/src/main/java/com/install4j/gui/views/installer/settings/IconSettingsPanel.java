/*
 * Binds the generic icon chooser to the installer's custom icon settings. Each getter and setter
 * reads or writes one icon field of InstallerConfig: an enable flag, plus paths for 16 and 32
 * pixel PNG, ICO and ICNS files. Validation errors and change notices go back to the owning
 * InstallerIconPage, which shows the errors and handles the changes.
 */
package com.install4j.gui.views.installer.settings;

import com.install4j.config.InstallerConfig;
import com.install4j.gui.views.common.IconChooserPanel;

import javax.swing.JTextField;

public class IconSettingsPanel extends IconChooserPanel {
    /**
     * The owning page, used for showing errors and reporting changes.
     */
    private InstallerIconPage page;

    public IconSettingsPanel(InstallerIconPage page) {
        super(page.getContext());
        this.page = page;
    }

    @Override
    protected boolean isIconEnabled() {
        return getConfig().isUseCustomIcon();
    }

    @Override
    protected String getPng16Path() {
        return getConfig().getCustomPngIcon16File(false);
    }

    @Override
    protected String getPng32Path() {
        return getConfig().getCustomPngIcon32File(false);
    }

    @Override
    protected String getIcoPath() {
        return getConfig().getCustomIcoFile(false);
    }

    @Override
    protected String getIcnsPath() {
        return getConfig().getCustomIcnsFile(false);
    }

    @Override
    protected void setIconEnabled(boolean iconEnabled) {
        getConfig().setUseCustomIcon(iconEnabled);
    }

    @Override
    protected void setPng16Path(String text) {
        getConfig().setCustomPngIcon16File(text);
    }

    @Override
    protected void setPng32Path(String text) {
        getConfig().setCustomPngIcon32File(text);
    }

    @Override
    protected void setIcoPath(String text) {
        getConfig().setCustomIcoFile(text);
    }

    @Override
    protected void setIcnsPath(String text) {
        getConfig().setCustomIcnsFile(text);
    }

    @Override
    protected String getEnableLabel() {
        return "Customize installer icon";
    }

    /**
     * Only emptiness after trimming is checked, so "   " fails and any other text passes; the
     * message is built from fieldName and shown on the given field.
     */
    @Override
    protected boolean validateFile(JTextField field, String fieldName) {
        if (field.getText().trim().length() == 0) {
            page.showError("Please enter the " + fieldName + ".", field);
            return false;
        }
        return true;
    }

    @Override
    protected boolean isLiveValidation() {
        return true;
    }

    @Override
    protected void onStateChanged() {
        // Every state change of the chooser is forwarded to the page.
        page.onFieldChanged();
    }

    /**
     * Read through the context on each call rather than cached.
     */
    private InstallerConfig getConfig() {
        return getContext().getInstaller().getInstallerConfig();
    }
}
