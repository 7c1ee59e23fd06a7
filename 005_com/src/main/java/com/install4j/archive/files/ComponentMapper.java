/*
 * Walks the build's staging directory once, giving each file and directory the set of installation
 * component ids it belongs to and totalling file bytes for each distinct id set.
 * identifyComponents must run before getComponents, getComponentSets or the size queries return
 * meaningful results. scanDirectory fills componentsByPath depth-first, and addToParents merges
 * each entry's ids into the sets of all its ancestors, which were recorded earlier. Membership
 * comes from each leaf component's include filter, matched by path, by launcher name (with .app
 * and .command variants on macOS DMG media) or by file-set root. Sizes are keyed by the id set
 * itself, so files with equal sets share one running total.
 */
package com.install4j.archive.files;

import com.install4j.config.FileDistribution;
import com.install4j.components.ComponentNode;
import com.install4j.files.FileType;
import com.install4j.files.FilterEntry;
import com.install4j.files.IncludeFilter;
import com.install4j.launcher.Launcher;
import com.install4j.media.DownloadableMediaFile;
import com.install4j.media2.AbstractMediaCreator;
import com.install4j.media2.MediaFileBuilder;
import com.install4j.macos.AbstractMacDmgInstaller;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ComponentMapper {
    /**
     * Keyed by whole id sets rather than single ids. The set {0} is seeded in the constructor and
     * never removed, so getComponentSets always contains it.
     */
    private Map<Set<Integer>, ComponentSize> componentSizes = new HashMap<>();

    /**
     * Maps a relative path, as produced by CustomCodeUtils.relativePath, to its ids. A directory's
     * set grows as its descendants are scanned.
     */
    private Map<String, Set<Integer>> componentsByPath;

    private MediaFileBuilder context;

    private AbstractMediaCreator settings;

    public ComponentMapper(MediaFileBuilder context, AbstractMediaCreator settings) {
        componentsByPath = new HashMap<String, Set<Integer>>();

        this.context = context;
        this.settings = settings;

        Set<Integer> components = new HashSet<Integer>();
        components.add(0);
        componentSizes.put(components, new ComponentSize());

    }

    public Set<Set<Integer>> getComponentSets() {
        return componentSizes.keySet();
    }

    /**
     * Throws NullPointerException for an id set that never occurred during scanning, because the
     * lookup returns null.
     */
    public long getSize(Set<Integer> componentIds) {
        return componentSizes.get(componentIds).bytes;
    }

    /**
     * Adds up the totals of every id set that the downloadable media file does not fully exclude.
     * Example: with {1}=100 and {1,2}=50 and only 1 excluded, {1} is covered and the result is 50.
     */
    public long getSizeExcluding(DownloadableMediaFile dmf) {
        long total = 0;
        for (Map.Entry<Set<Integer>, ComponentSize> setSizeEntry : componentSizes.entrySet()) {
            boolean coveredByDmf = coversComponents(setSizeEntry.getKey(), dmf);
            if (!coveredByDmf) {
                total += setSizeEntry.getValue().bytes;
            }
        }
        return total;
    }

    /**
     * Returns null for a path that identifyComponents never saw. The returned set is the map's own
     * value, so later parent merges show through it.
     */
    public Set<Integer> getComponents(String path) {
        return componentsByPath.get(path);
    }

    /**
     * Computes the ids for one path. When the project has no leaf components the path goes to id
     * 0. Otherwise each leaf component's filter is tried, but only when the earlier checks
     * assigned no id.
     */
    private Set<Integer> findComponents(String path, File pathFile) {
        Set<Integer> ids = new HashSet<Integer>(8);

        path = path.replace('\\', '/');
        if (path.startsWith("")) {
            ids.add(0);
        }

        // The uninstaller executable, and anything inside its .app bundle, is pinned to component
        // 0 rather than to a user component.
        Launcher uninstallerApplication = this.settings.createUninstallerApplication();
        if (uninstallerApplication != null) {
            String executableName = uninstallerApplication.getSettings().getExecutableSettings().getExecutableName(true);
            if (executableName != null && executableName.length() > 0) {
                if (path.equals(executableName) || path.equals(executableName + "") ||
                        path.startsWith(executableName + ".app")) {
                    ids.add(0);
                }
            }
        }

        List<ComponentNode> leafComponents = context.getConfig().getResourceList().getLeafComponents();
        if (leafComponents.size() == 0) {
            ids.add(0);
        } else {
            if (ids.size() == 0) {
                for (ComponentNode componentNode : leafComponents) {
                    Integer id = Integer.valueOf(componentNode.getId());
                    if (matchesComponent(path, componentNode.getIncludeFilter())) {
                        ids.add(id);
                    }
                }
                // Warns only for unmatched, non-external paths that are files or empty
                // directories. A non-empty directory is skipped because scanDirectory checks each
                // of its children separately.
                if (ids.size() == 0 && !FileCollector.isExternalPath(path) && (!(pathFile.isDirectory()) ||
                        pathFile.listFiles().length <= 0)) {
                    context.getProgressLog().log(MessageFormatter.wrapHighlight("[WARNING] \"" + FileCollector.toDisplayPath(path, context) +
                            "\" is not included in any installation component"), false);
                }
            }
        }
        return ids;
    }

    /**
     * Tries the filter entries in order and stops at the first hit. Launcher entries are rewritten
     * through settings.adjustPath before any matching.
     */
    private boolean matchesComponent(String relativePath, IncludeFilter includeFilter) {
        if (includeFilter.isAll()) {
            return true;
        }
        for (FilterEntry entry : includeFilter.getEntries()) {
            String fileRule = entry.getPath(true).replace('\\', '/');

            if (entry.getFileType() == FileType.LAUNCHER) {
                fileRule = settings.adjustPath(fileRule);
            }

            if (matchesFileSet(fileRule, relativePath, context.getConfig().getResourceList())) {
                return true;
            }

            if (matchesPath(fileRule, relativePath)) {
                return true;
            }

            // On macOS DMG media a launcher also matches the .app bundle or .command script named
            // after it, and anything beneath them.
            if (settings instanceof AbstractMacDmgInstaller && entry.getFileType() == FileType.LAUNCHER) {
                if (matchesPath(fileRule + ".app", relativePath)) {
                    return true;
                }
                if (matchesPath(fileRule + ".command", relativePath)) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * File-set rules have the form .i4j_fileset_<id>. For a path under .i4j_external_<rootId>, the
     * distribution's root path for rootId must equal id. Example: rule .i4j_fileset_7 and path
     * .i4j_external_3/lib/a.jar take rootId 3, and they match when getRootPath("3") returns "7".
     */
    public static boolean matchesFileSet(String entry, String path, FileDistribution fileDistribution) {
        if (!entry.startsWith(".i4j_fileset_")) {
            return false;
        }
        String fileSetId = entry.substring(".i4j_fileset_".length());
        String fileSetIdForPath = "";
        // paths below an external root belong to the file set of that root
        if (path.startsWith(".i4j_external_")) {
            int idx = path.indexOf('/');
            // When the path has no slash, the whole remainder is the root id, so .i4j_external_3
            // yields 3.
            String idPart = path.substring(".i4j_external_".length(), (idx == -1) ? path.length() : idx);
            fileSetIdForPath = fileDistribution.getRootPath(idPart);
        }

        return (fileSetId.equals(fileSetIdForPath));
    }

    /**
     * Matches the exact path or anything below it. The added slash keeps the rule lib from
     * matching lib2/x.jar.
     */
    protected static boolean matchesPath(String entry, String path) {
        return (entry.equals(path)) ||
                (path.startsWith(entry + "/")) ||
                (entry.equals(".") && !path.startsWith(""));
    }

    /**
     * A mutable counter, so scanDirectory can add to a total without putting the map entry again.
     */
    private static class ComponentSize {
        long bytes = 0;
    }

    /**
     * Records each entry before it recurses into that entry. addToParents relies on this when it
     * looks up ancestor sets.
     */
    private void scanDirectory(File directory) throws IOException {

        for (File file : directory.listFiles()) {
            String relativePath = CustomCodeUtils.relativePath(file, context.getCurrentDir());

            Set<Integer> components = findComponents(relativePath, file);
            componentsByPath.put(relativePath, components);

            if (components.size() > 0) {
                ComponentSize componentSize = componentSizes.get(components);
                if (componentSize == null) {
                    componentSize = new ComponentSize();
                    // The key is a copy because the original set is also a componentsByPath value
                    // and may later be enlarged by addToParents. Changing a HashMap key in place
                    // would break lookups.
                    Set<Integer> componentsToKeep = new HashSet<Integer>();
                    componentsToKeep.addAll(components);
                    componentSizes.put(componentsToKeep, componentSize);
                }
                // Directories add no bytes of their own; only file lengths are counted.
                if (!file.isDirectory()) {
                    componentSize.bytes += file.length();
                }
                addToParents(file, components);
            }

            if (file.isDirectory()) {
                scanDirectory(file);
            }
        }
    }

    /**
     * Adds the ids to every ancestor up to, but not including, the scan root, so a directory
     * belongs to each component of anything it contains.
     */
    private void addToParents(File file, Set<Integer> components) throws IOException {
        file = file.getParentFile();
        while (file != null && !file.equals(context.getCurrentDir())) {
            String relativePath = CustomCodeUtils.relativePath(file, context.getCurrentDir());
            componentsByPath.get(relativePath).addAll(components);
            file = file.getParentFile();
        }
    }

    public void identifyComponents() throws IOException {
        context.getProgressLog().log("Identifying components", false);
        scanDirectory(context.getCurrentDir());
    }

    /**
     * True when every id in the set is among the media file's excluded components, which are
     * parsed from strings. An empty id set is always covered. An entry that is not a number throws
     * NumberFormatException.
     */
    public static boolean coversComponents(Set<Integer> componentIds, DownloadableMediaFile dmf) {
        Set<Integer> dmfIds = new HashSet<Integer>();
        for (String s : dmf.getExcludedComponents()) {
            dmfIds.add(Integer.parseInt(s));
        }

        for (Integer componentId : componentIds) {
            if (!dmfIds.contains(componentId)) {
                return false;
            }
        }

        return true;
    }
}
