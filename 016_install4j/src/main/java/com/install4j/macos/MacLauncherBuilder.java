/*
 * Builds single-bundle macOS archive media. Through the base class, the output is a tar.gz or DMG.
 * buildLauncher turns each GUI launcher into an app bundle inside singleBundleDir and records it;
 * other launchers go through MacBundles.buildBundle. resolveLanguage then adds the install4j
 * folder and the singleBundleDir tree to the archive. finishWriting requires that a GUI launcher
 * was recorded; when a macOS signer exists, it builds CodeResources from the archive entries
 * already under the bundle's Contents path, signs, and adds the _CodeSignature entries before the
 * base finishes. The bundle name comes from the application name with ':', '\' and '/' replaced.
 */
package com.install4j.macos;

import com.melmedor.exceptions.BuildException;
import com.welrovan.base.PathResolver;
import com.common.config.ExecutableType;
import com.welneria.framework.util.ProgressRange;
import com.install4j.Install4JApplication;
import com.install4j.archive.ArchiveEntry;
import com.install4j.archive.ArchiveWriter;
import com.install4j.archive.FileArchiveEntry;
import com.install4j.archive.JreCopier;
import com.install4j.archive.SymlinkArchiveEntry;
import com.install4j.build.MediaBuilder2;
import com.install4j.build.source.FileSource;
import com.install4j.build.source.MacFileSource;
import com.install4j.archive.LauncherWriter;
import com.install4j.archive.LogMessage;
import com.install4j.archive.Platform;
import com.install4j.config.ProjectMedia;
import com.install4j.config.applications.ApplicationEntry;
import com.install4j.config.files.FilePermissions;
import com.install4j.config.launcher.OptionalFile;
import com.install4j.config.media.ArchitectureMode;
import com.install4j.config.media.BaseMediaSettings;
import com.install4j.config.platform.MacStubSettings;
import com.install4j.config.platform.VmParameterSettings;
import com.install4j.signing.CertificateCodeSigner;
import com.install4j.signing.CodeSigner;
import com.install4j.signing.SigningException;
import com.install4j.signing.mac.CodeResourcesBuilder;
import com.install4j.signing.mac.MacCodeSigner;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.Map;

import org.jdom2.JDOMException;

public class MacLauncherBuilder extends AbstractMacArchiveBuilder implements AppNameProvider {
    /**
     * Set by buildLauncher for the latest GUI launcher; read by finishWriting,
     * resolveMediaFilePattern and isApplicationIncluded.
     */
    private MacBundleBuilder launcher;
    private OptionalFile launcherConfig;
    /**
     * Holds the built app bundle. It is created only when a GUI launcher is built, and its whole
     * tree is added at the archive root in resolveLanguage.
     */
    private File singleBundleDir;

    public MacLauncherBuilder(BaseMediaSettings config, MediaBuilder2 context) {
        super(config, context);
        singleBundleDir = new File(context.getCurrentMediaDir(), "singleBundle");
        // For add-on media it only logs a warning; the build continues.
        if (context.getProject().getMedia().getUpdateType() == ProjectMedia.UPDATE_TYPE_ADD_ON) {
            context.getProgressMonitor().log(LogMessage.format("[WARNING] Mac OS X single bundle media files cannot be used for add-on installers."), false);
            context.getProgressMonitor().log(LogMessage.format("Please use a Mac OS X folder installer for creating add-on installers for both single bundle and folder targets."), false);
        }
    }

