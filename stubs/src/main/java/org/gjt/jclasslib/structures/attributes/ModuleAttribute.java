// Stand-in for jclasslib's org.gjt.jclasslib.structures.attributes.ModuleAttribute: the requires entries of a module-info class.
package org.gjt.jclasslib.structures.attributes;

import java.io.DataInput;
import java.io.IOException;

public class ModuleAttribute {
    private RequiresEntry[] requiresEntries;

    /**
     * Reads the attribute's content (after name and length) and skips what follows the requires table.
     */
    public static ModuleAttribute read(DataInput in) throws IOException {
        ModuleAttribute attribute = new ModuleAttribute();
        in.skipBytes(6); // module name, flags, version
        attribute.requiresEntries = new RequiresEntry[in.readUnsignedShort()];
        for (int i = 0; i < attribute.requiresEntries.length; i++) {
            attribute.requiresEntries[i] = new RequiresEntry(in.readUnsignedShort());
            in.skipBytes(4); // flags, version
        }
        for (int table = 0; table < 2; table++) { // exports, opens
            int n = in.readUnsignedShort();
            for (int i = 0; i < n; i++) {
                in.skipBytes(4);
                in.skipBytes(2 * in.readUnsignedShort());
            }
        }
        in.skipBytes(2 * in.readUnsignedShort()); // uses
        int provides = in.readUnsignedShort();
        for (int i = 0; i < provides; i++) {
            in.skipBytes(2);
            in.skipBytes(2 * in.readUnsignedShort());
        }
        return attribute;
    }

    public RequiresEntry[] getRequiresEntries() {
        return requiresEntries;
    }

    public static class RequiresEntry {
        private final int index;

        public RequiresEntry(int index) {
            this.index = index;
        }

        /**
         * Constant pool index of the required module.
         */
        public int getIndex() {
            return index;
        }
    }
}
