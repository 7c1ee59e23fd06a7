/*
 * Lets the user pick classes from the project's custom code by building a class path from the
 * configured custom code entries and handing it to the inherited selector dialog.
 * showClassSelection compares the current entries with a copy saved at the last build. When they
 * differ, or no entries are loaded yet, it builds a fresh ClassPath and shows the entry dialog;
 * otherwise it keeps the loaded list and returns a result only if classes exist. The first
 * ClassRequirement supplies the owner name and description used in both the header text and the
 * empty-list warning. A refresh button and an "Insert after selection" checkbox are added to the
 * inherited layout, and callers read the checkbox through isInsertAfterSelection.
 */
package com.install4j.gui.views.installer.customcode;

import com.base.model.entry.CodeEntry;
import com.toolkit.common.swing.BaseDialog;
import com.toolkit.common.classpath.AbstractClassSelectorDialog;
import com.toolkit.common.classpath.ArchiveClassPathEntry;
import com.toolkit.common.classpath.ClassPath;
import com.toolkit.common.classpath.ClassPathEntry;
import com.toolkit.common.classpath.ClassRequirement;
import com.toolkit.common.classpath.ClassSelectionModel;
import com.toolkit.common.classpath.ClassSelectionResult;
import com.toolkit.common.classpath.DirectoryClassPathEntry;
import com.toolkit.common.classpath.FileClassPathEntry;
import com.toolkit.common.util.TextUtil;
import com.install4j.model.project.CustomCodeEntries;
import com.install4j.GuiUtil;
import com.install4j.gui.ProjectContext;
import com.install4j.util.PathResolver;

import java.awt.Window;
import java.awt.event.ActionEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

public class ClassSelectorDialog extends AbstractClassSelectorDialog {
    private static final String STEP_KEY = "install4j.steps.installer.dialogs.classSelector";
    private static final Icon REFRESH_ICON = GuiUtil.getIcon("refresh.png");

    private ProjectContext installerContext;
    private ClassSelectionModel selectionModel;
    /**
     * Requirements the selection must meet; element 0 is read by showClassSelection and
     * validateHasClasses, so an empty list makes both throw IndexOutOfBoundsException.
     */
    private List<? extends ClassRequirement> entries;
    /**
     * Copy of the custom code entries from the last class path build; it is null before the first
     * build, so the first equals check is false and a build happens.
     */
    private List<CodeEntry> previousEntries;
    private JButton refreshButton;
    private JCheckBox insertAfterCheckBox;

    /**
     * A ProjectContext parent selects the context-based constructor and the window itself is not
     * passed on; any other parent is cast to BaseDialog, so other Window types throw
     * ClassCastException.
     */
    public static ClassSelectorDialog create(final Window parent, final ProjectContext context, final List<? extends ClassRequirement> entries) {
        if (parent instanceof ProjectContext) return new ClassSelectorDialog(context, entries);
        return new ClassSelectorDialog((BaseDialog) parent, context, entries);
    }

    private ClassSelectorDialog(BaseDialog parent, ProjectContext context, List<? extends ClassRequirement> entries) {
        super(parent);
        initialize(context, entries);
    }

    private ClassSelectorDialog(ProjectContext context, List<? extends ClassRequirement> entries) {
        super(context);
        initialize(context, entries);
    }

    /**
     * Reports whether the "Insert after selection" option added in addOptions is checked.
     */
    public boolean isInsertAfterSelection() {
        return insertAfterCheckBox.isSelected();
    }

    @Override
    protected String getStepKey() {
        return STEP_KEY;
    }

    /**
     * Shared by both constructors: stores the context and requirements and binds a
     * ClassSelectionModel to this dialog and that same list.
     */
    private void initialize(ProjectContext context, List<? extends ClassRequirement> entries) {
        installerContext = context;
        this.entries = entries;
        selectionModel = new ClassSelectionModel(this, entries);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // Only the refresh button is handled here; every other source goes to the base dialog's
        // handler.
        if (e.getSource() == refreshButton) {
            refresh();
        } else {
            super.actionPerformed(e);
        }
    }

