package com.melmedor.compiler;

import com.melmedor.MessageSink;
import com.melmedor.ProgressListener;
import com.melmedor.config.ExeProject;
import com.melmedor.config.entries.FileEntry;
import com.melmedor.config.model.LocationEntry;
import com.melmedor.exceptions.BuildException;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

/**
 * Compiles an installer executable from an executable project: writes the project's Java
 * settings, the installer's settings ("installer.properties") and messages and the files it
 * carries into the project, and compiles it with the executable compiler of the application.
 * Subclasses give the installer's settings.
 */
public class ExecutableCompiler extends MelmeDorCompiler {

    private final ExeProject project;
    private final File tempDir;
    private boolean quiet;
    private Map<String, String> mainResource = new LinkedHashMap<String, String>();
    private final Map<String, Map<String, String>> resources = new LinkedHashMap<String, Map<String, String>>();

    public ExecutableCompiler(ExeProject project, File tempDir, final ProgressListener listener) {
        super(project, new MessageSink() {
            public void terminalMessage(String message, boolean verbose) {
                listener.addMessage(message, verbose);
            }

            public void guiMessage(String message, float percent) {
                listener.setStatus(message, percent);
            }

            public void pushPrefix(String prefix) {
                listener.pushIndent(prefix);
            }

            public void addPrefix(String prefix) {
                listener.pushIndent(prefix);
            }

            public void popPrefix() {
                listener.popIndent();
            }
        });
        this.project = project;
        this.tempDir = tempDir;
    }

    protected boolean isSuppressProgressDialog() {
        return false;
    }

    protected boolean isConsoleExecutable() {
        return false;
    }

    protected boolean isExternalJreBundle() {
        return false;
    }

    /**
     * The key under which the installer records the installation directories.
     */
    protected String getInstallDirsKey() {
        return "allinstdirs";
    }

    protected boolean useExternalDataFiles() {
        return false;
    }

    protected boolean isJreBundleOptional() {
        return false;
    }

    protected boolean isQuickBuild() {
        return false;
    }

    /**
     * The files of the installation, listed in the installer's settings; null for none.
     */
    protected FileEntry.Node getFileTree() {
        return null;
    }

    protected boolean isSkipSigning() {
        return false;
    }

    /**
     * A quiet compiler shows only the messages that are not verbose.
     */
    public void setQuiet(boolean quiet) {
        this.quiet = quiet;
    }

    public void setMainResource(Map<String, String> messages) {
        this.mainResource = messages;
    }

    public void addResource(String languageId, Map<String, String> messages) {
        resources.put(languageId, messages);
    }

    /**
     * Compiles the executable.
     *
     * @param workDir the directory for the files that are written for the executable
     */
    public File compile(File exe, File workDir) throws BuildException, InterruptedException, IOException {
        workDir.mkdirs();
        tempDir.mkdirs();
        project.applyJavaSettings();
        project.getExecutableConfig().setExecutableName(exe.getName().endsWith(".exe") ? exe.getName().substring(0, exe.getName().length() - 4) : exe.getName());

        List<File> files = new ArrayList<File>();
        files.add(writeSettings(new File(workDir, "installer.properties")));
        files.add(writeMessages(new File(workDir, "messages.properties"), mainResource));
        for (Map.Entry<String, Map<String, String>> entry : resources.entrySet()) {
            files.add(writeMessages(new File(workDir, "messages_" + entry.getKey() + ".properties"), entry.getValue()));
        }
        for (Object entry : project.getFileSets().getPrimaryFiles()) {
            files.add(((FileEntry)entry).getSourceFile());
        }
        for (Object entry : project.getFileSets().getSecondaryFiles()) {
            files.add(((FileEntry)entry).getSourceFile());
        }
        List includedFiles = project.getIncludedFilesConfig().getIncludedFiles();
        for (File file : files) {
            LocationEntry location = new LocationEntry(project, "file");
            location.setLocation(file.getAbsolutePath());
            includedFiles.add(location);
        }
        if (!quiet) {
            messageSink.terminalMessage("Compiling " + exe.getName(), false);
        }
        try {
            File result = compile(exe.getAbsoluteFile().getParent(), tempDir);
            if (!result.getAbsoluteFile().equals(exe.getAbsoluteFile()) && !result.renameTo(exe)) {
                throw new IOException("Could not rename " + result + " to " + exe);
            }
            return exe;
        } catch (CompileException e) {
            throw new BuildException(e);
        }
    }

    private File writeSettings(File file) throws IOException {
        Properties properties = new Properties();
        properties.setProperty("suppressProgressDialog", String.valueOf(isSuppressProgressDialog()));
        properties.setProperty("consoleExecutable", String.valueOf(isConsoleExecutable()));
        properties.setProperty("externalJreBundle", String.valueOf(isExternalJreBundle()));
        properties.setProperty("installDirsKey", getInstallDirsKey());
        properties.setProperty("externalDataFiles", String.valueOf(useExternalDataFiles()));
        properties.setProperty("jreBundleOptional", String.valueOf(isJreBundleOptional()));
        properties.setProperty("quickBuild", String.valueOf(isQuickBuild()));
        properties.setProperty("skipSigning", String.valueOf(isSkipSigning()));
        List<String> paths = new ArrayList<String>();
        collectPaths(getFileTree(), paths);
        properties.setProperty("files", String.join(";", paths));
        try (OutputStream out = new FileOutputStream(file)) {
            properties.store(out, "installer settings");
        }
        return file;
    }

    private static void collectPaths(FileEntry.Node node, List<String> paths) {
        if (node == null) {
            return;
        }
        for (FileEntry.Node child : node.getChildren()) {
            if (child.isDirectory()) {
                collectPaths(child, paths);
            } else {
                paths.add(child.getRelativePath());
            }
        }
    }

    private static File writeMessages(File file, Map<String, String> messages) throws IOException {
        Properties properties = new Properties();
        properties.putAll(messages);
        try (OutputStream out = new FileOutputStream(file)) {
            properties.store(out, "installer messages");
        }
        return file;
    }
}
