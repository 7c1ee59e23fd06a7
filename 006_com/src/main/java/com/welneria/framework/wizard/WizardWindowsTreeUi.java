package com.welneria.framework.wizard;

import javax.swing.plaf.basic.BasicTreeUI;
import java.awt.*;

/**
 * Tree UI for the wizard step tree under the Windows look and feel: no connecting lines and no
 * expand/collapse handles, since all steps are shown expanded.
 */
public class WizardWindowsTreeUi extends BasicTreeUI {

    protected void paintHorizontalLine(Graphics g, javax.swing.JComponent c, int y, int left, int right) {
    }

    protected void paintVerticalLine(Graphics g, javax.swing.JComponent c, int x, int top, int bottom) {
    }

    protected void paintExpandControl(Graphics g, Rectangle clipBounds, Insets insets, Rectangle bounds,
                                      javax.swing.tree.TreePath path, int row, boolean isExpanded,
                                      boolean hasBeenExpanded, boolean isLeaf) {
    }
}
