/*
 * Shared base for Unix archive media such as the RPM and tar.gz builders. It generates one
 * launcher shell script per launcher and copies it to the launcher's location. When content is
 * added, it puts every compiled launcher into the archive as an executable and calls a link hook
 * for each deferred launcher, which subclasses may fill in. '/' is passed to the superclass as the
 * separator. When the test-run flags are set, launcher copying and launcher entries are skipped.
 */
package com.install4j.unixscript;

import com.welrovan.RuntimeContext;
import com.welrovan.errors.InstallException;
import com.welneria.framework.util.ProgressRange;
import com.toolkit.common.io.FileOps;
import com.install4j.archive.ArchiveEntry;
import com.install4j.Install4JApplication;
import com.install4j.beans.LauncherConfig;
import com.install4j.media.MediaBuilder;
import com.install4j.media.MediaFileBuilder;
import com.install4j.mediatype.Media;
import com.install4j.packaging.JreVersionChecks;
import com.install4j.packaging.Messages;

import java.io.File;
import java.io.IOException;
import java.util.Iterator;

public abstract class UnixMediaBuilder extends MediaFileBuilder {
    private static final String platformName = "unix";
    private UnixLauncherScriptWriter launcherWriter;

    protected UnixMediaBuilder(Media media, MediaBuilder builder) {
        super(media, builder, '/');
        this.launcherWriter = new UnixLauncherScriptWriter(media, this.getProject(), builder);
    }

    @Override
    protected void compileLauncher(LauncherConfig launcher, ProgressRange progress) throws InstallException, InterruptedException {
        try {
            this.getLogger().log("Generating launcher script file", false);
            // The script is always generated, even in a test run; only the copy to the final
            // destination is skipped.
            File script = this.launcherWriter.createLauncherScript(launcher, this.getBuilder().getSetDir());
            File target = this.getLauncherFile(launcher).getAbsoluteFile();
            if (RuntimeContext.getInstance().isTestRun()) {
                this.getLogger().log(Messages.wrapPlain("Test run only.") + " Executable is not copied to final destination.", true);
            } else {
                this.getLogger().log("Copying " + Messages.wrapPrefixed(script.getPath()) + " to " + Messages.wrapPrefixed(target.getPath()), true);
                target.getParentFile().mkdirs();
                FileOps.copyFile(script, target);
                this.getBuilder().adaptVmOptionsFile(new File(target.getPath() + ".vmoptions"));
            }

        } catch (IOException e) {
            throw new InstallException("Error creating script: " + e.getMessage());
        }
    }

    /**
     * Subclasses call this first and then append their own commands, as RpmBuilder does with its
     * symlink lines.
     */
    protected void addExecutableEntry(LauncherConfig launcher) throws IOException, InstallException, InterruptedException {
        // 493 == 0755
        this.getArchive().addEntry(new ArchiveEntry(this.resolveInArchive(JreVersionChecks.buildFilePath(launcher)), 493, this.getLauncherFile(launcher)));
    }

    /**
     * Does nothing by default, so deferred launchers get no archive entry from this class.
     */
    protected void addLinkEntry(LauncherConfig launcher) {
    }

    private void addAllEntries() throws IOException, InstallException, InterruptedException {
        // Compiled launchers are handled before deferred ones, so any script lines a subclass
        // writes for executables come before its link lines.
        Iterator iterator = this.getCompiledLaunchers().iterator();

        while(iterator.hasNext()) {
            LauncherConfig launcher = (LauncherConfig)iterator.next();
            this.addExecutableEntry(launcher);
        }

        iterator = this.getDeferredLaunchers().iterator();

        while(iterator.hasNext()) {
            LauncherConfig launcher = (LauncherConfig)iterator.next();
            this.addLinkEntry(launcher);
        }

    }

    @Override
    protected void addContentEntries() throws InstallException, IOException, InterruptedException {
        // Install items are added even in a test run; only the launcher entries below are skipped.
        this.addInstallItems();
        if (!Install4JApplication.getInstance().isTestRun()) {
            this.addAllEntries();
        }

    }

    @Override
    public String getMediaTypeName() {
        return "unix";
    }
}
