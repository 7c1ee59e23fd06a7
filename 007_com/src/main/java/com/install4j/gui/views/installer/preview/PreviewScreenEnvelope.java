/*
 * A ScreenEnvelope around a PreviewScreen that keeps only the form items marked for preview. It
 * builds its PreviewFormPanel from that filtered list. Cancel hides the dialog, and the forward
 * button is relabeled "Close".
 */
package com.install4j.gui.views.installer.preview;

import com.core.common.ResourceProvider;
import com.shared.base.swing.WizardHeaderIcon;
import com.install4j.config.beans.FormItem;
import com.install4j.gui.ProjectContext;
import com.install4j.runtime.installer.frontend.FormPanel;
import com.install4j.runtime.installer.frontend.ScreenEnvelope;

import java.awt.GridBagConstraints;
import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;

import javax.swing.Icon;
import javax.swing.JPanel;

public class PreviewScreenEnvelope extends ScreenEnvelope {
    /**
     * Field initializers run only after the super constructor returns. So the list is ready only
     * after super(...), and init() is called afterward.
     */
    private List<FormItem> previewActions = new ArrayList<FormItem>();
    private PreviewDialog dialog;
    private ProjectContext frame;

    public PreviewScreenEnvelope(List<FormItem> items, PreviewDialog dialog, ProjectContext frame) {
        super(new PreviewScreen(dialog));
        this.dialog = dialog;
        this.frame = frame;

        for (FormItem item : items) {
            if (item.isIncludedInPreview()) {
                previewActions.add(item);
            }
        }

        // init() runs after the list is filled, so anything it triggers sees only the filtered
        // items.
        init();
    }

    public List<FormItem> getPreviewActions() {
        return previewActions;
    }

    protected FormPanel createFormPanel() {
        return new PreviewFormPanel(previewActions, frame, getScreen());
    }

    protected ResourceBundle getMessages() {
        return ResourceProvider.getInstance().getMessages();
    }

    protected void cancelWizard() {
        dialog.setVisible(false);
    }

    protected Icon getHeaderIcon() {
        return new WizardHeaderIcon(67, 56);
    }

    protected void addScreenContent(JPanel screenPanel, GridBagConstraints gc) {
        super.addScreenContent(screenPanel, gc);
        // The relabel comes after super.addScreenContent, so the button exists when its text is
        // changed.
        getForwardButton().setText("Close");
    }

    protected String getWatermarkText() {
        return "install4j";
    }
}
