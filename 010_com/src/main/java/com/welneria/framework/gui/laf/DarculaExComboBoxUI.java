package com.welneria.framework.gui.laf;

import javax.swing.JComponent;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.basic.BasicComboBoxUI;

/**
 * The UI of extended combo boxes under the Darcula theme of the IntelliJ look and feel.
 */
public class DarculaExComboBoxUI extends BasicComboBoxUI {
    public static ComponentUI createUI(JComponent c) {
        return new DarculaExComboBoxUI();
    }
}
