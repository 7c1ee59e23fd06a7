/*
 * Keeps the list of JRE bundle archives found in the application's JRE directory and its
 * extensions directory, and resolves bundle names to archive files. A single shared instance scans
 * both folders when it is created; reload rescans them, and callers see the list through a
 * read-only view of the same list. Filtering picks bundles by platform, architecture and suffix
 * for choice lists, and archive lookup checks a given absolute path, then a located path, then the
 * two folders.
 */
package com.install4j.gui.jredownload;

import com.common.context.LocationContext;
import com.common.files.FileLocator;
import com.install4j.Install4JApplication;
import com.install4j.config.media.ArchitectureMode;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class JreManager {
  private static JreManager instance = null;

  public static JreManager getInstance() {
    if (instance == null) {
      instance = new JreManager();
    }
    return instance;
  }

  public static final String ARCHIVE_SUFFIX = ".tar.gz";
  private List<JreBundle> bundles = new ArrayList<JreBundle>();
  /**
   * Wraps the same list, so a later reload shows through this view without a new wrapper.
   */
  private List<JreBundle> unmodifiableBundles = Collections.unmodifiableList(bundles);

  public JreManager() {
    reload();
  }

  public void reload() {
    bundles.clear();

    scanDirectory(Install4JApplication.getInstance().getJreDir());
    scanDirectory(Install4JApplication.getInstance().getExtensionsDir());

    Collections.sort(bundles);
  }

  private void scanDirectory(File dir) {
    String list[] = dir.list();
    // A missing or unreadable directory gives a null listing and adds nothing.
    if (list == null) return;
    for (String aList : list) {
      // Names are lowercased before parsing, so bundle names read from disk are always lowercase.
      String file = aList.toLowerCase();
      if (file.endsWith(ARCHIVE_SUFFIX)) {
        addBundle(file.substring(0, file.length() - ARCHIVE_SUFFIX.length()));
      }
    }
  }

  public List<JreBundle> getBundles() {
    return unmodifiableBundles;
  }

  public Object[] buildChoiceList(String platform, ArchitectureMode archOption, String suffix) {
    JreBundle bundles[] = filterBundles(platform, archOption, suffix);

    // The two fixed entries fill indexes 0 and 1, so bundle entries start at index 2.
    Object choices[] = new Object[bundles.length + 2];
    choices[0] = "Choose one";
    choices[1] = "Manual entry";
    System.arraycopy(bundles, 0, choices, 2, bundles.length);

    return choices;
  }

  public JreBundle findBundle(String bundleName) {
    for (JreBundle bundle : bundles) {
      if (bundle.getBundleName().equals(bundleName)) {
        return bundle;
      }
    }
    try {
      // An unknown name is parsed from the last part of the path, so "/tmp/linux-amd64-1.8" gives
      // a bundle named "linux-amd64-1.8"; an unparseable name gives null.
      return new JreBundle(new File(bundleName).getName());
    } catch (IllegalArgumentException e) {
      return null;
    }
  }

  public JreBundle[] filterBundles(String platform, ArchitectureMode archOption, String suffix) {
    ArrayList list = new ArrayList();
    for (JreBundle bundle : bundles) {
      if (suffix != null) {
        // A suffix filter matches by ending, so "b" keeps a bundle with suffix "ab" and drops
        // bundles that have no suffix.
        if (bundle.getSuffix() == null || !bundle.getSuffix().endsWith(suffix)) continue;
      }
      // Windows bundles need an exact platform match and an architecture mapped from the mode;
      // other bundles need only a platform match, or none when the platform argument is null.
      if (bundle.getPlatform().equals("windows")) {
        if (bundle.getPlatform().equals(platform)) {
          if (bundle.getArch().equals(archName(archOption))) {
            list.add(bundle);
          }
        }
      } else {
        if (platform == null || bundle.getPlatform().equals(platform)) {
          list.add(bundle);
        }
      }
    }
    Collections.sort(list);
    return (JreBundle[]) list.toArray(new JreBundle[list.size()]);
  }

  private String archName(ArchitectureMode archOption) {
    switch (archOption) {
      case ONLY_32:
        return "x86";
      case ONLY_64:
        return "amd64";
    }
    // Modes other than ONLY_32 and ONLY_64 give null, which matches no Windows bundle because
    // parsed architectures are never null.
    return null;
  }

  public File findInstalledArchive(String bundleName) {
    String archiveName = archiveName(bundleName);
    Install4JApplication app = Install4JApplication.getInstance();
    File sharedTarget = new File(app.getExtensionsDir(), archiveName);
    File jreTarget = new File(app.getJreDir(), archiveName);
    // The extensions directory wins when the archive exists in both places.
    if (sharedTarget.exists()) {
      return sharedTarget;
    } else {
      if (jreTarget.exists()) {
        return jreTarget;
      } else {
        return null;
      }
    }
  }

  public File resolveArchive(String bundleName, LocationContext locationHandler) throws FileNotFoundException {
    String archiveName = archiveName(bundleName);
    File archive = new File(archiveName);
    if (archive.isAbsolute()) {
      if (archive.exists()) {
        return archive;
      } else {
        throw new FileNotFoundException("Could not find " + archive.getPath());
      }
    }
    File located = FileLocator.locate(archiveName, locationHandler);
    if (located.exists()) {
      return located;
    }
    // Reached only when the located file does not exist; the error then names all three paths
    // tried.
    archive = findInstalledArchive(bundleName);
    if (archive == null) {
      Install4JApplication app = Install4JApplication.getInstance();
      File jreTarget = new File(app.getJreDir(), archiveName);
      File sharedTarget = new File(app.getExtensionsDir(), archiveName);
      throw new FileNotFoundException("Could not find JRE bundle. " +
              "Neither " + jreTarget + " nor " + sharedTarget + " nor " + located + " exist.");
    }
    return archive;
  }

  private String archiveName(String bundleName) {
    return bundleName+ARCHIVE_SUFFIX;
  }

  private void addBundle(String bundleName) {
    try {
      bundles.add(new JreBundle(bundleName));
    } catch (IllegalArgumentException e) {
      // ignore
    }
  }
}
