package com.install4j.keystore.macsign.macho;

import java.nio.ByteBuffer;

/**
 * A link-edit data load command (command, size, data offset, data size).
 */
public class LoadCommand {
    private final int command;
    private final int commandSize;
    private final CodeSignatureRange range;

    public LoadCommand(int command, int commandSize, CodeSignatureRange range) {
        this.command = command;
        this.commandSize = commandSize;
        this.range = range;
    }

    public int getCommand() {
        return command;
    }

    public int getCommandSize() {
        return commandSize;
    }

    /**
     * Writes the command at the buffer's position in the buffer's byte order.
     */
    public void write(ByteBuffer buffer) {
        buffer.putInt(command);
        buffer.putInt(commandSize);
        buffer.putInt(range.getOffset());
        buffer.putInt(range.getSize());
    }
}
