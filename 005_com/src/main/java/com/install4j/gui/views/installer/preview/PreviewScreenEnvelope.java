/*
 * Wizard envelope that wraps a PreviewScreen. The constructor keeps only the enabled items, and
 * its createFormPanel override builds a PreviewFormPanel from that filtered list. The same list is
 * what PreviewDialog walks when it is hidden, to detach the beans. Cancelling hides the dialog,
 * and after the screen content is added the forward button is labelled "Close".
 */
package com.install4j.gui.views.installer.preview;

import com.resources.bundle.MessageProvider;
import com.welneria.framework.gui.SizedIcon;
import com.install4j.actions.FormComponentConfig;
import com.install4j.gui.MainWindow;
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
     * Holds the enabled items in their original order; the same list instance is returned by
     * getItems.
     */
    private List<FormComponentConfig> filteredItems = new ArrayList<FormComponentConfig>();
    private PreviewDialog dialog;
    private MainWindow owner;

    public PreviewScreenEnvelope(List<FormComponentConfig> items, PreviewDialog dialog, MainWindow owner) {
        super(new PreviewScreen(dialog));
        this.dialog = dialog;
        this.owner = owner;
        // filteredItems is filled before init() runs, so any createFormPanel call made during init
        // builds the panel from the enabled items only.
        for (FormComponentConfig item : items) {
            if (item.isEnabled()) {
                filteredItems.add(item);
            }
        }
        init();
    }

    public List<FormComponentConfig> getItems() {
        return filteredItems;
    }

    @Override
    protected FormPanel createFormPanel() {
        // getScreen is passed through so the form panel is built for the envelope's screen.
        return new PreviewFormPanel(filteredItems, owner, getScreen());
    }

    protected ResourceBundle getMessages() {
        return MessageProvider.getInstance().getBundle();
    }

    protected void cancelWizard() {
        dialog.setVisible(false);
    }

    protected Icon getHeaderIcon() {
        return new SizedIcon(67, 56);
    }

    @Override
    protected void addScreenContent(JPanel contentPanel, GridBagConstraints gc) {
        super.addScreenContent(contentPanel, gc);
        // Relabelled after super.addScreenContent, which runs first and so has its chance to set
        // up the buttons.
        getForwardButton().setText("Close");
    }

    protected String getWatermarkText() {
        return "install4j";
    }
}
