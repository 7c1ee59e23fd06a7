/*
 * Section whose content is a bottom-placed JTabbedPane of AbstractTab pages. Both navigation
 * actions are wrapped in SwitchTabOrSectionAction with a direction of +1 or -1, and those wrappers
 * are kept so their enabled state can be refreshed. Any tab change runs select, which updates
 * help, the navigation buttons and the header description. The loops index tabs by position up to
 * the tabbed pane's component count, so tabs must hold at least that many entries, in the same
 * order as the pane.
 */
package com.install4j.gui.views;

import com.install4j.Install4JGUIHelper;
import com.install4j.gui.Install4JFrame;
import com.install4j.gui.actions.AbstractSectionAction;
import com.install4j.gui.actions.SubstepAction;
import com.install4j.gui.actions.SwitchTabOrSectionAction;

import java.awt.BorderLayout;

import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public abstract class AbstractTabbedSection extends AbstractSection {

    protected AbstractTab[] tabs;
    protected JTabbedPane tabbedPane;

    private SwitchTabOrSectionAction nextStepAction, previousStepAction;

    public AbstractTabbedSection(Install4JFrame frame, AbstractSectionAction previousSectionAction, AbstractSectionAction thisSectionAction, AbstractSectionAction nextSectionAction) {
        super(frame, previousSectionAction, thisSectionAction, nextSectionAction);
    }

    public String getCurrentHelpId() {
        // Gives the selected tab's help id, falling back to the section's own id when no tab is
        // selected.
        AbstractTab abstractTab = (AbstractTab) tabbedPane.getSelectedComponent();
        if (abstractTab != null) {
            return abstractTab.getHelpId();
        } else {
            return getHelpId();
        }
    }

    public SubstepAction[] getSubstepActions() {
        // Creates one SubstepAction per tab, in pane order, each carrying the tab's title.
        SubstepAction[] substepActions = new SubstepAction[tabbedPane.getComponentCount()];
        for (int i = 0; i < substepActions.length; i++) {
            substepActions[i] = new SubstepAction(this, (AbstractTab) tabbedPane.getComponent(i), tabbedPane.getTitleAt(i));
        }
        return substepActions;
    }

    protected Action createNextStepAction() {
        Action nextStepAction = super.createNextStepAction();
        // The wrapper is stored so select can call checkEnabled on it. A null section action,
        // meaning there is no neighbour, still gets wrapped.
        return this.nextStepAction = new SwitchTabOrSectionAction(nextStepAction, tabbedPane, 1);
    }

    protected Action createPreviousStepAction() {
        Action previousStepAction = super.createPreviousStepAction();
        return this.previousStepAction = new SwitchTabOrSectionAction(previousStepAction, tabbedPane, -1);
    }

    /**
     * During construction, updateDescription runs before any tab is added, so the selected
     * component is null and this returns an empty string.
     */
    protected final String getHeaderDescriptionText() {
        AbstractTab abstractTab = (AbstractTab) tabbedPane.getSelectedComponent();
        if (abstractTab != null) {
            return abstractTab.getHeaderDescriptionText();
        } else {
            return "";
        }
    }

    public void initSwitch(boolean last) {
        if (last) {
            // Entering from the following section selects the last tab, for example index 3 of
            // four tabs. Otherwise the first tab is selected.
            tabbedPane.setSelectedIndex(tabbedPane.getTabCount() - 1);
        } else {
            tabbedPane.setSelectedIndex(0);
        }
    }

    public void setSelectedTab(AbstractTab tab) {
        tabbedPane.setSelectedComponent(tab);
    }

    public void select() {
        super.select();
        // Assumes a tab is selected. With an empty pane, abstractTab is null and the call below
        // would throw.
        AbstractTab abstractTab = (AbstractTab) tabbedPane.getSelectedComponent();
        abstractTab.select();
        Install4JGUIHelper.enableHelp(tabbedPane, abstractTab.getHelpId());
        nextStepAction.checkEnabled();
        previousStepAction.checkEnabled();
        updateDescription();
    }

    public boolean isBuildPossible() {
        for (int i = 0; i < tabbedPane.getComponentCount(); i++) {
            // Stops at the first tab that reports it cannot build.
            if (!tabs[i].isBuildPossible()) {
                return false;
            }
        }
        return true;
    }

    public void initConfig(boolean initGUI) {
        for (int i = 0; i < tabbedPane.getComponentCount(); i++) {
            tabs[i].initConfig(initGUI);
        }
    }

    public void synchronizeConfig() {
        for (int i = 0; i < tabbedPane.getComponentCount(); i++) {
            tabs[i].synchronizeConfig();
        }
    }

    protected void setupControls() {
        // The pane must exist before super.setupControls runs, because that call reaches
        // createNextStepAction and createPreviousStepAction, which pass tabbedPane into the
        // wrappers.
        tabbedPane = new JTabbedPane(JTabbedPane.BOTTOM);
        tabbedPane.setBorder(BorderFactory.createEmptyBorder(5, 5, 0, 5));

        super.setupControls();
    }

    protected void setupEventHandlers() {
        super.setupEventHandlers();
        tabbedPane.addChangeListener(new ChangeListener() {
            public void stateChanged(ChangeEvent e) {
                // Fires for programmatic selection too, as in initSwitch and setSelectedTab, so
                // those calls also reset the frame's extra menu and toolbar through super.select.
                select();
            }
        });
    }

    protected void invalidateDisplayTextAreas() {
        for (int i = 0; i < tabbedPane.getComponentCount(); i++) {
            tabs[i].invalidateDisplayTextAreas();
        }
    }

    protected JPanel createContentPanel() {
        // Called from the superclass's createCardPanel during construction. It places the tabbed
        // pane so it fills the content card.
        JPanel panel = super.createContentPanel();
        panel.setLayout(new BorderLayout());
        panel.add(tabbedPane, BorderLayout.CENTER);
        return panel;
    }
}
