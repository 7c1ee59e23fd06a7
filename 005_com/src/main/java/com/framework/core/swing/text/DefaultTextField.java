package com.framework.core.swing.text;

public class DefaultTextField {
}
