/*
 * Parses a CRLF-separated, INI-like text file into a fixed table of byte-array messages and a set
 * of language options. load reads raw bytes line by line and hands each line to processLine, which
 * uses checkSectionHeader to track the current section. Lines under [LangOptions] go through
 * storeEntry to the FontSettings object, and lines under [Messages] go through storeValue into the
 * messages array. Each stored message keeps the file's raw bytes, has %n turned into CR LF and
 * ends with one zero byte; getMessageBytes strips that byte and formatMessage substitutes %1. load
 * must run before the getters, because until then every message slot is null.
 */
package com.install4j.inno;

import com.install4j.project.model.FontSettings;
import com.install4j.config.CommonSettings;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;

public class InnoMessageFile {
    /**
     * The position of a key in this array is its message index in messages and in any table built
     * from it, so inserting or removing a key shifts every later index. The trailing comments mark
     * every fifth index. Keys are matched exactly and case-sensitively.
     */
    private static final String[] MESSAGE_KEYS = {
            "AboutSetupMenuItem",           // 0
            "AboutSetupMessage",
            "AboutSetupNote",
            "AboutSetupTitle",
            "AdminPrivilegesRequired",
            "BadDirName32",                   // 5
            "BadGroupName",
            "BeveledLabel",
            "ButtonBack",
            "ButtonBrowse",
            "ButtonCancel",                // 10
            "ButtonFinish",
            "ButtonInstall",
            "ButtonNext",
            "ButtonNo",
            "ButtonNoToAll",               // 15
            "ButtonOK",
            "ButtonYes",
            "ButtonYesToAll",
            "CannotContinue",
            "ChangeDiskTitle",             // 20
            "ClickFinish",
            "ClickNext",
            "CompactInstallation",
            "ComponentSize1",
            "ComponentSize2",             // 25
            "ComponentsDiskSpaceMBLabel",
            "ConfirmDeleteSharedFile2",
            "ConfirmDeleteSharedFileTitle",
            "ConfirmTitle",
            "ConfirmUninstall",           // 30
            "CustomInstallation",
            "DirDoesntExist",
            "DirDoesntExistTitle",
            "DirExists",
            "DirExistsTitle",           // 35
            "DiskSpaceMBLabel",
            "DiskSpaceWarning",
            "DiskSpaceWarningTitle",
            "EntryAbortRetryIgnore",
            "ErrorChangingAttr",    // 40
            "ErrorCopying",
            "ErrorCreatingDir",
            "ErrorCreatingTemp",
            "ErrorExecutingProgram",
            "ErrorFunctionFailed",    // 45
            "ErrorFunctionFailedNoCode",
            "ErrorFunctionFailedWithMessage",
            "ErrorIniEntry",
            "ErrorInternal2",
            "ErrorOpeningReadme",    // 50
            "ErrorReadingExistingDest",
            "ErrorReadingSource",
            "ErrorRegCreateKey",
            "ErrorRegisterServer",
            "ErrorRegisterServerMissingExport",   // 55
            "ErrorRegisterTypeLib",
            "ErrorRegOpenKey",
            "ErrorRegWriteKey",
            "ErrorRenamingTemp",
            "ErrorReplacingExistingFile",   // 60
            "ErrorRestartingComputer",
            "ErrorRestartReplace",
            "ErrorTitle",
            "ErrorTooManyFilesInDir",
            "ExistingFileNewer",      // 65
            "ExistingFileReadOnly",
            "ExitSetupMessage",
            "ExitSetupTitle",
            "FileAbortRetryIgnore",
            "FileAbortRetryIgnore2",  // 70
            "FileExists",
            "FileNotInDir2",
            "FinishedHeadingLabel",
            "FinishedLabel",
            "FinishedLabelNoIcons",     //75
            "FinishedRestartLabel",
            "FinishedRestartMessage",
            "FullInstallation",
            "IncorrectPassword",
            "InfoAfterClickLabel",   // 80
            "InfoAfterLabel",
            "InfoBeforeClickLabel",
            "InfoBeforeLabel",
            "InformationTitle",
            "InstallingLabel",       // 85
            "InvalidDrive",
            "InvalidPath",
            "LastErrorMessage",
            "LdrCannotCreateTemp",
            "LdrCannotExecTemp",   // 90
            "LicenseAccepted",
            "LicenseLabel",
            "LicenseLabel3",
            "LicenseNotAccepted",
            "MustEnterGroupName",    // 95
            "NoIconsCheck",
            "NoProgramGroupCheck2",
            "NoRadio",
            "NotOnThisPlatform",
            "NoUninstallWarning",    // 100
            "NoUninstallWarningTitle",
            "OnlyAdminCanUninstall",
            "OnlyOnThisPlatform",
            "PasswordEditLabel",
            "PasswordLabel1",    // 105
            "PasswordLabel3",
            "PathLabel",
            "PowerUserPrivilegesRequired",
            "PreparingDesc",
            "PreviousInstallNotCompleted",   // 110
            "ReadyLabel1",
            "ReadyLabel2a",
            "ReadyLabel2b",
            "ReadyMemoComponents",
            "ReadyMemoDir",   // 115
            "ReadyMemoGroup",
            "ReadyMemoTasks",
            "ReadyMemoType",
            "ReadyMemoUserInfo",
            "RunEntryExec",   // 120
            "RunEntryShellExec",
            "SelectComponentsDesc",
            "SelectComponentsLabel2",
            "SelectDirDesc",
            "SelectDirectory", // 125
            "SelectDirectoryLabel",
            "SelectDirLabel",
            "SelectDiskLabel2",
            "SelectStartMenuFolderDesc",
            "SelectStartMenuFolderLabel",  // 130
            "SelectTasksDesc",
            "SelectTasksLabel2",
            "SetupAborted",
            "SetupAppRunningError",
            "SetupAppTitle",   // 135
            "SetupFileCorrupt",
            "SetupFileCorruptOrWrongVer",
            "SetupFileMissing",
            "SetupLdrStartupMessage",
            "SetupWindowTitle",   // 140
            "SharedFileNameLabel",
            "SharedFileLocationLabel",
            "ShowReadmeCheck",
            "SourceDoesntExist",
            "SourceIsCorrupted",   // 145
            "StatusCreateDirs",
            "StatusCreateIcons",
            "StatusCreateIniEntries",
            "StatusCreateRegistryEntries",
            "StatusExtractFiles",   // 150
            "StatusRegisterFiles",
            "StatusRollback",
            "StatusSavingUninstall",
            "StatusRunProgram",
            "StatusUninstalling",   // 155
            "ToUNCPathname",
            "UninstallAppFullTitle",
            "UninstallAppTitle",
            "UninstallDataCorrupted",
            "UninstalledAll",   // 160
            "UninstalledAndNeedsRestart",
            "UninstalledMost",
            "UninstallAppRunningError",
            "UninstallNotFound",
            "UninstallStatusLabel",   // 165
            "UninstallUnknownEntry",
            "UninstallUnsupportedVer",
            "UserInfoDesc",
            "UserInfoName",
            "UserInfoNameRequired", // 170
            "UserInfoOrg",
            "UserInfoSerial",
            "WelcomeLabel1",
            "WelcomeLabel2",
            "WinVersionTooHighError", // 175
            "WinVersionTooLowError",
            "WizardInfoAfter",
            "WizardInfoBefore",
            "WizardInstalling",
            "WizardLicense", // 180
            "WizardPassword",
            "WizardPreparing",
            "WizardReady",
            "WizardSelectDir",
            "WizardSelectComponents", // 185
            "WizardSelectProgramGroup",
            "WizardSelectTasks",
            "WizardUninstalling",
            "WizardUserInfo",
            "YesRadio"  // 190
    };

