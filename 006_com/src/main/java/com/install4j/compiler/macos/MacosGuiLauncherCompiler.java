/*
 * Builds a macOS application bundle for one launcher: it creates the bundle's Contents, Resources
 * and MacOS folders, copies in the native stub and icons, and writes PkgInfo, the launcher
 * properties file and Info.plist. The compile method fixes the output folder first, because every
 * path helper resolves against it, then runs the add steps in a fixed order. Paths written into
 * Info.plist are relative to "$APP_PACKAGE". The base-directory helpers turn the single-bundle
 * flag and the executable directory into these paths. VM options are substituted and split into
 * plain options and -D system properties.
 */
package com.install4j.compiler.macos;

import com.welneria.framework.io.FileUtil;
import com.welneria.framework.io.UnixPrintWriter;
import com.welneria.framework.util.StringUtil;
import com.welneria.framework.util.XMLBean;
import com.melmedor.compiler.CompileException;
import com.melmedor.config.ExecutableConfig;
import com.melmedor.config.JavaLauncherConfig;
import com.melmedor.config.ProjectConfig2;
import com.melmedor.config.model.ClassPath;
import com.install4j.Install4JApplication;
import com.install4j.compiler.Install4JCompiler;
import com.install4j.config.CommonSettings;
import com.install4j.config.GeneralSettings;
import com.install4j.config2.Launcher;
import com.install4j.export.FileAssociation;
import com.install4j.export.FileAssociationsScreen;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;

public class MacosGuiLauncherCompiler {
    private static final String RESOURCE_MACOS_DIR = "macos";
    public static final String NATIVE_LAUNCHER_FILENAME = "JavaApplicationStub";
    private static final String NATIVE_DIR = "MacOS";
    private static final String RESOURCES_DIR = "Resources";
    private static final String CONTENTS_DIR = "Contents";

    private static final String DEFAULT_ICON_SOURCE_FILENAME = "app.icns";
    private static final String ICON_DIST_FILENAME = "app.icns";

    private static final String PKGINFO_FILENAME = "PkgInfo";
    private static final String I4JLAUNCHER_CONFIG_FILENAME = "i4jlauncher.config";
    private String executableName;
    /**
     * True: the application files sit inside the bundle under Contents/Resources/app. False: the
     * bundle is placed in the executable directory beside those files, and paths climb out through
     * "$APP_PACKAGE/../".
     */
    private boolean singleBundle;
    private String language;
    private Launcher launcherConfig;
    /**
     * Folder that holds the ".app" bundle; it is null until compile sets it, so no directory
     * helper may run before that.
     */
    private File baseDir;
    /**
     * Folder of the files being packaged; classpath scan directories are listed from here at build
     * time.
     */
    private File distributionSourceDir;
    private Install4JCompiler install4JCompiler;

    /**
     * Only stores settings; output locations are given later to compile.
     */
    public MacosGuiLauncherCompiler(String executableName, boolean singleBundle, String language, Launcher launcherConfig, Install4JCompiler install4JCompiler) {
        this.executableName = executableName;
        this.language = language;
        this.launcherConfig = launcherConfig;
        this.install4JCompiler = install4JCompiler;
        this.singleBundle = singleBundle;
    }

    /**
     * baseDir and distributionSourceDir must be assigned before anything else, because every
     * directory helper and addClassPath read them.
     */
    public void compile(File baseDir, File distributionSourceDir) throws IOException, CompileException {
        this.distributionSourceDir = distributionSourceDir;
        if (singleBundle) {
            this.baseDir = baseDir;
        } else {
            // In the split layout the bundle goes into the launcher's executable directory below
            // the given base directory.
            this.baseDir = new File(baseDir, launcherConfig.getLauncherSettings().getExecutableConfig().getExecutableDir(true));
        }
        // Creating Resources and MacOS also creates the bundle and Contents folders, which
        // addPkgInfo and addInfoPlist write into directly.
        getResourcesDir().mkdirs();
        getNativeDir().mkdirs();

        // Each step writes its own file into the folders created above, so the order below only
        // matters in that the folders must already exist.
        addExecutable();
        addPkgInfo();
        addConfig();
        addInfoPlist();
        addIcon();
        addAssociationIcons();
    }

