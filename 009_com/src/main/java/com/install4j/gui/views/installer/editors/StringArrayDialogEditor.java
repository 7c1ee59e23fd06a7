/*
 * Edits a String array property in a table by replacing the combo box drop-down with a modal
 * multi-line text dialog that shows one element per line. getTableCellEditorComponent records the
 * row's Property before the combo box is used. Opening the popup fetches the dialog cached for the
 * main frame, fills it through toText and, on OK, converts the text back through parseText. The
 * new array is stored only when it differs from the old one.
 */
package com.install4j.gui.views.installer.editors;

import com.install4j.gui.MainFrame;
import com.install4j.gui.views.installer.beans.BeanSelectionView;
import com.ui.widgets.KeyBindings;
import com.jidesoft.combobox.PopupPanel;
import com.jidesoft.combobox.StringArrayComboBox;
import com.jidesoft.grid.Property;
import com.jidesoft.grid.PropertyTableModel;
import com.jidesoft.grid.StringArrayCellEditor;

import java.awt.Component;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.util.Arrays;
import java.util.WeakHashMap;

import javax.swing.JTable;
import javax.swing.KeyStroke;

public class StringArrayDialogEditor extends StringArrayCellEditor {

    private BeanSelectionView beansTab;
    /**
     * Property of the row last passed to getTableCellEditorComponent; showPopupPanel hands it to
     * the dialog so the dialog can set its label.
     */
    private Property property;
    /**
     * Holds one dialog per main frame, created on first use, in a map whose keys are weakly held
     * frames.
     */
    private static WeakHashMap<MainFrame, MultilineStringDialog> dialogCache = new WeakHashMap<MainFrame, MultilineStringDialog>();

    public StringArrayDialogEditor(BeanSelectionView beansTab) {
        this.beansTab = beansTab;
    }

    protected StringArrayComboBox createStringArrayComboBox() {
        return new DialogComboBox();
    }

    protected BeanSelectionView getBeansTab() {
        return beansTab;
    }

    /**
     * Returns the base TextEditDialog type so subclasses may supply another dialog; this version
     * looks up the cache by the beans tab's frame.
     */
    protected TextEditDialog getOrCreateDialog() {
        MainFrame frame = getFrame();
        MultilineStringDialog dialog = dialogCache.get(frame);
        if (dialog == null) {
            dialog = MultilineStringDialog.create(beansTab);
            dialogCache.put(frame, dialog);
        }
        return dialog;
    }

    protected MainFrame getFrame() {
        return beansTab.getFrame();
    }

    public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
        PropertyTableModel model = (PropertyTableModel) table.getModel();
        property = model.getPropertyAt(row);
        return super.getTableCellEditorComponent(table, value, isSelected, row, column);
    }

    private class DialogComboBox extends StringArrayComboBox {
        public DialogComboBox() {
            super();
            // The tooltip says the button opens a separate dialog and appends the text for the
            // Alt+Down key stroke.
            _popupButton.setToolTipText("Edit in separate dialog" + KeyBindings.getKeyStrokeText(KeyStroke.getKeyStroke(KeyEvent.VK_DOWN, InputEvent.ALT_MASK)));
        }

        /**
         * Returning null from both popup methods suppresses the usual drop-down panel;
         * showPopupPanel opens the dialog instead.
         */
        public PopupPanel createPopupComponent() {
            return null;
        }

        public PopupPanel getPopupPanel() {
            return null;
        }

        protected void showPopupPanel() {
            TextEditDialog dialog = getOrCreateDialog();
            dialog.setProperty(property);
            dialog.setText(toText());
            dialog.setVisible(true);
            // Canceling leaves the value as it was.
            if (!dialog.isCanceled()) {
                String[] oldValue = (String[]) getSelectedItem();
                // A null value with the text left empty stays null rather than becoming an empty
                // array. For example, old {"a","b"} with unchanged text "a\nb\n" parses back to
                // {"a","b"}, so nothing is set.
                String[] newValue = oldValue == null && dialog.getText().length() == 0 ? null : (String[]) parseText(dialog.getText());
                if (!Arrays.equals(oldValue, newValue)) {
                    setSelectedItem(newValue);
                }
            }
        }

        private Object parseText(String text) {
            // One trailing '\n' is removed and trailing empty strings are kept. So "a\nb\n" gives
            // {"a","b"}, and {"a",""} written out as "a\n\n" comes back as {"a",""}. Empty text gives {}.
            if (text.length() == 0) {
                return new String[0];
            }
            if (text.endsWith("\n")) {
                text = text.substring(0, text.length() - 1);
            }
            return text.split("\n", -1);
        }

        private String toText() {
            // A null array gives null text. Otherwise each element is followed by a newline, so
            // {"a","b"} gives "a\nb\n" and {} gives "".
            String[] newValue = (String[])getSelectedItem();
            if (newValue == null) {
                return null;
            } else {
                StringBuilder sb = new StringBuilder();
                for (String s : newValue) {
                    sb.append(s);
                    sb.append('\n');
                }
                return sb.toString();
            }
        }
    }
}
