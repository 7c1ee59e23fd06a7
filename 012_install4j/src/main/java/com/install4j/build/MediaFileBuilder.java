/*
 * Builds one installer media archive in a format that the subclass picks through
 * createArchiveWriter and the separator it passes in. createMediaTask gives the first 5% of
 * progress to content preparation and the rest to createMediaFile. That method opens the target
 * file behind digest streams, creates the archive writer and adds directory entries, the
 * .install4j runtime files, launchers, content files and any bundled JRE. It returns a
 * MediaFileTask whose call may add component statistics, then runs prepareArchive and finish.
 * archiveWriter and permissions are set only in createMediaFile, so the task, addFile and
 * writeConfigFile depend on it having run first.
 */
package com.install4j.build;

import com.welneria.framework.util.ProgressRange;
import com.install4j.build.BuildLogger;
import com.melmedor.exceptions.BuildException;
import com.install4j.JreDescriptor;
import com.install4j.archive.ArchiveWriter;
import com.install4j.archive.FileArchiveEntry;
import com.install4j.archive.JreArchiver;
import com.install4j.build.support.ComponentSelection;
import com.install4j.build.support.ConfigFileWriter;
import com.install4j.build.support.ContentEntry;
import com.install4j.build.support.ContentPermissions;
import com.install4j.build.support.ContentWriter;
import com.install4j.build.support.RuntimeBundler;
import com.install4j.build.support.TextFormatter;
import com.install4j.config.component.ComponentDefinition;
import com.install4j.config.component.OptionalComponentDefinition;
import com.install4j.config.media.InstallerProject;
import com.install4j.config.media.MediaConfig;
import com.install4j.config.launcher.ConfigResource;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.security.DigestOutputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

public abstract class MediaFileBuilder extends ProjectBuilder {
  private final static String INSTALL_DIR_NAME = ".install4j/";

  private ArchiveWriter archiveWriter;
  private char separator;
  private String separatorText;
  private ContentPermissions permissions = null;

  protected MediaFileBuilder(InstallerProject project, BuildContext context, char separator) {
    super(project, context);
    this.separator = separator;
    separatorText = Character.toString(separator);
  }

  protected abstract ArchiveWriter createArchiveWriter(OutputStream os, ProgressRange progress) throws IOException, BuildException;

  protected abstract void writeExtraFiles() throws BuildException, IOException, InterruptedException;

  protected ArchiveWriter getArchiveWriter() {
    return archiveWriter;
  }

  protected void prepareArchive() throws IOException, BuildException, InterruptedException {
  }

  protected String getArchiveRoot() {
    // The separator is appended unless already present: with '/', a root of "myapp" becomes
    // "myapp/" and "myapp/" stays as is; every archive path is built on this value.
    return getMediaConfig().getRootDirectory(true) + (getMediaConfig().getRootDirectory(true).endsWith(separatorText) ? "" : separatorText);
  }

  @Override
  public MediaTask createMediaTask(File externalLibDir, Set<String> builtFiles, ProgressRange progress) throws BuildException, InterruptedException, IOException {
    // Both collections are passed to content preparation and then to media file creation.
    Map<String, String> digestsFromProject = new HashMap<>();
    List<String> externalPaths = new ArrayList<>();
    prepareContent(new ProgressRange(0, 0.05f, progress), externalPaths, digestsFromProject);
    return createMediaFile(new ProgressRange(0.05f, 1f, progress), externalPaths, builtFiles, digestsFromProject);
  }

  @Override
  protected boolean requiresArchive() {
    return true;
  }

  protected boolean isMacBundle() {
    return false;
  }

  public class MediaFileTask implements MediaTask {
    private final boolean createStats;
    private final ProgressRange progress;
    private final Set<Integer> componentIds;
    private final File outputFile;

    public MediaFileTask(boolean createStats, ProgressRange progress, Set<Integer> componentIds, File outputFile) {
      this.createStats = createStats;
      this.progress = progress;
      this.componentIds = componentIds;
      this.outputFile = outputFile;
    }

    public boolean getCreateStats() {
      return createStats;
    }

    @Override
    @NotNull
    public File call() throws Exception {
      // Statistics come first because writeComponentProperties returns the part of the progress
      // range left for the archive, and stats.properties has to be added before finish writes the
      // entries; it is added only if the file was written.
      if (createStats) {
        File file = new File(getOutputDirectory(), "stats.properties");
        archiveWriter.setProgress(writeComponentProperties(progress, archiveWriter.getContentSize(), componentIds, file));
        if (file.isFile()) {
          archiveWriter.addEntry(new FileArchiveEntry(getArchivePath(INSTALL_DIR_NAME + "stats.properties"), 0644, file));
        }
      }
      // Subclasses can add last entries in prepareArchive before finish writes them all.
      prepareArchive();
      archiveWriter.finish();
      return outputFile;
    }
  }

