package com.toolkit.base.ui.table;

public class OverrideTableModel<T> {
}
