/*
 * Packs jar files in a directory tree in place with Pack200 and keeps the results for later runs.
 * packedFiles maps each relative path to its packed output, and originalFiles maps it to the
 * source file expected at that path, so a later packAll copies earlier output back instead of
 * packing again. packAll must run before isPackable or getPackedTemp are used, because it sets
 * excludedFiles, expectedPackedFiles and targetVersion. getPackedTemp packs single jars into temp
 * files kept in tempPackedFiles.
 */
package com.install4j.archive;

import com.common.ProgressMonitor;
import com.welneria.framework.io.FileUtils;
import com.welneria.framework.io.ProgressOutputStream;
import com.welneria.framework.util.ProgressRange;
import com.install4j.build.MediaBuilder2;
import com.install4j.runtime.util.VersionCheck;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.SortedMap;
import java.util.jar.Attributes;
import java.util.jar.JarFile;
import java.util.jar.Manifest;
import org.apache.commons.compress.java.util.jar.Pack200;
import java.util.zip.ZipException;

public class Pack200Archiver {

  private static final String MAJOR_VERSION_KEY = "com.sun.java.util.jar.pack.package.majver";
  private static final String MINOR_VERSION_KEY = "com.sun.java.util.jar.pack.package.minver";
  private static final String MAJOR_VERSION_1_6 = "160";
  private static final String MINOR_VERSION_1_6 = "1";
  private static final String MAJOR_VERSION_1_7 = "170";
  private static final String MINOR_VERSION_1_7 = "1";
  private static final String MAJOR_VERSION_1_7_1 = "171";
  private static final String MINOR_VERSION_1_7_1 = "0";

  /**
   * Relative path under the backup directory mapped to the packed file written there.
   */
  private Map<String, File> packedFiles = new HashMap<String, File>();
  /**
   * Relative path mapped to the expected source file it was packed from; removeStaleEntries
   * compares against it.
   */
  private Map<String, File> originalFiles = new HashMap<String, File>();
  /**
   * Source jar mapped to its packed temp file from getPackedTemp.
   */
  private Map<File, File> tempPackedFiles = new HashMap<File, File>();
  private MediaBuilder2 context;
  private final boolean singleSegment;
  private boolean skipSignedJars;
  /**
   * Remembers signature checks so that each jar's manifest is read once.
   */
  private Map<File, Boolean> signedCache = new HashMap<File, Boolean>();
  private Set<File> excludedFiles;
  private Map<String, File> expectedPackedFiles;
  private String targetVersion;

  public Pack200Archiver(MediaBuilder2 context, boolean singleSegment) {
    this.context = context;
    this.singleSegment = singleSegment;
    skipSignedJars = context.getProject().getApplicationConfig().isDoNotPackSignedJars();
  }

  public void packAll(File backupFileDir, Set<File> excludedFiles, Map<String, File> expectedPackedFiles, String targetVersion, final ProgressRange progressRange) throws IOException, InterruptedException {
    this.excludedFiles = excludedFiles;
    this.expectedPackedFiles = expectedPackedFiles;
    this.targetVersion = targetVersion;

    ProgressMonitor monitor = context.getProgressMonitor();
    // Stale cache entries are dropped before sizing, so that estimateSize does not count packed
    // files that will be repacked.
    removeStaleEntries();

    monitor.indent("  ");

    try {
      long totalSize = estimateSize(backupFileDir, backupFileDir);
      packDirectory(backupFileDir, backupFileDir, new SizeProgress(0, 1, progressRange, totalSize));
    } finally {
      monitor.unindent();
    }
  }

  /**
   * An entry is dropped when its recorded source and the newly expected file for the same path
   * differ canonically. Entries with no expected file, or with no recorded source, are kept.
   */
  private void removeStaleEntries() throws IOException {
    for (Iterator<Map.Entry<String, File>> it = originalFiles.entrySet().iterator(); it.hasNext(); ) {
      Map.Entry<String, File> entry = it.next();
      File originalFile = entry.getValue();

      File otherFile = expectedPackedFiles.get(entry.getKey());
      if (originalFile != null && otherFile != null && !originalFile.getCanonicalFile().equals(otherFile.getCanonicalFile())) {
        it.remove();
        packedFiles.remove(entry.getKey());
      }
    }
  }

