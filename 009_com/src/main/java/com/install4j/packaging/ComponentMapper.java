/*
 * Assigns each file and directory under the media builder's distribution directory a set of
 * installation component ids, and totals file sizes per distinct id set. identifyComponents walks
 * the tree once. It records each relative path's id set in one map and adds file lengths to a size
 * record keyed by that set. The ids of a child are also merged into the stored set of every
 * ancestor directory. The getters only reflect that scan, so call identifyComponents first;
 * callers can then look up a path's set, list all sets, or sum the sizes of sets that a media's
 * exclusions do not fully cover.
 */
package com.install4j.packaging;

import com.install4j.beans.ComponentItem;
import com.install4j.config.beans.SelectionList;
import com.install4j.beans.FileSet;
import com.install4j.beans.LauncherConfig;
import com.install4j.mediatype.InstallerMedia;
import com.install4j.media.ArchiveMediaBuilder;
import com.install4j.media.MediaBuilder;
import com.install4j.macos.MacDiskImageMedia;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ComponentMapper {
    private MediaBuilder context;
    private ArchiveMediaBuilder project;
    /**
     * Keys are copies of the scanned sets (see scanDirectory), so later merges into path entries
     * cannot change a key's hash.
     */
    private Map<Set<Integer>, ComponentSize> componentSizes = new HashMap<Set<Integer>, ComponentSize>();
    /**
     * Keyed by paths in the form relativePath returns, with platform separators, not the
     * slash-normalized form used for matching.
     */
    private Map<String, Set<Integer>> pathComponents = new HashMap<String, Set<Integer>>();

    private static class ComponentSize {
        long size = 0;
    }

    public ComponentMapper(MediaBuilder context, ArchiveMediaBuilder project) {
        this.context = context;
        this.project = project;

        // Seeds the set holding only id 0 with size 0, so getComponentSets always lists it, even
        // before a scan.
        Set<Integer> commonComponentSet = new HashSet<Integer>();
        commonComponentSet.add(0);
        componentSizes.put(commonComponentSet, new ComponentSize());
    }

    public Set<Set<Integer>> getComponentSets() {
        return componentSizes.keySet();
    }

    /**
     * The set must be one of the keys from getComponentSets; for any other set the lookup yields
     * null and the field access throws NullPointerException.
     */
    public long getSize(Set<Integer> set) {
        return (componentSizes.get(set)).size;
    }

    /**
     * Sums the sizes of every set that still contains an id the media does not exclude. Example:
     * with components 2 and 3 excluded, {2} and {2,3} are left out while {0,2} counts.
     */
    public long getSizeOutside(InstallerMedia media) {
        long size = 0;
        for (Map.Entry<Set<Integer>, ComponentSize> entry : componentSizes.entrySet()) {
            Set<Integer> set = entry.getKey();
            if (!coversAll(set, media))
                size += (entry.getValue()).size;
        }
        return size;
    }

    /**
     * Returns null for paths the scan never visited; the argument must use the same path form that
     * scanDirectory stored.
     */
    public Set<Integer> getComponents(String fullPath) {
        return pathComponents.get(fullPath);
    }

    private Set<Integer> resolveComponents(String entry, File file) {
        Set<Integer> result = new HashSet<Integer>(8);

        // Backslashes become slashes so selection paths compare the same way on every platform.
        entry = entry.replace('\\', '/');

        if (entry.startsWith(""))
            result.add(Integer.valueOf(0));
        // Entries equal to the launcher executable name, or lying under that name plus .app, join
        // component 0.
        LauncherConfig launcher = this.project.getLauncher();
        if (launcher != null) {
            String appDirectory = launcher.getSettings().getCompleteSettings().getExecutableName(true);
            if (appDirectory != null && appDirectory.length() > 0 && (entry.equals(appDirectory) || entry.equals(appDirectory + "") || entry.startsWith(appDirectory + ".app")))
                result.add(0);
        }
        // Without defined components everything belongs to component 0; component matching runs
        // only when no id was added above.
        List<ComponentItem> items = this.context.getProject().getBundleSettings().getComponents();
        if (items.size() == 0) {
            result.add(0);
        } else if (result.size() == 0) {

            for (ComponentItem componentItem : items) {
                int id = Integer.valueOf(componentItem.getId()).intValue();
                FileSet set = componentItem.getFileSet();
                if (matchesEntry(entry, set))
                    result.add(Integer.valueOf(id));
            }
            // The warning is skipped for external root entries and for non-empty directories,
            // whose children are checked on their own.
            if (result.size() == 0 && !FileCollector.isExternalRoot(entry) &&
                (!file.isDirectory() || file.listFiles().length <= 0))
                this.context.getLogger().log(Messages.wrapHeading("[WARNING] \"" + FileCollector.toAbsoluteExternal(entry, this.context) + "\" is not included in any installation component"), false);
        }
        return result;
    }

    /**
     * Include-all file sets match any entry. Each selection path is normalized to slashes and,
     * when app-relative, resolved by the media builder before the prefix test.
     */
    private boolean matchesEntry(String entry, FileSet set) {
        if (set.isIncludeAll()) return true;

        for (SelectionList.Selection selection : set.getSelections()) {
            String entryToTest = selection.getPath(true).replace('\\', '/');
            if (selection.isAppRelative())
                entryToTest = this.project.resolvePath(entryToTest);
            if (pathMatches(entryToTest, entry)) {
                return true;
            }

            // For app-relative selections on a macOS disk image, the selection also matches a .app
            // bundle or a .command file with the same base path.
            if (this.project instanceof MacDiskImageMedia && selection.isAppRelative()) {
                String appTestEntry = entryToTest + ".app";
                if (pathMatches(appTestEntry, entry)) {
                    return true;
                }
                appTestEntry = entryToTest + ".command";
                if (pathMatches(appTestEntry, entry)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Matches the path itself or anything beneath it, but not siblings sharing a prefix: "lib"
     * matches "lib" and "lib/a.jar" but not "library/x".
     */
    protected static boolean pathMatches(String entryToTest, String entry) {
        return (entryToTest.equals(entry) || entry.startsWith(entryToTest + "/"));
    }

    /**
     * Depth-first walk. A directory's own entry is stored before its children are visited, which
     * addToParents relies on when it looks parents up.
     */
    private void scanDirectory(File directory) throws IOException {
        for (File file : directory.listFiles()) {
            String path = JreVersionChecks.relativePath(file, this.context.getDistDir());
            Set<Integer> components = resolveComponents(path, file);
            this.pathComponents.put(path, components);
            if (components.size() > 0) {
                // A new size record is keyed by a copy, since the original set stays in
                // pathComponents and addToParents may enlarge it later.
                ComponentSize componentSize = this.componentSizes.get(components);
                if (componentSize == null) {
                    componentSize = new ComponentSize();
                    Set<Integer> key = new HashSet<Integer>();
                    key.addAll(components);
                    this.componentSizes.put(key, componentSize);
                }
                // Only regular files add length; directories still register their id set with no
                // size.
                if (!file.isDirectory()) {
                    componentSize.size += file.length();
                }
                addToParents(file, components);
            }
            if (file.isDirectory()) {
                scanDirectory(file);
            }
        }
    }

    /**
     * Walks up to, but not including, the distribution directory, adding the child's ids to each
     * ancestor's stored set. Each ancestor was stored earlier in the scan, so the lookup finds it;
     * the keys of the size map are not touched.
     */
    private void addToParents(File file, Set<Integer> components) throws IOException {
        File parentDirectory = file.getParentFile();
        while (parentDirectory != null && !parentDirectory.equals(this.context.getDistDir())) {
            String parentPath = JreVersionChecks.relativePath(parentDirectory, this.context.getDistDir());
            Set<Integer> fileSet = this.pathComponents.get(parentPath);

            fileSet.addAll(components);
            parentDirectory = parentDirectory.getParentFile();
        }
    }

    public void identifyComponents() throws IOException {
        this.context.getLogger().log("Identifying components", false);
        scanDirectory(this.context.getDistDir());
    }

    /**
     * Returns true only when every id in the set is excluded, so an empty set counts as covered.
     * Each excluded value is parsed as an int, so a non-numeric one throws NumberFormatException.
     */
    public static boolean coversAll(Set<Integer> set, InstallerMedia media) {
        Set<Integer> excluded = new HashSet<Integer>();

        for (String excludedComponent : media.getExcludedComponents()) {
            excluded.add(Integer.valueOf(Integer.parseInt(excludedComponent)));
        }

        for (Integer componentId : set) {
            if (!excluded.contains(componentId)) {
                return false;
            }
        }

        return true;
    }
}
