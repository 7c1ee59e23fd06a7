/*
 * Builds a self-extracting Unix installer. createScript loads a bundled launcher template project,
 * overrides its executable name, application name, VM parameters and JRE requirements, and
 * generates a shell script. addFiles then appends a gzip-compressed tar of the launcher directory,
 * plus the runtime jar, to the end of that same script. Separately, compileLauncher turns each
 * application launcher into a script, copies splash and icon images into a hidden directory of the
 * distribution source, and places the script at its executable path. One UnixScriptGenerator
 * serves both paths.
 */
package com.install4j.compiler.unix;

import com.welneria.framework.io.FileUtil;
import com.welneria.framework.util.PercentScaler;
import com.melmedor.config.JavaLauncherConfig;
import com.melmedor.config.ExecutableConfig;
import com.melmedor.config.SplashScreenConfig;
import com.melmedor.config.ProjectConfig2;
import com.melmedor.compiler.CompileException;
import com.install4j.config2.Launcher;
import com.install4j.mediaset.InstallerMediaSetBase;
import com.install4j.mediaset.UnixInstallerMediaSet;
import com.install4j.Install4JApplication;
import com.install4j.compiler.BaseGUIMediaSetCompiler;
import com.install4j.compiler.Install4JCompiler;
import com.install4j.compiler.components.MediaSetUtils;
import com.install4j.compiler.components.TextDisplayUtil;
import com.install4j.compiler.guiconf.BaseGUIConfFileGenerator;
import com.install4j.compiler.guiconf.UnixConfFileGenerator;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.GZIPOutputStream;

import org.apache.tools.tar.TarEntry;
import org.apache.tools.tar.TarOutputStream;
import org.jdom.JDOMException;

public class UnixGUIMediaSetCompiler extends BaseGUIMediaSetCompiler {
    private final static String PLATFORM_NAME = "unix";

    private final static String INSTALLER_MELMEDOR_FILENAME = "winins_template.melmedor";

    private UnixScriptGenerator scriptGenerator;

    public UnixGUIMediaSetCompiler(UnixInstallerMediaSet mediaSetConfig, Install4JCompiler install4JCompiler) {
        super(mediaSetConfig, install4JCompiler);
        this.scriptGenerator = new UnixScriptGenerator(mediaSetConfig, getConfig(), install4JCompiler);
    }

    protected BaseGUIConfFileGenerator getConfFileGenerator() throws CompileException {
        // The generator receives the used launchers, external launchers, per-file options and
        // output base name that the base class has collected.
        return new UnixConfFileGenerator(install4JCompiler, (InstallerMediaSetBase) mediaSetConfig, usedLauncherConfigs,
                usedExternalLauncherConfigs, fileNameToOptions, getOutputBaseFilename());
    }

    protected void compileLauncher(Launcher launcherConfig, PercentScaler percentScaler) throws CompileException, InterruptedException {
        try {
            getMessageSink().terminalMessage("Generating launcher script file", false);

            String[] additionalLines = null;
            // Launchers whose isDirty returns true get the lines from getUninstallScript added to
            // their script; all others pass null.
            if (launcherConfig.isDirty()) {
                additionalLines = getUninstallScript();
            }

            File scriptFile = scriptGenerator.generateScript(launcherConfig.getLauncherSettings(), additionalLines, install4JCompiler.getTempDir());

            File targetFile = getExecutableFile(launcherConfig).getAbsoluteFile();

            // Splash bitmaps and icons for every launcher are copied into this hidden directory of
            // the distribution source.
            File unpackFilesDir = new File(getDistributionSourceDirectory(), ".install4j");
            unpackFilesDir.mkdirs();

            SplashScreenConfig splashConfig = launcherConfig.getLauncherSettings().getSplashScreenConfig();
            if (splashConfig.isShow()) {
                File splashScreenBitmapFile = canonicalFileRelativeToConfig(splashConfig.getBitmapFile(true));
                // The bitmap keeps its original file name in the hidden directory.
                FileUtil.copyFile(splashScreenBitmapFile, new File(unpackFilesDir, splashScreenBitmapFile.getName()));
            }

            ExecutableConfig executableConfig = launcherConfig.getLauncherSettings().getExecutableConfig();

            File iconFile = null;
            if (!launcherConfig.getPngIcon32File(true).equals("")) {
                iconFile = canonicalFileRelativeToConfig(launcherConfig.getPngIcon32File(true));
            } else if (!launcherConfig.getPngIcon16File(true).equals("")) {
                iconFile = canonicalFileRelativeToConfig(launcherConfig.getPngIcon16File(true));
            }
            // The icon is copied only when a PNG is configured and the executable config reports
            // an icon as set; it is renamed after the executable, for example "myapp.png".
            if (iconFile != null && launcherConfig.getLauncherSettings().getExecutableConfig().isIconSet()) {
                FileUtil.copyFile(iconFile, new File(unpackFilesDir, executableConfig.getExecutableName(true) + ".png"));
            }

            getMessageSink().terminalMessage("Copying " + TextDisplayUtil.fileOutput(scriptFile.getPath()) + " to " + TextDisplayUtil.fileOutput(targetFile.getPath()), true);
            targetFile.getParentFile().mkdirs();
            FileUtil.copyFile(scriptFile, targetFile);
            install4JCompiler.fixVmOptionsFile(new File(targetFile.getPath() + ".vmoptions"));
        } catch (IOException e) {
            // Unlike the archive compiler, this keeps the IOException as the cause.
            throw new CompileException("Error creating script", e);
        }
    }

