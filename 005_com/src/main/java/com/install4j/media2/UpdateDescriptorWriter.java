/*
 * Writes an update descriptor as a pretty-printed XML file. The root element "updateDescriptor"
 * carries the base URL as an attribute. It holds one "entry" element per descriptor entry, with
 * the entry's fields as attributes and its comment as a nested "comment" element.
 */
package com.install4j.media2;

import com.framework.core.util.XmlAttributes;
import com.install4j.api.update.UpdateDescriptorEntry;
import com.install4j.runtime.installer.config.update.UpdateDescriptorEntryImpl;
import com.install4j.runtime.installer.config.update.UpdateDescriptorImpl;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.output.Format;
import org.jdom.output.XMLOutputter;

public class UpdateDescriptorWriter {
    /**
     * The target file is opened, and truncated if it exists, only after the document is built. Every
     * entry is cast to UpdateDescriptorEntryImpl, so any other UpdateDescriptorEntry
     * implementation fails with ClassCastException.
     */
    public static void writeUpdateDescriptor(UpdateDescriptorImpl updateDescriptor, File targetFile) throws IOException {
        Element documentElement = new Element("updateDescriptor");
        XmlAttributes.setStringAttribute(documentElement, "baseUrl", updateDescriptor.getBaseUrl());

        for (UpdateDescriptorEntry entry : updateDescriptor.getEntries())
            documentElement.addContent(createEntryElement(((UpdateDescriptorEntryImpl) entry)));

        Document document = new Document(documentElement);
        Format format = Format.getPrettyFormat();
        // Text that is only whitespace is trimmed away, while other text is left as it is.
        format.setTextMode(Format.TextMode.TRIM_FULL_WHITE);
        XMLOutputter outputter = new XMLOutputter(format);

        // The stream is closed in the finally block even when output fails, which can leave a
        // partly written file behind.
        FileOutputStream os = new FileOutputStream(targetFile);
        try {
            outputter.output(document, os);
        } finally {
            os.close();
        }
    }

    /**
     * Attributes are written in this fixed order. fileSize is written as a long and archive as a
     * boolean; every other field is written as a string.
     */
    private static Element createEntryElement(UpdateDescriptorEntryImpl entry) {
        Element element = new Element("entry");
        XmlAttributes.setStringAttribute(element, "targetMediaFileId", entry.getTargetMediaFileId());
        XmlAttributes.setStringAttribute(element, "updatableVersionMin", entry.getUpdatableVersionMin());
        XmlAttributes.setStringAttribute(element, "updatableVersionMax", entry.getUpdatableVersionMax());
        XmlAttributes.setStringAttribute(element, "fileName", entry.getFileName());
        XmlAttributes.setStringAttribute(element, "newVersion", entry.getNewVersion());
        XmlAttributes.setStringAttribute(element, "newMediaFileId", entry.getNewMediaFileId());
        XmlAttributes.setLongAttribute(element, "fileSize", entry.getFileSize());
        XmlAttributes.setStringAttribute(element, "bundledJre", entry.getBundledJre());
        XmlAttributes.setBooleanAttribute(element, "archive", entry.isArchive());
        Element comment = new Element("comment");
        // The comment is added as text content of its own child element rather than as an
        // attribute.
        comment.addContent(entry.getComment());
        element.addContent(comment);
        return element;
    }
}
