/*
 * Wizard page that decides whether a media file gets every launcher of the project or only a
 * chosen subset. initConfig sets the "all" or "selected" radio button from the media set and fills
 * a check list with the project's launchers, ticking those whose ids are stored. saveConfig writes
 * the radio state and the ticked launchers' ids back. The check list is enabled only while
 * "selected launchers" is chosen. The same data produces the launcher row of the HTML export.
 */
package com.install4j.gui.views.media.common;

import com.welneria.framework.gui.checktree.CheckList;
import com.install4j.config2.Launcher;
import com.install4j.mediaset.MediaSetBase;
import com.install4j.gui.ProjectExporter;
import com.install4j.gui.views.media.MediaScreen;
import com.install4j.gui.views.media.MediaWizard;

import java.awt.GridBagConstraints;
import java.awt.event.ActionEvent;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.ButtonGroup;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JButton;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;

public class MediaLaunchersScreen extends MediaScreen {
    private static final String NAME = MediaLaunchersScreen.class.getName();
    private static final String HELP_ID_ENDING = "launchers";
    private static final String LAUNCHERS_TEXT = "In this step, you can choose whether you want" +
            " all launchers to be generated for this media file or whether you only want to " +
            "generate selected launchers.\n";

    private JRadioButton rdoLaunchersAll;
    private JRadioButton rdoLaunchersSelected;
    private ButtonGroup bgrLaunchers;
    private CheckList chkListLaunchers;
    private JScrollPane scpLaunchers;
    private JButton btnAdvanced;

    public MediaLaunchersScreen(MediaWizard mediaWizard) {
        super(mediaWizard, NAME);
        initScreen();
    }

    /**
     * Only the two radio buttons register this screen as listener; other sources are handed to the
     * base screen.
     */
    public void actionPerformed(ActionEvent e) {
        Object o = e.getSource();
        if (o == rdoLaunchersAll || o == rdoLaunchersSelected) {
            checkEnabled();
        } else {
            super.actionPerformed(e);
        }
    }

    /**
     * Always passes, so an empty subset of launchers is accepted.
     */
    public boolean checkCompleted() {
        return true;
    }

    public void initConfig() {
        super.initConfig();
        MediaSetBase mediaSetConfig = getMediaWizard().getMediaSetConfig();

        if (mediaSetConfig.isAllLaunchers()) {
            rdoLaunchersAll.setSelected(true);
        } else {
            rdoLaunchersSelected.setSelected(true);
        }
        List selected = getSelectedLaunchers(mediaSetConfig);
        // The whole list is refilled on each initConfig, so launchers added to the project since
        // the last visit appear unticked.
        chkListLaunchers.setList(getAllLaunchers(), selected);
        checkEnabled();
    }

    public void saveConfig() {
        MediaSetBase mediaSetConfig = getMediaWizard().getMediaSetConfig();
        mediaSetConfig.setAllLaunchers(rdoLaunchersAll.isSelected());

        // The media set's own list is cleared and refilled in place. The ticked ids are saved even
        // when "all launchers" is chosen, so the subset survives switching back.
        List selected = mediaSetConfig.getSelectedLaunchers();
        selected.clear();
        List selectedObjects = chkListLaunchers.getSelectedObjects();
        for (Iterator iterator = selectedObjects.iterator(); iterator.hasNext();) {
            Launcher launcher = (Launcher)iterator.next();
            selected.add(launcher.getId());
        }
        // The modified flag is passed on to the wizard only when the check list reports a change.
        if (chkListLaunchers.isModified()) {
            getMediaWizard().setModified(true);
        }
    }

    public String getIndexDescription() {
        return "Launchers";
    }

    public void setAdvancedButtonVisible(boolean visible) {
        // A null check lets this be called before setupControls has created the button.
        if (btnAdvanced != null) {
            btnAdvanced.setVisible(visible);
        }
    }

    protected String getTitle() {
        return "Select launchers for media file";
    }

