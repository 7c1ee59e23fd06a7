/*
 * Table cell editor for multiline strings that opens a shared text dialog instead of a drop-down
 * popup, both from the combo box button and from the space key. getTableCellEditorComponent
 * records the row's property. showPopupPanel later hands that property and the current text to the
 * dialog, then stores the edited text as the new item unless the dialog was cancelled. Subclasses
 * can swap the dialog through getOrCreateDialog and the stored value through createSelectedItem.
 */
package com.install4j.gui.views.installer.editors;

import com.install4j.gui.MainWindow;
import com.install4j.gui.views.installer.beans.BeanSelectionView;
import com.ui.widgets.KeyBindings;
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
import javax.swing.InputMap;
import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.border.Border;

public class MultilineStringEditor extends MultilineStringCellEditor {
    /**
     * Insets of 1 top, 3 left, 1 bottom and 1 right around the editor text.
     */
    private static final Border emptyBorder = BorderFactory.createEmptyBorder(1, 3, 1, 1);

    /**
     * One dialog per MainWindow, shared by every editor of that frame and created on first use.
     * Weak keys let a dropped frame's entry go.
     */
    private static WeakHashMap<MainWindow, TextEditDialog> dialogsByFrame = new WeakHashMap<MainWindow, TextEditDialog>();

    private BeanSelectionView beansTab;
    private Property currentProperty;

    /**
     * A typed-character keystroke for space, used both for the key binding and in the button's
     * tooltip.
     */
    private static final KeyStroke spaceKeyStroke = KeyStroke.getKeyStroke(' ');

    public MultilineStringEditor(BeanSelectionView beansTab) {
        this.beansTab = beansTab;
    }

    protected MultilineStringComboBox createMultilineStringComboBox() {
        return new DialogComboBox();
    }

    protected BeanSelectionView getBeansTab() {
        return beansTab;
    }

    protected TextEditDialog getOrCreateDialog() {
        MainWindow frame = getFrame();
        // Keyed by the frame of the view passed to the constructor, so editors in different frames
        // get separate dialogs.
        TextEditDialog dialog = dialogsByFrame.get(frame);
        if (dialog == null) {
            dialog = TextEditDialog.createFor(beansTab);
            dialogsByFrame.put(frame, dialog);
        }
        return dialog;
    }

    protected MainWindow getFrame() {
        return beansTab.getMainFrame();
    }

    protected Object createSelectedItem(String s) {
        // Stores the dialog text unchanged; subclasses wrap it in another type.
        return s;
    }

    public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
        // Recorded here because showPopupPanel has no row of its own; the cast requires the
        // table's model to be a PropertyTableModel.
        currentProperty = ((PropertyTableModel) table.getModel()).getPropertyAt(row);
        return super.getTableCellEditorComponent(table, value, isSelected, row, column);
    }

    private class DialogComboBox extends MultilineStringComboBox {
        public DialogComboBox() {
            _popupButton.setToolTipText("Edit" + KeyBindings.formatKeyStroke(spaceKeyStroke));
        }

        protected void showPopupPanel() {
            TextEditDialog dialog = getOrCreateDialog();
            dialog.setProperty(currentProperty);
            // A null selection is passed as null text rather than as the string "null".
            dialog.setText(getSelectedItem() == null ? null : getSelectedItem().toString());
            // The flag is cleared in finally, so it resets even if showing the dialog throws.
            beansTab.getMainFrame().setShowingModalDialog(true);
            try {
                dialog.setVisible(true);
            } finally {
                beansTab.getMainFrame().setShowingModalDialog(false);
            }
            // On cancel the selected item is left as it was.
            if (!dialog.isCancelled()) {
                setSelectedItem(createSelectedItem(dialog.getText()));
            }
        }

        public PopupPanel createPopupComponent() {
            // No popup panel is built, since showPopupPanel shows the dialog instead.
            return null;
        }

        public EditorComponent createEditorComponent() {
            EditorComponent editorComponent = super.createEditorComponent();
            editorComponent.setBorder(emptyBorder);
            JComponent component = (JComponent) editorComponent.getEditorComponent();
            // the space key opens the edit dialog
            Object key = new Object();
            // WHEN_FOCUSED limits the binding to the time the editor text component has focus.
            InputMap inputMap = component.getInputMap(JComponent.WHEN_FOCUSED);
            inputMap.put(spaceKeyStroke, key);
            component.getActionMap().put(key, new AbstractAction() {
                public void actionPerformed(ActionEvent e) {
                    showPopupPanel();
                }
            });
            return editorComponent;
        }
    }
}
