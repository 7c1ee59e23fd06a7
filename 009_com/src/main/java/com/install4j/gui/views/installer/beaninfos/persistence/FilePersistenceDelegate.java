/*
 * Writes a File for java.beans persistence as a constructor call on its path with backslashes
 * turned into forward slashes, so "dir\\a.txt" is written as "dir/a.txt".
 */
package com.install4j.gui.views.installer.beaninfos.persistence;

import java.beans.DefaultPersistenceDelegate;
import java.beans.Encoder;
import java.beans.Expression;
import java.io.File;

public class FilePersistenceDelegate extends DefaultPersistenceDelegate {

    protected Expression instantiate(Object oldInstance, Encoder out) {
        File file = (File) oldInstance;
        return new Expression(oldInstance, oldInstance.getClass(), "new", new Object[]{file.getPath().replace('\\', '/')});
    }
}