    public ClassSelectionResult showClassSelection(String title) {
        List<CodeEntry> customCode = installerContext.getProject().getInstallerConfig().getCustomCodeConfig().getEntries();
        // Rebuild the class path only if nothing was loaded yet or the custom code entries have changed
        if (getEntryList().getSize() <= 0 || !customCode.equals(previousEntries)) {
            // A copy is stored so that later changes to the live configuration list still compare
            // unequal on the next call.
            previousEntries = new ArrayList<CodeEntry>(customCode);
            ClassPath group = new ClassPath();
            for (final CodeEntry curEntry : customCode) {
                // The concrete CodeEntry class picks the class path entry type; a
                // ScanDirectoryEntry leaves this null and is expanded below, and any other type
                // adds nothing.
                ClassPathEntry entry = null;
                if (curEntry instanceof CustomCodeEntries.FileEntry) {
                    entry = new FileClassPathEntry();
                } else if (curEntry instanceof CustomCodeEntries.DirectoryEntry) {
                    entry = new DirectoryClassPathEntry();
                } else if (curEntry instanceof CustomCodeEntries.ArchiveEntry) {
                    entry = new ArchiveClassPathEntry();
                }
                if (entry != null) {
                    // Configured entries are resolved against the project through PathResolver
                    // before their absolute path is stored.
                    entry.setPath(PathResolver.resolveFile(curEntry.getDisplayPath(true), installerContext.getProject()).getPath());
                    group.add(entry);
                } else if (curEntry instanceof CustomCodeEntries.ScanDirectoryEntry) {
                    // each archive found in a scanned directory becomes its own class path entry
                    final File[] archives = ((CustomCodeEntries.ScanDirectoryEntry) curEntry).getFiles();
                    // A null file list contributes no entries and moves on to the next custom code
                    // entry.
                    if (archives == null) {
                        continue;
                    }
                    for (int count = archives.length, index = 0; index < count; ++index) {
                        final File archive = archives[index];
                        entry = new ArchiveClassPathEntry();
                        // Archives found by scanning use the file path exactly as returned, with
                        // no further resolution.
                        entry.setPath(archive.getPath());
                        group.add(entry);
                    }
                }
            }
            final ClassRequirement firstEntry = this.entries.get(0);
            // The header is "Classes " + formatted owner name + " " + description + ":", taken
            // from the first requirement only.
            final String desc = "Classes " + TextUtil.formatPath(firstEntry.getOwner().getName()) + " " + firstEntry.getDescription() + ":";
            return super.showEntryDialog(group, this.selectionModel, title, desc, false);
        }
        // With unchanged entries and a non-empty list, the loaded list is reused: only the title
        // changes, and the result is returned when classes exist, or null after the warning.
        this.setTitle(title);
        return this.validateHasClasses() ? internalGetResult() : null;
    }

    @Override
    protected void createComponents() {
        super.createComponents();
        insertAfterCheckBox = new JCheckBox("Insert after selection");
        refreshButton = new JButton("Refresh", REFRESH_ICON);
    }

    @Override
    protected void addListeners() {
        super.addListeners();
        refreshButton.addActionListener(this);
    }

    @Override
    protected JComponent getRefreshComponent() {
        return refreshButton;
    }

    /**
     * An empty entry list shows an HTML warning naming the first requirement's owner and its
     * description in bold, then returns false; any non-empty list passes.
     */
    @Override
    protected boolean validateHasClasses() {
        if (getEntryList().getSize() == 0) {
            ClassRequirement firstEntry = entries.get(0);
            String message = "<html>Your custom code does not contain any classes " + firstEntry.getOwner().getName()
                    + "<br><br>" +
                    "<b>" + firstEntry.getDescription() + "</b><br><br>" +
                    "Please check your custom code configuration.";
            GuiUtil.showMessage(getParentComponent(), message, JOptionPane.WARNING_MESSAGE);
            return false;
        }
        return true;
    }

    @Override
    protected void addOptions(JPanel options) {
        // The checkbox is added with a "wrap" constraint so the next option begins on a new row.
        options.add(insertAfterCheckBox, "wrap");
    }

}
