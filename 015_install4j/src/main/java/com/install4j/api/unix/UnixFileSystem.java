package com.install4j.api.unix;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.attribute.PosixFilePermission;
import java.util.EnumSet;
import java.util.Set;

/**
 * File system functions of Unix platforms.
 */
public class UnixFileSystem {
    private static final PosixFilePermission[] PERMISSIONS = {
            PosixFilePermission.OTHERS_EXECUTE, PosixFilePermission.OTHERS_WRITE, PosixFilePermission.OTHERS_READ,
            PosixFilePermission.GROUP_EXECUTE, PosixFilePermission.GROUP_WRITE, PosixFilePermission.GROUP_READ,
            PosixFilePermission.OWNER_EXECUTE, PosixFilePermission.OWNER_WRITE, PosixFilePermission.OWNER_READ
    };

    /**
     * Sets the permission bits of a file, e.g. 0755. Returns false if they could not be set.
     */
    public static boolean setMode(int mode, File file) {
        Set<PosixFilePermission> permissions = EnumSet.noneOf(PosixFilePermission.class);
        for (int i = 0; i < PERMISSIONS.length; i++) {
            if ((mode & (1 << i)) != 0) {
                permissions.add(PERMISSIONS[i]);
            }
        }
        try {
            Files.setPosixFilePermissions(file.toPath(), permissions);
            return true;
        } catch (IOException | UnsupportedOperationException e) {
            return false;
        }
    }
}
