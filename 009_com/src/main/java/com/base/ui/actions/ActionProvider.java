package com.base.ui.actions;

import javax.swing.Action;

/**
 * Hands out the program's shared action of a type.
 */
public interface ActionProvider {

    <T extends Action> T getAction(Class<T> actionClass);
}