  /**
   * The names of the packed files the cache holds, so they survive a clean-up of their directory.
   */
  public Set<String> getFileNames() {
    Set<String> names = new HashSet<String>();
    for (File file : packedFiles.values()) {
      names.add(file.getName());
    }
    return names;
  }

  public Collection<File> getPackedFiles() {
    return packedFiles.values();
  }

  /**
   * Cached jars count their packed size. Other packable jars count three times their length,
   * against which packFile reports six units per packed byte. offset + 1 strips the separator:
   * "/b/lib/a.jar" under "/b" gives "lib/a.jar".
   */
  private long estimateSize(File directory, File backupFileDir) throws IOException {

    long totalSize = 0;

    int offset = backupFileDir.getAbsolutePath().length();

    for (File file : directory.listFiles()) {
      if (file.isDirectory()) {
        totalSize += estimateSize(file, backupFileDir);
      } else if (isPackable(file)) {
        final String entry = (file.getAbsolutePath()).substring(offset + 1);
        final File packedFile = packedFiles.get(entry);
        if (packedFile != null) {
          totalSize += packedFile.length();
        } else {
          totalSize += file.length() * 3;
        }
      }
    }

    return totalSize;
  }

  private boolean isPackable(File file) throws IOException {
    // The suffix check is case-sensitive, and exclusion compares canonical files. Signed jars are
    // kept out only when skipSignedJars is set.
    return file.getPath().endsWith(".jar") && !excludedFiles.contains(file.getCanonicalFile()) && (!skipSignedJars || !isSignedCached(file));
  }

  private boolean isSignedCached(File file) {
    Boolean isSigned = signedCache.get(file);
    if (isSigned == null) {
      isSigned = hasSignatureDigest(file);
      signedCache.put(file, isSigned);
    }
    return isSigned;
  }

  /**
   * A jar counts as signed when any per-entry manifest section has an attribute name ending in
   * "Digest", such as "SHA-256-Digest". Read errors are printed and yield false.
   */
  public static boolean hasSignatureDigest(File file) {
    JarFile jarFile = null;
    try {
      jarFile = new JarFile(file);
      Manifest manifest = jarFile.getManifest();
      if (manifest != null && manifest.getEntries() != null) {
        for (Attributes attrs : manifest.getEntries().values()) {
          for (Object key : attrs.keySet()) {
            boolean isDigestEntry = key.toString().endsWith("Digest");
            if (isDigestEntry) {
              return true;
            }
          }
        }
      }
      return false;
    } catch (IOException e) {
      e.printStackTrace();
      return false;
    } finally {
      if (jarFile != null) {
        try {
          jarFile.close();
        } catch (IOException e) {
          e.printStackTrace();
        }
      }
    }
  }

  private void packDirectory(File directory, File backupFileDir, SizeProgress progress) throws IOException, InterruptedException {

    int offset = backupFileDir.getAbsolutePath().length();

    for (File file : directory.listFiles()) {
      String name = file.getAbsolutePath();
      if (file.isDirectory()) {
        packDirectory(file, backupFileDir, progress);
      } else {
        if (isPackable(file)) {
          packEntry(file, name.substring(offset + 1), progress);
        }
      }
    }

  }

  private void packEntry(final File file, String relativeEntry, final SizeProgress progress) throws IOException, InterruptedException {

    final ProgressMonitor monitor = context.getProgressMonitor();

    // A cached result is copied over the jar, advancing progress by bytes copied and stopping with
    // InterruptedException on cancellation.
    final File packedFile = packedFiles.get(relativeEntry);
    if (packedFile != null) {
      monitor.log("Using previously packed " + file.getName(), true);
      FileUtils.copyFileWithProgress(packedFile, file, new FileUtils.CopyListener() {
        @Override
        public void bytesCopied(long read) throws InterruptedException {
          monitor.setProgress(null, progress.advanceProgress(read));
          if (context.isCancelled()) {
            throw new InterruptedException();
          }
        }
      });
    } else {
      // The temp file is created beside the jar so that renameTo stays within the same directory.
      File temporaryFile = File.createTempFile("i4j", ".packed", file.getParentFile());

      if (!packFile(file, temporaryFile, progress)) {
        // broken jars are left as they are
        temporaryFile.delete();
        return;
      }

      // Deletion and renaming are retried every 100 ms until they succeed, and interrupts during
      // the sleep are ignored. Afterwards the jar's path holds the packed data.
      while (file.exists() && !file.delete()) {
        try {
          Thread.sleep(100);
        } catch (InterruptedException e) {
          // ignored
        }
      }
      while (!temporaryFile.renameTo(file)) {
        try {
          Thread.sleep(100);
        } catch (InterruptedException e) {
          // ignored
        }
      }
      packedFiles.put(relativeEntry, file);
      originalFiles.put(relativeEntry, expectedPackedFiles.get(relativeEntry));

    }
  }