    private void addConfig() throws CompileException, IOException {
        // The engine turns the launcher settings, common settings, the application version and the
        // layout flag into the key/value pairs the native stub reads at startup.
        MacosConfigMapEngine macosConfigMapEngine = new MacosConfigMapEngine(launcherConfig.getLauncherSettings(), CommonSettings.getInstance(), install4JCompiler.getConfig().getGeneralSettings().getVersion(true), singleBundle);
        File i4jConfigFile = new File(getResourcesDir(), I4JLAUNCHER_CONFIG_FILENAME);
        OutputStream os = new FileOutputStream(i4jConfigFile);
        // Properties.store writes ISO-8859-1 text with escapes, with the given header as a comment
        // line.
        macosConfigMapEngine.getProperties().store(os, "install4j launcher config");
        os.close();
    }

    private void addExecutable() throws IOException {
        File i4jResourcesDir = Install4JApplication.getInstance().getResourceDirectory();
        File macosResourcesDir = new File(i4jResourcesDir, RESOURCE_MACOS_DIR);
        // The stub is copied unchanged under the same name, which matches CFBundleExecutable in
        // Info.plist.
        FileUtil.copyFile(new File(macosResourcesDir, NATIVE_LAUNCHER_FILENAME), new File(getNativeDir(), NATIVE_LAUNCHER_FILENAME));
    }

    private void addPkgInfo() throws IOException {
        OutputStream os = new FileOutputStream(new File(getContentsDir(), PKGINFO_FILENAME));
        // PkgInfo is the package type code "APPL" followed by the configured signature, encoded in
        // the platform default charset, with no trailing newline.
        os.write(("APPL" + install4JCompiler.getConfig().getGeneralSettings().getMacSignature(true)).getBytes());
        os.close();
    }

