package com.common.lib.swing.renderer;

public class RichTableCellRenderer {
}
