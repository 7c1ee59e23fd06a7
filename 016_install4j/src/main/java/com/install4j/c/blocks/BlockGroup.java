/*
 * Serializes child blocks in the order they were added. A header holds the version, the total byte
 * size, the child count and one (id, offset) pair per child. The children's own bytes follow the
 * header. Offsets count from the start of the group, so writeTo and size() stay consistent only
 * while each child writes exactly its own size() bytes.
 */
package com.install4j.c.blocks;

import java.io.DataOutput;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class BlockGroup<T extends Block> implements Block {
    private int version;

    private List<Child<T>> children = new ArrayList<>();

    public BlockGroup(int version) {
        this.version = version;
    }

    public void addChild(int id, T dataBlock) {
        children.add(new Child<>(id, dataBlock));
    }

    @Override
    public void writeTo(DataOutput out) throws IOException {
        out.writeInt(version);
        out.writeInt(size());
        out.writeInt(children.size());
        // The first child starts after the 12-byte header plus 8 bytes per child; two children of
        // 100 and 40 bytes get offsets 28 and 128, and size() returns 168.
        int pos = 12 + 8 * children.size();
        for (Child<T> child : children) {
            out.writeInt(child.getIndex());
            out.writeInt(pos);
            pos += child.getBlock().size();
        }
        for (Child<T> child : children) {
            child.getBlock().writeTo(out);
        }
    }

    @Override
    public int size() {
        int size = 12 + 8 * children.size();
        for (Child child : children) {
            size += child.getBlock().size();
        }
        return size;
    }

    private static class Child<T extends Block> {
        private int index;
        private T block;

        private Child(int index, T block) {
            this.index = index;
            this.block = block;
        }

        public int getIndex() {
            return index;
        }

        public T getBlock() {
            return block;
        }
    }
}
