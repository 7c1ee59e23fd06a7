package com.commons.base.gui;

public interface FileChooserProvider {
}
