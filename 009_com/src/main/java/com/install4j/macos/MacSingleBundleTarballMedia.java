/*
 * Packages a single macOS .app bundle as a gzip-compressed tar archive named after the file
 * pattern with a ".tgz" suffix. compileLauncher builds the bundle, named after the application,
 * into a "singleBundle" temp directory and keeps the app path it returns. addArchiveContents
 * copies that whole directory to the archive root. getBasePath exposes the app path with a
 * trailing slash, so install files land inside the bundle. The constructor warns on the console
 * when the installer mode is 2.
 */
package com.install4j.macos;

import com.welneria.framework.util.ProgressRange;
import com.install4j.archive.MediaWriter;
import com.install4j.archive.tar.TarGzWriter;
import com.install4j.media.MediaBuilder;
import com.install4j.media.MediaFileBuilder;
import com.install4j.packaging.DirectoryWalker;
import com.install4j.packaging.Messages;
import com.install4j.beans.LauncherConfig;
import com.install4j.mediatype.Media;
import com.welrovan.generator.BuildException;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.GZIPOutputStream;

public class MacSingleBundleTarballMedia extends MediaFileBuilder {
    /**
     * The relative app path from buildAppBundle. It stays null until compileLauncher has run, so
     * getBasePath depends on that order.
     */
    private String bundleRoot;
    private File singleBundleDir;

    public MacSingleBundleTarballMedia(Media media, MediaBuilder buildContext) {
        super(media, buildContext, '/');
        // Only the path is fixed here; the directory is created in compileLauncher.
        singleBundleDir = new File(buildContext.getTempDir(), "singleBundle");
        if (buildContext.getProject().getInstallerSettings().getInstallerMode() == 2) {
            buildContext.getConsole().print(Messages.getString("[WARNING] Mac OS X single bundle media files cannot be used for add-on installers."), false);
            buildContext.getConsole().print(Messages.getString("Please use a Mac OS X folder installer for creating add-on installers for both single bundle and folder targets."), false);
        }
    }

    @Override
    protected MediaWriter createArchive(File archiveFile, ProgressRange archiveGenerationProgressRange) throws IOException {
        GZIPOutputStream tarOutputStream = new GZIPOutputStream(new BufferedOutputStream(new FileOutputStream(archiveFile)));
        return new TarGzWriter(tarOutputStream, archiveGenerationProgressRange, getBuilder(), getLogger());
    }

    @Override
    protected String getArchiveName() throws BuildException {
        return getFilePattern() + ".tgz";
    }

    @Override
    protected void addArchiveContents() throws BuildException, IOException, InterruptedException {
        // Everything under the temp directory, including the bundle itself, is added at the
        // archive root with modes from the inherited file mode provider.
        DirectoryWalker.addDirectory(getArchive(), singleBundleDir, "", true, getFileModeProvider(), getBuilder(), '/');
    }

    @Override
    protected void compileLauncher(LauncherConfig launcherConfiguration, ProgressRange compilerProgressRange) throws BuildException, InterruptedException, IOException {
        singleBundleDir.mkdirs();
        String appName = getBuilder().getProject().getProjectSettings().getApplicationName(true);
        bundleRoot = MacInstallerHelper.buildAppBundle(appName, launcherConfiguration, getBuilder(), singleBundleDir, true, "en");
    }

    @Override
    public String getMediaTypeName() {
        return "macos";
    }

    @Override
    protected String getBasePath() {
        // A trailing slash is added only if missing. Application name "Foo" gives
        // "Foo.app/Contents/Resources/app/".
        return bundleRoot + (bundleRoot.endsWith("/") ? "" : "/");
    }
}
