package com.install4j.gui.views.installer.propertyeditor;

/**
 * Edits a font property by choosing a font.
 */
public class FontCellEditor extends com.jidesoft.grid.FontCellEditor {
}
