/*
 * Backs an eight-column property-sheet table of file associations: extension, description, Windows
 * and Mac icon files, launcher, and Selected, Windows and Mac OS X checkboxes. Each row is a
 * FileAssociation object, read through getValueAt. Edits flow through per-column editors that the
 * constructor creates once against the owning FileAssociationsTable. createTableColumnModel hooks
 * the table's listener onto those editors before the base builds the columns. validate rejects bad
 * extension or description text before it is committed, and chooseFile gives both icon editors a
 * file dialog that remembers the last directory on the frame.
 */
package com.install4j.gui.views.installer.screens.associations;

import com.welneria.framework.gui.AbstractPropertySheetTableModel;
import com.welneria.framework.gui.ComboBoxCellHandler;
import com.welneria.framework.gui.FocusDefaultCellEditor;
import com.melmedor.wizard.common.WizardUtil;
import com.melmedor.wizard.screens.BaseExecutableScreen;
import com.install4j.export.FileAssociation;
import com.install4j.Install4JGUIHelper;
import com.install4j.gui.Install4JFrame;
import com.install4j.gui.views.common.FileEditor;
import com.install4j.gui.views.common.VariableTextEditor;

import java.awt.Window;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.Iterator;
import java.util.List;

import javax.swing.DefaultCellEditor;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.event.CellEditorListener;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

public class FileAssociationsTableModel extends AbstractPropertySheetTableModel implements FileEditor.FileChooserProvider {
    private static final int COLUMN_COUNT = 8;

    /**
     * Characters refused anywhere in an extension: path and wildcard symbols, quotes, angle
     * brackets, both slashes and the dot, so "tar.gz" or ".txt" is rejected.
     */
    private static final String BAD_CHARS = ":*?\"<>|/\\.";

    public static final int COLUMN_EXTENSION = 0;
    public static final int COLUMN_DESCRIPTION = 1;
    public static final int COLUMN_WIN_ICON_FILE = 2;
    public static final int COLUMN_MAC_ICON_FILE = 3;
    public static final int COLUMN_LAUNCHER_ID = 4;
    public static final int COLUMN_SELECTED = 5;
    public static final int COLUMN_WINDOWS = 6;
    public static final int COLUMN_MACOS = 7;

    private static final int COLUMN_WIDTH_EXTENSION = 80;
    private static final int COLUMN_WIDTH_DESCRIPTION = 150;
    private static final int COLUMN_WIDTH_ICON_FILE = 120;
    private static final int COLUMN_WIDTH_LAUNCHER_ID = 200;
    private static final int COLUMN_WIDTH_SELECTED = 70;
    private static final int COLUMN_WIDTH_WINDOWS = 70;
    private static final int COLUMN_WIDTH_MAC = 70;

    private static final int COLUMN_MIN_WIDTH = 50;

    private FileAssociationsTable table;
    private FocusDefaultCellEditor extensionCellEditor;
    private FocusDefaultCellEditor descriptionCellEditor;
    private FocusDefaultCellEditor winIconFileCellEditor;
    private FocusDefaultCellEditor macIconFileCellEditor;
    private ComboBoxCellHandler launcherIdCellHandler;
    private DefaultCellEditor selectedCellEditor;
    private DefaultCellEditor windowsCellEditor;
    private DefaultCellEditor macosCellEditor;

    /**
     * Editors are only built when a table is given; with a null table every editor field and
     * getter stays null.
     */
    public FileAssociationsTableModel(List tasks, FileAssociationsTable table) {
        super(tasks);

        this.table = table;

        if (table != null) {

            // Description and icon editors also receive the inner JTable and the wrapper table;
            // the icon editors get this model as their file chooser provider, which routes their
            // browse action to chooseFile.
            extensionCellEditor = new FocusDefaultCellEditor(new JTextField(), this);
            descriptionCellEditor = new VariableTextEditor(new JTextField(), this, table.getTable(), table);
            winIconFileCellEditor = new FileEditor(new JTextField(), this, table.getTable(), table, this);
            macIconFileCellEditor = new FileEditor(new JTextField(), this, table.getTable(), table, this);
            launcherIdCellHandler = new ComboBoxCellHandler(table.getTable());
            selectedCellEditor = new BooleanCellEditor();
            windowsCellEditor = new BooleanCellEditor();
            macosCellEditor = new BooleanCellEditor();

        }
    }

    /**
     * Opens an icon chooser parented to the window that contains the table, starting in the
     * frame's last directory; a chosen file moves that directory to its parent folder, while a
     * cancelled choice (null) leaves it unchanged and is returned as is.
     */
    public File chooseFile() {
        Window parentWindow = (Window) SwingUtilities.getAncestorOfClass(Window.class, table);
        Install4JFrame frame = table.getDialog().getFrame();
        File file = WizardUtil.chooseFile(parentWindow, frame.getLastDirectory(),
                "Choose icon file", BaseExecutableScreen.ICO_SUFFIXES, "Icon files");

        if (file != null) {
            frame.setLastDirectory(file.getParentFile());
        }
        return file;
    }

