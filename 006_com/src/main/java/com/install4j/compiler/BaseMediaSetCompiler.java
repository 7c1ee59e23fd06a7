/*
 * Provides the shared base for per-platform media set compilers, which are built from one media
 * set configuration and the owning Install4JCompiler. Project config, message sink and
 * distribution source directory all come from that compiler. Subclasses supply compile and
 * compileLauncher. compileLaunchers walks the project's launchers, records the external ones and
 * compiles each selected internal one through compileSingleLauncher. Each launcher gets its own
 * slice of progress. setFileNameToOptions is expected to run before compile, as
 * Install4JCompiler.createMediaFile does. The output base file name is computed on first use and
 * then cached.
 */
package com.install4j.compiler;

import com.welneria.framework.util.PercentScaler;
import com.melmedor.config.ExecutableConfig;
import com.melmedor.config.model.SearchSequence;
import com.melmedor.MessageSink;
import com.melmedor.compiler.CompileException;
import com.install4j.config2.Launcher;
import com.install4j.config.CommonSettings;
import com.install4j.config.GeneralSettings;
import com.install4j.config.InstallerProject;
import com.install4j.mediaset.MediaSetBase;
import com.install4j.compiler.components.MediaSetUtils;
import com.install4j.compiler.components.TextDisplayUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.oro.text.perl.Perl5Util;

public abstract class BaseMediaSetCompiler {
    /**
     * Relative directory that is put at the front of each launcher's VM search sequence while it
     * compiles, if the media set has a JRE; JRE_LOCATION is the same path with a trailing slash.
     */
    public static final String JRE_DIR = "jre";
    public static final String JRE_LOCATION = JRE_DIR + "/";

    protected MediaSetBase mediaSetConfig;
    protected Install4JCompiler install4JCompiler;
    protected Perl5Util perl5Util;
    /**
     * Cache for getOutputBaseFilename; null means it has not been computed yet.
     */
    private String outputBaseFilename = null;

    /**
     * Map returned by FileCollector.collectFiles for this media set, injected just before compile
     * is called.
     */
    protected Map fileNameToOptions;
    /**
     * Internal launchers are appended just before compileLauncher runs, so one whose compilation
     * throws is still listed; external launchers go to the second list and are never compiled.
     */
    protected List usedLauncherConfigs = new ArrayList();
    protected List usedExternalLauncherConfigs = new ArrayList();

    public BaseMediaSetCompiler(MediaSetBase mediaSetConfig, Install4JCompiler install4JCompiler) {
        this.mediaSetConfig = mediaSetConfig;
        this.install4JCompiler = install4JCompiler;
        this.perl5Util = new Perl5Util();
    }

    public abstract String getPlatformName();

    public abstract File compile(PercentScaler percentScaler) throws
            CompileException, InterruptedException, IOException;

    protected final File canonicalFileRelativeToConfig(String filename) throws IOException {
        return install4JCompiler.fileRelativeToConfig(filename).getCanonicalFile();
    }

    public final void setFileNameToOptions(Map fileNameToOptions) {
        this.fileNameToOptions = fileNameToOptions;
    }

    protected final int getCompressionLevel() {
        return getConfig().getProjectInfoSection().getCompression();
    }

    protected final boolean isLzmaCompression() {
        return getConfig().getProjectInfoSection().isLzmaCompression();
    }

    protected final void compileLaunchers(PercentScaler percentScaler)
            throws CompileException, InterruptedException, IOException {
        MessageSink messageSink = getMessageSink();
        messageSink.terminalMessage("Compiling launchers:", false);
        messageSink.addPrefix("  ");
        try {
            boolean buildAllLaunchers = mediaSetConfig.isAllLaunchers();

            List launcherIds = mediaSetConfig.getSelectedLaunchers();
            List launchers = getConfig().getLaunchersSection().getLaunchers();
            // The first pass counts only selected internal launchers, so external ones take no
            // share of the progress range.
            int launchersToBuild = 0;
            for (Iterator iterator = launchers.iterator(); iterator.hasNext();) {
                Launcher launcher = (Launcher) iterator.next();
                if ((buildAllLaunchers || launcherIds.contains(launcher.getId())) && !launcher.isExternal()) {
                    launchersToBuild++;
                }
            }
            float currentPercent = 0f;
            // Math.max keeps the divisor at least 1, so no launchers give a step of 1 and not a
            // division by zero; with 4 launchers each gets 0.25.
            float percentStep = 1f / Math.max(1, launchersToBuild);
            for (Iterator iterator = launchers.iterator(); iterator.hasNext();) {
                install4JCompiler.checkCanceled();
                Launcher launcher = (Launcher) iterator.next();
                if (buildAllLaunchers || launcherIds.contains(launcher.getId())) {
                    if (launcher.isExternal()) {
                        usedExternalLauncherConfigs.add(launcher);
                    } else {
                        // The first argument is read before the compound assignment, so the slice
                        // runs from [current, current+step] and currentPercent advances for the
                        // next launcher, e.g. 0-0.25, then 0.25-0.5.
                        compileSingleLauncher(launcher,
                                new PercentScaler(currentPercent, currentPercent += percentStep, percentScaler));
                    }
                }
            }
        } finally {
            messageSink.popPrefix();
        }
    }

