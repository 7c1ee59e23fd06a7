/*
 * Base for option panels laid out as rows in one column, with a filler panel below that takes all
 * extra space so the rows stay at the top. Subclasses add their rows in addComponents and extend
 * the empty event and load handlers. saveToModel here only marks the components step as modified.
 */
package com.install4j.gui.views.component;

import com.install4j.config.beans.Component;
import com.install4j.gui.views.components.ComponentTabPanel;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JPanel;

/**
 * Super class for component panels that contain options.
 */
public abstract class OptionsPanelBase<I extends Component> extends ComponentPanelBase<I> implements ActionListener {

    public OptionsPanelBase(ComponentTabPanel<I> editor) {
        super(editor);
    }

    public void actionPerformed(ActionEvent e) {
    }

    public void loadFromModel() {
    }

    protected void saveToModel() {
        commitChanges();
    }

    protected void layoutComponents() {
        super.layoutComponents();
        setLayout(new GridBagLayout());

        GridBagConstraints gbc = new GridBagConstraints();
        gbc.gridy = 0;
        gbc.gridx = 0;
        gbc.weightx = 1;
        gbc.anchor = GridBagConstraints.WEST;

        addComponents(gbc);

        // The filler sits at whatever gridy the subclasses leave, so each subclass must advance
        // gridy after its last row.
        gbc.fill = GridBagConstraints.BOTH;
        gbc.weightx = 1;
        gbc.weighty = 1;
        add(new JPanel(), gbc);

    }

    protected void addComponents(GridBagConstraints gbc) {
    }

}
