package com.toolkit.base.swing;

public class StandardDialog {
}
