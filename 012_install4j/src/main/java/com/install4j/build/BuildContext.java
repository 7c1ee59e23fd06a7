package com.install4j.build;

import com.install4j.archive.ArchiveContext;
import com.install4j.builder.common.Platform;
import com.install4j.config.media.InstallerProject;
import com.install4j.signing.SigningIdentity;

import java.io.File;
import java.io.PrintStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.UUID;

/**
 * What one build hands to its builders: the project (the media file's view of it), the output directory, the build options
 * (settings by name) and the log. It also gives the archive writers their settings.
 */
public class BuildContext extends BuildLogger implements ArchiveContext.ArchiveSettings {

    private final InstallerProject projectConfig;
    private final File outputDirectory;
    private final Properties options;

    public BuildContext(InstallerProject projectConfig, File outputDirectory, Properties options, PrintStream out, boolean verbose) {
        super(out, verbose, options);
        this.projectConfig = projectConfig;
        this.outputDirectory = outputDirectory;
        this.options = options;
    }

    public InstallerProject getProjectConfig() {
        return projectConfig;
    }

    public File getOutputDirectory() {
        return outputDirectory;
    }

    /**
     * A build option by name, or null.
     */
    public String getSetting(String name) {
        return options.getProperty(name);
    }

    public BuildContext getBuildOptions() {
        return this;
    }

    public boolean getBoolean(String name, boolean defaultValue) {
        String value = options.getProperty(name);
        return value == null ? defaultValue : Boolean.parseBoolean(value.trim());
    }

    public boolean getBooleanOption(String name, boolean defaultValue) {
        return getBoolean(name, defaultValue);
    }

    /**
     * The main digest (MD5) of each media file.
     */
    public boolean isDigestEnabled() {
        return getBoolean("digest", true);
    }

    /**
     * The secondary digest (SHA-256) of each media file.
     */
    public boolean isSecondaryDigestEnabled() {
        return getBoolean("secondaryDigest", true);
    }

    public boolean isChecksumEnabled() {
        return isDigestEnabled();
    }

    public boolean isAdditionalChecksumEnabled() {
        return isSecondaryDigestEnabled();
    }

    public boolean isCompressionDisabled() {
        return getBoolean("disableCompression", false);
    }

    /**
     * The options that are handed on to every archive writer: all build options whose names start
     * with "archive.", without that prefix.
     */
    public Map<String, String> getArchiveOptions() {
        Map<String, String> result = new HashMap<String, String>();
        for (String name : options.stringPropertyNames()) {
            if (name.startsWith("archive.")) {
                result.put(name.substring("archive.".length()), options.getProperty(name));
            }
        }
        return result;
    }

    /**
     * The file that holds the UUID of this project's builds; it is created with a new UUID when it
     * does not exist yet.
     */
    public File getBuildUuidFile() throws java.io.IOException {
        File file = new File(outputDirectory, "build.uuid");
        if (!file.isFile()) {
            java.nio.file.Files.write(file.toPath(), UUID.randomUUID().toString().getBytes("UTF-8"));
        }
        return file;
    }

    /**
     * The identity for signing media files of the platform, from the build options
     * "<platform>.keystore" and "<platform>.keystorePassword" (e.g. "macos.keystore"), or null when
     * no key store is set.
     */
    public SigningIdentity getSigningIdentity(Platform platform, BuildLogger logger) {
        String prefix = platform.name().toLowerCase(java.util.Locale.ROOT) + ".";
        String keystore = options.getProperty(prefix + "keystore");
        if (keystore == null || keystore.trim().isEmpty()) {
            return null;
        }
        logger.log("Signing with key store " + keystore, true);
        return new SigningIdentity(new File(keystore.trim()), options.getProperty(prefix + "keystorePassword", "").toCharArray());
    }

    @Override
    public long getArchiveTimestamp() {
        String value = options.getProperty("archiveTimestamp");
        return value == null ? 0 : Long.parseLong(value.trim());
    }

    @Override
    public String getDigestAlgorithm() {
        return options.getProperty("fileDigestAlgorithm");
    }
}
