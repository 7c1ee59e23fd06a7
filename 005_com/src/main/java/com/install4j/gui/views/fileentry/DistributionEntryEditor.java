/*
 * Runs a wizard dialog that adds an entry to the distribution file tree or edits one already
 * there. The type step chooses either a directory entry (type 1) or a set of files (type 2), and
 * that choice decides which later steps are active. Call setEntry before each showing. For an
 * existing entry it saves an XML snapshot and listens to the entry, so each property change marks
 * the dialog modified. close asks before discarding changes and restores the snapshot, while
 * removeEntry commits the result into the tree view's model.
 */
package com.install4j.gui.views.fileentry;

import com.install4j.Install4jGui;
import com.install4j.gui.views.nodes.ApplicationNode;
import com.install4j.gui.views.definitiontree.DefinitionTreeNode;
import com.install4j.gui.views.filedefinition.FileInstallOptionsEditor;
import com.install4j.gui.views.filedefinition.UninstallOptionsStep;
import com.install4j.files.DirectoryEntry;

import java.awt.Dimension;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;

import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.tree.TreePath;

import org.jdom.Element;

public class DistributionEntryEditor extends com.toolkit.swing.wizard.WizardDialog implements com.toolkit.swing.wizard.WizardController, PropertyChangeListener, com.common.swing.fields.FieldDecorator, com.melmedor.wizard.common.TextFieldWrapper {
    public static final int TYPE_FILES = 1;
    public static final int TYPE_FOLDER = 2;
    public static final String TYPE_KEY = "type";
    private static final int DEFAULT_WIDTH = 700;
    private static final int DEFAULT_HEIGHT = 500;
    protected com.install4j.gui.views.filedefinition.EntryTypeStep typePage;
    /**
     * Set to true by every property change of the entry being listened to. close asks for
     * confirmation only when it is true, and removeEntry changes the tree only when it is true or
     * the entry is new.
     */
    protected boolean modified = false;
    /**
     * Becomes true only in removeEntry; setEntry and close set it back to false.
     */
    protected boolean accepted = false;
    private com.install4j.files.AbstractFileEntry entry;
    private boolean newEntry;
    private com.install4j.gui.views.filedefinition.DirectoryInstallOptions rootPage;
    private FileInstallOptionsEditor folderPage;
    private UninstallOptionsStep sharedPage;
    private com.install4j.gui.views.filedefinition.FinishedStep namePage;
    private com.install4j.gui.views.filedefinition.SelectFilesStep filesPage;
    private com.install4j.gui.views.filedefinition.SelectDirectoryStep linkPage;
    private com.install4j.gui.views.filedefinition.ExcludedFilesStep scriptPage;
    private com.install4j.gui.views.filedefinition.ExcludeSuffixesStep includePage;
    /**
     * Null for a new entry until a type is chosen. addEntries treats null as incomplete and then
     * shows only the type step.
     */
    private FilesStep[] activePages;
    private FilesStep[] rootPages;
    private FilesStep[] fileAddPages;
    private boolean initialized = false;
    /**
     * The empty string means no page has been selected since setEntry. selectPage uses this to
     * skip the type step once.
     */
    private String currentPage = "";
    private com.install4j.gui.MainWindow owner;
    private FileSetsTreeView treeView;
    /**
     * XML snapshot of an existing entry, taken in setEntry; it is null for a new entry. close
     * reads its first child back into the entry.
     */
    private Element entryElement;

    /**
     * The superclass gets no parent and an empty title. The header title is set later by setEntry.
     */
    public DistributionEntryEditor(com.install4j.gui.MainWindow owner, FileSetsTreeView treeView) {
        super(null, "");
        this.owner = owner;
        this.treeView = treeView;
        this.init();
    }

    public com.install4j.gui.MainWindow getMainWindow() {
        return this.owner;
    }

    /**
     * Shows the editor over the window.
     */
    public void setFrame(com.install4j.gui.MainWindow owner) {
        this.owner = owner;
        this.setLocationRelativeTo(owner);
        this.setVisible(true);
    }

    public void propertyChange(PropertyChangeEvent event) {
        this.modified = true;
    }

    public boolean isAccepted() {
        return this.accepted;
    }

    public void setModified(boolean modified) {
        this.modified = modified;
    }

    public com.install4j.files.AbstractFileEntry getEntry() {
        return this.entry;
    }

    public boolean isNewEntry() {
        return this.newEntry;
    }

    /**
     * Wraps the field in a panel with a variable button tied to the main window. wrapTextField
     * delegates here, so both interfaces return the same kind of component.
     */
    public JComponent createFieldEditor(JTextField field) {
        return com.install4j.gui.views.variables.TextVariableButton.createPanel(field, this.getMainWindow());
    }

