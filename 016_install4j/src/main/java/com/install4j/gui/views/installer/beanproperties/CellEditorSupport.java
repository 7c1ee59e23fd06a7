package com.install4j.gui.views.installer.beanproperties;

import com.jidesoft.grid.CellEditorFactory;
import com.jidesoft.grid.EditorContext;

/**
 * Registration entries of cell editors for the property table of a bean editor page.
 */
public class CellEditorSupport {
    private CellEditorSupport() {
    }

    /**
     * A cell editor factory for the properties of a type under an editor context.
     */
    public static class EditorEntry extends BeanEditorPanel.EditorEntry {
        public EditorEntry(Class type, CellEditorFactory factory, EditorContext context) {
            super(type, factory, context);
        }
    }
}
