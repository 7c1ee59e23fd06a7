package com.common.base.swing.checklist;

public class ListEditor {
}
