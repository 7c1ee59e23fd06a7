/*
 * Writes a File for XML bean encoding as a call to its class's String constructor, with the path's
 * backslashes turned into forward slashes; for example, C:\dir\a.txt is stored as C:/dir/a.txt.
 */
package com.install4j.gui.views.installer.beaninfos.persistence;

import java.beans.DefaultPersistenceDelegate;
import java.beans.Encoder;
import java.beans.Expression;
import java.io.File;

public class FilePersistenceDelegate extends DefaultPersistenceDelegate {
    private static final String[] CONSTRUCTOR_PROPERTY_NAMES = {"path"};

    public FilePersistenceDelegate() {
        super(CONSTRUCTOR_PROPERTY_NAMES);
    }

    @Override
    protected Expression instantiate(Object oldInstance, Encoder out) {
        File file = (File)oldInstance;
        String path = file.getPath();
        return new Expression(oldInstance, oldInstance.getClass(), "new", new Object[]{path.replace('\\', '/')});
    }
}
