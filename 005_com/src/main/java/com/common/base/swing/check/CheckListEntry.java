package com.common.base.swing.check;

public class CheckListEntry<T> {
}
