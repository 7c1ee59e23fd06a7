/*
 * Assigns Unix permission bits to files and directories being archived. A file whose path ends
 * with the native executable suffix gets 0755. Otherwise, when a map is given, the path relative
 * to the distribution source directory is looked up. A directory's value is an octal String and a
 * file's value is a FileEntryBase, so a value of the other type throws ClassCastException.
 * Anything unmatched gets 0755 for directories and 0644 for files.
 */
package com.install4j.compiler.components;

import com.install4j.config2.FileEntryBase;
import com.install4j.compiler.macos.MacosGuiLauncherCompiler;

import java.io.File;
import java.io.IOException;
import java.util.Map;

public class StandardModeProvider implements ModeProvider {
    private Map fileNameToOptions;
    private File distributionSourceDirectory;

    public StandardModeProvider(Map fileNameToOptions, File distributionSourceDirectory) {
        this.fileNameToOptions = fileNameToOptions;
        this.distributionSourceDirectory = distributionSourceDirectory;
    }

    public int getMode(File f) {
        if (f.getAbsolutePath().replace('\\', '/').endsWith(MacosGuiLauncherCompiler.getNativeExecutableSuffix())) {
            return 0755;
        } else if (fileNameToOptions != null) {
            String strippedFilename = null;
            try {
                // If canonicalization fails, the key stays null and the map is queried with null.
                strippedFilename = MediaSetUtils.getStrippedFilename(f, distributionSourceDirectory);
            } catch (IOException e) {
                // ignore
            }
            if (f.isDirectory()) {
                String directoryMode = (String) fileNameToOptions.get(strippedFilename);
                if (directoryMode != null) {
                    // Radix 8 parses "755" as 493, the same value as the literal 0755.
                    return Integer.parseInt(directoryMode, 8);
                } else {
                    return 0755;
                }
            } else {
                FileEntryBase fileEntry = (FileEntryBase) fileNameToOptions.get(strippedFilename);
                if (fileEntry != null) {
                    return Integer.parseInt(fileEntry.getMode(), 8);
                } else {
                    return 0644;
                }
            }
        } else if (f.isDirectory()) {
            return 0755;
        } else {
            return 0644;
        }
    }
}
