/*
 * Editable table of the project's additional languages, backed by a LanguageTableModel and owned
 * by a LanguagesStep view. It implements BundleFileChooser, offering properties and utf8 resource
 * bundles starting at the project file. Selecting a non-null entry and confirmed removals both
 * report to the parent view through notifyChanged.
 */
package com.install4j.gui.views.language;

import com.core.model.beans.LanguageEntry;
import com.install4j.Dialogs;
import com.install4j.gui.MainWindow;
import com.install4j.gui.views.common.BundleFileChooser;
import com.install4j.gui.views.general.LanguagesStep;
import com.ui.widgets.EditableTablePanel;

import java.awt.event.ActionEvent;
import java.io.File;

import javax.swing.JOptionPane;

public class LanguageListPanel extends EditableTablePanel<LanguageEntry> implements BundleFileChooser {

    private static final String[] fileExtensions = new String[]{"properties", "utf8"};
    private LanguagesStep parentView;

    public static File chooseBundleFile(MainWindow installer) {
        return com.core.gui.util.FileChooserUtil.chooseFile(installer, installer.getProjectFile(), "Choose resource bundle file", fileExtensions, "Resource bundles");
    }

    public LanguageListPanel(LanguagesStep parentView) {
        super(null);
        // parentView must be set before initialize, since getContext and notifyChanged both go
        // through it.
        this.parentView = parentView;
        initialize();
    }

    public MainWindow getContext() {
        return parentView.getMainFrame();
    }

    public File browse(ActionEvent e) {
        return chooseBundleFile(getContext());
    }

    public boolean hasNoLanguages() {
        return (getModel().getRowCount() == 0);
    }

    protected void selectEntry(LanguageEntry entry) {
        super.selectEntry(entry);
        if (entry != null)
            notifyChanged();
    }

    public void notifyChanged() {
        parentView.languagesChanged();
    }

    public void reset() {
        setupModel();
    }

    public void clearRows() {
        getModel().clearEntries();
    }

    protected void layoutComponents() {
        super.layoutComponents();
        setBorder(null);
    }

    protected String getEntryName() {
        return "language";
    }

    /**
     * Option 0 is "yes", and only that removes the row and notifies the parent. Table focus is
     * captured before the dialog and restored afterwards either way.
     */
    protected void removeEntry() {
        boolean tableFocus = getTable().hasFocus();
        if (Dialogs.showOptionDialog(getOwnerWindow(), "Really delete language?", new String[]{"yes", "no"}, JOptionPane.QUESTION_MESSAGE) == 0) {
            super.removeEntry();
            notifyChanged();
        }
        if (tableFocus) getTable().requestFocus();

    }

    protected LanguageTableModel createModel() {
        return new LanguageTableModel(this);
    }

    protected boolean isMoveEnabled() {
        // Reordering is off because the model keeps rows sorted by display name.
        return false;
    }
}
