package com.shared.ui.swing.check;

public class CheckItem<T> {
}
