/*
 * Wraps a combo box of enum constants in a component that fills its area. Selection, enablement,
 * name, listeners and baseline are all forwarded to that combo box. Subclasses choose a styled
 * popup and a custom renderer through two hooks that the constructor calls, so those hooks cannot
 * rely on subclass fields, which are not yet set. setValues swaps the choices and keeps the
 * current selection if it is still offered. getDisplayText reads the text the renderer shows for
 * the selection.
 */
package com.welneria.framework.gui;

import java.awt.BorderLayout;
import java.awt.event.ActionListener;
import java.util.EnumSet;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.ListCellRenderer;

public class EnumComboBoxPanel<E extends Enum<E>> extends JComponent {
    /**
     * Serves only as the required list argument when getDisplayText asks the renderer for its
     * component.
     */
    private static final JList sharedList = new JList();

    private EnumJComboBox<E> comboBox;

    public EnumComboBoxPanel(final EnumSet<E> values) {
        // Converts the set to an array in its iteration order, which for an EnumSet is declaration
        // order.
        this((E[]) values.toArray(new Enum[values.size()]));
    }

    public EnumComboBoxPanel(final E[] values) {
        comboBox = new EnumJComboBox<E>(values);
        if (isPopupStyled()) {
            ComponentStyles.styleComboBox(comboBox);
        }
        // Fixes the minimum at the preferred size computed from the first values and styling, so
        // layouts do not shrink the combo below it.
        comboBox.setMinimumSize(comboBox.getPreferredSize());
        setLayout(new BorderLayout());
        add(comboBox, BorderLayout.CENTER);

        @SuppressWarnings("unchecked")
        ListCellRenderer renderer = createRenderer();
        if (renderer != null) {
            comboBox.setRenderer(renderer);
        }
    }

    protected boolean isPopupStyled() {
        return false;
    }

    protected ListCellRenderer createRenderer() {
        return null;
    }

    public E getSelectedValue() {
        return (E) comboBox.getSelectedItem();
    }

    public void setSelectedValue(E value) {
        comboBox.setSelectedItem(value);
    }

    public JComboBox getComboBox() {
        return comboBox;
    }

    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        comboBox.setEnabled(enabled);
    }

    public int getBaseline(int width, int height) {
        return ComponentStyles.baseline(comboBox, width, height);
    }

    /**
     * Only the combo box receives the name; this panel's own name stays unset.
     */
    public void setName(String name) {
        comboBox.setName(name);
    }

    public void addActionListener(ActionListener l) {
        comboBox.addActionListener(l);
    }

    public void setValues(EnumSet<E> values) {
        setValues((E[]) values.toArray(new Enum[0]));
    }
    
    public void setValues(E[] values) {
        Object selectedItem = comboBox.getSelectedItem();
        // The selection survives only if the new values contain it. For example, switching from
        // {A,B} to {B,C} keeps B. Switching from {A} to {B,C} leaves the new model's own default,
        // its first item B.
        DefaultComboBoxModel model = new DefaultComboBoxModel(values);
        comboBox.setModel(model);
        if (selectedItem != null && model.getIndexOf(selectedItem) > -1) {
            comboBox.setSelectedItem(selectedItem);
        }
    }

    public String getDisplayText() {
        ListCellRenderer renderer = comboBox.getRenderer();
        // Index -1 with no selection or focus requests the plain display form. The cast requires a
        // JLabel-based renderer, which the default combo renderer is.
        renderer.getListCellRendererComponent(sharedList, getSelectedValue(), -1, false, false);
        JLabel label = (JLabel) renderer;
        return label.getText();
    }
}
