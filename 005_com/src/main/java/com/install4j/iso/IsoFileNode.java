/*
 * Models one file or directory of the image as a tree node and writes its ISO 9660 structures.
 * Children sit in a sorted set, and every traversal walks them in that order. That keeps the
 * passes consistent: layoutDirectory gives directory extents their sectors, assignLocations places
 * file data after them, and writeTree, writeContent and writePathTable must emit bytes in the same
 * order so that each recorded location matches where its data lands.
 */
package com.install4j.iso;

import com.install4j.io.FileUtil2;
import com.install4j.archive.ArchiveEntry;
import com.install4j.archive.FileEntry;

import java.io.FileInputStream;
import java.io.IOException;
import java.util.Collection;
import java.util.Date;
import java.util.SortedSet;
import java.util.TreeSet;

import static com.install4j.iso.IsoImageWriter.SECTOR_SIZE;

public class IsoFileNode implements Comparable<IsoFileNode> {
    /**
     * 33 bytes of fixed fields plus one name byte, which is exactly the length of a self or parent
     * record.
     */
    private static final int RECORD_HEADER_SIZE = 34;
    private int flags = 0;
    private String name;
    private int location;
    private long size;    // long so that files beyond the int range can be detected

    private IsoFileNode parent;
    private int index;
    private SortedSet<IsoFileNode> children = new TreeSet<IsoFileNode>();
    private FileEntry source;
    public static final int TYPE_SELF = 0;
    public static final int TYPE_PARENT = 1;
    public static final int TYPE_FILE = 2;
    public static final int DIRECTORY_FLAG = 2;

    public IsoFileNode(boolean directory, IsoFileNode parent, FileEntry entry) {
        if (entry != null) {
            this.name = entry.getBaseName();
        }
        if (directory) {
            flags |= DIRECTORY_FLAG;
        }
        if (parent == null) {
            // root node is its own parent
            parent = this;
        }
        this.parent = parent;
        this.source = entry;
    }

    /**
     * Record layout: length, a zero, both-order location and size, a seven-byte date of the
     * current time, flags, two zeros, volume sequence number 1, then the name. Children carry
     * their name in UTF-16 plus a zero byte, giving 34 + 2 × name length bytes. Self and parent
     * records carry one byte equal to type, giving 34.
     */
    public void writeRecord(IsoDataWriter out, int type) throws IOException {
        out.writeByte(type == TYPE_FILE ? getRecordLength() : RECORD_HEADER_SIZE);
        out.writeByte(0);
        out.writeIntBoth(location);
        out.writeIntBoth((int) size);
        out.writeRecordDate(new Date());
        out.writeByte(flags); // flags
        out.writeByte(0);
        out.writeByte(0);
        out.writeShortBoth(1);
        if (type == TYPE_FILE) {
            out.writeByte(name.length() * 2);
            out.writeChars(name);
            out.writeZeros(1);
        } else {
            out.writeByte(1);
            out.writeByte(type);
        }
    }

