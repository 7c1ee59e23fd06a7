package com.commons.framework.gui;

public class ListSelectionDialog<T> {
}
