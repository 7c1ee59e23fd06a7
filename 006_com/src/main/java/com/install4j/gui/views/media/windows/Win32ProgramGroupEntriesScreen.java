/*
 * Lets the user list extra files for the Windows start-menu program group. A ProgramGroupTable
 * does the editing: setupControls creates it, and initConfig reloads it after the superclass has
 * run. The screen does no validation and always counts as complete. For HTML export it builds a
 * separate ProgramGroupTableModel straight from the media set's stored start menu entries, so the
 * output reflects the configuration rather than the on-screen table.
 */
package com.install4j.gui.views.media.windows;

import com.install4j.mediaset.MediaSetBase;
import com.install4j.mediaset.WindowsMediaSet;
import com.install4j.gui.ProjectExporter;
import com.install4j.gui.views.media.MediaScreen;
import com.install4j.gui.views.media.MediaWizard;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.io.PrintWriter;
import java.util.List;

import javax.swing.JPanel;

public class Win32ProgramGroupEntriesScreen extends MediaScreen {
    private static final String NAME = Win32ProgramGroupEntriesScreen.class.getName();
    private static final String HELP_ID_ENDING = "programGroupEntries";

    // ------------------------------------------------------------------------
    // Instance variables
    // ------------------------------------------------------------------------
    private ProgramGroupTable table;

    /**
     * The newline pair splits the text into two paragraphs in the display text area.
     */
    private static final String PROGRAM_GROUP_ENTRIES_TEXT =
            "install4j adds all launchers to the program group in the start menu. " +
            "Should you wish to place additional files in the program group, you can specify them here." +
            "\n\nThe name column can contain a path with directories separated by backslashes. The corresponding subdirectories in the program groups will be created by the " +
            "installer.";

    // ------------------------------------------------------------------------
    // Constructors
    // ------------------------------------------------------------------------
    public Win32ProgramGroupEntriesScreen(MediaWizard mediaWizard) {
        super(mediaWizard, NAME);
        initScreen();
    }

    // ------------------------------------------------------------------------
    // Public methods
    // ------------------------------------------------------------------------
    public void actionPerformed(ActionEvent event) {
        // Any table edit still in progress is ended before the superclass handles the event.
        table.stopEditing();
        super.actionPerformed(event);
    }

    public String getIndexDescription() {
        return "Program group entries";
    }

    public void initConfig() {
        super.initConfig();
        // The table is loaded only after the superclass initialisation has run.
        table.init();
    }

    /**
     * Extra entries are optional, so any table content, including an empty one, is accepted.
     */
    public boolean checkCompleted() {
        return true;
    }

    // ------------------------------------------------------------------------
    // Protected methods
    // ------------------------------------------------------------------------
    protected String getTitle() {
        return "Add additional program group entries";
    }

    protected String getHelpIdEnding() {
        return HELP_ID_ENDING;
    }

    protected void setupControls() {
        super.setupControls();
        table = new ProgramGroupTable(this);
    }

    protected void setupEventHandlers() {
        super.setupEventHandlers();
    }

    /**
     * The text area only stretches horizontally, while the table panel takes both directions with
     * weighty 1 and so absorbs all spare height.
     */
    protected void addScreenContent(GridBagConstraints c) {
        c.fill = GridBagConstraints.HORIZONTAL;
        c.weightx = 1;
        addDisplayTextArea(PROGRAM_GROUP_ENTRIES_TEXT, c);
        c.gridy++;
        c.fill = GridBagConstraints.BOTH;
        c.weighty = 1;
        add(createProgramGroupEntriesPanel(), c);
        c.gridy++;
    }

    /**
     * The table panel already takes the spare vertical space.
     */
    protected boolean needsSpacer() {
        return false;
    }

    // ------------------------------------------------------------------------
    // Private methods
    // ------------------------------------------------------------------------
    private JPanel createProgramGroupEntriesPanel() {
        // A single cell with weight 1 in both directions lets the table fill the panel. The bottom
        // inset is cleared so the table reaches the panel's lower edge.
        JPanel tablePanel = new JPanel(new GridBagLayout());
        GridBagConstraints c = new GridBagConstraints();
        c.gridx = 0;
        c.gridy = 0;
        c.insets = getBorderPanelInsets();
        c.insets.bottom = 0;
        c.weightx = 1;
        c.weighty = 1;
        c.fill = GridBagConstraints.BOTH;
        c.anchor = GridBagConstraints.WEST;
        tablePanel.add(table, c);
        c.gridy++;

        return tablePanel;
    }

    public void addHTMLForExport(PrintWriter printWriter, MediaSetBase mediaSetConfig) {
        List startMenuEntries = ((WindowsMediaSet)mediaSetConfig).getStartMenuEntries();
        // The model is built from the list stored in the media set and not from the table on
        // screen.
        ProgramGroupTableModel tableModel = new ProgramGroupTableModel(startMenuEntries, null);
        ProjectExporter.addTable(printWriter, tableModel);
    }
}
