/*
 * Adapts the shared icon settings panel to a launcher by routing each of its getters and setters
 * to the wizard's current launcher. The enabled flag and the ICO path live in the launcher's
 * executable settings, while the PNG 16, PNG 32 and ICNS paths live on the launcher itself. Every
 * access goes through the parent page, so values follow whatever launcher the wizard holds at that
 * moment. Field checks are handed to the page's checkField.
 */
package com.install4j.gui.views.launcher.wizard;

import com.common.config.ExecutableSettings;
import com.install4j.launcher.Launcher;
import com.install4j.gui.views.common.IconSettingsPanel;
import com.install4j.gui.views.launcher.LauncherEditor;

import javax.swing.JTextField;

public class IconEditor extends IconSettingsPanel {
    private IconPage parentPage;

    public IconEditor(IconPage page) {
        super(page.getLauncherWizard().getContext());
        this.parentPage = page;
    }

    /**
     * Left empty, so an edit in the panel triggers nothing further here.
     */
    @Override
    protected void onSettingsChanged() {
    }

    @Override
    protected boolean isIconEnabled() {
        return getExecutableSettings().isIconEnabled();
    }

    @Override
    protected String getPng16Path() {
        return getLauncherConfig().getPngIcon16File(false);
    }

    @Override
    protected String getPng32Path() {
        return getLauncherConfig().getPngIcon32File(false);
    }

    @Override
    protected String getIcoPath() {
        return getExecutableSettings().getIcoPath(false);
    }

    @Override
    protected String getIcnsPath() {
        return getLauncherConfig().getIcnsFile(false);
    }

    @Override
    protected void setIconEnabled(boolean enabled) {
        getExecutableSettings().setIconEnabled(enabled);
    }

    @Override
    protected void setPng16Path(String path) {
        getLauncherConfig().setPngIcon16File(path);
    }

    @Override
    protected void setPng32Path(String path) {
        getLauncherConfig().setPngIcon32File(path);
    }

    @Override
    protected void setIcoPath(String path) {
        getExecutableSettings().setIcoPath(path);
    }

    @Override
    protected void setIcnsPath(String path) {
        getLauncherConfig().setIcnsFile(path);
    }

    @Override
    protected boolean validateFile(JTextField field, String message) {
        // Validation goes through the owning page's checkField under the key "icon".
        return parentPage.checkField("icon", field, message);
    }

    @Override
    protected boolean isLiveValidation() {
        return false;
    }

    @Override
    protected String getIconCheckBoxText() {
        return "Add icon to launcher";
    }

    private LauncherEditor getWizard() {
        return parentPage.getLauncherWizard();
    }

    private Launcher getLauncherConfig() {
        return getWizard().getLauncher();
    }

    /**
     * Looked up again on every call rather than cached, so a launcher later placed in the wizard
     * is picked up.
     */
    private ExecutableSettings getExecutableSettings() {
        return getLauncherConfig().getSettings().getExecutableSettings();
    }
}
