package com.install4j.macsign;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Iterator;
import java.util.Map;

/**
 * Writes an AppleDouble ("._name") file whose Finder info entry carries the given extended
 * attributes (name to byte[] value), the way macOS stores attributes on foreign file systems.
 */
public class AppleDoubleWriter {
    private static final int APPLE_DOUBLE_MAGIC = 0x00051607;
    private static final int VERSION = 0x00020000;
    private static final int ENTRY_FINDER_INFO = 9;
    private static final int ENTRY_RESOURCE_FORK = 2;
    private static final int ATTR_MAGIC = 0x41545452; // "ATTR"
    private static final int HEADER_SIZE = 26 + 2 * 12;
    private static final int ATTR_HEADER_SIZE = 36;

    public static void write(File file, Map attributes) throws IOException {
        // attribute entries: offset, length, flags, name length, name with NUL, 4-byte aligned
        ByteArrayOutputStream entries = new ByteArrayOutputStream();
        DataOutputStream entriesOut = new DataOutputStream(entries);
        int attrStart = HEADER_SIZE + 32 + 2; // after Finder info and two padding bytes
        int entriesSize = 0;
        for (Iterator it = attributes.keySet().iterator(); it.hasNext(); ) {
            entriesSize += entrySize((String) it.next());
        }
        int dataStart = attrStart + ATTR_HEADER_SIZE + entriesSize;
        ByteArrayOutputStream data = new ByteArrayOutputStream();
        for (Iterator it = attributes.entrySet().iterator(); it.hasNext(); ) {
            Map.Entry entry = (Map.Entry) it.next();
            byte[] name = ((String) entry.getKey()).getBytes(StandardCharsets.UTF_8);
            byte[] value = (byte[]) entry.getValue();
            entriesOut.writeInt(dataStart + data.size());
            entriesOut.writeInt(value.length);
            entriesOut.writeShort(0);
            entriesOut.writeByte(name.length + 1);
            entriesOut.write(name);
            entriesOut.writeByte(0);
            int written = 11 + name.length + 1;
            entriesOut.write(new byte[entrySize((String) entry.getKey()) - written]);
            data.write(value);
        }
        int totalSize = dataStart + data.size();

        DataOutputStream out = new DataOutputStream(new FileOutputStream(file));
        try {
            out.writeInt(APPLE_DOUBLE_MAGIC);
            out.writeInt(VERSION);
            out.write("Mac OS X        ".getBytes(StandardCharsets.US_ASCII));
            out.writeShort(2);
            out.writeInt(ENTRY_FINDER_INFO);
            out.writeInt(HEADER_SIZE);
            out.writeInt(totalSize - HEADER_SIZE);
            out.writeInt(ENTRY_RESOURCE_FORK);
            out.writeInt(totalSize);
            out.writeInt(0);
            out.write(new byte[32]); // Finder info
            out.writeShort(0); // padding
            out.writeInt(ATTR_MAGIC);
            out.writeInt(0); // debug tag
            out.writeInt(totalSize);
            out.writeInt(dataStart);
            out.writeInt(data.size());
            out.write(new byte[12]); // reserved
            out.writeShort(0); // flags
            out.writeShort(attributes.size());
            out.write(entries.toByteArray());
            out.write(data.toByteArray());
        } finally {
            out.close();
        }
    }

    private static int entrySize(String name) {
        int size = 11 + name.getBytes(StandardCharsets.UTF_8).length + 1;
        return (size + 3) & ~3;
    }
}
