package com.install4j.builder;

import com.install4j.JreDescriptor;
import com.install4j.archive.ArchiveWriter;
import com.install4j.archive.JreArchiver;
import com.install4j.archive.tar.TarArchiveWriter;
import com.install4j.build.BuildContext;
import com.install4j.build.MediaTask;
import com.install4j.build.ProjectBuilder;
import com.install4j.build.support.ContentEntry;
import com.install4j.build.support.RuntimeBundler;
import com.install4j.config.app.ApplicationType;
import com.install4j.config.media.Bitness;
import com.install4j.config.media.InstallerMediaConfig;
import com.install4j.config.media.InstallerProject;
import com.install4j.runtime.beans.applications.InstallerApplication;
import com.melmedor.config.ExecutableSettings;
import com.melmedor.exceptions.BuildException;
import com.welneria.framework.util.ProgressRange;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Properties;
import java.util.Set;
import java.util.zip.GZIPOutputStream;

/**
 * Builds a media file that installs the application: the installation content with its runtime
 * directory .install4j is handed to createMediaFile, which writes the installer. A bundled JRE is
 * written next to the media file as "<jre id>.tar.gz", where the installer finds it by its id.
 */
public abstract class InstallerMediaBuilder extends ProjectBuilder {
    private static final String INSTALL_DIR_NAME = ".install4j";

    protected final MessageDigest checksumDigest = mainDigest;
    protected final MessageDigest additionalDigest = secondaryDigest;

    /**
     * The runtime libraries that go into the installer.
     */
    public static class RuntimeResources {
        private final List<File> files;

        public RuntimeResources(List<File> files) {
            this.files = files;
        }

        public List<File> getFiles() {
            return files;
        }
    }

    protected InstallerMediaBuilder(InstallerMediaConfig config, BuildContext context) {
        super(config, context);
    }

    /**
     * Writes the media file. targetDir holds the installation content.
     */
    protected abstract File createMediaFile(ProgressRange progress, ContentEntry targetDir, Set<String> uniqueFiles) throws InterruptedException, IOException, BuildException;

    public InstallerMediaConfig getInstallerMediaConfig() {
        return (InstallerMediaConfig)getConfig();
    }

    public InstallerProject getProjectConfig() {
        return getConfig();
    }

    @Override
    public MediaTask createMediaTask(File mediaDir, Set<String> uniqueFiles, ProgressRange progress) throws BuildException, InterruptedException, IOException {
        if (!isArchitectureSupported(true) && !isArchitectureSupported(false)) {
            throw new BuildException("The media file " + getMediaBaseName() + " supports none of the bitnesses of its configuration");
        }
        prepareContent(new ProgressRange(0, 0.05f, progress), new ArrayList<String>(), new HashMap<String, String>());
        ContentEntry installDir = getInstallDirEntry();
        new RuntimeBundler(true, true, isJreOnly(), this, getBundleTarget()).bundle(installDir, new ArrayList<File>(), getConfigResources(), getRuntimeSettings());
        addLauncherFiles(installDir);
        buildRuntimeJar();

        ContentEntry targetDir = getRootEntry();
        return () -> {
            File mediaFile = createMediaFile(new ProgressRange(0.05f, 0.9f, progress), targetDir, uniqueFiles);
            writeJreBundle(new ProgressRange(0.9f, 1f, progress));
            return mediaFile;
        };
    }

    private void writeJreBundle(ProgressRange progress) throws IOException, InterruptedException, BuildException {
        JreDescriptor jre = getBundledJre();
        if (jre == null) {
            return;
        }
        prepareJre(jre);
        File file = new File(getOutputDirectory(), jre.getId() + ".tar.gz");
        getLogger().log("Creating JRE bundle " + file.getName(), false);
        FileOutputStream fileOut = new FileOutputStream(file);
        boolean success = false;
        try {
            TarArchiveWriter archiveWriter = new TarArchiveWriter(new GZIPOutputStream(new BufferedOutputStream(fileOut)), progress, getBuildContext(), getLogger(), false);
            archiveWriter.setEntryPolicy(getJreEntryPolicy());
            JreArchiver.write(archiveWriter, getJreSource(jre).getDirectory(), getJreDir(), getOutputDirectory(), '/', progress, getLogger(), getBuildContext(),
                    getJrePathFilter(), getJreOptions(), 0644);
            archiveWriter.setEntryPolicy(null);
            writeJreFiles(archiveWriter);
            archiveWriter.finish();
            success = true;
        } finally {
            fileOut.close();
            if (!success) {
                file.delete();
            }
        }
    }

    protected ArchiveWriter.EntryPolicy getJreEntryPolicy() throws BuildException, IOException {
        return null;
    }

    protected void writeJreFiles(ArchiveWriter archiveWriter) throws BuildException, InterruptedException, IOException {
    }

    /**
     * The launchers start with the JRE bundle of the given id.
     */
    protected void configureBundledJre(String jreId, ExecutableSettings executableSettings) {
        executableSettings.setBundledJreId(jreId);
    }

    /**
     * The class path of the installer, relative to the runtime directory.
     */
    protected String getClassPath() {
        return "i4jruntime.jar";
    }

    public RuntimeResources getRuntimeResources() {
        return new RuntimeResources(getRuntimeLibraries());
    }

    public InstallerApplication getInstallerBean() {
        return getProjectConfig().getApplications().getApplication(ApplicationType.INSTALL).getOrInstantiateBean();
    }

    /**
     * Adds the launcher files to the runtime directory.
     */
    protected void addLauncherFiles(ContentEntry fileSet) throws IOException {
        if (launcherGenerator != null) {
            for (File file : launcherGenerator.getFiles()) {
                fileSet.addFile(file.getName(), file);
            }
        }
    }

    protected boolean isArchitectureSupported(boolean is64Bit) {
        Bitness bitness = getInstallerMediaConfig().getBitness();
        return bitness == Bitness.BOTH || bitness == (is64Bit ? Bitness.ONLY_64 : Bitness.ONLY_32);
    }

    /**
     * The VM parameters of the project's general settings, split at white space.
     */
    protected void addVmParameters(List<String> parameters) {
        for (String parameter : getProjectConfig().getGeneralSettings().getVmParameters(true).trim().split("\\s+")) {
            if (!parameter.isEmpty()) {
                parameters.add(parameter);
            }
        }
    }

    @Override
    protected Properties getRuntimeSettings() {
        Properties props = super.getRuntimeSettings();
        List<String> parameters = new ArrayList<String>();
        addVmParameters(parameters);
        props.setProperty("vmParameters", String.join(" ", parameters));
        return props;
    }

    /**
     * The name of what the media file holds (e.g. the installer bundle), null before it is built.
     */
    public String getResultName() {
        return null;
    }

    @Override
    public ContentEntry getInstallDirEntry() {
        return getRootEntry().getDirectory(INSTALL_DIR_NAME);
    }

    /**
     * The path in the archive below the root directory of the media file.
     */
    protected String getArchivePath(String path) {
        String root = getInstallerMediaConfig().getRootDirectory(true);
        return root.isEmpty() ? path : (root.endsWith("/") ? root : root + "/") + path;
    }
}