    private void addInfoPlist() throws IOException {
        // UTF-8 matches the XML declaration written next; the writer is created by
        // UnixPrintWriter, which by its name writes Unix line ends.
        PrintWriter out = new UnixPrintWriter(new OutputStreamWriter(new FileOutputStream(new File(getContentsDir(), "Info.plist")), "UTF-8"));
        GeneralSettings generalSettings = install4JCompiler.getConfig().getGeneralSettings();
        out.println("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
        out.println("<!DOCTYPE plist SYSTEM \"file://localhost/System/Library/DTDs/PropertyList.dtd\">");
        out.println("<plist version=\"0.9\">");
        out.println("<dict>");
        out.println("<key>CFBundleName</key>");
        // Only the bundle name is escaped; the region, signature and version strings are written
        // as given.
        out.println("<string>" + escapeXml(executableName) + "</string>");
        out.println("<key>CFBundleDevelopmentRegion</key>");
        out.println("<string>" + language + "</string>");
        out.println("<key>CFBundleExecutable</key>");
        out.println("<string>" + NATIVE_LAUNCHER_FILENAME + "</string>");
        out.println("<key>CFBundleIconFile</key>");
        out.println("<string>" + ICON_DIST_FILENAME + "</string>");
        out.println("<key>CFBundleInfoDictionaryVersion</key>");
        out.println("<string>6.0</string>");
        out.println("<key>CFBundlePackageType</key>");
        out.println("<string>APPL</string>");
        out.println("<key>CFBundleSignature</key>");
        out.println("<string>" + generalSettings.getMacSignature(true) + "</string>");
        out.println("<key>CFBundleVersion</key>");
        final String applicationVersion = generalSettings.getVersion(true);
        out.println("<string>" + applicationVersion + "</string>");

        out.println("<key>CFBundleDocumentTypes</key>");
        out.println("<array>");
        // The array holds only this marker comment, so this method itself declares no document
        // types.
        out.println("<!-- I4J_INSERT_DOCTYPE -->");
        out.println("</array>");

        out.println("<key>Java</key>");
        out.println("<dict>");
        out.println("<key>MainClass</key>");
        // The fixed runtime class is the entry point; the launcher's own main class reaches the
        // stub through the config file written by addConfig.
        out.println("<string>com.install4j.runtime.MacLauncher</string>");
        ProjectConfig2 projectConfig2 = launcherConfig.getLauncherSettings();
        JavaLauncherConfig javaLauncherConfig = projectConfig2.getJavaLauncherConfig();
        ExecutableConfig executableConfig = projectConfig2.getExecutableConfig();
        // Variables are substituted before splitting, so values of -D options also receive the
        // bundle-relative paths.
        String vmOptions = replaceVariables(javaLauncherConfig.getVmParameters(true));
        Properties properties = new Properties();
        vmOptions = splitupVMOptions(vmOptions, properties);
        out.println("<key>VMOptions</key>");
        out.println("<string>" + escapeXml(vmOptions) + "</string>");
        out.println("<key>Arguments</key>");
        out.println("<string>" + escapeXml(replaceVariables(javaLauncherConfig.getArguments(true))) + "</string>");
        
        out.println("<key>Properties</key>");
        out.println("<dict>");
        List libPathsPaths = javaLauncherConfig.getNativeLibraryDirectories().getDirectories(true);
        if (libPathsPaths.size() > 0) {
            out.println("<key>java.library.path</key>");
            out.print("<string>");
            for (int i=0; i<libPathsPaths.size(); i++) {
                // Relative entries are prefixed with the base path, absolute ones kept, and all
                // are joined with ':'; for example "/usr/lib" and "native" give "/usr/lib:" plus
                // getBaseDir() plus "native".
                String libraryPath = ((String)libPathsPaths.get(i)).replace('\\', '/');
                if (libraryPath.startsWith("/")) {
                    out.print(libraryPath);
                } else {
                    out.print(getBaseDir() + libraryPath);
                }
                if (i < libPathsPaths.size()-1) {
                    out.print(":");
                }
            }
            out.println("</string>");
        }
        out.println("<key>melmedor.moduleName</key>");
        out.println("<string>$APP_PACKAGE</string>");
        // Properties iterates in hash order, so the -D entries need not appear in the order they
        // were given.
        Iterator iterator = properties.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry entry = (Map.Entry)iterator.next();
            out.println("<key>"+escapeXml((String)entry.getKey())+"</key>");
            out.println("<string>"+escapeXml((String)entry.getValue())+"</string>");
        }
        out.println("</dict>");
        String minVersion = javaLauncherConfig.getMinVersion(true);
        String maxVersion = javaLauncherConfig.getMaxVersion(true);
        out.println("<key>JVMVersion</key>");
        // The version range is reduced to one of the plist JVMVersion patterns by getJvmVersion.
        out.println("<string>" + getJvmVersion(minVersion, maxVersion) + "</string>");
        addClassPath(out);
        if (executableConfig.isChangeWorkingDirectory()) {
            out.println("<key>WorkingDirectory</key>");
            // The working directory is the executable directory with a trailing slash, followed by
            // the configured path; with an empty path this is just that directory.
            out.println("<string>" + getInfoPlistExeDir(true) + toUnix(executableConfig.getWorkingDirectory(true)) + "</string>");
        }
        out.println("</dict>");
        out.println("</dict>");
        out.println("</plist>");
        out.close();
    }

