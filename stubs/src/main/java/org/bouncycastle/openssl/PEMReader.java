// Stand-in for the PEMReader of older bouncycastle lines (gone from jdk18on 1.87): hands on to its replacement PemReader.
package org.bouncycastle.openssl;

import java.io.Reader;

import org.bouncycastle.util.io.pem.PemReader;

/**
 * Reads PEM objects (a type and its base64 content between BEGIN and END lines) from a reader.
 */
public class PEMReader extends PemReader {

    public PEMReader(Reader reader) {
        super(reader);
    }
}
