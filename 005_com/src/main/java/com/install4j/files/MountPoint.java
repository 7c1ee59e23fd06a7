/*
 * A mount point: a root name, a location path and a permission mode defaulting to 755, written as
 * attributes after the DistributionItem content. isNamed returns false for this item type. equals
 * treats two mount points as equal when their stored location and root strings match, whatever
 * their modes.
 */
package com.install4j.files;

import com.framework.beans.InstallerContext2;
import com.install4j.config.DistributionItem;

import org.jdom.Element;

public class MountPoint extends DistributionItem {

    public static final String MOUNT_POINT_TAG = "mountPoint";
    public static final String ROOT_TAG = "root";
    public static final String LOCATION_TAG = "location";
    public static final String MODE_TAG = "mode";

    private String root = "";
    private String location = "";
    private String mode = "755";

    public MountPoint(InstallerContext2 context) {
        super(context, MOUNT_POINT_TAG);
    }

    public MountPoint(InstallerContext2 context, String id) {
        super(context, MOUNT_POINT_TAG, id);
    }

    public String getRoot() {
        return root;
    }

    public void setRoot(String root) {
        fireStringChange(ROOT_TAG, this.root, root);
        this.root = root;
    }

    /**
     * The flag goes to resolveValue; the stored raw string is the one equals compares.
     */
    public String getLocation(boolean unexpanded) {
        return resolveValue(location, unexpanded);
    }

    public void setLocation(String location) {
        fireStringChange(LOCATION_TAG, this.location, location);
        this.location = location;
    }

    public String getMode() {
        return mode;
    }

    public void setMode(String mode) {
        fireStringChange(MODE_TAG, this.mode, mode);
        this.mode = mode;
    }

    @Override
    protected boolean isNamed() {
        return false;
    }

    @Override
    protected void writeContent(Element parent) {
        super.writeContent(parent);
        writeAttribute(parent, ROOT_TAG, root);
        // The location uses writePath, matched by readPath on reading, while root and mode are
        // plain attributes.
        writePath(parent, LOCATION_TAG, location);
        writeAttribute(parent, MODE_TAG, mode);
    }

    @Override
    protected void readContent(Element parent) {
        super.readContent(parent);
        root = readAttribute(parent, ROOT_TAG, root);
        location = readPath(parent, LOCATION_TAG, location);
        mode = readAttribute(parent, MODE_TAG, mode);
    }

    @Override
    public boolean equals(Object o) {
        // null gives false, since instanceof is false for null.
        if (!(o instanceof MountPoint))
            return false;
        MountPoint that = (MountPoint) o;
        // Example: two points with the same root and location but modes 755 and 700 are equal.
        return that.location.equals(location) && that.root.equals(root);
    }
}
