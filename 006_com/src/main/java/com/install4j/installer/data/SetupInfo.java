/*
 * Collects the settings for a setup. These are application and publisher strings, paths to
 * license, readme and info files, three raw byte blobs, directory templates, counters, window
 * geometry, colors, option bytes and a set of flag bits. The setters and increment methods change
 * fields in place, and write reads them at the moment it is called. Values set or counts
 * incremented after write are therefore not in that output.
 */
package com.install4j.installer.data;

import com.welneria.framework.io.IntelOutputStream;
import com.welneria.framework.io.IntelSerializableStruct;

import com.install4j.exewriter.FormatConstants;

import java.io.IOException;

/**
 * Serializable struct holding the setup settings.
 */
public class SetupInfo implements IntelSerializableStruct, FormatConstants
{
    private String appName;
    private String appVersion;
    private String publisher;
    private String publisherUrl;
    private String defaultDirName;
    private String groupName;
    private String licenseFile;
    private String readmeFile;
    private String infoBeforeFile;
    private String infoAfterFile;
    private String uninstallName;
    private String exeBaseName = "setup";

    private byte[] licenseData;
    private byte[] imageData;
    private byte[] headerData;

    private String defaultDir = "{app}";
    private String iconFolder;
    private String startMenuFolder;
    private String desktopFolder;
    private String userNameTemplate = "{sysuserinfoname}";
    private String orgTemplate = "{sysuserinfoorg}";

    private byte[] uuid = new byte[32];
    private int flags;
    private int dataFlags;
    private int dirCount;
    private int minWinVersion;
    private int buildId;
    private int lastBuildId;
    private int fileCount;
    private int regCount;
    private int iconCount;
    private int langCount;
    private int imageCount;
    private int entryCount;
    private int pageCount;

    private Dimensions windowSize = new Dimensions(67108864, 67108864);
    private Dimensions clientSize = new Dimensions(0, 0);

    private int backColor = 0x00FF0000;
    private int extraFlags = 0;
    private int logoColor = 0x00400000;
    private int textColor = 0x00FFFFFF;
    private int posX;
    private int posY;

    private byte minVersionType;
    private byte compression;
    private byte compressionLevel = 1;
    private byte bitness;
    private byte privilegeLevel;

    /**
     * FlagSet(37) computes ceil(38 / 8) = 5 bytes, so bits 0 to 39 are addressable. The highest
     * bit the constructor sets, 37, lands in byte 4 at bit 5.
     */
    private FlagSet flagBits = new FlagSet(37);

    /**
     * Seventeen bits are set by default. setFlag can add bits later, but nothing in this class
     * clears one.
     */
    public SetupInfo()
    {
        setFlag(1);
        setFlag(2);
        setFlag(9);
        setFlag(10);
        setFlag(11);
        setFlag(18);
        setFlag(19);
        setFlag(21);
        setFlag(22);
        setFlag(23);
        setFlag(25);
        setFlag(26);
        setFlag(27);
        setFlag(28);
        setFlag(33);
        setFlag(35);
        setFlag(37);
    }

    public void setFlag(int flagNum)
    {
        flagBits.setBit(flagNum);
    }

    public void setLicenseData(byte[] licenseData)
    {
        this.licenseData = licenseData;
    }

    public void setImageData(byte[] imageData)
    {
        this.imageData = imageData;
    }

    public void setHeaderData(byte[] headerData)
    {
        this.headerData = headerData;
    }

    public void setPublisher(String publisher)
    {
        this.publisher = publisher;
    }

    public void setName(String name)
    {
        appName = name;
    }

    public void setVersion(String version)
    {
        appVersion = version;
    }

    /**
     * Stores into defaultDirName, the fifth string written. The separate defaultDir field keeps
     * its "{app}" value.
     */
    public void setDefaultDir(String defaultDir)
    {
        defaultDirName = defaultDir;
    }

    public void setGroup(String group)
    {
        groupName = group;
    }

    public void setLicenseFile(String licenseFile)
    {
        this.licenseFile = licenseFile;
    }

    public void setReadmeFile(String readmeFile)
    {
        this.readmeFile = readmeFile;
    }

    public void setInfoBeforeFile(String infoBeforeFile)
    {
        this.infoBeforeFile = infoBeforeFile;
    }

    public void setInfoAfterFile(String infoAfterFile)
    {

        this.infoAfterFile = infoAfterFile;
    }

    public void setUninstallName(String uninstallName)
    {
        this.uninstallName = uninstallName;
    }

    /**
     * Replaces the "setup" default held in exeBaseName.
     */
    public void setAppExe(String appExe)
    {
        exeBaseName = appExe;
    }

    /**
     * Both build ids receive the same value here and have no other setter, so they are always
     * equal in the output.
     */
    public void setBuildId(int buildId)
    {
        this.buildId = buildId;
        this.lastBuildId = buildId;
    }

    /**
     * Each counter is a plain int raised by one per call, and none of these methods resets it.
     * Calling write again after further increments writes the larger counts.
     */
    public void incrementFileCount()
    {
        fileCount++;
    }

    public void incrementDirCount()
    {
        dirCount++;
    }

    public void incrementEntryCount()
    {
        entryCount++;
    }

    public void incrementImageCount()
    {
        imageCount++;
    }

    /**
     * The order is: the twelve strings, then the three byte arrays through the byte[] overload of
     * writeString, then the templates, the uuid array, the counters, the geometry, the colors and
     * the option bytes, with the flags last. Moving any write shifts every later field.
     */
    public void write(IntelOutputStream out) throws IOException
    {
        out.writeString(appName);
        out.writeString(appVersion);
        out.writeString(publisher);
        out.writeString(publisherUrl);
        out.writeString(defaultDirName);
        out.writeString(groupName);
        out.writeString(licenseFile);
        out.writeString(readmeFile);
        out.writeString(infoBeforeFile);
        out.writeString(infoAfterFile);
        out.writeString(uninstallName);
        out.writeString(exeBaseName);

        out.writeString(licenseData);
        out.writeString(imageData);
        out.writeString(headerData);

        out.writeString(defaultDir);
        out.writeString(iconFolder);
        out.writeString(startMenuFolder);
        out.writeString(desktopFolder);
        out.writeString(userNameTemplate);
        out.writeString(orgTemplate);

        out.write(uuid);
        out.writeInt(flags);
        out.writeInt(dataFlags);
        out.writeInt(dirCount);
        out.writeInt(minWinVersion);
        out.writeInt(buildId);
        out.writeInt(lastBuildId);
        out.writeInt(fileCount);
        out.writeInt(regCount);
        out.writeInt(iconCount);
        out.writeInt(langCount);
        out.writeInt(imageCount);
        out.writeInt(entryCount);
        out.writeInt(pageCount);

        out.write(windowSize);
        out.write(clientSize);

        out.writeInt(backColor);
        out.writeInt(extraFlags);
        out.writeInt(logoColor);
        out.writeInt(textColor);
        out.writeInt(posX);
        out.writeInt(posY);

        out.writeByte(minVersionType);
        out.writeByte(compression);
        out.writeByte(compressionLevel);
        out.writeByte(bitness);
        out.writeByte(privilegeLevel);

        out.write(flagBits);
    }
}
