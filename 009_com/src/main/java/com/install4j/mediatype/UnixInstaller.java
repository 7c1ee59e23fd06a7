/*
 * Unix shell installer media: it adds an installer script to the InstallerMedia settings, exposes
 * it through ScriptHolder, uses JreDownloadLauncher settings and builds with
 * ShellInstallerBuilder. The script is persisted in an installerScript wrapper after the inherited
 * data, and replacePaths rewrites the script path along with the base path.
 */
package com.install4j.mediatype;

import com.framework.config.ConfigContext;
import com.install4j.config.Project;
import com.install4j.beans.ScriptSource;
import com.install4j.config.settings.JreDownloadLauncher;
import com.install4j.config.settings.MediaSettings;
import com.install4j.media.AbstractMediaBuilder;
import com.install4j.media.MediaBuilder;
import com.install4j.unixscript.ShellInstallerBuilder;

import java.io.File;

import org.jdom.Element;

public class UnixInstaller extends InstallerMedia implements ScriptHolder {
    public static final String MEDIA_TYPE_ID = "unixInstaller";

    private static final String ELEMENT_INSTALLER_SCRIPT = "installerScript";
    private static final String DISPLAY_NAME = "Unix Installer";

    /**
     * This is initialized after the Media constructor has run, so it is still null while that
     * constructor calls createSettings.
     */
    private ScriptSource installerScript = new ScriptSource(getContext());

    public UnixInstaller(ConfigContext context) {
        super(context, MEDIA_TYPE_ID);
    }

    @Override
    public AbstractMediaBuilder createBuilder(MediaBuilder builder) {
        return new ShellInstallerBuilder(this, builder);
    }

    @Override
    public void setDefaultName() {
        setName(DISPLAY_NAME);
    }

    @Override
    public String getPlatform() {
        return "unix";
    }

    @Override
    public MediaSettings createSettings() {
        return new JreDownloadLauncher(getContext());
    }

    public ScriptSource getInstallerScript() {
        return installerScript;
    }

    @Override
    public void replacePaths(File oldProjectDir, File newProjectDir) {
        super.replacePaths(oldProjectDir, newProjectDir);
        // The stored script value, read with false as the argument, is mapped from the old project
        // directory to the new one and set back.
        installerScript.setValue(Project.resolvePath(installerScript.getValue(false), oldProjectDir, newProjectDir));
    }

    @Override
    protected void writeElement(Element element) {
        super.writeElement(element);
        Element el = new Element(ELEMENT_INSTALLER_SCRIPT);
        installerScript.writeTo(el);
        element.addContent(el);
    }

    @Override
    protected void readElement(Element element) {
        super.readElement(element);
        Element el = element.getChild(ELEMENT_INSTALLER_SCRIPT);
        // A missing wrapper keeps the current script rather than resetting it.
        if (el != null) {
            installerScript.readFrom(el);
        }
    }
}
