package com.install4j.build.archive;

import com.welneria.framework.classpath.ClassPath;
import com.welneria.framework.classpath.ClassPathEntry;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayDeque;
import java.util.Collection;
import java.util.Deque;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.jar.JarOutputStream;

/**
 * Writes a copy of the runtime jar that holds only the classes reachable from the required
 * classes and from the classes of the user class path. A class reaches every class named in its
 * constant pool. Resources below one of the kept resource prefixes are copied; classes below one of
 * the excluded prefixes are never kept.
 */
public class RuntimeShrinker {
    private final File srcJar;
    private final File destJar;
    private final Set<String> requiredClasses;
    private final List<String> keptResourcePrefixes;
    private final List<String> excludedPrefixes;
    private final ClassPath userClassPath;

    public RuntimeShrinker(File srcJar, File destJar, Set<String> requiredClasses, List<String> keptResourcePrefixes,
                           List<String> excludedPrefixes, ClassPath userClassPath) {
        this.srcJar = srcJar;
        this.destJar = destJar;
        this.requiredClasses = requiredClasses;
        this.keptResourcePrefixes = keptResourcePrefixes;
        this.excludedPrefixes = excludedPrefixes;
        this.userClassPath = userClassPath;
    }

    /**
     * Writes the shrunk jar and returns the names of the classes (dotted) that were left out.
     */
    public Set<String> shrink() throws IOException {
        JarFile jar = new JarFile(srcJar);
        try {
            Map<String, byte[]> classes = new HashMap<String, byte[]>();
            for (Enumeration<JarEntry> e = jar.entries(); e.hasMoreElements(); ) {
                JarEntry entry = e.nextElement();
                if (!entry.isDirectory() && entry.getName().endsWith(".class")) {
                    String name = entry.getName().substring(0, entry.getName().length() - 6);
                    classes.put(name, readAll(jar.getInputStream(entry)));
                }
            }

            Deque<String> queue = new ArrayDeque<String>();
            for (String className : requiredClasses) {
                queue.add(className.replace('.', '/'));
            }
            if (userClassPath != null) {
                for (ClassPathEntry entry : userClassPath.getEntries()) {
                    addUserReferences(new File(entry.getPath()), queue);
                }
            }
            Set<String> kept = new HashSet<String>();
            while (!queue.isEmpty()) {
                String name = queue.poll();
                if (kept.contains(name) || !classes.containsKey(name) || isExcluded(name)) {
                    continue;
                }
                kept.add(name);
                queue.addAll(referencedClasses(classes.get(name)));
                // nested classes go with their outer class
                for (String other : classes.keySet()) {
                    if (other.startsWith(name + "$")) {
                        queue.add(other);
                    }
                }
            }

            Set<String> removed = new TreeSet<String>();
            JarOutputStream out = new JarOutputStream(new FileOutputStream(destJar));
            try {
                for (Enumeration<JarEntry> e = jar.entries(); e.hasMoreElements(); ) {
                    JarEntry entry = e.nextElement();
                    String name = entry.getName();
                    boolean keep;
                    if (name.endsWith(".class")) {
                        keep = kept.contains(name.substring(0, name.length() - 6));
                        if (!keep) {
                            removed.add(name.substring(0, name.length() - 6).replace('/', '.'));
                        }
                    } else {
                        keep = entry.isDirectory() || isKeptResource(name);
                    }
                    if (keep) {
                        out.putNextEntry(new JarEntry(name));
                        if (!entry.isDirectory()) {
                            out.write(readAll(jar.getInputStream(entry)));
                        }
                        out.closeEntry();
                    }
                }
            } finally {
                out.close();
            }
            return removed;
        } finally {
            jar.close();
        }
    }

    private boolean isExcluded(String name) {
        for (String prefix : excludedPrefixes) {
            if (name.startsWith(prefix.replace('.', '/'))) {
                return true;
            }
        }
        return false;
    }

    private boolean isKeptResource(String name) {
        for (String prefix : keptResourcePrefixes) {
            if (name.startsWith(prefix)) {
                return true;
            }
        }
        return false;
    }

    private void addUserReferences(File file, Collection<String> queue) throws IOException {
        if (file.isDirectory()) {
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    addUserReferences(child, queue);
                }
            }
        } else if (file.getName().endsWith(".class")) {
            InputStream in = new FileInputStream(file);
            try {
                queue.addAll(referencedClasses(readAll(in)));
            } finally {
                in.close();
            }
        } else if (file.isFile() && (file.getName().endsWith(".jar") || file.getName().endsWith(".zip"))) {
            JarFile jar = new JarFile(file);
            try {
                for (Enumeration<JarEntry> e = jar.entries(); e.hasMoreElements(); ) {
                    JarEntry entry = e.nextElement();
                    if (entry.getName().endsWith(".class")) {
                        queue.addAll(referencedClasses(readAll(jar.getInputStream(entry))));
                    }
                }
            } finally {
                jar.close();
            }
        }
    }

    /**
     * The internal names of the classes that a class file names in its constant pool: class
     * entries and the class types in descriptors.
     */
    static Set<String> referencedClasses(byte[] classFile) throws IOException {
        Set<String> result = new HashSet<String>();
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(classFile));
        if (in.readInt() != 0xCAFEBABE) {
            return result;
        }
        in.readUnsignedShort();
        in.readUnsignedShort();
        int count = in.readUnsignedShort();
        String[] utf8 = new String[count];
        Set<Integer> classIndexes = new HashSet<Integer>();
        for (int i = 1; i < count; i++) {
            int tag = in.readUnsignedByte();
            switch (tag) {
                case 1:
                    utf8[i] = in.readUTF();
                    break;
                case 7:
                    classIndexes.add(in.readUnsignedShort());
                    break;
                case 8: case 16: case 19: case 20:
                    in.readUnsignedShort();
                    break;
                case 15:
                    in.readUnsignedByte();
                    in.readUnsignedShort();
                    break;
                case 3: case 4: case 9: case 10: case 11: case 12: case 17: case 18:
                    in.readInt();
                    break;
                case 5: case 6:
                    in.readLong();
                    i++;
                    break;
                default:
                    throw new IOException("bad constant pool tag " + tag);
            }
        }
        for (int i = 1; i < count; i++) {
            String value = utf8[i];
            if (value == null) {
                continue;
            }
            if (classIndexes.contains(i)) {
                addTypeNames(value.startsWith("[") ? value : "L" + value + ";", result);
            } else if (value.indexOf('L') >= 0 && value.indexOf(';') > 0) {
                addTypeNames(value, result);
            }
        }
        return result;
    }

    private static void addTypeNames(String descriptor, Set<String> result) {
        int index = 0;
        while ((index = descriptor.indexOf('L', index)) >= 0) {
            int end = descriptor.indexOf(';', index);
            if (end < 0) {
                return;
            }
            String name = descriptor.substring(index + 1, end);
            int generic = name.indexOf('<');
            if (generic >= 0) {
                name = name.substring(0, generic);
            }
            if (name.length() > 0) {
                result.add(name);
            }
            index = end + 1;
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int count;
            while ((count = in.read(buffer)) > 0) {
                out.write(buffer, 0, count);
            }
            return out.toByteArray();
        } finally {
            in.close();
        }
    }
}
