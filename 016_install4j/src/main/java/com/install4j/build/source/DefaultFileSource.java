package com.install4j.build.source;

import com.install4j.build.InstallerBuilder;

/**
 * Files are installed directly into the installation directory.
 */
public class DefaultFileSource extends FileSource {
    public DefaultFileSource(InstallerBuilder builder) {
        super(builder);
    }

    @Override
    protected String getInstallationPrefix() {
        return "";
    }
}
