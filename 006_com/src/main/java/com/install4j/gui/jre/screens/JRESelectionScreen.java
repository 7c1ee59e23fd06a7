/*
 * Lets the user tick which of the offered JREs to download, using a scrollable CheckList. Other
 * code supplies the candidates through setJREs and reads the ticked ones back through
 * getSelectedJREs. Forward is blocked with a warning until at least one entry is ticked.
 */
package com.install4j.gui.jre.screens;

import com.welneria.framework.gui.checktree.CheckList;
import com.install4j.Install4JGUIHelper;
import com.install4j.gui.jre.JREDownloadWizard;
import com.install4j.gui.jre.JREScreen;

import java.awt.GridBagConstraints;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;

public class JRESelectionScreen extends JREScreen {
    private static final String NAME = JRESelectionScreen.class.getName();
    private static final String HELP_ID = "install4j.jre.selection";
    private CheckList checkList;
    private JScrollPane scpList;
    private List selectionList;

    public JRESelectionScreen(JREDownloadWizard wizard) {
        super(wizard, NAME);
        initScreen();
    }

    public void actionPerformed(ActionEvent ev) {
        if (ev.getSource() == btnForward) {
            if (!checkSelection()) {
                return;
            }
            super.actionPerformed(ev);
        } else {
            super.actionPerformed(ev);
        }
    }

    public String getHelpId() {
        return HELP_ID;
    }

    /**
     * The shared selection list is emptied first and handed to the CheckList together with the new
     * entries, so earlier ticks do not carry over when the list is replaced.
     */
    public void setJREs(List jreList) {
        selectionList.clear();
        checkList.setList(jreList, selectionList);
    }

    /**
     * Asks the CheckList each time rather than caching anything, so the result always reflects the
     * current ticks.
     */
    public List getSelectedJREs() {
        return checkList.getSelectedObjects();
    }

    protected String getTitle() {
        return "Select JREs for download";
    }

    protected void setupControls() {
        super.setupControls();
        checkList = new CheckList();
        scpList = new JScrollPane(checkList);
        selectionList = new ArrayList();
    }

    protected void setupEventHandlers() {
        super.setupEventHandlers();
    }

    protected void addScreenContent(GridBagConstraints gridBagConstraints) {
        add(new JLabel("Please select the JREs that should be downloaded:"), gridBagConstraints);
        gridBagConstraints.gridy++;
        gridBagConstraints.weightx = 1;
        // Giving the scroll pane all the extra vertical space lets the list fill the screen. That
        // is also why needsSpacer returns false below.
        gridBagConstraints.weighty = 1;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        add(scpList, gridBagConstraints);
        gridBagConstraints.gridy++;
    }

    protected boolean needsSpacer() {
        return false;
    }

    /**
     * Only an empty selection is rejected. It shows a warning and keeps the user on this screen.
     */
    private boolean checkSelection() {
        if (checkList.getSelectedObjects().size() == 0) {
            Install4JGUIHelper.showMessage(getParentWindow(), "Please select at least one JRE for download.", JOptionPane.WARNING_MESSAGE);
            return false;
        }
        return true;
    }

}
