package com.welneria.framework.util;

import java.net.URL;

/**
 * Where a class was loaded from: a jar file (packaged) or a class directory (development).
 */
public class ClassSource {

    private final Class<?> clazz;

    private ClassSource(Class<?> clazz) {
        this.clazz = clazz;
    }

    public static ClassSource forClass(Class<?> clazz) {
        return new ClassSource(clazz);
    }

    public boolean isPackaged() {
        URL url = clazz.getResource("/" + clazz.getName().replace('.', '/') + ".class");
        return url != null && "jar".equals(url.getProtocol());
    }
}
