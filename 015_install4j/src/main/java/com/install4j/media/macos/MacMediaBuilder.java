package com.install4j.media.macos;

import com.melmedor.compiler.CompilerException;
import com.install4j.build.media.MediaFile;
import com.install4j.config.media.macos.MacMediaFileConfig;
import com.install4j.media.MediaBuilder;
import com.install4j.media.MediaFileBuilder;
import com.install4j.signing.macos.MacSigningIdentity;

/**
 * Builds a macOS media file. A signed media file outside the App Store is notarized after it is
 * built; the team of its signing identity submits it.
 */
public abstract class MacMediaBuilder extends MediaFileBuilder implements MediaFile {
    protected MacMediaBuilder(MacMediaFileConfig mediaFileConfig, MediaBuilder builder) {
        super(mediaFileConfig, builder);
    }

    public MacMediaFileConfig getMacMediaFileConfig() {
        return (MacMediaFileConfig)getMediaFileConfig();
    }

    public boolean isNotarizable() {
        return getMacMediaFileConfig().isNotarizationRequired(getBuilder());
    }

    @Override
    public String getTeamId() {
        try {
            MacSigningIdentity identity = getBuilder().getMacCertificate(getMacMediaFileConfig(), getLog());
            return identity == null ? null : identity.getTeamId();
        } catch (CompilerException e) {
            throw new IllegalStateException(e);
        }
    }
}
