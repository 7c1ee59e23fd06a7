package com.install4j.gui.views.editors;

import com.welneria.framework.gui.CustomFrame;
import com.welneria.framework.gui.text.ExtendedTextField;

import java.awt.Component;

import javax.swing.DefaultCellEditor;

/**
 * Table cell editor on the program's text field. DEFAULT_MODE is the only mode its callers use.
 */
public class TextFieldCellEditor extends DefaultCellEditor {
    public static final int DEFAULT_MODE = 0;

    public TextFieldCellEditor(ExtendedTextField textField, int mode, Component ownerComponent, CustomFrame owner) {
        super(textField);
    }
}
