/*
 * Writes the setup files for a first-run media set. The superclass output comes first, then an
 * i4jparams.conf XML file. That file records the media set's platform and any configured
 * pre-action and post-action class names.
 */
package com.install4j.compiler.components;

import com.install4j.compiler.Install4JCompiler;
import com.install4j.mediaset.MediaSetBase;
import com.install4j.config2.CustomCode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.output.Format;
import org.jdom.output.XMLOutputter;

public class FirstRunSetupFilesGenerator extends SetupFilesGenerator {
    private MediaSetBase mediaSetConfig;

    public FirstRunSetupFilesGenerator(Install4JCompiler compiler, MediaSetBase mediaSetConfig) {
        super(compiler);
        this.mediaSetConfig = mediaSetConfig;
    }

    public void createSetupFiles(File dir) throws IOException, InterruptedException {
        // The superclass files are written before the conf file, into the same directory.
        super.createSetupFiles(dir);
        createFirstRunConfFile(dir);
    }

    /**
     * No language id is supplied for this media set kind.
     */
    protected String getLanguageId() {
        return null;
    }

    /**
     * Builds a config root with a type attribute. Under it is a single general element, which
     * carries the preActionClass and postActionClass attributes only when each action is enabled.
     */
    private void createFirstRunConfFile(File confFileDirectory) throws IOException {
        Element root = new Element("config");
        root.setAttribute("type", mediaSetConfig.getPlatform());

        CustomCode custom = install4JCompiler.getConfig().getInstallerGuiConfig().getCustomCode();

        Element generalElement = new Element("general");

        if (custom.isPreAction())
            generalElement.setAttribute("preActionClass", custom.getPreActionClass(true));

        if (custom.isPostAction())
            generalElement.setAttribute("postActionClass", custom.getPostActionClass(true));

        root.addContent(generalElement);

        // The document is written pretty-printed. The stream is closed in the finally block, even
        // when output fails.
        FileOutputStream fileOutputStream = new FileOutputStream(new File(confFileDirectory, "i4jparams.conf"));
        try {
            new XMLOutputter(Format.getPrettyFormat()).output(new Document(root), fileOutputStream);
        } finally {
            fileOutputStream.close();
        }
    }
}
