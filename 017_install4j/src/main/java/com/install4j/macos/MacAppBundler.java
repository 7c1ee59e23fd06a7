/*
 * Builds macOS application bundle media on top of AppBuilder. It supplies a Mac output writer, the
 * JRE home locations inside the bundled jre.bundle, and launcher compilation through
 * MacBundles.buildLauncher. Each compiled launcher file is passed to registerLauncher. The key
 * used to sign launchers depends on two settings: whether the JRE is disabled in
 * MacAppBundleConfig, and whether notarization preparation is on. needsSigning reports true only
 * when the JRE is enabled, notarization preparation is on and a certificate was actually loaded.
 */
package com.install4j.macos;

import com.welneria.framework.util.ProgressIndicator;
import com.melmedor.builder.BundleException;
import com.install4j.bundle.MediaBuilder;
import com.install4j.bundle.core.Platform;
import com.install4j.bundle.output.MacOutputWriter;
import com.install4j.bundle.output.OutputWriter;
import com.install4j.config.launcher.LauncherConfig;
import com.install4j.config.media.mac.MacAppBundleConfig;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.jooq.lambda.fi.util.function.CheckedConsumer;

public class MacAppBundler extends AppBuilder {

    public MacAppBundler(MacAppBundleConfig appConfig, MediaBuilder mediaBuilder) {
        super(appConfig, mediaBuilder);
    }

    @Override
    protected OutputWriter createOutputWriter() throws BundleException {
        return new MacOutputWriter(this);
    }

    @Override
    protected void compileLauncher(LauncherConfig launcherConfig, ProgressIndicator progressIndicator, List<String> deletedFiles, Map<String, String> generatedFiles) throws BundleException, InterruptedException, IOException {
        // Ad hoc signing is never requested here, so the launcher is signed only when
        // getSigningKey returns a key. The returned file, which is null for non-GUI launchers, is
        // registered as is.
        File result = MacBundles.buildLauncher(launcherConfig, this, getSigningKey(), false, deletedFiles, generatedFiles);
        registerLauncher(result);
    }

    @Override
    protected void compileLaunchers(ProgressIndicator progressIndicator, List<String> deletedFiles, Map<String, String> generatedFiles) throws BundleException, InterruptedException, IOException {
        super.compileLaunchers(progressIndicator, deletedFiles, generatedFiles);
        // After the superclass pass, every launcher visited by forEachLauncher is prepared and
        // built once more. The raw CheckedConsumer means each element arrives untyped and has to
        // be cast.
        forEachLauncher((CheckedConsumer) o -> {
            LauncherConfig launcherConfig = (LauncherConfig) o;
            prepareLauncher(launcherConfig);
            File result = MacBundles.buildLauncher(launcherConfig, this, getSigningKey(), false, deletedFiles, generatedFiles);
            registerLauncher(result);
        });
    }

    @Override
    protected List<String> getJreHomePaths() {
        // There are two candidate homes because a macOS runtime archive keeps its files either
        // directly in Contents/Home or in Contents/Home/jre.
        String prefix = ".install4j/jre.bundle/Contents/Home";
        return Arrays.asList(prefix, prefix + "/jre");
    }

    private com.install4j.codesigning.SigningKey getSigningKey() throws BundleException {
        // Returns null only when the JRE is enabled and notarization preparation is off. In every
        // other case a certificate is loaded, and that load may itself yield null.
        return !isJreDisabled() && !MacBundles.shouldPrepareNotarization(getMediaBuilder()) ? null : getMediaBuilder().loadCertificate(Platform.MACOS, getMessageSink());
    }

    private boolean isJreDisabled() {
        return ((MacAppBundleConfig) getMediaConfig()).isJreDisabled();
    }

    @Override
    public boolean needsSigning() throws BundleException {
        return !isJreDisabled() && getSigningKey() != null;
    }
}
