/*
 * Finds extension entries in manifest files and hands each one to a subclass. scan calls onStart,
 * reads every configured classpath manifest, then reads the manifests of the jar files in the
 * application's extensions directory. In each manifest, every named section whose attributes set
 * one of the enabled keys to true is passed to processEntry. Logging to standard error covers jar
 * scanning only and is switched on by a system property.
 */
package com.install4j.gui.views.installer.extensions;

import com.install4j.Install4JApplication;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Map;
import java.util.jar.Attributes;
import java.util.jar.JarFile;
import java.util.jar.Manifest;
import java.util.zip.ZipEntry;

public abstract class ExtensionScanner {
  private static final String LOG_EXTENSIONS_PROPERTY = "install4j.logExtensions";
  private static final String MANIFEST_PATH = "META-INF/extensions.mf";

  private String[] resourcePaths;
  private String[] enabledKeys;

  public ExtensionScanner(String[] resourcePaths, String[] enabledKeys) {
    this.resourcePaths = resourcePaths;
    this.enabledKeys = enabledKeys;
  }

  /**
   * Called for each qualifying section; its result reports whether the entry was accepted and
   * feeds the found flag.
   */
  protected abstract boolean processEntry(Map.Entry<String, Attributes> entry, boolean log);

  protected abstract void onStart();

  public void scan() {
    // onStart runs before any entry is processed, and classpath resources are read before
    // extension jars.
    onStart();
    for (String resourcePath : resourcePaths) {
      loadResource(resourcePath);
    }
    scanJarFiles();
  }

  private void loadResource(String resourcePath) {
    InputStream resourceAsStream = getClass().getResourceAsStream(resourcePath);
    // A missing classpath manifest aborts the scan with an unchecked exception, whereas a read
    // failure is only printed.
    if (resourceAsStream == null)
      throw new RuntimeException(resourcePath + " not found.");
    try {
      // Entries from classpath resources are never logged.
      processManifest(new Manifest(resourceAsStream), false);
      resourceAsStream.close();
    } catch (IOException e) {
      e.printStackTrace();
    }
  }

  private void scanJarFiles() {
    Install4JApplication app = Install4JApplication.getInstance();
    // Without an application instance, only the classpath resources are scanned.
    if (app == null)
      return;
    File extensionDir = app.getExtensionsDir();
    String[] fileNames = extensionDir.list();
    // list returns null when the directory is missing or unreadable, in which case no jars are
    // scanned.
    if (fileNames == null)
      return;
    for (String fileName : fileNames) {
      // The suffix check ignores case, so "A.JAR" qualifies; a directory with such a name is
      // skipped.
      if (fileName.toLowerCase().endsWith(".jar")) {
        File file = new File(extensionDir, fileName);
        if (file.isDirectory())
          continue;
        try {
          final JarFile jarFile = new JarFile(file);
          try {
          // Boolean.getBoolean is true only when the system property's value is "true", ignoring
          // case.
          boolean log = Boolean.getBoolean(LOG_EXTENSIONS_PROPERTY);
          if (log) {
            System.err.println("Scanning " + jarFile.getName() + " for extensions:");
            System.err.println("Scanning manifest");
          }
          // Both the jar's main manifest and META-INF/extensions.mf are processed when present, in
          // that order.
          Manifest mainManifest = jarFile.getManifest();
          if (mainManifest != null)
            processManifest(mainManifest, log);
          ZipEntry entry = jarFile.getEntry(MANIFEST_PATH);
          if (entry != null) {
            if (log) {
              System.err.println("Scanning " + MANIFEST_PATH);
            }
            InputStream inputStream = jarFile.getInputStream(entry);
            Manifest manifest = new Manifest(inputStream);
            inputStream.close();
            processManifest(manifest, log);
          } else if (log) {
            System.err.println(MANIFEST_PATH + " does not exist");
          }
          } finally {
            // Closing in finally releases the jar even when reading a manifest throws; the
            // IOException is then printed and the loop moves on to the next file.
            jarFile.close();
          }
        } catch (IOException e) {
          e.printStackTrace();
        }
      }
    }
  }

  private boolean processManifest(Manifest manifest, boolean log) {
    boolean found = false;
    // getEntries holds only the named per-section attributes, not the main section.
    for (Object o : manifest.getEntries().entrySet()) {
      Map.Entry<String, Attributes> entry = (Map.Entry<String, Attributes>)o;
      if (isExtensionEntry(entry)) {
        // The or-assignment keeps calling processEntry for every qualifying entry after one
        // succeeds; found becomes true if any call returns true.
        found |= processEntry(entry, log);
      }
    }
    if (log && !found) {
      System.err.println("No extension entries found.");
    }
    return found;
  }

  // an entry counts as an extension if any of the enabled keys is set to "true"
  private boolean isExtensionEntry(Map.Entry<String, Attributes> entry) {
    // The order of keys does not matter, and an empty key array means no entry qualifies.
    for (String enabledKey : enabledKeys) {
      String enabled = entry.getValue().getValue(enabledKey);
      if (enabled != null && enabled.toLowerCase().equals("true"))
        return true;
    }
    return false;
  }

}
