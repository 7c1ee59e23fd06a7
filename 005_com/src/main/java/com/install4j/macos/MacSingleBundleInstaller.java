/*
 * Creates a macOS DMG installer that installs into a single application bundle. doCompileLauncher
 * builds that bundle from the launcher in bundleTempSingle under the set directory and copies
 * splash data into its runtime folder. It stores the builder and the folder, and getPathPrefix,
 * shouldCompileLauncher and addComponentFiles all depend on them. MacFolderSettings writes the
 * file list, no uninstaller launcher is returned, and an add-on installer configuration only
 * triggers warnings.
 */
package com.install4j.macos;

import com.common.util.InstallerException;
import com.welneria.framework.util.ProgressRange;
import com.install4j.actions.ApplicationConfig;
import com.install4j.archive.files.FileTreeWalker;
import com.install4j.archive.files.MessageFormatter;
import com.install4j.archive.zip.ZipArchiveWriter;
import com.install4j.launcher.Launcher;
import com.install4j.media.DownloadableMediaFile;
import com.install4j.media.MacOSSingleBundleMedia;
import com.install4j.media2.MediaFileBuilder;
import com.install4j.platformconfig.InstallerXmlWriter;
import com.install4j.platformconfig.MacFolderSettings;

import java.io.File;
import java.io.IOException;
import java.util.Set;

public class MacSingleBundleInstaller extends AbstractMacDmgInstaller {

    /**
     * Set by doCompileLauncher; its relative app path serves as the path prefix and as the target
     * for the icon copy.
     */
    private MacAppBundleBuilder bundleBuilder;
    /**
     * Staging folder for the built bundle, also set by doCompileLauncher.
     */
    private File bundleTempDir;

    public MacSingleBundleInstaller(MacOSSingleBundleMedia media, MediaFileBuilder builder) {
        super(media, builder);
        // media type 2 marks an add-on installer
        if (builder.getConfig().getInstallerSettings().getInstallerType() == 2) {
            // The build continues after these two warnings; nothing is rejected.
            builder.getReporter().logMessage(MessageFormatter.wrapHighlight("[WARNING] Mac OS X single bundle media files cannot be used for add-on installers."), false);
            builder.getReporter().logMessage(MessageFormatter.wrapHighlight("Please use a Mac OS X folder installer for creating add-on installers for both single bundle and folder targets."), false);
        }
    }

    @Override
    protected InstallerXmlWriter createFileList() throws InstallerException {
        return new MacFolderSettings(this);
    }

    @Override
    protected void addComponentFiles(ZipArchiveWriter archive, Set<Integer> componentIndices) throws IOException, InterruptedException {
            // The bundle folder is walked only when the requested components are exactly index 0,
            // for example {0} but not {0, 1} or {1}; the base class then adds the component files
            // in every case.
            if (componentIndices.size() == 1 && componentIndices.contains(0)) {
                FileTreeWalker.walkFiles(archive, bundleTempDir, "", true, null, getContext(), '\\');
            }
            super.addComponentFiles(archive, componentIndices);
    }

    @Override
    protected String getPathPrefix() {
        // Valid only after doCompileLauncher has created bundleBuilder; before that this throws a
        // NullPointerException.
        return bundleBuilder.getAppRelativePath();
    }

    @Override
    protected void doCompileLauncher(Launcher launcher, ProgressRange settings) throws InstallerException, InterruptedException, IOException {
        bundleTempDir = new File(getContext().getSetDir(), "bundleTempSingle");
        bundleTempDir.mkdir();
        // The bundle's name comes from the media's install directory setting, not from the
        // application name.
        String applicationName = ((DownloadableMediaFile)getMediaFile()).getInstallDir(true);
        bundleBuilder = new MacAppBundleBuilder(applicationName, true, getLanguage().getSettings(), launcher, getContext());
        bundleBuilder.build(bundleTempDir, getCurrentDir());
        // The splash copy targets the runtime folder inside the built app path, so it must follow
        // build.
        MacBundleHelper.copySplash(launcher, new File(new File(bundleTempDir, bundleBuilder.getAppRelativePath()), ".install4j"), getContext());
    }

    @Override
    public Launcher createUninstallerApplication() {
        // This media type provides no uninstaller launcher.
        return null;
    }

    @Override
    protected boolean shouldCompileLauncher(ApplicationConfig applicationConfig) throws IOException {
        // Relies on bundleTempDir and bundleBuilder, which doCompileLauncher sets. Always answers
        // false.
        MacBundleHelper.copyAppIcon(applicationConfig, getContext(), new File(bundleTempDir, bundleBuilder.getAppRelativePath()));
        return false;
    }

}
