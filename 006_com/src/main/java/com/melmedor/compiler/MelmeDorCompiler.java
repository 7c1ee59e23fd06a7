/*
 * Builds a Windows executable by copying a launcher template chosen by the executable mode and
 * editing its resources (icon, splash bitmap, version info and the GUI or console flag). It then
 * appends a configuration block and the bytes of each included file, and finally pads the file
 * length through FileUtil.align with FILE_ALIGNMENT. compile(String) wraps compile(String, File)
 * by creating the temp directory and deleting it afterwards; the splash conversion writes into
 * that directory. The static helpers reuse getExecutableDir to predict the output path without
 * compiling. Every setting is read from the ProjectConfig2 held in config, and configMapW is an
 * optional map of wide-string entries supplied by the caller.
 */
package com.melmedor.compiler;

import com.welneria.framework.io.FileUtil;
import com.welneria.framework.io.IntelOutputStream;
import com.melmedor.MelmeDorApplication;
import com.melmedor.MessageSink;
import com.melmedor.compiler.resource.ExeResourceEditor;
import com.melmedor.compiler.resource.VersionInfo;
import com.melmedor.config.ApplicationConfig;
import com.melmedor.config.CommonConfig;
import com.melmedor.config.ExecutableConfig;
import com.melmedor.config.ProjectConfig2;
import com.melmedor.config.model.ClassPath;
import com.melmedor.config.model.LocationEntry;
import com.ibm.imageconversion.BMPEncoder;

import java.awt.Image;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;
import java.util.TreeMap;

import javax.swing.ImageIcon;

public class MelmeDorCompiler extends BaseCompiler
{
    private static final int FILE_ALIGNMENT = 512;
    private static final String FILENAME_LAUNCHER = "winln.bin";
    private static final String FILENAME_SERVICE_LAUNCHER = "winsvc.bin";

    private static final String FILENAME_INSTALLER_LAUNCHER = "winins.bin";

    /**
     * Resource id under which addBitmap stores the splash bitmap.
     */
    private static final int BITMAP_ID = 10000;
    /**
     * Written as the first int of the appended configuration block, ahead of both entry counts.
     */
    private static final int MELMEDOR_MAGIC = -387705899;

    private ProjectConfig2 config;
    /**
     * Optional map of Integer keys to String values, written with writeStringW after the engine's
     * map; null writes a zero count. In mode 3 the map is created if needed and gains key 20017,
     * so the caller's map is changed and the entry stays for later compiles.
     */
    private Map configMapW;

    private File resourceDirectory;

    public static final String EXE4JLIB_NAME = "exe4jlib.jar";

    public static File fileRelativeToMelmeDorConfig(String file, ProjectConfig2 config)
    {
        return CompilerUtils.fileRelativeToConfig(file, config);
    }

    public static File getOutputDir(ProjectConfig2 config)
    {
        // A throwaway compiler with a null message sink is built only to run getExecutableDir,
        // which reads the config and the application's override but never the sink.
        return new File(new MelmeDorCompiler(config, null).getExecutableDir());
    }

    public static File getExecutableFile(ProjectConfig2 config)
    {
        // Uses the same name rule that compile uses for resultExe, so this is the file a compile
        // into getOutputDir writes.
        return new File(MelmeDorCompiler.getOutputDir(config), config.getExecutableConfig().getExecutableName(true) + ".exe");
    }

    public MelmeDorCompiler(ProjectConfig2 config, MessageSink messageSink)
    {
        super(messageSink, MelmeDorApplication.getInstance(), config);
        this.config = config;
    }

    public void compile() throws CompileException, InterruptedException
    {
        compile(getExecutableDir());
    }

    public void setConfigMapW(Map configMapW) {
        this.configMapW = configMapW;
    }

    /**
     * Creates the temp directory, builds into it, and deletes it in finally even when the build
     * throws; the returned File is the finished executable.
     */
    public File compile(final String outputDir) throws CompileException, InterruptedException {
        initTempDirectory();
        try {
            return compile(outputDir, tempDirectory);
        } finally {
            deleteTempDirectory();
        }
    }

