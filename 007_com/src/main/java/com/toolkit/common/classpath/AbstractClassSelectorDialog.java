package com.toolkit.common.classpath;

import com.B.A.D.ClassEntry;
import com.B.A.D.ClassSearchDialog;
import com.toolkit.common.swing.BaseDialog;
import com.install4j.gui.ProjectContext;

import java.awt.BorderLayout;
import java.awt.Window;

import javax.swing.DefaultListModel;
import javax.swing.JComponent;
import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;

/**
 * Class search dialog over a class path: lists the classes that meet the requirements of a
 * ClassSelectionModel and lets the user choose one. Below the list, subclasses add options and a
 * refresh component.
 */
@SuppressWarnings("serial")
public abstract class AbstractClassSelectorDialog extends ClassSearchDialog {

    protected AbstractClassSelectorDialog(BaseDialog parent) {
        super(parent);
    }

    protected AbstractClassSelectorDialog(ProjectContext context) {
        super(context);
    }

    /**
     * The help topic of the dialog.
     */
    protected abstract String getStepKey();

    /**
     * Create the subclass's components; called while the dialog is built.
     */
    protected void createComponents() {
    }

    /**
     * Add the subclass's listeners; called while the dialog is built.
     */
    protected void addListeners() {
    }

    /**
     * The component that rescans the class path, shown below the list, or null.
     */
    protected JComponent getRefreshComponent() {
        return null;
    }

    /**
     * Add option components below the list.
     */
    protected void addOptions(JPanel options) {
    }

    /**
     * Whether the list may be shown; false keeps the dialog closed.
     */
    protected boolean validateHasClasses() {
        return true;
    }

    /**
     * Search the class path and show the classes that the model lets through; return the chosen one
     * or null.
     */
    protected ClassSelectionResult showEntryDialog(ClassPath classPath, ClassSelectionModel model, String title, String description,
                                                   boolean startImmediately) {
        return toResult(search(classPath, model, title, description, startImmediately));
    }

    /**
     * Show the classes found last and return the chosen one, or null.
     */
    protected ClassSelectionResult internalGetResult() {
        return toResult(showDialog());
    }

    /**
     * The listed classes.
     */
    protected DefaultListModel<ClassEntry> getEntryList() {
        return getItems();
    }

    /**
     * Search the class path again.
     */
    protected void refresh() {
        rescan();
    }

    protected Window getParentComponent() {
        return getOwnerWindow();
    }

    protected boolean shouldShowResult() {
        return validateHasClasses();
    }

    protected void initComponents() {
        super.initComponents();
        createComponents();
    }

    protected void installListeners() {
        super.installListeners();
        addListeners();
    }

    protected JComponent createContent() {
        JPanel result = new JPanel(new BorderLayout(0, 4));
        result.add(super.createContent(), BorderLayout.CENTER);
        JPanel options = new JPanel(new MigLayout("insets 0, fillx", "[grow][]", ""));
        addOptions(options);
        JComponent refresh = getRefreshComponent();
        if (refresh != null) {
            options.add(refresh, "cell 1 0");
        }
        result.add(options, BorderLayout.SOUTH);
        return result;
    }

    private static ClassSelectionResult toResult(ClassEntry entry) {
        return entry == null ? null : new ClassSelectionResult(entry);
    }
}
