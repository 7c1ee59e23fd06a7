/*
 * Edits the JRE/JDK search sequence as a list. New entries come from a SearchSequenceEntryDialog
 * that is created once, while removal and reordering use ListSelector. Each change fires a
 * property change named PROPERTY_MODIFIED rather than touching a wizard directly, so the owner
 * must listen for it to learn that the configuration changed. doAdd allows at most one TagEntry of
 * each class and checks this before adding anything. SearchSequenceCellRenderer labels each entry
 * with an icon and text according to its kind.
 */
package com.melmedor.wizard.screens.jdk;

import com.welneria.framework.gui.ListSelector;
import com.melmedor.config.BaseConfigProvider;
import com.melmedor.config.model.SearchSequence;
import com.melmedor.config.model.TagEntry;
import com.melmedor.MelmeDorApplication;
import com.melmedor.Exe4JGUIHelper;
import com.melmedor.wizard.common.TextFieldWrapper;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.ListCellRenderer;
import javax.swing.SwingUtilities;

public class SearchSequenceSelector extends ListSelector {

    /**
     * On each firing the old value is FALSE and the new value is TRUE; because they differ, every
     * event reaches the listeners.
     */
    public static final String PROPERTY_MODIFIED = "configModified";

    private static final Icon ICON_SSE_REGISTRY = Exe4JGUIHelper.loadIcon("sse_registry.png");
    private static final Icon ICON_SSE_DIRECTORY = Exe4JGUIHelper.loadIcon("sse_directory.png");
    private static final Icon ICON_SSE_ENVVAR = Exe4JGUIHelper.loadIcon("sse_envvar.png");
    /**
     * Created on the first add and reused for every later add, so it stays tied to the window
     * found at that time.
     */
    private SearchSequenceEntryDialog searchSequenceEntryDialog;
    /**
     * These three fields are held only to be passed to the dialog when doAdd creates it.
     */
    private String helpIdBeginning;
    private TextFieldWrapper textFieldWrapper;
    private BaseConfigProvider configProvider;
    /**
     * Cache for the Window class object, filled by doAdd the first time it needs to show the
     * duplicate error.
     */
    static Class windowClass;

    public SearchSequenceSelector(Component parentComponent, String helpIdBeginning, TextFieldWrapper textFieldWrapper, BaseConfigProvider configProvider) {
        super(parentComponent);
        this.helpIdBeginning = helpIdBeginning;
        this.textFieldWrapper = textFieldWrapper;
        this.configProvider = configProvider;
    }

    protected ListCellRenderer createCellRenderer() {
        return new SearchSequenceCellRenderer();
    }

    protected void doAdd() {
        if (searchSequenceEntryDialog == null) {
            // The parent component is cast to JComponent, so this selector must be built with a
            // JComponent parent before any add.
            searchSequenceEntryDialog = SearchSequenceEntryDialog.create((JComponent) getParentComponent(), helpIdBeginning, textFieldWrapper, configProvider);
        }
        Object object = searchSequenceEntryDialog.getNewEntry();
        if (object != null) {
            // entries of this kind may appear only once in the sequence
            if (object instanceof TagEntry) {
                // The class comparison is exact, so instances of a subclass count as a different
                // kind. Example: if the list is [A, B] and the new TagEntry has A's class, the
                // loop stops at index 0 and shows the error; nothing is added and no change is
                // fired.
                int size = listModel.getSize();
                for (int i = 0; i < size; i++) {
                    if (listModel.getElementAt(i).getClass() == object.getClass()) {
                        Exe4JGUIHelper.showMessage(SwingUtilities.getAncestorOfClass(windowClass == null ? (windowClass = loadClass("java.awt.Window")) : windowClass, getParentComponent()),
                                "This entry can only be contained once in the search sequence.", JOptionPane.ERROR_MESSAGE);
                        return;
                    }
                }
            }
            // Fires before the element is added, so listeners are notified while the list still
            // lacks the new entry.
            configChanged();
            listModel.addElement(object);
        }
    }

    /**
     * Turns ClassNotFoundException into NoClassDefFoundError so the caller needs no
     * checked-exception handling.
     */
    static Class loadClass(String classname) {
        try {
            return Class.forName(classname);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

    private void configChanged() {
        firePropertyChange(PROPERTY_MODIFIED, Boolean.FALSE, Boolean.TRUE);
    }

    /**
     * Removal and moving up or down let ListSelector edit the list, then fire the modified event
     * every time.
     */
    protected void doRemove() {
        super.doRemove();
        configChanged();
    }

    protected void doUp() {
        super.doUp();
        configChanged();
    }

    protected void doDown() {
        super.doDown();
        configChanged();
    }

    protected String getAddTypeVerbose() {
        return "search sequence entry";
    }

    public static class SearchSequenceCellRenderer extends DefaultListCellRenderer {

        public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
            super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
            // Opaque only when selected, so unselected cells let the list background show through.
            setOpaque(isSelected);

            // Values of any other type are drawn with the empty icon and the text "unknown entry".
            Icon icon = Exe4JGUIHelper.ICON_EMPTY;
            String text = "unknown entry";
            if (value instanceof SearchSequence.RegistryEntry) {
                icon = ICON_SSE_REGISTRY;
                text = "Search Windows registry";
                // The extra wording follows the same isInstall4J() switch as the registry radio
                // button in the entry dialog.
                if (MelmeDorApplication.getInstance().isInstall4J()) {
                    text += " and standard locations";
                }
            } else if (value instanceof SearchSequence.DirectoryEntry) {
                icon = ICON_SSE_DIRECTORY;
                SearchSequence.DirectoryEntry directoryEntry = (SearchSequence.DirectoryEntry) value;
                text = "Directory " + directoryEntry.getLocation(false);
            } else if (value instanceof SearchSequence.EnvVarEntry) {
                icon = ICON_SSE_ENVVAR;
                SearchSequence.EnvVarEntry envVarEntry = (SearchSequence.EnvVarEntry) value;
                text = "Environment variable " + envVarEntry.getName(false);
            }
            setIcon(icon);
            setText(text);
            return this;
        }
    }
}