    @Override
    protected void finishWriting() throws IOException, BuildException, InterruptedException {
        final ArchiveWriter archiveWriter = (ArchiveWriter)getArchiveWriter();
        MediaBuilder2 context = getContext();

        // A null config means buildLauncher never saw a GUI launcher.
        if (launcherConfig == null) {
            throw new BuildException("no GUI launcher selected");
        }

        final CodeSigner codeSigner = context.getCodeSigner(Platform.MACOS);
        if (codeSigner != null) {
            // If the relative contents path were App.app/Contents, the prefix would be
            // App.app/Contents/. Every path test below compares against it.
            final String bundlePrefix = launcher.getContentsRelativePath() + "/";
            context.getProgressMonitor().log("Signing launcher", false);
            try {
                final MacCodeSigner macCodeSigner = new MacCodeSigner((CertificateCodeSigner)codeSigner, MacBundles.getCertsDir());
                macCodeSigner.setIdentifier(launcher.getBundleIdentifier());

                String executable = launcherConfig.getResourceFile(true);
                if (executable != null && executable.trim().length() > 0) {
                    macCodeSigner.addResourceFile(PathResolver.resolve(executable, launcherConfig));
                }

                CodeResourcesBuilder resources = new CodeResourcesBuilder(launcher.getContentsDir());
                // Only regular files below the resources folder (both versions), a vmoptions.txt
                // directly in Contents (version 2 only) and symlinks under the prefix are listed.
                // Directory entries and other paths are ignored.
                for (ArchiveEntry archiveEntry : archiveWriter.getEntries()) {
                    if (archiveEntry instanceof FileArchiveEntry) {
                        FileArchiveEntry fileArchiveEntry = (FileArchiveEntry)archiveEntry;
                        if (fileArchiveEntry.getFile().isFile()) {
                            if (archiveEntry.getPath().startsWith(bundlePrefix + MacBundleBuilder.RESOURCES_DIR)) {
                                // The stored path is relative to Contents: prefix plus the
                                // resources folder plus /a.txt becomes the resources folder plus
                                // /a.txt.
                                resources.addFile(fileArchiveEntry.getFile(), fileArchiveEntry.getPath().substring(bundlePrefix.length()), CodeResourcesBuilder.Version.BOTH);
                            } else if (archiveEntry.getPath().equals(bundlePrefix + "vmoptions.txt")) {
                                resources.addFile(fileArchiveEntry.getFile(), "vmoptions.txt", CodeResourcesBuilder.Version.V2);
                            }
                        }
                    } else if (archiveEntry instanceof SymlinkArchiveEntry) {
                        SymlinkArchiveEntry symlinkArchiveEntry = (SymlinkArchiveEntry)archiveEntry;
                        if (symlinkArchiveEntry.getPath().startsWith(bundlePrefix)) {
                            resources.addSymlink(symlinkArchiveEntry.getPath().substring(bundlePrefix.length()), symlinkArchiveEntry.getTarget());
                        }
                    }
                }

                final File codeResourcesPlist = resources.write();
                macCodeSigner.setCodeResources(codeResourcesPlist);
                macCodeSigner.setInfoPlist(new File(launcher.getContentsDir(), "Info.plist"));

                macCodeSigner.sign(new File(launcher.getMacOsDir(), launcherConfig.getExecutableName(true)));

                // The signature folder and its CodeResources file are added with modes 0755 and
                // 0644. Matching permissions are recorded so both stay consistent.
                archiveWriter.addEntry(new FileArchiveEntry(bundlePrefix + "_CodeSignature", 0755, codeResourcesPlist.getParentFile()));
                getFilePermissions().put(bundlePrefix + "_CodeSignature", new FilePermissions(context.getProject(), "755"));
                archiveWriter.addEntry(new FileArchiveEntry(bundlePrefix + "_CodeSignature/CodeResources", 0644, codeResourcesPlist));
                getFilePermissions().put(bundlePrefix + "_CodeSignature/CodeResources", new FilePermissions(context.getProject(), "644"));
            } catch (SigningException | JDOMException e) {
                throw new BuildException(e);
            }
        }

        // Runs last, after the signature entries are in the writer.
        super.finishWriting();
    }

    @Override
    protected void resolveLanguage() throws BuildException, IOException, InterruptedException {
        // The base adds the configured bundle entries first.
        super.resolveLanguage();

        File installer4jDir = new File(Install4JApplication.getInstance().getInstallationDirectory(), "macos/install4j");
        // The installation's macos/install4j folder is added as .install4j/install4j, resolved
        // against the install path.
        getArchiveWriter().addEntry(new FileArchiveEntry(resolveInstallPath(".install4j/" + installer4jDir.getName()), 0755, installer4jDir));
        LauncherWriter.addDirectory(getArchiveWriter(), singleBundleDir, "", true, getFileList(), getContext(), '/');
    }

