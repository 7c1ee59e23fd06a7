package com.common.gui.steps;

import com.common.config.JavaSettings;
import com.common.config.launcher.classpath.ArchiveItem;
import com.common.config.launcher.classpath.DirectoryItem;
import com.common.config.launcher.classpath.FileItem;
import com.core.gui.steps.AbstractJavaStep;
import com.core.model.settings.classpath.ArchiveClassPathEntry;
import com.core.model.settings.classpath.DirClassPathEntry;
import com.core.model.settings.classpath.WildcardClassPathEntry;
import com.framework.ui.classbrowser.ClassSourceList;
import com.install4j.gui.views.launcher.LauncherEditor;
import com.install4j.launcher.Launcher;
import com.prinotor.tree.ClassEntry;
import com.uikit.swing.entries.Entry;
import com.uikit.swing.entries.EntryList;

import java.awt.Component;
import java.util.Iterator;
import java.util.List;

/**
 * The Java invocation step of a launcher wizard (the Java step of com.core under the names the
 * launcher wizard uses): the main class is chosen from the classes of the launcher's class path,
 * which the subclass turns into class sources (prepareTree).
 */
public abstract class FileTreeStep extends AbstractJavaStep {

    protected FileTreeStep(Component owner, boolean mainClassRequired) {
        super(owner, mainClassRequired);
    }

    /**
     * Builds the step; called once by the subclass constructor.
     */
    protected void initialize() {
        initStep();
    }

    protected void initComponents() {
        super.initComponents();
        createComponents();
    }

    protected void createComponents() {
    }

    /**
     * Prefix of the help keys of the step's dialogs.
     */
    public abstract String getDialogsKeyPrefix();

    public String getDialogPrefix() {
        return getDialogsKeyPrefix();
    }

    /**
     * The variable that stands for the JVM's home directory in VM parameters.
     */
    protected abstract String getJvmHomeVariable();

    protected String getJvmHomeKey() {
        return getJvmHomeVariable();
    }

    protected abstract void addSelectedFile(FileItem fileItem, ClassSourceList tree);

    protected abstract void addDirectoryNode(DirectoryItem directoryItem, ClassSourceList tree);

    protected abstract void addArchivesFromDirectory(ArchiveItem archiveItem, ClassSourceList tree);

    protected void load() {
        Launcher launcher = ((LauncherEditor) getWizard()).getLauncher();
        if (launcher != null) {
            setMainClass(launcher.getSettings().getJavaSettings().getMainClass(false));
            setArguments(launcher.getSettings().getJavaSettings().getArguments(false));
            setVmParameters(launcher.getSettings().getJavaSettings().getVmParameters(false));
        }
    }

    protected void save() {
        JavaSettings javaSettings = ((LauncherEditor) getWizard()).getLauncher().getSettings().getJavaSettings();
        javaSettings.setMainClass(getMainClass());
        javaSettings.setArguments(getArguments());
        javaSettings.setVmParameters(getVmParameters());
    }

    /**
     * The class sources of the class path entries of the launcher that the wizard edits.
     */
    protected ClassSourceList prepareTree() {
        ClassSourceList tree = new ClassSourceList();
        Launcher launcher = ((LauncherEditor) getWizard()).getLauncher();
        if (launcher == null) {
            return tree;
        }
        for (Object item : launcher.getSettings().getJavaSettings().getClassPath().getEntries()) {
            if (item instanceof FileItem) {
                addSelectedFile((FileItem) item, tree);
            } else if (item instanceof DirectoryItem) {
                addDirectoryNode((DirectoryItem) item, tree);
            } else if (item instanceof ArchiveItem) {
                addArchivesFromDirectory((ArchiveItem) item, tree);
            }
        }
        return tree;
    }

    /**
     * The classes that the main class is chosen from: those of the class sources of prepareTree.
     */
    protected EntryList createModel() {
        final ClassSourceList tree = prepareTree();
        EntryList model = new EntryList();
        model.addEntry(new Entry() {
            public void collectClassNames(List<String> classNames) {
                for (Iterator<ClassEntry> iterator = tree.listClasses(); iterator.hasNext();) {
                    classNames.add(iterator.next().getClassName());
                }
            }
        });
        return model;
    }

    protected void addFileValue(ArchiveClassPathEntry c, EntryList m) {
    }

    protected void addDirectoryValue(DirClassPathEntry c, EntryList m) {
    }

    protected void addJarValues(WildcardClassPathEntry c, EntryList m) {
    }
}
