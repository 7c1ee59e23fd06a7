/*
 * Describes a Mac OS X single bundle archive that extends MediaSetBase directly, with no installer
 * settings or custom script; it reports the macos platform, uses NoJreSettings and its compiler is
 * a MacosBundleArchiveCompiler.
 */
package com.install4j.mediaset;

import com.melmedor.config.ProjectConfig;
import com.install4j.compiler.BaseMediaSetCompiler;
import com.install4j.compiler.Install4JCompiler;
import com.install4j.compiler.macos.MacosBundleArchiveCompiler;
import com.install4j.jre.NoJreSettings;

public class MacosArchiveMediaSet extends MediaSetBase {
    public static final String TYPE_ID = "macosArchive";

    private static final String DISPLAY_NAME = "Mac OS X Single Bundle Archive";

    public MacosArchiveMediaSet(ProjectConfig rootConfig) {
        super(rootConfig, TYPE_ID);
        // Turns off all launchers for a new set; readExtra is not overridden, so a loaded
        // allLaunchers attribute replaces this value.
        setAllLaunchers(false);
    }

    public void applyDefaultName() {
        setName(DISPLAY_NAME);
    }

    public String getPlatform() {
        return "macos";
    }

    public com.install4j.jre.JreSettings createJreSettings() {
        return new NoJreSettings(getRootConfig());
    }

    public BaseMediaSetCompiler createCompiler(Install4JCompiler compiler) {
        return new MacosBundleArchiveCompiler(this, compiler);
    }
}