    /**
     * Both the % and ${} spellings, under both MELMEDOR and INSTALL4J names, are replaced. The
     * directory has no trailing slash, and the separator is ':'.
     */
    private String replaceVariables(String text) {
        // Example in the split layout: "%INSTALL4J_EXEDIR%/log" becomes "$APP_PACKAGE/.." plus
        // "/log", since the trailing slash is removed.
        text = StringUtil.replace(text, "%MELMEDOR_EXEDIR%", getInfoPlistExeDir(false));
        text = StringUtil.replace(text, "%INSTALL4J_EXEDIR%", getInfoPlistExeDir(false));
        text = StringUtil.replace(text, "%INSTALL4J_PATHLIST_SEPARATOR%", ":");
        text = StringUtil.replace(text, "%MELMEDOR_PATHLIST_SEPARATOR%", ":");
        text = StringUtil.replace(text, "${MELMEDOR_EXEDIR}", getInfoPlistExeDir(false));
        text = StringUtil.replace(text, "${INSTALL4J_EXEDIR}", getInfoPlistExeDir(false));
        text = StringUtil.replace(text, "${INSTALL4J_PATHLIST_SEPARATOR}", ":");
        text = StringUtil.replace(text, "${MELMEDOR_PATHLIST_SEPARATOR}", ":");
        return text;
    }

    private static String escapeXml(String text) {
        // The ampersand is replaced first so the entities added for '<' and '>' are not escaped a
        // second time; quotes are left as they are.
        text = StringUtil.replace(text, "&", "&amp;");
        text = StringUtil.replace(text, "<", "&lt;");
        text = StringUtil.replace(text, ">", "&gt;");
        return text;
    }

    // Moves -Dkey=value options into the properties, returns the remaining options
    private static String splitupVMOptions(String vmOptions, Properties properties) {
        // Example: "-Xmx256m -Dfoo=bar -Dx= -Dflag" puts foo=bar into the properties and returns
        // "-Xmx256m -Dx= -Dflag". An empty value or a missing '=' keeps the option on the command
        // line.
        List commandLine = new ArrayList();
        StringUtil.splitupCommandLine(commandLine, vmOptions);
        String newVMOptions = "";
        for (int i=0; i<commandLine.size(); i++) {
            String option = (String)commandLine.get(i);
            int separatorPos = option.indexOf('=');
            if (option.startsWith("-D") && separatorPos > -1 && option.length() > separatorPos+1) {
                // A later -D with the same key overwrites the earlier value.
                properties.setProperty(option.substring(2, separatorPos), option.substring(separatorPos+1));
            } else {
                if (newVMOptions.length() > 0) {
                    newVMOptions += " ";
                }
                newVMOptions += option;
            }
        }
        return newVMOptions;
    }

    /**
     * Example: single bundle with executable dir "bin" gives
     * "$APP_PACKAGE/Contents/Resources/app/bin", plus "/" when a trailing slash is requested. The
     * split layout gives "$APP_PACKAGE/.." without it.
     */
    private String getInfoPlistExeDir(boolean withTrailingSlash) {
        String dir;
        if (singleBundle) {
            ExecutableConfig executableConfig = launcherConfig.getLauncherSettings().getExecutableConfig();
            dir = "$APP_PACKAGE/Contents/Resources/app/" + toUnix(executableConfig.getExecutableDir(true));
        } else {
            dir = "$APP_PACKAGE/../";
        }
        if (withTrailingSlash && !dir.endsWith("/")) {
            dir += "/";
        } else if (!withTrailingSlash && dir.endsWith("/")) {
            dir = dir.substring(0, dir.length()-1);
        }
        return dir;
    }

