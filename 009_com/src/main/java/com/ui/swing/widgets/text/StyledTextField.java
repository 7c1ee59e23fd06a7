package com.ui.swing.widgets.text;

import javax.swing.BorderFactory;
import javax.swing.UIManager;

/**
 * Text field for renaming in trees and lists: a thin line border in the focus color.
 */
public class StyledTextField extends ExtendedTextField {

    public StyledTextField() {
        java.awt.Color color = UIManager.getColor("Tree.selectionBorderColor");
        setBorder(BorderFactory.createLineBorder(color != null ? color : java.awt.Color.gray));
    }
}
