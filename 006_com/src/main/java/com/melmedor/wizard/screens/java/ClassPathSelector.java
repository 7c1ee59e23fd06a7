/*
 * Presents the class path entries of the Java screen as an editable list. New entries come from a
 * ClassPathEntryDialog, while removal and reordering are left to ListSelector; after each of
 * these, the wizard configuration is marked modified. A popup menu item flips the fail-on-error
 * flag of the selected entry. ClasspathCellRenderer draws each entry with a stacked pair of icons:
 * the flag icon on top and the entry-kind icon below. The directoriesSelectable setting is kept in
 * this class so it can be pushed into the dialog whenever that dialog is created later.
 */
package com.melmedor.wizard.screens.java;

import com.welneria.framework.gui.IconBox;
import com.welneria.framework.gui.ListSelector;
import com.melmedor.config.model.ClassPath;
import com.melmedor.config.model.FailOnErrorPath;
import com.melmedor.Exe4JGUIHelper;
import com.melmedor.wizard.screens.JavaScreen;

import java.awt.Component;
import java.awt.event.ActionEvent;

import javax.swing.DefaultListCellRenderer;
import javax.swing.Icon;
import javax.swing.JList;
import javax.swing.JMenuItem;
import javax.swing.ListCellRenderer;

public class ClassPathSelector extends ListSelector {

    private static final Icon ICON_CPE_FAIL_ON_ERROR = Exe4JGUIHelper.loadIcon("cpe_fail_on_error.png");
    private static final Icon ICON_CPE_SCAN_DIRECTORY = Exe4JGUIHelper.loadIcon("cpe_scan_directory.png");
    private static final Icon ICON_CPE_DIRECTORY = Exe4JGUIHelper.loadIcon("cpe_directory.png");
    private static final Icon ICON_CPE_ARCHIVE = Exe4JGUIHelper.loadIcon("cpe_archive.png");
    private static final Icon ICON_CPE_ENVVAR = Exe4JGUIHelper.loadIcon("cpe_envvar.png");
    /**
     * Owning screen; it supplies the parent window for the add dialog and the wizard whose
     * modified flag is set after each list change.
     */
    private JavaScreen javaScreen;
    /**
     * Created in setupControls; setupPopupMenu and setupEventHandlers use it, and actionPerformed
     * compares event sources against it.
     */
    private JMenuItem mitToggleFailOnError;

    /**
     * Created on the first add and reused, so it persists between adds until doAdd finds that the
     * screen has moved to another window.
     */
    private ClassPathEntryDialog classPathEntryDialog;
    /**
     * Stored here because the dialog may not exist yet when the flag is set; doAdd copies it into
     * each newly created dialog.
     */
    private boolean directoriesSelectable;

    public ClassPathSelector(JavaScreen javaScreen) {
        super(javaScreen);
        this.javaScreen = javaScreen;
    }

    /**
     * Sends the toggle menu item to toggleFailOnError; any other source falls through to
     * ListSelector's handling.
     */
    public void actionPerformed(ActionEvent e) {
        if (e.getSource() == mitToggleFailOnError) {
            toggleFailOnError();
        } else {
            super.actionPerformed(e);
        }
    }

    /**
     * The selected entry may be a FailOnErrorPath or a ClassPath.FailableEnvVar, and each has its
     * own flag accessors. With nothing selected, the method returns early and the configuration is
     * not marked modified. repaint lets the renderer redraw the top icon for the new flag state.
     */
    public void toggleFailOnError() {
        Object selectedEntry = lstElements.getSelectedValue();

        if (selectedEntry == null) {
            return;
        }

        if (selectedEntry instanceof FailOnErrorPath) {
            FailOnErrorPath failOnErrorPath = (FailOnErrorPath) selectedEntry;
            failOnErrorPath.setFailOnError(!failOnErrorPath.isFailOnError());
        } else if (selectedEntry instanceof ClassPath.FailableEnvVar) {
            ClassPath.FailableEnvVar failableEnvVar = (ClassPath.FailableEnvVar) selectedEntry;
            failableEnvVar.setFailOnError(!failableEnvVar.isFailOnError());
        }
        javaScreen.getMelmeDorWizard().setConfigModified(true);
        repaint();
    }

    /**
     * An existing dialog gets the value at once; otherwise it takes effect when doAdd creates the
     * dialog.
     */
    public void setDirectoriesSelectable(boolean directoriesSelectable) {
        this.directoriesSelectable = directoriesSelectable;
        if (classPathEntryDialog != null) {
            classPathEntryDialog.setDirectoriesSelectable(directoriesSelectable);
        }
    }

    protected ListCellRenderer createCellRenderer() {
        return new ClasspathCellRenderer();
    }