    public File compile(final String outputDir, File tempDir) throws CompileException, InterruptedException
    {
        super.compile();
        messageSink.guiMessage("Preparing directories", 0.1f);

        resourceDirectory = MelmeDorApplication.getInstance().getResourceDirectory();
        // The given directory replaces tempDirectory and is created if missing, because
        // createSplashBitmap writes its bitmap and image copy there.
        tempDirectory = tempDir;
        tempDirectory.mkdirs();

        // A cancellation here or inside the try below propagates as InterruptedException; other
        // failures inside the try are rethrown as CompileException.
        checkCanceled();

        File templateExe;
        final ExecutableConfig ex = config.getExecutableConfig();
        final int execMode = ex.getExecutableMode();
        // For example, executable name app with outputDir out gives out/app.exe.
        File resultExe = new File(new File(outputDir), ex.getExecutableName(true) + ".exe");
        // mode 3 is a service, mode 5 an installer
        if (execMode == 3) {
            templateExe = new File(resourceDirectory, FILENAME_SERVICE_LAUNCHER);
        } else if (execMode == 5) {
            templateExe = new File(resourceDirectory, FILENAME_INSTALLER_LAUNCHER);
        } else {
            templateExe = new File(resourceDirectory, FILENAME_LAUNCHER);
        }

        messageSink.guiMessage("Copying template", 0.2f);

        try
        {
            // The order is fixed: resources are edited and saved into the copied template before
            // anything is appended, and alignment runs only after the last append. Installer mode
            // (5) keeps the template's resources as they are.
            FileUtil.copyFile(templateExe, resultExe);
            messageSink.guiMessage("Adding resources", 0.4f);
            if (execMode != 5)
            {
                addResources(resultExe);
            }
            messageSink.guiMessage("Adding configuration", 0.6f);
            addConfiguration(resultExe);
            messageSink.guiMessage("Adding files", 0.9f);
            addFiles(resultExe);
            alignFile(resultExe);
            messageSink.guiMessage("Cleaning up", 1.0f);

            return resultExe;
        }
        catch (IOException e)
        {
            throw new CompileException(e);
        }
        catch (InterruptedException e)
        {
            throw e;
        }
        catch (Throwable t)
        {
            throw new CompileException(t);
        }
    }

    /**
     * One ExeResourceEditor collects the icon, bitmap and version edits and writes them in the
     * single save() at the end, so a cancellation between steps means this editor never saves.
     */
    private void addResources(File exeFile) throws IOException, CompileException, InterruptedException
    {
        ExeResourceEditor re = new ExeResourceEditor(exeFile);
        addIcon(re);
        checkCanceled();

        addBitmap(re);
        checkCanceled();

        addVersionInfo(re);
        checkCanceled();

        // check for GUI or CUI application
        if (config.getExecutableConfig().getExecutableMode() == 1)
        {
            messageSink.terminalMessage("Creating GUI mode application.", true);
            re.setUseFlag(false);
        }
        else
        {
            messageSink.terminalMessage("Creating console mode application.", true);
            re.setUseFlag(true);
        }

        re.save();
    }

    private void addVersionInfo(ExeResourceEditor re) throws IOException, CompileException {
        final ExecutableConfig ex = config.getExecutableConfig();
        com.melmedor.config.model.VersionInfo clVer = ex.getVersionInfoConfig();
        if (clVer.isInclude()) {
            VersionInfo verInfo = new VersionInfo();
            verInfo.setCompanyName(clVer.getCompanyName(true));
            verInfo.setFileDescription(clVer.getFileDescription(true));
            verInfo.setLegalCopyright(clVer.getLegalCopyright(true));
            verInfo.setProductName(config.getApplicationConfig().getApplicationName(true));
            verInfo.setOriginalFilename(ex.getExecutableName(true) + ".exe");
            verInfo.setInternalName(clVer.getInternalName(true));
            try {
                String val = clVer.getFileVersion(true);
                // An empty file version falls back to the product version; for example, file
                // version "" with product version 2.1 puts 2.1 in both fields.
                if (val.length() == 0) val = clVer.getProductVersion(true);
                verInfo.setFileVersion(val);
                verInfo.setProductVersion(clVer.getProductVersion(true));
            } catch (IllegalArgumentException e) {
                throw new CompileException(e);
            }
            re.addVersionInfo(verInfo);
        }
    }

    private void alignFile(File file) throws IOException
    {
        // The target length is derived by FileUtil.align from the current length and
        // FILE_ALIGNMENT, and setLength resizes the file to it, so the bytes of any added padding
        // are whatever RandomAccessFile.setLength leaves.
        int fileLength = FileUtil.align((int) file.length(), FILE_ALIGNMENT);
        RandomAccessFile randomFile = new RandomAccessFile(file, "rw");
        randomFile.setLength(fileLength);
        randomFile.close();
    }

