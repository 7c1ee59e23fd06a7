/*
 * Stands in for a Swing file chooser by showing a tree of the project's distribution entries
 * instead of the file system. It keeps two FileTreePanel instances built from the same owner
 * panel, one listing files and one limited to directories. showDialog picks one of them from the
 * file selection mode, opens it and reads back the chosen file. Changes to the file filter, the
 * distribution flag or the distribution name invalidate both trees' caches, so the next open
 * reloads them.
 */
package com.install4j.gui.views.filechooser;

import com.common.util.lang.VersionUtil;
import com.install4j.gui.views.FilesStepPanel;

import java.awt.Component;
import java.awt.Window;
import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.SwingUtilities;
import javax.swing.filechooser.FileFilter;

public class DistributionFileChooser extends JFileChooser {

    private FilesStepPanel owner;

    /**
     * Its selection mode is set again on every showDialog call, which also rebuilds its
     * description with the current filter.
     */
    private FileTreePanel fileTree;
    /**
     * Built with files hidden and fixed to directories-only selection. Its description is built
     * once, when no filter applies, so it never mentions one.
     */
    private FileTreePanel dirTree;

    /**
     * Written only by showDialog, and null after a cancelled dialog.
     */
    private File selectedFile;

    private boolean distributionEnabled;
    private String distributionName;

    public DistributionFileChooser(FilesStepPanel owner) {
        this.owner = owner;
        String distTreeDescription = "Distribution tree:";
        fileTree = new FileTreePanel(owner, this, distTreeDescription, true);
        dirTree = new FileTreePanel(owner, this, distTreeDescription, false);
        dirTree.setSelectionMode(JFileChooser.DIRECTORIES_ONLY);
    }

    public FilesStepPanel getOwner() {
        return owner;
    }

    public boolean isDistributionEnabled() {
        return distributionEnabled;
    }

    public void setDistributionEnabled(boolean distributionEnabled) {
        // refreshTrees only resets the trees' stamps, so calling it before storing the new value
        // is fine. The reload happens on the next open, which reads the stored value.
        if (this.distributionEnabled != distributionEnabled) {
            refreshTrees();
        }
        this.distributionEnabled = distributionEnabled;
    }

    public String getDistributionName() {
        return distributionName;
    }

    public void setDistributionName(String distributionName) {
        // A name that differs according to VersionUtil.isEqual invalidates both trees. An equal
        // name keeps them cached.
        if (!VersionUtil.isEqual(this.distributionName, distributionName)) {
            refreshTrees();
        }
        this.distributionName = distributionName;
    }

    @Override
    public void updateUI() {
    }

    @Override
    public File getSelectedFile() {
        return selectedFile;
    }

    @Override
    public File[] getSelectedFiles() {
        return new File[]{selectedFile};
    }

    @Override
    public void setSelectedFile(File selectedFile) {
    }


    @Override
    public void setFileFilter(javax.swing.filechooser.FileFilter filter) {
        // Covers both a non-null filter that differs from the current one and clearing a filter
        // that was set. Setting the same filter twice keeps the cached trees.
        if ((filter != null && !filter.equals(getFileFilter())) || (filter == null && getFileFilter() != null)) {
            refreshTrees();
        }
        super.setFileFilter(filter);
    }

    @Override
    public int showDialog(Component parent, String approveButtonText) {
        FileTreePanel tree;
        int fileSelectionMode = getFileSelectionMode();
        if (fileSelectionMode == JFileChooser.DIRECTORIES_ONLY) {
            tree = dirTree;
        } else if (fileSelectionMode == JFileChooser.FILES_ONLY) {
            tree = fileTree;
            tree.setSelectionMode(JFileChooser.FILES_ONLY);
        } else {
            tree = fileTree;
            tree.setSelectionMode(JFileChooser.FILES_AND_DIRECTORIES);
        }
        Window window;
        // A parent that is not a window is resolved to its enclosing window. SwingUtilities gives
        // null when the parent has no window ancestor.
        if (parent instanceof Window)
            window = (Window) parent;
        else
            window = (Window) SwingUtilities.getAncestorOfClass(Window.class, parent);
        tree.open(window);
        this.selectedFile = tree.getChosenFile();
        // A null chosen file means the tree closed without accepting a node.
        return this.selectedFile == null ? CANCEL_OPTION : APPROVE_OPTION;
    }

    public void refreshTrees() {
        fileTree.invalidateCache();
        dirTree.invalidateCache();
    }
}
