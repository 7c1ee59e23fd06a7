package com.common.base.swing.bars;

public class ToolbarBuilder {
}
