/*
 * Builds macOS archive media, either a gzip-compressed tar or a DMG image, from the project's
 * files and an optional bundled JRE. The superclass drives the build and calls back into this
 * class for the archive writer, the entry policies, the JRE source and filter, and the extra
 * files. The archive writer's entry policy is swapped to an unfiltered policy while helper files
 * are written and to the JRE policy while the JRE is written; the regular policy is restored after
 * each. Files passed to addExcludedFile feed the exclusion filter, which is rebuilt each time
 * getEntryPolicy runs.
 */
package com.install4j.macos;

import com.welneria.internal.io.FileUtil;
import com.welneria.framework.util.ProgressRange;
import com.melmedor.exceptions.BuildException;
import com.melmedor.config.ExecutableType;
import com.install4j.JreDescriptor;
import com.install4j.archive.ArchiveWriter;
import com.install4j.archive.JreArchiver;
import com.install4j.archive.image.common.Compression;
import com.install4j.archive.image.dmg.DmgArchiveWriter;
import com.install4j.archive.tar.TarArchiveWriter;
import com.install4j.build.BuildContext;
import com.install4j.build.MediaFileBuilder;
import com.install4j.build.MediaTask;
import com.install4j.build.ProjectBuilder;
import com.install4j.builder.common.LauncherGenerator;
import com.install4j.builder.common.Platform;
import com.install4j.config.GeneralSettings;
import com.install4j.config.launcher.ConfigResource;
import com.install4j.config.media.MediaConfig;
import com.install4j.config.media.MediaFileConfig;
import com.install4j.config.media.macos.MacArchiveFormat;
import com.install4j.config.media.macos.MacArchiveMediaConfig;
import com.install4j.config.media.macos.MacMediaConfig;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.zip.GZIPOutputStream;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class AbstractMacBundleBuilder extends MediaFileBuilder implements MacMediaBuilder {
    /**
     * Path prefix handed to the JRE helper, so JRE entries sit under this directory inside the
     * archive.
     */
    protected static final String BUNDLE_PREFIX = "jre.bundle/";

    /**
     * Guards registerLauncher so the shared bundle resources are written once, even when several
     * GUI launchers are registered.
     */
    private boolean launcherWritten = false;
    /**
     * Holds canonical paths, so one file reached through different paths still matches the
     * exclusion filter.
     */
    private final Set<File> skippedFiles = new HashSet<>();
    /**
     * Stays true until createMediaTask asks the build helper; isSupported combines it with the
     * config's own check.
     */
    private boolean supported = true;
    protected final JreBundleHelper jreBundleHelper = new JreBundleHelper(this, BUNDLE_PREFIX);

    public AbstractMacBundleBuilder(MacArchiveMediaConfig macConfig, BuildContext logger) {
        super(macConfig, logger, '/');
    }

    public MacArchiveMediaConfig getMacConfig() {
        return (MacArchiveMediaConfig) super.getMediaFileConfig();
    }

    @Override
    protected ArchiveWriter createArchiveWriter(OutputStream outStream, ProgressRange progressDisplay)
            throws IOException, BuildException {
        MacArchiveMediaConfig macConfig = getMacConfig();
        final ArchiveWriter archiveWriter;
        // TGZ is the only format written as tar; every other format value produces a DMG.
        if (macConfig.getArchiveFormat() == MacArchiveFormat.TGZ) {
            GZIPOutputStream gzipOutputStream = new GZIPOutputStream(new BufferedOutputStream(outStream));
            archiveWriter = new TarArchiveWriter(gzipOutputStream, progressDisplay, getBuildContext(), getLogger(), isFailOnLargeTar());
        } else {
            GeneralSettings appConfig = getBuildContext().getProjectConfig().getGeneralSettings();
            archiveWriter = new DmgArchiveWriter(new BufferedOutputStream(outStream), macConfig.getVolumeName(true),
                    MacBuildHelper.loadVolumeIcon(appConfig.getVolumeIconPath(true), getLogger()),
                    getBuildContext().getBooleanOption("applePartitionMap", false),
                    getCompressionLevel() == 0 ? Compression.NONE : Compression.ZLIB,
                    progressDisplay,
                    getBuildContext(),
                    getLogger(), MacBuildHelper.createDmgSigning(getBuildContext().getSigningIdentity(Platform.MACOS, getLogger()), getMediaBaseName(), this));
        }
        // The regular policy is set before the writer is returned, so it applies from the first
        // entry onward.
        archiveWriter.setEntryPolicy(getEntryPolicy());
        return archiveWriter;
    }

    @Override
    public MediaTask createMediaTask(File mediaDir, Set<String> uniqueFiles, ProgressRange progressDisplay) throws BuildException, InterruptedException, IOException {
        // Re-evaluated for every media task, before the superclass builds it, so isSupported
        // reflects the current build context.
        supported = MacBuildHelper.isBuildSupported(getBuildContext());
        return super.createMediaTask(mediaDir, uniqueFiles, progressDisplay);
    }

    @Override
    protected ArchiveWriter.EntryPolicy getEntryPolicy() throws BuildException {
        return MacBuildHelper.createEntryPolicy(this, MacBuildHelper.getExecutableFilter(getBuildContext()), MacBuildHelper.getExclusionFilter(getBuildContext(), skippedFiles));
    }

    protected ArchiveWriter.EntryPolicy getJreEntryPolicy() throws BuildException, IOException {
        return jreBundleHelper.getEntryPolicy();
    }

    private ArchiveWriter.EntryPolicy createUnfilteredFileSet() throws BuildException {
        // The executable filter matches nothing, so entries get only the modes passed to addFile;
        // the exclusion filter built from skippedFiles is replaced by the helper's all-files
        // filter.
        return MacBuildHelper.createEntryPolicy(this, entry -> false, MacBuildHelper.getAllFilesFilter());
    }

    protected void addExcludedFile(@Nullable File fileToExclude) {
        if (fileToExclude != null) {
            // Null is ignored, so callers can pass an optional file directly.
            skippedFiles.add(FileUtil.canonicalize(fileToExclude));
        }
    }

    @Override
    protected void registerLauncher(ConfigResource resource) throws IOException {
        // Only GUI launchers trigger this, and only the first one does, because launcherWritten is
        // set before writing.
        if (resource.getExecutableConfig().getExecutableSettings().getExecutableType() == ExecutableType.GUI && !launcherWritten) {
            launcherWritten = true;

            MacAppBundle.writeSharedResources(getRootEntry().getDirectory(".install4j"), getBuildContext().getProjectConfig().getGeneralSettings().getApplicationId(), getOutputDirectory());
        }
    }

    @Override
    protected void writeExtraFiles() throws BuildException, IOException, InterruptedException {
        MacBuildHelper.writeAdditionalFiles(getMacConfig().getAdditionalFiles(), getLogger(), getArchiveWriter(), getMacConfig().getArchiveFormat());

        // The launcher stub and helper files must pass the unfiltered policy. The regular policy
        // is restored afterwards; without that step, later entries would skip the exclusion and
        // executable filters.
        getArchiveWriter().setEntryPolicy(createUnfilteredFileSet());

        // The stub gets 0755 so it can be executed; the helper files get 0644, readable but not
        // executable.
        addFile(MacBuildHelper.getLauncherStub(), 0755);

        for (File file : MacBuildHelper.getHelperFiles()) {
            addFile(file, 0644);
        }

        getArchiveWriter().setEntryPolicy(getEntryPolicy());
    }

    @Override
    protected JreArchiver.PathFilter getJrePathFilter() {
        return jreBundleHelper.getPathFilter();
    }

    @Override
    protected void writeBundledJre(ProgressRange progressDisplay) throws IOException, InterruptedException, BuildException {
        // The JRE goes through the JRE helper's policy. The regular policy is restored before
        // writeContentFiles, which subclasses may override to add more entries.
        getArchiveWriter().setEntryPolicy(getJreEntryPolicy());

        super.writeBundledJre(progressDisplay);

        getArchiveWriter().setEntryPolicy(getEntryPolicy());

        writeContentFiles();
    }

    protected void writeContentFiles() throws BuildException, InterruptedException, IOException {
        jreBundleHelper.writeJreFiles(getArchiveWriter(), getJreDir());
    }

    @Override
    protected String getMediaFileName() {
        // The base name plus the archive format's extension, so a TGZ build and a DMG build of the
        // same media differ only in suffix.
        return getMediaBaseName() + "." + getMacConfig().getArchiveFormat().getExtension();
    }

    @Override
    public String getOsName() {
        return "macos";
    }

    @Override
    protected JreArchiver.Source getJreSource(JreDescriptor jreDescriptor) throws BuildException {
        return jreBundleHelper.wrapSource(super.getJreSource(jreDescriptor));
    }

    @Override
    protected int getDefaultFileMode() {
        // Owner read-write, group read-only, no access for others; used for entries that get no
        // other mode.
        return 0640;
    }

    @Override
    protected void createLauncherGenerator(List<ConfigResource> launchers) throws IOException, BuildException {
        launcherGenerator = new LauncherGenerator(this, launchers);
    }

    @Override
    @NotNull
    public String getPlatformId() {
        return getArchitecture().getPlatformName();
    }

    @Override
    public boolean isSupported() {
        // Both the build-environment check from createMediaTask and the media config's check must
        // pass.
        return supported && getMacConfig().isSupportedBy(getBuildContext());
    }

    @Override
    @NotNull
    public MacArchitecture getArchitecture() {
        return MacBuildHelper.getArchitecture(this);
    }

    @Override
    @NotNull
    public ProjectBuilder getProjectBuilder() {
        return this;
    }

    @Override
    public MediaFileConfig getMediaFileConfig() {
        return getMacConfig();
    }

    @Override
    public MediaConfig getMediaConfig() {
        return getMacConfig();
    }

    @Override
    public MacMediaConfig getMacMediaConfig() {
        return getMacConfig();
    }
}
