/*
 * Lets the user tick which of the fetched JREs to download. setAvailableJres fills the check list
 * and must run before Next or getSelectedJres are used, because the item model is built only
 * there. Next is blocked until at least one item is ticked, and Back is disabled.
 */
package com.install4j.gui.jredownload.pages;

import com.install4j.Install4jGui;
import com.install4j.gui.jre.DownloadWizardPage;
import com.install4j.gui.jre.JreDownloadWizard2;
import com.install4j.gui.jre.JreInfo;
import com.welneria.framework.gui.checktree.CheckList;
import com.welneria.framework.gui.checklist.CheckItem;

import java.awt.GridBagConstraints;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;

public class JreSelectionPage extends DownloadWizardPage {

    private static final String PAGE_NAME = JreSelectionPage.class.getName();

    private CheckList jreSelectionTree;
    private JScrollPane scrollPane;

    /**
     * Cleared on each setAvailableJres call, then passed with the input list to
     * CheckItem.createItems.
     */
    private List<JreInfo> availableJres;
    /**
     * Null until setAvailableJres runs. Both the list's items and the selection are read from it.
     */
    private List<CheckItem<JreInfo>> selectedJresModel;

    public JreSelectionPage(JreDownloadWizard2 wizard) {
        super(wizard, PAGE_NAME);
        initialize();
    }

    @Override
    public void actionPerformed(ActionEvent evt) {
        if (evt.getSource() == nextButton) {
            if (!validateSelection()) {
                return;
            }
            super.actionPerformed(evt);
        } else {
            super.actionPerformed(evt);
        }
    }

    /**
     * Replaces the check list's items with a model newly built from jreInfos.
     */
    public void setAvailableJres(List<JreInfo> jreInfos) {
        availableJres.clear();
        this.selectedJresModel = CheckItem.createItems(jreInfos, availableJres, jreSelectionTree);
        jreSelectionTree.setItems(selectedJresModel);
    }

    /**
     * Returns the JreInfo values of the ticked items, as CheckItem.getSelected gives them.
     */
    public List<JreInfo> getSelectedJres() {
        return CheckItem.getSelected(selectedJresModel);
    }

    @Override
    protected String getTitle() {
        return "Select JREs for download";
    }

    @Override
    protected void createComponents() {
        super.createComponents();
        jreSelectionTree = new CheckList();
        scrollPane = new JScrollPane(jreSelectionTree);
        availableJres = new ArrayList<JreInfo>();
    }

    @Override
    protected void addListeners() {
        super.addListeners();
    }

    @Override
    protected void layoutContent(GridBagConstraints c) {
        add(new JLabel("Please select the JREs that should be downloaded:"), c);
        c.gridy++;
        // The scroll pane takes all the extra space in both directions.
        c.weightx = 1.0;
        c.weighty = 1.0;
        c.fill = GridBagConstraints.BOTH;
        add(scrollPane, c);
        c.gridy++;
    }

    @Override
    protected boolean isBackEnabled() {
        return false;
    }

    /**
     * With nothing ticked, shows a warning and returns false, which keeps the page on screen.
     */
    private boolean validateSelection() {
        if (CheckItem.getSelected(selectedJresModel).size() == 0) {
            Install4jGui.showMessage(getParentWindow(),
                    "Please select at least one JRE for download.", JOptionPane.WARNING_MESSAGE);
            return false;
        }
        return true;
    }
}