    /**
     * Writes nothing for files. A directory entry holds a name-length byte, a zero, its extent
     * location, its parent's index and the name in UTF-16, or one zero byte for the root, padded
     * to even length, so its size equals getPathTableSize.
     */
    public void writePathTableEntry(IsoDataWriter out, boolean bigEndian) throws IOException {
        if (isDirectory()) {
            int length = name == null ? 1 : name.length()*2;
            out.write(length);
            out.write(0);
            if (bigEndian) {
                out.writeIntLE(location);
                out.writeShortLE(parent.getIndex());
            } else {
                out.writeInt(location);
                out.writeShort(parent.getIndex());
            }
            if (name == null) {
                out.write(0);
            } else {
                out.writeChars(name);
            }

            if (length % 2 == 1) {
                out.writeZeros(1);
            }
        }
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public int getIndex() {
        return index;
    }

    public Collection<IsoFileNode> getChildren() {
        return children;
    }

    public ArchiveEntry getSource() {
        return source;
    }

    /**
     * The root takes 8 + 1 + 1 pad = 10 bytes; a directory named "lib" takes 8 + 6 = 14.
     */
    public int getPathTableSize() {
        int nameLength = name == null ? 1 : name.length() * 2;
        if (isDirectory()) {
            return 8 + nameLength + (nameLength % 2 == 1 ? 1 : 0);
        } else {
            return 0;
        }
    }

    public int getRecordLength() {
        return RECORD_HEADER_SIZE + name.length() * 2;
    }

    /**
     * Files add 0, so the sum over the subtree is the byte size of one whole path table.
     */
    public int getTotalSize() {
        int size = getPathTableSize();
        for (IsoFileNode child : children) {
            size += child.getTotalSize();
        }
        return size;
    }

    /**
     * Only directory children can match, so a parent directory has to be in the tree before
     * anything inside it.
     */
    public IsoFileNode findChild(String name) {
        for (IsoFileNode child : children) {
            if (child.hasName(name)) {
                return child;
            }
        }
        throw new IllegalArgumentException("Directory " + name + " must be added before any contained file.");
    }

    private boolean isDirectory() {
        return (flags & DIRECTORY_FLAG) > 0;
    }

    private boolean hasName(String name) {
        return isDirectory() && source.getBaseName().equals(name);
    }

    /**
     * Returns the first sector after this subtree's directory extents. Records may not cross a
     * sector boundary: with size 2000 and an 80-byte record, 2080 / 2048 = 1 exceeds 2000 / 2048 =
     * 0, so size jumps to 2048 first. writeTree applies the same test, which keeps computed and
     * written sizes equal.
     */
    public int layoutDirectory(int location) {
        this.location = location;

        size = RECORD_HEADER_SIZE * 2;
        for (IsoFileNode child : children) {
            if ((size + child.getRecordLength()) / SECTOR_SIZE > size / SECTOR_SIZE) {
                size = FileUtil2.roundUp(size, SECTOR_SIZE);
            }
            size += child.getRecordLength();
        }
        size = FileUtil2.roundUp(size, SECTOR_SIZE);
        location += size/SECTOR_SIZE;

        // Subdirectory extents follow depth-first, in the order writeTree writes them.
        for (IsoFileNode child : children) {
            if (child.isDirectory()) {
                location = child.layoutDirectory(location);
            }
        }
        return location;
    }

    /**
     * Places file data after the directory extents in depth-first child order, each file rounded
     * up to whole sectors: 5000 bytes take 3 sectors. Returns the next free sector.
     */
    public int assignLocations(int location) {
        if (isDirectory()) {
            for (IsoFileNode child : children) {
                location = child.assignLocations(location);
            }
        } else {
            this.location = location;
            // Sizes are later written as int, so larger files are rejected here.
            if (source.getSize() > Integer.MAX_VALUE) {
                throw new RuntimeException("File " + source.getPath() + " too long.");
            }
            size = source.getSize();
            location += (int) (FileUtil2.roundUp(size, SECTOR_SIZE)/SECTOR_SIZE);
        }
        return location;
    }

    /**
     * Must begin at byte location × 2048 of the stream. The preceding writes in onFinish and the
     * shared layout order make that hold.
     */
    public void writeTree(IsoDataWriter out) throws IOException {
        int treeStart = out.size();
        writeRecord(out, TYPE_SELF);
        parent.writeRecord(out, TYPE_PARENT);
        int size = out.size() - treeStart;

        for (IsoFileNode child : children) {
            if ((size + child.getRecordLength()) / SECTOR_SIZE > size / SECTOR_SIZE) {
                out.writeZeros((int) (FileUtil2.roundUp(size, SECTOR_SIZE) - size));
            }
            child.writeRecord(out, TYPE_FILE);
            size = out.size() - treeStart;
        }
        out.writeZeros((int) (FileUtil2.roundUp(size, SECTOR_SIZE) - size));

        for (IsoFileNode child : children) {
            if (child.isDirectory()) {
                child.writeTree(out);
            }
        }
    }
    
    /**
     * Copying starts at byte offset getLastModified() of the source and covers getSize() bytes.
     * The padding uses the size that assignLocations set, so that pass must run first.
     */
    public void writeContent(IsoDataWriter out, IsoImageWriter imageWriter) throws IOException, InterruptedException {
        if (isDirectory()) {
            for (IsoFileNode child : children) {
                child.writeContent(out, imageWriter);
            }
        } else {
            imageWriter.logMessage("writing " + source.getPath(), true);
            FileInputStream in = new FileInputStream(source.getFile());
            try {
                skipTo(in, source.getLastModified());
                FileUtil2.copy(in, out, imageWriter.getProgressListener(), false, source.getSize());
            } finally {
                in.close();
            }
            out.writeZeros((int) (FileUtil2.roundUp(size, SECTOR_SIZE) - size));
        }
    }

    private void skipTo(FileInputStream in, long l) throws IOException {
        long pos = 0;
        long skipped;
        // skip may move fewer bytes than asked, so it is repeated until the target is reached; a
        // return of 0 ends the loop and is reported as an error.
        while (pos < l && (skipped = in.skip(l - pos)) > 0) {
            pos += skipped;
        }
        if (pos < l) {
            throw new IOException("could not seek pos " + l);
        }
    }

    /**
     * Numbers directories in depth-first preorder, so a parent's index is set before its
     * children's entries read it. The root is its own parent and points at itself. Returns the
     * next unused index.
     */
    public int writePathTable(IsoDataWriter out, boolean bigEndian, int index) throws IOException {
        this.index = index;
        index++;

        writePathTableEntry(out, bigEndian);
        for (IsoFileNode child : children) {
            if (child.isDirectory()) {
                index = child.writePathTable(out, bigEndian, index);
            }
        }
        return index;
    }


    /**
     * A TreeSet treats a result of 0 as a duplicate, so a child whose stem and extension equal an
     * existing one is not added.
     */
    public int compareTo(IsoFileNode o) {
        int stemComp = getStem().compareTo(o.getStem());
        if (stemComp == 0) {
            return getExtension().compareTo(o.getExtension());
        }
        return stemComp;
    }

    private String getExtension() {
        int pos = name.lastIndexOf('.');
        return pos != -1 ? name.substring(pos + 1) : "";
    }

    private String getStem() {
        int pos = name.lastIndexOf('.');
        return pos != -1 ? name.substring(0, pos) : name;
    }
}
