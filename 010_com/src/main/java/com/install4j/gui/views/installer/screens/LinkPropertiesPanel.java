package com.install4j.gui.views.installer.screens;

import com.install4j.config.styles.ConfigItem;
import com.install4j.config.styles.LinkConfig;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import net.miginfocom.swing.MigLayout;

/**
 * Edits the label of the selected link and shows its target.
 */
public class LinkPropertiesPanel extends JPanel {
    private final ScreenTreePanel treePanel;
    private final JTextField labelField = new JTextField(30);
    private final JLabel targetLabel = new JLabel();
    private LinkConfig link;

    public LinkPropertiesPanel(ScreenTreePanel treePanel) {
        super(new MigLayout("wrap 2", "[][grow]"));
        this.treePanel = treePanel;
        add(new JLabel("Label:"));
        add(labelField, "growx");
        add(new JLabel("Target:"));
        add(targetLabel, "growx");
        labelField.addFocusListener(new FocusAdapter() {
            @Override
            public void focusLost(FocusEvent e) {
                if (link != null && !labelField.getText().equals(link.getLabel(false))) {
                    link.setLabel(labelField.getText());
                    treePanel.getStep().modified();
                    treePanel.repaint();
                }
            }
        });
    }

    public void setLink(LinkConfig link) {
        this.link = link;
        refreshLink();
    }

    public void refreshLink() {
        if (link == null) {
            return;
        }
        labelField.setText(link.getLabel(false));
        ConfigItem target = link.getLinkedConfig();
        targetLabel.setText(target == null ? "Broken link" : target.toString() + " [ID " + link.getLinkedId() + "]");
    }
}
