// Stand-in for the JIDE commercial combobox MultilineStringComboBox: edits a string whose popup is a text area.
package com.jidesoft.combobox;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

public class MultilineStringComboBox extends AbstractComboBox {

    public MultilineStringComboBox() {
        super(String.class);
    }

    public PopupPanel createPopupComponent() {
        final PopupPanel panel = new PopupPanel(new BorderLayout());
        Object selected = getSelectedItem();
        final JTextArea textArea = new JTextArea(selected == null ? "" : selected.toString(), 6, 30);
        JButton okButton = new JButton("OK");
        okButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                panel.setSelectedObject(textArea.getText());
            }
        });
        panel.add(new JScrollPane(textArea), BorderLayout.CENTER);
        panel.add(okButton, BorderLayout.SOUTH);
        return panel;
    }
}
