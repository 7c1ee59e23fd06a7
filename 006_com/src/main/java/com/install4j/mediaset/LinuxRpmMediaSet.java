/*
 * Describes a Linux RPM media set that extends MediaSetBase directly, so it has none of the
 * installer settings, and adds a target os and arch and a custom script. Its compiler is a
 * LinuxRPMMediaSetCompiler, it reports the unix platform and it gets IncludedJreSettings.
 * saveExtra and readExtra handle the base state first, then the custom script, then the os and
 * arch attributes.
 */
package com.install4j.mediaset;

import com.melmedor.config.ProjectConfig;
import com.install4j.compiler.BaseMediaSetCompiler;
import com.install4j.compiler.Install4JCompiler;
import com.install4j.compiler.unix.LinuxRPMMediaSetCompiler;

import org.jdom.Element;

public class LinuxRpmMediaSet extends MediaSetBase implements CustomScriptHolder {
    public static final String TYPE_ID = "linuxRPM";

    private static final String DISPLAY_NAME = "Linux RPM";

    public static final String OS_ATTRIBUTE = "os";
    public static final String ARCH_ATTRIBUTE = "arch";

    /**
     * Defaults for a new set, and the fallbacks readExtra uses when the os or arch attribute is
     * missing.
     */
    private String os = "linux";
    private String arch = "i386";
    /**
     * This initializer runs after the MediaSetBase constructor returns, so customScript is null
     * while createJreSettings runs there.
     */
    private CustomScript customScript = new CustomScript(getRootConfig());

    public LinuxRpmMediaSet(ProjectConfig rootConfig) {
        super(rootConfig, TYPE_ID);
    }

    public void applyDefaultName() {
        setName(DISPLAY_NAME);
    }

    public String getOs(boolean resolve) {
        return resolveValue(os, resolve);
    }

    public String getArch(boolean resolve) {
        return resolveValue(arch, resolve);
    }

    public void setOs(String os) {
        firePropertyChange(OS_ATTRIBUTE, this.os, os);
        this.os = os;
    }

    public void setArch(String arch) {
        firePropertyChange(ARCH_ATTRIBUTE, this.arch, arch);
        this.arch = arch;
    }

    public String getPlatform() {
        return "unix";
    }

    /**
     * Called from the MediaSetBase constructor, so it may rely only on getRootConfig, which that
     * constructor already uses itself; the os, arch and custom script fields are not yet
     * initialized at that point.
     */
    public com.install4j.jre.JreSettings createJreSettings() {
        return new com.install4j.jre.IncludedJreSettings(getRootConfig());
    }

    public BaseMediaSetCompiler createCompiler(Install4JCompiler compiler) {
        return new LinuxRPMMediaSetCompiler(this, compiler);
    }

    public CustomScript getCustomScript() {
        return customScript;
    }

    protected void saveExtra(Element mediaSetElement) {
        super.saveExtra(mediaSetElement);
        customScript.save(mediaSetElement);
        mediaSetElement.setAttribute(OS_ATTRIBUTE, os);
        mediaSetElement.setAttribute(ARCH_ATTRIBUTE, arch);
    }

    protected void readExtra(Element mediaSetElement) {
        super.readExtra(mediaSetElement);
        customScript.read(mediaSetElement);
        os = readAttribute(mediaSetElement, OS_ATTRIBUTE, os);
        arch = readAttribute(mediaSetElement, ARCH_ATTRIBUTE, arch);
    }
}
