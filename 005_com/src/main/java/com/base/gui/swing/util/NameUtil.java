package com.base.gui.swing.util;

public class NameUtil {
}
