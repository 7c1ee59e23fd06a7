package com.framework.ui.components;

public class ItemPanel<T> {
}
