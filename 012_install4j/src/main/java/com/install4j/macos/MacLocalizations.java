/*
 * Writes a Localizable.strings file for one language into a "<code>.lproj" directory of a bundle's
 * content tree. The file is UTF-16LE with a byte order mark. Each key from the fixed key lists is
 * read from the language's resource bundle and written as one "key"="value"; line, with
 * message-format placeholders turned into positional format specifiers.
 */
package com.install4j.macos;

import com.install4j.config.LanguageManager.LanguageInfo;
import com.install4j.build.support.ContentEntry;
import com.install4j.runtime.installer.frontend.Messages;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.nio.charset.StandardCharsets;
import java.util.ResourceBundle;

public class MacLocalizations {
    public static final String[] INSTALLER_KEYS = Messages.keysWithoutLeadingDot(new String[]{
            ".WizardCaption",
            ".PrepareInstaller",
            ".ButtonCancel",
            ".DownloadingJre",
            ".DownloadJreError",
            ".DownloadProgress"
    });

    public static final String[] MAC_KEYS = Messages.keysWithoutLeadingDot(new String[]{
            ".AppleJavaMinVersionError",
            "melmedor.InternalError",
            ".NonWritablePackDir"
    });

    public static ContentEntry writeLocalizations(LanguageInfo language, ContentEntry resourcesDir, boolean isInstaller, File tempDir) throws IOException {
        // For example, a language code "de" gives the directory "de.lproj".
        ContentEntry lprojDir = resourcesDir.getDirectory(language.getCode() + ".lproj");

        // Written to a temp file, then added to the content tree under the fixed name
        // Localizable.strings.
        File fileStringsFile = File.createTempFile("Localizable", ".strings", tempDir);
        try (FileOutputStream fout = new FileOutputStream(fileStringsFile)) {
            // UTF-16LE byte order mark
            fout.write(0xFF);
            fout.write(0xFE);

            // Closing the writer flushes the UTF-16LE text after the two BOM bytes;
            // try-with-resources then closes the file stream too.
            PrintWriter writer = new PrintWriter(new OutputStreamWriter(fout, StandardCharsets.UTF_16LE));
            ResourceBundle bundle = language.getResourceBundle();
            // The mac keys are always written; the installer keys are added only for installer
            // bundles.
            writeStrings(writer, bundle, MAC_KEYS);
            if (isInstaller) {
                writeStrings(writer, bundle, INSTALLER_KEYS);
            }
            writer.close();
        }
        lprojDir.addFile("Localizable.strings", fileStringsFile);

        return lprojDir;
    }

    public static void writeStrings(PrintWriter writer, ResourceBundle bundle, String[] keys) {
        for (String key : keys) {
            // getString throws MissingResourceException if a key is absent. '%' is doubled first,
            // so literal percent signs are not read as specifiers, while the specifiers added
            // below stay single.
            String s = bundle.getString(key).replaceAll("%", "%%");
            // A value wrapped entirely in quotes loses that outer pair; any remaining quotes are
            // escaped on the next line.
            if (s.startsWith("\"") && s.endsWith("\"")) {
                s = s.substring(1, s.length() - 1);
            }
            String chunk = s.replaceAll("\"", "\\\\\"");
            int cnt = 0;
            // convert {n} placeholders to positional %(n+1)$@ format specifiers
            while (true) {
                // Indices are tried from 0 upward, and the loop stops at the first index with no
                // match. For example, "Got {0} of {1}" becomes "Got %1$@ of %2$@".
                String replaced = chunk.replaceAll("\\{" + cnt + "}", "%" + (cnt + 1) + "\\$@");
                cnt++;
                if (replaced.equals(chunk)) {
                    // Newlines are escaped only once all placeholders are done.
                    chunk = replaced.replaceAll("\\n", "\\\\n");
                    break;
                } else {
                    chunk = replaced;
                }
            }
            writer.println("\"" + key + "\"=\"" + chunk + "\";");
        }
    }
}
