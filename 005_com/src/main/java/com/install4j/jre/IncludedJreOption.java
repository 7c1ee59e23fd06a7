/*
 * Configuration for a JRE shipped with the installer, holding its name and a manual-entry flag and
 * reading and writing them as XML child elements after the base class's own.
 */
package com.install4j.jre;

import com.framework.beans.InstallerContext2;

import org.jdom.Element;

public class IncludedJreOption extends JreOption {
  public static final String INCLUDED_JRE_ELEMENT = "includedJRE";
  public static final String MANUAL_JRE_ELEMENT = "manualJREEntry";
  private String includedJre = "";
  private boolean manualEntry = false;

  public IncludedJreOption(InstallerContext2 ctx) {
    super(ctx);
  }

  public String getIncludedJreName(boolean expandVariables) {
    // A trailing ".tar.gz" is removed only when expanding: "jre8.tar.gz" becomes "jre8", while
    // ".tar.gz" alone is kept because it is not longer than 7.
    String result = expand(includedJre, expandVariables);
    if (expandVariables) {
      if (result.endsWith(".tar.gz") && result.length() > 7) {
        result = result.substring(0, result.length() - 7);
      }
    }
    return result;
  }

  public void setIncludedJre(String includedJre) {
    recordChange(INCLUDED_JRE_ELEMENT, this.includedJre, includedJre);
    this.includedJre = includedJre;
  }

  public boolean isManualEntry() {
    return manualEntry;
  }

  public void setManualEntry(boolean manualEntry) {
    this.manualEntry = manualEntry;
  }

  @Override
  public void writeXml(Element el) {
    super.writeXml(el);
    writeText(el, INCLUDED_JRE_ELEMENT, includedJre);
    writeBoolean(el, MANUAL_JRE_ELEMENT, manualEntry);
  }

  @Override
  public void readXml(Element el) {
    super.readXml(el);
    // The current values serve as defaults, so missing elements leave them unchanged.
    includedJre = readText(el, INCLUDED_JRE_ELEMENT, includedJre);
    manualEntry = readBoolean(el, MANUAL_JRE_ELEMENT, manualEntry);
  }

  @Override
  public boolean hasIncludedJre() {
    // A name made only of whitespace counts as no included JRE.
    return includedJre.trim().length() > 0;
  }

  @Override
  public boolean isBundled() {
    return true;
  }
}
