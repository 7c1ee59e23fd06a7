/*
 * Describes a Windows archive media set that extends MediaSetBase directly, with no installer
 * settings or custom script; it reports the windows platform, uses IncludedJreSettings and its
 * compiler is a Win32ArchiveCompiler, while all persistence comes from MediaSetBase.
 */
package com.install4j.mediaset;

import com.melmedor.config.ProjectConfig;
import com.install4j.compiler.BaseMediaSetCompiler;
import com.install4j.compiler.Install4JCompiler;
import com.install4j.compiler.windows.Win32ArchiveCompiler;
import com.install4j.jre.IncludedJreSettings;

public class WindowsArchiveMediaSet extends MediaSetBase {
    public static final String TYPE_ID = "win32Archive";

    private static final String DISPLAY_NAME = "Windows Archive";

    public WindowsArchiveMediaSet(ProjectConfig rootConfig) {
        super(rootConfig, TYPE_ID);
    }

    public void applyDefaultName() {
        setName(DISPLAY_NAME);
    }

    public String getPlatform() {
        return "windows";
    }

    public com.install4j.jre.JreSettings createJreSettings() {
        return new IncludedJreSettings(getRootConfig());
    }

    public BaseMediaSetCompiler createCompiler(Install4JCompiler compiler) {
        return new Win32ArchiveCompiler(this, compiler);
    }
}