  public MediaConfig getMediaConfig() {
    return (MediaConfig) super.getConfig();
  }

  /**
   * Turns component ID strings into integers; with optionalOnly, only downloadable
   * OptionalComponentDefinitions are kept. An ID that doesn't parse, such as "abc", is printed and
   * dropped rather than failing the build.
   */
  private Set<Integer> toComponentIds(Collection<String> componentIdStrings, boolean optionalOnly) {
    Set<Integer> componentIds = new HashSet<>();
    for (String cidString : componentIdStrings) {
      ComponentDefinition compDef = getProject().getComponents().getComponent(cidString);
      if (optionalOnly) {
        if (compDef instanceof OptionalComponentDefinition) {
          OptionalComponentDefinition ocd = (OptionalComponentDefinition) compDef;
          if (!ocd.isDownloadable()) {
            continue;
          }
        } else {
          continue;
        }
      }
      try {
        int cid = Integer.parseInt(cidString);
        componentIds.add(cid);
      } catch (NumberFormatException ex) {
        ex.printStackTrace();
      }
    }
    return componentIds;
  }

  private MediaFileTask createMediaFile(ProgressRange progress, List<String> externalPaths, Set<String> builtFiles,
                                        Map<String, String> digestsFromProject) throws BuildException, IOException, InterruptedException {
    BuildLogger logger = getLogger();
    logger.log("Creating media file: ", false);
    logger.pushIndent("  ");
    try {
      File targetFile = new File(getOutputDirectory(), getMediaFileName());
      Set<Integer> customComponentIds = toComponentIds(getMediaConfig().getSelectedComponentIds(), false);
      Set<Integer> optionalComponentIds = toComponentIds(getDownloadableComponentIds(), true);
      // Downloadable components that are already selected leave the optional set before the union:
      // selected {1,2} and downloadable {2,3} give optional {3} and custom {1,2,3}.
      optionalComponentIds.removeAll(customComponentIds);
      customComponentIds.addAll(optionalComponentIds);

      // External files are registered only when some component is selected or downloadable.
      if (!customComponentIds.isEmpty()) {
        registerExternalFiles(externalPaths, digestsFromProject);
      }

      permissions = new ComponentSelection(getRootEntry(), componentFileSets, customComponentIds);
      logger.log("Creating archive " + TextFormatter.format(targetFile.getPath()), true);
      // The main digest sits next to the file stream and is on only when digests are enabled; a
      // secondary DigestOutputStream, if enabled, wraps it, stays on by default and sees the same
      // bytes.
      DigestOutputStream dos = new DigestOutputStream(new BufferedOutputStream(new FileOutputStream(targetFile)), mainDigest);
      try {
      dos.on(getBuildOptions().isDigestEnabled());
      if (getBuildOptions().isSecondaryDigestEnabled()) {
        dos = new DigestOutputStream(dos, secondaryDigest);
      }
      ProgressRange runtimeProgress = getRuntimeProgress(progress);
      archiveWriter = createArchiveWriter(dos, runtimeProgress);
      archiveWriter.applyOptions(getBuildOptions().getArchiveOptions());
      logger.pushIndent("  ");
      try {

        String archiveRoot = getArchiveRoot();

        // add an entry for each parent directory of the archive root
        int from = isMacBundle() ? 0 : -1;
        // Each prefix ending before a separator is added, except at the trailing one: for "a/b/c/"
        // the loop adds "a" and "a/b", stops at index 5, and the root itself follows. For Mac
        // bundles the search starts at index 1, and to > 0 skips a separator at index 0.
        int to = archiveRoot.indexOf(separator, from + 1);
        while (to > 0 && to < archiveRoot.length() - 1) {
          // Parents use the output directory as their file so the writers treat them as
          // directories; Mac bundle parents get 0755, others the root entry's mode.
          archiveWriter.addEntry(new FileArchiveEntry(archiveRoot.substring(0, to), isMacBundle() ? 0755 : permissions.getMode(getRootEntry()), getOutputDirectory()));
          to = archiveRoot.indexOf(separator, to + 1);
        }
        archiveWriter.addEntry(new FileArchiveEntry(archiveRoot, permissions.getMode(getRootEntry()), getOutputDirectory()));

        // firstRun defaults to true when the option is absent, and the .install4j directory entry
        // is added whenever the runtime or build.uuid goes into it.
        boolean firstRun = getBuildOptions().getBoolean("firstRun", true);
        boolean bundleRuntime = getConfigResources().size() > 0;
        if (bundleRuntime || firstRun) {
          archiveWriter.addEntry(new FileArchiveEntry(getArchivePath(INSTALL_DIR_NAME), permissions.getMode(getRootEntry()), getOutputDirectory()));
        }
        if (bundleRuntime) {
          new RuntimeBundler(true, false, isJreOnly(), this, getBundleTarget()).bundle(getInstallDirEntry(), getRuntimeLibraries(), getConfigResources(), getRuntimeSettings());
          writeExtraFiles();
          buildRuntimeJar();
          File runtimeFile = getRuntimeJar();
          archiveWriter.addEntry(new FileArchiveEntry(getArchivePath(INSTALL_DIR_NAME + "i4jruntime.jar"), 0644, runtimeFile));
        }

        // Without a launcher generator no launcher files are added.
        List<File> launcherFiles = launcherGenerator == null ? Collections.<File>emptyList() : launcherGenerator.getFiles();
        for (File launcherFile : launcherFiles) {
          archiveWriter.addEntry(new FileArchiveEntry(getArchivePath(INSTALL_DIR_NAME + launcherFile.getName()), 0644, launcherFile));
        }
        if (firstRun) {
          archiveWriter.addEntry(new FileArchiveEntry(getArchivePath(INSTALL_DIR_NAME + "build.uuid"), 0644, getBuildOptions().getBuildUuidFile()));
        }

        writeContentFiles();
        // Content ends at 10% of the range and the bundled JRE takes 10% to 20%; without a JRE,
        // getRuntimeProgress gave the later work the range from 20% on.
        logger.logProgress(null, progress.toAbsolute(0.1f));
        writeBundledJre(new ProgressRange(0.1f, 0.2f, progress));
        // Component statistics are made only when there are optional components that are not
        // selected and a download URL is set.
        boolean hasOptionalComponents = !optionalComponentIds.isEmpty() && !getMediaConfig().getDownloadUrl(true).isEmpty();
        toComponentIds(builtFiles, hasOptionalComponents);
        // On success the digest stream stays open for the archive writer built on it.
        return new MediaFileTask(hasOptionalComponents, runtimeProgress, optionalComponentIds, targetFile);

      } finally {
        logger.popIndent();
      }
      } catch (Throwable t) {
        // On any failure the file stream is closed, and an error from closing is attached as
        // suppressed so the original failure propagates.
        try {
          dos.close();
        } catch (IOException e) {
          t.addSuppressed(e);
        }
        throw t;
      }
    } finally {
      logger.popIndent();
    }
  }

