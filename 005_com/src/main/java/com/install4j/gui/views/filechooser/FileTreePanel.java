/*
 * Shows the owner's project file list as a tree inside a FileChooserDialog and records which node
 * the user accepts. open clears the previous choice and creates a fresh dialog. It reloads the
 * tree only if the owner's file list changed since the last load or the cache was invalidated,
 * then shows the dialog. The tree selection together with the selection mode decides whether OK is
 * enabled, and accepting copies the selected node's file into chosenFile for the caller. The
 * filter and the distribution name and flag are read from the DistributionFileChooser at reload
 * time.
 */
package com.install4j.gui.views.filechooser;

import com.common.swing.components.tree.SelectableTree;
import com.install4j.Install4jGui;
import com.install4j.gui.views.FilesStepPanel;
import com.install4j.gui.views.definitiontree.NamedNode;
import com.install4j.gui.views.filetree.FileNode;
import com.install4j.gui.views.filetree.FileTreeModel;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.filechooser.FileFilter;
import javax.swing.tree.TreePath;

public class FileTreePanel extends JPanel implements ActionListener, TreeSelectionListener {

    private static final Icon REFRESH_ICON = Install4jGui.loadIcon("refresh.png");

    private FilesStepPanel owner;
    private DistributionFileChooser fileChooser;
    /**
     * Replaced on every open and null until the first one.
     */
    private FileChooserDialog dialog;

    private String description;

    private FileTreeModel treeModel;
    private SelectableTree tree;
    private JScrollPane scrollPane;

    private JButton refreshButton;

    private boolean showFiles;
    private int selectionMode;
    /**
     * Holds the owner's file-list update time at the last reload. Starting at Long.MIN_VALUE makes
     * the first open reload for any update time above that minimum.
     */
    private long lastModifiedStamp = Long.MIN_VALUE;
    private String label;

    /**
     * Reset to null on each open, so a cancelled dialog yields null.
     */
    private File chosenFile;

    public FileTreePanel(FilesStepPanel owner, DistributionFileChooser fileChooser, String label, boolean showFiles) {
        this.owner = owner;
        this.fileChooser = fileChooser;
        this.label = label;
        this.showFiles = showFiles;
        initTree();
        layoutComponents();
        addListeners();
    }

    public File getChosenFile() {
        return chosenFile;
    }

    public void valueChanged(TreeSelectionEvent evt) {
        updateOkButton();
    }

    public void invalidateCache() {
        lastModifiedStamp = Long.MIN_VALUE;
    }

    public void actionPerformed(ActionEvent evt) {
        if (evt.getSource() == refreshButton) {
            reloadTree();
        }
    }

    public void open(Window parentWindow) {
        chosenFile = null;
        dialog = FileChooserDialog.create(this, parentWindow);

        refreshIfChanged();

        updateOkButton();
        dialog.setVisible(true);
    }

    public void focusTree() {
        tree.requestFocus();
    }

    public void refreshIfChanged() {
        long currentStamp = owner.getFileList().getLastUpdateTime();
        // Example: loaded at stamp 100 and list updated at 120, so the tree reloads. If the list
        // still reports 100, the existing tree is reused.
        if (lastModifiedStamp < currentStamp) {
            reloadTree();
        }
    }

    private void reloadTree() {
        NamedNode configTree = (NamedNode)owner.getFileList().getTree().getModel().getRoot();
        // Without a file chooser, the model keeps its previous filter and the distribution values
        // stay null and false.
        FileFilter fileFilter = null;
        boolean distributionActive = false;
        String distributionName = null;
        if (fileChooser != null) {
            fileFilter = fileChooser.getFileFilter();
            treeModel.setFileFilter(fileFilter);
            distributionActive = fileChooser.isDistributionEnabled();
            distributionName = fileChooser.getDistributionName();
        }
        treeModel.reloadAsync(null, configTree, selectionMode != JFileChooser.DIRECTORIES_ONLY, distributionName, distributionActive);
        // The stamp is stored right after the asynchronous reload starts, not when it finishes.
        lastModifiedStamp = owner.getFileList().getLastUpdateTime();
    }