    private void addConfiguration(File exeFile) throws CompileException, IOException
    {
        // Opens the executable in append mode and writes, in order, MELMEDOR_MAGIC, then the entry
        // count and the key/value pairs of the engine's map, then the count and the pairs of
        // configMapW with wide-string values. Keys must be Integer and values String, or the casts
        // throw.
        MelmeDorConfigMapEngine engine = new MelmeDorConfigMapEngine(config, getCommonConfig(), getVersionVariableValue());
        IntelOutputStream out = new IntelOutputStream(new BufferedOutputStream(new FileOutputStream(exeFile.getPath(), true)));
        out.writeInt(MELMEDOR_MAGIC); // id

        final Map configMap = engine.getConfigMap();
        out.writeInt(configMap.size());
        for (final Iterator iterator = configMap.entrySet().iterator(); iterator.hasNext();) {
            Map.Entry entry = (Map.Entry)iterator.next();
            out.writeInt(((Integer)entry.getKey()).intValue());
            out.writeString((String)entry.getValue());
        }
        // services also get their description
        if (getConfig().getExecutableConfig().getExecutableMode() == 3) {
            if (configMapW == null) configMapW = new TreeMap();
            configMapW.put(new Integer(20017), getConfig().getExecutableConfig().getServiceDescription(true));
        }
        // A null configMapW still writes a zero count, so the block always has both sections.
        if (configMapW == null) {
            out.writeInt(0);
        } else {
            out.writeInt(configMapW.size());
            for (final Iterator iterator = configMapW.entrySet().iterator(); iterator.hasNext();) {
                Map.Entry entry = (Map.Entry) iterator.next();
                out.writeInt(((Integer) entry.getKey()).intValue());
                out.writeStringW((String) entry.getValue());
            }
        }
        out.close();
    }

    private void addBitmap(ExeResourceEditor re) throws CompileException, IOException
    {
        if (config.getSplashScreenConfig().isShow())
        {
            String splashImage = config.getSplashScreenConfig().getBitmapFile(true);
            File bitmapFile;
            // A path ending in .bmp, in any letter case, is used as it is; any other image is
            // converted to a bitmap in the temp directory.
            if (splashImage.toLowerCase().endsWith(".bmp"))
            {
                bitmapFile = fileRelativeToMelmeDorConfig(splashImage, config);
            }
            else
            {
                bitmapFile = createSplashBitmap(splashImage);
            }
            // A blank splash path makes createSplashBitmap return null, so no bitmap resource is
            // added.
            if (bitmapFile != null)
            {
                re.addBitmap(bitmapFile, BITMAP_ID);
            }
        }
    }

    private void addIcon(ExeResourceEditor re) throws IOException, CompileException {
        if (config.getExecutableConfig().isIconSet())
        {
            // compileIcon returns null for a blank icon path, so an icon flagged as set but with
            // no file adds nothing.
            File iconFile = compileIcon();
            if (iconFile != null)
            {
                re.addIcon(iconFile);
            }
        }

    }

    protected File compileIcon() throws IOException, CompileException
    {
        ExecutableConfig executableConfig = config.getExecutableConfig();
        // Only whitespace counts as blank here: the trimmed length decides, but the untrimmed path
        // is the one that gets resolved.
        if (executableConfig.getIconFile(true).trim().length() > 0)
        {
            messageSink.terminalMessage("using icon file " + executableConfig.getIconFile(true), true);
            return fileRelativeToMelmeDorConfig(executableConfig.getIconFile(true), config);
        }
        else
        {
            return null;
        }
    }

    protected String getTempFilePrefix()
    {
        return MelmeDorApplication.NAME;
    }

    protected ProjectConfig2 getConfig()
    {
        return config;
    }

    protected ApplicationConfig getCommonConfig()
    {
        return CommonConfig.getInstance();
    }

    protected boolean isDisplayCopyMessage()
    {
        return true;
    }

    protected Image loadImage(File file) throws Exception
    {
        // ImageIcon loads the image from the path; convertImageToBMP turns any exception from this
        // step into a compile error.
        return new ImageIcon(file.getPath()).getImage();
    }

    protected String getVersionVariableValue()
    {
        // Passed to MelmeDorConfigMapEngine as its version variable value in addConfiguration.
        return config.getExecutableConfig().getVersionInfoConfig().getProductVersion(true);
    }

    protected void convertImageToBMP(File inputFile, File outputFile) throws CompileException
    {
        try
        {
            Image image = loadImage(inputFile);
            BMPEncoder en = new BMPEncoder();
            en.setInputImage(image);
            en.setInputFilename(outputFile.getPath());
            en.triggerAction();
        }
        catch (Exception e)
        {
            // Any failure while loading or encoding, a missing file included, is reported as an
            // invalid image.
            throw new CompileException("File " + inputFile.toString() + " is not a valid image file.");
        }
    }

