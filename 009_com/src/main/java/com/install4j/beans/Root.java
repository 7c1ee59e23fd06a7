package com.install4j.beans;

import com.framework.config.ConfigContext;

import org.jdom.Element;

/**
 * An external root of the distribution tree: a directory outside the installation that entries
 * can be installed to.
 */
public class Root extends IdentifiedItem {
    public static final String ROOT_ELEMENT = "root";
    private static final String LOCATION_ATTRIBUTE = "location";
    private String location;

    public Root(final ConfigContext context) {
        super(context, "root");
        this.location = "";
    }

    public String getLocation(final boolean resolve) {
        return this.resolveValue(this.location, resolve);
    }

    public String getPath(final boolean resolve) {
        return this.getLocation(resolve);
    }

    public String getRootPath(final boolean resolve) {
        return this.getLocation(resolve);
    }

    public void setLocation(final String location) {
        this.notifyChange("location", this.location, location);
        this.location = location;
    }

    @Override
    protected void writeElement(final Element element) {
        super.writeElement(element);
        this.writePath(element, LOCATION_ATTRIBUTE, this.location);
    }

    @Override
    protected void readElement(final Element element) {
        super.readElement(element);
        this.location = this.readPath(element, LOCATION_ATTRIBUTE, this.location);
    }
}
