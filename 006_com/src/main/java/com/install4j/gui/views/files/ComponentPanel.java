/*
 * Edits which files of the distribution tree one installation component includes: two radio
 * buttons choose between all files and a partial selection, and a check tree lists the files for
 * the partial case. init takes the current tree root from the FilesSection and refills the tree
 * model only when that tree changed after the last read, then copies the filter's all flag into
 * the buttons. A radio click, or a call to fileSelectionModified from the selection model that
 * gets this panel at construction, runs save, which writes both back into the same IncludeFilter
 * and marks the tab modified.
 */
package com.install4j.gui.views.files;

import com.welneria.framework.gui.checktree.CheckTree;
import com.install4j.config2.ComponentEntry;
import com.install4j.config2.IncludeFilter;
import com.install4j.gui.views.FilesSection;
import com.install4j.gui.views.common.filenodes.MountPointTreeNode;
import com.install4j.gui.views.common.fileselection.FileSelectionModel;
import com.install4j.gui.views.common.fileselection.FileSelectionModificationListener;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ButtonGroup;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;

public class ComponentPanel extends JPanel implements FileSelectionModificationListener, ActionListener {
    private ComponentsTab componentsTab;
    private ComponentEntry componentConfig;
    private JRadioButton rdoSelectionAll;
    private JRadioButton rdoSelectionPartial;
    private ButtonGroup bgrSelection;
    private FileSelectionModel treeModel;
    private CheckTree chkTreeExclude;
    private JScrollPane scpExclude;
    /**
     * Timestamp of the distribution tree at the last read; starting at Long.MIN_VALUE makes the
     * first init read the tree for any larger reported time.
     */
    private long modificationTime = Long.MIN_VALUE;

    /**
     * Controls must exist before the layout adds them and before listeners are attached, hence
     * this order.
     */
    public ComponentPanel(ComponentsTab componentsTab, ComponentEntry componentConfig) {
        this.componentsTab = componentsTab;
        this.componentConfig = componentConfig;
        setupControls();
        setupComponent();
        setupEventHandlers();
    }

    public void fileSelectionModified() {
        save();
    }

    public void actionPerformed(ActionEvent e) {
        Object source = e.getSource();
        // Saving before checkEnabled stores the new choice even though the tree's enabled state is
        // updated afterwards.
        if (source == rdoSelectionAll || source == rdoSelectionPartial) {
            save();
            checkEnabled();
        }
    }

    public void init() {
        IncludeFilter includeSettings = componentConfig.getIncludeSettings();
        // The distribution tree lives in the FilesSection, so it is reached through the frame's
        // view panel rather than through this tab.
        FilesSection section = (FilesSection)componentsTab.getSection().getFrame().getViewPanel().getSection(FilesSection.class);
        MountPointTreeNode rootNode = (MountPointTreeNode)section.getFilesControl().getTreeModel().getRoot();
        long ourTime = section.getFilesControl().getLastModificationTime();
        // only reread the tree if the distribution tree changed since the last read
        if (modificationTime < ourTime) {
            modificationTime = ourTime;
            treeModel.readFileTreeConfig(includeSettings, rootNode, true);
        }
        // setSelected on a radio button fires no ActionEvent, so restoring the state here does not
        // call save.
        if (includeSettings.isAll()) {
            rdoSelectionAll.setSelected(true);
        } else {
            rdoSelectionPartial.setSelected(true);
        }
        checkEnabled();
    }

    private void save() {
        IncludeFilter includeSettings = componentConfig.getIncludeSettings();
        // The tree selection is saved even when all files is chosen, so switching back to partial
        // keeps the earlier checks.
        includeSettings.setAll(rdoSelectionAll.isSelected());
        treeModel.saveFileTreeConfig(includeSettings);
        componentsTab.modified();
    }

    public ComponentEntry getComponentConfig() {
        return componentConfig;
    }

    /**
     * The list in ComponentSelector uses a DefaultListCellRenderer, which shows this text as the
     * entry label.
     */
    public String toString() {
        return componentConfig.getName(false);
    }

    private void setupControls() {
        rdoSelectionAll = new JRadioButton(" All files in the distribution tree");
        rdoSelectionPartial = new JRadioButton(" Selected files:");
        bgrSelection = new ButtonGroup();
        bgrSelection.add(rdoSelectionAll);
        bgrSelection.add(rdoSelectionPartial);
        
        // The tree model and the check tree refer to each other, so the tree is handed back to the
        // model after it is built.
        treeModel = new FileSelectionModel(componentsTab.getFrame(), this, true);
        chkTreeExclude = new CheckTree(treeModel);
        treeModel.setTree(chkTreeExclude);
        chkTreeExclude.setRootVisible(false);
        chkTreeExclude.setShowsRootHandles(true);
        scpExclude = new JScrollPane(chkTreeExclude);
    }

    private void setupComponent() {
        setLayout(new GridBagLayout());
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.gridy = 0;
        gbc.gridx = 0;
        gbc.anchor = GridBagConstraints.WEST;
        add(rdoSelectionAll, gbc);
        gbc.gridy++;
        add(rdoSelectionPartial, gbc);
        gbc.gridy++;
        // Only the scroll pane gets fill and weight, so it takes all extra space while the buttons
        // stay at their natural size.
        gbc.fill = GridBagConstraints.BOTH;
        gbc.weightx = 1.0d;
        gbc.weighty = 1.0d;
        add(scpExclude, gbc);
    }

    private void setupEventHandlers() {
        rdoSelectionAll.addActionListener(this);
        rdoSelectionPartial.addActionListener(this);
    }

    private void checkEnabled() {
        chkTreeExclude.setEnabled(rdoSelectionPartial.isSelected());
    }
}
