/*
 * Base class for table cell editors that hold a directory. It shows a text field followed by a
 * chooser button, which opens the owning JdkTablePanel's directory chooser under a title supplied
 * by the subclass.
 */
package com.install4j.gui.views.jdk;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JTable;

public abstract class JdkDirectoryEditor extends com.base.gui.swing.editor.AccessoryCellEditor {
    private JdkTablePanel tablePanel;

    protected abstract String getDialogTitle();

    @Override
    protected void initTable(JTable table) {
        super.initTable(table);
        // Requires the table to be a PanelTable whose table selector is a JdkTablePanel; otherwise
        // the cast throws.
        tablePanel = (JdkTablePanel) ((com.base.gui.swing.table.PanelTable) table).getTableSelector();
    }

    @Override
    protected void addAccessoriesBefore(List<JComponent> accessories) {
        // nothing is placed before the text field
    }

    @Override
    protected void addAccessoriesAfter(List<JComponent> accessories) {
        accessories.add(createChooserButton(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // The chooser starts at the path currently in the field. A null result, from
                // cancelling or from picking something that is not an existing directory, leaves
                // the text unchanged.
                String selection = tablePanel.chooseJdkDirectory(new File(_textField.getText()), getDialogTitle());
                if (selection != null) {
                    _textField.setText(selection);
                    selectAll();
                }
            }
        }, "Choose JDK Home Directory", KEYSTROKE_INVOKE));
    }
}