    private void addClassPath(PrintWriter out) {
        out.println("<key>ClassPath</key>");
        String baseDirPath = getBaseDir();
        out.print("<string>");
        // The runtime jar always comes first; every later entry is prefixed with ':'.
        out.print(baseDirPath + ".install4j/i4jruntime.jar");
        List items = launcherConfig.getLauncherSettings().getJavaLauncherConfig().getClassPath().getEntries();
        for (int i=0; i<items.size(); i++) {
            XMLBean item = (XMLBean)items.get(i);
            if (item instanceof ClassPath.ClassPathArchive) {
                ClassPath.ClassPathArchive classPathArchive = (ClassPath.ClassPathArchive)item;
                String location = toUnix(classPathArchive.getLocation(true));
                boolean absolute = location.startsWith("/");
                // Relative archive paths such as "lib\a.jar" become the base path plus
                // "lib/a.jar"; absolute ones are kept as given.
                out.print(":" + (absolute ? "" : baseDirPath) + location);
            } else if (item instanceof ClassPath.ClassPathDirectory) {
                ClassPath.ClassPathDirectory classPathDirectory = (ClassPath.ClassPathDirectory)item;
                String location = toUnix(classPathDirectory.getLocation(true));
                // Directory entries get a trailing '/', so the class path lists them as folders
                // rather than files.
                if (!location.endsWith("/")) {
                    location = location + "/";
                }
                boolean absolute = location.startsWith("/");
                out.print(":" + (absolute ? "" : baseDirPath) + location);
            } else if (item instanceof ClassPath.ClassPathScanDirectory) {
                ClassPath.ClassPathScanDirectory classPathScanDirectory = (ClassPath.ClassPathScanDirectory)item;
                // Scan directories are expanded at build time from the source tree, so archives
                // added after the build are not picked up.
                File scanDir = new File(distributionSourceDir, classPathScanDirectory.getLocation(true));
                File[] scannedFiles = scanDir.listFiles();
                // listFiles returns null when the folder is missing or is not a directory, and
                // such an entry then adds nothing.
                if (scannedFiles != null) {
                    String classPathPrefix = baseDirPath + toUnix(classPathScanDirectory.getLocation(true));
                    if (!classPathPrefix.endsWith("/")) {
                        classPathPrefix += "/";
                    }
                    for (int j=0; j<scannedFiles.length; j++) {
                        File file = scannedFiles[j];
                        // Only names ending in ".jar" or ".zip" are added, in the order listFiles
                        // returns, which the platform does not guarantee.
                        if (file.getAbsolutePath().endsWith(".jar") || file.getAbsolutePath().endsWith(".zip")) {
                            out.print(":" + classPathPrefix + file.getName());
                        }
                    }
                }
            }
        }

        out.println("</string>");
    }

    /**
     * The single-bundle form always ends in '/'. Otherwise one "../" is appended for each segment
     * of the normalized executable directory, and "." is left out, giving "$APP_PACKAGE/../".
     */
    private String getBaseDir() {
        // Example for the split layout: executable dir "bin\tools" has two segments and gives
        // "$APP_PACKAGE/../../../"; "./bin" gives "$APP_PACKAGE/../../".
        String baseDirPath = "$APP_PACKAGE/";
        if (singleBundle) {
            baseDirPath += "Contents/Resources/app/";
        } else {
            baseDirPath += "../";
            String targetDir = launcherConfig.getLauncherSettings().getExecutableConfig().getExecutableDir(true).replace('\\', '/');
            String[] segments = targetDir.split("/");
            for (int i=0; i<segments.length; i++) {
                if (segments[i].length() > 0 && !segments[i].equals(".")) {
                    baseDirPath += "../";
                }
            }
        }
        return baseDirPath;
    }

    private String toUnix(String path) {
        return path.replace('\\', '/');
    }

