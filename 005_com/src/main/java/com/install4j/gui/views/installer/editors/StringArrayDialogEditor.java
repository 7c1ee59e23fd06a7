/*
 * Edits String arrays in a property table, one element per line of text; the popup button opens a
 * multi-line dialog instead of a drop-down. getTableCellEditorComponent records the Property of
 * the edited row. When the popup button is pressed, showPopupPanel takes the dialog cached for the
 * main window and labels it with that property. It then loads the array joined into lines and
 * shows the dialog. Unless the dialog was cancelled, it splits the text back into an array and
 * sets it only if it differs from the current value.
 */
package com.install4j.gui.views.installer.editors;

import com.common.gui.swing.Shortcuts;
import com.install4j.gui.MainWindow;
import com.install4j.gui.views.installer.editors2.BeanConfigPanel;
import com.jidesoft.combobox.PopupPanel;
import com.jidesoft.combobox.StringArrayComboBox;
import com.jidesoft.grid.Property;
import com.jidesoft.grid.PropertyTableModel;
import com.jidesoft.grid.StringArrayCellEditor;

import java.awt.Component;
import java.awt.event.ItemEvent;
import java.awt.event.KeyEvent;
import java.util.Arrays;
import java.util.WeakHashMap;

import javax.swing.JTable;
import javax.swing.KeyStroke;

public class StringArrayDialogEditor extends StringArrayCellEditor {
    /**
     * Static and keyed weakly by main window: all editors under one window share a single dialog,
     * and an entry goes away once its window is no longer strongly reachable.
     */
    private static WeakHashMap<MainWindow, MultilineStringDialog> dialogCache = new WeakHashMap<MainWindow, MultilineStringDialog>();

    private BeanConfigPanel beansTab;
    private Property currentProperty;

    public StringArrayDialogEditor(BeanConfigPanel beansTab) {
        this.beansTab = beansTab;
    }

    @Override
    protected StringArrayComboBox createStringArrayComboBox() {
        return new DialogComboBox();
    }

    protected BeanConfigPanel getBeansTab() {
        return beansTab;
    }

    /**
     * The first call for a window builds the dialog from this editor's panel; later calls for that
     * window return the cached dialog.
     */
    protected CodeEditorDialog getOrCreateDialog() {
        MainWindow frame = getFrame();
        MultilineStringDialog dialog = dialogCache.get(frame);
        if (dialog == null) {
            dialog = MultilineStringDialog.create(beansTab);
            dialogCache.put(frame, dialog);
        }
        return dialog;
    }

    protected MainWindow getFrame() {
        return beansTab.getMainWindow();
    }

    @Override
    public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
        PropertyTableModel propertyTableModel = (PropertyTableModel) table.getModel();
        // Stored so showPopupPanel can label the dialog with the property being edited; the model
        // must be a PropertyTableModel.
        currentProperty = propertyTableModel.getPropertyAt(row);
        return super.getTableCellEditorComponent(table, value, isSelected, row, column);
    }

    private class DialogComboBox extends StringArrayComboBox {
        private boolean itemChanging;

        public DialogComboBox() {
            // The tooltip appends the text for Alt+Down, the key stroke shown for opening the
            // dialog.
            _popupButton.setToolTipText("Edit in separate dialog" + Shortcuts.getKeyStrokeText(KeyStroke.getKeyStroke(KeyEvent.VK_DOWN, KeyEvent.ALT_MASK)));
        }

        /**
         * Both popup methods return null, so no drop-down panel exists and the popup button leads
         * only to showPopupPanel.
         */
        public PopupPanel createPopupComponent() {
            return null;
        }

        protected void showPopupPanel() {
            CodeEditorDialog dialog = getOrCreateDialog();
            dialog.setProperty(currentProperty);
            dialog.setEditorText(joinSelectedLines());
            dialog.setVisible(true);
            if (!dialog.isCancelled()) {
                String[] selectedItem = (String[]) getSelectedItem();
                // A null value stays null when the dialog text is empty; otherwise the text is
                // split. With a selection of null and empty text the result is null, which
                // Arrays.equals treats as unchanged. With a selection of [a] cleared to "" the
                // result is [], which is set.
                String[] lines = selectedItem == null && dialog.getEditorText().length() == 0 ? null : (String[]) splitLines(dialog.getEditorText());
                // The value is set only when its content changes, so an unedited round trip such
                // as [a, b] to "a\nb\n" and back fires no change.
                if (!Arrays.equals(selectedItem, lines)) {
                    setSelectedItem(lines);
                }
            }
        }

        @Override
        protected void fireItemStateChanged(ItemEvent e) {
            // selectedItemChanged is suppressed while item events are being dispatched
            itemChanging = true;
            try {
                super.fireItemStateChanged(e);
            } finally {
                // Resetting in finally keeps selectedItemChanged from staying off if a listener
                // throws.
                itemChanging = false;
            }
        }

        @Override
        protected void selectedItemChanged() {
            if (!itemChanging) {
                super.selectedItemChanged();
            }
        }

        private Object splitLines(String value) {
            // Splits on line feeds only. One trailing line feed is removed and trailing empty
            // strings are kept, so "a\nb\n" gives [a, b], "a\n\n" gives [a, ""] and empty text gives [].
            if (value.length() == 0) {
                return new String[0];
            }
            if (value.endsWith("\n")) {
                value = value.substring(0, value.length() - 1);
            }
            return value.split("\n", -1);
        }

        /**
         * Each element is followed by a line feed, so [a, b] gives "a\nb\n" and [] gives ""; a
         * null selection gives null, which is passed straight to setEditorText.
         */
        private String joinSelectedLines() {
            String[] values = (String[]) getSelectedItem();
            if (values == null) {
                return null;
            } else {
                StringBuilder sb = new StringBuilder();
                for (String value : values) {
                    sb.append(value);
                    sb.append('\n');
                }
                return sb.toString();
            }
        }

        public PopupPanel getPopupPanel() {
            return null;
        }
    }
}
