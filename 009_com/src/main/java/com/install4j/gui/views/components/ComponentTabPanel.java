/*
 * Base class for the component and folder editors: a padded, transparent panel that holds one
 * tabbed pane. The constructor runs createTabbedPane, setupLayout and addTabListener in that
 * order, and subclasses override the first two to create and add their own tabs. Whenever the
 * selection changes, the selected tab's title is stored on the owning step. setItem looks that
 * title up again, so the same tab stays in front when the user moves to another item.
 */
package com.install4j.gui.views.components;

import com.install4j.Dialogs;
import com.install4j.config.beans.Component;
import com.install4j.gui.views.files.ComponentsStep;
import com.ui.swing.widgets.TabbedPaneDecorator;

import com.jidesoft.swing.JideTabbedPane;

import java.awt.BorderLayout;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public abstract class ComponentTabPanel<T extends Component> extends JPanel {
    private ComponentsStep owner;
    private JideTabbedPane tabbedPane;
    private T item;

    public T getItem() {
        return item;
    }

    public ComponentsStep getOwner() {
        return owner;
    }

    public ComponentTabPanel(ComponentsStep owner) {
        this.owner = owner;
        // Subclass overrides run here, before the subclass constructor body and before its field
        // initializers, so any fields they set must have no initializers.
        createTabbedPane();
        setupLayout();
        addTabListener();
    }

    public void reload() {
        if (item != null) {
            // Re-applies the current item so that subclasses reload all their sub-panels. Nothing
            // happens if no item has been set.
            setItem(item);
        }
    }

    public void setItem(T item) {
        this.item = item;
        String name = owner.getComponentName();
        if (name != null) {
            // Every tab is checked. If no title matches, the current selection stays; if several
            // matched, the last one would win.
            int count = tabbedPane.getTabCount();
            for (int i = 0; i < count; i++) {
                if (tabbedPane.getTitleAt(i).equals(name)) {
                    tabbedPane.setSelectedIndex(i);
                }
            }
        }
    }

    public abstract void refresh();

    protected void createTabbedPane() {
        tabbedPane = new JideTabbedPane();
        Dialogs.configureTabbedPane(tabbedPane);
    }

    protected void setupLayout() {
        setLayout(new BorderLayout());
        setOpaque(false);
        setBorder(BorderFactory.createEmptyBorder(0, 5, 5, 5));
        add(tabbedPane, BorderLayout.CENTER);
        TabbedPaneDecorator.decorate(tabbedPane);
    }

    protected void addTabListener() {
        // The listener is attached only after setupLayout has added every tab, so adding the tabs
        // does not overwrite the stored name. The selection made by setItem fires it and writes
        // back the same title.
        tabbedPane.addChangeListener(new ChangeListener() {
            public void stateChanged(ChangeEvent evt) {
                owner.setComponentName(tabbedPane.getTitleAt(tabbedPane.getSelectedIndex()));
            }
        });
    }

    protected void addTab(String title, JPanel panel) {
        // Each panel is prepared through the shared dialog helper before it becomes a tab.
        Dialogs.preparePanel(panel);
        tabbedPane.addTab(title, panel);
    }
}
