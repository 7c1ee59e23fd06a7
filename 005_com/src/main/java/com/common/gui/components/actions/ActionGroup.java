package com.common.gui.components.actions;

public class ActionGroup {
}
