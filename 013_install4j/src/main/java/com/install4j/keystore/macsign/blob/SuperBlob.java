package com.install4j.keystore.macsign.blob;

import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * A blob with an index of (type, offset) pairs followed by the indexed blobs in the order added.
 */
public class SuperBlob extends Blob {
    private int magic;
    private List<Integer> types = new ArrayList<Integer>();
    private List<Blob> blobs = new ArrayList<Blob>();

    public SuperBlob(int magic) {
        this.magic = magic;
    }

    public void addBlob(int type, Blob blob) {
        types.add(type);
        blobs.add(blob);
    }

    public int getLength() {
        int length = 12 + 8 * blobs.size();
        for (Blob blob : blobs) {
            length += blob.getLength();
        }
        return length;
    }

    public void writeTo(DataOutputStream out) throws IOException {
        out.writeInt(magic);
        out.writeInt(getLength());
        out.writeInt(blobs.size());
        int offset = 12 + 8 * blobs.size();
        for (int i = 0; i < blobs.size(); i++) {
            out.writeInt(types.get(i));
            out.writeInt(offset);
            offset += blobs.get(i).getLength();
        }
        for (Blob blob : blobs) {
            blob.writeTo(out);
        }
    }
}
