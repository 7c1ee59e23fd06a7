package com.install4j.codesign.macos.blob;

import java.io.DataOutputStream;
import java.io.IOException;

/**
 * The CMS signature of a code directory. Its length is reserved up front, because the layout of
 * the signature is fixed before the code directory is signed; the signature is padded with zeros.
 */
public class SignatureBlob extends Blob {

    private static final int MAGIC = 0xfade0b01;

    private final int reservedLength;
    private byte[] signature = new byte[0];

    public SignatureBlob(int reservedLength) {
        this.reservedLength = reservedLength;
    }

    public void setSignature(byte[] signature) throws IOException {
        if (signature.length > reservedLength) {
            throw new IOException("Signature of " + signature.length + " bytes exceeds the reserved " + reservedLength + " bytes");
        }
        this.signature = signature;
    }

    public int getLength() {
        return 8 + reservedLength;
    }

    public void writeTo(DataOutputStream out) throws IOException {
        out.writeInt(MAGIC);
        out.writeInt(8 + signature.length);
        out.write(signature);
        out.write(new byte[reservedLength - signature.length]);
    }
}
