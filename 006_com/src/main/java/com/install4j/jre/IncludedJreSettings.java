/*
 * JRE settings naming one included JRE, plus a manual-entry flag; every JRE described here counts
 * as bundled. The name is stored as a file attribute and read back the same way, and when resolved
 * it loses a .tar.gz ending.
 */
package com.install4j.jre;

import com.melmedor.config.ProjectConfig;

import org.jdom.Element;

public class IncludedJreSettings extends JreSettings {
  public static final String INCLUDED_JRE_ATTRIBUTE = "includedJRE";
  public static final String MANUAL_JRE_ENTRY_ATTRIBUTE = "manualJREEntry";

  private String includedJre = "";
  private boolean manualJreEntry = false;

  public IncludedJreSettings(ProjectConfig projectConfig) {
    super(projectConfig);
  }

  public String getIncludedJre(boolean resolve) {
    String x = resolveValue(includedJre, resolve);
    // the resolved name is returned without the archive extension
    if (resolve && x.endsWith(".tar.gz") && x.length() > ".tar.gz".length()) {
      x = x.substring(0, x.length()-".tar.gz".length());
    }
    return x;
  }

  public void setIncludedJre(String includedJre) {
    firePropertyChange(INCLUDED_JRE_ATTRIBUTE, this.includedJre, includedJre);
    this.includedJre = includedJre;
  }

  public boolean isManualJreEntry() {
    return manualJreEntry;
  }

  public void setManualJreEntry(boolean manualJreEntry) {
    this.manualJreEntry = manualJreEntry;
  }

  public void save(Element element) {
    super.save(element);
    // Written with toFileAttribute and read with readFileAttribute, so the two forms pair up.
    element.setAttribute(INCLUDED_JRE_ATTRIBUTE, toFileAttribute(includedJre));
    element.setAttribute(MANUAL_JRE_ENTRY_ATTRIBUTE, String.valueOf(manualJreEntry));
  }

  public void read(Element element) {
    super.read(element);
    includedJre = readFileAttribute(element, INCLUDED_JRE_ATTRIBUTE, includedJre);
    manualJreEntry = readAttribute(element, MANUAL_JRE_ENTRY_ATTRIBUTE, manualJreEntry);
  }

  public boolean hasJre() {
    // Tests the raw, unresolved value, so a name of only spaces counts as no JRE.
    return includedJre.trim().length() > 0;
  }

  public boolean isJreBundled() {
    return true;
  }
}
