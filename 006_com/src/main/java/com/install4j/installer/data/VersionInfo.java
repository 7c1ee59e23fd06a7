/*
 * Holds the format and struct versions, a build range, build flags, a timestamp, a checksum, a
 * file count, a data offset and flag bits, and write emits them in that order. Setters fill the
 * build and file values. The two version numbers have no setters and are always written as 1.
 */
package com.install4j.installer.data;

import com.welneria.framework.io.IntelOutputStream;
import com.welneria.framework.io.IntelSerializableStruct;

import com.install4j.exewriter.FormatConstants;

import java.io.IOException;

/**
 * Serializable struct holding version and build information.
 */
public class VersionInfo implements IntelSerializableStruct, FormatConstants
{
    private int formatVersion = 1;
    private int structVersion = 1;
    private int minimumBuild;
    private int maximumBuild;
    private int buildFlags;
    private long timestamp;
    private long checksum;
    private int fileCount;
    private int dataOffset;

    /**
     * FlagSet(2) computes ceil(3 / 8) = 1 byte, so setFlag accepts 0 to 7 and throws on 8 or
     * higher.
     */
    private FlagSet flagBits = new FlagSet(2);


    public void setFlag(int flagNum)
    {
        flagBits.setBit(flagNum);
    }

    public void setMinimumBuild(int minimumBuild)
    {
        this.minimumBuild = minimumBuild;
    }

    public void setMaximumBuild(int maximumBuild)
    {
        this.maximumBuild = maximumBuild;
    }

    public void setBuildFlags(int buildFlags)
    {
        this.buildFlags = buildFlags;
    }

    public void setTimestamp(long timestamp)
    {
        this.timestamp = timestamp;
    }

    public void setChecksum(long checksum)
    {
        this.checksum = checksum;
    }

    public void setFileCount(int fileCount)
    {
        this.fileCount = fileCount;
    }

    public void setDataOffset(int dataOffset)
    {
        this.dataOffset = dataOffset;
    }

    public void write(IntelOutputStream out) throws IOException
    {
        out.writeInt(formatVersion);
        out.writeInt(structVersion);
        out.writeInt(minimumBuild);
        out.writeInt(maximumBuild);
        out.writeInt(buildFlags);
        // timestamp is a long but goes through writeUnsignedInt, while checksum uses writeLong, so
        // these two longs are serialized by different methods.
        out.writeUnsignedInt(timestamp);
        out.writeLong(checksum);
        out.writeInt(fileCount);
        out.writeInt(dataOffset);
        out.write(flagBits);
    }
}
