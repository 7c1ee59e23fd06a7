package com.common.base.swing.tree;

/**
 * An action of a tree view that its owner can trigger by name (for example from a shortcut).
 */
public interface TreeAction {

    String name();
}