    /**
     * These lines run from $app_home: if a jre directory exists, every classes.jsa below it is
     * made writable and deleted, and then the previous working directory is restored. The empty
     * first and last lines separate the block from the surrounding script.
     */
    private String[] getUninstallScript() {
        return new String[] {
                "",
                "ui_last_wd=`pwd`",
                "cd \"$app_home\"",
                "if [ -d jre ]; then",
                "  jsa_files=`find jre -name classes.jsa`",
                "  for jsa_file in $jsa_files",
                "  do",
                "    chmod +w $jsa_file",
                "    rm $jsa_file",
                "  done",
                "fi",
                "cd \"$ui_last_wd\"",
                ""
        };
    }

    public String getPlatformName() {
        return PLATFORM_NAME;
    }

    protected File createInstallerMediaFile(PercentScaler installerFilePercentScaler, File launcherDir) throws InterruptedException, IOException, CompileException {
        // The script must exist before the archive is appended to the same file.
        File targetFile = createScript(install4JCompiler.getTempDir());
        addFiles(targetFile, launcherDir, installerFilePercentScaler);
        return targetFile;
    }

    private void addFiles(File scriptFile, File launcherDir, PercentScaler installerFilePercentScaler) throws IOException, InterruptedException {
        // The FileOutputStream opens in append mode, so the tar.gz bytes follow the script;
        // closing the tar stream in finally closes the whole chain and writes the gzip trailer.
        TarOutputStream tarOutputStream = new TarOutputStream(new GZIPOutputStream(new BufferedOutputStream(new FileOutputStream(scriptFile, true))));
        try {
        int totalSize = 0;
        File[] files = launcherDir.listFiles();
        for (int i = 0; i < files.length; i++) {
            totalSize += files[i].length();
        }
        FileInputStream fileInputStream;
        int start = 0;
        for (int i = 0; i < files.length; i++) {
            File file = files[i];
            long fileLength = file.length();
            // Each file gets a share of the 0–100 progress range in proportion to its size: files
            // of 300 and 100 bytes get 0–75 and 75–100. Integer division can leave the last end a
            // little below 100.
            int end = start + (int)(100L* fileLength / totalSize);
            Install4JCompiler.ProgressListener progressListener = install4JCompiler.createProgressListener(fileLength, new PercentScaler(start, end,
                    installerFilePercentScaler));
            start = end;
            fileInputStream = new FileInputStream(file);
            try {
            TarEntry tarEntry = new TarEntry(file);
            // Entries are stored under their bare file name with an empty user name, so extraction
            // places them without any directory prefix.
            tarEntry.setName(file.getName());
            tarEntry.setUserName("");
            tarOutputStream.putNextEntry(tarEntry);
            FileUtil.pumpStream(fileInputStream, tarOutputStream, progressListener);
            tarOutputStream.closeEntry();
            } finally {
            fileInputStream.close();
            }
        }

        // The runtime jar is appended last, and no progress is reported for it.
        File runtimeJarFile = Install4JApplication.getInstance().getRuntimeJarFile();
        fileInputStream = new FileInputStream(runtimeJarFile);
        try {
        TarEntry tarEntry = new TarEntry(runtimeJarFile);
        tarEntry.setName(runtimeJarFile.getName());
        tarEntry.setUserName("");
        tarOutputStream.putNextEntry(tarEntry);
        FileUtil.pumpStream(fileInputStream, tarOutputStream);
        tarOutputStream.closeEntry();
        } finally {
        fileInputStream.close();
        }

        } finally {
        tarOutputStream.close();
        }
    }

    private File createScript(File targetDir) throws CompileException, IOException {
        String configFile = new File(Install4JApplication.getInstance().getResourceDirectory(), INSTALLER_MELMEDOR_FILENAME).getAbsolutePath();

        ProjectConfig2 projectConfig;
        try {
            projectConfig = ProjectConfig2.load(configFile);
        } catch (JDOMException e) {
            throw new CompileException(e);
        }

        // The template's executable name becomes the output base name, and the generated script is
        // then renamed to that name plus ".sh".
        projectConfig.getExecutableConfig().setExecutableName(getOutputBaseFilename());
        projectConfig.getApplicationConfig().setApplicationName(getConfig().getGeneralSettings().getApplicationName(true));

        JavaLauncherConfig javaConfig = projectConfig.getJavaLauncherConfig();
        // The user language parameter is appended to whatever VM parameters the template already
        // holds.
        javaConfig.setVmParameters(javaConfig.getVmParameters(true) + getUserLanguageParameter());

        MediaSetUtils.setJreRequirements(getConfig(), projectConfig);

        File scriptFile = scriptGenerator.generateScript(projectConfig, targetDir);
        File targetFile = new File(targetDir, getOutputBaseFilename() + ".sh");
        // Any .sh file left from an earlier build is deleted first, because File.renameTo can fail
        // when the target already exists.
        targetFile.delete();
        if (!scriptFile.renameTo(targetFile)) {
            throw new IOException("Could not rename " + scriptFile.getPath() + " to " + targetFile.getPath());
        }
        return targetFile;
    }
}
