// Stand-in for jclasslib's org.gjt.jclasslib.structures.MethodInfo: one method of a class file.
package org.gjt.jclasslib.structures;

public class MethodInfo {
    private String name;
    private String descriptor;

    MethodInfo(String name, String descriptor) {
        this.name = name;
        this.descriptor = descriptor;
    }

    public String getName() {
        return name;
    }

    public String getDescriptor() {
        return descriptor;
    }
}
