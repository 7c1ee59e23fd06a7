package com.common.base.swing;

public class ButtonStyles {
}
