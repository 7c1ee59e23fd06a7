/*
 * Builds the Java and classpath step of the launcher wizard on top of the base wizard JavaScreen,
 * resolving each configured classpath entry against a private tree mirrored from the files
 * section. Before the base class builds its classpath container, updateTreeModel resyncs that
 * mirror, but only when the files tree has changed since the last sync. Archive, directory and
 * scan-directory entries are each looked up in the mirror by findNode; entries with no matching
 * node are dropped silently, and matches are added as paths relative to the project config.
 * setupControls creates the mirror model that every other method here reads.
 */
package com.install4j.gui.views.launcher.screens;

import com.welneria.framework.classpath.ClasspathArchiveEntry;
import com.welneria.framework.classpath.ClasspathContainer;
import com.welneria.framework.classpath.ClasspathTreeNodeEntry;
import com.welneria.framework.gui.MultiFileFilter;
import com.melmedor.config.model.ClassPath;
import com.install4j.compiler.Install4JCompiler;
import com.install4j.gui.Install4JFrame;
import com.install4j.gui.views.FilesSection;
import com.install4j.gui.views.common.filenodes.MountPointTreeNode;
import com.install4j.gui.views.common.fileselection.FileSelectionModel;
import com.install4j.gui.views.common.fileselection.FileSelectionNode;
import com.install4j.gui.views.files.FilesControl;
import com.install4j.gui.views.launcher.LauncherWizard;

import java.io.File;
import java.util.Iterator;

import javax.swing.filechooser.FileFilter;

public class JavaScreen extends com.melmedor.wizard.screens.JavaScreen {
    private static final String HELP_ID = "install4j.steps.launcher.wizard.java";
    private static final String DIALOG_HELP_ID_PREFIX = "install4j.steps.launcher.wizard.dialogs.";

    /**
     * Suffixes handed to the MultiFileFilter that updateTreeModel installs on the mirror tree
     * before each sync.
     */
    private static final String[] SEARCH_SUFFIXES = new String[] {"class", "jar", "zip"};

    private Install4JFrame frame;
    private FileSelectionModel treeModel;
    /**
     * Starts at Long.MIN_VALUE so the first updateTreeModel call syncs for any real timestamp;
     * after that it holds the files tree time of the last sync.
     */
    private long modificationTime = Long.MIN_VALUE;

    private FileFilter classFileFilter;

    public JavaScreen(LauncherWizard wizardBase, Install4JFrame frame) {
        super(wizardBase, false);
        this.frame = frame;
        classFileFilter = new MultiFileFilter(SEARCH_SUFFIXES, "");
        initScreen();
    }

    public String getHelpId() {
        return HELP_ID;
    }

    public String getDialogHelpIdPrefix() {
        return DIALOG_HELP_ID_PREFIX;
    }

    protected void setupControls() {
        super.setupControls();

        treeModel = new FileSelectionModel(frame, null, true);
    }

    protected ClasspathContainer createClasspathContainer() {
        // Syncs the mirror first so lookups made while the container is built see the current file
        // tree.
        updateTreeModel();
        return super.createClasspathContainer();
    }

    protected void handleArchiveEntry(ClassPath.ClassPathArchive archiveEntry, ClasspathContainer cp) {
        // An entry whose path has no node in the mirror adds nothing to the container.
        final FileSelectionNode node = findNode(new File(archiveEntry.getLocation(false)));
        if (node!=null) {
            ClasspathArchiveEntry archive = new ClasspathArchiveEntry();
            // Uses the node's real file, not the configured location, and stores it relative to
            // the project config.
            archive.setFileName(Install4JCompiler.fileRelativeToInstall4JConfig(node.getRealFile().getPath(), frame.getConfig()).getPath());
            cp.addComponent(archive);
        }
    }

    protected void handleDirectoryEntry(ClassPath.ClassPathDirectory directoryEntry, ClasspathContainer cp) {
        final FileSelectionNode node = findNode(new File(directoryEntry.getLocation(false)));
        if (node!=null) {
            ClasspathTreeNodeEntry entry = new ClasspathTreeNodeEntry();
            entry.setNode(node);
            // The node is kept as is, with the config-relative "." as the root its paths are
            // resolved against.
            entry.setRelativeRoot(Install4JCompiler.fileRelativeToInstall4JConfig(".", frame.getConfig()));
            cp.addComponent(entry);
        }
    }

    protected void handleScanDirectoryEntry(ClassPath.ClassPathScanDirectory scanEntry, ClasspathContainer cp) {
        final FileSelectionNode node = findNode(new File(scanEntry.getLocation(false)));
        if (node!=null) {
            // Only direct children are scanned, not subfolders; names are lowercased first, so
            // "Lib.ZIP" becomes "lib.zip" and matches, while directories and class files are
            // skipped.
            int count = node.getChildCount();
            for (int i=0; i<count; i++) {
                final File file = ((FileSelectionNode)node.getChildAt(i)).getRealFile();
                final String name = file.getName().toLowerCase();
                if (!file.isDirectory() && (name.endsWith(".jar") || name.endsWith(".zip"))) {
                    ClasspathArchiveEntry archive = new ClasspathArchiveEntry();
                    archive.setFileName(Install4JCompiler.fileRelativeToInstall4JConfig(file.getPath(), frame.getConfig()).getPath());
                    cp.addComponent(archive);
                }
            }
        }
    }

    protected String getParameterExampleName() {
        return "INSTALL4J_EXEDIR";
    }

    private void updateTreeModel() {
        FilesControl filesControl = ((FilesSection) frame.getViewPanel().getSection(FilesSection.class)).getFilesControl();
        final long ts = filesControl.getLastModificationTime();
        // Strictly newer only: an equal timestamp means nothing changed, so the costly resync is
        // skipped.
        if (modificationTime<ts) {
            final MountPointTreeNode root = (MountPointTreeNode)filesControl.getTreeModel().getRoot();
            // The filter is set before the sync so that the rebuilt mirror is built with it.
            treeModel.setFileFilter(classFileFilter);
            treeModel.syncReadFileTreeConfig(root, false);

            // Stored only after the sync completes, so a sync that throws is retried on the next
            // call.
            modificationTime = ts;
        }
    }

    private FileSelectionNode findNode(File f) {
        Iterator c = ClasspathTreeNodeEntry.getPathComponents(f).iterator();
        FileSelectionNode node = (FileSelectionNode) treeModel.getRoot();
        // A path of "." stands for the root itself and is returned without walking any components.
        if (f.getPath().equals(".")) {
            return node;
        }
        // Walks one path component per tree level, for example "lib/a.jar" goes from the root to
        // child "lib" and then to "a.jar"; a missing level at any depth yields null.
        while (c.hasNext()) {
            node = (FileSelectionNode)ClasspathTreeNodeEntry.findChild(node, (String) c.next());
            if (node==null) {
                return null;
            }
        }
        return node;
    }
}
