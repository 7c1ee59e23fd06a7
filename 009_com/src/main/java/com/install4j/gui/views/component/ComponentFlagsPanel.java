/*
 * Shows three checkboxes for a component's installation flags (initially selected, mandatory and
 * downloadable) below whatever rows the options base class lays out. loadFromModel copies the
 * flags into the boxes. A click on any box saves all three at once, after the base save marks the
 * components step as modified.
 */
package com.install4j.gui.views.component;

import com.install4j.beans.ComponentItem;
import com.install4j.gui.views.components.ComponentEditor;

import java.awt.GridBagConstraints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBox;

public class ComponentFlagsPanel extends OptionsPanelBase<ComponentItem> implements ActionListener {

    private JCheckBox initiallySelectedBox;
    private JCheckBox mandatoryBox;
    private JCheckBox downloadableBox;

    public ComponentFlagsPanel(ComponentEditor editor) {
        super(editor);
    }

    /**
     * Clicks from the three boxes save, and any other source falls through to the base handler.
     */
    public void actionPerformed(ActionEvent e) {
        Object source = e.getSource();
        if (source == initiallySelectedBox || source == mandatoryBox || source == downloadableBox) {
            saveToModel();
        } else {
            super.actionPerformed(e);
        }
    }

    public void loadFromModel() {
        super.loadFromModel();
        ComponentItem item = getModel();
        initiallySelectedBox.setSelected(item.isInitiallySelected());
        mandatoryBox.setSelected(item.isMandatory());
        downloadableBox.setSelected(item.isDownloadable());
    }

    protected void saveToModel() {
        // The base call marks the components step as modified before the flags are written.
        super.saveToModel();
        ComponentItem model = getModel();
        model.setInitiallySelected(initiallySelectedBox.isSelected());
        model.setMandatory(mandatoryBox.isSelected());
        model.setDownloadable(downloadableBox.isSelected());
    }

    protected void createComponents() {
        super.createComponents();
        initiallySelectedBox = new JCheckBox("Initially selected for installation");
        mandatoryBox = new JCheckBox("Mandatory component");
        downloadableBox = new JCheckBox("Downloadable component (for net installers)");
    }

    protected void addComponents(GridBagConstraints gbc) {
        // Each checkbox takes the current row and then advances gridy, which leaves it at the next
        // free row for the base class filler.
        super.addComponents(gbc);
        add(initiallySelectedBox, gbc);
        gbc.gridy++;
        add(mandatoryBox, gbc);
        gbc.gridy++;
        add(downloadableBox, gbc);
        gbc.gridy++;
    }

    protected void addListeners() {
        super.addListeners();
        initiallySelectedBox.addActionListener(this);
        mandatoryBox.addActionListener(this);
        downloadableBox.addActionListener(this);
    }

}
