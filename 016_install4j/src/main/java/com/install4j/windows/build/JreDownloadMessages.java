/*
 * Builds a map from fixed numeric ids to texts read from a ResourceBundle under keys such as
 * "DownloadingJre" or "ButtonCancel". Some texts get the file description or printf-style
 * placeholders inserted. InstallerExeBuilder passes the map to the executable builder once as
 * default texts and once per language resource.
 */
package com.install4j.windows.build;

import com.install4j.runtime.installer.frontend.Messages;

import java.util.Map;
import java.util.ResourceBundle;
import java.util.SortedMap;
import java.util.TreeMap;

public class JreDownloadMessages {
    /**
     * The TreeMap keeps entries in ascending id order; the ids run from 20001 to 20020, with 20017
     * not used.
     */
    private SortedMap<Integer,String> messages = new TreeMap<Integer,String>();

    private static final int ID_DOWNLOADING_JRE = 20001;
    private static final int ID_ERROR_WININET = 20002;
    private static final int ID_DOWNLOAD_JRE_ERROR = 20003;
    private static final int ID_CHOOSE_JAVA_EXE = 20004;
    private static final int ID_LOCATE_OR_DOWNLOAD_JRE = 20005;
    private static final int ID_LOCATE_JRE = 20006;
    private static final int ID_PREPARE_INSTALLER = 20007;
    private static final int ID_DOWNLOAD_PROGRESS = 20008;
    private static final int ID_INIT_CONNECTION = 20009;
    private static final int ID_BUTTON_DOWNLOAD = 20010;
    private static final int ID_BUTTON_LOCATE = 20011;
    private static final int ID_BUTTON_CANCEL = 20012;
    private static final int ID_WIZARD_CAPTION = 20013;
    private static final int ID_JVM_START_ERROR = 20014;
    private static final int ID_LAST_RUN_FAILED = 20015;
    private static final int ID_FILE_CORRUPTED = 20016;
    private static final int ID_DISK_SPACE_WARNING_TITLE = 20018;
    private static final int ID_MINIMUM_VERSION = 20019;
    private static final int ID_MAXIMUM_VERSION = 20020;

    /**
     * Doubles each percent sign, e.g. "50% done" becomes "50%% done". In printf-style text it then
     * reads as a literal percent, while placeholders inserted afterwards stay single.
     */
    private String escapePercent(String s) {
        return s.replaceAll("%", "%%");
    }

    /**
     * Every key must exist in the bundle; otherwise ResourceBundle.getString throws
     * MissingResourceException and construction fails.
     */
    public JreDownloadMessages(ResourceBundle messages, String fileDescription) {
        this.messages.put(ID_DOWNLOADING_JRE, Messages.format(messages.getString("DownloadingJre"), new Object[]{fileDescription}));
        this.messages.put(ID_ERROR_WININET, messages.getString("ErrorWininet"));
        this.messages.put(ID_DOWNLOAD_JRE_ERROR, messages.getString("DownloadJreError"));
        this.messages.put(ID_CHOOSE_JAVA_EXE, messages.getString("ChooseJavaExe"));
        // The format argument is the placeholder "%S" itself, not a value, so the stored text
        // carries a printf-style slot. The bundle text is escaped first so that its own percent
        // signs do not act as slots.
        this.messages.put(ID_LOCATE_OR_DOWNLOAD_JRE, Messages.format(escapePercent(messages.getString("LocateOrDownloadJre3")), new Object[]{"%S"}));
        this.messages.put(ID_LOCATE_JRE, Messages.format(escapePercent(messages.getString("LocateJre3")), new Object[]{"%S"}));
        this.messages.put(ID_MINIMUM_VERSION, messages.getString("MinimumVersion"));
        this.messages.put(ID_MAXIMUM_VERSION, messages.getString("MaximumVersion"));
        this.messages.put(ID_PREPARE_INSTALLER, Messages.format(messages.getString("PrepareInstaller"), new Object[]{fileDescription}));
        // Four placeholders are passed as the format arguments: two "%.2f" followed by two "%.1f".
        this.messages.put(ID_DOWNLOAD_PROGRESS, Messages.format(escapePercent(messages.getString("DownloadProgress")), new Object[]{"%.2f", "%.2f", "%.1f", "%.1f"}));
        this.messages.put(ID_INIT_CONNECTION, messages.getString("InitConnection"));
        this.messages.put(ID_BUTTON_DOWNLOAD, messages.getString("ButtonDownload"));
        this.messages.put(ID_BUTTON_LOCATE, messages.getString("ButtonLocate"));
        this.messages.put(ID_BUTTON_CANCEL, messages.getString("ButtonCancel"));
        this.messages.put(ID_WIZARD_CAPTION, messages.getString("WizardCaption"));
        this.messages.put(ID_JVM_START_ERROR, messages.getString("JvmStartError"));
        this.messages.put(ID_LAST_RUN_FAILED, messages.getString("LastRunFailed"));
        this.messages.put(ID_FILE_CORRUPTED, messages.getString("FileCorrupted"));
        this.messages.put(ID_DISK_SPACE_WARNING_TITLE, messages.getString("DiskSpaceWarningTitle"));
    }

    /**
     * Returns the internal map itself, so changes a caller makes show up in this object.
     */
    public Map<Integer, String> getMessages() {
        return messages;
    }
}
