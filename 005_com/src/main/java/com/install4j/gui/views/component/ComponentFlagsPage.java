/*
 * Shows three checkboxes that mirror a component node's selected, mandatory and downloadable
 * flags. refreshView copies the flags into the boxes. A click on any of them runs applyChanges,
 * which notifies the view context and writes all three box states back to the node. OptionsPage's
 * layout places the rows through addOptionRows, and the ComponentPage constructor attaches the
 * listeners once.
 */
package com.install4j.gui.views.component;

import com.install4j.components.ComponentNode;
import com.install4j.gui.views.components.ComponentEditor;

import java.awt.GridBagConstraints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBox;

public class ComponentFlagsPage extends OptionsPage<ComponentNode> implements ActionListener {
    private JCheckBox selectedCheckBox;
    private JCheckBox mandatoryCheckBox;
    private JCheckBox downloadableCheckBox;

    public ComponentFlagsPage(ComponentEditor componentEditor) {
        super(componentEditor);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // Events from other sources go to OptionsPage, whose handler does nothing.
        if (e.getSource() == selectedCheckBox || e.getSource() == mandatoryCheckBox || e.getSource() == downloadableCheckBox) {
            applyChanges();
        } else {
            super.actionPerformed(e);
        }
    }

    @Override
    public void refreshView() {
        super.refreshView();
        ComponentNode componentNode = getModel();
        selectedCheckBox.setSelected(componentNode.isSelected());
        mandatoryCheckBox.setSelected(componentNode.isMandatory());
        downloadableCheckBox.setSelected(componentNode.isDownloadable());
    }

    @Override
    protected void applyChanges() {
        super.applyChanges();
        ComponentNode componentNode = getModel();
        // All three flags are written on every click, not only the one that changed, so afterwards
        // the node matches the boxes.
        componentNode.setSelected(selectedCheckBox.isSelected());
        componentNode.setMandatory(mandatoryCheckBox.isSelected());
        componentNode.setDownloadable(downloadableCheckBox.isSelected());
    }

    @Override
    protected void createComponents() {
        super.createComponents();
        selectedCheckBox = new JCheckBox("Initially selected for installation");
        mandatoryCheckBox = new JCheckBox("Mandatory component");
        downloadableCheckBox = new JCheckBox("Downloadable component (for net installers)");
    }

    @Override
    protected void addOptionRows(GridBagConstraints gridBagConstraints) {
        super.addOptionRows(gridBagConstraints);
        // Each row is added at the current gridy and the counter is then advanced, which leaves
        // gridy at the next free row for the filler that OptionsPage adds below.
        add(selectedCheckBox, gridBagConstraints);
        gridBagConstraints.gridy++;
        add(mandatoryCheckBox, gridBagConstraints);
        gridBagConstraints.gridy++;
        add(downloadableCheckBox, gridBagConstraints);
        gridBagConstraints.gridy++;
    }

    @Override
    protected void addListeners() {
        super.addListeners();
        selectedCheckBox.addActionListener(this);
        mandatoryCheckBox.addActionListener(this);
        downloadableCheckBox.addActionListener(this);
    }
}
