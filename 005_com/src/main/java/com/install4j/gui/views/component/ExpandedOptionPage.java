/*
 * Adds an "Initially expanded" checkbox for a folder node to the OptionsPage layout. refreshView
 * copies the node's expanded flag into the box. A click runs applyChanges, which notifies the view
 * context and stores the box state on the node.
 */
package com.install4j.gui.views.component;

import com.install4j.components.FolderNode;
import com.install4j.gui.views.components.ComponentFolderEditor;

import java.awt.GridBagConstraints;
import java.awt.event.ActionEvent;

import javax.swing.JCheckBox;

public class ExpandedOptionPage extends OptionsPage<FolderNode> {
    private JCheckBox expandedCheckBox;

    public ExpandedOptionPage(ComponentFolderEditor componentFolderEditor) {
        super(componentFolderEditor);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // Other sources fall through to OptionsPage, whose handler ignores them.
        if (e.getSource() == expandedCheckBox) {
            applyChanges();
        } else {
            super.actionPerformed(e);
        }
    }

    @Override
    public void refreshView() {
        super.refreshView();
        FolderNode folderNode = getModel();
        expandedCheckBox.setSelected(folderNode.isExpanded());
    }

    @Override
    protected void applyChanges() {
        super.applyChanges();
        FolderNode folderNode = getModel();
        folderNode.setExpanded(expandedCheckBox.isSelected());
    }

    @Override
    protected void createComponents() {
        super.createComponents();
        expandedCheckBox = new JCheckBox("Initially expanded");
    }

    @Override
    protected void addOptionRows(GridBagConstraints gridBagConstraints) {
        super.addOptionRows(gridBagConstraints);
        // Advancing gridy after the row leaves the next free row for OptionsPage's filler panel.
        add(expandedCheckBox, gridBagConstraints);
        gridBagConstraints.gridy++;
    }

    @Override
    protected void addListeners() {
        super.addListeners();
        expandedCheckBox.addActionListener(this);
    }
}