    public String getDescription() {
        return description;
    }

    public void setSelectionMode(int selectionMode) {
        this.selectionMode = selectionMode;
        // The description is only built here, so a filter set later shows up only after the mode
        // is set again.
        if (selectionMode == JFileChooser.DIRECTORIES_ONLY) {
            description = "Choose a directory";
        } else {
            if (selectionMode == JFileChooser.FILES_ONLY)
                description = "Choose a file";
            else
                description = "Choose a file or directory";
            FileFilter fileFilter = fileChooser.getFileFilter();
            if (fileFilter != null)
                description += " - " + fileFilter.getDescription();
        }
    }

    private void initTree() {
        treeModel = new FileTreeModel(owner.getMainWindow(), null, true, false);
        treeModel.setShowFiles(showFiles);

        tree = new SelectableTree(treeModel);
        tree.setEditable(false);
        treeModel.setTree(tree);
        // The root is hidden and handles are shown, so its children appear as the visible top
        // level.
        tree.setRootVisible(false);
        tree.setShowsRootHandles(true);
        tree.setAutoExpand(false);
        scrollPane = new JScrollPane(tree);

        refreshButton = new JButton("Refresh");
        refreshButton.setIcon(REFRESH_ICON);

        // Does nothing during construction, because no dialog exists yet.
        updateOkButton();
    }

    private void layoutComponents() {
        setLayout(new GridBagLayout());
        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = GridBagConstraints.SOUTHWEST;

        // The header row puts the label on the left and the refresh button on the right, with 3
        // pixels below. The scroll pane then fills the second row across both columns and takes
        // all extra space.
        gridBagConstraints.insets.bottom = 3;
        add(new JLabel(label), gridBagConstraints);
        gridBagConstraints.gridx++;
        gridBagConstraints.anchor = GridBagConstraints.EAST;
        add(refreshButton, gridBagConstraints);
        gridBagConstraints.insets.bottom = 0;
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy++;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.weightx = 1;
        gridBagConstraints.weighty = 1;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        add(scrollPane, gridBagConstraints);
        gridBagConstraints.gridy++;
    }

    private void addListeners() {
        refreshButton.addActionListener(this);
        // Selection tracking and double-click acceptance are only wired when a chooser is given.
        // The refresh button works either way.
        if (fileChooser != null) {
            tree.addTreeSelectionListener(this);

            tree.addMouseListener(new MouseAdapter() {
                @Override
                public void mouseClicked(MouseEvent evt) {
                    // Goes through onOk, so the same enabled-button and acceptance checks apply as
                    // for the OK button.
                    if (evt.getClickCount() == 2) {
                        dialog.onOk();
                    }
                }
            });
        }
    }

    public boolean acceptSelection() {
        TreePath selectionPath = tree.getSelectionPath();
        // Returning false keeps the dialog open and leaves chosenFile unchanged.
        if (selectionPath == null)
            return false;

        FileNode fileNode = (FileNode)selectionPath.getLastPathComponent();
        chosenFile = fileNode.getPathFile();
        tree.cancelEditing();
        return true;
    }

    public boolean cancelSelection() {
        tree.cancelEditing();
        return true;
    }

    private void updateOkButton() {
        if (dialog == null)
            return;

        TreePath treePath = tree.getSelectionPath();
        if (treePath == null) {
            dialog.getOkButton().setEnabled(false);
        } else {
            FileNode fileNode = (FileNode)treePath.getLastPathComponent();
            boolean okEnabled;
            boolean isDirectory = fileNode.isDirectory();
            // Example: in directories-only mode a selected file disables OK, and in files-only
            // mode a selected directory does. In any other mode, any selection enables it.
            if (selectionMode == JFileChooser.DIRECTORIES_ONLY) {
                okEnabled = isDirectory;
            } else if (selectionMode == JFileChooser.FILES_ONLY) {
                okEnabled = !isDirectory;
            } else {
                okEnabled = true;
            }
            dialog.getOkButton().setEnabled(okEnabled);
        }
    }
}
