/*
 * Base panel for component and folder editors that shows pages in a styled tabbed pane. It
 * remembers the last chosen tab title in the owning ComponentsStep. The constructor runs
 * createTabbedPane, initLayout and addTabChangeListener in that order; subclasses override the
 * first two to build and add their pages. setEntity stores the edited node and reselects the tab
 * whose title matches the stored one.
 */
package com.install4j.gui.views.components;

import com.common.util.swing.WindowIcons;
import com.install4j.Install4jGui;
import com.install4j.components.TreeNode2;
import com.install4j.gui.views.files.ComponentsStep;
import com.jidesoft.swing.JideTabbedPane;

import java.awt.BorderLayout;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public abstract class TabbedEditor<T extends TreeNode2> extends JPanel {

    private ComponentsStep owner;
    private JideTabbedPane tabbedPane;
    private T entity;

    public T getEntity() {
        return entity;
    }

    public ComponentsStep getOwner() {
        return owner;
    }

    public TabbedEditor(ComponentsStep owner) {
        this.owner = owner;

        createTabbedPane();

        // The listener is attached only after the tabs are added, so building the tabs does not
        // overwrite the owner's remembered tab title.
        initLayout();

        addTabChangeListener();
    }

    public void reload() {
        // Reload re-runs setEntity with the current node; with no node it does nothing.
        if (entity != null) {
            setEntity(entity);
        }
    }

    public void setEntity(T n) {
        entity = n;

        // Reselect the tab that was last chosen by the user
        String title = owner.getComponentName();
        if (title != null) {
            int count = tabbedPane.getTabCount();
            // The loop does not stop at a match, so with duplicate titles the last one is
            // selected. With no match the current tab stays selected.
            for (int i = 0; i < count; i++) {
                if (tabbedPane.getTitleAt(i).equals(title)) {
                    tabbedPane.setSelectedIndex(i);
                }
            }
        }
    }

    public abstract void save();

    protected void createTabbedPane() {
        tabbedPane = new JideTabbedPane();
        Install4jGui.styleTabs(tabbedPane);
    }

    protected void initLayout() {
        setLayout(new BorderLayout());
        setOpaque(false);
        setBorder(BorderFactory.createEmptyBorder(0, 5, 5, 5));
        add(tabbedPane, BorderLayout.CENTER);

        WindowIcons.applyTo(tabbedPane);
    }

    protected void addTabChangeListener() {
        tabbedPane.addChangeListener(new ChangeListener() {
            public void stateChanged(ChangeEvent e) {
                owner.setComponentName(tabbedPane.getTitleAt(tabbedPane.getSelectedIndex()));
            }
        });
    }

    protected void addTab(String title, JPanel panel) {
        // The border is applied before the page is added to the pane.
        Install4jGui.applyBorder(panel);
        tabbedPane.addTab(title, panel);
    }
}
