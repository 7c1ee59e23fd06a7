package com.install4j.keystore.macsign.blob;

import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * The entitlements plist wrapped in a blob with magic 0xfade7171.
 */
public class EntitlementsBlob extends Blob {
    private static final int MAGIC = 0xfade7171;
    private byte[] bytes;

    public EntitlementsBlob(ByteBuffer plist) {
        ByteBuffer content = plist.duplicate();
        bytes = new byte[8 + content.remaining()];
        ByteBuffer out = ByteBuffer.wrap(bytes);
        out.putInt(MAGIC);
        out.putInt(bytes.length);
        out.put(content);
    }

    /**
     * The whole blob as it is embedded and hashed.
     */
    public byte[] getBytes() {
        return bytes;
    }

    public int getLength() {
        return bytes.length;
    }

    public void writeTo(DataOutputStream out) throws IOException {
        out.write(bytes);
    }
}
