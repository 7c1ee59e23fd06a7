package com.common.gui.components;

public class ApplicationFrame {
}
