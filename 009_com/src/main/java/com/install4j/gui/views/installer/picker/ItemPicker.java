package com.install4j.gui.views.installer.picker;

import com.install4j.gui.MainWindow;
import com.ui.framework.model.ClassChoice;
import com.ui.framework.model.SequenceItem;

import java.awt.BorderLayout;
import java.awt.Window;
import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Asks for the custom class of a new screen, action or form component: the fully qualified name of
 * a class of the project's custom code that is one of the given item types, and whether the item
 * goes after the selected one. The last entries are kept for the next choice.
 */
public class ItemPicker {
    private final Window owner;
    private final MainWindow mainFrame;
    private final List<SequenceItem> itemTypes;
    private final JTextField classNameField = new JTextField(40);
    private final JCheckBox insertAfterCheck = new JCheckBox("Insert after the selected item", true);

    private ItemPicker(Window owner, MainWindow mainFrame, List<SequenceItem> itemTypes) {
        this.owner = owner;
        this.mainFrame = mainFrame;
        this.itemTypes = itemTypes;
    }

    public static ItemPicker create(Window owner, MainWindow mainFrame, List<SequenceItem> itemTypes) {
        return new ItemPicker(owner, mainFrame, itemTypes);
    }

    public List<SequenceItem> getItemTypes() {
        return itemTypes;
    }

    /**
     * The chosen class, or null when the user cancels or enters no name.
     */
    public ClassChoice chooseClass(String title) {
        JPanel panel = new JPanel(new BorderLayout(0, 5));
        panel.add(new JLabel("Class name:"), BorderLayout.NORTH);
        panel.add(classNameField, BorderLayout.CENTER);
        panel.add(insertAfterCheck, BorderLayout.SOUTH);
        int result = JOptionPane.showConfirmDialog(owner != null ? owner : mainFrame, panel, title, JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE);
        String className = classNameField.getText().trim();
        if (result != JOptionPane.OK_OPTION || className.length() == 0) {
            return null;
        }
        return new ClassChoice(className);
    }

    public boolean isInsertAfterSelection() {
        return insertAfterCheck.isSelected();
    }
}
