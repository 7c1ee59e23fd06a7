package com.commons.framework.gui.list;

public class BasicListCellRenderer {
}
