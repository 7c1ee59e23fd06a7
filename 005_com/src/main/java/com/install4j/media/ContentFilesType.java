/*
 * Enumerates where a media file's content files go, each constant carrying a code string and a
 * label that toString returns; codes 1 to 3 match DownloadableMediaFile's int constants.
 */
package com.install4j.media;

public enum ContentFilesType implements com.support.shared.util.CodedEnum<ContentFilesType> {
  INTERNAL("1", "included in media file"),
  EXTERNAL("2", "external"),
  DOWNLOADABLE("3", "downloadable");

  private String code;
  private String description;

  private ContentFilesType(String code, String description) {
    this.code = code;
    this.description = description;
  }

  public String getCode() {
    return code;
  }

  public ContentFilesType[] getValues() {
    return values();
  }

  @Override
  public String toString() {
    return description;
  }
}
