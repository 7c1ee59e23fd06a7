/*
 * Lays out a macOS application bundle named after appName under targetDir. build creates
 * Contents/Resources and Contents/MacOS, copies the launcher stub, and writes PkgInfo, a launcher
 * properties file, Info.plist and the .icns icon. build must run first because it sets targetDir
 * and installDir, which the directory helpers and the class path scan read. Paths in the plist
 * start from the $APP_PACKAGE token, and the bundled flag decides, through getAppBasePath and
 * getAppPackagePrefix, whether they point into Contents/Resources/app or climb out of the bundle.
 */
package com.install4j.macos;

import com.install4j.Install4JApplication;
import com.install4j.media2.MediaFileBuilder;
import com.install4j.config.ApplicationInfo;
import com.install4j.config.CommonSettings;
import com.install4j.launcher.Launcher;
import com.install4j.project.variable.VariableCategory;
import com.common.util.InstallerException;
import com.framework.config.ConfigBase;
import com.common.config.ExecutableSettings;
import com.common.config.JavaSettings;
import com.common.config.LauncherSettings;
import com.common.launcher.SplashSettings;
import com.common.config.launcher.classpath.ArchiveItem;
import com.common.config.launcher.classpath.DirectoryItem;
import com.common.config.launcher.classpath.FileItem;
import com.shared.util.io.FilePrintWriter;
import com.install4j.io.FileUtil2;
import com.common.util.lang.VersionUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Properties;

public class MacAppBundleBuilder
{
    private static final String MACOS_DIR = "macos";
    private static final String RESOURCES_DIR = "Resources";
    private static final String ICON_FILE = "app.icns";
    private static final String PKG_INFO_FILE = "PkgInfo";
    private static final String LAUNCHER_CONFIG_FILE = "i4jlauncher.config";
    private String appName;
    private boolean bundled;
    private Launcher application;
    private File targetDir;
    private File installDir;
    private MediaFileBuilder context;
    
    public MacAppBundleBuilder(final String appName, final boolean bundled, final String languageCode, final Launcher application, final MediaFileBuilder context) {
        super();
        this.appName = appName;
        this.application = application;
        this.context = context;
        this.bundled = bundled;
    }
    
    /**
     * The mkdirs calls come first so the later writes into Resources and MacOS find their
     * directories; Contents, where PkgInfo and Info.plist go, is created along with them.
     */
    public void build(final File targetDir, final File installDir) throws IOException, InstallerException {
        this.installDir = installDir;
        this.targetDir = targetDir;
        this.getResourcesDir().mkdirs();
        this.getMacOsDir().mkdirs();
        this.copyLauncherStub();
        this.writePkgInfo();
        this.writeLauncherConfig();
        this.writeInfoPlist();
        this.copyIcon();
    }
    
    private void writeLauncherConfig() throws InstallerException, IOException {
        // Properties come from a MacLauncherConfig built from the launcher, global settings,
        // application version and the bundled flag; Properties.store writes them with the given
        // comment line and a timestamp.
        final MacLauncherConfig macLauncherConfig = new MacLauncherConfig(this.application, CommonSettings.getInstance(), this.context.getConfig().getApplicationInfo().getVersion(true), this.bundled);
        final File file = new File(this.getResourcesDir(), "i4jlauncher.config");
        final FileOutputStream fileOutputStream = new FileOutputStream(file);
        try {
            macLauncherConfig.createProperties().store(fileOutputStream, "install4j launcher config");
        }
        finally {
            fileOutputStream.close();
        }
    }
    
    private void copyLauncherStub() throws IOException {
        final File resourceDirectory = Install4JApplication.getInstance().getResourceDirectory();
        // The stub comes from the macos folder of the application's resource directory and keeps
        // its name, which Info.plist names as CFBundleExecutable.
        FileUtil2.copyFile(new File(new File(resourceDirectory, "macos"), "JavaApplicationStub"), new File(this.getMacOsDir(), "JavaApplicationStub"));
    }
    
    private void writePkgInfo() throws IOException {
        final File file = new File(this.getContentsDir(), "PkgInfo");
        final FileOutputStream fileOutputStream = new FileOutputStream(file);
        try {
            // The content is the four characters APPL followed by the signature, encoded by
            // getBytes with the platform default charset.
            fileOutputStream.write(("APPL" + this.context.getConfig().getApplicationInfo().getMacSignature(true)).getBytes());
        }
        finally {
            fileOutputStream.close();
        }
    }
    
