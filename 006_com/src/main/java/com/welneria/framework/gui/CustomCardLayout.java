package com.welneria.framework.gui;

import java.awt.CardLayout;
import java.awt.Container;
import java.awt.Insets;

/**
* A card layout that sizes every component to fill the container,
* less the gaps and insets.
*/
public class CustomCardLayout extends CardLayout {

  /**
  * {@inheritDoc}
  */
  public void layoutContainer (Container parent) {
    // The tree lock keeps components from being added or removed during layout.
    synchronized (parent.getTreeLock()) {
      int hgap = getHgap(), vgap = getVgap();
      Insets insets = parent.getInsets();
      for (int i = 0, n = parent.getComponentCount(); i < n; i++) {
        // Every card fills the container less both gaps and insets. Width 200, hgap 5 and insets
        // 2+2 gives 200-(10+4)=186.
        parent.getComponent(i).setBounds(hgap + insets.left, vgap + insets.top,
          parent.getWidth() -
            (hgap * 2 + insets.left + insets.right),
          parent.getHeight() -
            (vgap * 2 + insets.top + insets.bottom));
      }
      // Still called to keep CardLayout's own card visibility handling.
      super.layoutContainer(parent);
    }
  }
}
