package com.install4j.runtime.installer.platform.macos.macho;

import com.install4j.runtime.util.BinaryUtil;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;

/**
 * Removes existing code signatures from a thin or universal Mach-O file.
 */
public class SignatureRemover {

    public static void removeFat(File file) throws IOException {
        FatMachoFile fatFile = new FatMachoFile(file);
        if (fatFile.isFat()) {
            boolean changed = false;
            for (FatMachoFile.Architecture architecture : fatFile.getArchitectures()) {
                MachoFile machoFile = new MachoFile(architecture.getData());
                if (machoFile.removeCodeSignature()) {
                    architecture.setData(machoFile.getData());
                    changed = true;
                }
            }
            if (changed) {
                fatFile.write();
            }
        } else {
            MachoFile machoFile;
            try {
                machoFile = new MachoFile(BinaryUtil.readToBuffer(file));
            } catch (MachoFile.NoMachoException e) {
                throw new MachoFile.NoMachoException(file);
            }
            if (machoFile.removeCodeSignature()) {
                ByteBuffer data = machoFile.getData();
                try (RandomAccessFile rf = new RandomAccessFile(file, "rw")) {
                    BinaryUtil.writeFully(rf.getChannel(), data);
                    rf.setLength(data.limit());
                }
            }
        }
    }
}