    private static final int BUFFER_SIZE = 8192;
    /**
     * One slot per entry of MESSAGE_KEYS, at the same index. After load every slot is non-null and
     * ends in a zero byte: a defined message holds its value bytes plus that byte, and an
     * undefined one holds only the zero byte.
     */
    private byte[][] messages = new byte[MESSAGE_KEYS.length][];
    private static final int SECTION_NONE = 0;
    private static final int SECTION_LANG_OPTIONS = 1;
    private static final int SECTION_MESSAGES = 2;
    private static final String LANG_OPTIONS_HEADER = "[LangOptions]";
    private static final String MESSAGES_HEADER = "[Messages]";

    /**
     * Parser state that persists from one line to the next; only the two exact header lines change
     * it, and lines before any recognised header are ignored.
     */
    private int currentSection = SECTION_NONE;
    /**
     * Receives the key/value pairs of the [LangOptions] section through applyProperty.
     */
    private FontSettings store = new FontSettings();

    public FontSettings getStore() {
        return store;
    }


    public byte[][] getMessages() {
        return messages;
    }

    /**
     * Works on a copy with the terminator already removed and replaces only the first "%1" with
     * param's bytes in the default charset; a '%' followed by anything else is skipped. For
     * example, "Copy %1 now" (11 bytes) with param "a.txt" gives a new 14-byte array, 11 + 5 - 2,
     * reading "Copy a.txt now". Without a %1 the copy is returned unchanged, and an unknown key
     * gives null.
     */
    public byte[] formatMessage(String messageKey, String param) {
        byte[] message = getMessageBytes(messageKey);
        if (message == null) {
            return null;
        }

        byte[] fileNameBytes = param.getBytes();
        byte[] formattedMessage = message;

        int position = indexOfByte(message, message.length, (byte) '%');

        // The bound position < length - 1 keeps position + 1 inside the array, so a '%' in the
        // last byte ends the scan.
        while (position > -1 && position < message.length - 1) {
            if (message[position + 1] == '1') {
                formattedMessage = new byte[message.length + fileNameBytes.length - 2];
                System.arraycopy(message, 0, formattedMessage, 0, position);
                System.arraycopy(fileNameBytes, 0, formattedMessage, position, fileNameBytes.length);
                // Copies the tail that follows the two-byte placeholder to just after the inserted
                // parameter.
                System.arraycopy(message, position + 2, formattedMessage, position + fileNameBytes.length,
                        message.length - position - 2);
                break;
            }
            position = indexOfByteFrom(message, message.length, position + 1, (byte) '%');
        }
        return formattedMessage;
    }

