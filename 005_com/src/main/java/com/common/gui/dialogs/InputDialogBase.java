package com.common.gui.dialogs;

public class InputDialogBase {
}
