package com.toolkit.swing.components.tree;

public class CheckTreeNode<T> {
}