  /**
   * Returns false without writing when the jar cannot be opened as a zip. Progress is advanced
   * only when a SizeProgress is given.
   */
  public boolean packFile(final File jarFile, File packedFile, final SizeProgress progress) throws IOException, InterruptedException {

    final ProgressMonitor monitor = context.getProgressMonitor();

    monitor.log("Applying Pack200 to " + jarFile.getName(), false);

    if (context.isCancelled()) {
      throw new InterruptedException();
    }

    JarFile jarToPack;
    try {
      jarToPack = new JarFile(jarFile);
    } catch (ZipException e) {
      // broken jars are not packed
      return false;
    }

    OutputStream packedOut = null;
    try {
    packedOut = new BufferedOutputStream(new ProgressOutputStream(new FileOutputStream(packedFile), new ProgressOutputStream.Listener() {
      @Override
      public void bytesWritten(int increment) {
        if (progress != null) {
          monitor.setProgress(null, progress.advanceProgress(increment * 6));
        }
      }
    }));
    Pack200.Packer packer = Pack200.newPacker();
    SortedMap properties = packer.properties();
    // A segment limit of -1 packs the whole jar as one segment, used for signed jars or when
    // singleSegment is requested.
    if (isSignedCached(jarFile) || singleSegment) {
      properties.put(Pack200.Packer.SEGMENT_LIMIT, "-1");
    }

    // Targets older than 1.7 get the 1.6 package major and minor version.
    if (!VersionCheck.checkCompatible("1.8", targetVersion) && !VersionCheck.checkCompatible("1.7", targetVersion)) {
      properties.put(MAJOR_VERSION_KEY, MAJOR_VERSION_1_6);
      properties.put(MINOR_VERSION_KEY, MINOR_VERSION_1_6);
    }

    packer.pack(jarToPack, packedOut);
    } finally {
      jarToPack.close();
      if (packedOut != null) {
        packedOut.close();
      }
    }
    return true;
  }

  public File getPackedTemp(File jarFile) throws IOException, InterruptedException {
    // Returns null when the jar is not packable, when a sibling file "<name>.nopack" exists, or
    // when the jar is broken. Otherwise the temp file is created once per jar and deleted on JVM
    // exit.
    if (!isPackable(jarFile) || new File(jarFile.getParent(), jarFile.getName() + ".nopack").isFile()) {
      return null;
    }

    File tempFile = tempPackedFiles.get(jarFile);
    if (tempFile == null) {
      tempFile = File.createTempFile("i4j", ".packed");
      tempFile.deleteOnExit();
      if (!packFile(jarFile, tempFile, null)) {
        // broken jars are not packed
        return null;
      }
      tempPackedFiles.put(jarFile, tempFile);
    }
    return tempFile;
  }

  /**
   * Re-points the first cache entry whose packed file equals oldFile. If there is none, nothing
   * changes.
   */
  public void updatePackedPath(File oldFile, File newFile) {
    String relPath = null;
    for (Map.Entry<String, File> entry : packedFiles.entrySet()) {
      if (entry.getValue().equals(oldFile)) {
        relPath = entry.getKey();
        break;
      }
    }
    if (relPath != null) {
      packedFiles.put(relPath, newFile);
    }
  }

  /**
   * Turns byte counts into progress within a range: with 1000 total bytes, advancing by 250 passes
   * 0.25 to toAbsolute.
   */
  public static class SizeProgress extends ProgressRange {
    private long totalBytes;
    private long doneBytes = 0;

    public SizeProgress(float startProgress, float endProgress, ProgressRange parent, long totalBytes) {
      super(startProgress, endProgress, parent);
      this.totalBytes = totalBytes;
    }

    public float updateProgress(long newBytes) {
      doneBytes = newBytes;
      return toAbsolute((float)doneBytes / (float)totalBytes);
    }

    public float advanceProgress(long diffBytes) {
      return updateProgress(doneBytes + diffBytes);
    }
  }

}
