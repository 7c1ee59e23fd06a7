/*
 * Step context for the JRE download wizard. It asks for confirmation before quitting, hides its
 * window on close and reports a fixed help id.
 */
package com.install4j.gui.jre;

import com.ui.widgets.DialogResult;
import com.shared.base.util.Platform;
import com.framework.wizard.StepContext;
import com.install4j.Install4jGui;

import javax.swing.JOptionPane;

public abstract class JreDownloadWizard extends StepContext {

    private final static String helpId = "install4j.jreDownload";

    public JreDownloadWizard(JreDownloadContext stepContext, String dialogTitle) {
        super(stepContext, dialogTitle);
    }

    @Override
    public void onStart() {
    }

    /**
     * Casts the context passed to the constructor back to JreDownloadContext.
     */
    public JreDownloadContext getWizard() {
        return (JreDownloadContext) this.getContext();
    }

    @Override
    protected void onCancel() {
        DialogResult result = Install4jGui.showConfirmDialog(getParentFrame(),
                "Do you really want to quit the JRE download wizard?",
                DialogResult.YES, DialogResult.NO, JOptionPane.QUESTION_MESSAGE);
        // Only a YES answer closes the context. On macOS the thread first pauses 300 ms, and an
        // interruption of that pause is ignored.
        if (result == DialogResult.YES) {
            if (Platform.isMacOS()) {
                try {
                    Thread.sleep(300);
                } catch (InterruptedException ex) {
                }
            }
            getContext().close();
        }
    }

    @Override
    public String getHelpId() {
        return helpId;
    }

    @Override
    protected void onClose() {
        // The superclass close runs before the window is hidden.
        super.onClose();
        window.setVisible(false);
    }
}
