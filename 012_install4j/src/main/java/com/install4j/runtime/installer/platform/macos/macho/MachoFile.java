package com.install4j.runtime.installer.platform.macos.macho;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.List;

/**
 * A thin (single architecture) Mach-O file in memory: its header and load commands can be
 * changed, its length set and bytes written at a position.
 */
public class MachoFile {

    public static class NoMachoException extends IOException {
        public NoMachoException(File file) {
            super(file + " is not a Mach-O file");
        }

        public NoMachoException() {
            super("Not a Mach-O file");
        }
    }

    private static final int MH_MAGIC = 0xfeedface;
    private static final int MH_MAGIC_64 = 0xfeedfacf;
    private static final int CPU_TYPE_ARM64 = 0x0100000c;

    private ByteBuffer data;
    private int length;
    private final boolean is64;
    private final int headerSize;
    private final int commandsSize;
    private final List<LoadCommand> commands = new ArrayList<LoadCommand>();

    public MachoFile(ByteBuffer content) throws IOException {
        length = content.limit();
        data = ByteBuffer.allocate(length);
        ByteBuffer source = content.duplicate();
        source.position(0);
        data.put(source);
        if (length < 28) {
            throw new NoMachoException();
        }
        data.order(ByteOrder.LITTLE_ENDIAN);
        int magic = data.getInt(0);
        if (magic != MH_MAGIC && magic != MH_MAGIC_64) {
            data.order(ByteOrder.BIG_ENDIAN);
            magic = data.getInt(0);
        }
        if (magic != MH_MAGIC && magic != MH_MAGIC_64) {
            throw new NoMachoException();
        }
        is64 = magic == MH_MAGIC_64;
        headerSize = is64 ? 32 : 28;
        int count = data.getInt(16);
        commandsSize = data.getInt(20);
        int offset = headerSize;
        for (int i = 0; i < count; i++) {
            int size = data.getInt(offset + 4);
            ByteBuffer bytes = ByteBuffer.allocate(size).order(data.order());
            for (int j = 0; j < size; j++) {
                bytes.put(j, data.get(offset + j));
            }
            commands.add(new LoadCommand(bytes));
            offset += size;
        }
    }

    /**
     * Raises the SDK version in the minimum version or build version command to at least the
     * given version (encoded as xxxx.yy.zz in nibbles, e.g. 0xa0900 for 10.9.0).
     */
    public void setMinimumSdkVersion(int version) {
        for (LoadCommand command : commands) {
            ByteBuffer bytes = command.getBytes();
            int sdkOffset = command.getCommand() == LoadCommand.LC_VERSION_MIN_MACOSX ? 12 : command.getCommand() == LoadCommand.LC_BUILD_VERSION ? 16 : -1;
            if (bytes != null && sdkOffset > 0 && Integer.compareUnsigned(bytes.getInt(sdkOffset), version) < 0) {
                bytes.putInt(sdkOffset, version);
            }
        }
    }

    /**
     * Replaces the first load command of the same type, or appends the command when there is none.
     * Appending needs free (zero) space between the commands and the first section.
     */
    public void appendOrReplaceLoadCommand(LoadCommand command) throws IOException {
        for (int i = 0; i < commands.size(); i++) {
            if (commands.get(i).getCommand() == command.getCommand()) {
                if (commands.get(i).getSize() != command.getSize()) {
                    throw new IOException("Load command " + command.getCommand() + " has another size");
                }
                commands.set(i, command);
                return;
            }
        }
        int end = headerSize + getCommandsSize();
        for (int i = end; i < end + command.getSize(); i++) {
            if (i >= length || data.get(i) != 0) {
                throw new IOException("No room for another load command");
            }
        }
        commands.add(command);
    }

    /**
     * Removes the code signature command and the signature data at the end of the file.
     *
     * @return whether there was a signature
     */
    public boolean removeCodeSignature() {
        for (int i = 0; i < commands.size(); i++) {
            LoadCommand command = commands.get(i);
            if (command.getCommand() == LoadCommand.LC_CODE_SIGNATURE) {
                commands.remove(i);
                int dataOffset = command.getLinkData().getDataOffset();
                if (dataOffset > 0 && dataOffset <= length) {
                    growLinkSegment(dataOffset - length);
                    setLength(dataOffset);
                }
                writeHeaderAndCommands();
                return true;
            }
        }
        return false;
    }

    private int getCommandsSize() {
        int size = 0;
        for (LoadCommand command : commands) {
            size += command.getSize();
        }
        return size;
    }

    public void setLength(int newLength) {
        ByteBuffer grown = ByteBuffer.allocate(newLength).order(data.order());
        ByteBuffer source = data.duplicate();
        source.position(0).limit(Math.min(length, newLength));
        grown.put(source);
        data = grown;
        length = newLength;
    }

    /**
     * Changes the file size of the __LINKEDIT segment, which ends the file, by delta bytes and
     * widens its memory size to whole pages.
     */
    public void growLinkSegment(int delta) {
        for (LoadCommand command : commands) {
            if ("__LINKEDIT".equals(command.getSegmentName())) {
                ByteBuffer bytes = command.getBytes();
                long pageSize = data.getInt(4) == CPU_TYPE_ARM64 ? 0x4000 : 0x1000;
                if (is64) {
                    long fileSize = bytes.getLong(48) + delta;
                    bytes.putLong(48, fileSize);
                    bytes.putLong(32, Math.max(bytes.getLong(32), (fileSize + pageSize - 1) / pageSize * pageSize));
                } else {
                    int fileSize = bytes.getInt(36) + delta;
                    bytes.putInt(36, fileSize);
                    bytes.putInt(28, (int)Math.max(bytes.getInt(28), (fileSize + pageSize - 1) / pageSize * pageSize));
                }
            }
        }
    }

    /**
     * Writes the command count, the commands' size and the commands into the data.
     */
    public void writeHeaderAndCommands() {
        int size = getCommandsSize();
        data.putInt(16, commands.size());
        data.putInt(20, size);
        ByteBuffer out = data.duplicate().order(data.order());
        out.limit(length).position(headerSize);
        for (LoadCommand command : commands) {
            command.write(out);
        }
        for (int i = headerSize + size; i < headerSize + commandsSize && i < length; i++) {
            data.put(i, (byte)0);
        }
    }

    /**
     * The whole file, positioned at 0; a view that the caller may limit.
     */
    public ByteBuffer getData() {
        ByteBuffer result = data.duplicate().order(data.order());
        result.limit(length).position(0);
        return result;
    }

    public void position(int position) {
        data.limit(length).position(position);
    }

    public void write(byte[] bytes) {
        data.put(bytes);
    }
}
