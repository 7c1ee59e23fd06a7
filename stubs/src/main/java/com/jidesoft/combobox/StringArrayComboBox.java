// Stand-in for the JIDE commercial combobox StringArrayComboBox: edits a String[] as text; its popup lists one element per line.
package com.jidesoft.combobox;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

public class StringArrayComboBox extends AbstractComboBox {

    public StringArrayComboBox() {
        super(String[].class);
    }

    public String convertToString(Object item) {
        if (!(item instanceof String[])) {
            return super.convertToString(item);
        }
        StringBuilder sb = new StringBuilder();
        String[] strings = (String[]) item;
        for (int i = 0; i < strings.length; i++) {
            if (i > 0) {
                sb.append("; ");
            }
            sb.append(strings[i]);
        }
        return sb.toString();
    }

    public Object convertFromString(String text) {
        if (text.trim().length() == 0) {
            return new String[0];
        }
        String[] parts = text.split(";");
        for (int i = 0; i < parts.length; i++) {
            parts[i] = parts[i].trim();
        }
        return parts;
    }

    public PopupPanel createPopupComponent() {
        final PopupPanel panel = new PopupPanel(new BorderLayout());
        StringBuilder sb = new StringBuilder();
        Object selected = getSelectedItem();
        if (selected instanceof String[]) {
            for (String s : (String[]) selected) {
                sb.append(s).append('\n');
            }
        }
        final JTextArea textArea = new JTextArea(sb.toString(), 6, 30);
        JButton okButton = new JButton("OK");
        okButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                String text = textArea.getText().trim();
                panel.setSelectedObject(text.length() == 0 ? new String[0] : text.split("\n"));
            }
        });
        panel.add(new JScrollPane(textArea), BorderLayout.CENTER);
        panel.add(okButton, BorderLayout.SOUTH);
        return panel;
    }
}
