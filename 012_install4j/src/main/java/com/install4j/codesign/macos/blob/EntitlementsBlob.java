package com.install4j.codesign.macos.blob;

import java.io.DataOutputStream;
import java.io.IOException;

/**
 * The entitlements plist of a signature.
 */
public class EntitlementsBlob extends Blob {

    private static final int MAGIC = 0xfade7171;

    private final byte[] plist;

    public EntitlementsBlob(byte[] plist) {
        this.plist = plist;
    }

    public int getLength() {
        return 8 + plist.length;
    }

    public void writeTo(DataOutputStream out) throws IOException {
        out.writeInt(MAGIC);
        out.writeInt(getLength());
        out.write(plist);
    }
}
