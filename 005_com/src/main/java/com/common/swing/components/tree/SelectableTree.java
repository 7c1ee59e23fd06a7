package com.common.swing.components.tree;

public class SelectableTree {
}
