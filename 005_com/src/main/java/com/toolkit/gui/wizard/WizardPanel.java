package com.toolkit.gui.wizard;

import java.awt.BorderLayout;
import java.awt.Component;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.JTextArea;
import javax.swing.UIManager;

/**
 * One page of a wizard frame. The frame shows it in its card area under its id; activate() brings
 * it to the front.
 */
public abstract class WizardPanel extends JPanel {

    private final WizardFrame wizardFrame;
    private final String id;

    public WizardPanel(WizardFrame wizardFrame, String id) {
        this.wizardFrame = wizardFrame;
        this.id = id;
    }

    public String getId() {
        return id;
    }

    public WizardFrame getWizardFrame() {
        return wizardFrame;
    }

    /**
     * Shows this page in the wizard frame.
     */
    public void activate() {
        wizardFrame.showPanel(this);
    }

    /**
     * Whether the wizard may leave this page for another one.
     */
    public boolean canLeave() {
        return true;
    }

    /**
     * Checks the input of this page before the wizard moves on; false keeps the page.
     */
    public boolean validateInput() {
        return true;
    }

    /**
     * The text under the page's title; empty for none.
     */
    protected String getDescription() {
        return "";
    }

    protected Component getDialogParent() {
        return wizardFrame;
    }

    protected JComponent createDescriptionArea() {
        JTextArea area = new JTextArea(getDescription());
        area.setEditable(false);
        area.setFocusable(false);
        area.setOpaque(false);
        area.setLineWrap(true);
        area.setWrapStyleWord(true);
        area.setFont(UIManager.getFont("Label.font"));
        area.setBorder(BorderFactory.createEmptyBorder());
        return area;
    }

    /**
     * The bottom row of the page: the button bar, with a separator line above it if asked.
     */
    protected JComponent createFooter(Box buttonBar, boolean separator) {
        JPanel footer = new JPanel(new BorderLayout(0, 5));
        if (separator) {
            footer.add(new JSeparator(), BorderLayout.NORTH);
        }
        footer.add(buttonBar, BorderLayout.CENTER);
        return footer;
    }
}
