/*
 * Two-column table model over the project's additional-language list: a read-only language name
 * and an editable custom localization file path. Only the file column has an editor, a single
 * FileCellEditor bound to the panel's table, and a change it reports also counts toward
 * isModified. promptNewLanguage asks for a language and builds an entry only for one not yet
 * listed. addEntry inserts rows in display-name order. Changes to the file column are reported to
 * the panel through notifyChanged.
 */
package com.install4j.gui.views.language;

import com.core.model.beans.LanguageEntry;
import com.core.model.LanguageRegistry;
import com.install4j.Dialogs;
import com.install4j.gui.views.common.FileCellEditor;
import com.ui.swing.widgets.EntryTableModel;
import com.ui.swing.widgets.ValidationContext;

import java.awt.event.ActionListener;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;

import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.event.CellEditorListener;
import javax.swing.table.TableCellEditor;

public class LanguageTableModel extends EntryTableModel<LanguageEntry> {

    private static final int COLUMN_LANGUAGE = 0;
    private static final int COLUMN_FILE = 1;

    private static final int LANGUAGE_WIDTH = 100;
    private static final int FILE_WIDTH = 400;

    private static final int ROW_HEIGHT = 50;

    private FileCellEditor fileEditor;
    private LanguageListPanel languagePanel;
    /**
     * Created lazily on the first prompt and reused afterwards.
     */
    private LanguageSelectionDialog languageDialog;

    public LanguageTableModel(LanguageListPanel languagePanel) {
        super(languagePanel.getContext().getProject().getLocalization().getAdditionalLanguages().getList());
        this.languagePanel = languagePanel;
        // The panel is passed last; it implements BundleFileChooser.
        fileEditor = new FileCellEditor(new com.ui.swing.widgets.text.ExtendedTextField(), this, languagePanel.getTable(), languagePanel.getContext(), languagePanel);
    }

    /**
     * Unknown column indexes throw IllegalArgumentException here and in the other per-column
     * methods, except getColumnEditor, which returns null.
     */
    public String getColumnName(int column) {
        switch (column) {
            case COLUMN_LANGUAGE:
                return "Language";
            case COLUMN_FILE:
                return "Custom localization file";
            default:
                throw new IllegalArgumentException("column " + column);
        }
    }

    public Class getColumnClass(int column) {
        switch (column) {
            case COLUMN_LANGUAGE:
            case COLUMN_FILE:
                return String.class;
            default:
                throw new IllegalArgumentException("column " + column);
        }
    }

    public boolean isCellEditable(int row, int column) {
        switch (column) {
            case COLUMN_LANGUAGE:
                return false;
            case COLUMN_FILE:
                return true;
            default:
                throw new IllegalArgumentException("column " + column);
        }
    }

    protected TableCellEditor getColumnEditor(int column) {
        switch (column) {
            case COLUMN_FILE:
                return fileEditor;
            default:
                return null;
        }
    }

    protected int getColumnWidth(int column) {
        switch (column) {
            case COLUMN_LANGUAGE:
                return LANGUAGE_WIDTH;
            case COLUMN_FILE:
                return FILE_WIDTH;
            default:
                throw new IllegalArgumentException("column " + column);
        }
    }

    protected int getRowHeight(int row) {
        return ROW_HEIGHT;
    }

    public int getColumnCount() {
        return 2;
    }

    public boolean isModified() {
        return super.isModified() || fileEditor.hasChanged();
    }

    public Object getValueAt(int row, int column) {
        LanguageEntry entry = getEntry(row);
        switch (column) {
            case COLUMN_LANGUAGE:
                return entry.getLanguage().getDisplayName();
            case COLUMN_FILE:
                return entry.getCustomFile(false);
            default:
                throw new IllegalArgumentException("column " + column);
        }
    }

    public void setValueAt(Object value, int row, int column) {
        LanguageEntry entry = getEntry(row);
        String s = (String) value;
        // Only a file value that differs from the current getCustomFile(false) is stored and
        // reported. updateEntry runs every time, even for an unchanged value or the language
        // column.
        if (column == COLUMN_FILE && !entry.getCustomFile(false).equals(s)) {
            entry.setCustomFile(s);
            languagePanel.notifyChanged();
        }
        updateEntry(entry);
    }

    /**
     * A cancel returns null, and so does a language already listed, after a warning. The new entry
     * is not inserted here; addEntry does that.
     */
    public LanguageEntry promptNewLanguage() {
        if (languageDialog == null) languageDialog = new LanguageSelectionDialog(languagePanel.getContext());
        languageDialog.setVisible(true);
        if (!languageDialog.isCancelled()) {
            LanguageRegistry.Language newLanguage = languageDialog.getSelectedValue();
            if (!isAlreadyAdded(newLanguage)) {
                return new LanguageEntry(languagePanel.getContext().getProject(), newLanguage.getCode());
            } else {
                Dialogs.showMessage(languagePanel.getContext(), "The selected language has already beed added to the list of additional languages.", JOptionPane.WARNING_MESSAGE);
            }
        }
        return null;
    }

    /**
     * Duplicates are detected by language code, not display name.
     */
    private boolean isAlreadyAdded(LanguageRegistry.Language newLanguage) {
        String newCode = newLanguage.getCode();
        Iterator languages = getEntries().iterator();
        while (languages.hasNext()) {
            LanguageEntry entry = (LanguageEntry) languages.next();
            if (entry.getCode().equals(newCode)) return true;
        }
        return false;
    }

    public int getNoRowIndex() {
        return -1;
    }

    public void attachEditors(JTable jTable, ActionListener actionListener, CellEditorListener listener) {
        fileEditor.addCellEditorListener(listener);
        super.attachEditors(jTable, actionListener, listener);
    }

    public boolean isValid(ValidationContext list, String propertyName, Object value) {
        return true;
    }

    // sort them by language name!
    public int addEntry(LanguageEntry entry) {
        int row = findInsertIndex(entry);
        getEntries().add(row, entry);
        fireTableRowsInserted(row, row);
        return row;
    }

    /**
     * Finds the first entry whose display name sorts after the new one, or returns the list size;
     * equal names go after existing ones. For example, with French, German, Spanish, adding
     * Italian stops at Spanish, and previousIndex gives 2. compareTo is case-sensitive.
     */
    private int findInsertIndex(LanguageEntry entry) {
        List entries = getEntries();
        ListIterator iter = entries.listIterator();
        while (iter.hasNext()) {
            LanguageEntry current = (LanguageEntry) iter.next();
            if (current.getLanguage().getDisplayName().compareTo(entry.getLanguage().getDisplayName()) > 0)
                return iter.previousIndex();
        }
        return entries.size();
    }
}
