/*
 * Compiles Unix launchers as shell scripts and packs them into an archive-based media set that
 * uses '/' as its path separator. compileLauncher has the shared UnixScriptGenerator write each
 * launcher script to the temp directory and copies it to the launcher's executable path.
 * addAdditionalFiles then adds splash bitmaps and, outside a test run, every used launcher's
 * executable to the archive. Subclasses choose the archive format and may hook addExecutable and
 * addExternalExecutable.
 */
package com.install4j.compiler.unix;

import com.welneria.framework.io.FileUtil;
import com.welneria.framework.util.PercentScaler;
import com.melmedor.MelmeDorApplication;
import com.melmedor.compiler.CompileException;
import com.install4j.config2.Launcher;
import com.install4j.mediaset.MediaSetBase;
import com.install4j.archive.FileEntry;
import com.install4j.Install4JApplication;
import com.install4j.compiler.BaseArchiveMediaSetCompiler;
import com.install4j.compiler.Install4JCompiler;
import com.install4j.compiler.components.MediaSetUtils;
import com.install4j.compiler.components.TextDisplayUtil;

import java.io.File;
import java.io.IOException;
import java.util.Iterator;

public abstract class BaseUnixArchiveMediaSetCompiler extends BaseArchiveMediaSetCompiler {
    private final static String PLATFORM_NAME = "unix";

    /**
     * Built once in the constructor from this media set and the project config, then reused for
     * each launcher script.
     */
    private UnixScriptGenerator scriptGenerator;

    public BaseUnixArchiveMediaSetCompiler(MediaSetBase mediaSetConfig, Install4JCompiler install4JCompiler) {
        super(mediaSetConfig, install4JCompiler, '/');
        this.scriptGenerator = new UnixScriptGenerator(mediaSetConfig, getConfig(), install4JCompiler);
    }

    protected void compileLauncher(Launcher launcherConfig, PercentScaler percentScaler) throws CompileException, InterruptedException {
        try {
            getMessageSink().terminalMessage("Generating launcher script file", false);

            File scriptFile = scriptGenerator.generateScript(launcherConfig.getLauncherSettings(), install4JCompiler.getTempDir());

            File targetFile = getExecutableFile(launcherConfig).getAbsoluteFile();

            // In a test run the script is generated but never copied, which is why
            // addAdditionalFiles also skips adding executables then.
            if (MelmeDorApplication.getInstance().isTest()) {
                getMessageSink().terminalMessage(TextDisplayUtil.boldOutput("Test run only.") + " Executable is not copied to final destination.", true);
            } else {
                getMessageSink().terminalMessage("Copying " + TextDisplayUtil.fileOutput(scriptFile.getPath()) + " to " + TextDisplayUtil.fileOutput(targetFile.getPath()), true);
                // Creates any missing parent directories so the copy can write the target; the
                // return value is ignored, so a failure shows up as an IOException from copyFile.
                targetFile.getParentFile().mkdirs();
                FileUtil.copyFile(scriptFile, targetFile);
                // The .vmoptions file that sits beside the copied script is handed to the compiler
                // for adjustment.
                install4JCompiler.fixVmOptionsFile(new File(targetFile.getPath() + ".vmoptions"));
            }
        } catch (IOException e) {
            throw new CompileException("Error creating script: " + e.getMessage());
        }
    }

    protected void addExecutable(Launcher launcherConfig) throws IOException, CompileException, InterruptedException {
        // Mode 0755 lets everyone read and execute the entry and lets only the owner write it; the
        // entry name is the launcher's relative executable path mapped through getArchiveFileName.
        archive.handleEntry(new FileEntry(getArchiveFileName(MediaSetUtils.getRelativeExecutableFilename(launcherConfig)),
                0755, getExecutableFile(launcherConfig)));
    }

    /**
     * External launchers add no file here; subclasses override this to react to them.
     */
    protected void addExternalExecutable(Launcher launcherConfig) {
        // do nothing
    }

    private void addExecutableFiles() throws IOException, CompileException, InterruptedException {
        // Plain launchers are handled before external ones, so any lines a subclass appends for
        // them come in that order.
        final Iterator<Launcher> iterator = (Iterator<Launcher>)usedLauncherConfigs.iterator();
        while (iterator.hasNext()) {
            addExecutable(iterator.next());
        }
        final Iterator<Launcher> iterator1 = (Iterator<Launcher>)usedExternalLauncherConfigs.iterator();
        while (iterator1.hasNext()) {
            addExternalExecutable(iterator1.next());
        }
    }

    protected void addAdditionalFiles() throws CompileException, IOException, InterruptedException {
        addSplashScreenBitmaps();
        if (!Install4JApplication.getInstance().isTest()) {
            addExecutableFiles();
        }
    }

    public String getPlatformName() {
        return PLATFORM_NAME;
    }
}
