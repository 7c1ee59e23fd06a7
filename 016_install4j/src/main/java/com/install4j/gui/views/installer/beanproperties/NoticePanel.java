package com.install4j.gui.views.installer.beanproperties;

import com.install4j.config.model.Config;

import java.awt.BorderLayout;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * A note above the properties of an element that belongs to another element, or of the installer
 * itself, telling where the properties apply.
 */
public class NoticePanel extends JPanel {
    public NoticePanel(Config owner, boolean installer) {
        super(new BorderLayout());
        setBorder(BorderFactory.createEmptyBorder(3, 5, 3, 5));
        String text;
        if (installer) {
            text = "These properties apply to the whole installer.";
        } else if (owner != null) {
            text = "This element belongs to \"" + ownerName(owner) + "\".";
        } else {
            text = "These properties apply to the selected element.";
        }
        add(new JLabel(text), BorderLayout.CENTER);
    }

    private static String ownerName(Config owner) {
        try {
            return owner.getBeanInfo().getBeanDescriptor().getDisplayName();
        } catch (IllegalStateException e) {
            return owner.getBeanClassName();
        }
    }
}
