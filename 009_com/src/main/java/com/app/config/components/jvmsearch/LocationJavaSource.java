package com.app.config.components.jvmsearch;

import com.core.model.AbstractModel;
import com.framework.config.ConfigContext;

import org.jdom.Element;

/**
 * A place to look for a JVM: a directory, relative to the installation directory or absolute.
 * Two sources with the same location are equal, so a location is searched once.
 */
public class LocationJavaSource extends AbstractModel {
    private static final String LOCATION_ATTRIBUTE = "location";
    private static final String RELATIVE_ATTRIBUTE = "relative";

    private String location = "";
    private boolean relative;

    public LocationJavaSource(ConfigContext context) {
        super(context);
    }

    public String getPath(boolean resolve) {
        return resolveValue(location, resolve);
    }

    public void setLocation(String location) {
        notifyStringChange(LOCATION_ATTRIBUTE, this.location, location);
        this.location = location;
    }

    /**
     * Whether the location is relative to the installation directory.
     */
    public boolean isRelative() {
        return relative;
    }

    public void setRelative(boolean relative) {
        notifyBooleanChange(RELATIVE_ATTRIBUTE, this.relative, relative);
        this.relative = relative;
    }

    @Override
    public void saveToXml(Element element) {
        writeFilePath(element, LOCATION_ATTRIBUTE, location);
        writeBoolean(element, RELATIVE_ATTRIBUTE, relative);
    }

    @Override
    public void loadFromXml(Element element) {
        location = readFilePath(element, LOCATION_ATTRIBUTE, location);
        relative = readBoolean(element, RELATIVE_ATTRIBUTE, relative);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof LocationJavaSource && ((LocationJavaSource)o).location.equals(location)
                && ((LocationJavaSource)o).relative == relative;
    }

    @Override
    public int hashCode() {
        return location.hashCode();
    }
}