    public FocusDefaultCellEditor getExtensionCellEditor() {
        return extensionCellEditor;
    }

    public FocusDefaultCellEditor getDescriptionCellEditor() {
        return descriptionCellEditor;
    }

    public FocusDefaultCellEditor getWinIconFileCellEditor() {
        return winIconFileCellEditor;
    }

    public FocusDefaultCellEditor getMacIconFileCellEditor() {
        return macIconFileCellEditor;
    }

    public DefaultCellEditor getSelectedCellEditor() {
        return selectedCellEditor;
    }

    public DefaultCellEditor getMacosCellEditor() {
        return macosCellEditor;
    }

    public DefaultCellEditor getWindowsCellEditor() {
        return windowsCellEditor;
    }

    public String getColumnName(int column) {
        switch (column) {
            case COLUMN_EXTENSION:
                return "Extension";
            case COLUMN_DESCRIPTION:
                return "Description";
            case COLUMN_WIN_ICON_FILE:
                return "Windows icon";
            case COLUMN_MAC_ICON_FILE:
                return "Mac icon";
            case COLUMN_LAUNCHER_ID:
                return "Launcher";
            case COLUMN_SELECTED:
                return "Selected";
            case COLUMN_WINDOWS:
                return "Windows";
            case COLUMN_MACOS:
                return "Mac OS X";
            default:
                throw new IllegalArgumentException("column " + column);
        }
    }

    public Class getColumnClass(int column) {
        switch (column) {
            case COLUMN_EXTENSION:
            case COLUMN_DESCRIPTION:
            case COLUMN_WIN_ICON_FILE:
            case COLUMN_MAC_ICON_FILE:
            case COLUMN_LAUNCHER_ID:
                return String.class;
            case COLUMN_SELECTED:
            case COLUMN_WINDOWS:
            case COLUMN_MACOS:
                return Boolean.class;
            default:
                throw new IllegalArgumentException("column " + column);
        }
    }

    /**
     * Every cell of every row is editable.
     */
    public boolean isCellEditable(int row, int column) {
        return true;
    }

    /**
     * Maps each column index to the editor built in the constructor; the launcher column uses the
     * combo box handler, which also serves as its renderer below.
     */
    protected TableCellEditor getCellEditor(int column) {
        switch (column) {
            case COLUMN_EXTENSION:
                return extensionCellEditor;
            case COLUMN_DESCRIPTION:
                return descriptionCellEditor;
            case COLUMN_WIN_ICON_FILE:
                return winIconFileCellEditor;
            case COLUMN_MAC_ICON_FILE:
                return macIconFileCellEditor;
            case COLUMN_LAUNCHER_ID:
                return launcherIdCellHandler;
            case COLUMN_SELECTED:
                return selectedCellEditor;
            case COLUMN_WINDOWS:
                return windowsCellEditor;
            case COLUMN_MACOS:
                return macosCellEditor;
            default:
                throw new IllegalArgumentException("column " + column);
        }
    }

    /**
     * Only the launcher column overrides the base renderer, so its cells are drawn by the same
     * combo handler that edits them.
     */
    protected TableCellRenderer getCellRenderer(int column) {
        if (column == COLUMN_LAUNCHER_ID) {
            return launcherIdCellHandler;
        }
        return super.getCellRenderer(column);
    }

    /**
     * Preferred widths per column, for example column 2 or 3 (either icon file) gives 120 and
     * column 5 (Selected) gives 70.
     */
    protected int getColumnWidth(int column) {
        switch (column) {
            case COLUMN_EXTENSION:
                return COLUMN_WIDTH_EXTENSION;
            case COLUMN_DESCRIPTION:
                return COLUMN_WIDTH_DESCRIPTION;
            case COLUMN_WIN_ICON_FILE:
            case COLUMN_MAC_ICON_FILE:
                return COLUMN_WIDTH_ICON_FILE;
            case COLUMN_LAUNCHER_ID:
                return COLUMN_WIDTH_LAUNCHER_ID;
            case COLUMN_SELECTED:
                return COLUMN_WIDTH_SELECTED;
            case COLUMN_WINDOWS:
                return COLUMN_WIDTH_WINDOWS;
            case COLUMN_MACOS:
                return COLUMN_WIDTH_MAC;
            default:
                throw new IllegalArgumentException("column " + column);
        }
    }

    protected int getColumnMinWidth(int column) {
        return COLUMN_MIN_WIDTH;
    }

    public int getColumnCount() {
        return COLUMN_COUNT;
    }

    /**
     * Counts the table as being edited while the base reports an edit or any of the four
     * text-based editors still has an input in progress; the checkbox and launcher editors are not
     * consulted.
     */
    public boolean isInEdit() {
        return super.isInEdit() || extensionCellEditor.isInProgress() || descriptionCellEditor.isInProgress() || winIconFileCellEditor.isInProgress() || macIconFileCellEditor.isInProgress();
    }

