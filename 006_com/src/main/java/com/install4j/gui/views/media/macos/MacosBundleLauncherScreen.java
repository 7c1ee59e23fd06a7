/*
 * Wizard step that picks the single GUI launcher a Mac OS X bundle media file uses. The media set
 * keeps launchers in its selected-launchers list, and this screen treats the list's first entry as
 * the choice. initConfig loads that entry into a LauncherSelector. saveConfig empties the list and
 * then stores the id the selector returns, unless it is empty.
 */
package com.install4j.gui.views.media.macos;

import com.welneria.framework.html.HTMLExporter;
import com.install4j.mediaset.MediaSetBase;
import com.install4j.gui.ProjectExporter;
import com.install4j.gui.views.media.MediaScreen;
import com.install4j.gui.views.media.MediaWizard;
import com.install4j.gui.views.media.common.LauncherSelector;

import java.awt.GridBagConstraints;
import java.io.PrintWriter;
import java.util.List;

public class MacosBundleLauncherScreen extends MediaScreen {

    private static final String NAME = MacosBundleLauncherScreen.class.getName();

    private static final String HELP_ID_ENDING = "launchers";

    private static final String LAUNCHERS_TEXT =
            "Media files for Mac OS X only support a single gui launcher. Please select your main application launcher below.\n";

    /**
     * Set up in setupControls for a single launcher, with external launchers not allowed.
     */
    private LauncherSelector cmbLaunchers;

    public MacosBundleLauncherScreen(MediaWizard mediaWizard) {
        super(mediaWizard, NAME);
        initScreen();
    }

    public String getIndexDescription() {
        return "Launcher";
    }

    protected String getTitle() {
        return "Select launcher for media file";
    }

    protected String getHelpIdEnding() {
        return HELP_ID_ENDING;
    }

    /**
     * The selector decides completion and is given this screen for the check.
     */
    public boolean checkCompleted() {
        return cmbLaunchers.checkCompleted(this);
    }

    public void initConfig() {
        super.initConfig();
        final MediaSetBase mediaSetConfig = getMediaWizard().getMediaSetConfig();

        cmbLaunchers.initConfig(
                mediaSetConfig,
                getSelectedLauncherId(mediaSetConfig));
    }

    public void saveConfig() {
        final MediaSetBase mediaSetConfig = getMediaWizard().getMediaSetConfig();

        List selectedLaunchers = mediaSetConfig.getSelectedLaunchers();
        // Clearing first drops any earlier entries, including extra ones beyond the first. If the
        // selector returns an empty id, the list stays empty.
        selectedLaunchers.clear();

        String launcherId = cmbLaunchers.saveConfig(mediaSetConfig, getMediaWizard());
        if (launcherId.length() > 0) {
            selectedLaunchers.add(launcherId);
        }
    }

    protected void setupControls() {
        super.setupControls();
        cmbLaunchers = new LauncherSelector(getFrame());
        cmbLaunchers.setSingleLauncherMode(1);
        cmbLaunchers.setAllowExternal(false);
    }

    protected void addScreenContent(final GridBagConstraints g) {

        addDisplayTextArea(LAUNCHERS_TEXT, g);

        g.fill = GridBagConstraints.HORIZONTAL;
        g.weightx = 1;
        g.gridy++;
        add(cmbLaunchers, g);
        g.gridy++;
    }

    /**
     * Returns the first selected launcher id, or "" when the list is empty; for example, the list
     * [a, b] gives a.
     */
    private String getSelectedLauncherId(MediaSetBase mediaSetConfig) {
        String result;
        List selectedLaunchers = mediaSetConfig.getSelectedLaunchers();
        if (selectedLaunchers.size() > 0) {
            result = (String) selectedLaunchers.get(0);
        } else {
            result = "";
        }
        return result;
    }

    /**
     * Looks up the selected id in the project's launchers section and exports that launcher's
     * HTML-escaped name as a single row.
     */
    public void addHTMLForExport(PrintWriter out, MediaSetBase mediaSetConfig) {
        ProjectExporter.addNameValueTable(out,new String[][]{{"Launcher for single bundle",
                HTMLExporter.escapeForHTML(getFrame().getConfig().getLaunchersSection().getLauncherByName(getSelectedLauncherId(mediaSetConfig)).getName(false))}});
    }
}
