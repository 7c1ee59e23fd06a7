package com.welneria.framework.gui.laf;

import javax.swing.JComponent;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.basic.BasicTableHeaderUI;

/**
 * The UI of group table headers under the IntelliJ look and feel: a plain header without gradient,
 * whose cells use the TableHeader.cellBorder of the look and feel.
 */
public class IntelliJGroupTableHeaderUI extends BasicTableHeaderUI {
    public static ComponentUI createUI(JComponent c) {
        return new IntelliJGroupTableHeaderUI();
    }
}
