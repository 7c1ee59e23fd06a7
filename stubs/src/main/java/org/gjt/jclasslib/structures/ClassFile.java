// Stand-in for jclasslib's org.gjt.jclasslib.structures.ClassFile: the names, flags and methods of a class file.
package org.gjt.jclasslib.structures;

import org.gjt.jclasslib.structures.attributes.ModuleAttribute;

import java.io.DataInput;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class ClassFile {
    private int accessFlags;
    private String thisClassName;
    private String superClassName;
    private int[] interfaces = new int[0];
    private List methods = new ArrayList();
    private String[] constantNames;
    private List attributes = new ArrayList();

    /**
     * Reads a class file: constant pool, access flags, this and super class, and the methods.
     * Names are in internal form with slashes, e.g. "java/lang/Object".
     */
    public void read(DataInput in) throws InvalidByteCodeException, IOException {
        if (in.readInt() != 0xCAFEBABE) {
            throw new InvalidByteCodeException("invalid magic number");
        }
        in.readUnsignedShort(); // minor version
        in.readUnsignedShort(); // major version
        int count = in.readUnsignedShort();
        String[] utf8 = new String[count];
        int[] classNameIndex = new int[count];
        for (int i = 1; i < count; i++) {
            int tag = in.readUnsignedByte();
            switch (tag) {
                case 1: utf8[i] = in.readUTF(); break;
                case 7: classNameIndex[i] = in.readUnsignedShort(); break;
                case 19: case 20: classNameIndex[i] = in.readUnsignedShort(); break;
                case 8: case 16: in.skipBytes(2); break;
                case 15: in.skipBytes(3); break;
                case 3: case 4: case 9: case 10: case 11: case 12: case 17: case 18: in.skipBytes(4); break;
                case 5: case 6: in.skipBytes(8); i++; break;
                default: throw new InvalidByteCodeException("invalid constant pool tag " + tag + " at index " + i);
            }
        }
        accessFlags = in.readUnsignedShort();
        thisClassName = className(utf8, classNameIndex, in.readUnsignedShort());
        int superIndex = in.readUnsignedShort();
        superClassName = superIndex == 0 ? null : className(utf8, classNameIndex, superIndex);
        interfaces = new int[in.readUnsignedShort()];
        for (int i = 0; i < interfaces.length; i++) {
            interfaces[i] = in.readUnsignedShort();
        }
        skipMembers(in);
        int methodCount = in.readUnsignedShort();
        for (int i = 0; i < methodCount; i++) {
            in.skipBytes(2); // access flags
            String name = utf8(utf8, in.readUnsignedShort());
            String descriptor = utf8(utf8, in.readUnsignedShort());
            skipAttributes(in);
            methods.add(new MethodInfo(name, descriptor));
        }
        constantNames = new String[count];
        for (int i = 1; i < count; i++) {
            constantNames[i] = classNameIndex[i] != 0 ? utf8[classNameIndex[i]] : utf8[i];
        }
        int attributeCount = in.readUnsignedShort();
        for (int i = 0; i < attributeCount; i++) {
            String name = utf8(utf8, in.readUnsignedShort());
            int length = in.readInt();
            if (name.equals("Module")) {
                attributes.add(ModuleAttribute.read(in));
            } else {
                in.skipBytes(length);
            }
        }
    }

    /**
     * Returns the class attribute of this type, or null. Only the Module attribute is read.
     */
    public <T> T findAttribute(Class<T> type) {
        for (int i = 0; i < attributes.size(); i++) {
            if (type.isInstance(attributes.get(i))) {
                return type.cast(attributes.get(i));
            }
        }
        return null;
    }

    /**
     * The name a class, module, package or UTF8 constant stands for.
     */
    public String getConstantPoolEntryName(int index) throws InvalidByteCodeException {
        if (constantNames == null || index <= 0 || index >= constantNames.length || constantNames[index] == null) {
            throw new InvalidByteCodeException("invalid constant pool index " + index);
        }
        return constantNames[index];
    }

    private static void skipMembers(DataInput in) throws IOException {
        int n = in.readUnsignedShort();
        for (int i = 0; i < n; i++) {
            in.skipBytes(6);
            skipAttributes(in);
        }
    }

    private static void skipAttributes(DataInput in) throws IOException {
        int n = in.readUnsignedShort();
        for (int i = 0; i < n; i++) {
            in.skipBytes(2);
            in.skipBytes(in.readInt());
        }
    }

    private static String className(String[] utf8, int[] classNameIndex, int index) throws InvalidByteCodeException {
        if (index <= 0 || index >= classNameIndex.length || classNameIndex[index] == 0) {
            throw new InvalidByteCodeException("invalid class constant index " + index);
        }
        return utf8(utf8, classNameIndex[index]);
    }

    private static String utf8(String[] utf8, int index) throws InvalidByteCodeException {
        if (index <= 0 || index >= utf8.length || utf8[index] == null) {
            throw new InvalidByteCodeException("invalid UTF8 constant index " + index);
        }
        return utf8[index];
    }

    /**
     * The constant pool indices of the class constants of the directly implemented interfaces.
     */
    public int[] getInterfaces() {
        return interfaces;
    }

    public int getAccessFlags() {
        return accessFlags;
    }

    public String getThisClassName() throws InvalidByteCodeException {
        return thisClassName;
    }

    /**
     * Returns null for a class without a superclass (java/lang/Object).
     */
    public String getSuperClassName() throws InvalidByteCodeException {
        return superClassName;
    }

    /**
     * Returns the method with this name and descriptor, or null.
     */
    public MethodInfo getMethod(String name, String descriptor) throws InvalidByteCodeException {
        for (int i = 0; i < methods.size(); i++) {
            MethodInfo m = (MethodInfo)methods.get(i);
            if (m.getName().equals(name) && m.getDescriptor().equals(descriptor)) {
                return m;
            }
        }
        return null;
    }
}
