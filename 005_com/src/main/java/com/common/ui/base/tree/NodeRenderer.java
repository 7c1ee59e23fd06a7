package com.common.ui.base.tree;

public class NodeRenderer {
}
