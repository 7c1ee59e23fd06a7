/*
 * Assembles an RPM header as a list of tagged records passed to the inherited addRecord. The
 * constructor records name, version, release, OS, arch, build time and the cpio/gzip payload
 * description, and each setter adds one more record. setFileEntries turns the sorted entry set
 * into per-file parallel arrays. Every per-file array shares the set's iteration order and length,
 * and that is what ties element i of one tag to element i of another. RpmWriter calls
 * setFileEntries once the set is complete, then setArchiveSize.
 */
package com.install4j.archive.rpm;

import com.welneria.framework.io.MD5Util;
import com.install4j.archive.ArchiveEntry;
import com.install4j.archive.FileEntry;
import com.install4j.archive.SymlinkEntry;
import com.install4j.archive.rpm.header.IntArrayRecord;
import com.install4j.archive.rpm.header.ShortArrayRecord;
import com.install4j.archive.rpm.header.StringListRecord;
import com.install4j.archive.rpm.header.StringRecord;

import java.io.File;
import java.io.IOException;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.SortedSet;

class RpmHeader extends IndexWriter {
  private static final int TAG_NAME = 1000;
  private static final int TAG_VERSION = 1001;
  private static final int TAG_RELEASE = 1002;
  private static final int TAG_EPOCH = 1003;
  private static final int TAG_SERIAL = 1004;
  private static final int TAG_DESCRIPTION = 1005;
  private static final int TAG_BUILDTIME = 1006;
  private static final int TAG_BUILDHOST = 1007;
  private static final int TAG_INSTALLTIME = 1008;
  private static final int TAG_SIZE = 1009;
  private static final int TAG_DISTRIBUTION = 1010;
  private static final int TAG_VENDOR = 1011;
  private static final int TAG_1012 = 1012;
  private static final int TAG_PREIN = 1013;
  private static final int TAG_POSTIN = 1014;
  private static final int TAG_PREUN = 1015;
  private static final int TAG_1016 = 1016;
  private static final int TAG_1017 = 1017;
  private static final int TAG_CHANGELOG = 1018;
  private static final int TAG_1019 = 1019;
  private static final int TAG_URL = 1020;
  private static final int TAG_OS = 1021;
  private static final int TAG_ARCH = 1022;
  private static final int TAG_PREFIXES = 1023;
  private static final int TAG_SUMMARY = 1004;
  private static final int TAG_PACKAGER = 1015;
  private static final int TAG_POSTIN_SCRIPT = 1024;
  private static final int TAG_PREUN_SCRIPT = 1025;
  private static final int TAG_SOURCERPM = 1026;
  private static final int TAG_OPTFLAGS = 1027;
  private static final int TAG_FILESIZES = 1028;
  private static final int TAG_FILEVERIFY = 1029;
  private static final int TAG_FILEMODES = 1030;
  private static final int TAG_1031 = 1031;
  private static final int TAG_FILEDEVICES_ALT = 1032;
  private static final int TAG_FILEFLAGS = 1033;
  private static final int TAG_FILEMTIMES = 1034;
  private static final int TAG_FILEMD5S = 1035;
  private static final int TAG_FILELINKTOS = 1036;
  private static final int TAG_FILEINODES = 1037;
  private static final int TAG_FILEUSERNAME = 1039;
  private static final int TAG_FILEGROUPNAME = 1040;
  private static final int TAG_FILEDEVICES = 1045;
  private static final int TAG_ARCHIVESIZE = 1046;
  private static final int TAG_PLATFORM = 1047;
  private static final int TAG_1048 = 1048;
  private static final int TAG_DISTURL = 1049;
  private static final int TAG_SOURCEPKGID = 1050;
  private static final int TAG_1064 = 1064;
  private static final int TAG_PREINPROG = 1095;
  private static final int TAG_PREUNPROG = 1096;
  private static final int TAG_POSTINPROG = 1097;
  private static final int TAG_OLDFILENAMES = 1098;
  private static final int TAG_ARCHIVEFLAGS = 1112;
  private static final int TAG_PREINFLAGS = 1113;
  private static final int TAG_DIRINDEXES = 1116;
  private static final int TAG_BASENAMES = 1117;
  private static final int TAG_DIRNAMES = 1118;
  private static final int TAG_PAYLOADFORMAT = 1124;
  private static final int TAG_PAYLOADCOMPRESSOR = 1125;
  private static final int TAG_PAYLOADFLAGS = 1126;

