package com.install4j.gui.views.installer.editors2;

import com.common.base.swing.tree.TreeAction;

/**
 * The actions of a bean tree view that its owner can trigger by name: add, delete, move up and
 * move down.
 */
enum ActionGroup2 implements TreeAction {
    ADD, DELETE, MOVE_UP, MOVE_DOWN
}
