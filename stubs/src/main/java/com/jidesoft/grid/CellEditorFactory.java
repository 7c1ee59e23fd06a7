// Stand-in for the JIDE commercial grid's CellEditorFactory: creates a cell editor for CellEditorManager.
package com.jidesoft.grid;

import javax.swing.CellEditor;

public interface CellEditorFactory {

    CellEditor create();
}
