package com.install4j.macos;

import com.install4j.signing.SigningIdentity;

/**
 * How the disk image of a media file is to be signed: the identity and the name of the image.
 */
public class DmgSigning {
    private final SigningIdentity identity;
    private final String name;

    public DmgSigning(SigningIdentity identity, String name) {
        this.identity = identity;
        this.name = name;
    }

    public SigningIdentity getIdentity() {
        return identity;
    }

    public String getName() {
        return name;
    }
}
