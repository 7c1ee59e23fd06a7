package com.install4j.signing.mac;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Base64;
import java.util.Map;
import java.util.TreeMap;

import org.jdom2.DocType;
import org.jdom2.Document;
import org.jdom2.Element;
import org.jdom2.JDOMException;
import org.jdom2.output.Format;
import org.jdom2.output.XMLOutputter;

/**
 * Collects the sealed resources of a bundle and writes them as _CodeSignature/CodeResources below
 * the bundle's contents directory: the "files" dictionary of the first seal version (SHA-1 of each
 * file) and the "files2" dictionary of the second (SHA-1 and SHA-256, and symlinks with their
 * targets). Paths are relative to the contents directory.
 */
public class CodeResourcesBuilder {

    /**
     * The seal versions that an entry is recorded for.
     */
    public enum Version {
        V1, V2, BOTH
    }

    private final File contentsDir;
    private final Map<String, byte[][]> files = new TreeMap<>();
    private final Map<String, byte[][]> files2 = new TreeMap<>();
    private final Map<String, String> symlinks = new TreeMap<>();

    public CodeResourcesBuilder(File contentsDir) {
        this.contentsDir = contentsDir;
    }

    public void addFile(File file, String path, Version version) throws IOException {
        byte[][] digests = digest(file);
        if (version != Version.V2) {
            files.put(path, digests);
        }
        if (version != Version.V1) {
            files2.put(path, digests);
        }
    }

    /**
     * Adds all files below the directory, named by the path of the directory followed by their
     * relative paths.
     */
    public void addDirectory(File dir, String path, Version version) throws IOException {
        File[] children = dir.listFiles();
        if (children != null) {
            for (File child : children) {
                String childPath = path + "/" + child.getName();
                if (child.isDirectory()) {
                    addDirectory(child, childPath, version);
                } else {
                    addFile(child, childPath, version);
                }
            }
        }
    }

    public void addSymlink(String path, String target) {
        symlinks.put(path, target);
    }

    /**
     * Writes the plist and returns its file.
     */
    public File write() throws IOException, JDOMException {
        Element dict = new Element("dict");
        addKey(dict, "files");
        Element filesDict = new Element("dict");
        for (Map.Entry<String, byte[][]> entry : files.entrySet()) {
            addKey(filesDict, entry.getKey());
            filesDict.addContent(data(entry.getValue()[0]));
        }
        dict.addContent(filesDict);

        addKey(dict, "files2");
        Element files2Dict = new Element("dict");
        Map<String, Object> all2 = new TreeMap<>();
        all2.putAll(files2);
        all2.putAll(symlinks);
        for (Map.Entry<String, Object> entry : all2.entrySet()) {
            addKey(files2Dict, entry.getKey());
            Element entryDict = new Element("dict");
            if (entry.getValue() instanceof String) {
                addKey(entryDict, "symlink");
                entryDict.addContent(new Element("string").setText((String)entry.getValue()));
            } else {
                byte[][] digests = (byte[][])entry.getValue();
                addKey(entryDict, "hash");
                entryDict.addContent(data(digests[0]));
                addKey(entryDict, "hash2");
                entryDict.addContent(data(digests[1]));
            }
            files2Dict.addContent(entryDict);
        }
        dict.addContent(files2Dict);

        for (String rulesKey : new String[] {"rules", "rules2"}) {
            addKey(dict, rulesKey);
            Element rules = new Element("dict");
            addKey(rules, "^Resources/");
            rules.addContent(new Element("true"));
            addKey(rules, "^version.plist$");
            rules.addContent(new Element("true"));
            dict.addContent(rules);
        }

        Element plist = new Element("plist");
        plist.setAttribute("version", "1.0");
        plist.addContent(dict);
        Document document = new Document(plist, new DocType("plist", "-//Apple//DTD PLIST 1.0//EN", "http://www.apple.com/DTDs/PropertyList-1.0.dtd"));

        File file = new File(contentsDir, "_CodeSignature/CodeResources");
        file.getParentFile().mkdirs();
        try (OutputStream out = new BufferedOutputStream(new FileOutputStream(file))) {
            new XMLOutputter(Format.getPrettyFormat()).output(document, out);
        }
        return file;
    }

    private static void addKey(Element dict, String key) {
        dict.addContent(new Element("key").setText(key));
    }

    private static Element data(byte[] digest) {
        return new Element("data").setText(Base64.getEncoder().encodeToString(digest));
    }

    /**
     * The SHA-1 and SHA-256 digests of the file.
     */
    private static byte[][] digest(File file) throws IOException {
        try {
            MessageDigest sha1 = MessageDigest.getInstance("SHA-1");
            MessageDigest sha256 = MessageDigest.getInstance("SHA-256");
            try (InputStream in = new FileInputStream(file)) {
                byte[] buffer = new byte[16384];
                int count;
                while ((count = in.read(buffer)) > 0) {
                    sha1.update(buffer, 0, count);
                    sha256.update(buffer, 0, count);
                }
            }
            return new byte[][] {sha1.digest(), sha256.digest()};
        } catch (NoSuchAlgorithmException e) {
            throw new IOException(e);
        }
    }
}
