/*
 * Writes one macOS localization folder per language: a <locale>.lproj directory holding a UTF-16LE
 * Localizable.strings file. The error keys are always written, and the common installer keys only
 * on request. writeLocalizedStrings turns each resource bundle value into a quoted key=value line,
 * escaping percent signs, quotes and newlines, and mapping {n} placeholders to positional %n$@
 * specifiers.
 */
package com.install4j.macos;

import com.common.variables.i18n.Language;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.util.ResourceBundle;

public class LocalizationWriter {

    public static final String[] commonKeys = {
        "WizardCaption",
        "PrepareInstaller",

        "ButtonCancel",

        "DownloadingJre",
        "DownloadJreError",
        "DownloadProgress"
    };

    public static final String[] errorKeys = {
        "AppleJavaMinVersionError",
        "melmedor.InternalError"
    };

    /**
     * Returns the created .lproj directory. mkdir only creates the last level, so targetDir must
     * already exist.
     */
    public static File writeLocalizationFiles(Language locale, File targetDir, boolean includeCommon) throws IOException {
        File localizationDir = new File(targetDir, locale.getLocaleCode() + ".lproj");
        localizationDir.mkdir();
        File localizableFile = new File(localizationDir, "Localizable.strings");

        // The two bytes go straight to the file stream before the writer wraps it, because Java's
        // UTF-16LE encoder writes no byte order mark itself.
        FileOutputStream fos = new FileOutputStream(localizableFile);
        // UTF-16LE byte order mark
        fos.write(255);
        fos.write(254);
        PrintWriter outputWriter = new PrintWriter(new OutputStreamWriter(fos, "UTF-16LE"));

        final ResourceBundle bundle = locale.getResourceBundle();
        writeLocalizedStrings(outputWriter, bundle, errorKeys);

        if (includeCommon) {
            writeLocalizedStrings(outputWriter, bundle, commonKeys);
        }

        // Closing the PrintWriter flushes the buffered text and closes the file stream as well.
        outputWriter.close();
        return localizationDir;
    }

    public static void writeLocalizedStrings(PrintWriter outputWriter, ResourceBundle bundle, String[] keys) {
        for (String key : keys) {
            // getString throws MissingResourceException when a key is missing from the bundle.
            // Doubling % keeps literal percent signs from being read as format specifiers.
            String localizedString = bundle.getString(key).replaceAll("%", "%%");

            // One pair of surrounding double quotes is stripped; any quotes left inside are then
            // backslash-escaped.
            if (localizedString.startsWith("\"") && localizedString.endsWith("\""))
                localizedString = localizedString.substring(1, localizedString.length() - 1);
            localizedString = localizedString.replaceAll("\"", "\\\\\"");

            // turn {n} placeholders into positional %n$@ format specifiers
            for (int i = 0; ; i++) {
                // Indices are tried from 0 upward, and the loop stops at the first index with no
                // match. For example, "File {0} of {1}" becomes "File %1$@ of %2$@", but a text
                // with only {1} keeps it unchanged because {0} is absent.
                String newLocalized = localizedString.replaceAll("\\{" + i + "}", "%" + (i + 1) + "\\$@");
                if (newLocalized.equals(localizedString)) {
                    localizedString = newLocalized;
                    break;
                } else
                    localizedString = newLocalized;
            }

            // The regex matches a real newline character and replaces it with the two characters
            // backslash and n.
            localizedString = localizedString.replaceAll("\\n", "\\\\n");

            outputWriter.println("\"" + key + "\"=\"" + localizedString + "\";");
        }
    }
}
