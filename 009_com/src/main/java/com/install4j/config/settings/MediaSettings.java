package com.install4j.config.settings;

import com.core.model.AbstractModel;
import com.framework.config.ConfigContext;

import org.jdom.Element;

/**
 * The settings of a media file that depend on its type, saved as a child element of the media
 * file. This base holds the modes an installer may run in; subclasses add the launcher and JRE
 * settings of their media types.
 */
public class MediaSettings extends AbstractModel {
    private static final String ELEMENT = "settings";
    private boolean allowUnattended = true;
    private boolean allowConsole = true;

    public MediaSettings(ConfigContext context) {
        super(context);
    }

    public boolean allowUnattended() {
        return allowUnattended;
    }

    public void setAllowUnattended(boolean allowUnattended) {
        notifyBooleanChange("allowUnattended", this.allowUnattended, allowUnattended);
        this.allowUnattended = allowUnattended;
    }

    public boolean allowConsole() {
        return allowConsole;
    }

    public void setAllowConsole(boolean allowConsole) {
        notifyBooleanChange("allowConsole", this.allowConsole, allowConsole);
        this.allowConsole = allowConsole;
    }

    /**
     * Whether the media file starts a generated executable (and so has launcher and JRE settings).
     */
    public boolean isExecutable() {
        return false;
    }

    public boolean isJreBundled() {
        return false;
    }

    public boolean isBundledJre() {
        return isJreBundled();
    }

    public boolean isJreDownload() {
        return false;
    }

    protected void writeElement(Element element) {
        writeBooleanAttribute(element, "allowUnattended", allowUnattended);
        writeBooleanAttribute(element, "allowConsole", allowConsole);
    }

    protected void readElement(Element element) {
        allowUnattended = readBooleanAttribute(element, "allowUnattended", allowUnattended);
        allowConsole = readBooleanAttribute(element, "allowConsole", allowConsole);
    }

    public void writeTo(Element parent) {
        Element element = new Element(ELEMENT);
        writeElement(element);
        parent.addContent(element);
    }

    public void readFrom(Element parent) {
        Element element = parent.getChild(ELEMENT);
        if (element != null) {
            readElement(element);
        }
    }
}
