/*
 * An identified, named entry describing a mount point with a location string and a mode string
 * that defaults to "755". Each setter fires a change event before storing. The location is saved
 * through toFileAttribute and read back through readFileAttribute, while the mode is a plain
 * attribute. Two mount points are equal when the other's location, resolved with false, equals
 * this one's stored location.
 */
package com.install4j.config2;

import com.melmedor.config.ProjectConfig;

import org.jdom.Element;

public class MountPoint extends IdentifiedEntry {

    public static final String MOUNT_POINT_ELEMENT = "mountPoint";
    public static final String LOCATION_ATTRIBUTE = "location";
    public static final String MODE_ATTRIBUTE = "mode";

    private String location = "";
    private String mode = "755";

    public MountPoint(ProjectConfig root) {
        super(root, MOUNT_POINT_ELEMENT);
    }

    public MountPoint(ProjectConfig root, String id) {
        super(root, MOUNT_POINT_ELEMENT, id);
    }

    /**
     * The stored location has no plain getter; it is only reachable through resolveValue.
     */
    public String getResolvedLocation(boolean resolvePaths) {
        return resolveValue(location, resolvePaths);
    }

    public void setName(String name) {
        super.setName(name);
    }

    public void setLocation(String location) {
        firePropertyChange(LOCATION_ATTRIBUTE, this.location, location);
        this.location = location;
    }

    public String getMode() {
        return mode;
    }

    public void setMode(String mode) {
        firePropertyChange(MODE_ATTRIBUTE, this.mode, mode);
        this.mode = mode;
    }

    protected void saveExtra(Element root) {
        super.saveExtra(root);
        root.setAttribute(LOCATION_ATTRIBUTE, toFileAttribute(location));
        root.setAttribute(MODE_ATTRIBUTE, mode);
    }

    protected void readExtra(Element root) {
        super.readExtra(root);
        // A missing attribute keeps the current location, which is empty for a new mount point.
        location = readFileAttribute(root, LOCATION_ATTRIBUTE, location);
        mode = readAttribute(root, MODE_ATTRIBUTE, mode);
    }

    public boolean equals(Object obj) {
        // Only locations are compared; name, id and mode play no part in equality.
        return obj instanceof MountPoint && ((MountPoint)obj).getResolvedLocation(false).equals(location);
    }
}
