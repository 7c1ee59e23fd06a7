/*
 * Property pane around a PropertyTableWithTabs that uses an empty toolbar and a styled scroll pane
 * for the table. It makes the description area's scroll pane transparent, giving it a dark
 * background inside tabs when the dark theme is active. It resizes the split pane whenever the
 * description changes. stopEditing commits any cell edit that is in progress.
 */
package com.install4j.gui.views.installer.editors;

import com.common.util.swing.WindowIcons;
import com.jidesoft.grid.PropertyPane;
import com.jidesoft.grid.PropertyTable;
import com.jidesoft.swing.JideSplitPane;

import java.awt.Component;
import java.awt.LayoutManager2;
import java.awt.event.HierarchyEvent;
import java.awt.event.HierarchyListener;

import javax.swing.CellEditor;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JViewport;

public class PropertyPanel extends PropertyPane {
    public PropertyPanel(PropertyTableWithTabs table) {
        super(table);
    }

    @Override
    protected JComponent createToolBar() {
        // An empty panel takes the toolbar's place.
        return new JPanel();
    }

    @Override
    public boolean stopEditing() {
        // Returns the editor's own stopCellEditing result, so false means the edit is still
        // active; with no active editor it reports true.
        CellEditor cellEditor = getPropertyTable().getCellEditor();
        if (cellEditor != null) {
            return cellEditor.stopCellEditing();
        } else {
            return true;
        }
    }

    @Override
    protected Component createPropertyTablePanel(PropertyTable propertyTable) {
        JScrollPane scrollPane = (JScrollPane) super.createPropertyTablePanel(propertyTable);
        WindowIcons.styleScrollPane(scrollPane);
        return scrollPane;
    }

    @Override
    protected JComponent createDescriptionArea() {
        final JComponent description = super.createDescriptionArea();
        description.addHierarchyListener(new HierarchyListener() {
            @Override
            public void hierarchyChanged(HierarchyEvent e) {
                // Acts only once the description becomes the view of a JViewport, and only when
                // the parent changes.
                if ((e.getChangeFlags() & HierarchyEvent.PARENT_CHANGED) != 0) {
                    Component changedParent = e.getChangedParent();
                    if (changedParent instanceof JViewport) {
                        JViewport viewPort = (JViewport) changedParent;
                        if (viewPort.getView() == description) {
                            // The viewport's parent is assumed to be a JScrollPane.
                            JScrollPane scrollPane = (JScrollPane) changedParent.getParent();
                            scrollPane.setOpaque(false);
                            viewPort.setOpaque(false);
                            // The cast holds because the constructor only accepts a
                            // PropertyTableWithTabs.
                            if (((PropertyTableWithTabs) getPropertyTable()).hasTabAncestor() && WindowIcons.isDarkTheme()) {
                                scrollPane.setBackground(WindowIcons.getDarkBackground());
                            }
                        }
                    }
                }
            }
        });
        return description;
    }

    @Override
    protected void updateDescription(String title, String description) {
        super.updateDescription(title, description);
        // Skipped until the description panel has a parent, which is assumed to be a
        // JideSplitPane. Invalidating its layout and resetting preferred sizes lets the divider
        // follow the new description's size.
        if (_descriptionPanel != null && _descriptionPanel.getParent() != null) {
            JideSplitPane splitPane = (JideSplitPane) _descriptionPanel.getParent();
            ((LayoutManager2) splitPane.getLayout()).invalidateLayout(this);
            splitPane.resetToPreferredSizes();
        }
    }
}
