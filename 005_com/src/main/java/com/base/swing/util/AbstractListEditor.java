package com.base.swing.util;

public class AbstractListEditor {
}
