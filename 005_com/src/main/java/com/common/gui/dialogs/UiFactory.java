package com.common.gui.dialogs;

public class UiFactory {
}
