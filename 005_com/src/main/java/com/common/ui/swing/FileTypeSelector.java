package com.common.ui.swing;

public class FileTypeSelector<T> {
}
