package com.toolkit.base.ui.table;

public class OverridePanel<M> {
}
