/*
 * Extends the base media file with settings for installers whose content files can be bundled,
 * kept outside or downloaded: the content files type, a download URL, a custom install base
 * directory and an uninstall-icon flag. Each setter passes its key, the old value and the new
 * value to a base-class helper before storing the new value. writeContent and readContent call
 * super first, then handle these four fields under the same keys the setters use.
 */
package com.install4j.media;

import com.framework.beans.InstallerContext2;

public abstract class DownloadableMediaFile extends MediaFile {
  /**
   * Same numbers as the codes of ContentFilesType INTERNAL, EXTERNAL and DOWNLOADABLE; the field
   * below holds the enum, not these ints.
   */
  public static final int CONTENT_FILES_INTERNAL = 1;
  public static final int CONTENT_FILES_EXTERNAL = 2;
  public static final int CONTENT_FILES_DOWNLOADABLE = 3;

  private static final String CUSTOM_INSTALL_BASE_DIR_KEY = "customInstallBaseDir";
  private static final String CREATE_UNINSTALL_ICON_KEY = "createUninstallIcon";
  private static final String CONTENT_FILES_TYPE_KEY = "contentFilesType";
  private static final String DOWNLOAD_URL_KEY = "downloadURL";

  /**
   * Defaults for a new instance; readContent passes each current value as the fallback for its
   * key.
   */
  private ContentFilesType contentFilesType = ContentFilesType.INTERNAL;
  private String downloadUrl = "";
  private String customInstallBaseDir = "";
  private boolean createUninstallIcon = true;

  public DownloadableMediaFile(InstallerContext2 context, String typeId) {
    super(context, typeId);
  }

  public ContentFilesType getContentFilesType() {
    return contentFilesType;
  }

  public void setContentFilesType(ContentFilesType contentFilesType) {
    // The old value is handed over before the field is overwritten, so the helper sees both
    // values.
    setObjectValue(CONTENT_FILES_TYPE_KEY, this.contentFilesType, contentFilesType);
    this.contentFilesType = contentFilesType;
  }

  /**
   * With expand set, the stored text goes through getExpandedValue; the setter and writeContent
   * work on the unexpanded text.
   */
  public String getCustomInstallBaseDir(boolean expand) {
    return getExpandedValue(customInstallBaseDir, expand);
  }

  public void setCustomInstallBaseDir(String customInstallBaseDir) {
    setStringValue(CUSTOM_INSTALL_BASE_DIR_KEY, this.customInstallBaseDir, customInstallBaseDir);
    this.customInstallBaseDir = customInstallBaseDir;
  }

  public String getDownloadUrl(boolean expand) {
    return getExpandedValue(downloadUrl, expand);
  }

  public void setDownloadUrl(String downloadUrl) {
    setStringValue(DOWNLOAD_URL_KEY, this.downloadUrl, downloadUrl);
    this.downloadUrl = downloadUrl;
  }

  public boolean isCreateUninstallIcon() {
    return createUninstallIcon;
  }

  public void setCreateUninstallIcon(boolean createUninstallIcon) {
    setBooleanValue(CREATE_UNINSTALL_ICON_KEY, this.createUninstallIcon, createUninstallIcon);
    this.createUninstallIcon = createUninstallIcon;
  }

  @Override
  protected void writeContent(org.jdom.Element element) {
    // Base content is written first and read first in readContent, so both overrides keep the same
    // order.
    super.writeContent(element);
    writeString(element, CUSTOM_INSTALL_BASE_DIR_KEY, customInstallBaseDir);
    writeBoolean(element, CREATE_UNINSTALL_ICON_KEY, createUninstallIcon);
    writeEnum(element, CONTENT_FILES_TYPE_KEY, contentFilesType);
    writeString(element, DOWNLOAD_URL_KEY, downloadUrl);
  }

  @Override
  protected void readContent(org.jdom.Element element) {
    super.readContent(element);
    customInstallBaseDir = readString(element, CUSTOM_INSTALL_BASE_DIR_KEY, customInstallBaseDir);
    createUninstallIcon = readBoolean(element, CREATE_UNINSTALL_ICON_KEY, createUninstallIcon);
    contentFilesType = readEnum(element, CONTENT_FILES_TYPE_KEY, contentFilesType);
    downloadUrl = readString(element, DOWNLOAD_URL_KEY, downloadUrl);
  }
}
