/*
 * A wizard screen for editing the list of native library directories held in the launcher
 * configuration. setupControls creates the nested LibPathSelector, and initConfig, saveConfig,
 * addScreenContent and addDirectory all use it, so they rely on setupControls having run first.
 * initConfig copies the stored directories into the selector with getDirectories(false).
 * saveConfig writes the selector's current path back with setDirectories. The nested selector
 * reaches back into the screen for the last used directory, the config used to resolve chosen
 * files, and the customAdd hook.
 */
package com.melmedor.wizard.screens;

import com.welneria.framework.gui.ButtonUtil;
import com.welneria.framework.gui.PathSelector;
import com.melmedor.MelmeDorApplication;
import com.melmedor.config.model.NativeLibraryDirectories;
import com.melmedor.wizard.MelmeDorScreen;
import com.melmedor.wizard.MelmeDorWizard;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.io.File;
import java.util.Collections;
import java.util.List;

import javax.swing.Box;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.filechooser.FileFilter;

/**
 * Screen to configure the native library directories.
 *
 */
public class NativeLibScreen extends MelmeDorScreen {

    /**
     * Shown as the explanatory text above the directory list by addScreenContent.
     */
    private static final String TEXT_HEADER = "If your application uses native libraries that need to " +
            "be in the library path, you can add the library directories below.";

    private static final String NAME = NativeLibScreen.class.getName();
    private static final String HELP_ID = "melmedor.wizard.native";

// ------------------------------ FIELDS ------------------------------

    private LibPathSelector pathSelector;

// --------------------------- CONSTRUCTORS ---------------------------

    public NativeLibScreen(MelmeDorWizard wizard) {
        super(wizard, NAME);
        initScreen();
    }

// -------------------------- OTHER METHODS --------------------------

    public String getHelpId() {
        return HELP_ID;
    }

    protected String getTitle() {
        return "Configure native library directories";
    }

    /**
     * Runs super.initConfig first and then replaces the selector's whole list with the stored
     * directories, so any edits not yet saved are discarded.
     */
    protected void initConfig() {
        super.initConfig();
        NativeLibraryDirectories nativeLibraryDirs = getConfig().getJavaLauncherConfig().getNativeLibraryDirectories();
        pathSelector.setPath(nativeLibraryDirs.getDirectories(false));
    }

    protected void saveConfig() {
        super.initConfig();
        NativeLibraryDirectories nativeLibraryDirs = getConfig().getJavaLauncherConfig().getNativeLibraryDirectories();
        nativeLibraryDirs.setDirectories(pathSelector.getPath());
    }

// -------------------------- protected METHODS --------------------------

    protected void setupControls() {
        super.setupControls();
        // Starts with an empty list. initConfig fills it later from the configuration.
        pathSelector = new LibPathSelector(this, this, Collections.EMPTY_LIST);
    }

    protected void addScreenContent(GridBagConstraints gbcMain) {
        gbcMain.fill = GridBagConstraints.HORIZONTAL;
        gbcMain.weightx = 1;
        // The header text only stretches horizontally. The selector below is given fill BOTH and
        // weighty 1, so it takes all spare height.
        addDisplayTextArea(TEXT_HEADER, gbcMain);
        gbcMain.fill = GridBagConstraints.BOTH;
        gbcMain.weighty = 1;
        add(pathSelector, gbcMain);
        gbcMain.gridy++;
    }

    /**
     * Returns false because the selector already absorbs the leftover vertical space through its
     * weighty of 1.
     */
    protected boolean needsSpacer() {
        return false;
    }

    protected boolean customAdd() {
        return false;
    }

    /**
     * Appends a directory straight through the selector's addInternal, without opening the file
     * chooser.
     */
    protected void addDirectory(File dir) {
        pathSelector.addInternal(dir);
    }

// -------------------------- INNER CLASSES --------------------------

    private static class LibPathSelector extends PathSelector {

        /**
         * The enclosing screen, reached through an explicit field because the class is static.
         */
        private final NativeLibScreen owner;

        public LibPathSelector(NativeLibScreen owner, JComponent parent, List path) {
            super(parent, path);
            this.owner = owner;
        }

        protected void doAdd() {
            // customAdd returns false in NativeLibScreen, so the default add dialog always runs
            // unless a subclass overrides customAdd to return true.
            if (!owner.customAdd()) {
                super.doAdd();
            }
        }

        protected String getPathTypeName() {
            return "native library directory";
        }

        protected String getAddTypeVerbose() {
            return "native library directory";
        }

        protected int getFileSelectionMode() {
            return JFileChooser.DIRECTORIES_ONLY;
        }

        protected FileFilter createFileFilter() {
            // Returns no filter; together with DIRECTORIES_ONLY, the chooser lists directories
            // only.
            return null;
        }

        protected File getCurrentDirectory() {
            // The last directory is read from and written to the owner, so the screen keeps it
            // between uses of the chooser.
            return owner.getLastDirectory();
        }

        protected void setCurrentDirectory(File dir) {
            owner.setLastDirectory(dir);
        }

        protected Box createButtonBox() {
            // The vertical glue between Remove and Up pushes Up and Down to the bottom of the
            // button column.
            return ButtonUtil.createVerticalButtonBox(
                    new Component[]{btnAdd, btnRemove, Box.createVerticalGlue(), btnUp, btnDown},
                    0);
        }

        protected JFileChooser getFileChooser() {
            // Uses the application's shared distribution chooser when one exists, and falls back
            // to the chooser created by PathSelector only when it is null.
            JFileChooser chooser = MelmeDorApplication.getInstance().getDistributionFileChooser();
            if (chooser != null) {
                return chooser;
            }
            return super.getFileChooser();
        }

        protected File transformFile(File f) {
            // Depending on a flag on the application singleton, the chosen file is either kept as
            // picked or passed through the config's resolveFile.
            if (!MelmeDorApplication.getInstance().isInstall4J()) {
                f = owner.getConfig().resolveFile(f);
            }
            return f;
        }

        /**
         * Redeclared inside this nested class so that addDirectory in the enclosing screen can
         * call it. The inherited protected method comes from another package and would not be
         * reachable there.
         */
        protected void addInternal(File f) {
            super.addInternal(f);
        }

        protected boolean isFileMustExist() {
            return false;
        }
    }
}
