package com.install4j.build.launcher;

import com.welrovan.config.JavaConfig;
import com.welrovan.config.model.ClasspathItem;
import com.install4j.build.MediaBuilder2;
import com.install4j.config.ProjectConfig;
import com.install4j.config.launcher.OptionalFile;
import com.install4j.config.media.BaseMediaSettings;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;

/**
 * Writes the shell script that starts a console or service launcher on Unix and macOS: it changes
 * to the installation directory, reads the VM options file beside it and runs java with the
 * launcher's class path, main class and arguments.
 */
public class LauncherScriptWriter {
    private final OptionalFile optionalFile;
    private final BaseMediaSettings mediaSettings;
    private final ProjectConfig project;
    private final MediaBuilder2 mediaBuilder;

    private String relativeFilePath;
    private String installationPrefix = ".";

    public LauncherScriptWriter(OptionalFile optionalFile, BaseMediaSettings mediaSettings, ProjectConfig project, MediaBuilder2 mediaBuilder) {
        this.optionalFile = optionalFile;
        this.mediaSettings = mediaSettings;
        this.project = project;
        this.mediaBuilder = mediaBuilder;
    }

    /**
     * Remembers where the script goes below the installation directory, so the script can find the
     * installation directory from its own location.
     */
    public void prepare(File targetDirectory, String relativeFilePath) {
        this.relativeFilePath = relativeFilePath.replace(File.separatorChar, '/');
        int depth = 0;
        for (char c : this.relativeFilePath.toCharArray()) {
            if (c == '/') {
                depth++;
            }
        }
        StringBuilder prefix = new StringBuilder(".");
        for (int i = 0; i < depth; i++) {
            prefix.append("/..");
        }
        installationPrefix = prefix.toString();
    }

    /**
     * Writes the script into directory, named like the launcher's file, and returns it.
     */
    public File write(File directory) throws IOException {
        String fileName = relativeFilePath == null ? optionalFile.getExecutableName(true) : new File(relativeFilePath).getName();
        directory.mkdirs();
        File scriptFile = new File(directory, fileName);
        JavaConfig javaConfig = optionalFile.getLauncherConfig().getJavaConfig();
        PrintWriter out = new PrintWriter(new OutputStreamWriter(new FileOutputStream(scriptFile), "UTF-8"));
        try {
            out.print("#!/bin/sh\n");
            out.print("# launcher " + fileName + "\n");
            out.print("cd \"$(dirname \"$0\")\"/" + installationPrefix + " || exit 1\n");
            out.print("app_home=\"$(pwd)\"\n");
            StringBuilder classPath = new StringBuilder();
            for (ClasspathItem item : javaConfig.getClasspath().getEntries()) {
                if (classPath.length() > 0) {
                    classPath.append(':');
                }
                classPath.append(new File(item.getPath()).isAbsolute() ? item.getPath() : "$app_home/" + item.getPath());
            }
            out.print("vmoptions=\"\"\n");
            out.print("vmoptions_file=\"$app_home/" + (relativeFilePath == null ? fileName : relativeFilePath) + ".vmoptions\"\n");
            out.print("if [ -f \"$vmoptions_file\" ]; then vmoptions=\"$(grep -v '^#' \"$vmoptions_file\" | tr '\\n' ' ')\"; fi\n");
            out.print("java_cmd=java\n");
            out.print("if [ -n \"$JAVA_HOME\" ]; then java_cmd=\"$JAVA_HOME/bin/java\"; fi\n");
            out.print("exec \"$java_cmd\" " + nullToEmpty(javaConfig.getVmParameters(true)) + " $vmoptions -cp \"" + classPath + "\" "
                    + javaConfig.getMainClass() + " " + nullToEmpty(javaConfig.getArguments(true)) + " \"$@\"\n");
        } finally {
            out.close();
        }
        scriptFile.setExecutable(true, false);
        return scriptFile;
    }

    private static String nullToEmpty(String value) {
        return value == null ? "" : value;
    }

    public BaseMediaSettings getMediaSettings() {
        return mediaSettings;
    }

    public ProjectConfig getProject() {
        return project;
    }

    public MediaBuilder2 getMediaBuilder() {
        return mediaBuilder;
    }
}
