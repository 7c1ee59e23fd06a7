/*
 * Describes one file or directory placed in the distribution: the mount point it belongs to, its
 * path, an overwrite policy, a shared flag, a permission mode and an uninstall policy. writeXml
 * creates an element with the tag given by the subclass and writes these as attributes, while
 * readXml reads them from the element it is handed. Both then call hook methods that subclasses
 * override to add their own attributes. The two policy enums are stored as their integer codes.
 */
package com.install4j.files;

import com.framework.config.ConfigBase;
import com.framework.beans.InstallerContext2;
import com.install4j.api.context.OverwriteMode;
import com.install4j.api.context.UninstallMode;

import org.jdom.Element;

public class AbstractFileEntry extends ConfigBase implements Cloneable {

    public static final String DEFAULT_FILE_MODE = "644";
    public static final String MOUNT_POINT_TAG = "mountPoint";
    public static final String FILE_TAG = "file";
    public static final String SHARED_TAG = "shared";
    public static final String MODE_TAG = "mode";
    public static final String OVERWRITE_TAG = "overwrite";
    public static final String DONT_UNINSTALL_TAG = "dontUninstall";
    public static final String UNINSTALL_MODE_TAG = "uninstallMode";

    /**
     * Tag chosen by the subclass, such as fileEntry or dirEntry; it is used only when writing.
     */
    private String elementName;

    private String mountPoint = "";
    private String file = "";
    private OverwriteMode overwriteMode = OverwriteMode.ALWAYS_ASK_EXCEPT_FOR_UPDATE;
    private boolean shared = false;
    /**
     * Defaults to 644; DirectoryEntry keeps this as its file mode and stores a separate directory
     * mode.
     */
    private String mode = DEFAULT_FILE_MODE;
    private UninstallMode uninstallMode = UninstallMode.IF_CREATED;

    public AbstractFileEntry(InstallerContext2 context, String elementName) {
        super(context);
        this.elementName = elementName;
    }

    public String getMountPoint() {
        return mountPoint;
    }

    public void setMountPoint(String mountPoint) {
        fireStringChange(MOUNT_POINT_TAG, this.mountPoint, mountPoint);
        this.mountPoint = mountPoint;
    }

    public String getFile(boolean unexpanded) {
        return resolveValue(file, unexpanded);
    }

    public void setFile(String file) {
        fireStringChange(FILE_TAG, this.file, file);
        this.file = file;
    }

    public OverwriteMode getOverwriteMode() {
        return overwriteMode;
    }

    public void setOverwriteMode(OverwriteMode overwriteMode) {
        fireObjectChange(OVERWRITE_TAG, this.overwriteMode, overwriteMode);
        this.overwriteMode = overwriteMode;
    }

    public boolean isShared() {
        return shared;
    }

    public void setShared(boolean shared) {
        fireBooleanChange(SHARED_TAG, this.shared, shared);
        this.shared = shared;
    }

    public String getMode() {
        return mode;
    }

    public void setMode(String mode) {
        fireStringChange(MODE_TAG, this.mode, mode);
        this.mode = mode;
    }

    public UninstallMode getUninstallMode() {
        return uninstallMode;
    }

    public void setUninstallMode(UninstallMode uninstallMode) {
        fireObjectChange(UNINSTALL_MODE_TAG, this.uninstallMode, uninstallMode);
        this.uninstallMode = uninstallMode;
    }

    @Override
    public void writeXml(Element parent) {
        // writeXml takes the container and appends a new child, while readXml takes the entry's
        // own element, so callers pass different elements to the two methods.
        Element fileEntryElement = new Element(elementName);
        writeAttribute(fileEntryElement, MOUNT_POINT_TAG, mountPoint);
        // The path goes through writePath, matched by readPath on the read side.
        writePath(fileEntryElement, FILE_TAG, file);
        // Both enums are written as getIntValue codes and turned back into constants with
        // getFromIntValue when read.
        writeIntAttribute(fileEntryElement, OVERWRITE_TAG, overwriteMode.getIntValue());
        writeBooleanAttribute(fileEntryElement, SHARED_TAG, shared);
        writeAttribute(fileEntryElement, MODE_TAG, mode);
        writeIntAttribute(fileEntryElement, UNINSTALL_MODE_TAG, uninstallMode.getIntValue());
        // Called before the element is attached, so subclass attributes end up on this same
        // element.
        writeSubclassAttributes(fileEntryElement);
        parent.addContent(fileEntryElement);
    }

    @Override
    public void readXml(Element parent) {
        // Each field keeps its current value when its attribute is missing.
        mountPoint = readAttribute(parent, MOUNT_POINT_TAG, mountPoint);
        file = readPath(parent, FILE_TAG, file);
        overwriteMode = OverwriteMode.getFromIntValue(readIntAttribute(parent, OVERWRITE_TAG, overwriteMode.getIntValue()));
        shared = readBooleanAttribute(parent, SHARED_TAG, shared);
        mode = readAttribute(parent, MODE_TAG, mode);
        uninstallMode = UninstallMode.getFromIntValue(readIntAttribute(parent, UNINSTALL_MODE_TAG, uninstallMode.getIntValue()));
        readSubclassAttributes(parent);
    }

    @Override
    public Object clone() {
        try {
            return super.clone();
        } catch (CloneNotSupportedException e) {
            return null;
        }
    }

    /**
     * Both hooks do nothing here; DirectoryEntry calls super first in its overrides.
     */
    protected void writeSubclassAttributes(Element parent) {
    }

    protected void readSubclassAttributes(Element parent) {
    }
}
