/*
 * Describes an installer-type Mac OS X folder media set with a custom script; it reports the macos
 * platform, uses NoJreSettings and its compiler is a MacosFolderMediaSetCompiler. The script is
 * written and read after all installer and base state.
 */
package com.install4j.mediaset;

import com.melmedor.config.ProjectConfig;
import com.install4j.compiler.BaseMediaSetCompiler;
import com.install4j.compiler.Install4JCompiler;
import com.install4j.compiler.macos.MacosFolderMediaSetCompiler;

import org.jdom.Element;

public class MacosFolderMediaSet extends InstallerMediaSetBase implements CustomScriptHolder {
    public static final String TYPE_ID = "macosFolder";

    private static final String DISPLAY_NAME = "Mac OS X Folder";

    private CustomScript customScript;

    public MacosFolderMediaSet(ProjectConfig rootConfig) {
        super(rootConfig, TYPE_ID);
        // Created only after the base constructors return, so it is null while the MediaSetBase
        // constructor calls createJreSettings, and nothing may use it from there.
        customScript = new CustomScript(getRootConfig());
    }

    public BaseMediaSetCompiler createCompiler(Install4JCompiler compiler) {
        return new MacosFolderMediaSetCompiler(this, compiler);
    }

    public void applyDefaultName() {
        setName(DISPLAY_NAME);
    }

    public String getPlatform() {
        return "macos";
    }

    public com.install4j.jre.JreSettings createJreSettings() {
        return new com.install4j.jre.NoJreSettings(getRootConfig());
    }

    public CustomScript getCustomScript() {
        return customScript;
    }

    protected void saveExtra(Element mediaSetElement) {
        super.saveExtra(mediaSetElement);
        customScript.save(mediaSetElement);
    }

    protected void readExtra(Element mediaSetElement) {
        super.readExtra(mediaSetElement);
        customScript.read(mediaSetElement);
    }
}
