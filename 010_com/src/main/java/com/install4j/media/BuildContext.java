package com.install4j.media;

import com.install4j.Install4JApplication;
import com.install4j.archive.ArchiveSettings;
import com.install4j.config.ConfigDocument;
import com.melmedor.BuildLog;
import com.melmedor.BuildLogger;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;
import java.util.Properties;
import java.util.UUID;
import java.util.jar.JarFile;

import org.apache.commons.compress.java.util.jar.Pack200;

/**
 * What one build hands to the media builders: the project, the build options, the log, the
 * output and temporary directories, the build properties (settings by name) and the JRE bundles.
 * It also receives the messages and progress of the archive writers.
 */
public class BuildContext implements ArchiveSettings.ProgressListener {

    /**
     * Packs a jar file with Pack200.
     */
    public static class Packer {
        /**
         * @return the packed file, or null when the jar cannot be packed; the plain jar is used
         * then
         */
        public File pack(File jarFile, File packFile, BuildLogger log, Map<String, String> options) {
            try (JarFile jar = new JarFile(jarFile); OutputStream out = new FileOutputStream(packFile)) {
                Pack200.Packer packer = Pack200.newPacker();
                if (options != null) {
                    packer.properties().putAll(options);
                }
                packer.pack(jar, out);
                return packFile;
            } catch (IOException | RuntimeException e) {
                if (log != null) {
                    log.log("Could not pack " + jarFile.getName() + ": " + e.getMessage(), true);
                }
                packFile.delete();
                return null;
            }
        }
    }

    private final ConfigDocument project;
    private final BuildOptions buildOptions;
    private final BuildLog log;
    private final File outputDirectory;
    private final File tempDirectory;
    private final Properties properties;
    private final long buildTime = System.currentTimeMillis();
    private final Packer packer = new Packer();

    public BuildContext(ConfigDocument project, BuildOptions buildOptions, BuildLog log, File outputDirectory, File tempDirectory, Properties properties) {
        this.project = project;
        this.buildOptions = buildOptions;
        this.log = log;
        this.outputDirectory = outputDirectory;
        this.tempDirectory = tempDirectory;
        this.properties = properties;
    }

    public ConfigDocument getProject() {
        return project;
    }

    public ConfigDocument getConfigDocument() {
        return project;
    }

    public BuildOptions getBuildOptions() {
        return buildOptions;
    }

    public BuildLog getLog() {
        return log;
    }

    /**
     * The directory the media files are written to; it is created when missing.
     */
    public File getOutputDirectory() {
        outputDirectory.mkdirs();
        return outputDirectory;
    }

    public File getTempDirectory() {
        return tempDirectory;
    }

    public Packer getPacker() {
        return packer;
    }

    /**
     * The time of this build; archive entries get it as their modification time.
     */
    public long getBuildTime() {
        return buildTime;
    }

    public boolean isQuickBuild() {
        return buildOptions.isFastBuild();
    }

    public boolean isSkipSigning() {
        return buildOptions.isSigningDisabled();
    }

    /**
     * The file that holds the UUID of this project's builds in the output directory; it is
     * created with a new UUID when it does not exist yet.
     */
    public File getBuildUuidFile() throws IOException {
        File file = new File(outputDirectory, "build.uuid");
        if (!file.isFile()) {
            getOutputDirectory();
            Files.write(file.toPath(), UUID.randomUUID().toString().getBytes(StandardCharsets.UTF_8));
        }
        return file;
    }

    /**
     * The JRE bundle "&lt;id&gt;.tar.gz": from the directory of the build property "jreBundleDir"
     * if set, else from the JRE directories of the application.
     *
     * @param required whether a missing bundle is an error; otherwise null is returned for it
     */
    public File getJreBundle(String jreId, boolean required) throws IOException {
        String dir = properties.getProperty("jreBundleDir");
        File bundle = null;
        if (dir != null) {
            bundle = new File(dir, jreId + ".tar.gz");
        } else if (Install4JApplication.getInstance() != null) {
            try {
                bundle = Install4JApplication.getInstance().getJRETarGzFile(jreId);
            } catch (FileNotFoundException e) {
                if (required) {
                    throw e;
                }
                return null;
            }
        }
        if (bundle == null || !bundle.isFile()) {
            if (required) {
                throw new FileNotFoundException("Could not find the JRE bundle " + jreId + ".tar.gz");
            }
            return null;
        }
        return bundle;
    }

    public File getJreBundleFile(String jreId, boolean required) throws IOException {
        return getJreBundle(jreId, required);
    }

    /**
     * A build property, else the compiler variable of the project of that name, else the default.
     */
    public String getVariable(String name, String defaultValue) {
        String value = properties.getProperty(name);
        if (value == null && project != null) {
            value = project.getVariables().get(name);
        }
        return value == null ? defaultValue : value;
    }

    public boolean getBooleanVariable(String name, boolean defaultValue) {
        String value = getVariable(name, null);
        return value == null ? defaultValue : Boolean.parseBoolean(value.trim());
    }

    public boolean getBooleanProperty(String name, boolean defaultValue) {
        return getBooleanVariable(name, defaultValue);
    }

    /**
     * A path of the project; a relative one is resolved against the project's directory.
     */
    public File resolveFile(String path, boolean mustExist) throws FileNotFoundException {
        File file = new File(path);
        if (!file.isAbsolute() && project != null && project.getFile() != null) {
            file = new File(project.getFile().getAbsoluteFile().getParentFile(), path);
        }
        if (mustExist && !file.exists()) {
            throw new FileNotFoundException(file.getPath());
        }
        return file;
    }

    @Override
    public void terminalMessage(String message, boolean verbose) {
        log.message(message, verbose);
    }

    @Override
    public void guiMessage(String message, float percent) {
        log.setStatus(message, percent);
    }

    @Override
    public void pushPrefix(String prefix) {
        log.increaseIndent(prefix);
    }

    @Override
    public void addPrefix(String prefix) {
        log.increaseIndent(prefix);
    }

    @Override
    public void popPrefix() {
        log.decreaseIndent();
    }

    /**
     * The settings of the executable compiler for a media file: its temporary directory.
     */
    public File getCompilerSettings(com.install4j.config.media.MediaInstallerConfig config) {
        return new File(tempDirectory, "compiler_" + config.getId());
    }
}
