/*
 * Describes an installer-type Mac OS X single bundle media set that reports the macos platform,
 * uses NoJreSettings and whose compiler is a MacosBundleMediaSetCompiler.
 */
package com.install4j.mediaset;

import com.melmedor.config.ProjectConfig;
import com.install4j.compiler.BaseMediaSetCompiler;
import com.install4j.compiler.Install4JCompiler;
import com.install4j.compiler.macos.MacosBundleMediaSetCompiler;
import com.install4j.jre.NoJreSettings;

import org.jdom.Element;

public class MacosBundleMediaSet extends InstallerMediaSetBase {
    public static final String TYPE_ID = "macos";

    private static final String DISPLAY_NAME = "Mac OS X Single Bundle";

    public MacosBundleMediaSet(ProjectConfig rootConfig) {
        super(rootConfig, TYPE_ID);
        setAllLaunchers(false);
    }

    public BaseMediaSetCompiler createCompiler(Install4JCompiler compiler) {
        return new MacosBundleMediaSetCompiler(this, compiler);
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

    protected void readExtra(Element mediaSetElement) {
        super.readExtra(mediaSetElement);
        // Forces allLaunchers back to false after loading, whatever the saved attribute held; like
        // the constructor's call, this goes through setAllLaunchers and so through
        // firePropertyChange.
        setAllLaunchers(false);
    }
}
