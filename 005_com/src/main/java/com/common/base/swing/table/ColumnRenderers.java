package com.common.base.swing.table;

public class ColumnRenderers {
}
