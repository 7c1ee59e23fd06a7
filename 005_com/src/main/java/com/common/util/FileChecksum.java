package com.common.util;

import com.framework.beans.InstallerContext2;
import com.welneria.internal.io.FileUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.CRC32;

/**
 * Files of a project: a relative name is taken against the directory of the project file, and a
 * file's contents give a checksum that tells versions of it apart.
 */
public class FileChecksum {

    private FileChecksum() {
    }

    /**
     * The CRC-32 of the file's contents in hex.
     */
    public static String calculate(File file) throws IOException {
        CRC32 crc = new CRC32();
        InputStream in = new FileInputStream(file);
        try {
            byte[] buffer = new byte[8192];
            int count;
            while ((count = in.read(buffer)) > 0) {
                crc.update(buffer, 0, count);
            }
        } finally {
            in.close();
        }
        return Long.toHexString(crc.getValue());
    }

    /**
     * The file of the name; a relative name is taken against the project's directory.
     */
    public static File resolveFile(String name, InstallerContext2 project) {
        File file = new File(name);
        if (file.isAbsolute() || project == null || project.getProjectFile() == null) {
            return file;
        }
        return FileUtil.canonicalize(new File(project.getProjectFile().getParentFile(), name));
    }
}