  private List<String> getDownloadableComponentIds() {
    // All component IDs minus the excluded ones; supportsDownloadableComponents and isDownloadable
    // use this list too.
    List<String> allOptionalCompIds = getProject().getComponents().getComponentIds();
    allOptionalCompIds.removeAll(getMediaConfig().getExcludedComponentIds());
    return allOptionalCompIds;
  }

  private ProgressRange writeComponentProperties(ProgressRange progress, long otherSizes, Set<Integer> includeCompIds, File propertiesFile) throws IOException,
          InterruptedException, BuildException {
    getLogger().log("Creating downloadable components", false);
    long componentSize = 0;
    // Only component sets whose every ID is included count, so a set {3,4} is skipped when only 3
    // is included.
    for (Set<Integer> componentSet : componentFileSets.getComponentSets()) {
      if (includeCompIds.containsAll(componentSet)) {
        componentSize += componentFileSets.getSize(componentSet);
      }
    }
    ProgressRange archiveProgress = progress;
    ProgressRange componentProgress = progress;
    // The range is split by weighted size: component size 30 with other sizes 70 gives 0.3 with
    // one pass, or 60/130 ≈ 0.46 with two passes. Components take the front part and the archive
    // the rest, and when both sizes are zero each gets the whole range, avoiding a division by
    // zero.
    if (componentSize + otherSizes > 0) {
      long weightedSize = requiresTwoPasses() ? componentSize * 2 : componentSize;
      float compFactor = ((float)weightedSize) / (weightedSize + otherSizes);
      archiveProgress = new ProgressRange(compFactor, 1, progress);
      componentProgress = new ProgressRange(0, compFactor, progress);
    }
    Properties props = new Properties();
    String baseName = getBaseName();
    int setCount = 0;
    float startProgress = 0f;
    for (Set<Integer> componentSet : componentFileSets.getComponentSets()) {
      if (includeCompIds.containsAll(componentSet)) {
        // writeComponentSet returns the progress at which the next set starts, and it gets the
        // current setCount, 0 for the first included set.
        startProgress = writeComponentSet(componentProgress, null, new HashSet<>(), props, baseName, setCount, componentSize, startProgress, componentSet);
        setCount++;
      }
    }
    props.setProperty("dirName", getDataDirName());
    // setCount ends as the number of sets written and is stored as text next to dirName.
    props.setProperty("setCount", String.valueOf(setCount));
    FileOutputStream os = new FileOutputStream(propertiesFile);
    try {
      props.store(os, "install4j content files");
    } finally {
      os.close();
    }
    return archiveProgress;
  }

