package com.common.gui.widgets;

public class ButtonFactory {
}
