/*
 * Wizard screen that edits the media set's installation directory, with empty hooks that
 * subclasses override to add layout rows and export rows. The superclass constructor runs first,
 * then initScreen runs only when init is true. setupControls builds the description and text
 * field, and addScreenContent lays them out in a bordered panel followed by the advanced button.
 * initConfig copies the directory from the media set into the field, and saveConfig writes the
 * field's text back.
 */
package com.install4j.gui.views.media.common;

import com.welneria.framework.gui.DisplayTextArea;
import com.welneria.framework.html.HTMLExporter;
import com.install4j.mediaset.MediaSetBase;
import com.install4j.gui.ProjectExporter;
import com.install4j.gui.views.media.MediaScreen;
import com.install4j.gui.views.media.MediaWizard;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JPanel;
import javax.swing.JTextField;

public class SimpleInstallerScreen extends MediaScreen {

    /**
     * Screen name taken from the class name; it is passed to the superclass and reused for the
     * completion check and the advanced button.
     */
    protected static final String NAME = SimpleInstallerScreen.class.getName();
    private static final String HELP_ID = "installDir";
    private static final String MEDIA_INSTALL_DIR_TEXT =
            "Please enter a name for the directory where your application should be " + "installed. ";


    private DisplayTextArea dtxaInstallDir;
    private JTextField txtInstallDir;

    public SimpleInstallerScreen(final MediaWizard mediaWizard) {
        this(mediaWizard, true);
    }

    /**
     * With init false the screen is not built here, so the caller must run initScreen itself
     * before the controls are used. Until then txtInstallDir is null.
     */
    protected SimpleInstallerScreen(final MediaWizard mediaWizard, final boolean init) {
        super(mediaWizard, NAME);
        if (init) {
            initScreen();
        }
    }

    public String getIndexDescription() {
        return "Installer options";
    }

    protected String getTitle() {
        return "Configure installer options";
    }

    protected String getHelpIdEnding() {
        return HELP_ID;
    }

    /**
     * Completion depends on the directory text field, which is checked under the label
     * "installation directory".
     */
    public boolean checkCompleted() {
        return checkTextField(NAME, txtInstallDir, "installation directory");
    }

    public void initConfig() {
        super.initConfig();
        final MediaSetBase msConfig = getMediaWizard().getMediaSetConfig();

        // Passes false to getInstallDir, the same argument the HTML export uses, so the field and
        // the export read the same value.
        txtInstallDir.setText(msConfig.getInstallDir(false));
    }

    public void saveConfig() {
        getMediaWizard().getMediaSetConfig().setInstallDir(txtInstallDir.getText());
    }

    protected void setupControls() {
        super.setupControls();
        dtxaInstallDir = new DisplayTextArea();
        dtxaInstallDir.setText(getInstallDirText());
        revalidationComponents.add(dtxaInstallDir);
        txtInstallDir = new JTextField();
    }

    protected void addScreenContent(final GridBagConstraints g) {
        g.fill = GridBagConstraints.HORIZONTAL;
        g.weightx = 1;
        add(createInstallDirPanel(), g);

        // Moves to the next row so that addSpecial starts below the directory panel. Overrides
        // must leave gridy on the next free row, because the advanced button goes there.
        g.gridy++;

        addSpecial(g);

        // Fill and weight are reset so that the advanced button keeps its preferred size instead
        // of stretching across the row.
        g.fill = GridBagConstraints.NONE;
        g.weightx = 0;
        add(createAdvancedButton(NAME), g);
        g.gridy++;
    }

    protected String getInstallDirText() {
        return MEDIA_INSTALL_DIR_TEXT;
    }

    private JPanel createInstallDirPanel() {
        final JPanel result = createBorderPanel("Installation directory",
                new GridBagLayout());
        final GridBagConstraints g = new GridBagConstraints();
        g.gridx = 0;
        g.gridy = 0;
        g.fill = GridBagConstraints.HORIZONTAL;
        g.weightx = 1;
        g.insets = new Insets(3, 3, 3, 3);
        g.anchor = GridBagConstraints.WEST;

        // A subclass that adds wider rows in addInstallDirPanelSpecial can widen the description
        // and the text field so they span those rows.
        g.gridwidth = getInstallDirPanelGridWidth();

        result.add(dtxaInstallDir, g);
        g.gridy++;
        result.add(wrapTextField(txtInstallDir), g);
        g.gridy++;

        addInstallDirPanelSpecial(result, g);

        return result;
    }

    protected void addSpecial(GridBagConstraints g) {
    }

    protected int getInstallDirPanelGridWidth() {
        return 1;
    }

    protected void addInstallDirPanelSpecial(JPanel parent, GridBagConstraints g) {
    }

    /**
     * Builds name/value rows as two-element string arrays, escaping the directory for HTML.
     * addStandardOptions may then append more rows before the table is written.
     */
    public void addHTMLForExport(PrintWriter out, MediaSetBase mediaSetConfig) {
        List values = new ArrayList();

        values.add(new String[]{"Installation directory",
                HTMLExporter.escapeForHTML(mediaSetConfig.getInstallDir(false))});

        addStandardOptions(values, mediaSetConfig);

        ProjectExporter.addNameValueTable(out, values);
    }

    /**
     * Does nothing by default; overrides append String[]{name, value} rows to values.
     */
    protected void addStandardOptions(List values, MediaSetBase mediaSetConfig) {
    }

}
