package com.common.gui.swing;

public class Shortcuts {
}
