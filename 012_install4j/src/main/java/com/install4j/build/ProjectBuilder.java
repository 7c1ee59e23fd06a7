package com.install4j.build;

import com.install4j.JreDescriptor;
import com.install4j.archive.ArchiveWriter;
import com.install4j.archive.JreArchiver;
import com.install4j.build.support.ContentEntry;
import com.install4j.builder.common.LauncherGenerator;
import com.install4j.config.component.OptionalComponentDefinition;
import com.install4j.config.launcher.ConfigResource;
import com.install4j.config.media.InstallerProject;
import com.install4j.config.media.MediaConfig;
import com.install4j.config.media.MediaFileConfig;
import com.melmedor.exceptions.BuildException;
import com.welneria.framework.util.ProgressRange;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Builds one media file of a project. It collects the content tree from the distribution
 * directories of the project, keeps the digests of the media file (MD5 and SHA-256) and creates
 * the task that writes the file.
 */
public abstract class ProjectBuilder {
    private final InstallerProject config;
    private final BuildContext context;
    private final ContentEntry rootEntry = ContentEntry.createRoot();
    private final List<ConfigResource> configResources = new ArrayList<ConfigResource>();
    private final Map<String, String> externalDigests = new HashMap<String, String>();
    private JreDescriptor bundledJre;
    private File runtimeJar;

    protected final ComponentFileSets componentFileSets = new ComponentFileSets();
    protected final MessageDigest mainDigest;
    protected final MessageDigest secondaryDigest;
    protected LauncherGenerator launcherGenerator;

