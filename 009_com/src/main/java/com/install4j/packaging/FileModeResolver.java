/*
 * Chooses the Unix mode for each file under a base directory when media are written, looking it up
 * in the collected entries map by relative path.
 */
package com.install4j.packaging;

import com.install4j.macos.MacBundleBuilder;
import com.install4j.beans.Entry;

import java.io.File;
import java.io.IOException;
import java.util.Map;

public class FileModeResolver implements FileRanker {
    private Map<String, Object> entries;
    private File dir;

    public FileModeResolver(Map<String, Object> entries, File dir) {
        this.entries = entries;
        this.dir = dir;
    }

    public int rank(File f) {
        // Paths ending with MacBundleBuilder's stub path always get 0755, before any lookup.
        if (f.getAbsolutePath().replace('\\', '/').endsWith(MacBundleBuilder.getStubPath())) {
            return 0755;
        } else if (entries != null) {
            String entryName = null;
            try {
                entryName = JreVersionChecks.relativePath(f, dir);
            } catch (IOException e) {}
            if (f.isDirectory()) {
                // Directory values are parsed as octal text, so "750" gives 0750; unregistered
                // directories get 0755.
                String entry = (String) entries.get(entryName);

                if (entry != null) {
                    return Integer.parseInt(entry, 8);
                } else {
                    return 0755;
                }
            } else {
                Entry entry = (Entry) entries.get(entryName);

                if (entry != null) {
                    // Files use their entry's octal permission string and default to 0644; with no
                    // map at all, the same 0755/0644 defaults apply.
                    return Integer.parseInt(entry.getPermissions(), 8);
                } else {
                    return 0644;
                }
            }
        } else {
            if (f.isDirectory())
                return 0755;
            else
                return 0644;
        }
    }
}
