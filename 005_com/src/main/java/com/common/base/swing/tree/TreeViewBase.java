package com.common.base.swing.tree;

public class TreeViewBase<T> {
}
