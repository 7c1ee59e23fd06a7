/*
 * Wraps a preview screen in the runtime screen envelope and supplies the preview form panel, the
 * message bundle, a blank header icon and the watermark text. The super constructor runs before
 * the fields are set, and init() is called only after all three are assigned, since
 * createFormPanel reads components and gui.
 */
package com.install4j.gui.views.installer.designtime.preview;

import com.common.i18n.MessageBundle;
import com.welneria.framework.gui.EmptyIcon;
import com.install4j.beans.FormComponentHolder;
import com.install4j.gui.MainWindow;
import com.install4j.runtime.installer.frontend.FormPanel;
import com.install4j.runtime.installer.frontend.ScreenEnvelope;

import java.awt.GridBagConstraints;
import java.util.List;
import java.util.ResourceBundle;

import javax.swing.Icon;
import javax.swing.JPanel;

public class PreviewScreenEnvelope extends ScreenEnvelope {
    private List<FormComponentHolder> components;
    private PreviewDialog dialog;
    private MainWindow gui;

    public PreviewScreenEnvelope(List<FormComponentHolder> components, PreviewDialog dialog, MainWindow gui) {
        super(new PreviewScreen(dialog));
        this.components = components;
        this.dialog = dialog;
        this.gui = gui;
        init();
    }

    public List<FormComponentHolder> getFormComponentHolders() {
        return components;
    }

    protected FormPanel createFormPanel() {
        // Passes the envelope's own screen, so the panel belongs to the preview screen.
        return new PreviewFormPanel(components, gui, getScreen());
    }


    protected ResourceBundle getMessages() {
        return MessageBundle.getInstance().getResourceBundle();
    }

    protected void cancelWizard() {
        // Cancelling only hides the dialog, which still runs its cleanup of static state and
        // components.
        dialog.setVisible(false);
    }

    protected Icon getHeaderIcon() {
        // A blank 67 by 56 icon takes the header icon's place without showing an image.
        return new EmptyIcon(67, 56);
    }

    @Override
    protected void addScreenContent(JPanel container, GridBagConstraints gridBagConstraints) {
        super.addScreenContent(container, gridBagConstraints);
        // The forward button is relabeled after the base content is added; pressing it calls the
        // preview screen's next, which closes the dialog.
        getForwardButton().setText("Close");
    }

    protected String getWatermarkText() {
        return "install4j";
    }
}
