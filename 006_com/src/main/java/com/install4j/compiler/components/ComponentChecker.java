/*
 * Warns about files in the distribution source directory that no installation component includes.
 * checkComponents starts a walk from the root only when at least one component is configured. Each
 * path is first tested against every component's include entries with a string prefix match. A
 * path that is not covered is warned about, unless it is a directory that some include entry lies
 * beneath; that directory is searched instead, so a warning names the highest uncovered path
 * rather than every file below it.
 */
package com.install4j.compiler.components;

import com.install4j.compiler.Install4JCompiler;
import com.install4j.config.InstallerProject;
import com.install4j.config2.AbstractEntryList;
import com.install4j.config2.ComponentEntry;
import com.install4j.config2.IncludeFilter;

import java.io.File;
import java.util.Iterator;
import java.util.List;

public class ComponentChecker {
    private Install4JCompiler install4JCompiler;

    public ComponentChecker(Install4JCompiler install4JCompiler) {
        this.install4JCompiler = install4JCompiler;
    }

    public void checkComponents() {
        List components = getConfig().getFilesSettings().getComponents();
        if (components.size() > 0) {
            install4JCompiler.getMessageSink().terminalMessage("Checking if all files in the distribution tree are included in at least one installation component", false);
            // The empty dirPath marks the root, so top-level names carry no leading separator.
            checkDirectoriesForComponents("", install4JCompiler.getDistributionSourceDirectory(), components);
        }
    }

    /**
     * dirPath is the path relative to the distribution root, and dir is the matching directory on
     * disk.
     */
    private void checkDirectoriesForComponents(String dirPath, File dir, List components) {
        File[] files = dir.listFiles();
        if (files == null) return;
        for (int i = 0; i < files.length; i++) {
            File file = files[i];
            String path = (dirPath.equals("") ? "" : dirPath + File.separator) + file.getName();
            // Only the top-level ".install4j" entry is skipped, because nested paths always carry
            // a dirPath prefix and so never equal this name.
            if (!path.equals(".install4j")) {
                if (!isFileInComponents(path, components)) {
                    // Trailing separator example: for "lib", an include entry at "lib" + separator
                    // + "ext" makes this true, so "lib" is searched instead of being reported as a
                    // whole.
                    if (file.isDirectory() && existsDeeperComponentInclusion(path + File.separator, components)) {
                        checkDirectoriesForComponents(path, file, components);
                    } else {
                        install4JCompiler.getMessageSink().terminalMessage(TextDisplayUtil.warningOutput("[WARNING] \"" + path + "\" is not included in any installation component"), false);
                    }
                }
            }
        }
    }

    private boolean isFileInComponents(String path, List components) {
        for (Iterator iterator = components.iterator(); iterator.hasNext();) {
            ComponentEntry componentEntry = (ComponentEntry) iterator.next();
            IncludeFilter inf = componentEntry.getIncludeSettings();
            // A component that includes everything covers any path, so the search stops at the
            // first such component.
            if (inf.isAll()) {
                return true;
            }
            List entries = inf.getEntries();
            for (Iterator iter2 = entries.iterator(); iter2.hasNext();) {
                AbstractEntryList.LauncherEntry entry = (AbstractEntryList.LauncherEntry) iter2.next();
                // A path counts as covered when it starts with an entry's location, so entries for
                // a directory cover everything inside it.
                if (path.startsWith(entry.getLocation(true))) {
                    return true;
                }
            }
        }
        return false;
    }

    private boolean existsDeeperComponentInclusion(String path, List components) {
        for (Iterator iterator = components.iterator(); iterator.hasNext();) {
            ComponentEntry componentEntry = (ComponentEntry) iterator.next();
            IncludeFilter inf = componentEntry.getIncludeSettings();
            // Include-all components are skipped here, because isFileInComponents already returns
            // true for them before this is reached.
            if (inf.isAll()) continue;
            List entries = inf.getEntries();
            for (Iterator iter2 = entries.iterator(); iter2.hasNext();) {
                AbstractEntryList.LauncherEntry entry = (AbstractEntryList.LauncherEntry) iter2.next();
                if (entry.getLocation(true).startsWith(path)) {
                    return true;
                }
            }
        }
        return false;
    }

    private InstallerProject getConfig() {
        return install4JCompiler.getConfig();
    }
}