  /**
   * These type bits are combined with permission bits for the file modes; 0x8000 does not fit a
   * positive short, hence the cast, but the same 16 bits are kept, e.g. 0x8000 | 0644 = 0x81a4.
   */
  private static final short FILE_MODE_FLAG = (short)0x8000;
  private static final short SYMLINK_MODE_FLAG = (short)0xa000;
  private static final short DIR_MODE_FLAG = 0x4000;

  public RpmHeader(String name, String version, String release, String os, String arch) {
    addRecord(new StringRecord(TAG_NAME, name));
    addRecord(new StringRecord(TAG_VERSION, version));
    addRecord(new StringRecord(TAG_RELEASE, release));
    addRecord(new StringRecord(TAG_OS, os));
    addRecord(new StringRecord(TAG_ARCH, arch));
    // Build time in whole seconds since the epoch, truncated to int.
    addRecord(new IntArrayRecord(TAG_BUILDTIME, (int)(new Date().getTime()/1000)));
    addRecord(new StringListRecord(TAG_PLATFORM, name));
    addRecord(new StringListRecord(TAG_PREINFLAGS, version));
    addRecord(new IntArrayRecord(TAG_ARCHIVEFLAGS, 0));
    addRecord(new StringRecord(TAG_PAYLOADFORMAT, "cpio"));
    addRecord(new StringRecord(TAG_PAYLOADCOMPRESSOR, "gzip"));
    addRecord(new StringRecord(TAG_PAYLOADFLAGS, ""));
    addRecord(new StringRecord(TAG_1016, "unsorted"));
  }

  /**
   * Builds one element per entry in the set's iteration order and records base names, directory
   * indexes, MD5s, modes, mtimes, sizes and link targets, then the directory table and the summed
   * size. Every FileEntry here must carry a File, because isDirectory() and length() are called on
   * it unconditionally.
   */
  private void writeFileIndex(SortedSet entries) {
    int n = entries.size();
    int size = 0;

    String[] baseNames = new String[n];
    int[] dirIndexes = new int[n];
    String[] md5s = new String[n];
    short[] modes = new short[n];
    int[] mtimes = new int[n];
    int[] fileSizes = new int[n];
    String[] linkTos = new String[n];

    // Directories are numbered in order of first appearance; e.g. "/opt/a/x", "/opt/a/y", "/opt/b"
    // give dirIndexes 0, 0, 1 and dirNames "/opt/a/", "/opt/".
    int currentDirIndex = 0;
    Map dirToIndexMap = new HashMap();

    int index = 0;
    for (Iterator iterator = entries.iterator(); iterator.hasNext();) {
      ArchiveEntry entry = (ArchiveEntry) iterator.next();
      baseNames[index] = baseName(entry.getPath());

      String dirPath = dirName(entry.getPath());
      Integer dirId = (Integer) dirToIndexMap.get(dirPath);
      if (dirId == null) {
        dirId = new Integer(currentDirIndex++);
        dirToIndexMap.put(dirPath, dirId);
      }
      dirIndexes[index] = dirId.intValue();

      if (entry instanceof FileEntry) {
        FileEntry fileEntry = (FileEntry) entry;
        File file = fileEntry.getFile();
        if (file.isDirectory()) {
          modes[index] = (short)(DIR_MODE_FLAG | fileEntry.getMode());
        } else {
          modes[index] = (short)(FILE_MODE_FLAG | fileEntry.getMode());
        }
        // Times are stored in whole seconds, and sizes are File.length() cast to int, directories
        // included.
        mtimes[index] = (int)(file.lastModified() / 1000L);
        fileSizes[index] = (int)file.length();
        linkTos[index] = "";
        // An unreadable file gets an empty MD5 string instead of aborting the whole header.
        try {
          md5s[index] = MD5Util.getFromFile(file);
        } catch (IOException e) {
          md5s[index] = "";
        }
      } else {
        SymlinkEntry symlinkEntry = (SymlinkEntry) entry;
        modes[index] = (short)(SYMLINK_MODE_FLAG | symlinkEntry.getMode());
        // A symlink takes the current time as its mtime, its target length as its size, and an
        // empty MD5.
        mtimes[index] = (int)(new Date().getTime() / 1000L);
        fileSizes[index] = symlinkEntry.getLinkTarget().length();
        linkTos[index] = symlinkEntry.getLinkTarget();
        md5s[index] = "";
      }

      // The int sum of all fileSizes, recorded under TAG_SIZE.
      size += fileSizes[index];

      index++;
    }

    // Rebuilds the directory list so that dirNames[i] is the directory whose index is i, matching
    // the values in dirIndexes.
    String[] dirNames = new String[dirToIndexMap.size()];
    for (Iterator iterator = dirToIndexMap.entrySet().iterator(); iterator.hasNext();) {
      Map.Entry entry = (Map.Entry) iterator.next();
      dirNames[((Integer)entry.getValue()).intValue()] = (String) entry.getKey();
    }


    addRecord(new StringListRecord(TAG_BASENAMES, baseNames));
    addRecord(new IntArrayRecord(TAG_DIRINDEXES, dirIndexes));
    addRecord(new StringListRecord(TAG_FILEMD5S, md5s));
    addRecord(new ShortArrayRecord(TAG_FILEMODES, modes));
    addRecord(new IntArrayRecord(TAG_FILEMTIMES, mtimes));
    addRecord(new IntArrayRecord(TAG_FILESIZES, fileSizes));
    addRecord(new StringListRecord(TAG_FILELINKTOS, linkTos));
    addRecord(new StringListRecord(TAG_DIRNAMES, dirNames));
    addRecord(new IntArrayRecord(TAG_SIZE, size));
  }

