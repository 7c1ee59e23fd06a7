package com.install4j.media.support;

import com.install4j.config.launcher.LauncherDefinition;
import com.install4j.config.resource.ResourceConfig;
import com.install4j.media.BaseBuilder;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.jdom2.Document;
import org.jdom2.Element;
import org.jdom2.output.Format;
import org.jdom2.output.XMLOutputter;

/**
 * Writes the runtime configuration "i4jparams.conf" of an installation: the media file, the
 * compiler variables, the launchers, the resources and the runtime properties.
 */
public class RuntimeConfigWriter {
    public static final String FILE_NAME = "i4jparams.conf";

    private final boolean archive;
    private final boolean testInstaller;
    private final Map<String, String> variables;
    private final BaseBuilder builder;
    private final String mediaFileId;

    public RuntimeConfigWriter(boolean archive, boolean testInstaller, Map<String, String> variables, BaseBuilder builder, String mediaFileId) {
        this.archive = archive;
        this.testInstaller = testInstaller;
        this.variables = variables;
        this.builder = builder;
        this.mediaFileId = mediaFileId;
    }

    /**
     * Adds the configuration file to the runtime directory of the installation's tree.
     */
    public void write(FileTreeNode installDirEntry, List<LauncherDefinition> launchers, List<ResourceConfig> resources, Properties properties) throws IOException {
        installDirEntry.addFile(FILE_NAME, writeFile(launchers, resources, properties), builder.getComponentSets());
    }

    /**
     * Writes the configuration to a temporary file of the build.
     */
    public File writeFile(List<LauncherDefinition> launchers, List<ResourceConfig> resources, Properties properties) throws IOException {
        Element root = new Element("config");
        root.setAttribute("mediaFileId", mediaFileId == null ? "" : mediaFileId);
        root.setAttribute("archive", String.valueOf(archive));
        root.setAttribute("testInstaller", String.valueOf(testInstaller));
        Element variablesElement = new Element("variables");
        for (Map.Entry<String, String> entry : variables.entrySet()) {
            variablesElement.addContent(new Element("variable").setAttribute("name", entry.getKey()).setAttribute("value", entry.getValue()));
        }
        root.addContent(variablesElement);
        Element launchersElement = new Element("launchers");
        for (LauncherDefinition launcher : launchers) {
            launchersElement.addContent(new Element("launcher").setAttribute("id", launcher.getId()).setAttribute("name", launcher.getName())
                    .setAttribute("mainClass", launcher.getMainClass()).setAttribute("menuName", launcher.getMenuName()));
        }
        root.addContent(launchersElement);
        Element resourcesElement = new Element("resources");
        for (ResourceConfig resource : resources) {
            resourcesElement.addContent(new Element("resource").setAttribute("name", resource.getName()));
        }
        root.addContent(resourcesElement);
        Element propertiesElement = new Element("properties");
        for (String name : properties.stringPropertyNames()) {
            propertiesElement.addContent(new Element("property").setAttribute("name", name).setAttribute("value", properties.getProperty(name)));
        }
        root.addContent(propertiesElement);
        File file = new File(builder.getTempDir(), FILE_NAME);
        try (OutputStream out = new FileOutputStream(file)) {
            new XMLOutputter(Format.getPrettyFormat()).output(new Document(root), out);
        }
        return file;
    }
}
