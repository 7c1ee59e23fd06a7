package com.install4j.gui.views.codesigning;

import com.install4j.gui.views.codesigning.support.CertificateChoice;
import com.install4j.gui.views.codesigning.support.OptionDialog;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;

/**
 * Lets the user pick one of the certificates of a key store.
 */
public class CertificateSelectionDialog extends OptionDialog {
    private final JList<CertificateChoice> list;
    private final String message;

    public CertificateSelectionDialog(Component owner, List<CertificateChoice> choices, String title, String message) {
        super(owner, title);
        this.message = message;
        list = new JList<>(choices.toArray(new CertificateChoice[0]));
        list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        if (!choices.isEmpty()) {
            list.setSelectedIndex(0);
        }
    }

    protected Object createContent() {
        JPanel panel = new JPanel(new BorderLayout(0, 6));
        panel.add(new JLabel(message), BorderLayout.NORTH);
        JScrollPane scrollPane = new JScrollPane(list);
        scrollPane.setPreferredSize(new Dimension(600, 200));
        panel.add(scrollPane, BorderLayout.CENTER);
        return panel;
    }

    protected boolean save() {
        if (list.getSelectedValue() == null) {
            JOptionPane.showMessageDialog(list, "Please select a certificate.", "Select a Certificate", JOptionPane.WARNING_MESSAGE);
            return false;
        }
        return true;
    }

    public Object getSelectedValue() {
        return list.getSelectedValue();
    }
}
