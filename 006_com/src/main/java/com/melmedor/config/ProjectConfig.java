/*
 * Abstract root of a configuration tree, stored as an XML file through JDOM. It keeps the backing
 * file, a read-only flag, the version found in the file and directory presets; subclasses supply
 * the root element name, current version, path resolver, base path and the readContent and
 * writeContent that carry the actual settings. loadFile and saveToFile handle presets and version
 * around those calls, while snapshots and copyFrom reuse writeContent and readContent on in-memory
 * elements without presets. makeRelative and its helpers turn a file into a path relative to a
 * base directory.
 */
package com.melmedor.config;

import com.melmedor.license.DirectoryPresets;

import java.beans.PropertyChangeListener;
import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.StringTokenizer;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;
import org.jdom.output.Format;
import org.jdom.output.XMLOutputter;

public abstract class ProjectConfig extends ConfigNode implements ConfigModel {
    protected static final String VERSION_ATTRIBUTE = "version";

    private File file;
    private boolean readOnly;
    private String fileVersion;
    /**
     * Runs during ProjectConfig's construction, before any subclass fields are set, so an override
     * of createDirectoryPresets must not depend on them.
     */
    private DirectoryPresets directoryPresets = createDirectoryPresets();
    protected Element rootElement;
    protected Element snapshot;

    /**
     * The root has no parent root, so getRootConfig() returns null on this object.
     */
    protected ProjectConfig() {
        super(null);
    }

    /**
     * Works on canonical paths and returns file unchanged when they share fewer than three
     * characters or canonicalization fails. Example: base "C:\p\conf" and file "C:\p\lib\a.jar"
     * share "C:\p\", leaving "conf" and "lib\a.jar", so the result is "..\lib\a.jar". With base
     * "C:\p" the common part is "C:\p", the base remainder is empty, getParentDirPrefix gives "."
     * and the remainder "\lib\a.jar" follows it to make ".\lib\a.jar".
     */
    public static File makeRelative(File file, File baseDir) {
        try {
            final String baseCanon = baseDir.getCanonicalPath();
            final String fileCanon = file.getCanonicalPath();
            String common = commonPrefix(fileCanon, baseCanon);
            if (common.length() < 3) {
                return file;
            }
            String baseRemaining = baseCanon.substring(common.length());
            baseRemaining = normalizePath(baseRemaining);
            String fileRemaining = fileCanon.substring(common.length());
            fileRemaining = normalizePath(fileRemaining);
            File tentativeResult = new File(getParentDirPrefix(baseRemaining) + fileRemaining);
            if (!tentativeResult.toString().equals("")) {
                return tentativeResult;
            } else {
                return new File(".");
            }
        } catch (IOException e) {
            return file;
        }
    }

    protected DirectoryPresets createDirectoryPresets() {
        return new DirectoryPresets();
    }

    public void setFile(File file) {
        this.file = file;
    }

    public File getFile() {
        return file;
    }

    public String getFilePath() {
        if (file != null) {
            return file.getPath();
        } else {
            return null;
        }
    }


    public boolean isReadOnly() {
        return readOnly;
    }

    public DirectoryPresets getDirectoryPresets() {
        return directoryPresets;
    }

    public abstract MessageSinkHolder getPathResolver();

    public void addChangeListener(PropertyChangeListener listener) {
        addPropertyChangeListener(listener);
    }

    public void removeChangeListener(PropertyChangeListener listener) {
        removePropertyChangeListener(listener);
    }

    /**
     * A relative base path is resolved against the project file's parent directory; when the
     * config is read-only or has no file, the bundled file is returned unchanged instead. A blank
     * base path also returns it unchanged; otherwise makeRelative expresses it relative to that
     * base.
     */
    public File resolveFile(File bundledFile) {
        String baseDirPath = getRelativeConfigPath();
        if (!new File(baseDirPath).isAbsolute()) {
            if (isReadOnly() || getFile() == null) {
                return bundledFile;
            }
            baseDirPath = new File(getFile().getParent(), baseDirPath).toString();
        }
        if (baseDirPath.trim().length() == 0) {
            return bundledFile;
        }
        final File baseDir = new File(baseDirPath);
        return makeRelative(bundledFile, baseDir);
    }

    protected abstract String getRelativeConfigPath();

    /**
     * Holds only what writeContent produces, not the directory presets, under a root element
     * carrying the current version.
     */
    public void takeSnapshot() {
        snapshot = createRootElement();
        writeContent(snapshot);
    }

    /**
     * Does nothing before the first takeSnapshot; the same snapshot can be restored any number of
     * times.
     */
    public void restoreSnapshot() {
        if (snapshot != null) {
            readContent(snapshot);
        }
    }

    /**
     * Transfers content through a temporary element; copyFrom itself leaves this object's file,
     * read-only flag, file version and directory presets as they were.
     */
    public void copyFrom(ProjectConfig c) {
        Element snapshot2 = new Element("temp");
        c.writeContent(snapshot2);
        readContent(snapshot2);
    }

