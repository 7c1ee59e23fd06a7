/*
 * Describes a Mac OS X folder archive that extends MediaSetBase directly and owns a custom script,
 * which saveExtra and readExtra handle after the base state. It reports the macos platform, uses
 * NoJreSettings and its compiler is a MacosFolderArchiveCompiler.
 */
package com.install4j.mediaset;

import com.melmedor.config.ProjectConfig;
import com.install4j.compiler.BaseMediaSetCompiler;
import com.install4j.compiler.Install4JCompiler;
import com.install4j.compiler.macos.MacosFolderArchiveCompiler;
import com.install4j.jre.NoJreSettings;

import org.jdom.Element;

public class MacosFolderArchiveMediaSet extends MediaSetBase implements CustomScriptHolder {
    public static final String TYPE_ID = "macosFolderArchive";

    private static final String DISPLAY_NAME = "Mac OS X Folder Archive";

    /**
     * Assigned in the constructor; getCustomScript, saveExtra, readExtra and the base class's
     * listener and relocation code all need it non-null, so they must not run before construction
     * completes.
     */
    private CustomScript customScript;

    public MacosFolderArchiveMediaSet(ProjectConfig rootConfig) {
        super(rootConfig, TYPE_ID);
        // The script is created in the constructor body, so it is null while the MediaSetBase
        // constructor runs, including during createJreSettings.
        customScript = new CustomScript(getRootConfig());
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
        return new MacosFolderArchiveCompiler(this, compiler);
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
