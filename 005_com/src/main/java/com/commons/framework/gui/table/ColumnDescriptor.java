package com.commons.framework.gui.table;

public interface ColumnDescriptor {
}
