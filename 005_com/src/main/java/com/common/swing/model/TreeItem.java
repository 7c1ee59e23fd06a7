package com.common.swing.model;

public interface TreeItem {
}
