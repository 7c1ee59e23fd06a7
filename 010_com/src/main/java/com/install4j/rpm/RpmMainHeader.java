/*
 * Fills an RPM main header with package metadata and per-file tables. When offsets are laid out,
 * it appends a region entry whose data is its own index record. The constructor sets identity and
 * payload-format tags, and setters replace single tags through `addEntry`. `addDirectories` builds
 * parallel per-file arrays from the writer's entry set. `updateOffsets` removes any earlier region
 * tag, lays out the other tags, then adds the region tag at the end of the store; the bytes
 * themselves come from the inherited `write`.
 */
package com.install4j.rpm;

import com.welneria.framework.io.Md5Utils;
import com.install4j.archive.ArchiveEntry;
import com.install4j.archive.FileArchiveEntry;
import com.install4j.archive.SymlinkArchiveEntry;
import com.install4j.archive.rpm.tag.RpmByteTag;
import com.install4j.archive.rpm.tag.RpmIntTag;
import com.install4j.archive.rpm.tag.RpmShortTag;
import com.install4j.archive.rpm.tag.RpmStringTag;
import com.install4j.archive.rpm.tag.RpmSingleStringTag;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.SortedSet;

class RpmMainHeader extends RpmHeader {
    /**
     * Tag number of the region entry that `updateOffsets` appends; its data lies last in the
     * store.
     */
    private static final int TAG_REGION = 63;

    private static final int NAME = 1000;
    private static final int VERSION = 1001;
    private static final int RELEASE = 1002;
    private static final int SERIAL = 1003;
    private static final int SUMMARY = 1004;
    private static final int DESCRIPTION = 1005;
    private static final int BUILD_TIME = 1006;
    private static final int BUILD_HOST = 1007;
    private static final int INSTALL_TIME = 1008;
    private static final int SIZE = 1009;
    private static final int DISTRIBUTION = 1010;
    private static final int VENDOR = 1011;
    private static final int ICON = 1012;
    private static final int SOURCE_PACKAGE_NAME = 1013;
    private static final int LICENSE = 1014;
    private static final int PACKAGER = 1015;
    private static final int GROUP = 1016;
    private static final int CHANGELOG = 1017;
    private static final int SOURCE = 1018;
    private static final int PATCH = 1019;
    private static final int URL = 1020;
    private static final int OS = 1021;
    private static final int ARCH = 1022;
    private static final int POST_UNINSTALL_SCRIPT = 1026;
    private static final int PRE_INSTALL_SCRIPT = 1023;
    private static final int POST_INSTALL_SCRIPT = 1024;
    private static final int PRE_UNINSTALL_SCRIPT = 1025;
    private static final int OLD_FILENAMES = 1027;
    private static final int FILE_SIZES = 1028;
    private static final int FILE_RDEVS = 1029;
    private static final int FILE_MODES = 1030;
    private static final int FILE_DEVICES = 1031;
    private static final int FILE_INODES = 1032;
    private static final int FILE_FLAGS = 1033;
    private static final int FILE_MTIMES = 1034;
    private static final int FILE_MD5S = 1035;
    private static final int FILE_LINK_TARGETS = 1036;
    private static final int FILE_CONFIG_FLAGS = 1037;
    private static final int FILE_USER_NAMES = 1039;
    private static final int FILE_GROUP_NAMES = 1040;
    private static final int FILE_PARENT_INDEXES = 1045;
    private static final int PAYLOAD_SIZE = 1046;
    private static final int PROVIDE_NAME = 1047;
    private static final int REQUIRE_FLAGS = 1048;
    private static final int REQUIRE_NAMES = 1049;
    private static final int REQUIRE_VERSIONS = 1050;
    private static final int FILE_CONTEXTS = 1064;
    private static final int FILE_DIR_INDEXES = 1095;
    private static final int FILE_BASENAME_INDEXES = 1096;
    private static final int DIR_NAMES = 1097;
    private static final int PREFIX = 1098;
    private static final int PAYLOAD_FLAGS = 1112;
    private static final int PAYLOAD_VERSION = 1113;
    private static final int FILE_INDEXES = 1116;
    private static final int FILE_NAMES = 1117;
    private static final int FILE_DIRECTORY_LIST = 1118;
    private static final int PAYLOAD_FORMAT = 1124;
    private static final int PAYLOAD_COMPRESSOR = 1125;
    private static final int PAYLOAD_FLAGS_STRING = 1126;

    /**
     * Type bits OR'd with the entry's own mode to form each file mode in `addFileTags`.
     */
    private static final short FILE_MODE_REGULAR_FLAG = (short) 0x8000;
    private static final short FILE_MODE_SYMLINK_FLAG = (short) 0xA000;
    private static final short FILE_MODE_DIRECTORY_FLAG = (short) 0x4000;