    /**
     * Returns null for a key that is not in MESSAGE_KEYS. Otherwise it returns a new array without
     * the last byte, which is the terminator that storeValue or load added, so callers can change
     * the result without touching messages.
     */
    public byte[] getMessageBytes(String key) {
        int index = indexOfMessageKey(key);
        if (index == -1) {
            return null;
        }
        byte[] message = messages[index];
        byte[] copy = new byte[message.length - 1];
        System.arraycopy(message, 0, copy, 0, copy.length);
        return copy;
    }

    /**
     * Reads a CRLF separated message file. Messages that the file does not define are left as a single zero byte.
     */
    public void load(File file) throws IOException {
        InputStream is = new BufferedInputStream(new FileInputStream(file));
        byte[] bytes = new byte[BUFFER_SIZE];
        int b = is.read();
        int position = 0;
        while (b != -1) {
            // CR ends a line. The byte after it is read and discarded, which expects LF to follow;
            // a lone LF stays part of the line.
            if (b == '\r') {
                processLine(bytes, position);
                is.read();
                b = is.read();
                position = 0;
                continue;
            }
            // Bytes are kept raw, so message values keep the file's own encoding.
            bytes[position++] = (byte) b;
            b = is.read();
        }
        // Handles a last line that has no trailing CR.
        if (position > 0) {
            processLine(bytes, position);
        }
        is.close();
        // Gives every message the file did not define the single zero byte described above.
        for (int i = 0; i < messages.length; i++) {
            if (messages[i] == null) {
                messages[i] = new byte[1];
            }
        }
    }

    /**
     * The line is decoded with the default charset and trimmed only so that it can be classified.
     * Blank lines and lines starting with ';' are skipped, and message values are later taken from
     * the raw buffer, not from this string.
     */
    private void processLine(byte[] byteBuffer, int length) {
        String line = new String(byteBuffer, 0, length).trim();
        if (line.length() == 0 || line.charAt(0) == ';') {
            return;
        }
        if (checkSectionHeader(line)) {
            return;
        }

        if (currentSection == SECTION_LANG_OPTIONS) {
            storeEntry(line);
        } else if (currentSection == SECTION_MESSAGES) {
            storeValue(line, byteBuffer, length);
        }
    }

