// Stand-in for IntelliJ's LafManagerImpl (com.intellij.ide.ui.laf): updates every open window to the look and feel installed now.
package com.intellij.ide.ui.laf;

import java.awt.Window;

import javax.swing.SwingUtilities;

public class LafManagerImpl {

    private LafManagerImpl() {
    }

    public void updateUI() {
        for (Window window : Window.getWindows()) {
            SwingUtilities.updateComponentTreeUI(window);
        }
    }
}