    /**
     * Builds the list that addFiles appends, in this order: the library jar one directory above
     * the application base directory (skipped when the application check at the top is true), then
     * each class-path archive for type 2, then each configured included file.
     */
    protected LinkedList getIncludedFiles() {
        LinkedList result = new LinkedList();
        if (!MelmeDorApplication.getInstance().isInstall4J()) {
            result.add(new File(MelmeDorApplication.getInstance().getBaseDirectory(), "../" + EXE4JLIB_NAME));
        }

        String defaultBase = config.getApplicationConfig().getDistributionSourceDir();
        // Relative entries are resolved against this base, which is itself resolved through
        // fileRelativeToConfig when relative; for example, base dist and entry lib/a.jar give new
        // File(fileRelativeToConfig("dist"), "lib/a.jar").
        if (!(new File(defaultBase.trim())).isAbsolute())
        {
            defaultBase = fileRelativeToConfig(defaultBase).getPath();
        }

        if (config.getExecutableConfig().getType() == 2) {
            for (final Iterator iterator = config.getJavaLauncherConfig().getClassPath().getEntries().iterator(); iterator.hasNext();) {
                Object cpEntry = iterator.next();
                // Only archive entries are bundled; other class path entry types are skipped.
                if (cpEntry instanceof ClassPath.ClassPathArchive) {
                    ClassPath.ClassPathArchive classPathArchive = (ClassPath.ClassPathArchive) cpEntry;
                    File file = new File(classPathArchive.getLocation(true).trim());
                    if (!file.isAbsolute())
                        file = new File(defaultBase, classPathArchive.getLocation(true));
                    result.add(file);
                }
            }
        }
        for (final Iterator iterator = config.getIncludedFilesConfig().getIncludedFiles().iterator(); iterator.hasNext();) {
            LocationEntry locationEntry = (LocationEntry) iterator.next();
            File file = new File(locationEntry.getLocation(true).trim());
            if (!file.isAbsolute())
                file = new File(defaultBase, locationEntry.getLocation(true));
            result.add(file);
        }
        return result;
    }

    private void addFiles(File exeFile) throws IOException
    {
        // Each file is appended as an int length followed by its bytes, with no name and no count,
        // so only the list order from getIncludedFiles tells the entries apart. A missing file
        // makes FileInputStream throw after the earlier files have already been appended.
        IntelOutputStream out = new IntelOutputStream(new FileOutputStream(exeFile.getPath(), true));
        try {
            for (final Iterator iterator = getIncludedFiles().iterator(); iterator.hasNext();) {
                File file = (File) iterator.next();
                out.writeInt((int) file.length());
                FileInputStream in = new FileInputStream(file);
                try {
                    FileUtil.pumpStream(in, out, true);
                } finally {
                    in.close();
                }
            }
        } finally {
            out.close();
        }
    }

    private File createSplashBitmap(final String imagePath) throws CompileException, IOException
    {
        if (imagePath.trim().length() == 0) return null;
        File splashImage = fileRelativeToConfig(imagePath);

        // The bitmap keeps the image's base name with a bmp suffix; for example, splash.png
        // becomes splash.bmp in the temp directory.
        File bitmapFile = new File(tempDirectory, FileUtil.replaceSuffix(splashImage.getName(), "bmp"));

        if (splashImage.exists()) {
            File copiedImageFile = new File(tempDirectory, splashImage.getName());
            messageSink.terminalMessage("Converting image " + splashImage.toString() + " to Windows bitmap file in temporary directory", true);
            convertImageToBMP(splashImage, bitmapFile);
            FileUtil.copyFile(splashImage, copiedImageFile);
            return bitmapFile;
        } else {
            throw new CompileException("File " + splashImage.toString() + " cannot be found.");
        }
    }

    /**
     * An overridden directory from the application is returned unchanged. Otherwise type 2 uses
     * "." and other types use the configured executable dir. A non-blank distribution source dir,
     * resolved through fileRelativeToConfig when relative, is then put in front; for example, base
     * dist and dir bin give <resolved dist>/bin.
     */
    private String getExecutableDir() {
        String executableDir = MelmeDorApplication.getInstance().getOverriddenExecutableDir();
        if (executableDir == null)
        {
            if (config.getExecutableConfig().getType() == 2) {
                executableDir = ".";
            } else {
                executableDir = config.getExecutableConfig().getExecutableDir(true);
            }

            String defaultBase = config.getApplicationConfig().getDistributionSourceDir();
            if (defaultBase.trim().length() > 0)
            {
                if (!(new File(defaultBase.trim())).isAbsolute())
                {
                    defaultBase = fileRelativeToConfig(defaultBase).getPath();
                }
                executableDir = new File(defaultBase, executableDir).getPath();
            }
        }
        return executableDir;
    }
}
