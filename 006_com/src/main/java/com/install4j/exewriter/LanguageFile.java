/*
 * Parses a language file into two results. LangOptions lines become key/value properties on a
 * LanguageSettings store. Messages lines fill a fixed array that has one byte-string slot per key
 * in MESSAGE_KEYS. load reads raw bytes and splits lines at carriage returns. processLine then
 * routes each line according to the section most recently opened. Each stored message is the raw
 * bytes after '=', with %n turned into CRLF and a trailing zero byte added. Keys missing from the
 * file become a lone zero byte. getMessage and formatMessage return copies without that trailing
 * byte.
 */
package com.install4j.exewriter;

import com.install4j.installer.data.LanguageSettings;
import com.install4j.config.CommonSettings;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;

public class LanguageFile {

    /**
     * A key's position in this array is its slot in messages, and getMessages returns the slots in
     * this order. Inserting or removing a key shifts every later slot.
     */
    private static final String[] MESSAGE_KEYS = {
            "AboutSetupMenuItem",
            "AboutSetupMessage",
            "AboutSetupNote",
            "AboutSetupTitle",
            "AdminPrivilegesRequired",
            "BadDirName32",
            "BadGroupName",
            "BeveledLabel",
            "ButtonBack",
            "ButtonBrowse",
            "ButtonCancel",
            "ButtonFinish",
            "ButtonInstall",
            "ButtonNext",
            "ButtonNo",
            "ButtonNoToAll",
            "ButtonOK",
            "ButtonYes",
            "ButtonYesToAll",
            "CannotContinue",
            "ChangeDiskTitle",
            "ClickFinish",
            "ClickNext",
            "CompactInstallation",
            "ComponentSize1",
            "ComponentSize2",
            "ComponentsDiskSpaceMBLabel",
            "ConfirmDeleteSharedFile2",
            "ConfirmDeleteSharedFileTitle",
            "ConfirmTitle",
            "ConfirmUninstall",
            "CustomInstallation",
            "DirDoesntExist",
            "DirDoesntExistTitle",
            "DirExists",
            "DirExistsTitle",
            "DiskSpaceMBLabel",
            "DiskSpaceWarning",
            "DiskSpaceWarningTitle",
            "EntryAbortRetryIgnore",
            "ErrorChangingAttr",
            "ErrorCopying",
            "ErrorCreatingDir",
            "ErrorCreatingTemp",
            "ErrorExecutingProgram",
            "ErrorFunctionFailed",
            "ErrorFunctionFailedNoCode",
            "ErrorFunctionFailedWithMessage",
            "ErrorIniEntry",
            "ErrorInternal2",
            "ErrorOpeningReadme",
            "ErrorReadingExistingDest",
            "ErrorReadingSource",
            "ErrorRegCreateKey",
            "ErrorRegisterServer",
            "ErrorRegisterServerMissingExport",
            "ErrorRegisterTypeLib",
            "ErrorRegOpenKey",
            "ErrorRegWriteKey",
            "ErrorRenamingTemp",
            "ErrorReplacingExistingFile",
            "ErrorRestartingComputer",
            "ErrorRestartReplace",
            "ErrorTitle",
            "ErrorTooManyFilesInDir",
            "ExistingFileNewer",
            "ExistingFileReadOnly",
            "ExitSetupMessage",
            "ExitSetupTitle",
            "FileAbortRetryIgnore",
            "FileAbortRetryIgnore2",
            "FileExists",
            "FileNotInDir2",
            "FinishedHeadingLabel",
            "FinishedLabel",
            "FinishedLabelNoIcons",
            "FinishedRestartLabel",
            "FinishedRestartMessage",
            "FullInstallation",
            "IncorrectPassword",
            "InfoAfterClickLabel",
            "InfoAfterLabel",
            "InfoBeforeClickLabel",
            "InfoBeforeLabel",
            "InformationTitle",
            "InstallingLabel",
            "InvalidDrive",
            "InvalidPath",
            "LastErrorMessage",
            "LdrCannotCreateTemp",
            "LdrCannotExecTemp",
            "LicenseAccepted",
            "LicenseLabel",
            "LicenseLabel3",
            "LicenseNotAccepted",
            "MustEnterGroupName",
            "NoIconsCheck",
            "NoProgramGroupCheck2",
            "NoRadio",
            "NotOnThisPlatform",
            "NoUninstallWarning",
            "NoUninstallWarningTitle",
            "OnlyAdminCanUninstall",
            "OnlyOnThisPlatform",
            "PasswordEditLabel",
            "PasswordLabel1",
            "PasswordLabel3",
            "PathLabel",
            "PowerUserPrivilegesRequired",
            "PreparingDesc",
            "PreviousInstallNotCompleted",
            "ReadyLabel1",
            "ReadyLabel2a",
            "ReadyLabel2b",
            "ReadyMemoComponents",
            "ReadyMemoDir",
            "ReadyMemoGroup",
            "ReadyMemoTasks",
            "ReadyMemoType",
            "ReadyMemoUserInfo",
            "RunEntryExec",
            "RunEntryShellExec",
            "SelectComponentsDesc",
            "SelectComponentsLabel2",
            "SelectDirDesc",
            "SelectDirectory",
            "SelectDirectoryLabel",
            "SelectDirLabel",
            "SelectDiskLabel2",
            "SelectStartMenuFolderDesc",
            "SelectStartMenuFolderLabel",
            "SelectTasksDesc",
            "SelectTasksLabel2",
            "SetupAborted",
            "SetupAppRunningError",
            "SetupAppTitle",
            "SetupFileCorrupt",
            "SetupFileCorruptOrWrongVer",
            "SetupFileMissing",
            "SetupLdrStartupMessage",
            "SetupWindowTitle",
            "SharedFileNameLabel",
            "SharedFileLocationLabel",
            "ShowReadmeCheck",
            "SourceDoesntExist",
            "SourceIsCorrupted",
            "StatusCreateDirs",
            "StatusCreateIcons",
            "StatusCreateIniEntries",
            "StatusCreateRegistryEntries",
            "StatusExtractFiles",
            "StatusRegisterFiles",
            "StatusRollback",
            "StatusSavingUninstall",
            "StatusRunProgram",
            "StatusUninstalling",
            "ToUNCPathname",
            "UninstallAppFullTitle",
            "UninstallAppTitle",
            "UninstallDataCorrupted",
            "UninstalledAll",
            "UninstalledAndNeedsRestart",
            "UninstalledMost",
            "UninstallAppRunningError",
            "UninstallNotFound",
            "UninstallStatusLabel",
            "UninstallUnknownEntry",
            "UninstallUnsupportedVer",
            "UserInfoDesc",
            "UserInfoName",
            "UserInfoNameRequired",
            "UserInfoOrg",
            "UserInfoSerial",
            "WelcomeLabel1",
            "WelcomeLabel2",
            "WinVersionTooHighError",
            "WinVersionTooLowError",
            "WizardInfoAfter",
            "WizardInfoBefore",
            "WizardInstalling",
            "WizardLicense",
            "WizardPassword",
            "WizardPreparing",
            "WizardReady",
            "WizardSelectDir",
            "WizardSelectComponents",
            "WizardSelectProgramGroup",
            "WizardSelectTasks",
            "WizardUninstalling",
            "WizardUserInfo",
            "YesRadio",
    };
    private static final int BUFFER_SIZE = 8192;

