/*
 * Builds macOS launcher packages for a media file that carries a JRE bundle, passing a signing
 * config when one applies. createFiles and addSignedFiles both build packages through
 * MacOsSupport, using the config from getCodeSigner with ad hoc signing off. addSignedFiles runs
 * the base step first, then prepares and packages each launcher. The JRE paths match the bundle
 * layout used by MacJreBundleAction.
 */
package com.install4j.jrebundle;

import com.welneria.framework.util.ZipOutput;
import com.melmedor.compiler.CompilerException;
import com.install4j.build.BuildSession;
import com.install4j.build.platform.Platform;
import com.install4j.build.provider.FileProvider;
import com.install4j.build.provider.MacFileProvider;
import com.install4j.config.launcher.LauncherConfig;
import com.install4j.config.media.mac.MacMediaFileConfig;
import com.install4j.signing.SigningConfig;

import java.io.IOException;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.jooq.lambda.fi.util.function.CheckedConsumer;

public class MacJreBundleSigningAction extends DirectoryMediaBuilder {
    public MacJreBundleSigningAction(MacMediaFileConfig config, BuildSession session) {
        super(config, session);
    }

    @Override
    protected FileProvider createFileProvider() throws CompilerException {
        return new MacFileProvider(this);
    }

    @Override
    protected void createFiles(LauncherConfig context, ZipOutput output, List<String> referencedPaths, Map<String, String> substitutions) throws CompilerException, InterruptedException, IOException {
        // Ad hoc signing is passed as false here, whereas MacJreBundleAction reads it from the
        // signing settings.
        addLauncherBundle(MacOsSupport.buildMacPackage(context, this, getCodeSigner(), false, referencedPaths, substitutions));
    }

    @Override
    protected void addSignedFiles(ZipOutput output, List<String> referencedPaths, Map<String, String> substitutions) throws CompilerException, InterruptedException, IOException {
        super.addSignedFiles(output, referencedPaths, substitutions);
        // The cast types the lambda as a CheckedConsumer, whose method may throw checked
        // exceptions, so prepareLauncher and buildMacPackage can be called inside it.
        forEachLauncher((CheckedConsumer<LauncherConfig>) config -> {
            // Each launcher is prepared before its package is built.
            prepareLauncher(config);
            addLauncherBundle(MacOsSupport.buildMacPackage(config, this, getCodeSigner(), false, referencedPaths, substitutions));
        });
    }

    @Override
    protected List<String> getJrePaths() {
        // Same paths as MacJreBundleAction.getJrePaths, but with the bundle directory written out
        // literally.
        String prefix = ".install4j/jre.bundle/Contents/Home";
        return Arrays.asList(prefix, prefix + "/jre");
    }

    private SigningConfig getCodeSigner() throws CompilerException {
        final SigningConfig codeSigningConfig;
        // A config is looked up unless signing is disabled for this media file and notarization
        // is not enabled; otherwise it is null.
        if (isSigningDisabled() && !MacOsSupport.isNotarizationEnabled(getSigning())) {
            codeSigningConfig = null;
        } else {
            codeSigningConfig = getSigning().getConfig(Platform.MACOS, getLogger());
        }
        return codeSigningConfig;
    }

    /**
     * The constructor accepts only a MacMediaFileConfig, which is the type this cast expects.
     */
    private boolean isSigningDisabled() {
        return ((MacMediaFileConfig) getMediaConfig()).isSigningDisabled();
    }

    @Override
    public boolean needsSigning() throws CompilerException {
        // Given getCodeSigner, this is true only when signing is not disabled and a config
        // exists.
        return !isSigningDisabled() && getCodeSigner() != null;
    }
}
