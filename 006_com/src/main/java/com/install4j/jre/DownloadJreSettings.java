/*
 * Windows JRE settings, created by WindowsMediaSet, that add to the included JRE name whether the
 * JRE is bundled or downloaded, two download URLs and a shared flag. Each setter fires a property
 * change before storing the new value, and save and read extend the parent's attributes on the
 * same element. isJreBundled here depends on the bundle type, unlike the parent, where it is
 * always true.
 */
package com.install4j.jre;

import com.melmedor.config.ProjectConfig;

import org.jdom.Element;

public class DownloadJreSettings extends IncludedJreSettings {
  public static final int BUNDLE_TYPE_BUNDLED = 1;
  public static final int BUNDLE_TYPE_DOWNLOADED = 2;
  public static final String BUNDLE_TYPE_ATTRIBUTE = "bundleType";
  public static final String JRE_URL_ATTRIBUTE = "jreURL";
  public static final String JRE_FTP_URL_ATTRIBUTE = "jreFtpURL";
  public static final String JRE_SHARED_ATTRIBUTE = "jreShared";

  /**
   * Holds BUNDLE_TYPE_BUNDLED or BUNDLE_TYPE_DOWNLOADED; starts as bundled.
   */
  private int bundleType = BUNDLE_TYPE_BUNDLED;
  private String jreUrl = "";
  private String jreFtpUrl = "";
  private boolean jreShared = false;

  public DownloadJreSettings(ProjectConfig projectConfig) {
    super(projectConfig);
  }

  public int getBundleType() {
    return bundleType;
  }

  public void setBundleType(int bundleType) {
    // Fired before the assignment so listeners receive the old value, which is still in the field,
    // and the new one.
    firePropertyChange(BUNDLE_TYPE_ATTRIBUTE, this.bundleType, bundleType);
    this.bundleType = bundleType;
  }

  public String getJreUrl(boolean resolve) {
    return resolveValue(jreUrl, resolve);
  }

  public void setJreUrl(String jreUrl) {
    firePropertyChange(JRE_URL_ATTRIBUTE, this.jreUrl, jreUrl);
    this.jreUrl = jreUrl;
  }

  public String getJreFtpUrl(boolean resolve) {
    return resolveValue(jreFtpUrl, resolve);
  }

  public void setJreFtpUrl(String jreFtpUrl) {
    firePropertyChange(JRE_FTP_URL_ATTRIBUTE, this.jreFtpUrl, jreFtpUrl);
    this.jreFtpUrl = jreFtpUrl;
  }

  public boolean isJreShared() {
    return jreShared;
  }

  public void setJreShared(boolean jreShared) {
    firePropertyChange(JRE_SHARED_ATTRIBUTE, this.jreShared, jreShared);
    this.jreShared = jreShared;
  }

  public void save(Element element) {
    super.save(element);
    // Written after super.save, so the parent's attributes and these four sit on one element, all
    // as strings.
    element.setAttribute(BUNDLE_TYPE_ATTRIBUTE, String.valueOf(bundleType));
    element.setAttribute(JRE_URL_ATTRIBUTE, jreUrl);
    element.setAttribute(JRE_FTP_URL_ATTRIBUTE, jreFtpUrl);
    element.setAttribute(JRE_SHARED_ATTRIBUTE, String.valueOf(jreShared));
  }

  public void read(Element element) {
    super.read(element);
    // The current field value is the last argument, so an element without the attribute keeps the
    // default.
    bundleType = readAttribute(element, BUNDLE_TYPE_ATTRIBUTE, bundleType);
    jreUrl = readAttribute(element, JRE_URL_ATTRIBUTE, jreUrl);
    jreFtpUrl = readAttribute(element, JRE_FTP_URL_ATTRIBUTE, jreFtpUrl);
    jreShared = readAttribute(element, JRE_SHARED_ATTRIBUTE, jreShared);
  }

  public boolean isJreBundled() {
    // Only type 1 counts as bundled: setting BUNDLE_TYPE_DOWNLOADED, or any other number, makes
    // this false.
    return bundleType == BUNDLE_TYPE_BUNDLED;
  }
}