    /**
     * There is one slot per key in MESSAGE_KEYS. A slot stays null until a matching line is stored
     * or load fills the gaps.
     */
    private byte[][] messages = new byte[MESSAGE_KEYS.length][];
    private static final int SECTION_NONE = 0;
    private static final int SECTION_LANG_OPTIONS = 1;
    private static final int SECTION_MESSAGES = 2;

    private static final String LANG_OPTIONS_HEADER = "[LangOptions]";
    private static final String MESSAGES_HEADER = "[Messages]";

    /**
     * The section persists across processLine calls. Lines that appear before any recognised
     * header are ignored.
     */
    private int section = SECTION_NONE;
    private LanguageSettings store = new LanguageSettings();

    public LanguageSettings getStore() {
        return store;
    }

    public byte[][] getMessages() {
        return messages;
    }

    /**
     * Replaces the first "%1" in the message with the filename's bytes in the platform default
     * charset. For example, "Open %1?" (8 bytes) with "a.txt" gives "Open a.txt?", which is 8 + 5
     * - 2 = 11 bytes. An unknown key returns null. A message without %1 is returned unchanged.
     */
    public byte[] formatMessage(String key, String filename) {
        byte[] msg = getMessage(key);
        if (msg == null) {
            return null;
        }

        byte[] arg = filename.getBytes();
        // This buffer is allocated before the search and is only used if a %1 is found.
        byte[] msgArg = new byte[msg.length + arg.length - 2]; // omit %1

        int index = indexOfByte(msg, msg.length, (byte) '%');
        // The bound stops at a trailing '%', so msg[index + 1] always stays inside the array.
        while (index > -1 && index < msg.length - 1) {
            if (msg[index + 1] == '1') {   // omit %1
                System.arraycopy(msg, 0, msgArg, 0, index);
                System.arraycopy(arg, 0, msgArg, index, arg.length);
                System.arraycopy(msg, index + 2, msgArg, index + arg.length, msg.length - index - 2);
                return msgArg;
            }
            index = indexOfByteFrom(msg, msg.length, index + 1, (byte) '%');
        }

        return msg;
    }

