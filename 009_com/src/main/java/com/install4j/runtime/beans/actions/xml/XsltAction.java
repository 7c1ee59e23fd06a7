package com.install4j.runtime.beans.actions.xml;

import com.install4j.api.actions.AbstractInstallOrUninstallAction;
import com.install4j.runtime.beans.SystemLoaded;

import java.io.File;

/**
 * The "Apply an XSLT transform" action; its properties are the ones its bean info describes.
 */
public class XsltAction extends AbstractInstallOrUninstallAction implements SystemLoaded {
    private File sourceFile;
    private File file;
    private File xlstFile;

    public File getSourceFile() {
        return sourceFile;
    }

    public void setSourceFile(File sourceFile) {
        this.sourceFile = sourceFile;
    }

    public File getFile() {
        return file;
    }

    public void setFile(File file) {
        this.file = file;
    }

    public File getXlstFile() {
        return xlstFile;
    }

    public void setXlstFile(File xlstFile) {
        this.xlstFile = xlstFile;
    }
}