    protected void doAdd() {
        // the dialog is recreated when the screen has moved to another window
        if (classPathEntryDialog != null && classPathEntryDialog.getParentWindow() != javaScreen.getParentWindow()) {
            classPathEntryDialog.dispose();
            classPathEntryDialog = null;
        }
        // A fresh dialog receives the current directoriesSelectable value, since the setting held
        // by any disposed dialog went with it.
        if (classPathEntryDialog == null) {
            classPathEntryDialog = ClassPathEntryDialog.create(javaScreen, javaScreen.getMelmeDorWizard());
            classPathEntryDialog.setDirectoriesSelectable(directoriesSelectable);
        }
        // A null result adds nothing and leaves the modified flag as it was.
        Object object = classPathEntryDialog.getNewEntry();
        if (object != null) {
            javaScreen.getMelmeDorWizard().setConfigModified(true);
            listModel.addElement(object);
        }
    }

    /**
     * Removal and moving up or down let ListSelector edit the list, then mark the configuration
     * modified in every case.
     */
    protected void doRemove() {
        super.doRemove();
        javaScreen.getMelmeDorWizard().setConfigModified(true);
    }

    protected void doUp() {
        super.doUp();
        javaScreen.getMelmeDorWizard().setConfigModified(true);
    }

    protected void doDown() {
        super.doDown();
        javaScreen.getMelmeDorWizard().setConfigModified(true);
    }

    protected void setupControls() {
        super.setupControls();
        mitToggleFailOnError = new JMenuItem("Toggle 'fail on error'");
    }

    protected void setupPopupMenu() {
        super.setupPopupMenu();
        popupMenu.addSeparator();
        popupMenu.add(mitToggleFailOnError);
    }

    protected void setupEventHandlers() {
        super.setupEventHandlers();
        mitToggleFailOnError.addActionListener(this);
    }

    protected String getAddTypeVerbose() {
        return "class path entry";
    }

    /**
     * One IconBox and one icon array are reused for every cell. This works because Swing paints
     * the returned component right after each call, before the next cell is rendered.
     */
    public static class ClasspathCellRenderer extends DefaultListCellRenderer {

        private IconBox iconBox = new IconBox();
        /**
         * Slot 0 holds the fail-on-error icon and slot 1 the entry-kind icon. Both default to
         * ICON_EMPTY, so every cell keeps the same two-icon layout.
         */
        private Icon[] currentIcons = new Icon[2];

        public Component getListCellRendererComponent(JList list, Object value, int index,
                                                      boolean isSelected, boolean cellHasFocus) {
            super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
            // Opaque only when selected, so unselected cells let the list background show through.
            setOpaque(isSelected);

            Icon topIcon = Exe4JGUIHelper.ICON_EMPTY;
            Icon bottomIcon = Exe4JGUIHelper.ICON_EMPTY;
            String text = "unknown entry";
            // Only FailOnErrorPath values are checked here; FailableEnvVar sets the same top icon
            // in its own branch below.
            if (value instanceof FailOnErrorPath && ((FailOnErrorPath) value).isFailOnError()) {
                topIcon = ICON_CPE_FAIL_ON_ERROR;
            }
            // When a value matches more than one of these types, the first matching instanceof
            // test decides its icon and label, so the order of the branches matters.
            if (value instanceof ClassPath.ClassPathScanDirectory) {
                bottomIcon = ICON_CPE_SCAN_DIRECTORY;
                ClassPath.ClassPathScanDirectory scanDirectory = (ClassPath.ClassPathScanDirectory) value;
                text = "Scan directory " + scanDirectory.getLocation(false);
            } else if (value instanceof ClassPath.ClassPathDirectory) {
                bottomIcon = ICON_CPE_DIRECTORY;
                ClassPath.ClassPathDirectory directory = (ClassPath.ClassPathDirectory) value;
                text = "Directory " + directory.getLocation(false);
            } else if (value instanceof ClassPath.ClassPathArchive) {
                bottomIcon = ICON_CPE_ARCHIVE;
                ClassPath.ClassPathArchive archive = (ClassPath.ClassPathArchive) value;
                text = "Archive " + archive.getLocation(false);
            } else if (value instanceof ClassPath.FailableEnvVar) {
                bottomIcon = ICON_CPE_ENVVAR;
                ClassPath.FailableEnvVar envVar = (ClassPath.FailableEnvVar) value;
                text = "Environment variable " + envVar.getName(false);
                if (envVar.isFailOnError()) {
                    topIcon = ICON_CPE_FAIL_ON_ERROR;
                }
            }
            currentIcons[0] = topIcon;
            currentIcons[1] = bottomIcon;
            iconBox.setIcons(currentIcons);
            setIcon(iconBox);
            setText(text);
            return this;
        }
    }
}
