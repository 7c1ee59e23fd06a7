package com.install4j.codesign.macos.blob;

import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Map;
import java.util.TreeMap;

/**
 * The embedded signature: an index of blobs by type, followed by the blobs in type order.
 */
public class SuperBlob extends Blob {

    private final int magic;
    private final Map<Integer, Blob> blobs = new TreeMap<Integer, Blob>();

    public SuperBlob(int magic) {
        this.magic = magic;
    }

    public void setBlob(int type, Blob blob) {
        blobs.put(type, blob);
    }

    public int getLength() {
        int length = 12 + 8 * blobs.size();
        for (Blob blob : blobs.values()) {
            length += blob.getLength();
        }
        return length;
    }

    public void writeTo(DataOutputStream out) throws IOException {
        out.writeInt(magic);
        out.writeInt(getLength());
        out.writeInt(blobs.size());
        int offset = 12 + 8 * blobs.size();
        for (Map.Entry<Integer, Blob> entry : blobs.entrySet()) {
            out.writeInt(entry.getKey());
            out.writeInt(offset);
            offset += entry.getValue().getLength();
        }
        for (Blob blob : blobs.values()) {
            blob.writeTo(out);
        }
    }
}
