/*
 * Builds the class source list for the launcher's classpath by mapping each classpath entry's path
 * to a node in a file tree. That tree mirrors the project's file sets view, filtered to class
 * files and archives. The tree is reloaded only when the file list's update time has moved past
 * the last one seen. A file entry becomes a jar source, a directory entry a directory source, and
 * an archive-directory entry one jar source per archive inside it. Entries whose path has no node
 * in the tree are skipped.
 */
package com.install4j.gui.views.launcher.wizard;

import com.common.config.launcher.classpath.ArchiveItem;
import com.common.config.launcher.classpath.DirectoryItem;
import com.common.config.launcher.classpath.FileItem;
import com.common.gui.steps.FileTreeStep;
import com.framework.ui.classbrowser.ClassSourceList;
import com.framework.ui.classbrowser.DirectoryClassSource;
import com.prinotor.tree.JarClassSource;
import com.welneria.framework.gui.MultiFileFilter;
import com.install4j.gui.MainWindow;
import com.install4j.gui.views.FilesStepPanel;
import com.install4j.gui.views.definitiontree.NamedNode;
import com.install4j.gui.views.filetree.FileNode;
import com.install4j.gui.views.filetree.FileTreeModel;
import com.install4j.gui.views.fileentry.FileSetsTreeView;
import com.install4j.gui.views.launcher.LauncherEditor;
import com.common.util.FileChecksum;

import java.io.File;

import javax.swing.filechooser.FileFilter;

public class JavaStep extends FileTreeStep {

    private static final String javaKey = "install4j.steps.launcher.wizard.java";
    private static final String dialogsKeyPrefix = "install4j.steps.launcher.wizard.dialogs.";

    /**
     * Extensions given to the filter so the mirrored tree shows only class files and archives,
     * plus the folders holding them.
     */
    private static final String[] fileExtensions = {
        "class",
        "jar",
        "zip"
    };

    private MainWindow frame;

    private FileTreeModel fileTree;
    /**
     * Starts at the smallest long so the first updateTree reloads for any update time above it.
     */
    private long lastUpdateStamp = Long.MIN_VALUE;
    private FileFilter fileFilter;

    public JavaStep(LauncherEditor owner, MainWindow frame) {
        super(owner, false);
        this.frame = frame;
        fileFilter = new MultiFileFilter(fileExtensions, "");
        initialize();
    }

    public String getStepKey() {
        return javaKey;
    }

    public String getDialogsKeyPrefix() {
        return dialogsKeyPrefix;
    }

    protected void createComponents() {
        super.createComponents();
        fileTree = new FileTreeModel(frame, null, true, false);
    }

    protected ClassSourceList prepareTree() {
        // The mirrored tree is refreshed before the base method runs, so node lookups see the
        // current file sets.
        updateTree();
        return super.prepareTree();
    }

    protected void addSelectedFile(FileItem fileItem, ClassSourceList tree) {
        // The node's source file, resolved against the project, becomes the jar path rather than
        // the entry's own path.
        FileNode node = findNode(new File(fileItem.getPath(false)));
        if (node != null) {
            JarClassSource jarClassSource = new JarClassSource();
            jarClassSource.setPath(FileChecksum.resolveFile(node.getSourceFile().getPath(), frame.getProject()).getPath());
            tree.add(jarClassSource);
        }
    }

    protected void addDirectoryNode(DirectoryItem directoryItem, ClassSourceList tree) {
        FileNode node = findNode(new File(directoryItem.getPath(false)));
        if (node != null) {
            DirectoryClassSource directoryClassSource = new DirectoryClassSource();
            directoryClassSource.setNode(node);
            // The directory is the node's source directory, resolved against the project.
            directoryClassSource.setDirectory(FileChecksum.resolveFile(node.getSourceFile().getPath(), frame.getProject()));
            tree.add(directoryClassSource);
        }
    }

    protected void addArchivesFromDirectory(ArchiveItem archiveItem, ClassSourceList tree) {
        FileNode node = findNode(new File(archiveItem.getPath(false)));
        if (node != null) {
            // Adds each direct child that is a file ending in .jar or .zip, ignoring case; e.g.
            // lib/A.JAR is added, while lib/readme.txt and the files inside lib/sub are not.
            int childCount = node.getChildCount();
            for (int i = 0; i < childCount; i++) {
                File childFile = ((FileNode) node.getChildAt(i)).getSourceFile();
                String nameLower = childFile.getName().toLowerCase();
                if (!childFile.isDirectory() && (nameLower.endsWith(".jar") || nameLower.endsWith(".zip"))) {
                    JarClassSource jarClassSource = new JarClassSource();
                    jarClassSource.setPath(FileChecksum.resolveFile(childFile.getPath(), frame.getProject()).getPath());
                    tree.add(jarClassSource);
                }
            }
        }
    }

    protected String getJvmHomeVariable() {
        return "launcher:sys.jvmHome";
    }

    // reloads the tree only when the file list has changed since the last load
    private void updateTree() {
        FileSetsTreeView fileList = frame.getViewContainer().getView(FilesStepPanel.class).getFileList();
        long updateTime = fileList.getLastUpdateTime();
        // Strict comparison: an equal time means the file list has not changed since the last
        // load.
        if (lastUpdateStamp < updateTime) {
            NamedNode rootNode = (NamedNode) fileList.getTreeModel().getRoot();
            fileTree.setFileFilter(fileFilter);
            fileTree.loadTree(rootNode, false, null, true);
            lastUpdateStamp = updateTime;
        }
    }

    private FileNode findNode(File pathName) {
        FileNode node = (FileNode) fileTree.getRoot();
        // "." maps to the first child of the root's first child. Any other path is walked from the
        // root first and, if that fails, from that same node, so a path may be given from the
        // tree's top or relative to that node.
        if (pathName.getPath().equals(".")) {
            return (FileNode) node.getChildAt(0).getChildAt(0);
        }
        FileNode child = walkPath(pathName, node);
        if (child == null) {
            child = walkPath(pathName, (FileNode) ((FileNode) fileTree.getRoot()).getChildAt(0).getChildAt(0));
        }
        return child;
    }

    private FileNode walkPath(File pathName, FileNode rootNode) {
        FileNode child = rootNode;
        // Follows the path one component at a time and returns null as soon as a component has no
        // matching child; an empty component list returns the start node itself.
        String[] components = DirectoryClassSource.splitPath(pathName);
        for (int i = 0; i < components.length; i++) {
            String component = components[i];
            child = (FileNode) DirectoryClassSource.findChild(child, component);
            if (child == null) {
                break;
            }
        }
        return child;
    }
}
