package com.install4j.beans;

import com.framework.config.ConfigContext;
import com.install4j.api.context.OverwriteMode;
import com.install4j.api.context.UninstallMode;

import org.jdom.Element;

/**
 * An entry of the distribution tree: a source path that is installed below a mount point, with
 * its Unix mode and its overwrite and uninstall policies.
 */
public abstract class Entry extends IdentifiedItem {
    public static final String DEFAULT_FILE_MODE = "644";
    private static final String PATH_ATTRIBUTE = "src";
    private static final String MOUNT_ID_ATTRIBUTE = "mountPoint";
    private static final String FILE_MODE_ATTRIBUTE = "fileMode";
    private static final String SHARED_ATTRIBUTE = "shared";
    private static final String OVERWRITE_ATTRIBUTE = "overwriteMode";
    private static final String UNINSTALL_ATTRIBUTE = "uninstallMode";
    private String path;
    private String mountId;
    private String fileMode;
    private boolean shared;
    private OverwriteMode overwriteMode;
    private UninstallMode uninstallMode;

    protected Entry(final ConfigContext context, final String elementName) {
        super(context, elementName);
        this.path = "";
        this.mountId = "";
        this.fileMode = DEFAULT_FILE_MODE;
        this.shared = false;
        this.overwriteMode = OverwriteMode.ALWAYS_ASK_EXCEPT_FOR_UPDATE;
        this.uninstallMode = UninstallMode.IF_CREATED;
    }

    public ConfigContext getProject() {
        return this.getContext();
    }

    public String getPath(final boolean resolve) {
        return this.resolveValue(this.path, resolve);
    }

    public void setPath(final String path) {
        this.notifyChange("path", this.path, path);
        this.path = path;
    }

    public String getSourcePath(final boolean resolve) {
        return this.getPath(resolve);
    }

    public void setSourcePath(final String path) {
        this.setPath(path);
    }

    public String getMountId() {
        return this.mountId;
    }

    public void setMountId(final String mountId) {
        this.notifyChange("mountId", this.mountId, mountId);
        this.mountId = mountId;
    }

    public String getFileMode() {
        return this.fileMode;
    }

    public String getMode() {
        return this.fileMode;
    }

    public void setFileMode(final String fileMode) {
        this.notifyChange("fileMode", this.fileMode, fileMode);
        this.fileMode = fileMode;
    }

    /**
     * The Unix mode the installed entry gets.
     */
    public String getPermissions() {
        return this.getFileMode();
    }

    public boolean isShared() {
        return this.shared;
    }

    public void setShared(final boolean shared) {
        this.notifyBooleanChange("shared", this.shared, shared);
        this.shared = shared;
    }

    public OverwriteMode getOverwriteMode() {
        return this.overwriteMode;
    }

    public OverwriteMode getOverwrite() {
        return this.overwriteMode;
    }

    public void setOverwriteMode(final OverwriteMode overwriteMode) {
        this.notifyChange("overwriteMode", this.overwriteMode, overwriteMode);
        this.overwriteMode = overwriteMode;
    }

    public UninstallMode getUninstallMode() {
        return this.uninstallMode;
    }

    public void setUninstallMode(final UninstallMode uninstallMode) {
        this.notifyChange("uninstallMode", this.uninstallMode, uninstallMode);
        this.uninstallMode = uninstallMode;
    }

    @Override
    protected void writeElement(final Element element) {
        super.writeElement(element);
        this.writePath(element, PATH_ATTRIBUTE, this.path);
        this.writeStringAttribute(element, MOUNT_ID_ATTRIBUTE, this.mountId);
        this.writeStringAttribute(element, FILE_MODE_ATTRIBUTE, this.fileMode);
        this.writeBooleanAttribute(element, SHARED_ATTRIBUTE, this.shared);
        this.writeInt(element, OVERWRITE_ATTRIBUTE, this.overwriteMode.getIntValue());
        this.writeInt(element, UNINSTALL_ATTRIBUTE, this.uninstallMode.getIntValue());
    }

    @Override
    protected void readElement(final Element element) {
        super.readElement(element);
        this.path = this.readPath(element, PATH_ATTRIBUTE, this.path);
        this.mountId = this.readStringAttribute(element, MOUNT_ID_ATTRIBUTE, this.mountId);
        this.fileMode = this.readStringAttribute(element, FILE_MODE_ATTRIBUTE, this.fileMode);
        this.shared = this.readBooleanAttribute(element, SHARED_ATTRIBUTE, this.shared);
        this.overwriteMode = OverwriteMode.getFromIntValue(this.readInt(element, OVERWRITE_ATTRIBUTE, this.overwriteMode.getIntValue()));
        this.uninstallMode = UninstallMode.getFromIntValue(this.readInt(element, UNINSTALL_ATTRIBUTE, this.uninstallMode.getIntValue()));
    }
}
