/*
 * Builds single-bundle macOS media on top of the DMG installer builder. A GUI launcher is built by
 * MacBundleBuilder into a bundleTempSingle folder, using the last path part of the configured
 * bundle name, and its configured file is copied into the bundle's .install4j folder. When only
 * launcher id 0 is archived, that folder is added to the zip before the base files. Non-GUI
 * launchers are handled by MacBundles.buildBundle, and requireLauncher rejects use before a GUI
 * launcher exists.
 */
package com.install4j.macos;

import com.melmedor.exceptions.BuildException;
import com.common.config.ExecutableType;
import com.welneria.framework.util.ProgressRange;
import com.install4j.zip.ZipArchiveWriter;
import com.install4j.build.MediaBuilder2;
import com.install4j.build.source.FileSource;
import com.install4j.build.source.MacFileSource;
import com.install4j.archive.LauncherWriter;
import com.install4j.archive.LogMessage;
import com.install4j.archive.Platform;
import com.install4j.config.ProjectMedia;
import com.install4j.config.applications.ApplicationEntry;
import com.install4j.config.launcher.OptionalFile;
import com.install4j.config.media.ArchitectureMode;
import com.install4j.config.media.mac.MacSingleBundleSettings;
import com.install4j.config.platform.MacStubSettings;
import com.install4j.config.platform.VmParameterSettings;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class MacSingleBundleBuilder extends MacDmgBuilder implements AppNameProvider {
    private MacBundleBuilder launcher;
    private File tempSingleDir;

    public MacSingleBundleBuilder(MacSingleBundleSettings config, MediaBuilder2 context) {
        super(config, context);
        // For add-on media it only logs a warning; construction continues.
        if (context.getProject().getMedia().getUpdateType() == ProjectMedia.UPDATE_TYPE_ADD_ON) {
            context.getProgressMonitor().log(LogMessage.format("[WARNING] Mac OS X single bundle media files cannot be used for add-on installers."), false);
            context.getProgressMonitor().log(LogMessage.format("Please use a Mac OS X folder installer for creating add-on installers for both single bundle and folder targets."), false);
        }
    }

    @Override
    protected FileSource createFileSource() throws BuildException {
        return new MacFileSource(this);
    }

    @Override
    protected void addFilesToArchive(ZipArchiveWriter archive, Set<Integer> launcherIds) throws IOException, InterruptedException, BuildException {
        // The temp bundle folder is added only when the set holds exactly one id and that id is 0.
        if (launcherIds.size() == 1 && launcherIds.contains(0)) {
            // This uses a null file mode provider and '\' rather than '/' as the last argument,
            // and runs before the base class adds its files.
            LauncherWriter.addDirectory(archive, tempSingleDir, "", true, null, getContext(), '\\');
        }
        super.addFilesToArchive(archive, launcherIds);
    }

    /**
     * Throws BuildException when buildLauncher never built a GUI launcher.
     */
    private MacBundleBuilder requireLauncher() throws BuildException {
        if (launcher == null) {
            throw new BuildException("no GUI launcher selected");
        }
        return launcher;
    }

    @Override
    protected void buildLauncher(OptionalFile optionalFile, ProgressRange progressRange, List<File> configuredVmOptions, Map<String, String> variables) throws BuildException, InterruptedException, IOException {
        if (optionalFile.getLauncherConfig().getLauncherSettings().getExecutableType() == ExecutableType.GUI) {
            // The temp folder sits in the current media directory; mkdir leaves an existing one in
            // place.
            tempSingleDir = new File(getContext().getCurrentMediaDir(), "bundleTempSingle");
            tempSingleDir.mkdir();
            String vmParameters = "";
            if (getMediaSettings().getPlatformSettings() instanceof VmParameterSettings) {
                vmParameters = ((VmParameterSettings)getMediaSettings().getPlatformSettings()).getVmParameters();
            }
            // Only the last path part is used: a bundle name of dir/MyApp gives MyApp for both
            // bundle and executable.
            String executableName = new File(getMediaSettings().getBundleName(true)).getName();
            launcher = new MacBundleBuilder(executableName, executableName, true, vmParameters, optionalFile, getContext(), getMediaSettings().getArchitectureMode() == ArchitectureMode.ONLY_32, ((MacStubSettings)getMediaSettings().getPlatformSettings()).isAppleLauncher() ? MacLauncherType.APPLE : MacLauncherType.ORACLE_LAUNCHER);
            // Builds into the temp folder, with the distribution directory as the second target.
            launcher.build(tempSingleDir, getContext().getDistDir());
            // Copies the launcher's configured file into <bundle>/.install4j inside the temp
            // folder.
            MacBundles.copyConfiguredFile(optionalFile, new File(new File(tempSingleDir, launcher.getBundleName()), ".install4j"));
        } else
            MacBundles.buildBundle(optionalFile, this, getContext().getCodeSigner(Platform.MACOS), configuredVmOptions, variables);
    }

    @Override
    protected String getJreLocation() {
        // A relative path that climbs two levels into PlugIns/jre.bundle.
        return "../../PlugIns/jre.bundle/Contents/Home/jre";
    }

    @Override
    public OptionalFile getDefaultLauncher() {
        // No default launcher is offered for this media.
        return null;
    }

    @Override
    protected boolean isApplicationIncluded(ApplicationEntry application) throws IOException, BuildException {
        // Applies the application icon to the temp bundle. Returning false keeps the application
        // out of the archive.
        MacBundles.applyAppIcon(application, new File(tempSingleDir, requireLauncher().getBundleName()), getContext());
        return false;
    }

    @Override
    public String getAppName() {
        // Returns the configured bundle name as set, without trimming it to its last path part.
        return getMediaSettings().getBundleName(true);
    }
}
