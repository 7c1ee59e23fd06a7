/*
 * Base for archive-based Unix media such as the RPM and tar.gz builders. doCompileLauncher
 * generates each launcher script through the ScriptGenerator and copies it to its final location.
 * addFiles then adds splash images and, outside test runs, one archive entry for each launcher
 * plus one hook call for each external launcher. Subclasses supply the archive and may extend
 * addExecutableEntry and addLinkEntry to record extra install steps.
 */
package com.install4j.unix;

import com.install4j.io.FileUtil2;
import com.welneria.framework.util.ProgressRange;
import com.install4j.Install4JApplication;
import com.install4j.archive.FileEntry;
import com.install4j.launcher.Launcher;
import com.install4j.media.MediaFile;
import com.install4j.media2.ArchiveMediaFileBuilder;
import com.install4j.media2.MediaFileBuilder;
import com.install4j.archive.files.CustomCodeUtils;
import com.install4j.archive.files.MessageFormatter;
import com.common.util.InstallerException;

import java.io.File;
import java.io.IOException;

/**
 * A builder for unix installers. The builder adds the launcher scripts,
 * splash screens and links to the archive.
 */

public abstract class UnixInstaller extends ArchiveMediaFileBuilder {
    private static final String unixPlatform = "unix";
    private ScriptGenerator scriptGenerator;

    protected UnixInstaller(MediaFile mediaFile, MediaFileBuilder parentBuilder) {
        super(mediaFile, parentBuilder, '/');
        scriptGenerator = new ScriptGenerator(mediaFile, getProject(), parentBuilder);
    }

    @Override
    protected void doCompileLauncher(Launcher launcher, ProgressRange createFileProgress) throws InstallerException, InterruptedException {
        try {
            getLogger().logMessage("Generating launcher script file", false);
            File f = scriptGenerator.generateScript(launcher, getBuilder().getSetDir());
            File absFile = getLauncherFile(launcher).getAbsoluteFile();
            // In test runs the script is generated but neither copied nor given a VM options file.
            if (Install4JApplication.getInstance().isTest()) {
                getLogger().logMessage(MessageFormatter.wrapPlain("Test run only.") + " Executable is not copied to final destination.", true);
            } else {
                getLogger().logMessage("Copying " + MessageFormatter.wrapInfo(f.getPath()) + " to " + MessageFormatter.wrapInfo(absFile.getPath()), true);
                absFile.getParentFile().mkdirs();
                FileUtil2.copyFile(f, absFile);
                getBuilder().adaptVmOptionsFile(new File(absFile.getPath() + ".vmoptions"));
            }
        } catch (IOException e) {
            throw new InstallerException("Error creating script: " + e.getMessage());
        }
    }

    protected void addExecutableEntry(Launcher createdLauncher) throws IOException, InstallerException, InterruptedException {
        // Launcher scripts are stored executable, with mode 0755, at the launcher's archive path,
        // read from the file doCompileLauncher copied.
        getArchive().onEntry(new FileEntry(resolvePath(CustomCodeUtils.archivePath(createdLauncher, null)), 0755, getLauncherFile(createdLauncher)));
    }

    /**
     * Does nothing here; RpmInstaller overrides it to add symlink install and removal commands for
     * external launchers.
     */
    protected void addLinkEntry(Launcher l) {
    }

    private void addEntries() throws IOException, InstallerException, InterruptedException {
        Launcher[] launchers = getLaunchers().toArray(new Launcher[0]);
        for (int i = 0; i < launchers.length; i++) {
            Launcher launcher = launchers[i];
            addExecutableEntry(launcher);
        }
        launchers = getExternalLaunchers().toArray(new Launcher[0]);
        for (int i = 0; i < launchers.length; i++) {
            Launcher launcher = launchers[i];
            addLinkEntry(launcher);
        }
    }

    @Override
    protected void addFiles() throws InstallerException, IOException, InterruptedException {
        addSplashImages();
        // Launcher entries are skipped in test runs because doCompileLauncher does not copy the
        // scripts to their launcher files then.
        if (!Install4JApplication.getInstance().isTest()) {
            addEntries();
        }
    }

    @Override
    public String getMediaFileName() {
        return unixPlatform;
    }

}
