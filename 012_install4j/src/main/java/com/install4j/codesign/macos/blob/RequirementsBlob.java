package com.install4j.codesign.macos.blob;

/**
 * The code requirements of a signature, given as a complete requirements blob.
 */
public class RequirementsBlob extends RawBlob {
    public RequirementsBlob(byte[] bytes) {
        super(bytes);
    }
}
