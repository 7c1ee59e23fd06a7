/*
 * Adds an "Initially expanded" checkbox for a component folder below the rows the options base
 * class lays out. Clicking it saves the flag after the base save marks the components step as
 * modified. loadFromModel shows the folder's stored value.
 */
package com.install4j.gui.views.component;

import com.install4j.beans.ComponentFolder;
import com.install4j.gui.views.components.ComponentFolderEditor;

import java.awt.GridBagConstraints;
import java.awt.event.ActionEvent;

import javax.swing.JCheckBox;

/**
 * Options panel for a component folder.
 */
public class InitialExpandPanel extends OptionsPanelBase<ComponentFolder> {

    private JCheckBox initiallyExpandedBox;

    public InitialExpandPanel(ComponentFolderEditor editor) {
        super(editor);
    }

    /**
     * Only this checkbox saves here, and other sources go to the base handler, which does nothing.
     */
    public void actionPerformed(ActionEvent e) {
        if (e.getSource() == initiallyExpandedBox) {
            saveToModel();
        } else {
            super.actionPerformed(e);
        }
    }

    public void loadFromModel() {
        super.loadFromModel();
        ComponentFolder item = getModel();
        initiallyExpandedBox.setSelected(item.isInitiallyExpanded());
    }

    protected void saveToModel() {
        super.saveToModel();
        getModel().setInitiallyExpanded(initiallyExpandedBox.isSelected());
    }

    protected void createComponents() {
        super.createComponents();
        initiallyExpandedBox = new JCheckBox("Initially expanded");
    }

    protected void addComponents(GridBagConstraints gbc) {
        super.addComponents(gbc);
        // The row is taken and gridy is advanced, so the base class filler lands below it.
        add(initiallyExpandedBox, gbc);
        gbc.gridy++;
    }

    protected void addListeners() {
        super.addListeners();
        initiallyExpandedBox.addActionListener(this);
    }

}