    @Override
    protected void buildLauncher(OptionalFile optionalFile, ProgressRange progressRange, List<File> configuredVmOptions, Map<String, String> variables) throws BuildException, InterruptedException, IOException {
        // Each GUI launcher overwrites launcher and launcherConfig, so the last one built is the
        // one that is signed and named.
        if (optionalFile.getLauncherConfig().getLauncherSettings().getExecutableType() == ExecutableType.GUI) {
            singleBundleDir.mkdirs();
            this.launcherConfig = optionalFile;
            String vmParameters = "";
            if (getMediaSettings().getPlatformSettings() instanceof VmParameterSettings) {
                vmParameters = ((VmParameterSettings)getMediaSettings().getPlatformSettings()).getVmParameters();
            }
            String executableName = writeLauncherFiles();
            // The cast requires MacStubSettings platform settings. The bundle is created in
            // singleBundleDir under the sanitized application name, which is also used as the
            // executable name.
            launcher = MacBundles.createAppBundle(executableName, executableName, optionalFile, getContext(), singleBundleDir, true, getMediaSettings().getArchitectureMode() == ArchitectureMode.ONLY_32, vmParameters, ((MacStubSettings)getMediaSettings().getPlatformSettings()).isAppleLauncher() ? MacLauncherType.APPLE : MacLauncherType.ORACLE_LAUNCHER);
        } else
            MacBundles.buildBundle(optionalFile, this, getContext().getCodeSigner(Platform.MACOS), configuredVmOptions, variables);
    }

    @Override
    protected String getJreLocation() {
        // A path relative to the launcher, pointing into jre.bundle.
        return "../jre.bundle/Contents/Home/jre";
    }

    /**
     * Writes no files. It returns the application name with ':' replaced by a space and both
     * slashes by '-', so "My:App/Pro" becomes "My App-Pro".
     */
    private String writeLauncherFiles() {
        String bundleName = getContext().getProject().getApplicationConfig().getApplicationName(true);
        bundleName = bundleName.replace(':', ' ');
        bundleName = bundleName.replace('\\', '-');
        bundleName = bundleName.replace('/', '-');
        return bundleName;
    }

    @Override
    protected FileSource createFileSource() throws BuildException {
        return new MacFileSource(this);
    }

    @Override
    protected JreCopier.JreCopyListener createJreListener() throws BuildException {
        final CodeSigner codeSigner = getContext().getCodeSigner(Platform.MACOS);
        if (codeSigner != null) {
            return new JreCopier.JreCopyListener() {
                @Override
                public void checkEntry(String path) throws BuildException {
                    // When signing, a JRE entry ending in jar.pack stops the build.
                    if (path.endsWith("jar.pack")) {
                        throw new BuildException("JRE for signed OS X single bundle archive cannot contain packed jars");
                    }
                }
            };
        } else
            return super.createJreListener();
    }

    @Override
    protected String getJreDir() {
        // For an application named App this gives App.app/Contents/Resources/jre.bundle/.
        return getAppContentsPath() + "Resources/jre.bundle/";
    }

    @Override
    protected String getInstallDirPath() throws BuildException {
        // Null when a macOS signer is configured; otherwise the bundle's Contents path.
        if (getContext().getCodeSigner(Platform.MACOS) != null)
            return null;
        else
            return getAppContentsPath();
    }

    private String getAppContentsPath() {
        return writeLauncherFiles() + ".app/Contents/";
    }

    @Override
    protected String resolveMediaFilePattern() {
        // Ensures exactly one trailing slash after the bundle name.
        return launcher.getBundleName() + (launcher.getBundleName().endsWith("/") ? "" : "/");
    }

    @Override
    protected boolean isApplicationIncluded(ApplicationEntry application) throws IOException {
        // Applies the application's icon to the bundle built by buildLauncher. Returning false
        // keeps the application out of the archive.
        MacBundles.applyAppIcon(application, new File(singleBundleDir, launcher.getBundleName()), getContext());
        return false;
    }

    @Override
    public String getAppName() {
        // Returns the same sanitized name used for the bundle folder.
        return writeLauncherFiles();
    }
}
