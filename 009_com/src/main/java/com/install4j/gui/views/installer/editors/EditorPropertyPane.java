/*
 * Customizes a JIDE property pane: it drops the toolbar, styles the table's scroll pane, and lets
 * callers commit a pending edit. When the description text changes, the split pane holding the
 * description panel is laid out again so its divider fits the new preferred sizes.
 */
package com.install4j.gui.views.installer.editors;

import com.ui.widgets.ScrollPaneStyler;
import com.jidesoft.grid.PropertyPane;
import com.jidesoft.grid.PropertyTable;
import com.jidesoft.swing.JideSplitPane;

import java.awt.Component;
import java.awt.LayoutManager;
import java.awt.LayoutManager2;

import javax.swing.CellEditor;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

public class EditorPropertyPane extends PropertyPane {
    public EditorPropertyPane(PropertyTable propertyTable) {
        super(propertyTable);
    }

    protected JComponent createToolBar() {
        return new JPanel(); // remove toolbar
    }

    /**
     * Tries to stop the current cell editing.
     *
     * @return true if there is no cell editor or the editing was stopped successfully
     */
    public boolean stopEditing() {
        CellEditor cellEditor = getPropertyTable().getCellEditor();
        if (cellEditor != null) {
            // A false result means the editor refused to stop, so editing stays in progress and
            // the value is not committed.
            return cellEditor.stopCellEditing();
        }
        return true;
    }

    protected Component createPropertyTablePanel(PropertyTable table) {
        // The cast relies on the superclass returning a JScrollPane here.
        JScrollPane scrollPane = (JScrollPane) super.createPropertyTablePanel(table);
        ScrollPaneStyler.style(scrollPane);
        return scrollPane;
    }

    protected void updateDescription(String description, String propertyName) {
        super.updateDescription(description, propertyName);

        // Runs only once the description panel exists and sits in a parent, which the cast takes
        // to be a JideSplitPane.
        if (_descriptionPanel != null && _descriptionPanel.getParent() != null) {
            JideSplitPane splitPane = (JideSplitPane) _descriptionPanel.getParent();
            LayoutManager layout = splitPane.getLayout();
            ((LayoutManager2) layout).invalidateLayout(this);
            // Invalidating the layout first makes it drop cached size information before the
            // divider is reset to the current preferred sizes.
            splitPane.resetToPreferredSizes();
        }
    }
}
