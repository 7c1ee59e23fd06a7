/*
 * Base for pages that show a column of checkbox options above a filler. layoutComponents prepares
 * grid constraints, lets addOptionRows add rows from top to bottom, and then fills the remaining
 * space. actionPerformed and refreshView do nothing here and applyChanges only notifies the view
 * context, so subclasses call super and then handle their own controls.
 */
package com.install4j.gui.views.component;

import com.install4j.components.TreeNode2;
import com.install4j.gui.views.components.TabbedEditor;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JPanel;

public abstract class OptionsPage<T extends TreeNode2> extends ComponentPage<T> implements ActionListener {
    public OptionsPage(TabbedEditor<T> componentEditor) {
        super(componentEditor);
    }

    public void actionPerformed(ActionEvent e) {

    }

    @Override
    public void refreshView() {
    }

    protected void applyChanges() {
        notifyChanged();
    }

    @Override
    protected void layoutComponents() {
        super.layoutComponents();
        setLayout(new GridBagLayout());
        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridy = 0;
        gridBagConstraints.gridx = 0;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        // Overrides must leave gridy at the next free row; the filler is placed at whatever row
        // gridy points to, which is row 0 if no rows were added.
        addOptionRows(gridBagConstraints);

        // filler that takes up the remaining space below the option rows
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1;
        gridBagConstraints.weighty = 1;
        add(new JPanel(), gridBagConstraints);
    }

    protected void addOptionRows(GridBagConstraints gridBagConstraints) {
    }
}