    /**
     * Returns a copy of the slot minus its last (terminator) byte. It depends on load having
     * filled the slot, because an unfilled slot is still null.
     */
    public byte[] getMessage(String key) {
        int index = indexOfKey(key);
        if (index == -1) {
            return null;
        }

        byte[] msg = messages[index];
        byte[] asciiz = new byte[msg.length - 1];
        System.arraycopy(msg, 0, asciiz, 0, asciiz.length);
        return asciiz;
    }

    /**
     * A line ends at each '\r', and the byte after it is read and discarded as the line feed. Each
     * line must fit in BUFFER_SIZE bytes, or buf[index++] throws.
     */
    public void load(File langFile) throws IOException {
        InputStream is = new BufferedInputStream(new FileInputStream(langFile));
        try {
            byte[] buf = new byte[BUFFER_SIZE];

            int b = is.read();
            int index = 0;
            while (b != -1) {
                if (b == '\r') {
                    processLine(buf, index);
                    is.read();  // skip the \n
                    b = is.read();
                    index = 0;
                    continue;
                }

                buf[index++] = (byte) b;
                b = is.read();
            }
            // A final line without a trailing carriage return is still processed.
            if (index > 0) {
                processLine(buf, index);
            }
        } finally {
            is.close();
        }

        // messages missing from the file become empty strings
        for (int i = 0; i < messages.length; i++) {
            // A single zero byte is only the terminator, so getMessage returns an empty array for
            // this key.
            if (messages[i] == null) {
                messages[i] = new byte[1];
            }
        }
    }

    /**
     * The trimmed String is used only to classify the line. The raw byte buffer is passed on so
     * the message bytes are stored without charset conversion. Lines starting with ';' are
     * skipped.
     */
    private void processLine(byte[] buf, int length) {
        String line = new String(buf, 0, length).trim();
        if (line.length() == 0 || line.charAt(0) == ';') {
            return;
        }

        if (handleSectionHeader(line)) {
            return;
        }

        // Content lines outside both known sections are dropped.
        if (section == SECTION_LANG_OPTIONS) {
            putLine(line);
        } else if (section == SECTION_MESSAGES) {
            storeMessage(line, buf, length);
        }
    }