    public JComponent wrapTextField(JTextField field) {
        return createFieldEditor(field);
    }

    /**
     * Type 1 uses rootPages with a DirectoryEntry and type 2 uses fileAddPages with a FileEntry;
     * any other type throws. A missing entry, or one of the other class, is replaced by a fresh
     * object, so switching type discards the earlier settings.
     */
    public void updateActivePages() {
        if (this.typePage.getEntryType() == 1) {
            this.activePages = this.rootPages;
            if (!(this.entry instanceof com.install4j.files.DirectoryEntry)) {
                this.entry = new com.install4j.files.DirectoryEntry(this.getMainWindow().getProject());
            }
        } else {
            if (this.typePage.getEntryType() != 2) {
                throw new RuntimeException("Unknown entry type");
            }

            this.activePages = this.fileAddPages;
            if (!(this.entry instanceof com.install4j.files.FileEntry)) {
                this.entry = new com.install4j.files.FileEntry(this.getMainWindow().getProject());
            }
        }

        this.updateState();
    }

    /**
     * Clearing the entry makes updateActivePages create a fresh entry of the class that matches
     * the currently chosen type.
     */
    public void reset() {
        this.entry = null;
        this.updateActivePages();
        this.refreshNavigation();
    }

    /**
     * A null argument starts a new entry: no steps are active, and the dialog stays incomplete
     * until a type is chosen. For a non-null entry, the entry is snapshotted and listened to, and
     * the steps for its type are activated.
     */
    public void setEntry(com.install4j.files.AbstractFileEntry entry) {
        this.entry = entry;
        this.newEntry = entry == null;
        this.modified = this.accepted = false;
        this.entryElement = null;
        this.clearEntries();
        if (!this.newEntry) {
            // Snapshot of the entry so that closing the dialog can restore it
            this.entryElement = new Element("dummy");
            assert this.entry != null;
            this.entry.writeXml(this.entryElement);
        }

        // The type page is entered and shown first, and only then does updateActivePages below
        // read the type from it.
        this.typePage.onEnter();
        this.showPage("type");
        if (this.newEntry) {
            this.activePages = null;
            this.setIncomplete(true);
            this.setHeaderTitle("Add Files and Directories");
        } else {
            assert this.entry != null;
            this.entry.addListener(this);
            this.updateActivePages();
            this.setHeaderTitle("Modify Entry in the Distribution Tree");
        }

        this.updateState();
        this.refreshPages();
        // Cleared last, so the next selectPage("type") for an existing entry forwards to the first
        // active step.
        this.currentPage = "";
    }

    /**
     * Calls onEnter on each active step so each one reloads from the entry. Does nothing while
     * incomplete, which guards against a null activePages.
     */
    public void refreshPages() {
        if (!this.isIncomplete()) {
            FilesStep[] pages = this.activePages;
            int count = pages.length;

            for(int index = 0; index < count; ++index) {
                FilesStep page = pages[index];
                page.onEnter();
            }

        }
    }

    /**
     * The first time "type" is selected after setEntry with steps active, this shows the first
     * active step instead and leaves currentPage empty. "defineRest" rederives the steps from the
     * chosen type, reloads them and rebuilds the wizard without recording a current page. Any
     * other name refreshes each active step with that name and becomes currentPage.
     */
    public void selectPage(String name) {
        if (name.equals("type")) {
            if (this.currentPage.length() == 0 && this.activePages != null) {
                this.showPage(this.activePages[0].getName());
                return;
            }

            this.typePage.refresh();
        } else if (name.equals("defineRest")) {
            this.updateActivePages();
            this.refreshPages();
            this.rebuild();
            return;
        } else if (this.activePages != null) {
            FilesStep[] pages = this.activePages;
            int count = pages.length;

            for(int index = 0; index < count; ++index) {
                FilesStep page = pages[index];
                if (page.getName().equals(name)) {
                    page.refresh();
                }
            }
        }

        this.currentPage = name;
    }

    @Override
    public synchronized void close() {
        // Option index 1 is "No": the dialog stays open and nothing is restored. Unmodified
        // dialogs close without asking.
        if (this.modified && Install4jGui.showOptions(this, "Discard all changes to this entry?", new String[]{"Yes", "No"}, JOptionPane.QUESTION_MESSAGE) == 1) {
            return;
        }

        // Only after a confirmation was shown, on platforms that report the need, this waits 300
        // ms before going on; an interrupt just ends the wait.
        if (this.modified && com.shared.base.util.Platform.needsDialogDelay()) {
            try {
                Thread.sleep(300L);
            } catch (InterruptedException e) {
            }
        }

        if (this.entry != null) {
            this.entry.removeListener(this);
            // Reloading the snapshot undoes every edit made to an existing entry in this dialog. A
            // new entry has no snapshot and is left as it is.
            if (this.entryElement != null) {
                this.entry.readXml((Element)this.entryElement.getChildren().get(0));
            }
        }

        this.accepted = false;
        super.close();
    }