    /**
     * The key comes from the trimmed string, but the value is every byte after the first '=' in
     * the raw buffer, untrimmed. For example, "ButtonOK=OK" has length 11 and equalsPos 8, so
     * valuePos is 9, valueLength is 2 and payload is the three bytes 'O', 'K', 0.
     */
    private void storeValue(String line, byte[] byteBuffer, int length) {
        int keyIndex = indexOfKey(line);
        int equalsPos = indexOfByte(byteBuffer, length, (byte) '=');
        int valuePos = equalsPos + 1;
        int valueLength = length - valuePos;

        byte[] appendix;
        // When the license is an evaluation license, WelcomeLabel2 gets a fixed note appended, and
        // its leading %n%n becomes two line breaks in replaceNewlines.
        if (CommonSettings.getInstance().getLicenseInfo().isEvaluation() && keyOf(line).equals("WelcomeLabel2")) {
            try {
                appendix = "%n%nThis installer was created with an evaluation version of install4j".getBytes("US-ASCII");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                appendix = new byte[0];
            }
        } else {
            appendix = new byte[0];
        }

        int appendixLength = appendix.length;
        // A value is stored only for a known key whose '=' is not the first byte. A later line
        // with the same key overwrites the earlier value.
        if (keyIndex > -1 && equalsPos > 0 && valueLength > -1) {
            // The extra last byte is never written, so it stays zero and acts as the terminator.
            byte[] payload = new byte[valueLength + appendixLength + 1];
            System.arraycopy(byteBuffer, valuePos, payload, 0, valueLength);
            if (appendixLength > 0) {
                System.arraycopy(appendix, 0, payload, valueLength, appendixLength);
            }
            replaceNewlines(payload);
            messages[keyIndex] = payload;
        }
    }

    /**
     * Works in place: %n and CR LF are both two bytes, so the length never changes. The next
     * search starts at position + 1, which now holds '\n' after a replacement, so no byte is
     * matched twice.
     */
    private static void replaceNewlines(byte[] payload) {
        int position = indexOfByte(payload, payload.length, (byte) '%');
        while (position > -1 && position < payload.length - 1) {
            if (payload[position + 1] == 'n') {
                payload[position] = '\r';
                payload[position + 1] = '\n';
            }
            position = indexOfByteFrom(payload, payload.length, position + 1, (byte) '%');
        }
    }

    private static int indexOfByte(byte[] byteBuffer, int length, byte searchedByte) {
        return indexOfByteFrom(byteBuffer, length, 0, searchedByte);
    }

    private static int indexOfByteFrom(byte[] byteBuffer, int length, int startPosition, byte searchedByte) {
        for (int i = startPosition; i < length; i++) {
            if (byteBuffer[i] == searchedByte) {
                return i;
            }
        }
        return -1;
    }

    private int indexOfKey(String line) {
        return indexOfMessageKey(keyOf(line));
    }

    /**
     * Linear search over MESSAGE_KEYS that returns -1 for an unknown key, including the empty key
     * from a line without '='.
     */
    private int indexOfMessageKey(String key) {
        for (int messageIndex = 0; messageIndex < MESSAGE_KEYS.length; messageIndex++) {
            if (key.equals(MESSAGE_KEYS[messageIndex])) {
                return messageIndex;
            }
        }
        return -1;
    }

    /**
     * Returns the text before the first '=', untrimmed, or "" when the line has no '='; that empty
     * key matches no message.
     */
    private String keyOf(String line) {
        int equalsPos = line.indexOf("=");
        if (equalsPos == -1) {
            return "";
        }
        return line.substring(0, equalsPos);
    }

    private String valueOf(String line) {
        int equalsPos = line.indexOf("=");
        if (equalsPos == -1) {
            return "";
        }
        return line.substring(equalsPos + 1);
    }

    /**
     * A line without '=' passes an empty key and an empty value, and FontSettings.applyProperty
     * decides what to do with them.
     */
    private void storeEntry(String line) {
        String key = keyOf(line);
        String value = valueOf(line);
        store.applyProperty(key, value);
    }

    /**
     * Matches a header only if the whole trimmed line equals it, case-sensitively; any other
     * bracketed line is handled as an ordinary line of the current section.
     */
    private boolean checkSectionHeader(String line) {
        if (line.equals(LANG_OPTIONS_HEADER)) {
            currentSection = SECTION_LANG_OPTIONS;
            return true;
        }
        if (line.equals(MESSAGES_HEADER)) {
            currentSection = SECTION_MESSAGES;
            return true;
        }
        return false;
    }
}
