package com.install4j.build.bundle;

import com.install4j.runtime.installer.config.Bitness;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import org.jdom2.Document;
import org.jdom2.Element;
import org.jdom2.JDOMException;
import org.jdom2.output.Format;
import org.jdom2.output.XMLOutputter;

/**
 * Prepares the bundle of custom code of a media file: the installed archives that custom code may
 * use from the installation and the classes in the custom directory. The bundle descriptor
 * bundle.xml is written into the temporary directory.
 */
public abstract class BundleBuilder {
    public static final String BUNDLE_FILE_NAME = "bundle.xml";

    private final List<String> installedArchives = new ArrayList<String>();

    /**
     * Registers an archive that is installed with the application, by its path below the
     * installation directory.
     */
    public void addInstalledArchive(String archive) {
        if (!installedArchives.contains(archive)) {
            installedArchives.add(archive);
        }
    }

    public List<String> getInstalledArchives() {
        return installedArchives;
    }

    /**
     * The prefix of installed paths within the media file, e.g. a bundle directory; empty when
     * files are installed directly into the installation directory.
     */
    protected abstract String getInstallationPrefix();

    /**
     * Writes bundle.xml into tmpDir. With forceRebuild an existing descriptor is replaced, else it is
     * kept.
     */
    public void prepareBundle(File tmpDir, File customDir, boolean forceRebuild, Bitness bitness) throws IOException, JDOMException {
        File bundleFile = new File(tmpDir, BUNDLE_FILE_NAME);
        if (bundleFile.exists() && !forceRebuild) {
            return;
        }
        Element root = new Element("bundle");
        if (bitness != null) {
            root.setAttribute("bitness", bitness.name());
        }
        String prefix = getInstallationPrefix();
        for (String archive : installedArchives) {
            root.addContent(new Element("archive").setAttribute("path", prefix + archive));
        }
        addCustomFiles(root, customDir, "");
        tmpDir.mkdirs();
        OutputStream out = new FileOutputStream(bundleFile);
        try {
            new XMLOutputter(Format.getPrettyFormat()).output(new Document(root), out);
        } finally {
            out.close();
        }
    }

    private static void addCustomFiles(Element root, File dir, String parent) {
        File[] children = dir == null ? null : dir.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            String path = parent + child.getName();
            if (child.isDirectory()) {
                addCustomFiles(root, child, path + "/");
            } else {
                root.addContent(new Element("custom").setAttribute("path", path));
            }
        }
    }
}