  private void writeContentFiles() throws IOException, InterruptedException {
    ContentWriter.write(archiveWriter, getRootEntry(), getArchiveRoot(), true, permissions, getBuildOptions(), separator, getOutputDirectory());
    for (ContentEntry ce : getRootEntry().getChildren()) {
      // Top-level directories whose names start with .i4j_external_ are written in a further call
      // each, under the same archive root.
      if (ce.isDirectory() && ce.getName().startsWith(".i4j_external_")) {
        ContentWriter.write(archiveWriter, ce, getArchiveRoot(), true, permissions, getBuildOptions(), separator, getOutputDirectory());
      }
    }
  }

  private ProgressRange getRuntimeProgress(ProgressRange progress) {
    JreDescriptor d = getBundledJre();
    // With a bundled JRE the full range is returned; otherwise the runtime part starts at 20%.
    if (d != null) {
      return progress;
    } else {
      return new ProgressRange(0.2f, 1f, progress);
    }
  }

  protected void writeBundledJre(ProgressRange progress) throws IOException, InterruptedException, BuildException {
    JreDescriptor d = getBundledJre();
    if (d != null) {
      prepareJre(d);

      // jre_temp serves as the directory file of the 0755 JRE entry and is also handed to
      // JreArchiver.
      File tmpDir = new File(getOutputDirectory(), "jre_temp");
      tmpDir.mkdir();
      getArchiveWriter().addEntry(new FileArchiveEntry(getJreDir(), 0755, tmpDir));
      JreArchiver.write(getArchiveWriter(), d.getLocation(), getJreDir(), tmpDir, separator, progress, getLogger(), getBuildOptions(), getJreFilter(d),
              getJreOptions(), getDefaultFileMode());
    }
  }

  protected int getDefaultFileMode() {
    // Owner read and write only.
    return 0600;
  }

  protected String getJreDir() {
    // Joined with '/' whatever the separator, e.g. "myapp/jre/".
    return getArchiveRoot() + "jre/";
  }

  @Override
  public ContentEntry getInstallDirEntry() {
    // The child's name includes the trailing slash.
    return getRootEntry().getChild(INSTALL_DIR_NAME);
  }

  protected final String getArchivePath(String path) {
    return getArchiveRoot() + path;
  }


  private void writeConfigFile(final ConfigResource resource) throws IOException, InterruptedException {
    try {
      // The callback can't throw checked exceptions, so they travel wrapped in RuntimeException
      // and are unwrapped below back to IOException or InterruptedException. Other runtime
      // exceptions pass unchanged, while any RuntimeException whose cause is one of these two is
      // unwrapped the same way.
      ConfigFileWriter.write(resource, getPlatform().equals("macos"),
              (path, file) -> {
        try {
          // Each config file lands below .install4j/ at the relative path it is given, with mode
          // 0644.
          archiveWriter.addEntry(new FileArchiveEntry(getArchivePath(INSTALL_DIR_NAME) + path, 0644, file));
        } catch (IOException | InterruptedException e) {
          throw new RuntimeException(e);
        }
      });
    } catch (RuntimeException re) {
      if (re.getCause() instanceof IOException) {
        throw (IOException) re.getCause();
      } else if (re.getCause() instanceof InterruptedException) {
        throw (InterruptedException) re.getCause();
      } else {
        throw re;
      }
    }
  }

  protected final void writeAllConfigFiles() throws IOException, InterruptedException {
    for (ConfigResource resource : getConfigResources()) {
      writeConfigFile(resource);
    }
  }

  protected void addFile(File file, int m) throws IOException, InterruptedException {
    // The file goes directly into .install4j/ under its own name with mode m.
    getArchiveWriter().addEntry(new FileArchiveEntry(getArchivePath(INSTALL_DIR_NAME + file.getName()), m, file));
  }

  protected ContentPermissions getPermissions() {
    return permissions;
  }

  protected final boolean isFailOnLargeTar() {
    // The failLargeTar option is off unless set.
    return getBuildOptions().getBoolean("failLargeTar", false);
  }

  @Override
  public boolean supportsDownloadableComponents() {
    // At least one component must remain after the media config's exclusions.
    return super.supportsDownloadableComponents() && !getDownloadableComponentIds().isEmpty();
  }

  @Override
  public boolean isDownloadable(OptionalComponentDefinition oc) {
    // oc.getId() must also be among the non-excluded IDs.
    return super.isDownloadable(oc) && getDownloadableComponentIds().contains(oc.getId());
  }

  @Override
  public InstallerProject getConfig() {
    // getMediaConfig reads super.getConfig, so this override doesn't call itself.
    return getMediaConfig();
  }
}
