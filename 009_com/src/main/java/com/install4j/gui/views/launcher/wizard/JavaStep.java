package com.install4j.gui.views.launcher.wizard;

import com.core.gui.steps.AbstractJavaStep;
import com.core.model.settings.classpath.ArchiveClassPathEntry;
import com.core.model.settings.classpath.DirClassPathEntry;
import com.core.model.settings.classpath.WildcardClassPathEntry;
import com.install4j.gui.MainFrame;
import com.install4j.gui.views.DistributionView;
import com.install4j.gui.views.filetree.FileTreeModel;
import com.install4j.gui.views.filetree.FileTreeNode;
import com.install4j.gui.views.tree.FolderNode;
import com.install4j.gui.views.files2.FilesStep;
import com.install4j.gui.views.launcher.LauncherWizard;
import com.install4j.media.MediaBuilder;
import com.uikit.swing.entries.DirectoryEntry;
import com.uikit.swing.entries.EntryList;
import com.uikit.swing.entries.FileEntry;
import com.uikit.swing.widgets.ExtensionFileFilter;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/**
 * Maps class path entries onto nodes of a file tree built from the distribution's files step.
 * createModel first refreshes that tree and then lets the superclass build the entry list through
 * the addFileValue, addDirectoryValue and addJarValues hooks overridden here. Each hook looks up
 * the node for the entry's path and adds nothing when no node matches. Stored paths are the node's
 * source file resolved against the project by MediaBuilder.
 */
public class JavaStep extends AbstractJavaStep {
    private static final String stepKey = "install4j.steps.launcher.wizard.java";
    private static final String dialogPrefix = "install4j.steps.launcher.wizard.dialogs.";
    private MainFrame application;
    private FileTreeModel fileTree;
    /**
     * Starting at Long.MIN_VALUE makes the first refresh rebuild unless the change time is itself
     * Long.MIN_VALUE.
     */
    private long lastTreeVersion = Long.MIN_VALUE;
    private static final String[] fileExtensions = { "class", "jar", "zip" };
    private FileFilter fileFilter;

    public JavaStep(LauncherWizard w, MainFrame application) {
        super(w, false);
        this.application = application;
        // The filter admits class, jar and zip files and has an empty description.
        fileFilter = new ExtensionFileFilter(fileExtensions, "");
        initStep();
    }

    @Override
    public String getStepKey() {
        return stepKey;
    }

    @Override
    public String getDialogPrefix() {
        return dialogPrefix;
    }

    @Override
    protected void initComponents() {
        super.initComponents();
        // refreshTree uses this model, so initComponents has to run before createModel.
        fileTree = new FileTreeModel(application, null, true, false);
    }

    @Override
    protected EntryList createModel() {
        // The tree is refreshed first so the hooks called during super.createModel search the
        // current file set.
        refreshTree();
        return super.createModel();
    }

    @Override
    protected void addFileValue(ArchiveClassPathEntry entry, EntryList model) {
        String path = entry.getPath(false);
        FileTreeNode root = findTreeNode(new File(path));
        if (root != null) {
            FileEntry val = new FileEntry();
            val.setPath(MediaBuilder.resolveFile(root.getSourceFile().getPath(), application.getProject()).getPath());
            model.addEntry(val);
        }
    }

    @Override
    protected void addDirectoryValue(DirClassPathEntry entry, EntryList model) {
        FileTreeNode root = findTreeNode(new File(entry.getPath(false)));
        if (root != null) {
            DirectoryEntry dir = new DirectoryEntry();
            dir.setNode(root);
            // The directory is the project-resolved source directory of the found node.
            dir.setDirectory(MediaBuilder.resolveFile(root.getSourceFile().getPath(), application.getProject()));
            model.addEntry(dir);
        }
    }

    @Override
    protected void addJarValues(WildcardClassPathEntry entry, EntryList model) {
        FileTreeNode root = findTreeNode(new File(entry.getPath(false)));
        if (root != null) {
            // Only direct children are examined, and each one is kept when it is not a directory
            // and its lowercased name ends in .jar or .zip: "Lib.JAR" is added, but "a.class" and
            // a folder named "x.zip" are not.
            int childCount = root.getChildCount();
            for (int i = 0; i < childCount; i++) {
                FileTreeNode child = (FileTreeNode)root.getChildAt(i);
                File f = child.getSourceFile();
                String name = f.getName().toLowerCase();
                if (!f.isDirectory() && (name.endsWith(".jar") || name.endsWith(".zip"))) {
                    FileEntry val = new FileEntry();
                    val.setPath(MediaBuilder.resolveFile(f.getPath(), application.getProject()).getPath());
                    model.addEntry(val);
                }
            }
        }
    }

    @Override
    protected String getJvmHomeKey() {
        return "launcher:sys.jvmHome";
    }

    // Rebuilds the file tree only if the distribution files changed since the last build.
    private void refreshTree() {
        FilesStep filesStep = application.getMainPanel().getView(DistributionView.class).getFilesStep();
        long pageChangeTime = filesStep.getLastChangeTime();
        // Example: with lastTreeVersion 100 and change time 150 the tree is rebuilt and the
        // version set to 150; a second call that still sees 150 skips the rebuild.
        if (lastTreeVersion < pageChangeTime) {
            FolderNode root = (FolderNode)filesStep.getTreeModel().getRoot();
            fileTree.setFileFilter(fileFilter);
            fileTree.buildTree(root, false, true);
            lastTreeVersion = pageChangeTime;
        }
    }

    private FileTreeNode findTreeNode(File file) {
        FileTreeNode result = (FileTreeNode)fileTree.getRoot();
        // The path "." resolves straight to the root's first child.
        if (file.getPath().equals("."))
            result = (FileTreeNode)result.getChildAt(0);
        else {
            // The path is searched from the root first and then from the root's first child as a
            // fallback.
            result = findChildNode(file, result);
            if (result == null)
                result = findChildNode(file, (FileTreeNode)((FileTreeNode)fileTree.getRoot()).getChildAt(0));
        }
        return result;
    }

    private FileTreeNode findChildNode(File file, FileTreeNode root) {
        FileTreeNode result = root;
        // Walks one path component per level and stops at the first missing child, giving null; a
        // path with no components returns the starting node.
        for (String currentFilename : DirectoryEntry.splitPath(file)) {
            result = (FileTreeNode)DirectoryEntry.findChild(result, currentFilename);
            if (result == null)
                break;
        }
        return result;
    }
}
