/*
 * Builds a macOS medium in which the installer is a single app bundle. prepareLauncher creates the
 * GUI bundle inside an in-memory mediaTree and records it in launcher. configureIcon then adds the
 * icon to that bundle. writeMedia signs the bundle when notarization is enabled and a key exists,
 * archives mediaTree for archive index 0, and then delegates. Non-GUI launchers fall back to
 * MacOsSupport.buildMacPackage and leave launcher unset. writeMedia then fails with "no GUI
 * launcher selected".
 */
package com.install4j.jrebundle;

import com.welneria.framework.util.ProgressMonitor;
import com.melmedor.config.ExecutableType;
import com.melmedor.generator.BuildException;
import com.install4j.archive.output.MediaArchive;
import com.install4j.archive.processing.EntryProcessor;
import com.install4j.build.BuildProject;
import com.install4j.build.common.FileTree;
import com.install4j.build.common.FileTreeArchiver;
import com.install4j.build.common.LauncherFiles;
import com.install4j.build.common.MessageFormatter;
import com.install4j.build.common.Platform;
import com.install4j.build.signer.MacMediaSigner;
import com.install4j.build.signer.MediaSigner;
import com.install4j.config.ProjectType;
import com.install4j.config.applications.ApplicationConfig;
import com.install4j.config.launchers.LauncherConfig;
import com.install4j.config.media.mac.MacMediaConfig;
import com.install4j.config.platforms.MacPlatformConfig;
import com.install4j.signing.MacSigningKey;
import com.install4j.signing.SigningKey;
import com.install4j.signing.mac.SigningGroup;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class MacSingleBundleMedia extends MacMediaBuilder implements MacBundleMedia {
    private MacLauncher launcher;
    private FileTree mediaTree;

    public MacSingleBundleMedia(MacMediaConfig mediaConfig, BuildProject project) {
        super(mediaConfig, project);
        // Add-on projects only trigger warnings here; the build is not stopped.
        if(project.getProjectConfig().getInstallerSettings().getProjectType() == ProjectType.ADD_ON) {
            this.getLogger().log(MessageFormatter.warning("[WARNING] macOS single bundle media files cannot be used for add-on installers."), false);
            this.getLogger().log(MessageFormatter.warning("Please use a macOS folder installer for creating add-on installers for both single bundle and folder targets."), false);
        }

    }

    @Override
    protected MediaSigner createSigner() throws BuildException {
        return new MacMediaSigner(this);
    }

    @Override
    protected void writeMedia(MediaArchive archive, Set<Integer> archiveIndices, EntryProcessor processor) throws IOException, InterruptedException, BuildException {
        this.checkLauncherSelected();
        // The bundle is signed and archived only when archiveIndices is exactly {0}; any other set
        // goes straight to the inherited writeMedia.
        if(archiveIndices.size() == 1 && archiveIndices.contains(0)) {
            // Signing here uses only a configured key, never ad-hoc, and is skipped when
            // notarization is disabled.
            if(MacOsSupport.isNotarizationEnabled(this.getProject())) {
                MacSigningKey signingKey = (MacSigningKey)this.getProject().getSigningKey(Platform.MACOS, this.getLogger());
                if(signingKey != null) {
                    this.launcher.getContext().getLogger().log("Signing launcher", false);
                    SigningGroup signingGroup = MacOsSupport.createSigningGroup(this.launcher);
                    this.getLauncher().signWith(signingKey, signingGroup);
                }
            }

            FileTreeArchiver.archive(archive, this.mediaTree, "", true, null, this.getProject(), '\\', this.getTempDir());
        }

        super.writeMedia(archive, archiveIndices, processor);
    }

    private MacLauncher getLauncher() throws BuildException {
        this.checkLauncherSelected();
        return this.launcher;
    }

    private void checkLauncherSelected() throws BuildException {
        if(this.launcher == null) {
            throw new BuildException("no GUI launcher selected");
        }
    }

    @Override
    protected void prepareLauncher(LauncherConfig launcherConfig, ProgressMonitor progressMonitor, List<String> vmOptionFiles, Map<String, String> renamedPaths) throws BuildException, InterruptedException, IOException {
        SigningKey signingKey = this.getProject().getSigningKey(Platform.MACOS, this.getLogger());
        // Only a GUI launcher creates mediaTree and launcher. The later steps that use them fail
        // or throw for other types.
        if(launcherConfig.getMelmedorConfig().getExecutableConfig().getType() == ExecutableType.GUI) {
            this.mediaTree = FileTree.create();
            String launcherOption = "";
            if(this.getMacMediaConfig().getPlatformConfig() instanceof MacPlatformConfig) {
                launcherOption = ((MacPlatformConfig)this.getMacMediaConfig().getPlatformConfig()).getLauncherOption();
            }

            // The bundle takes the last segment of the output path as both its executable and
            // display name; for example, "out/MyApp.app" gives "MyApp.app".
            String bundleName = (new File(this.getMacMediaConfig().getOutputPath(true))).getName();
            this.launcher = new MacLauncher(bundleName, bundleName, MacLauncher.LaunchMode.SINGLE, launcherOption, launcherConfig, this, BundleTarget.LAUNCHER);
            // The bundle is prepared for signing only when a key is configured, which matches the
            // condition in writeMedia.
            this.launcher.initialize(this.mediaTree, this.getInstallationRoot(), signingKey != null);
            this.setLauncherFile(this.launcher.getBundleFile());
            LauncherFiles.addConfigFiles(launcherConfig, true, this.mediaTree.getDirectory(this.launcher.getBundleName()).getDirectory(".install4j")::addFile);
        } else {
            // Ad-hoc signing is always off in this fallback, and the launcher file may be null for
            // non-GUI types.
            File launcherFile = MacOsSupport.buildMacPackage(launcherConfig, this, signingKey, false, vmOptionFiles, renamedPaths);
            this.setLauncherFile(launcherFile);
        }

    }

    @Override
    protected List<String> getJreSearchPaths() {
        // Both paths are relative to the launcher inside the bundle. The second covers JRE bundles
        // whose home is nested in a jre folder.
        String jreHome = "../../PlugIns/jre.bundle/Contents/Home";
        return Arrays.asList(jreHome, jreHome + "/jre");
    }

    @Override
    protected boolean configureIcon(ApplicationConfig applicationConfig) throws IOException, BuildException {
        // Relies on prepareLauncher having set mediaTree and launcher, so it must run after
        // that step.
        MacOsSupport.addCustomIcon(applicationConfig, this.mediaTree.getDirectory(this.getLauncher().getBundleName()), this);
        return false;
    }

    @Override
    public LauncherConfig createFileSet() throws IOException {
        LauncherConfig launcherConfig = super.createFileSet();
        // The inherited file set is adjusted with applyLauncherConfig before it is returned.
        this.applyLauncherConfig(launcherConfig);
        return launcherConfig;
    }

    @Override
    public String getOutputPath() {
        return this.getMacMediaConfig().getOutputPath(true);
    }

    @Override
    public boolean isLauncherAvailable() throws BuildException {
        // True only when notarization is enabled and a macOS signing key is configured.
        return MacOsSupport.isNotarizationEnabled(this.getProject()) && this.getProject().getSigningKey(Platform.MACOS, this.getLogger()) != null;
    }
}
