/*
 * Edits a string property in a property table through a code editor dialog instead of a drop-down
 * popup. getTableCellEditorComponent records the Property of the edited row. The popup button or
 * the space key then opens the dialog, fills it with that property and the current text, and
 * writes the text back unless the dialog was cancelled. Dialogs are cached per BeanConfigPanel in
 * a static weak map, so editors for the same panel share one dialog. Subclasses can supply another
 * dialog, cache and value type through the protected hooks.
 */
package com.install4j.gui.views.installer.editors;

import com.common.gui.swing.Shortcuts;
import com.install4j.gui.views.installer.editors2.BeanConfigPanel;
import com.jidesoft.combobox.MultilineStringComboBox;
import com.jidesoft.combobox.PopupPanel;
import com.jidesoft.grid.MultilineStringCellEditor;
import com.jidesoft.grid.Property;
import com.jidesoft.grid.PropertyTableModel;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.util.WeakHashMap;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.border.Border;

public class DialogCellEditor extends MultilineStringCellEditor {
    private static final Border editorBorder = BorderFactory.createEmptyBorder(1, 3, 1, 1);
    /**
     * A key-typed stroke for the space character, which both opens the dialog and is shown in the
     * button tooltip.
     */
    private static final KeyStroke popupKeyStroke = KeyStroke.getKeyStroke(' ');
    /**
     * Shared by every instance. Keys are held weakly, so an entry can be dropped once its panel is
     * no longer referenced elsewhere.
     */
    private static WeakHashMap<BeanConfigPanel, CodeEditorDialog> dialogCache = new WeakHashMap<BeanConfigPanel, CodeEditorDialog>();

    private BeanConfigPanel beansTab;
    private Property currentProperty;

    public DialogCellEditor(BeanConfigPanel beansTab) {
        this.beansTab = beansTab;
    }

    protected MultilineStringComboBox createMultilineStringComboBox() {
        return new DialogComboBox();
    }

    protected BeanConfigPanel getBeansTab() {
        return beansTab;
    }

    /**
     * Reads the cache through getDialogCache so that an overriding subclass gets its own map. On
     * the first request for this panel it fills the map via createDialog.
     */
    protected CodeEditorDialog getOrCreateDialog() {
        final WeakHashMap<BeanConfigPanel, CodeEditorDialog> dialogCache = getDialogCache();
        CodeEditorDialog dialog = dialogCache.get(beansTab);
        if (dialog == null) {
            dialog = createDialog();
            dialogCache.put(beansTab, dialog);
        }
        return dialog;
    }

    protected CodeEditorDialog createDialog() {
        return CodeEditorDialog.create(beansTab);
    }

    protected WeakHashMap<BeanConfigPanel, CodeEditorDialog> getDialogCache() {
        return dialogCache;
    }

    /**
     * Hook that turns the dialog text into the combo box value; here the text itself is the value.
     */
    protected Object createSelectedItem(String editorText) {
        return editorText;
    }

    @Override
    public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
        final PropertyTableModel tableModel = ((PropertyTableModel) table.getModel());
        // Remembered so that showPopupPanel can hand it to the dialog; the cast requires the table
        // model to be a PropertyTableModel.
        currentProperty = tableModel.getPropertyAt(row);
        return super.getTableCellEditorComponent(table, value, isSelected, row, column);
    }

    private class DialogComboBox extends MultilineStringComboBox {
        public DialogComboBox() {
            _popupButton.setToolTipText("Edit" + Shortcuts.keyStrokeText(popupKeyStroke));
        }

        @Override
        protected void showPopupPanel() {
            CodeEditorDialog dialog = getOrCreateDialog();
            dialog.setProperty(currentProperty);
            // A null item gives null editor text rather than the string "null".
            dialog.setEditorText(getSelectedItem() == null ? null : getSelectedItem().toString());
            // The busy flag is cleared in finally, so it is reset even if showing the dialog
            // throws.
            beansTab.getMainWindow().setBusy(true);
            try {
                dialog.setVisible(true);
            } finally {
                beansTab.getMainWindow().setBusy(false);
            }

            // A cancelled dialog leaves the cell value unchanged.
            if (!dialog.isCancelled()) {
                setSelectedItem(createSelectedItem(dialog.getEditorText()));
            }
        }

        @Override
        public PopupPanel createPopupComponent() {
            // No popup component is built, because showPopupPanel opens the dialog instead.
            return null;
        }

        @Override
        public EditorComponent createEditorComponent() {
            EditorComponent editorComponent = super.createEditorComponent();
            editorComponent.setBorder(editorBorder);
            JComponent component = (JComponent) editorComponent.getEditorComponent();
            // A fresh object serves as the action key, so it cannot match an existing entry in the
            // action map.
            Object actionKey = new Object();
            component.getInputMap(JComponent.WHEN_FOCUSED).put(popupKeyStroke, actionKey);
            component.getActionMap().put(actionKey, new AbstractAction() {
                @Override
				public void actionPerformed(ActionEvent e) {
                    showPopupPanel();
                }
            });
            return editorComponent;
        }
    }
}
