// Stand-in for the JIDE commercial combobox PopupPanel: the panel an AbstractComboBox pops up; it reports the object the user picks.
package com.jidesoft.combobox;

import java.awt.LayoutManager;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.ItemSelectable;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JPanel;

public class PopupPanel extends JPanel implements ItemSelectable {

    private Object selectedObject;
    private final List<ItemListener> itemListeners = new ArrayList<ItemListener>();

    public PopupPanel() {
    }

    public PopupPanel(LayoutManager layout) {
        super(layout);
    }

    public Object getSelectedObject() {
        return selectedObject;
    }

    /** Sets the value shown without telling the listeners (used when the popup opens). */
    public void initSelectedObject(Object selectedObject) {
        this.selectedObject = selectedObject;
    }

    /** The user picked a value: the listeners (the combo box) take it. */
    public void setSelectedObject(Object selectedObject) {
        this.selectedObject = selectedObject;
        ItemEvent event = new ItemEvent(this, ItemEvent.ITEM_STATE_CHANGED, selectedObject, ItemEvent.SELECTED);
        for (ItemListener listener : new ArrayList<ItemListener>(itemListeners)) {
            listener.itemStateChanged(event);
        }
    }

    public Object[] getSelectedObjects() {
        return selectedObject == null ? new Object[0] : new Object[]{selectedObject};
    }

    public void addItemListener(ItemListener listener) {
        itemListeners.add(listener);
    }

    public void removeItemListener(ItemListener listener) {
        itemListeners.remove(listener);
    }
}
