package com.common.lib.swing.grid;

public class RowPaths {
}
