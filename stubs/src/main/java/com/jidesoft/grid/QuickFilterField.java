// Stand-in for the JIDE commercial grid's QuickFilterField: a text field with a filter icon and a reset button; typing filters what the subclass shows.
package com.jidesoft.grid;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.UIManager;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public abstract class QuickFilterField extends JPanel {

    protected JTextField _textField;
    protected JLabel _hintLabel;
    private final JLabel label = new JLabel();
    private final JButton button = new JButton("x");

    protected QuickFilterField() {
        super(new BorderLayout());
        _textField = new JTextField(12);
        _textField.setBorder(BorderFactory.createEmptyBorder(1, 2, 1, 2));
        _hintLabel = new JLabel("Filter");
        _hintLabel.setForeground(UIManager.getColor("Label.disabledForeground"));
        JPanel center = new JPanel(new BorderLayout());
        center.setOpaque(false);
        center.add(_textField, BorderLayout.CENTER);
        center.add(_hintLabel, BorderLayout.EAST);
        add(label, BorderLayout.WEST);
        add(center, BorderLayout.CENTER);
        add(button, BorderLayout.EAST);
        setBorder(UIManager.getBorder("TextField.border"));
        button.setBorder(BorderFactory.createEmptyBorder(0, 2, 0, 2));
        button.setFocusable(false);
        button.setEnabled(false);
        button.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                _textField.setText("");
            }
        });
        _textField.getDocument().addDocumentListener(new DocumentListener() {
            public void insertUpdate(DocumentEvent e) {
                textChanged();
            }

            public void removeUpdate(DocumentEvent e) {
                textChanged();
            }

            public void changedUpdate(DocumentEvent e) {
                textChanged();
            }
        });
    }

    private void textChanged() {
        String text = _textField.getText();
        _hintLabel.setVisible(text.length() == 0);
        button.setEnabled(text.length() > 0);
        applyFilter(text);
    }

    /** Shows only what matches the text; all for an empty text. */
    protected abstract void applyFilter(String text);

    /** True where the value's text contains the filter text, ignoring case. */
    protected boolean matches(Object value, String text) {
        return text == null || text.length() == 0
                || value != null && value.toString().toLowerCase().contains(text.toLowerCase());
    }

    public String getSearchingText() {
        return _textField.getText();
    }

    public void setSearchingText(String text) {
        _textField.setText(text);
    }

    public JTextField getTextField() {
        return _textField;
    }

    public AbstractButton getButton() {
        return button;
    }

    public JLabel getLabel() {
        return label;
    }

    public void setResetIcon(Icon icon) {
        button.setIcon(icon);
        button.setText(icon == null ? "x" : null);
    }

    public void setFilterIcon(Icon icon) {
        label.setIcon(icon);
    }

    public void setHintText(String text) {
        _hintLabel.setText(text);
    }
}
