/*
 * Produces macOS single-bundle media as a .tgz archive. doCompileLauncher builds the bundle into
 * the singleBundle folder under the set directory, and the bundle name it returns becomes the root
 * path of the archived distribution. addFiles then walks that folder into the archive, filtered by
 * the file list, and shouldCompileLauncher copies the app icon into the bundle. An add-on
 * installer configuration only produces warnings, and MacFolderSettings writes the installed-file
 * description.
 */
package com.install4j.macos;

import com.common.util.InstallerException;
import com.welneria.framework.util.ProgressRange;
import com.install4j.actions.ApplicationConfig;
import com.install4j.archive.ArchiveListener;
import com.install4j.archive.files.FileTreeWalker;
import com.install4j.archive.files.MessageFormatter;
import com.install4j.launcher.Launcher;
import com.install4j.media.MediaFile;
import com.install4j.media2.ArchiveMediaFileBuilder;
import com.install4j.media2.MediaFileBuilder;
import com.install4j.platformconfig.InstallerXmlWriter;
import com.install4j.platformconfig.MacFolderSettings;
import com.install4j.tar.TarArchiveBuilder;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.GZIPOutputStream;

public class MacSingleBundleMedia extends ArchiveMediaFileBuilder {

    /**
     * Fixed in the constructor but created only by doCompileLauncher, using mkdirs so that missing
     * parent folders are created too.
     */
    private File singleBundleDir;
    /**
     * Name returned by buildAppBundle; it stays null until doCompileLauncher runs and then serves
     * as the root path prefix and the icon target.
     */
    private String bundleName;

    public MacSingleBundleMedia(MediaFile mediaFile, MediaFileBuilder builder) {
        // '/' is the separator for archive entry paths.
        super(mediaFile, builder, '/');
        singleBundleDir = new File(builder.getSetDir(), "singleBundle");
        // media type 2 marks an add-on installer
        if (builder.getConfig().getInstallerSettings().getInstallerType() == 2) {
            builder.getReporter().logMessage(MessageFormatter.wrapHighlight("[WARNING] Mac OS X single bundle media files cannot be used for add-on installers."), false);
            // The build continues after these warnings; nothing is rejected.
            builder.getReporter().logMessage(MessageFormatter.wrapHighlight("Please use a Mac OS X folder installer for creating add-on installers for both single bundle and folder targets."), false);
        }
    }

    @Override
    protected ArchiveListener createArchive(File file, ProgressRange settings) throws IOException {
        // Bytes pass through gzip first, then the buffer, then the file, and the tar builder
        // writes into that stream.
        GZIPOutputStream gos = new GZIPOutputStream(new BufferedOutputStream(new FileOutputStream(file)));
        return new TarArchiveBuilder(gos, settings, getContext(), getLogger());
    }

    @Override
    protected String getArchiveFileName() throws InstallerException {
        // For example, base name "app" gives app.tgz.
        return getBaseName() + ".tgz";
    }

    @Override
    protected void addFiles() throws InstallerException, IOException, InterruptedException {
        // Walks the folder that doCompileLauncher filled, so doCompileLauncher must run first. Archive
        // paths start at the folder root and use '/' separators.
        FileTreeWalker.walkFiles(getArchive(), singleBundleDir, "", true, getFileList(), getContext(), '/');
    }

    @Override
    protected void doCompileLauncher(Launcher launcher, ProgressRange settings) throws InstallerException, InterruptedException, IOException {
        singleBundleDir.mkdirs();
        // The bundle is named after the application name and built with the fixed language "en".
        String applicationName = getContext().getConfig().getApplicationInfo().getApplicationName(true);
        bundleName = MacBundleHelper.buildAppBundle(applicationName, launcher, getContext(), singleBundleDir, true, "en");
    }

    @Override
    public String getMediaFileName() {
        return "macos";
    }

    @Override
    protected InstallerXmlWriter createFileList() throws InstallerException {
        return new MacFolderSettings(this);
    }

    protected String getBundleDirPrefix() {
        // Adds one trailing slash only when it is missing. For example, "App.app" becomes
        // "App.app/". This needs bundleName from doCompileLauncher; while it is null, endsWith
        // throws a NullPointerException.
        return bundleName + (bundleName.endsWith("/") ? "" : "/");
    }

    /**
     * The distribution goes into the bundle's application directory, where its class path looks.
     */
    @Override
    protected String getRootPath() {
        return getBundleDirPrefix();
    }

    @Override
    protected boolean shouldCompileLauncher(ApplicationConfig applicationConfig) throws IOException {
        // Needs bundleName, so it runs only correctly after doCompileLauncher; after copying the
        // icon it answers false for every application config.
        MacBundleHelper.copyAppIcon(applicationConfig, getContext(), new File(singleBundleDir, bundleName));
        return false;
    }

}
