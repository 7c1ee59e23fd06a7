/*
 * Shared base for the JRE bundle wizard pages. Each page reports the same help id, hides its help
 * button and asks for confirmation before quitting. getWizard casts the host, so these pages work
 * only inside a JreBundleWizard.
 */
package com.install4j.gui.jrebundle;

import com.app.wizard.WizardPage;
import com.shared.base.util.Platform;
import com.ui.swing.widgets.DialogOption;
import com.install4j.Install4jGui;

import javax.swing.JOptionPane;

public abstract class AbstractJreBundlePage extends WizardPage {
    private static final String JRE_BUNDLE_KEY = "install4j.jreBundle";

    public AbstractJreBundlePage(JreBundleWizard wizard, String pageId) {
        super(wizard, pageId);
    }

    @Override
    public void onShow() {
    }

    @Override
    public String getHelpId() {
        return JRE_BUNDLE_KEY;
    }

    @Override
    protected void confirmQuit() {
        // Only an explicit YES cancels; NO or closing the dialog leaves the wizard open.
        // Cancelling the host also stops a running bundle writer, as JreBundleWizard.cancel shows.
        if (Install4jGui.showConfirmDialog(getParentWindow(), "Do you really want to quit the JRE bundle wizard?", DialogOption.YES, DialogOption.NO, JOptionPane.QUESTION_MESSAGE) == DialogOption.YES) {
            if (Platform.needsDialogDelay()) {
                try {
                    // An interrupted sleep is ignored, and the cancel still happens.
                    Thread.sleep(300);
                } catch (InterruptedException e) {
                }
            }
            getHost().cancel();
        }
    }

    @Override
    protected void initComponents() {
        super.initComponents();
        helpButton.setVisible(false);
    }

    protected JreBundleWizard getWizard() {
        return (JreBundleWizard) getHost();
    }
}
