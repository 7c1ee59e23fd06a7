package com.install4j.keystore.macsign.blob;

import java.io.DataOutputStream;
import java.io.IOException;

/**
 * A blob of an embedded code signature: big-endian magic, length and payload.
 */
public abstract class Blob {
    public abstract int getLength();

    public abstract void writeTo(DataOutputStream out) throws IOException;
}
