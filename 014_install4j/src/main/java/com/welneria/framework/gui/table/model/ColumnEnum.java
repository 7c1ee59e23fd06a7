package com.welneria.framework.gui.table.model;

/**
 * Implemented by the enums that list the columns of a table; each constant holds its column's definition.
 */
public interface ColumnEnum {

    ColumnDefinition getDefinition();
}
