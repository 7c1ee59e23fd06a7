/*
 * Collects the localized texts for the Windows native launcher into a map keyed by fixed numeric
 * ids, read from a ResourceBundle when the catalog is built. Some texts get the version string
 * filled in. In others, the placeholders are replaced by printf-style specifiers such as %S and
 * %.2f.
 */
package com.install4j.windowsinstaller;

import java.text.MessageFormat;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.SortedMap;
import java.util.TreeMap;

public class MessageCatalog {
    private static final int DOWNLOADING_JRE      = 0x00004E21;
    private static final int ERROR_WININET        = 0x00004E22;
    private static final int DOWNLOAD_JRE_ERROR   = 0x00004E23;
    private static final int CHOOSE_JAVA_EXE      = 0x00004E24;
    private static final int LOCATE_OR_DOWNLOAD_JRE = 0x00004E25;
    private static final int LOCATE_JRE           = 0x00004E26;
    private static final int PREPARE_INSTALLER    = 0x00004E27;
    private static final int DOWNLOAD_PROGRESS    = 0x00004E28;
    private static final int INIT_CONNECTION      = 0x00004E29;
    private static final int BUTTON_DOWNLOAD      = 0x00004E2A;
    private static final int BUTTON_LOCATE        = 0x00004E2B;
    private static final int BUTTON_CANCEL        = 0x00004E2C;
    private static final int WIZARD_CAPTION       = 0x00004E2D;
    private static final int JVM_START_ERROR      = 0x00004E2E;
    private static final int LAST_RUN_FAILED      = 0x00004E2F;
    private static final int FILE_CORRUPTED      = 0x00004E30;
    private static final int DISK_SPACE_WARNING_TITLE = 0x00004E32;

    /**
     * A TreeMap, so getMessages() hands out the entries in ascending id order.
     */
    private SortedMap<Integer, String> messages = new TreeMap<Integer, String>();

    public MessageCatalog(ResourceBundle bundle, String versionStr) {
        // A missing key makes bundle.getString throw MissingResourceException, so the whole
        // constructor fails.
        messages.put(DOWNLOADING_JRE, MessageFormat.format(bundle.getString("DownloadingJre"), versionStr));

        messages.put(ERROR_WININET, bundle.getString("ErrorWininet"));
        messages.put(DOWNLOAD_JRE_ERROR, bundle.getString("DownloadJreError"));
        messages.put(CHOOSE_JAVA_EXE, bundle.getString("ChooseJavaExe"));
        // Percent signs already in the text are doubled first, then {0} and {1} become %S; a
        // pattern such as "Found {0} in {1}, 100%" turns into "Found %S in %S, 100%%".
        messages.put(LOCATE_OR_DOWNLOAD_JRE, MessageFormat.format(escapePercent(bundle.getString("LocateOrDownloadJre2")), "%S", "%S"));
        messages.put(LOCATE_JRE, MessageFormat.format(escapePercent(bundle.getString("LocateJre2")), "%S", "%S"));
        messages.put(PREPARE_INSTALLER, MessageFormat.format(bundle.getString("PrepareInstaller"), versionStr));
        // Four arguments: {0} and {1} become %.2f, and {2} and {3} become %.1f.
        messages.put(DOWNLOAD_PROGRESS, MessageFormat.format(escapePercent(bundle.getString("DownloadProgress")), "%.2f", "%.2f", "%.1f", "%.1f"));
        messages.put(INIT_CONNECTION, bundle.getString("InitConnection"));
        messages.put(BUTTON_DOWNLOAD, bundle.getString("ButtonDownload"));
        messages.put(BUTTON_LOCATE, bundle.getString("ButtonLocate"));
        messages.put(BUTTON_CANCEL, bundle.getString("ButtonCancel"));
        messages.put(WIZARD_CAPTION, bundle.getString("WizardCaption"));
        messages.put(JVM_START_ERROR, bundle.getString("JvmStartError"));
        messages.put(LAST_RUN_FAILED, bundle.getString("LastRunFailed"));

        messages.put(FILE_CORRUPTED, bundle.getString("FileCorrupted"));
        messages.put(DISK_SPACE_WARNING_TITLE, bundle.getString("DiskSpaceWarningTitle"));
    }

    private String escapePercent(String s) {
        // In printf notation %% stands for one literal percent, so afterwards the only single
        // percent signs are the specifiers inserted by MessageFormat.
        return s.replaceAll("%", "%%");
    }


    /**
     * Returns the map itself rather than a copy, so changes made by a caller show up in this
     * catalog.
     */
    public Map<Integer, String> getMessages() {
        return messages;
    }
}
