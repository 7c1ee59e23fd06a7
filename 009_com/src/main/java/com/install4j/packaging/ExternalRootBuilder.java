/*
 * Builds custom code for an external root: after the base build it zips the working folder into
 * user.jar and then writes an XML descriptor into the destination.
 */
package com.install4j.packaging;

import com.welrovan.errors.InstallException;
import com.install4j.mediatype.Media;
import com.install4j.media.MediaBuilder;
import com.toolkit.common.util.XmlHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Map;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.output.Format;
import org.jdom.output.XMLOutputter;

public class ExternalRootBuilder extends CustomCodeBuilder {

    private Media media;

    public ExternalRootBuilder(MediaBuilder context, Media media) {
        super(context);
        this.media = media;
    }

    /**
     * Order matters: zipping needs the entries that the base build collected in the working
     * folder.
     */
    @Override
    public void build(File dest, Map<File, String> installedRootFiles) throws IOException, InterruptedException, InstallException {
        super.build(dest, installedRootFiles);
        zipCustomJar(dest);
        writeExternalRoot(dest);
    }

    /**
     * The XML has an externalRoot element whose type attribute is the media platform and an empty
     * general child, written pretty-printed; the stream is closed after output.
     */
    private void writeExternalRoot(File dest) throws IOException {
        File destFile = new File(dest, "");
        FileOutputStream fos = new FileOutputStream(destFile);

        Element element = new Element("externalRoot");
        XmlHelper.setAttribute(element, "type", media.getPlatform());

        Element general = new Element("general");
        element.addContent(general);

        new XMLOutputter(Format.getPrettyFormat()).output(new Document(element), fos);

        fos.close();
    }

}
