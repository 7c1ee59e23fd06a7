/*
 * Lets the user pick the single GUI launcher that a macOS media file uses. createComponents builds
 * a LauncherSelector limited to GUI executables with no "none" option. onAdded fills it using the
 * launcher id stored on the media file, isInputValid hands validation to the selector, and
 * saveValues writes the chosen id back. The media file is cast to LauncherAware wherever the id is
 * read or written, so this page only works with media types that implement that interface.
 * writeDetails resolves the stored id to a launcher name for the HTML report.
 */
package com.install4j.gui.views.macos;

import com.toolkit.base.html.HtmlEscaper;
import com.install4j.gui.HtmlReportExporter;
import com.install4j.gui.views.media.ConfigField;
import com.install4j.gui.views.media.MediaFileWizard;
import com.install4j.gui.views.media2.LauncherSelector;
import com.install4j.media.LauncherAware;
import com.install4j.media.MediaFile;
import com.common.config.ExecutableType;

import java.awt.GridBagConstraints;
import java.io.PrintWriter;

public class MacLauncherStep extends ConfigField {
    private static final String className = MacLauncherStep.class.getName();

    private static final String stepKey = "install4j.steps.media.steps.macLauncher";

    private static final String helpText = "Media files for Mac OS X only support a single " +
                "gui launcher. Please select your main application launcher below.\n";

    /**
     * Null until createComponents runs; every other method here uses it.
     */
    private LauncherSelector launcherChooser;

    public MacLauncherStep(MediaFileWizard mediaFileWizard) {
        super(mediaFileWizard, className);
        onShow();
    }

    @Override
    public boolean isInputValid() {
        return launcherChooser.validateSelection(this);
    }

    @Override
    public void onAdded() {
        super.onAdded();
        // The currently stored launcher id is handed to the selector as it is being filled.
        String launcherName = getLauncherName(getEditor().getMediaFile());
        launcherChooser.populateServices(launcherName);
    }

    private String getLauncherName(MediaFile mf) {
        // Throws ClassCastException if the media file does not implement LauncherAware.
        return ((LauncherAware)mf).getLauncherId();
    }

    @Override
    public void saveValues() {
        MediaFile mf = getEditor().getMediaFile();
        final String launcherId = launcherChooser.getSelectedLauncherId(mf, getEditor());
        // Only a non-empty id is written, so an empty selection keeps the previously stored
        // launcher.
        if (launcherId.length() > 0)
            ((LauncherAware)mf).setLauncherId(launcherId);
    }

    @Override
    public String getLabel() {
        return "Launcher";
    }

    @Override
    protected String getDescription() {
        return "Select launcher for media file";
    }

    @Override
    public String getStepKey() {
        return stepKey;
    }

    @Override
    protected void createComponents() {
        super.createComponents();
        launcherChooser = new LauncherSelector(getProject());
        // Only GUI launchers are offered, which matches the single-GUI-launcher rule in the help
        // text.
        launcherChooser.setServiceType(ExecutableType.GUI);
        // The "none" choice is disallowed, because a macOS bundle needs a launcher.
        launcherChooser.setAllowNone(false);
    }

    @Override
    protected void layoutComponents(GridBagConstraints gbc) {
        addHelpText(helpText, gbc);
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.weightx = 1;

        gbc.gridy++;
        add(launcherChooser, gbc);

        gbc.gridy++;
    }

    @Override
    public void writeDetails(PrintWriter pw, MediaFile mediaFile) {
        // The name is HTML-escaped because it is written into the HTML report.
        final String launcherName = HtmlEscaper.escape(getProject().getConfig().getLauncherList().getLauncherById(getLauncherName(mediaFile)).getName(false));
         HtmlReportExporter.writeKeyValueArray(pw, new String[][]{
                {"Launcher for single bundle", launcherName},
        });
    }
}
