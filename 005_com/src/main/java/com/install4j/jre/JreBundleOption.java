/*
 * Extends the included-JRE configuration with a bundle type, download URLs and a shared flag. Type
 * 1 means the JRE is included and type 2 that it is downloaded; isBundled is true only for type 1,
 * while hasIncludedJre still depends on the inherited name. Each setter records the old and new
 * value before assigning, and XML is read and written in the same element order after the parent's
 * elements.
 */
package com.install4j.jre;

import com.framework.beans.InstallerContext2;

import org.jdom.Element;

public class JreBundleOption extends IncludedJreOption {
  public static final int BUNDLE_TYPE_INCLUDED = 1;
  public static final int BUNDLE_TYPE_DOWNLOAD = 2;
  public static final String BUNDLE_TYPE_ELEMENT = "bundleType";
  public static final String JRE_URL_ELEMENT = "jreURL";
  public static final String JRE_FTP_URL_ELEMENT = "jreFtpURL";
  public static final String JRE_SHARED_ELEMENT = "jreShared";

  private int bundleType = BUNDLE_TYPE_INCLUDED;
  private String jreUrl = "";
  private String jreFtpUrl = "";
  private boolean shared = false;

  public JreBundleOption(InstallerContext2 ctx) {
    super(ctx);
  }

  public int getBundleType() {
    return bundleType;
  }

  public void setBundleType(int bundleType) {
    recordChange(BUNDLE_TYPE_ELEMENT, this.bundleType, bundleType);
    this.bundleType = bundleType;
  }

  public String getJreUrl(boolean expandVariables) {
    return expand(jreUrl, expandVariables);
  }

  public void setJreUrl(String jreUrl) {
    recordChange(JRE_URL_ELEMENT, this.jreUrl, jreUrl);
    this.jreUrl = jreUrl;
  }

  public String getJreFtpUrl(boolean expandVariables) {
    return expand(jreFtpUrl, expandVariables);
  }

  public void setJreFtpUrl(String jreFtpUrl) {
    recordChange(JRE_FTP_URL_ELEMENT, this.jreFtpUrl, jreFtpUrl);
    this.jreFtpUrl = jreFtpUrl;
  }

  public boolean isShared() {
    return shared;
  }

  public void setShared(boolean shared) {
    recordChange(JRE_SHARED_ELEMENT, this.shared, shared);
    this.shared = shared;
  }

  @Override
  public void writeXml(Element el) {
    super.writeXml(el);
    writeInt(el, BUNDLE_TYPE_ELEMENT, bundleType);
    writeString(el, JRE_URL_ELEMENT, jreUrl);
    writeString(el, JRE_FTP_URL_ELEMENT, jreFtpUrl);
    writeBoolean(el, JRE_SHARED_ELEMENT, shared);
  }

  @Override
  public void readXml(Element el) {
    super.readXml(el);
    // The current values act as defaults, so an element absent from the XML leaves its field
    // unchanged; for example, bundleType stays 1 on a new object.
    bundleType = readInt(el, BUNDLE_TYPE_ELEMENT, bundleType);
    jreUrl = readString(el, JRE_URL_ELEMENT, jreUrl);
    jreFtpUrl = readString(el, JRE_FTP_URL_ELEMENT, jreFtpUrl);
    shared = readBoolean(el, JRE_SHARED_ELEMENT, shared);
  }

  @Override
  public boolean isBundled() {
    // Any value other than 1, not just 2, makes this false.
    return bundleType == BUNDLE_TYPE_INCLUDED;
  }
}
