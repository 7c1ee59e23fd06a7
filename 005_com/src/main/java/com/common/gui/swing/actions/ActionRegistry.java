package com.common.gui.swing.actions;

public class ActionRegistry {
}