  /**
   * Records per-file arrays of constant values, each sized to the entry count so they line up with
   * writeFileIndex's arrays: "" strings, "root" strings, zero flags and ints, and -1 under
   * TAG_FILEDEVICES. The same fileZerosArray instance goes into three records.
   */
  public void setFileEntries(SortedSet entries) {
    int n = entries.size();

    String[] emptyArray = new String[n];
    String[] zeroArray = new String[n];

    short[] fileFlagsArray = new short[n];
    int[] fileZerosArray = new int[n];
    int[] dirIndexesArray = new int[n];


    for (int i = 0; i < n; i++) {
      emptyArray[i] = "";
      dirIndexesArray[i] = -1;
      zeroArray[i] = "root";
    }

    addRecord(new IntArrayRecord(TAG_FILEDEVICES, dirIndexesArray));
    addRecord(new ShortArrayRecord(TAG_FILEFLAGS, fileFlagsArray));
    addRecord(new IntArrayRecord(TAG_FILEINODES, fileZerosArray));
    addRecord(new IntArrayRecord(TAG_PREINPROG, fileZerosArray));
    addRecord(new IntArrayRecord(TAG_PREUNPROG, fileZerosArray));

    addRecord(new StringListRecord(TAG_POSTINPROG, emptyArray));
    addRecord(new StringListRecord(TAG_FILEUSERNAME, zeroArray));
    addRecord(new StringListRecord(TAG_FILEGROUPNAME, zeroArray));

    // writeFileIndex walks the same set, so its arrays have the same length n.
    writeFileIndex(entries);
  }

  public void setArchiveSize(long size) {
    // The long size is cast to int, so the recorded value matches only archives below 2^31 bytes.
    addRecord(new IntArrayRecord(TAG_ARCHIVESIZE, (int)size));
  }

  public void setGroup(String group) {
    addRecord(new StringRecord(TAG_1016, group));
  }

  public void setVendor(String vendor) {
    addRecord(new StringRecord(TAG_VENDOR, vendor));
  }

  public void setDescription(String description) {
    addRecord(new StringRecord(TAG_DESCRIPTION, description));
  }

  public void setPackager(String packager) {
    addRecord(new StringRecord(TAG_PACKAGER, packager));
  }

  public void setUrl(String url) {
    addRecord(new StringRecord(TAG_URL, url));
  }

  public void setSummary(String summary) {
    addRecord(new StringRecord(TAG_SUMMARY, summary));
  }

  public void setPostInstallScript(String script) {
    addRecord(new StringRecord(TAG_POSTIN_SCRIPT, script));
  }

  public void setPreUninstallScript(String script) {
    addRecord(new StringRecord(TAG_PREUN_SCRIPT, script));
  }

  /**
   * Strips one trailing slash, so "/opt/app/" is recorded as "/opt/app" and "/" as ""; each call
   * adds its own one-element record.
   */
  public void addDirectory(String path) {
    if (path.endsWith("/"))
      path = path.substring(0, path.length() - 1);
    addRecord(new StringListRecord(TAG_OLDFILENAMES, path));
  }

  private static String baseName(String path) {
    // Returns everything after the last '/'; a path without one is returned whole, and "a/b/"
    // yields "".
    int lastIndex = path.lastIndexOf("/");
    if (lastIndex < 0)
      return path;
    return path.substring(lastIndex + 1);
  }

  private static String dirName(String path) {
    // Keeps the trailing '/', so "/opt/a/x" gives "/opt/a/"; a path without '/' gives "", which
    // writeFileIndex then counts as a directory of its own.
    int lastIndex = path.lastIndexOf("/");
    if (lastIndex < 0)
      return "";
    else
      return path.substring(0, lastIndex + 1);
  }

}
