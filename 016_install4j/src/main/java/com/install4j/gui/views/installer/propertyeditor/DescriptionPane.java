package com.install4j.gui.views.installer.propertyeditor;

import com.jidesoft.grid.PropertyPane;

/**
 * The property table with the description of the selected property below it.
 */
public class DescriptionPane extends PropertyPane {
    public DescriptionPane(PropertyEditorTable table) {
        super(table);
        setShowDescription(table.isShowDescription());
    }

    /**
     * Clears the selection, so the description area shows no property.
     */
    public void resetDescription() {
        getPropertyTable().clearSelection();
    }
}
