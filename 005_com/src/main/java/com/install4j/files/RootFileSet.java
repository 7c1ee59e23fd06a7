/*
 * Ties a file set reference to a location, both stored as paths on a root element after the
 * DistributionItem content. Like MountPoint it reports isNamed as false, and equals compares
 * location and file set.
 */
package com.install4j.files;

import com.framework.beans.InstallerContext2;
import com.install4j.config.DistributionItem;

import org.jdom.Element;

public class RootFileSet extends DistributionItem {

    public static final String ROOT_TAG = "root";
    public static final String LOCATION_TAG = "location";
    public static final String FILESET_TAG = "fileset";

    private String location = "";
    private String fileSet = "";

    public RootFileSet(InstallerContext2 context) {
        super(context, ROOT_TAG);
    }

    public RootFileSet(InstallerContext2 context, String id) {
        super(context, ROOT_TAG, id);
    }

    public String getFileSet() {
        return fileSet;
    }

    public void setFileSet(String fileSet) {
        // Stores the value without firing a change event, unlike setLocation.
        this.fileSet = fileSet;
    }

    public String getLocation(boolean unexpanded) {
        return resolveValue(location, unexpanded);
    }

    public void setLocation(String location) {
        fireStringChange(LOCATION_TAG, this.location, location);
        this.location = location;
    }

    @Override
    protected boolean isNamed() {
        return false;
    }

    @Override
    protected void writeContent(Element parent) {
        super.writeContent(parent);
        writePath(parent, FILESET_TAG, fileSet);
        writePath(parent, LOCATION_TAG, location);
    }

    @Override
    protected void readContent(Element parent) {
        super.readContent(parent);
        // The file set is read before the location, the same order writeContent uses.
        fileSet = readPath(parent, FILESET_TAG, fileSet);
        location = readPath(parent, LOCATION_TAG, location);
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof RootFileSet))
            return false;
        RootFileSet that = (RootFileSet) o;
        // The other object's location is taken through getLocation(false), while this object's
        // comes from the stored field; file sets are compared as stored strings.
        return that.getLocation(false).equals(location) && that.getFileSet().equals(fileSet);
    }
}
