package com.install4j.keystore.macsign.blob;

import java.io.DataOutputStream;
import java.io.IOException;

/**
 * The blob wrapper (magic 0xfade0b01) that holds the CMS signature. Its length is fixed when it
 * is created, because the space is reserved before the signature exists; the rest is zero filled.
 */
public class AlternateCodeDirectory extends Blob {
    private static final int MAGIC = 0xfade0b01;
    private int reservedLength;
    private byte[] signature = new byte[0];

    public AlternateCodeDirectory(int reservedLength) {
        this.reservedLength = reservedLength;
    }

    public void setSignature(byte[] signature) {
        this.signature = signature;
    }

    public int getLength() {
        return 8 + reservedLength;
    }

    public void writeTo(DataOutputStream out) throws IOException {
        if (signature.length > reservedLength) {
            throw new IOException("signature of " + signature.length + " bytes exceeds the reserved " + reservedLength + " bytes");
        }
        out.writeInt(MAGIC);
        out.writeInt(getLength());
        out.write(signature);
        out.write(new byte[reservedLength - signature.length]);
    }
}
