/*
 * Base class for the JRE bundle wizard's screens. It hides the finish button, asks for
 * confirmation before cancelling, and gives subclasses the wizard cast to BundleWizard.
 */
package com.install4j.gui.bundle;

import com.welneria.framework.util.PlatformHandler;
import com.melmedor.wizard.BaseScreen;
import com.install4j.Install4JGUIHelper;

import javax.swing.JOptionPane;

public abstract class BundleScreen extends BaseScreen {
    private String[] OPTIONS_YES_NO = new String[] {"Yes", "No"};

    public BundleScreen(BundleWizard wizard, String title) {
        super(wizard, title);
    }

    public void finish() {
    }

    protected void cancel() {
        int result = Install4JGUIHelper.showOptionDialog(getParentWindow(),
                "Do you really want to quit the JRE bundle wizard?",
                OPTIONS_YES_NO, JOptionPane.QUESTION_MESSAGE
        );
        // The result is compared with YES_OPTION, the index of "Yes" in OPTIONS_YES_NO; any other
        // result leaves the wizard open.
        if (result == JOptionPane.YES_OPTION) {
            if (PlatformHandler.isMacOS()) {
                // short pause on macOS before quitting
                try {
                    Thread.sleep(300);
                } catch (InterruptedException e) {
                    // ignore
                }
            }
            // When the wizard is a BundleWizard, its quit also cancels a running bundle maker.
            getWizardBase().quit();
        }
    }

    protected void setupControls() {
        super.setupControls();
        // The finish button is hidden after the base setup runs, so it never shows on these
        // screens.
        btnFinish.setVisible(false);
    }

    protected BundleWizard getBundleWizard() {
        return (BundleWizard)getWizardBase();
    }
}