    protected ProjectBuilder(InstallerProject config, BuildContext context) {
        this.config = config;
        this.context = context;
        try {
            mainDigest = MessageDigest.getInstance("MD5");
            secondaryDigest = MessageDigest.getInstance("SHA-256");
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    public abstract MediaTask createMediaTask(File externalLibDir, Set<String> builtFiles, ProgressRange progress) throws BuildException, InterruptedException, IOException;

    protected abstract String getMediaFileName();

    /**
     * The name of the media file that the task writes.
     */
    public String getOutputFileName() {
        return getMediaFileName();
    }

    public abstract ContentEntry getInstallDirEntry();

    public InstallerProject getConfig() {
        return config;
    }

    /**
     * The config of the media file as the project compiler knows it.
     */
    public MediaFileConfig getMediaFileConfig() {
        return (MediaFileConfig)config;
    }

    /**
     * The compression level (0-9) of the build option "compressionLevel", 6 by default.
     */
    protected int getCompressionLevel() {
        return getBuildContext().getInt("compressionLevel", 6);
    }

    public InstallerProject getProject() {
        return config;
    }

    public BuildContext getBuildContext() {
        return context;
    }

    public BuildContext getBuildOptions() {
        return context;
    }

    public BuildLogger getLogger() {
        return context;
    }

    public File getOutputDirectory() {
        return context.getOutputDirectory();
    }

    public ContentEntry getRootEntry() {
        return rootEntry;
    }

    protected boolean requiresArchive() {
        return false;
    }

    /**
     * Downloadable components are written in a first pass to learn their sizes and in a second
     * pass into their files.
     */
    protected boolean requiresTwoPasses() {
        return false;
    }

    /**
     * The platform of the media file: "windows", "macos" or "unix".
     */
    public String getOsName() {
        return "unix";
    }

    public String getPlatform() {
        return getOsName();
    }

    /**
     * The directory of a bundled JRE in the archive; the root of a JRE bundle archive by default.
     */
    protected String getJreDir() {
        return "";
    }

    public String getJreDirectory() {
        return getJreDir();
    }

    public String getMediaBaseName() {
        return ((MediaConfig)config).getMediaBaseName(true);
    }

    protected String getBaseName() {
        return getMediaBaseName();
    }

    /**
     * The directory next to the media file that holds the downloadable component files.
     */
    protected String getDataDirName() {
        return getBaseName() + "_data";
    }

    /**
     * Fills the content tree with the files of the distribution directories. Files of external
     * paths are recorded with their MD5 digests.
     */
    protected void prepareContent(ProgressRange progress, List<String> externalPaths, Map<String, String> digests) throws IOException, BuildException, InterruptedException {
        getLogger().log("Collecting files", false);
        List<File> roots = config.getDistributionRoots();
        for (int i = 0; i < roots.size(); i++) {
            File root = roots.get(i);
            if (!root.isDirectory()) {
                throw new BuildException("The distribution directory " + root.getPath() + " does not exist.");
            }
            File[] files = root.listFiles();
            if (files != null) {
                Arrays.sort(files);
                for (File file : files) {
                    rootEntry.addFile(file.getName(), file);
                }
            }
            getLogger().logProgress(null, progress.toAbsolute((float)(i + 1) / roots.size()));
        }
        for (ContentEntry entry : rootEntry.getChildren()) {
            if (entry.isDirectory() && entry.getName().startsWith(".i4j_external_")) {
                externalPaths.add(entry.getName());
            }
        }
        externalDigests.putAll(digests);
    }

    /**
     * Computes the MD5 digest of each file below the external paths.
     */
    protected void registerExternalFiles(List<String> externalPaths, Map<String, String> digests) throws IOException {
        for (String path : externalPaths) {
            ContentEntry entry = rootEntry.getChild(path);
            if (entry != null) {
                registerDigests(entry, path + "/", digests);
            }
        }
        externalDigests.putAll(digests);
    }

    private void registerDigests(ContentEntry entry, String prefix, Map<String, String> digests) throws IOException {
        for (ContentEntry child : entry.getChildren()) {
            if (child.isDirectory()) {
                registerDigests(child, prefix + child.getName() + "/", digests);
            } else if (child.getFile() != null) {
                digests.put(prefix + child.getName(), digest(child.getFile()));
            }
        }
    }

    private static String digest(File file) throws IOException {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            InputStream in = new FileInputStream(file);
            try {
                byte[] buffer = new byte[8192];
                int count;
                while ((count = in.read(buffer)) > 0) {
                    md.update(buffer, 0, count);
                }
            } finally {
                in.close();
            }
            StringBuilder result = new StringBuilder();
            for (byte b : md.digest()) {
                result.append(String.format("%02x", b));
            }
            return result.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IOException(e);
        }
    }

    public Map<String, String> getExternalDigests() {
        return externalDigests;
    }

    public List<ConfigResource> getConfigResources() {
        return configResources;
    }

    /**
     * Adds a launcher to the media file and lets the builder register its resources.
     */
    public void addLauncher(ConfigResource resource) throws IOException, BuildException {
        configResources.add(resource);
        registerLauncher(resource);
        createLauncherGenerator(configResources);
    }

    protected void registerLauncher(ConfigResource resource) throws IOException {
    }

    protected void createLauncherGenerator(List<ConfigResource> launchers) throws IOException, BuildException {
        launcherGenerator = new LauncherGenerator(this, launchers);
    }

    protected boolean isJreOnly() {
        return false;
    }

    /**
     * The directory where the runtime files of this media file are prepared.
     */
    protected File getBundleTarget() {
        return new File(getOutputDirectory(), getBaseName() + "_runtime");
    }

    /**
     * The runtime libraries named by the build option "runtimeLibraries" (path separated).
     */
    protected List<File> getRuntimeLibraries() {
        List<File> result = new ArrayList<File>();
        String value = getBuildContext().getSetting("runtimeLibraries");
        if (value != null && !value.isEmpty()) {
            for (String path : value.split(File.pathSeparator)) {
                result.add(new File(path));
            }
        }
        return result;
    }

    protected Properties getRuntimeSettings() {
        Properties props = new Properties();
        props.setProperty("platform", getPlatform());
        return props;
    }

    /**
     * Packs the files of the runtime directory into i4jruntime.jar.
     */
    protected void buildRuntimeJar() throws IOException {
        File target = getBundleTarget();
        target.mkdirs();
        runtimeJar = new File(target, "i4jruntime.jar");
        ZipOutputStream out = new ZipOutputStream(new BufferedOutputStream(new FileOutputStream(runtimeJar)));
        try {
            ContentEntry installDir = getInstallDirEntry();
            if (installDir != null) {
                for (ContentEntry entry : installDir.getChildren()) {
                    if (entry.getFile() != null && entry.getFile().isFile() && entry.getName().endsWith(".conf")) {
                        out.putNextEntry(new ZipEntry(entry.getName()));
                        out.write(java.nio.file.Files.readAllBytes(entry.getFile().toPath()));
                        out.closeEntry();
                    }
                }
            }
        } finally {
            out.close();
        }
    }

    protected File getRuntimeJar() {
        return runtimeJar;
    }

    public JreDescriptor getBundledJre() {
        return bundledJre;
    }

    public void setBundledJre(JreDescriptor bundledJre) {
        this.bundledJre = bundledJre;
    }

    protected void prepareJre(JreDescriptor jreDescriptor) throws BuildException {
        if (!jreDescriptor.getLocation().isDirectory()) {
            throw new BuildException("The bundled JRE " + jreDescriptor.getId() + " was not found in " + jreDescriptor.getLocation());
        }
    }

    protected JreArchiver.PathFilter getJrePathFilter() {
        return null;
    }

    protected JreArchiver.PathFilter getJreFilter(JreDescriptor jreDescriptor) {
        return getJrePathFilter();
    }

    protected JreArchiver.Source getJreSource(final JreDescriptor jreDescriptor) throws BuildException {
        return jreDescriptor::getLocation;
    }

    protected Map<String, String> getJreOptions() {
        return new HashMap<String, String>();
    }

    protected ArchiveWriter.EntryPolicy getEntryPolicy() throws BuildException {
        return null;
    }

    public boolean supportsDownloadableComponents() {
        return true;
    }

    public boolean isDownloadable(OptionalComponentDefinition oc) {
        return oc.isDownloadable();
    }

    /**
     * Writes the files of one set of downloadable components into "<baseName>_<setCount>.dat" in
     * the data directory and records the file in props. Returns the progress reached.
     */
    protected float writeComponentSet(ProgressRange progress, ArchiveWriter archiveWriter, Set<String> writtenNames, Properties props, String baseName,
                                      int setCount, long totalSize, float startProgress, Set<Integer> componentSet) throws IOException, InterruptedException {
        File dataDir = new File(getOutputDirectory(), getDataDirName());
        dataDir.mkdirs();
        String fileName = baseName + "_" + setCount + ".dat";
        ZipOutputStream out = new ZipOutputStream(new BufferedOutputStream(new FileOutputStream(new File(dataDir, fileName))));
        long size = 0;
        try {
            for (ContentEntry entry : componentFileSets.getEntries(componentSet)) {
                if (entry.getFile() != null && entry.getFile().isFile() && writtenNames.add(entry.getName())) {
                    out.putNextEntry(new ZipEntry(entry.getName()));
                    out.write(java.nio.file.Files.readAllBytes(entry.getFile().toPath()));
                    out.closeEntry();
                    size += entry.getFile().length();
                }
            }
        } finally {
            out.close();
        }
        StringBuilder ids = new StringBuilder();
        for (Integer id : componentSet) {
            ids.append(ids.length() > 0 ? "," : "").append(id);
        }
        props.setProperty("set." + setCount + ".file", fileName);
        props.setProperty("set." + setCount + ".components", ids.toString());
        float endProgress = totalSize > 0 ? startProgress + (float)size / totalSize : 1f;
        getLogger().logProgress(null, progress.toAbsolute(Math.min(1f, endProgress)));
        return endProgress;
    }
}