    /**
     * The value is taken from the raw buffer after its first '='. For example, "ButtonOK=OK" has
     * length 11 and '=' at 8, so pos is 9, msgLen is 2, and the stored bytes are 'O', 'K', 0. An
     * unknown key or a missing '=' (which makes pos 0) stores nothing. A repeated key overwrites
     * the earlier value.
     */
    private void storeMessage(String line, byte[] buf, int length) {
        int keyIndex = keyIndexOfLine(line);
        int pos = indexOfByte(buf, length, (byte) '=') + 1;
        int msgLen = length - pos;

        byte[] patches;
        // Under an evaluation license, a fixed note is appended to WelcomeLabel2. The match is on
        // the exact key text before '='.
        if (CommonSettings.getInstance().getLicenseInfo().isEvaluation() && extractKey(line).equals("WelcomeLabel2")) {
            try {
                patches = "%n%nThis installer was created with an evaluation version of install4j".getBytes("US-ASCII");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                patches = new byte[0];
            }
        } else {
            patches = new byte[0];
        }

        int patchLen = patches.length;
        if (keyIndex > -1 && pos > 0 && msgLen > -1) {
            // The extra byte is left zero by array creation and serves as the terminator.
            byte[] store = new byte[msgLen + patchLen + 1];
            System.arraycopy(buf, pos, store, 0, msgLen);
            if (patchLen > 0) {
                System.arraycopy(patches, 0, store, msgLen, patchLen);
            }
            // Newlines are converted after the note is appended, so its %n sequences become CRLF
            // as well.
            replaceNewlines(store);

            messages[keyIndex] = store;
        }
    }

    /**
     * Works in place and keeps the length unchanged, because each two-byte "%n" becomes the two
     * bytes '\r' '\n'. For example, "a%nb" becomes "a\r\nb". Other '%' sequences are left
     * untouched.
     */
    private static void replaceNewlines(byte[] msg) {
        int index = indexOfByte(msg, msg.length, (byte) '%');
        while (index > -1 && index < msg.length - 1) {
            if (msg[index + 1] == 'n') {
                msg[index] = '\r';
                msg[index + 1] = '\n';
            }
            index = indexOfByteFrom(msg, msg.length, index + 1, (byte) '%');
        }
    }

    private static int indexOfByte(byte[] msg, int length, byte b) {
        return indexOfByteFrom(msg, length, 0, b);
    }

    /**
     * Scans only [start, length), so callers can pass a buffer whose valid content is shorter than
     * the array.
     */
    private static int indexOfByteFrom(byte[] msg, int length, int start, byte b) {
        for (int i = start; i < length; i++) {
            if (msg[i] == b) {
                return i;
            }
        }
        return -1;
    }

    private int keyIndexOfLine(String line) {
        return indexOfKey(extractKey(line));
    }

    /**
     * A linear, case-sensitive exact match that returns -1 when the key is not listed.
     */
    private int indexOfKey(String key) {
        for (int i = 0; i < MESSAGE_KEYS.length; i++) {
            if (key.equals(MESSAGE_KEYS[i])) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Everything before the first '=', or "" when there is none. No listed key is empty, so ""
     * matches no slot.
     */
    private String extractKey(String s) {
        int index = s.indexOf("=");
        if (index == -1) {
            return "";
        }
        return s.substring(0, index);
    }

    /**
     * Everything after the first '=', so any later '=' characters stay in the value.
     */
    private String extractValue(String s) {
        int index = s.indexOf("=");
        if (index == -1) {
            return "";
        }
        return s.substring(index + 1);
    }

    /**
     * A LangOptions line without '=' passes two empty strings to setProperty.
     */
    private void putLine(String line) {
        String sKey = extractKey(line);
        String sValue = extractValue(line);

        store.setProperty(sKey, sValue);
    }

    /**
     * Headers must match exactly after trimming. Any other bracketed line falls through and is
     * handled as content of the current section.
     */
    private boolean handleSectionHeader(String s) {
        if (s.equals(LANG_OPTIONS_HEADER)) {
            section = SECTION_LANG_OPTIONS;
            return true;
        }

        if (s.equals(MESSAGES_HEADER)) {
            section = SECTION_MESSAGES;
            return true;
        }

        return false;
    }
}
