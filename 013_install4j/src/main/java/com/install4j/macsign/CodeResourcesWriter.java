/*
 * Builds the property-list file that records a digest of each resource in a bundle. Callers add
 * files one at a time with addFileDigest, or whole trees through addDirectory, each keyed by a
 * relative path. The digests are kept in a sorted map, so a repeated path keeps only its latest
 * value and entries come out in key order. write then emits the files dictionary and a fixed rules
 * dictionary to _CodeSignature/CodeResources under the bundle directory and returns that file.
 */
package com.install4j.macsign;

import com.install4j.keystore.DigestInputStream;
import com.install4j.runtime.util.Base64;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Map;
import java.util.TreeMap;

import org.jdom.DocType;
import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.output.Format;
import org.jdom.output.XMLOutputter;

public class CodeResourcesWriter {
    private static final String PLIST_TAG = "plist";
    private static final String DICT_TAG = "dict";
    private static final String KEY_TAG = "key";
    private static final String TRUE_TAG = "true";
    private static final String REAL_TAG = "real";

    public static final String CODE_SIGNATURE_DIR = "_CodeSignature";
    public static final String CODE_RESOURCES_PATH = CODE_SIGNATURE_DIR + "/" + "CodeResources";
    public static final String RESOURCES_DIR = "Resources";

    /**
     * Maps each relative path to the Base64 text of that file's digest; the TreeMap gives sorted
     * output.
     */
    private Map digests = new TreeMap();
    private File codeResourcesFile;

    public CodeResourcesWriter(File bundleDir) throws IOException {
        codeResourcesFile = new File(bundleDir, CODE_RESOURCES_PATH);
        // Creates the _CodeSignature directory up front so that write can open its output file
        // directly.
        codeResourcesFile.getParentFile().mkdirs();
    }

    /**
     * Streams the whole file through DigestInputStream and stores its digest, Base64-encoded as
     * ASCII text, under url. The digest is taken after the stream reports end of input, once every
     * byte has passed through.
     */
    public void addFileDigest(File f, String url) throws IOException {
        DigestInputStream digestInputStream = new DigestInputStream(new BufferedInputStream(new FileInputStream(f)));
        byte[] bytes = new byte[4096];
        int read = 0;
        // read the whole file so the digest covers all of it
        while (read != -1) {
            read = digestInputStream.read(bytes);
        }
        digestInputStream.close();
        digests.put(url, new String(Base64.encode(digestInputStream.getDigest()), "US-ASCII"));
    }

    /**
     * Assembles a plist element holding one dict: a files key followed by a nested dict of
     * key/data pairs, then the rules key and its dict. The output is pretty-printed with a
     * property-list DOCTYPE and overwrites any existing file. With no digests added, the files
     * dict is still written, empty.
     */
    public File write() throws IOException, JDOMException {
        Element plist = new Element(PLIST_TAG);
        plist.setAttribute("version", "1.0");

        Element dict = new Element(DICT_TAG);
        plist.addContent(dict);

        Element filesKey = new Element(KEY_TAG);
        filesKey.addContent("files");
        dict.addContent(filesKey);

        Element filesDict = new Element(DICT_TAG);
        dict.addContent(filesDict);

        // Key and data elements alternate as siblings, which is how a property-list dict pairs
        // each name with its value.
        for (Object o : digests.entrySet()) {
            Map.Entry entry = (Map.Entry) o;

            Element key = new Element(KEY_TAG);
            key.addContent((String) entry.getKey());
            filesDict.addContent(key);
            Element data = new Element("data");
            data.addContent((String) entry.getValue());
            filesDict.addContent(data);
        }

        addRules(dict);

        OutputStream outputStream = new BufferedOutputStream(new FileOutputStream(codeResourcesFile));

        Format pf = Format.getPrettyFormat();
        XMLOutputter outputter = new XMLOutputter(pf);

        Document doc = new Document(plist);
        DocType docType = new DocType("plist", "-//Apple//DTD PLIST 1.0//EN", "http://www.apple.com/DTDs/PropertyList-1.0.dtd");
        doc.setDocType(docType);
        outputter.output(doc, outputStream);

        outputStream.close();

        return codeResourcesFile;
    }

    /**
     * Adds four fixed rules keyed by regular expressions. Two map to true; the two .lproj patterns
     * map to dicts holding a flag and a weight, 1000 with optional and 1100 with omit.
     */
    private void addRules(Element dict) {
        Element rulesKey = new Element(KEY_TAG);
        rulesKey.addContent("rules");
        dict.addContent(rulesKey);

        Element rulesElement = new Element(DICT_TAG);
        dict.addContent(rulesElement);

        rulesElement.addContent(new Element(KEY_TAG).addContent("^Resources"));
        rulesElement.addContent(new Element(TRUE_TAG));

        rulesElement.addContent(new Element(KEY_TAG).addContent("^Resources/.*\\.lproj/"));
        Element dictEl = new Element(DICT_TAG);
        dictEl.addContent(new Element(KEY_TAG).addContent("optional"));
        dictEl.addContent(new Element(TRUE_TAG));
        dictEl.addContent(new Element(KEY_TAG).addContent("weight"));
        dictEl.addContent(new Element(REAL_TAG).addContent("1000"));
        rulesElement.addContent(dictEl);

        rulesElement.addContent(new Element(KEY_TAG).addContent("^Resources/.*\\.lproj/locversion.plist$"));
        dictEl = new Element(DICT_TAG);
        dictEl.addContent(new Element(KEY_TAG).addContent("omit"));
        dictEl.addContent(new Element(TRUE_TAG));
        dictEl.addContent(new Element(KEY_TAG).addContent("weight"));
        dictEl.addContent(new Element(REAL_TAG).addContent("1100"));
        rulesElement.addContent(dictEl);

        rulesElement.addContent(new Element(KEY_TAG).addContent("^version.plist$"));
        rulesElement.addContent(new Element(TRUE_TAG));
    }

    /**
     * Recursively digests every regular file below base. Each key is relativePath plus a slash
     * plus the child's name, so relativePath Resources and file a/b.png give Resources/a/b.png.
     * listFiles returns null when base is not a readable directory, and then nothing is added.
     * Visiting order does not matter because the map sorts keys.
     */
    public void addDirectory(File base, String relativePath) throws IOException {
        File[] children = base.listFiles();
        if (children != null) {
            for (File child : children) {
                String childPath = relativePath + "/" + child.getName();
                if (child.isDirectory()) {
                    addDirectory(child, childPath);
                } else {
                    addFileDigest(child, childPath);
                }
            }
        }
    }
}
