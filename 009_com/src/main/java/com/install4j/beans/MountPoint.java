/*
 * Describes a mount point by a root, a location and a mode, each written as an attribute after the
 * id. The location is written and read as a path and can be expanded through resolveValue, and the
 * item is not exportable. Equality depends only on location and root.
 */
package com.install4j.beans;

import com.framework.config.ConfigContext;

import org.jdom.Element;

public class MountPoint extends IdentifiedItem {
    public static final String MOUNT_POINT_ELEMENT = "mountPoint";
    public static final String ROOT_ATTRIBUTE = "root";
    public static final String LOCATION_ATTRIBUTE = "location";
    public static final String MODE_ATTRIBUTE = "mode";
    private String root;
    private String location;
    private String mode;

    /**
     * Defaults are empty root and location and mode "755".
     */
    public MountPoint(final ConfigContext context) {
        super(context, "mountPoint");
        this.root = "";
        this.location = "";
        this.mode = "755";
    }

    /**
     * A null id makes the superclass draw a generated one.
     */
    public MountPoint(final ConfigContext context, final String id) {
        super(context, "mountPoint", id);
        this.root = "";
        this.location = "";
        this.mode = "755";
    }

    public String getRoot() {
        return this.root;
    }

    public void setRoot(final String root) {
        this.notifyChange("root", this.root, root);
        this.root = root;
    }

    /**
     * The expandVariables flag is passed to resolveValue along with the stored location.
     */
    public String getLocation(final boolean expandVariables) {
        return this.resolveValue(this.location, expandVariables);
    }

    public void setLocation(final String location) {
        this.notifyChange("location", this.location, location);
        this.location = location;
    }

    public String getMode() {
        return this.mode;
    }

    /**
     * Notifies listeners with the old and the new mode before storing it.
     */
    public void setMode(final String mode) {
        this.notifyChange("mode", this.mode, mode);
        this.mode = mode;
    }

    protected boolean isExportable() {
        return false;
    }

    @Override
    protected void writeElement(final Element element) {
        super.writeElement(element);
        this.writeStringAttribute(element, "root", this.root);
        this.writePath(element, "location", this.location);
        this.writeStringAttribute(element, "mode", this.mode);
    }

    @Override
    protected void readElement(final Element element) {
        super.readElement(element);
        this.root = this.readStringAttribute(element, "root", this.root);
        this.location = this.readPath(element, "location", this.location);
        this.mode = this.readStringAttribute(element, "mode", this.mode);
    }

    @Override
    public boolean equals(final Object o) {
        if (!(o instanceof MountPoint)) {
            return false;
        }
        final MountPoint m = (MountPoint) o;
        return m.location.equals(this.location) && m.root.equals(this.root);
    }
}
