package com.welneria.framework.gui.laf;

import javax.swing.JComponent;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.basic.BasicRadioButtonMenuItemUI;

/**
 * The UI of radio button and check box menu items under the IntelliJ look and feel; the check
 * mark is drawn in the icon column like the icons of other menu items.
 */
public class IntelliJRadioButtonMenuItemUI extends BasicRadioButtonMenuItemUI {
    public static ComponentUI createUI(JComponent c) {
        return new IntelliJRadioButtonMenuItemUI();
    }
}
