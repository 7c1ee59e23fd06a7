/*
 * Describes an installer-type Unix media set with a custom script; it reports the unix platform,
 * its compiler is a UnixGUIMediaSetCompiler, it uses DownloadJreSettings, and it stores the script
 * after the installer and base state.
 */
package com.install4j.mediaset;

import com.melmedor.config.ProjectConfig;
import com.install4j.compiler.BaseMediaSetCompiler;
import com.install4j.compiler.Install4JCompiler;
import com.install4j.compiler.unix.UnixGUIMediaSetCompiler;

import org.jdom.Element;

public class UnixInstallerMediaSet extends InstallerMediaSetBase implements CustomScriptHolder {
    public static final String TYPE_ID = "unixInstaller";

    private static final String DISPLAY_NAME = "Unix Installer";

    private CustomScript customScript;

    public UnixInstallerMediaSet(ProjectConfig rootConfig) {
        super(rootConfig, TYPE_ID);
        // Assigned after the base constructors, including their createJreSettings call, have
        // returned, so createJreSettings must not use customScript.
        customScript = new CustomScript(getRootConfig());
    }

    public BaseMediaSetCompiler createCompiler(Install4JCompiler compiler) {
        return new UnixGUIMediaSetCompiler(this, compiler);
    }

    public void applyDefaultName() {
        setName(DISPLAY_NAME);
    }

    public String getPlatform() {
        return "unix";
    }

    public com.install4j.jre.JreSettings createJreSettings() {
        return new com.install4j.jre.DownloadJreSettings(getRootConfig());
    }

    public CustomScript getCustomScript() {
        return customScript;
    }

    protected void saveExtra(Element mediaSetElement) {
        super.saveExtra(mediaSetElement);
        // The script's mode, file and lines element go onto the same media set element as the
        // installer attributes.
        customScript.save(mediaSetElement);
    }

    protected void readExtra(Element mediaSetElement) {
        super.readExtra(mediaSetElement);
        customScript.read(mediaSetElement);
    }
}
