package com.install4j.runtime.installer.platform.win32;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.file.FileStore;
import java.nio.file.Files;

import javax.swing.filechooser.FileSystemView;

/**
 * Windows folder and drive information, taken from the environment and the file system.
 */
public class FolderInfo {
    public static final int SPECIAL_FOLDER_DESKTOP = 1;
    public static final int SPECIAL_FOLDER_PROGRAMS = 3;
    public static final int SPECIAL_FOLDER_APPDATA = 7;

    // drive types as Windows reports them
    public static final int DRIVE_NO_ROOT_DIR = 1;
    public static final int DRIVE_REMOVABLE = 2;
    public static final int DRIVE_FIXED = 3;
    public static final int DRIVE_CDROM = 5;

    private FolderInfo() {
    }

    /**
     * Returns the special folder of the current user, or of all users, or null if it is not known
     * (e.g. outside Windows).
     */
    public static File getSpecialFolder(int folder, boolean allUsers) {
        String base = allUsers ? System.getenv("ProgramData") : System.getenv("APPDATA");
        switch (folder) {
            case SPECIAL_FOLDER_DESKTOP: {
                String home = allUsers ? System.getenv("PUBLIC") : System.getenv("USERPROFILE");
                return home == null ? null : new File(home, "Desktop");
            }
            case SPECIAL_FOLDER_PROGRAMS:
                return base == null ? null : new File(base, "Microsoft\\Windows\\Start Menu\\Programs");
            case SPECIAL_FOLDER_APPDATA:
                return base == null ? null : new File(base);
            default:
                return null;
        }
    }

    /**
     * Returns the 8.3 form of a path, as cmd.exe gives it. Where there is none, the path is
     * returned unchanged.
     */
    public static String getShortPathName(String path) {
        try {
            Process process = new ProcessBuilder(new String[] {"cmd.exe", "/c", "for %I in (\"" + path + "\") do @echo %~sI"}).start();
            BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
            String shortPath = reader.readLine();
            reader.close();
            return process.waitFor() == 0 && shortPath != null && shortPath.trim().length() > 0 ? shortPath.trim() : path;
        } catch (IOException e) {
            return path;
        } catch (InterruptedException e) {
            return path;
        }
    }

    /**
     * Returns the type of the drive the root path names (one of the DRIVE_ constants).
     */
    public static int getDriveType(String rootPath) {
        File root = new File(rootPath);
        if (!root.exists()) {
            return DRIVE_NO_ROOT_DIR;
        }
        if (FileSystemView.getFileSystemView().isFloppyDrive(root)) {
            return DRIVE_REMOVABLE;
        }
        try {
            FileStore store = Files.getFileStore(root.toPath());
            if (store.type().equals("CDFS") || store.type().equals("UDF")) {
                return DRIVE_CDROM;
            }
        } catch (IOException e) {
            return DRIVE_NO_ROOT_DIR;
        }
        return DRIVE_FIXED;
    }
}
