package com.install4j.gui.update;

import com.install4j.gui.MainWindow;
import com.install4j.gui.jrebundle.JreBundleWizard;

import java.awt.Window;

/**
 * Opens the wizard that creates a JRE bundle from an installed JRE, over the main frame.
 */
public class UpdateChecker {
    private final MainWindow mainFrame;
    private JreBundleWizard wizard;

    public UpdateChecker(MainWindow mainFrame) {
        this.mainFrame = mainFrame;
    }

    public void check(Window owner) {
        if (wizard == null) {
            wizard = new JreBundleWizard(null);
        }
        wizard.setLocationRelativeTo(owner != null ? owner : mainFrame);
        wizard.setVisible(true);
    }
}
