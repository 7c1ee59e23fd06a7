/*
 * Keeps a sorted list of the JRE archives already present in the shared and per-user JRE
 * directories, built from file names alone. A single instance is created on first request and
 * scans both directories when it is constructed; readRegistry rescans them. Callers get a
 * read-only view, or filtered and sorted arrays for picking a JRE.
 */
package com.install4j.gui.jre;

import com.install4j.Install4JApplication;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class JRERegistry {

  public static final String TAR_GZ_SUFFIX = ".tar.gz";

  private static JRERegistry jreRegistry;

  private List jres = new ArrayList();
  /**
   * This is a live read-only view, so it reflects each rescan without being rebuilt.
   */
  private List jresExt = Collections.unmodifiableList(jres);

  public static JRERegistry getInstance() {
    if (jreRegistry == null) {
      jreRegistry = new JRERegistry();
    }
    return jreRegistry;
  }

  public JRERegistry() {
    readRegistry();
  }

  public void readRegistry() {
    jres.clear();
    readDirectory(Install4JApplication.getInstance().getJreDirectory());
    readDirectory(Install4JApplication.getInstance().getUserJreDirectory());

    Collections.sort(jres);
  }

  private void readDirectory(File dir) {
    String[] files = dir.list();
    // list returns null when the directory is missing or unreadable, so that directory adds
    // nothing.
    if (files == null) {
      return;
    }

    for (int i = 0; i < files.length; i++) {
      addFile(files[i].toLowerCase());
    }
  }

  public List getJREs() {
    return jresExt;
  }

  public Object[] getJREsForDisplay(String os, String arch) {
    BundledJRE[] jres = getJREs(os, arch);
    // Two text placeholders come ahead of the matching JREs, so index 2 holds the first real JRE.
    Object[] retVal = new Object[jres.length + 2];
    retVal[0] = "Choose one";
    retVal[1] = "Manual entry";
    System.arraycopy(jres, 0, retVal, 2, jres.length);
    return retVal;
  }

  public BundledJRE getJREForFilename(String jreFileName) {
    for (Iterator it = jres.iterator(); it.hasNext(); ) {
      BundledJRE element = (BundledJRE) it.next();
      if (element.getFileName().equals(jreFileName)) {
        return element;
      }
    }
    return null;
  }

  public BundledJRE[] getJREs(String os, String arch) {
    ArrayList matchingJREs = new ArrayList();
    for (int i = 0; i < jres.size(); i++) {
      BundledJRE jre = (BundledJRE) jres.get(i);

      // && binds tighter than ||. A null os selects every non-windows JRE whatever the arch.
      // Otherwise os must match, and arch must match too unless it is null.
      if (os == null && !jre.getOs().equals("windows") || jre.getOs().equals(os) && (arch == null || jre.getArch().equals(arch))) {
        matchingJREs.add(jre);
      }
    }
    Collections.sort(matchingJREs);
    return (BundledJRE[]) matchingJREs.toArray(new BundledJRE[matchingJREs.size()]);
  }

  private void addFile(String fileName) {
    if (!fileName.endsWith(TAR_GZ_SUFFIX)) {
      return;
    }
    String jreBaseName = fileName.substring(0, fileName.length() - TAR_GZ_SUFFIX.length());

    try {
      jres.add(new BundledJRE(jreBaseName));
    } catch (IllegalArgumentException e) {
    }
  }
}