    /**
     * Bits for the per-file flag array; `addFileTags` sets only CONFIG and NOREPLACE, and only for
     * config files when enabled.
     */
    private static final int FLAG_CONFIG = 1 << 0;
    private static final int FLAG_DOC = 1 << 1;
    private static final int FLAG_MISSINGOK = 1 << 3;
    private static final int FLAG_NOREPLACE = 1 << 4;
    private static final int FLAG_SPECFILE = 1 << 5;
    private static final int FLAG_GHOST = 1 << 6;
    private static final int FLAG_LICENSE = 1 << 7;
    private static final int FLAG_README = 1 << 8;
    private static final int FLAG_EXCLUDE = 1 << 9;
    private static final int FLAG_ICON = 1 << 2;

    /**
     * Starts with identity, platform and build tags plus fixed payload descriptors; GROUP stays
     * "unsorted" until `setGroup` replaces it through `addEntry`.
     */
    public RpmMainHeader(String name, String version, String revision, String platform, String arch) {
        super();
        addEntry(new RpmSingleStringTag(NAME, name));
        addEntry(new RpmSingleStringTag(VERSION, version));
        addEntry(new RpmSingleStringTag(RELEASE, revision));
        addEntry(new RpmSingleStringTag(OS, platform));
        addEntry(new RpmSingleStringTag(ARCH, arch));
        // Build time is stored as whole seconds since the epoch, cast to int.
        int time = (int) (new Date().getTime() / 1000l);
        addEntry(new RpmIntTag(BUILD_TIME, time));
        addEntry(new RpmStringTag(PROVIDE_NAME, name));
        addEntry(new RpmStringTag(PAYLOAD_VERSION, version));
        addEntry(new RpmIntTag(PAYLOAD_FLAGS, 0));
        addEntry(new RpmSingleStringTag(PAYLOAD_FORMAT, "cpio"));
        addEntry(new RpmSingleStringTag(PAYLOAD_COMPRESSOR, "gzip"));
        addEntry(new RpmSingleStringTag(PAYLOAD_FLAGS_STRING, ""));
        addEntry(new RpmSingleStringTag(GROUP, "unsorted"));
    }

    @Override
    protected void updateOffsets() {
        // A probe with the region tag number and no data removes a region tag left by an earlier
        // call, so the base pass below lays out only the other entries.
        entries.remove(new RpmByteTag(TAG_REGION, new byte[0]));
        super.updateOffsets();

        // the region tag's data is its own index entry, pointing back over all index entries
        byte[] bytes = new byte[16];
        // This first tag only serves to render its index record into 16 bytes. Its offset, -(n +
        // 1) * 16 for n other entries, reaches back from the store start over all n + 1 index
        // records; for example, 10 entries give -176.
        RpmByteTag regionTag = new RpmByteTag(TAG_REGION, bytes);
        regionTag.setOffset(-((entries.size() + 1) * 16));
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        try {
            // Writing into a `ByteArrayOutputStream` does not fail in practice, so the checked
            // exception is rethrown unchecked.
            regionTag.writeIndex(new DataOutputStream(byteArrayOutputStream));
        } catch (IOException e) {
            throw new RuntimeException(e);
        }

        // The real region tag carries that rendered record as its data and takes the last offset,
        // which matches the by-offset store order in `RpmHeader`.
        regionTag = new RpmByteTag(TAG_REGION, byteArrayOutputStream.toByteArray());
        dataSize = regionTag.updateOffset(dataSize);
        // Added after the offset was computed, so the entry count written later by `writeHeader`
        // includes it.
        addEntry(regionTag);
    }

