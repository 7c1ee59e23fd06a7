/*
 * Builds macOS media that ship a bundled JRE under .install4j/jre.bundle, using the Mac output
 * writer and MacBundles.buildLauncher for each launcher. buildContents lets the superclass fill
 * the archive, adds the executables of non-GUI launchers itself, and only then calls
 * finishContents. Launchers are signed with the loaded macOS certificate, or in ad hoc mode when
 * the media builder requests it.
 */
package com.install4j.macos;

import com.welneria.framework.util.ProgressIndicator;
import com.melmedor.builder.BundleException;
import com.melmedor.config.ApplicationType;
import com.install4j.archive.ArchiveEntry;
import com.install4j.bundle.MediaBuilder;
import com.install4j.bundle.core.Install4JCompiler;
import com.install4j.bundle.core.Platform;
import com.install4j.bundle.output.MacOutputWriter;
import com.install4j.bundle.output.OutputWriter;
import com.install4j.config.launcher.LauncherConfig;
import com.install4j.config.media.MediaSetConfig;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

public class MacJreBundler extends BundleBuilder {

    public MacJreBundler(MediaSetConfig mediaSetConfig, MediaBuilder mediaBuilder) {
        super(mediaSetConfig, mediaBuilder);
    }

    @Override
    protected void buildContents() throws BundleException, IOException, InterruptedException {
        super.buildContents();
        // GUI launchers are skipped here. Each other launcher's file is added at its archive path
        // with its file mode parsed as octal, so 755 becomes 493.
        for (LauncherConfig launcherConfig : getLaunchers()) {
            if (launcherConfig.getMelmedorProject().getExecutableConfig().getApplicationType() != ApplicationType.GUI) {
                getArchiveBuilder().add(new ArchiveEntry(toArchivePath(Install4JCompiler.getExecutableName(launcherConfig, null)),
                        Integer.parseInt(launcherConfig.getFileMode(), 8), getLauncherFile(launcherConfig)));
            }
        }
        // Called after the launcher entries are added, so those entries are already in the archive
        // when the contents are finished.
        finishContents();
    }

    @Override
    protected String getJrePath() {
        // The JRE sits inside the contents path, in the same jre.bundle folder that
        // getJreHomePaths looks into.
        return getContentsPath() + ".install4j/jre.bundle/";
    }

    @Override
    protected void compileLauncher(LauncherConfig launcherConfig, ProgressIndicator progressListener, List<String> deletedFiles,
                      Map<String, String> generatedFiles) throws BundleException, InterruptedException, IOException {
        // Unlike MacAppBundler, this passes both the loaded certificate and the ad hoc setting.
        // The result is null for non-GUI launchers.
        File result = MacBundles.buildLauncher(launcherConfig, this, getMediaBuilder().loadCertificate(Platform.MACOS, getMessageSink()), getMediaBuilder().isMacSignAdhoc(),
                deletedFiles, generatedFiles);
        registerLauncher(result);
    }

    @Override
    protected List<String> getJreHomePaths() {
        String prefix = ".install4j/jre.bundle/Contents/Home";
        return Arrays.asList(prefix, prefix + "/jre");
    }

    @Override
    protected OutputWriter createOutputWriter() throws BundleException {
        return new MacOutputWriter(this);
    }

    @Override
    public String getPackageId() {
        // Prefixes the application id, so an id of demo gives com.install4j.demo.
        return "com.install4j." + getProject().getApplicationInfo().getId(true);
    }
}
