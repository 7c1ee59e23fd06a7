package com.commons.framework.gui.table;

public class ColumnSpec {
}
