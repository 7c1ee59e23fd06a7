package com.install4j.build.support;

import com.install4j.archive.ArchiveEntry;
import com.install4j.archive.ArchiveWriter;
import com.install4j.archive.FileArchiveEntry;
import com.install4j.build.BuildContext;

import java.io.File;
import java.io.IOException;

/**
 * Adds a content tree to an archive writer: each entry under the given root path, directories
 * before their children. Children named .i4j_external_* are written by separate calls.
 */
public class ContentWriter {

    /**
     * Applies an entry policy to a content tree in place: entries that the policy leaves out are
     * removed, the others get the mode that the policy gives them.
     */
    public static void applyPolicy(ArchiveWriter.EntryPolicy policy, ContentPermissions permissions, ContentEntry entry) {
        applyPolicy(policy, permissions, entry, "");
    }

    private static void applyPolicy(ArchiveWriter.EntryPolicy policy, ContentPermissions permissions, ContentEntry entry, String prefix) {
        for (ContentEntry child : entry.getChildren()) {
            String path = prefix + child.getName() + (child.isDirectory() ? "/" : "");
            ArchiveEntry result = policy.apply(new FileArchiveEntry(path, permissions.getMode(child), child.getFile()));
            if (result == null) {
                entry.removeChild(child.getName());
                continue;
            }
            child.setMode(result.getMode());
            if (child.isDirectory()) {
                applyPolicy(policy, permissions, child, path);
            }
        }
    }

    public static void write(ArchiveWriter archiveWriter, ContentEntry entry, String root, boolean recursive, ContentPermissions permissions,
                             BuildContext buildOptions, char separator, File outputDirectory) throws IOException, InterruptedException {
        for (ContentEntry child : entry.getChildren()) {
            if ((child.isDirectory() && child.getName().startsWith(".i4j_external_")) || !permissions.isIncluded(child)) {
                continue;
            }
            String path = (root.isEmpty() || root.charAt(root.length() - 1) == separator ? root : root + separator) + child.getName();
            if (child.isDirectory()) {
                path += separator;
                archiveWriter.addEntry(new FileArchiveEntry(path, permissions.getMode(child), outputDirectory));
                if (recursive) {
                    write(archiveWriter, child, path, true, permissions, buildOptions, separator, outputDirectory);
                }
            } else {
                archiveWriter.addEntry(new FileArchiveEntry(path, permissions.getMode(child), child.getFile()));
            }
        }
    }
}