    /**
     * Fills one slot per archive entry, in the set's iteration order, in every parallel array, so
     * index i in each file tag refers to the same entry. Directories are numbered in order of
     * first appearance. Arrays are sized from the current set, so all entries must be present
     * before this runs.
     */
    private void addFileTags(RpmWriter rpmWriter, boolean writeConfigFlags) {
        SortedSet<ArchiveEntry> archiveEntries = rpmWriter.getEntries();
        int numFiles = archiveEntries.size();

        String[] baseNames = new String[numFiles];
        int[] dirIndexes = new int[numFiles];
        String[] md5s = new String[numFiles];
        short[] fileModes = new short[numFiles];
        int[] timeStamps = new int[numFiles];
        int[] fileSizes = new int[numFiles];
        String[] linkTargets = new String[numFiles];
        int[] fileFlags = new int[numFiles];

        int totalSize = 0;
        int currentDirIndex = 0;
        Map<String, Integer> dirIndexMap = new HashMap<String, Integer>();
        int currentFileIndex = 0;
        for (ArchiveEntry archiveEntry : archiveEntries) {
            String fileName = archiveEntry.getPath();
            baseNames[currentFileIndex] = baseName(fileName);

            String dirName = parentPath(fileName);
            // Example: paths a/x, a/y, b/z give a/ index 0 and b/ index 1, so `dirIndexes` is 0,
            // 0, 1.
            Integer index = dirIndexMap.get(dirName);
            if (index == null) {
                index = currentDirIndex;
                currentDirIndex++;
                dirIndexMap.put(dirName, index);
            }
            dirIndexes[currentFileIndex] = index;

            // Anything that is not a `FileArchiveEntry` is cast to `SymlinkArchiveEntry`, so the
            // set must hold only these two kinds; `RpmWriter.onEntry` wraps plain file entries as
            // `FileArchiveEntry` before they arrive.
            if (archiveEntry instanceof FileArchiveEntry) {
                FileArchiveEntry fileArchiveEntry = (FileArchiveEntry) archiveEntry;
                File file = fileArchiveEntry.getFile();
                // Directory versus regular type comes from the file on disk, not from the entry.
                if (file.isDirectory()) {
                    fileModes[currentFileIndex] = (short) (FILE_MODE_DIRECTORY_FLAG | fileArchiveEntry.getMode());
                } else {
                    fileModes[currentFileIndex] = (short) (FILE_MODE_REGULAR_FLAG | fileArchiveEntry.getMode());
                }

                long fileTime = rpmWriter.getFileTime(file);
                // `getFileTime` returns milliseconds; dividing by 1000 stores whole seconds.
                timeStamps[currentFileIndex] = (int) (fileTime / 1000l);
                fileSizes[currentFileIndex] = (int) file.length();
                linkTargets[currentFileIndex] = "";
                try {
                    // An unreadable file gets an empty digest instead of aborting the build.
                    md5s[currentFileIndex] = Md5Utils.hash(file);
                } catch (IOException e) {
                    md5s[currentFileIndex] = "";
                }
                // The combined value is 1 | 16 = 17; every other entry gets 0.
                if (writeConfigFlags && fileArchiveEntry.isConfigFile()) {
                    fileFlags[currentFileIndex] = FLAG_CONFIG | FLAG_NOREPLACE;
                } else {
                    fileFlags[currentFileIndex] = 0;
                }
            } else {
                SymlinkArchiveEntry symlinkArchiveEntry = (SymlinkArchiveEntry) archiveEntry;
                // Symlinks take the current time, the target string's length as size and the
                // target itself as link target; their digest stays empty.
                fileModes[currentFileIndex] = (short) (FILE_MODE_SYMLINK_FLAG | symlinkArchiveEntry.getMode());
                timeStamps[currentFileIndex] = (int) (new Date().getTime() / 1000l);
                fileSizes[currentFileIndex] = symlinkArchiveEntry.getTarget().length();
                linkTargets[currentFileIndex] = symlinkArchiveEntry.getTarget();
                md5s[currentFileIndex] = "";
            }

            totalSize += fileSizes[currentFileIndex];
            currentFileIndex++;
        }
        // Indices were handed out densely from 0, so inverting the map fills every slot of the
        // array.
        String[] directoryNames = new String[dirIndexMap.size()];
        for (Map.Entry<String, Integer> s : dirIndexMap.entrySet()) {
            directoryNames[s.getValue()] = s.getKey();
        }
        addEntry(new RpmStringTag(FILE_NAMES, baseNames));
        addEntry(new RpmIntTag(FILE_INDEXES, dirIndexes));
        addEntry(new RpmStringTag(FILE_MD5S, md5s));
        addEntry(new RpmShortTag(FILE_MODES, fileModes));
        addEntry(new RpmIntTag(FILE_MTIMES, timeStamps));
        addEntry(new RpmIntTag(FILE_SIZES, fileSizes));
        addEntry(new RpmStringTag(FILE_LINK_TARGETS, linkTargets));
        addEntry(new RpmIntTag(FILE_CONFIG_FLAGS, fileFlags));
        addEntry(new RpmStringTag(FILE_DIRECTORY_LIST, directoryNames));
        addEntry(new RpmIntTag(SIZE, totalSize));
    }

