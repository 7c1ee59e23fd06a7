/*
 * Lets the user pick a class from the project's configured custom code, rebuilding the class
 * sources from the current handler list only when that list has changed since the last call. The
 * caller sets up the relation entries once through create, then calls selectClasses each time a
 * selection is needed. selectClasses maps each file, directory or archive handler to a matching
 * class source and hands them, with the tree model, to the inherited browser. hasClasses warns
 * when nothing was found, a refresh button is routed through actionPerformed, and an extra
 * checkbox lets the caller read an insert-after choice once the dialog closes.
 */
package com.install4j.gui.views.installer.customcode;

import com.common.config.model.ConfigItem;
import com.common.util.lang.VersionUtil;
import com.common.gui.swing.BaseDialog;
import com.prinotor.tree.AbstractClassSource;
import com.framework.ui.classbrowser.ClassBrowserDialog;
import com.prinotor.tree.ClassEntry;
import com.prinotor.tree.ClassRelation;
import com.framework.ui.classbrowser.ClassSourceList;
import com.framework.ui.classbrowser.ClassTreeModel;
import com.framework.ui.classbrowser.DirectoryClassSource;
import com.framework.ui.classbrowser.FileClassSource;
import com.prinotor.tree.JarClassSource;
import com.install4j.Install4jGui;
import com.install4j.actions.CustomCodeConfig;
import com.install4j.gui.MainWindow;
import com.common.util.FileChecksum;

import java.awt.Window;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

public class CustomClassSelectorDialog extends ClassBrowserDialog {
    private static final String helpKey = "install4j.steps.installer.dialogs.classSelector";
    private static final Icon refreshIcon = Install4jGui.loadIcon("refresh.png");

    /**
     * Set once in initEntries and used to reach the project and its custom code handlers.
     */
    private MainWindow mainWindow;
    private ClassTreeModel treeModel;
    private List<? extends ClassRelation> entries;
    /**
     * Snapshot of the handler list from the last rebuild, compared by equals to decide whether the
     * loaded classes can be reused.
     */
    private List<ConfigItem> previousEntries;

    private JButton refreshButton;
    private JCheckBox insertAfterBox;

    /**
     * The owner must be either a MainWindow or a BaseDialog; any other Window type fails the cast
     * in the else branch. When the owner is a MainWindow, the mainWindow argument becomes the
     * parent rather than the owner itself.
     */
    public static CustomClassSelectorDialog create(Window owner, MainWindow mainWindow, List<? extends ClassRelation> entries) {
        if (owner instanceof MainWindow) {
            return new CustomClassSelectorDialog(mainWindow, entries);
        } else {
            return new CustomClassSelectorDialog((BaseDialog)owner, mainWindow, entries);
        }
    }

    private CustomClassSelectorDialog(BaseDialog owner, MainWindow mainWindow, List<? extends ClassRelation> entries) {
        super(owner);
        initEntries(mainWindow, entries);
    }

    private CustomClassSelectorDialog(MainWindow mainWindow, List<? extends ClassRelation> entries) {
        super(mainWindow);
        initEntries(mainWindow, entries);
    }

    /**
     * Valid only after createComponents has created the checkbox.
     */
    public boolean isInsertAfter() {
        return insertAfterBox.isSelected();
    }

    @Override
    protected String getHelpKey() {
        return helpKey;
    }

    private void initEntries(MainWindow mainWindow, List<? extends ClassRelation> entries) {
        this.mainWindow = mainWindow;
        this.entries = entries;
        // The tree model is built from the relation entries, which stay fixed for the life of this
        // dialog.
        treeModel = new ClassTreeModel(this, entries);
    }


    @Override
    public void actionPerformed(ActionEvent e) {
        if (e.getSource() == refreshButton) {
            refresh();
        } else {
            super.actionPerformed(e);
        }
    }

    /**
     * The entries list must not be empty, because both the label text and the empty-classes
     * warning read entries.get(0).
     */
    public ClassEntry selectClasses(String helpText) {
        final List list = mainWindow.getProject().getInstallerSettings().getCustomCode().getHandlers();
        // Reuse the loaded classes while the custom code entries are unchanged
        if (getEntryList().getSize() > 0 && list.equals(previousEntries)) {
            setTitle(helpText);
            return hasClasses() ? getSelectedEntry() : null;
        }
        // The handlers are copied so that later edits to the live project list show up as a
        // mismatch on the next call.
        previousEntries = new ArrayList<ConfigItem>(list);

        ClassSourceList sources = new ClassSourceList();

        for (Iterator iterator = list.iterator(); iterator.hasNext();) {
            ConfigItem cci = (ConfigItem)iterator.next();
            AbstractClassSource source = null;
            if (cci instanceof CustomCodeConfig.FileHandler) {
                source = new FileClassSource();
            } else if (cci instanceof CustomCodeConfig.DirectoryHandler) {
                source = new DirectoryClassSource();
            } else if (cci instanceof CustomCodeConfig.ArchiveHandler) {
                source = new JarClassSource();
            }
            // Handlers of any other type get no source and are skipped without an error.
            if (source != null) {
                // getSource(true) is resolved against the project, so relative paths in the
                // configuration become usable file paths.
                source.setPath(FileChecksum.resolveFile(cci.getSource(true), mainWindow.getProject()).getPath());
                sources.add(source);
            }
        }
        ClassRelation cr = entries.get(0);
        String text = "Classes " + VersionUtil.format(cr.getRelation().getDescription())+" "+cr.getClassName()+":";
        return super.showSelection(sources, treeModel, helpText, text, false);
    }

    @Override
    protected void createComponents() {
        super.createComponents();
        insertAfterBox = new JCheckBox("Insert after selection");
        refreshButton = new JButton("Refresh", refreshIcon);
    }

    @Override
    protected void addListeners() {
        super.addListeners();
        refreshButton.addActionListener(this);
    }

    @Override
    protected JComponent getExtraComponent() {
        return refreshButton;
    }

    @Override
    protected boolean hasClasses() {
        // The warning names the first relation's description and class name so the user can tell
        // which kind of class was expected.
        if (getEntryList().getSize() == 0) {
            ClassRelation cr = entries.get(0);
            Install4jGui.showMessage(getDialogParent(), "<html>Your custom code does not contain any classes "+cr.getRelation().getDescription()+
                "<br><br><b>"+cr.getClassName()+"</b><br><br>Please check your custom code configuration.", JOptionPane.WARNING_MESSAGE);
            return false;
        }
        return true;
    }

    @Override
    protected void addOptions(JPanel optionsPanel) {
        // The checkbox is the only extra option added to the panel.
        optionsPanel.add(insertAfterBox, "wrap");
    }
}