    /**
     * Only the first three characters of each version are compared. Example: max "1.3.1" returns
     * "1.3*" whatever the minimum is. Min "1.4" with max "1.4.2" returns "1.4*", and with max
     * "1.5" it returns "1.4+". A null, short or other minimum, such as "1.6", returns "1.3+".
     */
    private static String getJvmVersion(String minVersion, String maxVersion) {
        boolean upToLatest15 = true;
        boolean upToLatest14 = true;
        if (maxVersion != null && maxVersion.length() > 2) { 
            if (maxVersion.substring(0, 3).equals("1.3")) {
                return "1.3*";
            } else {
                if (maxVersion.substring(0, 3).equals("1.4")) {
                    upToLatest14 = false;
                }
                if (maxVersion.substring(0, 3).equals("1.5")) {
                    upToLatest15 = false;
                }
            }
        }
        if (minVersion != null && minVersion.length() > 2) {
            if (minVersion.substring(0, 3).equals("1.4")) {
                return upToLatest14 ? "1.4+" : "1.4*";
            } else if (minVersion.substring(0, 3).equals("1.5")) {
                return upToLatest15 ? "1.5+" : "1.5*";
            }
            
        }
        return "1.3+";
    }

    private void addIcon() throws IOException {
        String iconFile = launcherConfig.getIcnsFile(true);
        File iconSource;
        // An empty icon setting falls back to the built-in default icon; any other value is
        // resolved against the project file and must exist, or a FileNotFoundException names the
        // missing path.
        if (iconFile.equals("")) {
            File i4jResourcesDir = Install4JApplication.getInstance().getResourceDirectory();
            File macosResourcesDir = new File(i4jResourcesDir, RESOURCE_MACOS_DIR);
            iconSource = new File(macosResourcesDir, DEFAULT_ICON_SOURCE_FILENAME);
        } else {
            iconSource = install4JCompiler.fileRelativeToConfig(iconFile).getCanonicalFile();
            if (!iconSource.exists()) {
                throw new FileNotFoundException(iconSource.getAbsolutePath());
            }
        }
        // The icon is always stored as app.icns, which matches CFBundleIconFile in Info.plist.
        FileUtil.copyFile(iconSource, new File(getResourcesDir(), ICON_DIST_FILENAME));
    }

    private void addAssociationIcons() throws IOException {
        FileAssociationsScreen screen = (FileAssociationsScreen)install4JCompiler.getConfig().getInstallerGuiConfig().getScreen("fileAssociations"); 
        List associations = screen.copyAssociations();
        for (int i=0; i<associations.size(); i++) {
            FileAssociation association = (FileAssociation)associations.get(i);
            // Only associations bound to this launcher's id are handled; a blank icon setting
            // after trimming is skipped.
            if (association.getLauncherId().equals(launcherConfig.getId())) {
                String macIconFile = association.getMacIconFile(true).trim();
                if (!macIconFile.equals("")) {
                    File macIconFileFile = install4JCompiler.fileRelativeToConfig(macIconFile).getCanonicalFile();
                    if (!macIconFileFile.exists()) {
                        throw new FileNotFoundException(macIconFileFile.getAbsolutePath());
                    }
                    // Icons keep their own file names in Resources, so two associations using
                    // icons with the same name end up as one file.
                    FileUtil.copyFile(macIconFileFile, new File(getResourcesDir(), macIconFileFile.getName()));
                }
            }
        }

    }

    private File getBundleDir() {
        // The bundle folder is the executable name with ".app" appended, inside baseDir.
        return new File(baseDir, executableName+".app");
    }

    private File getContentsDir() {
        return new File(getBundleDir(), CONTENTS_DIR);
    }

    private File getResourcesDir() {
        return new File(getContentsDir(), RESOURCES_DIR);
    }

    private File getNativeDir() {
        return new File(getContentsDir(), NATIVE_DIR);
    }

    public String getAppDirPrefix() {
        // Relative path of the in-bundle application folder, the same location getBaseDir uses for
        // the single-bundle layout.
        return executableName+".app/Contents/Resources/app";
    }

    public static String getNativeExecutableSuffix() {
        // Appended to a bundle path, this gives the native stub inside it, for example
        // "/Contents/MacOS/JavaApplicationStub".
        return "/Contents/" + NATIVE_DIR + "/" + NATIVE_LAUNCHER_FILENAME;
    }
}
