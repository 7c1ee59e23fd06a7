/*
 * A wizard screen that edits the order in which the generated executable searches for a JRE or
 * JDK, using a SearchSequenceSelector. initConfig hands the stored VM selection entries to the
 * selector. Changes the selector reports as "configModified" mark the wizard's configuration as
 * modified. checkCompleted refuses an empty sequence. If the screen is not visible at that point,
 * it first skips to the "searchSequence" phase, then shows a message and focuses the add button.
 */
package com.melmedor.wizard.screens;

import com.melmedor.Exe4JGUIHelper;
import com.melmedor.config.JavaLauncherConfig;
import com.melmedor.wizard.MelmeDorScreen;
import com.melmedor.wizard.MelmeDorWizard;
import com.melmedor.wizard.screens.jdk.SearchSequenceSelector;

import java.awt.GridBagConstraints;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

public class SearchSequenceScreen extends MelmeDorScreen {

    private static final String NAME = SearchSequenceScreen.class.getName();
    private static final String HELP_ID = "melmedor.wizard.searchSequence";

    /**
     * This prefix is passed to the selector, which uses it for the help IDs of its dialogs.
     */
    private final static String DIALOG_HELP_ID_PREFIX = "melmedor.wizard.dialogs.";

    private final static String SEARCH_SEQUENCE_TEXT =
        "On the target system, the generated executable searches for a JRE or JDK in the following "
        + "configurable order.\n\nSearch sequence:";

    private SearchSequenceSelector searchSequenceSelector;

    public SearchSequenceScreen(MelmeDorWizard wizard) {
        super(wizard, NAME);
        initScreen();
    }

    public String getHelpId() {
        return HELP_ID;
    }

    protected String getTitle() {
        return "Configure search sequence";
    }

    protected void initConfig() {
        super.initConfig();
        JavaLauncherConfig config = getConfig().getJavaLauncherConfig();
        searchSequenceSelector.setElements(config.getVmSelection().getEntries());
    }

    protected void saveConfig() {
        super.initConfig();
        searchSequenceSelector.getElements();
    }

    public boolean checkCompleted() {
        // An empty list blocks completion. Any non-empty list passes.
        if (searchSequenceSelector.getElements().size() == 0) {
            if (!isShowing()) {
                // When the check runs while another screen is shown, the wizard first jumps to
                // this phase so the message and the focus land on the list they refer to.
                skipToPhase("searchSequence");
            }
            Exe4JGUIHelper.showMessage(getParentWindow(), "Please add at least one search sequence entry.", 2);
            searchSequenceSelector.focusAddButton();
            return false;
        }
        return true;
    }

    protected void setupControls() {
        super.setupControls();
        searchSequenceSelector = new SearchSequenceSelector(this, DIALOG_HELP_ID_PREFIX,
                getMelmeDorWizard(), getMelmeDorWizard());
    }

    protected void setupEventHandlers() {
        super.setupEventHandlers();
        // The listener only sets the modified flag. It does not copy the selector's elements into
        // the config.
        searchSequenceSelector.addPropertyChangeListener("configModified", new PropertyChangeListener() {
            public void propertyChange(PropertyChangeEvent evt) {
                getMelmeDorWizard().setConfigModified(true);
            }
        });
    }

    protected void addScreenContent(GridBagConstraints gbcMain) {
        gbcMain.fill = GridBagConstraints.HORIZONTAL;
        gbcMain.weightx = 1;
        addDisplayTextArea(SEARCH_SEQUENCE_TEXT, gbcMain);
        gbcMain.fill = GridBagConstraints.BOTH;
        gbcMain.weighty = 1;
        add(searchSequenceSelector, gbcMain);
        gbcMain.gridy++;
    }

    /**
     * Returns false because the selector is added with weighty 1 and fill BOTH, so it already
     * takes up the remaining height.
     */
    protected boolean needsSpacer() {
        return false;
    }
}
