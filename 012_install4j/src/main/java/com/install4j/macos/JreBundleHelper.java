package com.install4j.macos;

import com.install4j.archive.ArchiveWriter;
import com.install4j.archive.FileArchiveEntry;
import com.install4j.archive.JreArchiver;
import com.install4j.archive.SymlinkArchiveEntry;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Puts a bundled JRE into a macOS media file as a JRE bundle: the files of the JRE home go to
 * the JRE directory + prefix + "Contents/Home/", next to the Info.plist of the bundle. JDK files that are
 * not needed at runtime (lib/src.zip, jmods/) are left out.
 */
public class JreBundleHelper {
    private final MacMediaBuilder builder;
    private final String prefix;

    public JreBundleHelper(MacMediaBuilder builder, String prefix) {
        this.builder = builder;
        this.prefix = prefix;
    }


    /**
     * Moves the entries of the JRE below the home directory of the bundle.
     */
    public ArchiveWriter.EntryPolicy getEntryPolicy() {
        final String jreDir = builder.getProjectBuilder().getJreDirectory();
        final String homeDir = jreDir + prefix + "Contents/Home/";
        return entry -> {
            String path = entry.getPath();
            if (!path.startsWith(jreDir) || path.length() == jreDir.length()) {
                return entry;
            }
            String newPath = homeDir + path.substring(jreDir.length());
            if (entry instanceof SymlinkArchiveEntry) {
                return new SymlinkArchiveEntry(newPath, ((SymlinkArchiveEntry)entry).getTarget());
            }
            return new FileArchiveEntry(newPath, entry.getMode(), ((FileArchiveEntry)entry).getFile());
        };
    }

    public JreArchiver.PathFilter getPathFilter() {
        return path -> !path.equals("lib/src.zip") && !path.equals("jmods") && !path.startsWith("jmods/");
    }

    /**
     * A JRE bundle on disk (with Contents/Home) is read from its home directory.
     */
    public JreArchiver.Source wrapSource(final JreArchiver.Source source) {
        return () -> {
            File home = new File(source.getDirectory(), "Contents/Home");
            return home.isDirectory() ? home : source.getDirectory();
        };
    }

    /**
     * Adds the directories and the Info.plist of the bundle when a JRE is bundled.
     */
    public void writeJreFiles(ArchiveWriter archiveWriter, String jreDir) throws IOException, InterruptedException {
        if (builder.getProjectBuilder().getBundledJre() == null) {
            return;
        }
        File tempDir = builder.getProjectBuilder().getOutputDirectory();
        String bundleDir = jreDir + prefix;
        if (!prefix.isEmpty()) {
            archiveWriter.addEntry(new FileArchiveEntry(bundleDir, 0755, tempDir));
        }
        archiveWriter.addEntry(new FileArchiveEntry(bundleDir + "Contents/", 0755, tempDir));
        archiveWriter.addEntry(new FileArchiveEntry(bundleDir + "Contents/Home/", 0755, tempDir));
        File plist = File.createTempFile("jre_Info", ".plist", tempDir);
        plist.deleteOnExit();
        String id = builder.getProjectBuilder().getBundledJre().getId();
        String text = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
                + "<!DOCTYPE plist PUBLIC \"-//Apple//DTD PLIST 1.0//EN\" \"http://www.apple.com/DTDs/PropertyList-1.0.dtd\">\n"
                + "<plist version=\"1.0\">\n<dict>\n"
                + "  <key>CFBundleIdentifier</key>\n  <string>" + id + "</string>\n"
                + "  <key>CFBundleName</key>\n  <string>" + id + "</string>\n"
                + "  <key>CFBundlePackageType</key>\n  <string>BNDL</string>\n"
                + "  <key>CFBundleInfoDictionaryVersion</key>\n  <string>6.0</string>\n"
                + "</dict>\n</plist>\n";
        Files.write(plist.toPath(), text.getBytes(StandardCharsets.UTF_8));
        archiveWriter.addEntry(new FileArchiveEntry(bundleDir + "Contents/Info.plist", 0644, plist));
    }
}