    /**
     * Adds placeholder per-entry tags sized to the entry count, then `addFileTags` adds the real
     * per-file data. Placeholders are blank names, parent index -1, zero flags and indexes, and
     * root as owner and group. `RpmWriter` calls this after the uncompressed payload pass and
     * before `setPayloadSize` and `write`.
     */
    public void addDirectories(RpmWriter rpmWriter, boolean writeConfigFlags) {
        int numFileEntries = rpmWriter.getEntries().size();
        String[] directoryNames = new String[numFileEntries];
        String[] owner = new String[numFileEntries];
        short[] dirModes = new short[numFileEntries];
        // One zero-filled array backs both the dir-index and basename-index tags.
        int[] emptyInts = new int[numFileEntries];
        int[] parentIndexes = new int[numFileEntries];
        for (int i = 0; i < numFileEntries; i++) {
            directoryNames[i] = "";
            parentIndexes[i] = -1;
            owner[i] = "root";
        }
        addEntry(new RpmIntTag(FILE_PARENT_INDEXES, parentIndexes));
        addEntry(new RpmShortTag(FILE_FLAGS, dirModes));
        addEntry(new RpmIntTag(FILE_DIR_INDEXES, emptyInts));
        addEntry(new RpmIntTag(FILE_BASENAME_INDEXES, emptyInts));
        addEntry(new RpmStringTag(DIR_NAMES, directoryNames));
        addEntry(new RpmStringTag(FILE_USER_NAMES, owner));
        addEntry(new RpmStringTag(FILE_GROUP_NAMES, owner));
        addFileTags(rpmWriter, writeConfigFlags);
    }

    public void setPayloadSize(long payloadSize) {
        // Replaces any earlier payload size; the long is cast to int for the int tag.
        addEntry(new RpmIntTag(PAYLOAD_SIZE, (int) payloadSize));
    }

    public void setGroup(String group) {
        addEntry(new RpmSingleStringTag(GROUP, group));
    }

    public void setVendor(String vendor) {
        addEntry(new RpmSingleStringTag(VENDOR, vendor));
    }

    public void setPackager(String packager) {
        addEntry(new RpmSingleStringTag(PACKAGER, packager));
    }

    public void setDescription(String description) {
        addEntry(new RpmSingleStringTag(DESCRIPTION, description));
    }

    public void setLicense(String license) {
        addEntry(new RpmSingleStringTag(LICENSE, license));
    }

    public void setSummary(String summary) {
        addEntry(new RpmSingleStringTag(SUMMARY, summary));
    }

    public void setUrl(String url) {
        addEntry(new RpmSingleStringTag(URL, url));
    }

    /**
     * An empty array adds nothing and leaves earlier requirement tags in place. Otherwise each
     * name gets an empty version string and flag 0, in three arrays of equal length.
     */
    public void setRequires(String[] requires) {
        if (requires.length > 0) {
            addEntry(new RpmStringTag(REQUIRE_NAMES, requires));
            String[] requireVersions = new String[requires.length];
            Arrays.fill(requireVersions, "");
            addEntry(new RpmStringTag(REQUIRE_VERSIONS, requireVersions));
            int[] requireFlags = new int[requires.length];
            addEntry(new RpmIntTag(REQUIRE_FLAGS, requireFlags));
        }
    }

    public void setPrefix(String prefix) {
        // Only one trailing slash is dropped: /opt/app/ becomes /opt/app, and / becomes an empty
        // string.
        if (prefix.endsWith("/")) {
            prefix = prefix.substring(0, prefix.length() - 1);
        }
        addEntry(new RpmStringTag(PREFIX, prefix));
    }

    public void setPreInstallScript(String preInstallScript) {
        // Null or whitespace-only scripts are ignored, which also leaves any script set earlier in
        // place; the other three script setters follow the same rule.
        if (preInstallScript != null && preInstallScript.trim().length() > 0) {
            addEntry(new RpmSingleStringTag(PRE_INSTALL_SCRIPT, preInstallScript));
        }
    }

    public void setPostInstallScript(String postInstallScript) {
        if (postInstallScript != null && postInstallScript.trim().length() > 0) {
            addEntry(new RpmSingleStringTag(POST_INSTALL_SCRIPT, postInstallScript));
        }
    }

    public void setPreUninstallScript(String preUninstallScript) {
        if (preUninstallScript != null && preUninstallScript.trim().length() > 0) {
            addEntry(new RpmSingleStringTag(PRE_UNINSTALL_SCRIPT, preUninstallScript));
        }
    }

    public void setPostUninstallScript(String postUninstallScript) {
        if (postUninstallScript != null && postUninstallScript.trim().length() > 0) {
            addEntry(new RpmSingleStringTag(POST_UNINSTALL_SCRIPT, postUninstallScript));
        }
    }

    /**
     * Returns the text after the last slash, or the whole name if there is none: usr/bin/tool
     * gives tool.
     */
    private static String baseName(String fileName) {
        int pos = fileName.lastIndexOf("/");
        if (pos < 0) {
            return fileName;
        } else {
            return fileName.substring(pos + 1);
        }
    }

    /**
     * Keeps the trailing slash: usr/bin/tool gives usr/bin/. A name without a slash gives an empty
     * string, which groups all top-level entries under one directory.
     */
    private static String parentPath(String fileName) {
        int pos = fileName.lastIndexOf("/");
        if (pos < 0) {
            return "";
        } else {
            return fileName.substring(0, pos + 1);
        }
    }
}