    public void onPageValidated(FilesStep step) {
        // Moves to the finish step only when the type step and every active step can proceed;
        // otherwise it stays on the current step. When no steps are active, only the type step is
        // checked.
        if (this.typePage.canProceed()) {
            if (this.activePages != null) {
                FilesStep[] pages = this.activePages;
                int count = pages.length;

                for(int index = 0; index < count; ++index) {
                    FilesStep page = pages[index];
                    if (!page.canProceed()) {
                        return;
                    }
                }
            }

            this.showPage(this.namePage.getName());
        }

    }

    // Replaces the edited node, or inserts new nodes relative to the current selection
    public void removeEntry() {
        // Accepted is set even when nothing changed; in that case the tree below is left
        // untouched.
        this.accepted = true;
        if (this.entry != null) {
            this.entry.removeListener(this);
        }

        if (this.modified || this.newEntry) {
            JTree tree = this.treeView.getTree();
            FileSetTree model = (FileSetTree)tree.getModel();
            TreePath selectionPath = tree.getSelectionPath();
            int index = -1;

            DefinitionTreeNode parent;
            DefinitionTreeNode selected;
            // With no selection, the entry is appended to the root. A selected permission or
            // directory node becomes the parent, and the entry is appended inside it. For a keyed
            // node, its first child becomes the parent. For any other node, its parent is used and
            // the entry goes at the selected node's position.
            if (selectionPath == null) {
                parent = this.treeView.getRootNode();
                selected = null;
            } else {
                selected = (DefinitionTreeNode)selectionPath.getLastPathComponent();
                if (!(selected instanceof com.install4j.gui.views.nodes.PermissionNode) && !(selected instanceof com.install4j.gui.views.nodes.DirectoryNode)) {
                    if (selected instanceof com.install4j.gui.views.nodes.KeyedNode) {
                        parent = (DefinitionTreeNode)selected.getChildAt(0);
                    } else {
                        parent = (DefinitionTreeNode)selected.getParent();
                        index = parent.indexOfChild(selected);
                    }
                } else {
                    parent = selected;
                }
            }

            DefinitionTreeNode newSelection;
            int removedIndex;
            // Editing removes the selected node before inserting the result. Example: with
            // children A, B, C and B edited, index is 1, so the new node lands at 1 again. With C
            // edited, its index 2 is the last position, so index becomes -1 and the node is
            // appended at the end again.
            if (!this.newEntry) {
                removedIndex = parent.indexOfChild(selected);
                if (removedIndex == parent.getChildCount() - 1) {
                    index = -1;
                }

                parent.remove(selected);
                model.nodesWereRemoved(parent, new int[]{removedIndex}, new Object[]{selected});
            }

            // Type 2 may insert several nodes, or none if all are duplicates. Those inserts don't
            // change index here, so the selection goes to the child at the original index, or to
            // the last child when appending.
            if (this.typePage.getEntryType() == 1) {
                this.addFileEntry(parent, index);
            } else if (this.typePage.getEntryType() == 2) {
                this.addFilesFromChooser(parent, index);
            }

            if (index == -1) {
                newSelection = (DefinitionTreeNode)parent.getChildAt(parent.getChildCount() - 1);
            } else {
                newSelection = (DefinitionTreeNode)parent.getChildAt(index);
            }

            tree.setSelectionPath(new TreePath(newSelection.getPath()));
            this.treeView.onModelChanged();
        }

    }

    protected void init() {
        // No entry type is chosen yet, so only the type page is registered.
        this.setIncomplete(true);
        this.createPages();
        // Set only after createPages, so addEntries calls registerPages only once construction has
        // finished.
        this.initialized = true;
    }

    @Override
    protected void initSize() {
        super.initSize();
        this.setMinimumSize(new Dimension(600, 400));
    }

    @Override
    protected void addEntries() {
        this.setIncomplete(this.activePages == null);
        this.addEntry("type", "Select type");
        if (!this.isIncomplete()) {
            FilesStep[] pages = this.activePages;
            int count = pages.length;

            for(int index = 0; index < count; ++index) {
                FilesStep page = pages[index];
                this.addEntry(page.getName(), page.getDisplayName());
                this.addPage(page, page.getName());
            }
        }

        if (this.initialized) {
            this.registerPages();
        }

    }

    @Override
    protected void onShow() {
        super.onShow();
        // The help context comes from the type step's key.
        Install4jGui.setHelpId(this.getRootPane(), this.typePage.getStepKey());
    }

    @Override
    protected boolean isPageEnabled(String name) {
        return super.isPageEnabled(name);
    }

