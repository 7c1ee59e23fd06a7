/*
 * Tells the tree walk to skip names starting with .i4j_external_ and gives every file or directory
 * a Unix mode as its priority. Modes come from a map keyed by path relative to baseDir, which
 * holds mode strings for directories and entries for files. Without a match, directories get 493
 * (octal 755) and files 420 (octal 644).
 */
package com.install4j.archive.files;

import com.install4j.macos.MacAppBundleBuilder;
import com.install4j.files.AbstractFileEntry;

import java.io.File;
import java.io.IOException;
import java.util.Map;

public class PermissionFilter extends FileSelector {
    private Map<String, Object> modes;
    private File baseDir;

    public PermissionFilter(Map<String, Object> modes, File baseDir) {
        this.modes = modes;
        this.baseDir = baseDir;
    }

    @Override
    public boolean accepts(File file) {
        return !file.getName().startsWith(".i4j_external_");
    }

    @Override
    public int getPriority(File file) {
        // The macOS app bundle stub always gets 493, octal 755, ahead of any mapped mode.
        if (file.getAbsolutePath().replace('\\', '/').endsWith(MacAppBundleBuilder.getStubPath())) {
            return 493;
        }
        if (modes != null) {
            String relPath = null;
            try {
                // If the relative path cannot be computed, the lookups below run with a null key.
                relPath = CustomCodeUtils.relativePath(file, baseDir);
            } catch (IOException e) {
                // ignore
            }
            if (file.isDirectory()) {
                String mode = (String) modes.get(relPath);
                if (mode != null) {
                    // Mode strings are octal, so "755" gives 493.
                    return Integer.parseInt(mode, 8);
                } else {
                    return 493;
                }
            } else {
                AbstractFileEntry entry = (AbstractFileEntry) modes.get(relPath);
                if (entry != null) {
                    return Integer.parseInt(entry.getMode(), 8);
                } else {
                    return 420;
                }
            }
        } else {
            if (file.isDirectory()) {
                return 493;
            } else {
                return 420;
            }
        }
    }
}
