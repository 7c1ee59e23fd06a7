package com.install4j.media;

import com.install4j.config.ProjectConfig;
import com.install4j.runtime.installer.config.update.UpdateDescriptorEntryImpl;
import com.install4j.runtime.installer.config.update.UpdateDescriptorImpl;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import org.jdom2.Document;
import org.jdom2.Element;
import org.jdom2.output.Format;
import org.jdom2.output.XMLOutputter;

/**
 * Writes the update descriptor (updates.xml) that installed applications download to find out
 * whether a newer version exists.
 */
public class UpdateDescriptorWriter {

    public static void write(UpdateDescriptorImpl descriptor, File file, ProjectConfig config) throws IOException {
        Element root = new Element("updateDescriptor");
        root.setAttribute("baseUrl", descriptor.getBaseUrl());
        for (UpdateDescriptorEntryImpl entry : descriptor.getEntries()) {
            Element element = new Element("entry");
            element.setAttribute("targetMediaFileId", entry.getTargetMediaFileId());
            element.setAttribute("updatableVersionMin", nullToEmpty(entry.getUpdatableVersionMin()));
            element.setAttribute("updatableVersionMax", nullToEmpty(entry.getUpdatableVersionMax()));
            element.setAttribute("fileName", entry.getFileName());
            element.setAttribute("newVersion", entry.getNewVersion());
            element.setAttribute("newMediaFileId", entry.getNewMediaFileId());
            element.setAttribute("fileSize", String.valueOf(entry.getFileSize()));
            if (entry.getMd5Sum() != null) {
                element.setAttribute("md5Sum", entry.getMd5Sum());
            }
            if (entry.getSha256Sum() != null) {
                element.setAttribute("sha256Sum", entry.getSha256Sum());
            }
            element.setAttribute("archive", String.valueOf(entry.isArchive()));
            root.addContent(element);
        }
        try (OutputStream out = new FileOutputStream(file)) {
            new XMLOutputter(Format.getPrettyFormat()).output(new Document(root), out);
        }
    }

    private static String nullToEmpty(String value) {
        return value == null ? "" : value;
    }
}
