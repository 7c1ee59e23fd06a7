/*
 * Decides which files under rootDir go into an archive and which Unix permissions they get.
 */
package com.install4j.archive;

import com.install4j.build.archive.ContentIndex;
import com.install4j.config.files.FileModeOptions;

import java.io.File;
import java.io.IOException;
import java.util.Map;
import java.util.Set;

public class ZipFileModeProvider extends FileModeProvider {

    private Map<String, Object> modes;
    private File rootDir;
    private final ContentIndex exclusions;
    private final Set<Integer> excludedIds;
    private int rootPathLength;

    public ZipFileModeProvider(Map<String, Object> modes, File rootDir, ContentIndex exclusions, Set<Integer> excludedIds) {
        this.modes = modes;
        this.rootDir = rootDir;
        this.exclusions = exclusions;
        this.excludedIds = excludedIds;
        this.rootPathLength = rootDir.getAbsolutePath().length();
    }

    @Override
    public boolean shouldInclude(File file) {
        // Files are dropped when every component id recorded for their relative path is excluded;
        // an empty id set also drops the file. Names starting with ".i4j_external_" are always
        // dropped.
        Set excludedIds = null;
        if (exclusions != null) {
            String filePath = file.getAbsolutePath();
            if (filePath.length() > rootPathLength) {
                excludedIds = exclusions.getComponents(filePath.substring(rootPathLength + 1));
            }
        }
        return (excludedIds == null || !this.excludedIds.containsAll(excludedIds))
                && !file.getName().startsWith(".i4j_external_");
    }

    @Override
    public int getMode(File file) {
        // Anything under a "/Contents/MacOS/" path is executable, 0755, before the map is
        // consulted.
        if (file.getAbsolutePath().replace('\\', '/').contains("/Contents/MacOS/")) {
            return 0755;
        }

        if (modes != null) {
            String key = null;
            try {
                // If the relative path cannot be computed, the key stays null.
                key = JreHelper.getRelativePath(file, rootDir);
            } catch (IOException e) {
                // ignore
            }
            if (file.isDirectory()) {
                Object possibleModeObj = modes.get(key);
                if (possibleModeObj != null) {
                    // Directory modes are stored as octal strings: "750" gives 0750 (488 decimal).
                    // File modes come from FileModeOptions.
                    return Integer.parseInt((String) possibleModeObj, 8);
                }
                return 0755;
            }
            FileModeOptions mode = (FileModeOptions) modes.get(key);
            if (mode != null) {
                return Integer.parseInt(mode.getPermissions(), 8);
            }
            // Without a map entry, directories get 0755 and files 0644.
            return 0644;
        }
        if (file.isDirectory()) {
            return 0755;
        }
        return 0644;
    }

}
