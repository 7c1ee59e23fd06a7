/*
 * Describes RPM package media for Unix. It stores a target os and arch string, defaulting to linux
 * and i386, and four package scripts that run before and after install and uninstall; it uses
 * ExecutableLauncher settings and an RpmBuilder. Media handles the shared properties. This class
 * extends replacePaths, writeElement and readElement by calling the superclass first and then
 * handling its own data, so its XML follows the common entries. Each script is persisted inside
 * its own named wrapper element.
 */
package com.install4j.mediatype;

import com.framework.config.ConfigContext;
import com.install4j.config.Project;
import com.install4j.beans.ScriptSource;
import com.install4j.config.settings.ExecutableLauncher;
import com.install4j.config.settings.MediaSettings;
import com.install4j.media.AbstractMediaBuilder;
import com.install4j.media.MediaBuilder;
import com.install4j.unixscript.RpmBuilder;

import java.io.File;

import org.jdom.Element;

public class LinuxRPM extends Media {
    public static final String MEDIA_TYPE_ID = "linuxRPM";

    private static final String DISPLAY_NAME = "Linux RPM";

    public static final String PROP_OS = "os";
    public static final String PROP_ARCH = "arch";

    public static final String ELEMENT_PRE_INSTALL_SCRIPT = "preInstallScript";
    public static final String ELEMENT_POST_INSTALL_SCRIPT = "postInstallScript";
    public static final String ELEMENT_PRE_UNINSTALL_SCRIPT = "preUninstallScript";
    public static final String ELEMENT_POST_UNINSTALL_SCRIPT = "postUninstallScript";

    private String os = "linux";
    private String arch = "i386";

    /**
     * These initializers run only after the Media constructor returns, so the script fields are
     * still null while Media calls createSettings, and createSettings here must not touch them.
     */
    private ScriptSource preInstallScript = new ScriptSource(getContext());
    private ScriptSource postInstallScript = new ScriptSource(getContext());
    private ScriptSource preUninstallScript = new ScriptSource(getContext());
    private ScriptSource postUninstallScript = new ScriptSource(getContext());

    public LinuxRPM(ConfigContext context) {
        super(context, MEDIA_TYPE_ID);
    }

    @Override
    public void setDefaultName() {
        setName(DISPLAY_NAME);
    }

    /**
     * os and arch go through resolveValue along with the raw flag, while the setters store the
     * text exactly as given.
     */
    public String getOs(boolean raw) {
        return resolveValue(os, raw);
    }

    public String getArch(boolean raw) {
        return resolveValue(arch, raw);
    }

    public void setOs(String os) {
        firePropertyChange(PROP_OS, this.os, os);
        this.os = os;
    }

    public void setArch(String arch) {
        firePropertyChange(PROP_ARCH, this.arch, arch);
        this.arch = arch;
    }

    @Override
    public String getPlatform() {
        return "unix";
    }

    @Override
    public MediaSettings createSettings() {
        return new ExecutableLauncher(getContext());
    }

    @Override
    public AbstractMediaBuilder createBuilder(MediaBuilder builder) {
        return new RpmBuilder(this, builder);
    }

    public ScriptSource getPreInstallScript() {
        return preInstallScript;
    }

    public ScriptSource getPostInstallScript() {
        return postInstallScript;
    }

    public ScriptSource getPreUninstallScript() {
        return preUninstallScript;
    }

    public ScriptSource getPostUninstallScript() {
        return postUninstallScript;
    }

    /**
     * After the base class moves the principal language path, each of the four script paths is
     * rewritten from the old project directory to the new one.
     */
    @Override
    public void replacePaths(File oldProjectDir, File newProjectDir) {
        super.replacePaths(oldProjectDir, newProjectDir);
        replaceScriptPaths(preInstallScript, oldProjectDir, newProjectDir);
        replaceScriptPaths(postInstallScript, oldProjectDir, newProjectDir);
        replaceScriptPaths(preUninstallScript, oldProjectDir, newProjectDir);
        replaceScriptPaths(postUninstallScript, oldProjectDir, newProjectDir);
    }

    private void replaceScriptPaths(ScriptSource scriptSource, File oldProjectDir, File newProjectDir) {
        // Reads the stored value with false as the argument, maps it through Project.resolvePath
        // and stores the result back into the same ScriptSource.
        scriptSource.setValue(Project.resolvePath(scriptSource.getValue(false), oldProjectDir, newProjectDir));
    }

    @Override
    protected void writeElement(Element element) {
        super.writeElement(element);
        writeString(element, PROP_OS, os);
        writeString(element, PROP_ARCH, arch);
        writeScripts(element);
    }

    /**
     * All four wrappers are always written, one per script, in the order pre-install,
     * post-install, pre-uninstall, post-uninstall; readScripts looks them up by name, so reading
     * does not depend on this order.
     */
    private void writeScripts(Element parent) {
        Element element = new Element(ELEMENT_PRE_INSTALL_SCRIPT);
        preInstallScript.writeTo(element);
        parent.addContent(element);

        element = new Element(ELEMENT_POST_INSTALL_SCRIPT);
        postInstallScript.writeTo(element);
        parent.addContent(element);

        element = new Element(ELEMENT_PRE_UNINSTALL_SCRIPT);
        preUninstallScript.writeTo(element);
        parent.addContent(element);

        element = new Element(ELEMENT_POST_UNINSTALL_SCRIPT);
        postUninstallScript.writeTo(element);
        parent.addContent(element);
    }

    @Override
    protected void readElement(Element element) {
        super.readElement(element);
        os = readString(element, PROP_OS, os);
        arch = readString(element, PROP_ARCH, arch);
        readScripts(element);
    }

    private void readScripts(Element parent) {
        Element element = parent.getChild(ELEMENT_PRE_INSTALL_SCRIPT);
        // A missing wrapper leaves that script as it was instead of resetting it, unlike the id
        // lists in Media, which are cleared before reading.
        if (element != null)
            preInstallScript.readFrom(element);

        element = parent.getChild(ELEMENT_POST_INSTALL_SCRIPT);
        if (element != null)
            postInstallScript.readFrom(element);

        element = parent.getChild(ELEMENT_PRE_UNINSTALL_SCRIPT);
        if (element != null)
            preUninstallScript.readFrom(element);

        element = parent.getChild(ELEMENT_POST_UNINSTALL_SCRIPT);
        if (element != null)
            postUninstallScript.readFrom(element);
    }

}