    /**
     * The launcher column returns the whole FileAssociation instead of a single field, so the
     * combo handler gets the row object itself; the three flag columns return Boolean to match
     * getColumnClass.
     */
    public Object getValueAt(int rowIndex, int columnIndex) {
        FileAssociation task = (FileAssociation) getRowAt(rowIndex);

        switch (columnIndex) {
            case COLUMN_EXTENSION:
                return task.getExtension();
            case COLUMN_DESCRIPTION:
                return task.getDescription(false);
            case COLUMN_WIN_ICON_FILE:
                return task.getWinIconFile(false);
            case COLUMN_MAC_ICON_FILE:
                return task.getMacIconFile(false);
            case COLUMN_LAUNCHER_ID:
                return task;
            case COLUMN_SELECTED:
                return task.isSelected() ? Boolean.TRUE : Boolean.FALSE;
            case COLUMN_WINDOWS:
                return task.isWindows() ? Boolean.TRUE : Boolean.FALSE;
            case COLUMN_MACOS:
                return task.isMacos() ? Boolean.TRUE : Boolean.FALSE;
            default:
                throw new IllegalArgumentException("column " + columnIndex);
        }
    }

    /**
     * New rows are bound to the configuration of the frame reached through the table's dialog, so
     * this needs a non-null table.
     */
    public Object createRow() {
        return new FileAssociation(table.getDialog().getFrame().getConfig());
    }

    /**
     * Reports the extension column to the base model as the column that names a row.
     */
    public int getColumnNameIndex() {
        return COLUMN_EXTENSION;
    }

    /**
     * The listener must be on the editors before the base builds the column model, so that
     * stopping an edit in any of these seven editors reaches the table.
     */
    public void createTableColumnModel(JTable table, ActionListener keyboardListener, CellEditorListener cellEditorListener) {
        extensionCellEditor.addCellEditorListener(cellEditorListener);
        descriptionCellEditor.addCellEditorListener(cellEditorListener);
        winIconFileCellEditor.addCellEditorListener(cellEditorListener);
        macIconFileCellEditor.addCellEditorListener(cellEditorListener);
        selectedCellEditor.addCellEditorListener(cellEditorListener);
        windowsCellEditor.addCellEditorListener(cellEditorListener);
        macosCellEditor.addCellEditorListener(cellEditorListener);
        super.createTableColumnModel(table, keyboardListener, cellEditorListener);
    }

    /**
     * Caps the three checkbox columns at their preferred width of 70 so they cannot widen; the
     * text columns get no maximum. Returns true for every position.
     */
    protected boolean handleTableColumn(int position, TableColumn col) {
        if (position == COLUMN_SELECTED) {
           col.setMaxWidth(COLUMN_WIDTH_SELECTED);
        } else if (position == COLUMN_WINDOWS) {
           col.setMaxWidth(COLUMN_WIDTH_WINDOWS);
        } else if (position == COLUMN_MACOS) {
        col.setMaxWidth(COLUMN_WIDTH_MAC);
    }
        return true;
    }

    /**
     * Returns false without a message when the editor has no parent window. Otherwise, for the
     * extension editor, text is trimmed and lower-cased before it is checked, e.g. "  TXT " is
     * tested as "txt"; an empty result or a banned character shows a message and puts the starting
     * value back into the editor.
     */
    public boolean validate(FocusDefaultCellEditor editor, String value, Object initialValue) {
        Window parentWindow = editor.getParentWindow();
        if (editor.getParentWindow() == null) {
            return false;
        }

        if (editor == extensionCellEditor) {
            String extension = value.trim().toLowerCase();

            if (extension.length() == 0) {
                Install4JGUIHelper.showMessage(parentWindow, "The extension must not be empty.", 2);
                editor.setValue(initialValue);
                return false;
            }

            char[] chars = extension.toCharArray();
            for (int i = 0; i < chars.length; i++) {
                if (BAD_CHARS.indexOf(chars[i]) > -1) {
                    Install4JGUIHelper.showMessage(parentWindow, "The extension must not contain the following characters: " + BAD_CHARS, 2);
                    editor.setValue(initialValue);
                    return false;
                }
            }

            List list = getRowObjects();

            // The duplicate test is skipped when the trimmed, lower-cased text equals the starting
            // value, so a row never clashes with its own extension. A duplicate leaves the typed
            // text in the editor.
            for (Iterator iterator = list.iterator(); iterator.hasNext();) {
                FileAssociation otherTask = (FileAssociation) iterator.next();

                if (!extension.equals(initialValue) && otherTask.getExtension().equals(extension)) {
                    Install4JGUIHelper.showMessage(parentWindow, "This extension is already defined.", 2);
                    return false;
                }
            }
        }

        // The description only has to be non-blank after trimming; the check does not change the
        // text that is later stored.
        if (editor == descriptionCellEditor && value.trim().length() == 0) {
            Install4JGUIHelper.showMessage(parentWindow, "The description must not be empty.", 2);
            editor.setValue(initialValue);
            return false;
        }
        return true;
    }
}