    public String getFileVersion() {
        return fileVersion;
    }

    /**
     * The file and read-only flag change before writing, so a failed write still leaves them
     * pointing at the new file; fileVersion is updated only after the document was written.
     */
    public void saveToFile(File file) throws IOException, JDOMException {
        this.file = file;
        readOnly = false;
        Element root = createRootElement();
        directoryPresets.save(root);
        writeContent(root);
        writeDocument(new Document(root));
        // reset file version
        fileVersion = getCurrentVersion();
        readOnly = false;
    }

    private Element createRootElement() {
        Element root = new Element(getRootElementName());
        root.setAttribute(VERSION_ATTRIBUTE, getCurrentVersion());
        return root;
    }

    /**
     * Matching characters are buffered and only added to the result at a separator or at the last
     * index of the shorter string when a segment ends there in both strings. For example,
     * "C:\p\lib" and "C:\p\conf" give "C:\p\".
     */
    protected static String commonPrefix(String fileCanon, String baseCanon) {
        final StringBuffer result = new StringBuffer();
        final int maxIndex = Math.min(fileCanon.length(), baseCanon.length());
        StringBuffer buffer = new StringBuffer();
        for (int i = 0; i < maxIndex; i++) {
            // The comparison ignores case, but the result keeps the characters of fileCanon.
            if (fileCanon.substring(i, i + 1).equalsIgnoreCase(baseCanon.substring(i, i + 1))) {
                buffer.append(fileCanon.charAt(i));
                if (fileCanon.charAt(i) == File.separatorChar || (i == maxIndex - 1
                        && endsSegment(fileCanon, maxIndex) && endsSegment(baseCanon, maxIndex))) {
                    result.append(buffer.toString());
                    buffer.setLength(0);
                }
            } else {
                // A mismatch discards the buffered partial segment, so "C:\pa" and "C:\pb" give
                // only "C:\".
                return result.toString();
            }
        }
        return result.toString();
    }

    /**
     * True when index is at the end of path or points at a separator.
     */
    private static boolean endsSegment(String path, int index) {
        return index == path.length() || path.charAt(index) == File.separatorChar;
    }

    protected static String normalizePath(String path) {
        return path;
    }

    /**
     * One ".." plus the platform separator per segment: "conf" gives one step and "a/b" gives two;
     * an empty or "." input gives "." without a separator.
     */
    protected static String getParentDirPrefix(String execDir) {
        if (execDir.length() == 0 || execDir.equals(".")) {
            return ".";
        }
        final StringTokenizer st = new StringTokenizer(execDir, "/\\");
        StringBuffer sb = new StringBuffer();
        int count = st.countTokens();
        for (int i = 0; i < count; i++) {
            sb.append("..");
            sb.append(File.separatorChar);
        }
        return sb.toString();
    }

    /**
     * file and readOnly are set before the checks, so they stay set even when loading fails. A
     * missing version attribute counts as the current version, and the parsed root is kept in
     * rootElement after readContent has run.
     */
    protected void loadFile(File file, boolean readOnly) throws IOException, JDOMException {
        this.file = file;
        this.readOnly = readOnly;

        if (!file.exists()) {
            throw new IOException("File does not exist.");
        }
        if (!file.canRead()) {
            throw new IOException("File cannot be read.");
        }
        Document document = readDocument();
        Element root = document.getRootElement();
        directoryPresets.read(root);
        fileVersion = root.getAttributeValue(VERSION_ATTRIBUTE);
        if (fileVersion == null) {
            fileVersion = getCurrentVersion();
        }

        readContent(root);
        rootElement = root;
    }

    /**
     * Writes pretty-printed XML to the current file; the stream is closed in the try and again in
     * finally, where an IOException from that second close is ignored.
     */
    protected void writeDocument(Document document) throws IOException, JDOMException {
        XMLOutputter outputter = new XMLOutputter(Format.getPrettyFormat());
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(file);
            outputter.output(document, fos);
            fos.close();
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                }
            }
        }
    }

    /**
     * Only the underlying FileInputStream is closed, in finally, whether or not parsing succeeds.
     */
    protected Document readDocument() throws IOException, JDOMException {
        Document document;
        FileInputStream fis = null;
        try {
            fis = new FileInputStream(file);
            InputStream is = new BufferedInputStream(fis);
            SAXBuilder saxBuilder = new SAXBuilder();
            // do not resolve external entities from the project file
            saxBuilder.setFeature("http://xml.org/sax/features/external-general-entities", false);
            saxBuilder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            document = saxBuilder.build(is);
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                }
            }
        }
        return document;
    }

    protected abstract String getRootElementName();

    protected abstract String getCurrentVersion();

    protected abstract void writeContent(Element root);

    protected abstract void readContent(Element root);
}
