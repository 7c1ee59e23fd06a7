/*
 * A DMG builder variant whose launchers are built as macOS bundles through MacBundles.buildBundle,
 * with macOS file sources and a JRE location under .install4j/jre.bundle. Launchers are signed
 * only when the DMG settings ask for signed launchers; otherwise a null signer is passed and
 * signing is skipped.
 */
package com.install4j.macos;

import com.melmedor.exceptions.BuildException;
import com.welneria.framework.util.ProgressRange;
import com.install4j.build.MediaBuilder2;
import com.install4j.archive.Platform;
import com.install4j.build.source.MacFileSource;
import com.install4j.build.source.FileSource;
import com.install4j.config.launcher.OptionalFile;
import com.install4j.config.media.mac.MacDmgSettings;
import com.install4j.signing.CodeSigner;

import java.io.File;
import java.util.List;
import java.util.Map;

public class MacLauncherBundleBuilder extends MacDmgBuilder {
    public MacLauncherBundleBuilder(MacDmgSettings ps, MediaBuilder2 mediaBuilder) {
        super(ps, mediaBuilder);
    }

    @Override
    protected FileSource createFileSource() throws BuildException {
        return new MacFileSource(this);
    }

    @Override
    protected void buildLauncher(OptionalFile optionalFile, ProgressRange progressRange, List<File> files, Map<String, String> customExeMap) throws BuildException, InterruptedException {
        // cleanUpTempFiles supplies the signer, which is null when launcher signing is turned off.
        MacBundles.buildBundle(optionalFile, this, cleanUpTempFiles(), files, customExeMap);
    }

    @Override
    protected String getJreLocation() {
        return ".install4j/jre.bundle/Contents/Home/jre";
    }

    // the code signer for macOS, or null if launchers are not signed
    private CodeSigner cleanUpTempFiles() throws BuildException {
        // Returns the context's macOS code signer when the DMG settings ask for signed launchers,
        // otherwise null.
        return ((MacDmgSettings) getMediaSettings()).isSignLaunchers() ? getContext().getCodeSigner(Platform.MACOS) : null;
    }

}
