package com.install4j.api.update;

import com.install4j.api.context.UserCanceledException;
import com.install4j.runtime.installer.config.update.UpdateDescriptorEntryImpl;
import com.install4j.runtime.installer.config.update.UpdateDescriptorImpl;

import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;

/**
 * Downloads and reads an update descriptor.
 */
public class UpdateChecker {

    public static UpdateDescriptor getUpdateDescriptor(String url, ApplicationDisplayMode displayMode) throws UserCanceledException, IOException {
        InputStream in = new URL(url).openStream();
        try {
            return read(in, url);
        } finally {
            in.close();
        }
    }

    /**
     * Reads the descriptor that UpdateDescriptorWriter writes.
     */
    static UpdateDescriptorImpl read(InputStream in, String url) throws IOException {
        Document document;
        try {
            SAXBuilder builder = new SAXBuilder();
            builder.setEntityResolver(new EntityResolver() {
                public InputSource resolveEntity(String publicId, String systemId) {
                    return new InputSource(new StringReader(""));
                }
            });
            document = builder.build(in);
        } catch (JDOMException e) {
            throw new IOException("invalid update descriptor " + url + ": " + e.getMessage());
        }
        Element root = document.getRootElement();
        List entries = new ArrayList();
        for (Iterator iterator = root.getChildren("entry").iterator(); iterator.hasNext();) {
            Element element = (Element)iterator.next();
            String targetMediaFileId = element.getAttributeValue("targetMediaFileId");
            UpdateDescriptorEntryImpl entry = new UpdateDescriptorEntryImpl(targetMediaFileId,
                    element.getAttributeValue("newMediaFileId", targetMediaFileId),
                    element.getAttributeValue("fileName"), element.getAttributeValue("newVersion"),
                    Long.parseLong(element.getAttributeValue("fileSize", "0")), null, null,
                    emptyToNull(element.getAttributeValue("updatableVersionMin")), emptyToNull(element.getAttributeValue("updatableVersionMax")),
                    Boolean.valueOf(element.getAttributeValue("archive")).booleanValue());
            entry.setComment(element.getChildText("comment"));
            entries.add(entry);
        }
        return new UpdateDescriptorImpl(entries, root.getAttributeValue("baseUrl", ""));
    }

    private static String emptyToNull(String value) {
        return value == null || value.length() == 0 ? null : value;
    }
}
