package com.welneria.framework.classpath;

/**
 * One entry of a {@link ClassPath}: the path of an archive or a class directory.
 */
public class ClassPathEntry {

    private String path;

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }
}