    private void writeInfoPlist() throws IOException {
        final File file = new File(this.getContentsDir(), "Info.plist");
        // Written as UTF-8, matching the XML declaration printed first.
        final PrintWriter writer = new FilePrintWriter(new OutputStreamWriter(new FileOutputStream(file), "UTF-8"));
        try {
        final ApplicationInfo applicationInfo = this.context.getConfig().getApplicationInfo();
        writer.println("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
        writer.println("<!DOCTYPE plist SYSTEM \"file://localhost/System/Library/DTDs/PropertyList.dtd\">");
        writer.println("<plist version=\"0.9\">");
        writer.println("<dict>");
        writer.println("<key>CFBundleName</key>");
        writer.println("<string>" + escapeXml(this.appName) + "</string>");
        writer.println("<key>CFBundleExecutable</key>");
        writer.println("<string>JavaApplicationStub</string>");
        writer.println("<key>CFBundleIconFile</key>");
        writer.println("<string>app.icns</string>");
        writer.println("<key>CFBundleInfoDictionaryVersion</key>");
        writer.println("<string>6.0</string>");
        writer.println("<key>CFBundlePackageType</key>");
        writer.println("<string>APPL</string>");
        writer.println("<key>CFBundleSignature</key>");
        // CFBundleSignature receives the raw signature; the placeholder "????" is replaced only
        // for CFBundleIdentifier, which then becomes a dotted name of a fixed prefix, the short
        // name and the launcher id.
        String signature = applicationInfo.getMacSignature(true);
        writer.println("<string>" + escapeXml(signature) + "</string>");
        if ("????".equals(signature)) {
            signature = "com.install4j." + applicationInfo.getShortName(true) + "." + this.application.getId();
        }
        writer.println("<key>CFBundleIdentifier</key>");
        writer.println("<string>" + escapeXml(signature) + "</string>");
        writer.println("<key>CFBundleVersion</key>");
        final String version = applicationInfo.getVersion(true);
        writer.println("<string>" + escapeXml(version) + "</string>");
        writer.println("<key>CFBundleGetInfoString</key>");
        writer.println("<string> " + escapeXml(version) + "</string>");
        writer.println("<key>CFBundleDocumentTypes</key>");
        writer.println("<array>");
        // The I4J_INSERT marker comments are written verbatim into the file beside the generated
        // entries.
        writer.println("<!-- I4J_INSERT_DOCTYPE -->");
        writer.println("</array>");
        writer.println("<key>Java</key>");
        writer.println("<dict>");
        writer.println("<key>MainClass</key>");
        writer.println("<string>com.install4j.runtime.MacLauncher</string>");
        final LauncherSettings settings = this.application.getSettings();
        final JavaSettings javaSettings = settings.getJavaSettings();
        final ExecutableSettings executableSettings = settings.getExecutableSettings();
        // Launcher-directory and path-separator variables in the VM parameters are expanded before
        // the -D options are split out.
        final String vmParameters = this.expandAppPaths(javaSettings.getVmParameters(true));
        final Properties properties = new Properties();
        // Example: "-Xmx256m -Dfoo=bar" leaves "-Xmx256m" for VMOptions and adds foo=bar to the
        // Properties dict below.
        final String vmOptions = splitVmOptions(vmParameters, properties);
        writer.println("<key>VMOptions</key>");
        writer.println("<string>" + escapeXml(vmOptions) + "</string><!-- I4J_INSERT_VMOPTIONS -->");
        final SplashSettings splashSettings = settings.getSplashSettings();
        if (splashSettings.isSplashEnabled() && splashSettings.isMacSplashEnabled()) {
            writer.println("<key>SplashFile</key>");
            // The splash lies in the .install4j folder under the package prefix, and only the file
            // name of the configured splash is kept.
            writer.println("<string>" + escapeXml(this.getAppPackagePrefix() + ".install4j" + "/" + new File(splashSettings.getSplashFileName()).getName()) + "</string>");
        }
        writer.println("<key>Arguments</key>");
        writer.println("<string>" + escapeXml(this.expandAppPaths(javaSettings.getArguments(true))) + "</string>");
        writer.println("<key>Properties</key>");
        writer.println("<dict>");
        // Relative library directories get the package prefix, absolute ones stay as they are, and
        // entries are joined with ':'; with no directories the key is left out.
        final List<String> libraryPaths = javaSettings.getLibraryPath().getDirectories(true);
        if (libraryPaths.size() > 0) {
            writer.println("<key>java.library.path</key>");
            writer.print("<string>");
            for (int i = 0; i < libraryPaths.size(); ++i) {
                String libraryPath = libraryPaths.get(i).replace('\\', '/');
                if (libraryPath.startsWith("/")) {
                    writer.print(escapeXml(libraryPath));
                }
                else {
                    writer.print(escapeXml(this.getAppPackagePrefix() + libraryPath));
                }
                if (i < libraryPaths.size() - 1) {
                    writer.print(":");
                }
            }
            writer.println("</string>");
        }
        writer.println("<key>melmedor.moduleName</key>");
        writer.println("<string>$APP_PACKAGE</string>");
        // Properties is hash-based, so these keys come out in no fixed order.
        for (final Map.Entry<Object, Object> entry : properties.entrySet()) {
            writer.println("<key>" + escapeXml(entry.getKey().toString()) + "</key>");
            writer.println("<string>" + escapeXml(entry.getValue().toString()) + "</string>");
        }
        writer.println("<!-- I4J_INSERT_PROPERTIES -->");
        writer.println("</dict>");
        if (this.application.isSwtApp()) {
            writer.println("<key>StartOnMainThread</key>");
            writer.println("<true/>");
        }
        writer.println("<key>JVMVersion</key>");
        // Not escaped, since getJvmVersion returns only fixed strings.
        writer.println("<string>" + getJvmVersion(javaSettings.getMinVersion(true), javaSettings.getMaxVersion(true)) + "</string>");
        this.writeClassPath(writer);
        // Example: bundled, with executable directory bin and working directory data, this writes
        // $APP_PACKAGE/Contents/Resources/app/bin/data.
        if (executableSettings.isChangeWorkingDirectory()) {
            writer.println("<key>WorkingDirectory</key>");
            writer.println("<string>" + escapeXml(this.getAppBasePath(true) + toForwardSlashes(executableSettings.getWorkingDirectory(true))) + "</string>");
        }
        writer.println("</dict>");
        writer.println("</dict>");
        writer.println("</plist>");
        }
        finally {
            writer.close();
        }
    }
    
    private String expandAppPaths(final String value) {
        // Passes VersionUtil.replace the launcher-directory variable with getAppBasePath(false),
        // then the path-list separator variable with ':'.
        return VersionUtil.replace(VersionUtil.replace(value, this.launcherVariable("sys.launcherDirectory"), this.getAppBasePath(false)), this.launcherVariable("sys.pathlistSeparator"), ":");
    }
    
    private String launcherVariable(final String name) {
        // Builds a reference of the form ${key:name}, with the key of the launcher runtime
        // category.
        return "${" + VariableCategory.LAUNCHER_RUNTIME.getKey() + ":" + name + "}";
    }
    
    // Moves -Dkey=value options into the properties, returns the remaining options
    private static String splitVmOptions(final String vmOptions, final Properties properties) {
        final List<String> options = new ArrayList<String>();
        VersionUtil.splitArguments(options, vmOptions);
        String remainingOptions = "";
        for (final String option : options) {
            // Position of the first '=' (code 61); an option moves only if it starts with -D and
            // has at least one character after '=', so "-Dflag" and "-Dflag=" stay among the
            // returned options.
            final int index = option.indexOf(61);
            if (option.startsWith("-D") && index > -1 && option.length() > index + 1) {
                properties.setProperty(option.substring(2, index), option.substring(index + 1));
            }
            else {
                // Kept options are joined with single spaces in their original order.
                if (remainingOptions.length() > 0) {
                    remainingOptions += " ";
                }
                remainingOptions += option;
            }
        }
        return remainingOptions;
    }
    
    /**
     * withTrailingSlash chooses whether the result ends with '/'. Unbundled, that gives
     * "$APP_PACKAGE/../" for true and "$APP_PACKAGE/.." for false.
     */
    private String getAppBasePath(final boolean withTrailingSlash) {
        String path;
        if (this.bundled) {
            final ExecutableSettings executableSettings = this.application.getSettings().getExecutableSettings();
            // Example: with executable directory bin and withTrailingSlash false this returns
            // $APP_PACKAGE/Contents/Resources/app/bin.
            path = "$APP_PACKAGE/Contents/Resources/app/" + this.toForwardSlashes(executableSettings.getExecutableDirectory(true));
        }
        else {
            path = "$APP_PACKAGE/../";
        }
        // At most one slash is added or removed here.
        if (withTrailingSlash && !path.endsWith("/")) {
            path += "/";
        }
        else if (!withTrailingSlash && path.endsWith("/")) {
            path = path.substring(0, path.length() - 1);
        }
        return path;
    }
    
    private void writeClassPath(final PrintWriter printWriter) {
        printWriter.println("<key>ClassPath</key>");
        // The runtime jar always comes first; configured entries follow in their order, each
        // preceded by ':'.
        printWriter.print("<string>" + this.getAppPackagePrefix() + ".install4j/i4jruntime.jar");
        for (final Object entry : this.application.getSettings().getJavaSettings().getClassPath().getEntries()) {
            // File and directory entries keep absolute paths as they are and get the package
            // prefix otherwise; directory paths are also made to end in '/'.
            if (entry instanceof FileItem) {
                final String path = this.toForwardSlashes(((FileItem)entry).getPath(true));
                printWriter.print(":" + (path.startsWith("/") ? "" : this.getAppPackagePrefix()) + path);
            }
            else if (entry instanceof DirectoryItem) {
                String path = this.toForwardSlashes(((DirectoryItem)entry).getPath(true));
                if (!path.endsWith("/")) {
                    path += "/";
                }
                printWriter.print(":" + (path.startsWith("/") ? "" : this.getAppPackagePrefix()) + path);
            }
            else {
                if (!(entry instanceof ArchiveItem)) {
                    continue;
                }
                final ArchiveItem scanDirectory = (ArchiveItem)entry;
                // Archive directories are scanned in installDir at build time, so only .jar and
                // .zip files present then are listed; a missing directory (listFiles null) adds
                // nothing, and the order is whatever the file system returns.
                final File[] listFiles = new File(this.installDir, scanDirectory.getPath(true)).listFiles();
                if (listFiles == null) {
                    continue;
                }
                String dirPrefix = this.getAppPackagePrefix() + this.toForwardSlashes(scanDirectory.getPath(true));
                if (!dirPrefix.endsWith("/")) {
                    dirPrefix += "/";
                }
                for (final File file : listFiles) {
                    if (file.getAbsolutePath().endsWith(".jar") || file.getAbsolutePath().endsWith(".zip")) {
                        printWriter.print(":" + dirPrefix + file.getName());
                    }
                }
            }
        }
        printWriter.println("</string><!-- I4J_INSERT_CLASSPATH -->");
    }
    
    private String getAppPackagePrefix() {
        String prefix = "$APP_PACKAGE/";
        if (this.bundled) {
            prefix += "Contents/Resources/app/";
        }
        else {
            prefix += "../";
            // Example: unbundled with executable directory bin/tools gives $APP_PACKAGE/../../../;
            // "" or "." adds nothing beyond $APP_PACKAGE/../, and empty segments from doubled
            // slashes are skipped.
            final String executableDirectory = this.application.getSettings().getExecutableSettings().getExecutableDirectoryPath('/');
            // the bundle lies in the executable directory: one "../" per segment leads back up
            for (final String segment : executableDirectory.split("/")) {
                if (segment.length() > 0 && !segment.equals(".")) {
                    prefix += "../";
                }
            }
        }
        return prefix;
    }
    
    private String toForwardSlashes(final String path) {
        return path.replace('\\', '/');
    }
    
    // Maps the minimum and maximum Java versions to the JVMVersion syntax of the application stub
    private static String getJvmVersion(final String minVersion, final String maxVersion) {
        // Only the first three characters of each version count: max 1.3.x returns 1.3* whatever
        // the minimum; min 1.5.0 with max 1.5.0_10 gives 1.5*; min 1.5 with no max gives 1.5+; any
        // other or missing minimum gives 1.3+.
        boolean openAbove14 = true;
        boolean openAbove15 = true;
        boolean openAbove16 = true;
        // A version shorter than three characters is treated as absent.
        if (maxVersion != null && maxVersion.length() > 2) {
            if (maxVersion.substring(0, 3).equals("1.3")) {
                return "1.3*";
            }
            if (maxVersion.substring(0, 3).equals("1.4")) {
                openAbove14 = false;
            }
            if (maxVersion.substring(0, 3).equals("1.5")) {
                openAbove15 = false;
            }
            if (maxVersion.substring(0, 3).equals("1.6")) {
                openAbove16 = false;
            }
        }
        if (minVersion != null && minVersion.length() > 2) {
            if (minVersion.substring(0, 3).equals("1.4")) {
                if (openAbove14) {
                    return "1.4+";
                }
                return "1.4*";
            }
            else if (minVersion.substring(0, 3).equals("1.5")) {
                if (openAbove15) {
                    return "1.5+";
                }
                return "1.5*";
            }
            else if (minVersion.substring(0, 3).equals("1.6")) {
                if (openAbove16) {
                    return "1.6+";
                }
                return "1.6*";
            }
        }
        return "1.3+";
    }
    
    private void copyIcon() throws IOException {
        final String icnsFile = this.application.getIcnsFile(true);
        File canonicalFile;
        // An empty icns setting selects the default icon, which is not checked for existence here;
        // a configured one is resolved through the media builder and must exist.
        if (icnsFile.equals("")) {
            canonicalFile = getDefaultIcon();
        }
        else {
            canonicalFile = this.context.resolveFile(icnsFile).getCanonicalFile();
            if (!canonicalFile.exists()) {
                throw new FileNotFoundException(canonicalFile.getAbsolutePath());
            }
        }
        FileUtil2.copyFile(canonicalFile, new File(this.getResourcesDir(), "app.icns"));
    }
    
    public static File getDefaultIcon() {
        // Also used by MacBundleHelper, which copies the same default icon into application icon
        // folders.
        final File resourceDirectory = Install4JApplication.getInstance().getResourceDirectory();
        return new File(new File(resourceDirectory, "macos"), "app.icns");
    }
    
    private File getBundleDir() {
        // Built from targetDir, so it gives a usable path only after build has set that field.
        return new File(this.targetDir, this.appName + ".app");
    }
    
    private File getContentsDir() {
        return new File(this.getBundleDir(), "Contents");
    }
    
    private File getResourcesDir() {
        return new File(this.getContentsDir(), "Resources");
    }
    
    private File getMacOsDir() {
        return new File(this.getContentsDir(), "MacOS");
    }
    
    public String getAppRelativePath() {
        // Relative to the directory passed to build as targetDir; MacBundleHelper uses it to place
        // the splash and as its return value.
        return this.appName + ".app/" + "Contents/Resources/app";
    }
    
    public static String getStubPath() {
        // Relative to the bundle directory, beginning with '/'.
        return "/Contents/MacOS/JavaApplicationStub";
    }
    
    /**
     * offset counts characters already added, so index i of text sits at i + offset in the buffer.
     * In "a&b", '&' becomes "&amp;" and offset becomes 4. When nothing needs escaping, text is
     * returned unchanged.
     * '\r' is written as a character reference because XML parsers normalize raw carriage returns.
     */
    private static String escapeXml(final String text) {
        // The buffer is created only at the first character that needs escaping; a null text
        // throws at length().
        StringBuffer buffer = null;
        final int length = text.length();
        int offset = 0;
        for (int i = 0; i < length; ++i) {
            final char c = text.charAt(i);
            String entity = null;
            if (c == '&') {
                entity = "&amp;";
            }
            else if (c == '<') {
                entity = "&lt;";
            }
            else if (c == '\r') {
                entity = "&#13;";
            }
            else if (c == '>') {
                entity = "&gt;";
            }
            else if (c == '\"') {
                entity = "&quot;";
            }
            else if (c == '\'') {
                entity = "&apos;";
            }
            if (entity != null) {
                if (buffer == null) {
                    buffer = new StringBuffer(text);
                }
                buffer.replace(i + offset, i + offset + 1, entity);
                offset += entity.length() - 1;
            }
        }
        if (buffer == null) {
            return text;
        }
        return buffer.toString();
    }
}