    @Override
    protected JComponent getHeaderComponent() {
        return null;
    }

    /**
     * The same sharedPage and namePage instances appear in both step arrays, and both arrays end
     * with namePage. The first element of each array is the step that selectPage forwards to.
     */
    protected void createPages() {
        this.typePage = new com.install4j.gui.views.filedefinition.EntryTypeStep(this);
        this.folderPage = new FileInstallOptionsEditor(this);
        this.rootPage = new com.install4j.gui.views.filedefinition.DirectoryInstallOptions(this);
        this.sharedPage = new UninstallOptionsStep(this);
        this.namePage = new com.install4j.gui.views.filedefinition.FinishedStep(this);
        this.filesPage = new com.install4j.gui.views.filedefinition.SelectFilesStep(this);
        this.linkPage = new com.install4j.gui.views.filedefinition.SelectDirectoryStep(this);
        this.scriptPage = new com.install4j.gui.views.filedefinition.ExcludedFilesStep(this);
        this.includePage = new com.install4j.gui.views.filedefinition.ExcludeSuffixesStep(this);
        this.rootPages = new FilesStep[]{this.linkPage, this.rootPage, this.sharedPage, this.scriptPage, this.includePage, this.namePage};
        this.fileAddPages = new FilesStep[]{this.filesPage, this.folderPage, this.sharedPage, this.namePage};
        this.registerPages();
    }

    @Override
    protected int getPreferredWidth() {
        return 700;
    }

    @Override
    protected int getPreferredHeight() {
        return 500;
    }

    @Override
    protected boolean canResize() {
        return true;
    }

    /**
     * Registers the type step under TYPE_KEY and, once a type is chosen, each active step.
     */
    private void registerPages() {
        this.addPage(this.typePage, TYPE_KEY);
        if (!this.isIncomplete()) {
            FilesStep[] pages = this.activePages;
            int count = pages.length;

            for(int index = 0; index < count; ++index) {
                FilesStep page = pages[index];
                this.registerPage(page);
            }
        }

    }

    /**
     * For the directory type, the single DirectoryEntry made by updateActivePages becomes the
     * node, with no duplicate check.
     */
    private void addFileEntry(DefinitionTreeNode parent, int index) {
        ApplicationNode node = new ApplicationNode((DirectoryEntry)this.entry);
        this.insertNode(node, parent, index, false);
    }

    /**
     * Each selected file gets its own clone of the edited FileEntry, so one set of options is
     * copied to all files. The returned index moves past each insert, which keeps the files in
     * chooser order: index 2 with files X and Y puts X at 2 and Y at 3. Files already present
     * under the parent are skipped.
     */
    private void addFilesFromChooser(DefinitionTreeNode parent, int index) {
        JTree tree = this.treeView.getTree();

        for (File file : this.filesPage.getSelectedFiles()) {
            com.install4j.files.FileEntry fileEntry = (com.install4j.files.FileEntry)this.entry.clone();
            fileEntry.setFile(file.getPath());
            index = this.insertNode(new com.install4j.gui.views.nodes.FileSystemNode(fileEntry), parent, index, true);
        }

        tree.expandPath(new TreePath(parent.getPath()));
    }

    /**
     * Returns the next insertion index. A non-negative index is post-incremented, so the model
     * event reports the slot that was used and the caller gets the slot after it. An index of -1
     * stays -1 and appends each time. A skipped duplicate returns the index unchanged.
     */
    private int insertNode(DefinitionTreeNode node, DefinitionTreeNode parent, int index, boolean skipDuplicates) {
        FileSetTree model = (FileSetTree)this.treeView.getTree().getModel();
        if (skipDuplicates && this.containsEquivalentNode(parent, node)) {
            return index;
        } else {
            if (index >= 0) {
                parent.insert(node, index);
                model.nodesWereInserted(parent, new int[]{index++});
            } else {
                parent.add(node);
                model.nodesWereInserted(parent, new int[]{parent.getChildCount() - 1});
            }

            return index;
        }
    }

    /**
     * Two nodes match when they share the same concrete class, are ItemNodes, and their items'
     * getFile(false) values are equal. Because the classes must match, casting node to ItemNode
     * cannot throw.
     */
    private boolean containsEquivalentNode(DefinitionTreeNode parent, DefinitionTreeNode node) {
        for(int index = 0; index < parent.getChildCount(); ++index) {
            DefinitionTreeNode child = (DefinitionTreeNode)parent.getChildAt(index);
            if (child.getClass() == node.getClass() && child instanceof com.install4j.gui.views.nodes.ItemNode && ((com.install4j.gui.views.nodes.ItemNode)child).getItem().getFile(false).equals(((com.install4j.gui.views.nodes.ItemNode)node).getItem().getFile(false))) {
                return true;
            }
        }

        return false;
    }
}