    /**
     * Compiles one internal launcher. It temporarily adjusts the launcher's settings, records it
     * in usedLauncherConfigs and delegates to the subclass's compileLauncher.
     */
    private void compileSingleLauncher(Launcher launcher, PercentScaler percentScaler)
            throws CompileException, InterruptedException, IOException {
        MessageSink messageSink = getMessageSink();

        messageSink.guiMessage(null, percentScaler.scalePercent(0f));

        messageSink.terminalMessage("Compiling launcher '" + TextDisplayUtil.italicOutput(launcher.getName(true)) + "':", false);
        messageSink.addPrefix("  ");

        // the bundled JRE directory is put in front of the search sequence while this launcher is compiled
        boolean jreAdded = false;
        // This is the launcher's own entry list, changed in place, so the insertion below must be
        // undone afterwards.
        List jreEntries = launcher.getLauncherSettings().getJavaLauncherConfig().getVmSelection().getEntries();
        if (mediaSetConfig.getJreSettings().hasJre()) {
            SearchSequence.DirectoryEntry dirEntry = new SearchSequence.DirectoryEntry(getConfig());
            dirEntry.setLocation(JRE_DIR);
            dirEntry.setRecursive(true);
            // Insertion is skipped when an equal entry already exists, so the finally block
            // removes only an entry this method added.
            if (!jreEntries.contains(dirEntry)) {
                jreAdded = true;
                jreEntries.add(0, dirEntry);
            }
        }

        if (!launcher.isExternal() && !CommonSettings.getInstance().isEvaluationValid()) {
            ExecutableConfig executableConfig = launcher.getLauncherSettings().getExecutableConfig();
            // When the evaluation check fails, mode 3 is switched to 2 on the launcher's config,
            // and the change is not undone afterwards.
            if (executableConfig.getExecutableMode() == 3) {
                executableConfig.setExecutableMode(2);
            }
        }

        try {
            launcher.setMessageSet(mediaSetConfig.getMessageSet());
            usedLauncherConfigs.add(launcher);
            compileLauncher(launcher, percentScaler);
        } finally {
            if (jreAdded) {
                // Removes index 0 on the assumption that the inserted JRE entry is still first
                // after compileLauncher returns or throws.
                jreEntries.remove(0);
            }
            messageSink.popPrefix();
        }
    }

    protected abstract void compileLauncher(Launcher launcher, PercentScaler percentScaler) throws
            CompileException, InterruptedException, IOException;

    /**
     * The media set's own file name is tried first, then the project-wide pattern, both trimmed.
     * If both are empty, a CompileException is raised. The chosen value goes through
     * MediaSetUtils.fileName before it is cached.
     */
    protected final String getOutputBaseFilename() throws CompileException {
        if (outputBaseFilename == null) {
            GeneralSettings projectInfoConfig = getConfig().getProjectInfoSection();
            outputBaseFilename = mediaSetConfig.getMediaFileName(true).trim();
            if (outputBaseFilename.length() == 0) {
                outputBaseFilename = projectInfoConfig.getMediaFilePattern(true).trim();
            }
            if (outputBaseFilename.length() == 0) {
                throw new CompileException("Media file pattern cannot be empty");
            }
            outputBaseFilename = MediaSetUtils.fileName(outputBaseFilename);
        }

        return outputBaseFilename;
    }

    public final MediaSetBase getMediaSetConfig() {
        return mediaSetConfig;
    }

    public final Install4JCompiler getInstall4JCompiler() {
        return install4JCompiler;
    }

    /**
     * Resolved against the current distribution source directory, which Install4JCompiler replaces
     * for each media set.
     */
    protected final File getExecutableFile(Launcher launcher) {
        return new File(getDistributionSourceDirectory(), MediaSetUtils.getRelativeExecutableFilename(launcher));
    }

    protected final File getDistributionSourceDirectory() {
        return install4JCompiler.getDistributionSourceDirectory();
    }

    protected final InstallerProject getConfig() {
        return install4JCompiler.getConfig();
    }

    protected final MessageSink getMessageSink() {
        return install4JCompiler.getMessageSink();
    }

}
