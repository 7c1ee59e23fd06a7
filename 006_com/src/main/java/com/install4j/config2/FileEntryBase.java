/*
 * Base for file entries: holds a mount point, file path, overwrite setting, shared and
 * don't-uninstall flags and a mode string, and writes them as attributes of one element named by
 * the constructor's tag. Each setter fires a property change with the old and new values before
 * assigning. Subclasses add attributes through writeAdditional and readAdditional, which save and
 * read call after the base attributes.
 */
package com.install4j.config2;

import com.melmedor.config.ConfigNode;
import com.melmedor.config.ProjectConfig;

import org.jdom.Element;

public class FileEntryBase extends ConfigNode implements Cloneable {

    public static final String DEFAULT_MODE = "644";
    public static final String MOUNT_POINT_ATTR = "mountPoint";
    public static final String FILE_ATTR = "file";
    public static final String SHARED_ATTR = "shared";
    public static final String MODE_ATTR = "mode";
    public static final String OVERWRITE_ATTR = "overwrite";
    public static final String DONT_UNINSTALL_ATTR = "dontUninstall";

    private String tagName;
    private String mountPoint = "";
    private String file = "";
    /**
     * Default overwrite setting; written as its decimal string and read back as an int.
     */
    private int overwrite = 4;
    private boolean shared = false;
    private String mode = DEFAULT_MODE;
    private boolean dontUninstall = false;


    public FileEntryBase(ProjectConfig rootConfig, String tagName) {
        super(rootConfig);
        this.tagName = tagName;
    }

    public boolean isDontUninstall() {
        return dontUninstall;
    }

    public void setDontUninstall(boolean dontUninstall) {
        firePropertyChange(DONT_UNINSTALL_ATTR, this.dontUninstall, dontUninstall);
        this.dontUninstall = dontUninstall;
    }

    public String getMountPoint() {
        return mountPoint;
    }

    public void setMountPoint(String mountPoint) {
        firePropertyChange(MOUNT_POINT_ATTR, this.mountPoint, mountPoint);
        this.mountPoint = mountPoint;
    }

    /**
     * Returns the path passed through resolveValue with the installer flag; the field itself keeps
     * the raw text.
     */
    public String getFile(boolean installer) {
        return resolveValue(file, installer);
    }

    public void setFile(String file) {
        firePropertyChange(FILE_ATTR, this.file, file);
        this.file = file;
    }

    public int getOverwrite() {
        return overwrite;
    }

    public void setOverwrite(int overwrite) {
        firePropertyChange(OVERWRITE_ATTR, this.overwrite, overwrite);
        this.overwrite = overwrite;
    }

    public boolean isShared() {
        return shared;
    }

    public void setShared(boolean shared) {
        firePropertyChange(SHARED_ATTR, this.shared, shared);
        this.shared = shared;
    }

    public String getMode() {
        return mode;
    }

    public void setMode(String mode) {
        firePropertyChange(MODE_ATTR, this.mode, mode);
        this.mode = mode;
    }

    public void save(Element el) {
        Element fileEl = new Element(tagName);
        fileEl.setAttribute(MOUNT_POINT_ATTR, mountPoint);
        // Only the file path goes through toFileAttribute, matching readFileAttribute on load; the
        // mount point is written as plain text.
        fileEl.setAttribute(FILE_ATTR, toFileAttribute(file));
        fileEl.setAttribute(OVERWRITE_ATTR, String.valueOf(overwrite));
        fileEl.setAttribute(SHARED_ATTR, String.valueOf(shared));
        fileEl.setAttribute(MODE_ATTR, mode);
        fileEl.setAttribute(DONT_UNINSTALL_ATTR, String.valueOf(dontUninstall));
        writeAdditional(fileEl);
        // The element is appended, so saving twice into the same parent yields two elements.
        el.addContent(fileEl);
    }

    /**
     * A missing attribute keeps the field's current value, so reading into a fresh entry keeps the
     * defaults; for example the mode stays 644 when no mode attribute exists.
     */
    public void read(Element el) {
        mountPoint = readAttribute(el, MOUNT_POINT_ATTR, mountPoint);
        file = readFileAttribute(el, FILE_ATTR, file);
        overwrite = readAttribute(el, OVERWRITE_ATTR, overwrite);
        shared = readAttribute(el, SHARED_ATTR, shared);
        mode = readAttribute(el, MODE_ATTR, mode);
        dontUninstall = readAttribute(el, DONT_UNINSTALL_ATTR, dontUninstall);
        readAdditional(el);
    }

    /**
     * Empty hook; called after all base attributes are set and before the element is added to the
     * parent.
     */
    protected void writeAdditional(Element el) {
    }

    protected void readAdditional(Element el) {
    }

    /**
     * Returns the result of super.clone, or null if the superclass throws
     * CloneNotSupportedException.
     */
    public Object clone() {
        Object obj = null;
        try {
            obj = super.clone();
        } catch (CloneNotSupportedException ex) {
        }
        return obj;
    }
}