    protected String getHelpIdEnding() {
        return HELP_ID_ENDING;
    }

    protected void setupControls() {
        super.setupControls();
        rdoLaunchersAll = new JRadioButton(" all launchers");
        rdoLaunchersSelected = new JRadioButton(" selected launchers");
        bgrLaunchers = new ButtonGroup();
        bgrLaunchers.add(rdoLaunchersAll);
        bgrLaunchers.add(rdoLaunchersSelected);

        chkListLaunchers = new CheckList();
        scpLaunchers = new JScrollPane(chkListLaunchers);

        // Hidden by default; only setAdvancedButtonVisible shows it.
        btnAdvanced = createAdvancedButton(NAME);
        btnAdvanced.setVisible(false);
    }

    protected void setupEventHandlers() {
        super.setupEventHandlers();
        rdoLaunchersAll.addActionListener(this);
        rdoLaunchersSelected.addActionListener(this);
    }

    protected void addScreenContent(GridBagConstraints gbc) {
        addDisplayTextArea(LAUNCHERS_TEXT, gbc);

        gbc.anchor = GridBagConstraints.WEST;
        gbc.fill = GridBagConstraints.NONE;
        gbc.weightx = 0;
        gbc.gridy++;
        gbc.insets.bottom = 0;
        add(rdoLaunchersAll, gbc);

        gbc.gridy++;
        gbc.insets.top = 0;
        add(rdoLaunchersSelected, gbc);

        gbc.gridy++;
        gbc.fill = GridBagConstraints.BOTH;
        gbc.weightx = 1;
        // The scroll pane takes all extra vertical space, which is why needsSpacer returns false.
        gbc.weighty = 1;
        add(scpLaunchers, gbc);

        gbc.gridy++;
        gbc.fill = GridBagConstraints.NONE;
        gbc.weightx = 0;
        gbc.weighty = 0;
        add(btnAdvanced, gbc);
        gbc.gridy++;
    }

    protected boolean needsSpacer() {
        return false;
    }

    private void checkEnabled() {
        chkListLaunchers.setEnabled(rdoLaunchersSelected.isSelected());
    }

    /**
     * Walks the project's launchers in their own order and keeps those whose id is stored.
     * Example: launchers with ids 1, 2 and 3 and stored ids {2, 9} give [launcher 2]. Id 9 is
     * dropped here, and saveConfig does not write it back.
     */
    private List getSelectedLaunchers(MediaSetBase mediaSetConfig) {
        List selected = new ArrayList();
        for (Iterator iterator = getAllLaunchers().iterator(); iterator.hasNext();) {
            Launcher launcher = (Launcher)iterator.next();
            if (mediaSetConfig.getSelectedLaunchers().contains(launcher.getId())) {
                selected.add(launcher);
            }
        }
        return selected;
    }

    private List getAllLaunchers() {
        return getFrame().getConfig().getLaunchersSection().getLaunchers();
    }

    /**
     * An "all launchers" media set prints a fixed label; otherwise the subset is rendered as an
     * HTML list.
     */
    public void addHTMLForExport(PrintWriter pw, MediaSetBase mediaSetConfig) {
        String launcherHTML;
        if (mediaSetConfig.isAllLaunchers()) {
            launcherHTML = "(all launchers)";
        } else {
            launcherHTML = getLaunchersListHTML(mediaSetConfig);
        }

        ProjectExporter.addNameValueTable(pw, new String[][] {
                {"Included launchers", launcherHTML},
        });
    }

    private String getLaunchersListHTML(MediaSetBase mediaSetConfig) {
        StringWriter stringWriter = new StringWriter();
        PrintWriter printWriter = new PrintWriter(stringWriter);
        // The list is rendered into a string buffer and flushed, so the finished HTML can go into
        // a single table cell.
        ProjectExporter.addList(printWriter, getSelectedLaunchers(mediaSetConfig), new DefaultListCellRenderer());
        printWriter.flush();
        return stringWriter.toString();
    }
}
