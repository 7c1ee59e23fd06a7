/*
 * Builds an archive medium whose launchers are macOS bundles and whose JRE lives under
 * .install4j/jre.bundle. After the superclass has created the media, createMedia adds the
 * macos/install4j resource as an executable .install4j entry. It then adds every non-GUI launcher
 * file with that launcher's configured mode and finishes the media. Launchers are built through
 * MacBundles.buildBundle with the context's macOS code signer.
 */
package com.install4j.macos;

import com.melmedor.exceptions.BuildException;
import com.common.config.ExecutableType;
import com.welrovan.config.LauncherSettings;
import com.welneria.framework.util.ProgressRange;
import com.install4j.Install4JApplication;
import com.install4j.build.MediaBuilder2;
import com.install4j.archive.JreHelper;
import com.install4j.archive.Platform;
import com.install4j.build.source.MacFileSource;
import com.install4j.build.source.FileSource;
import com.install4j.config.launcher.OptionalFile;
import com.install4j.config.media.BaseMediaSettings;
import com.install4j.archive.FileArchiveEntry;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.Map;

public class MacJreBundleBuilder extends AbstractMacArchiveBuilder {
    public MacJreBundleBuilder(BaseMediaSettings bs, MediaBuilder2 mediaBuilder) {
        super(bs, mediaBuilder);
    }

    @Override
    protected void createMedia() throws BuildException, IOException, InterruptedException {
        super.createMedia();

        // The resource's file name becomes the entry name, so the archive entry is
        // .install4j/install4j under the archive path.
        File plistSetFile = new File(Install4JApplication.getInstance().getResourceDirectory(), MacBundles.MACOS_DIR + "/" + "install4j");
        // 0755
        int mode = 493;
        getArchiveWriter().addEntry(new FileArchiveEntry(toArchivePath(".install4j/" + plistSetFile.getName()), mode, plistSetFile));

        for (OptionalFile optionalFile : getLaunchers()) {
            LauncherSettings launcherSettings = optionalFile.getLauncherConfig().getLauncherSettings();
            // GUI launchers are left out here because they exist as bundles built by
            // buildLauncher.
            if (launcherSettings.getExecutableType() != ExecutableType.GUI) {
                // The configured mode is an octal string; for example, "755" parses to 493.
                int m = Integer.parseInt(optionalFile.getFileMode(), 8);
                String targetPath = JreHelper.getRelativeFilePath(optionalFile, null);
                File sourceFile = getLauncherFile(optionalFile);
                getArchiveWriter().addEntry(new FileArchiveEntry(toArchivePath(targetPath), m, sourceFile));
            }
        }
        finishMedia();
    }

    @Override
    protected String getJreBundlePath() {
        // Relative to the root path; for example, a root of "App/" gives
        // "App/.install4j/jre.bundle/".
        return getRootPath() + ".install4j/jre.bundle/";
    }

    @Override
    protected void buildLauncher(OptionalFile optionalFile, ProgressRange progressRange, List<File> files, Map<String, String> customExeMap) throws BuildException, InterruptedException, IOException {
        // The macOS code signer is passed without checking any sign-launchers setting; buildBundle
        // skips signing only when it is null.
        MacBundles.buildBundle(optionalFile, this, getContext().getCodeSigner(Platform.MACOS), files, customExeMap);
    }

    @Override
    protected String getBundledJrePath() {
        return ".install4j/jre.bundle/Contents/Home/jre";
    }

    @Override
    protected FileSource createFileSource() throws BuildException {
        return new MacFileSource(this);
    }
}
