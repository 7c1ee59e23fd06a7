/*
 * Builds a macOS .app bundle for one launcher. It creates Contents/MacOS and Contents/Resources,
 * copies the Java stub executable, and writes PkgInfo, a launcher properties file, Info.plist and
 * the icon. build must run first, because it sets outputRoot and mediaSourceDir, which the
 * directory getters and the classpath listing read. In single-bundle mode the bundle sits directly
 * in the given directory and application files are addressed under
 * $APP_PACKAGE/Contents/Resources/app/. Otherwise the bundle goes into the launcher's executable
 * directory, and paths climb out of it with "../" segments. Text taken from settings passes
 * through escapeXml before it reaches the plist.
 */
package com.install4j.macos;

import com.toolkit.common.io.FileOps;
import com.common.util.io.TextPrintWriter;
import com.toolkit.common.util.StringUtil;
import com.install4j.Install4JApplication;
import com.install4j.media.MediaBuilder;
import com.install4j.config.GlobalSettings;
import com.install4j.model.ProjectSettings;
import com.install4j.config.VariableScope;
import com.install4j.beans.LauncherConfig;
import com.welrovan.generator.BuildException;
import com.core.model.settings.classpath.ClassPathEntry;
import com.core.model.JvmRequirements;
import com.welrovan.model.LauncherSettings;
import com.core.model.settings.classpath.ArchiveClassPathEntry;
import com.core.model.settings.classpath.DirClassPathEntry;
import com.core.model.settings.classpath.WildcardClassPathEntry;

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

public class MacBundleBuilder {
    private static final String PLATFORM_DIR = "macos";
    private static final String RESOURCES_DIR = "Resources";
    /**
     * ICON_FILE is the name the icon gets inside Resources and the name CFBundleIconFile refers
     * to. DEFAULT_ICON_FILE is the name of the fallback copied from the resource directory's macos
     * folder when the launcher has no icon.
     */
    private static final String ICON_FILE = "app.icns";
    private static final String DEFAULT_ICON_FILE = "app.icns";
    private static final String PKG_INFO_FILE = "PkgInfo";
    private static final String LAUNCHER_CONFIG_FILE = "i4jlauncher.config";

    /**
     * Chooses the layout: true puts the bundle straight into the build directory, with app files
     * under Contents/Resources/app; false puts it into the executable directory.
     */
    private boolean singleBundle;
    private LauncherConfig installerContext;
    private MediaBuilder buildContext;
    private String appName;
    /**
     * Set only by build. Every directory getter resolves against it, so none of them may be used
     * before build.
     */
    private File outputRoot;
    /**
     * Root for expanding wildcard classpath entries. writeClassPath lists directories below it
     * while the plist is written.
     */
    private File mediaSourceDir;

    /**
     * Only stores its arguments; nothing is written to disk until build.
     */
    public MacBundleBuilder(String appName, boolean singleBundle, String taget, LauncherConfig installerContext, MediaBuilder buildContext) {
        this.appName = appName;
        this.installerContext = installerContext;
        this.buildContext = buildContext;
        this.singleBundle = singleBundle;
    }

    public void build(File aDistDir, File mediaSourceDir) throws IOException, BuildException {
        // Must be assigned before writeInfoPlist runs, because its classpath step lists wildcard
        // directories under this root.
        this.mediaSourceDir = mediaSourceDir;
        if (singleBundle) {
            outputRoot = aDistDir;
        } else {
            // Folder layout: for an executable directory "bin", the bundle ends up as
            // dist/bin/<appName>.app.
            outputRoot = new File(aDistDir, installerContext.getLauncherModule().getLauncherSettings().getExecutableDirectory(true));
        }
        // mkdirs on Resources also creates the .app and Contents parents, so writePkgInfo and
        // writeInfoPlist can open files in Contents. The steps after this only write into
        // directories created here.
        getResourcesDir().mkdirs();
        getMacOsDir().mkdirs();
        copyJavaStub();
        writePkgInfo();
        writeLauncherConfig();
        writeInfoPlist();
        copyIcon();
    }

    /**
     * The launcher properties are produced by MacLauncherConfig from the launcher config, the
     * global settings, the project version and the singleBundle flag. They are stored in standard
     * Properties format as Resources/i4jlauncher.config.
     */
    private void writeLauncherConfig() throws BuildException, IOException {
        MacLauncherConfig launcherConfig = new MacLauncherConfig(installerContext, GlobalSettings.getInstance(),
                buildContext.getProject().getProjectSettings().getVersion(true), singleBundle);
        File configFile = new File(getResourcesDir(), LAUNCHER_CONFIG_FILE);
        OutputStream oos = new FileOutputStream(configFile);
        try {
            launcherConfig.createProperties().store(oos, "install4j launcher config");
        } finally {
            oos.close();
        }
    }

    private void copyJavaStub() throws IOException {
        File i4jDir = Install4JApplication.getInstance().getResourceDirectory();
        // The stub keeps the name JavaApplicationStub, which Info.plist names as
        // CFBundleExecutable, so the two must stay in step.
        File stub = new File(new File(i4jDir, PLATFORM_DIR), "JavaApplicationStub");
        FileOps.copyFile(stub, new File(getMacOsDir(), "JavaApplicationStub"));
    }

    private void writePkgInfo() throws IOException {
        File pkgInfo = new File(getContentsDir(), PKG_INFO_FILE);
        OutputStream os = new FileOutputStream(pkgInfo);
        try {
            // The content is "APPL" followed by the project's mac signature, encoded with the
            // platform default charset because getBytes has no argument. For example, signature
            // "ABCD" gives the eight bytes "APPLABCD".
            os.write(("APPL" + buildContext.getProject().getProjectSettings().getMacSignature(true)).getBytes());
        } finally {
            os.close();
        }
    }

    /**
     * Writes the plist line by line instead of through an XML library, so every value taken from
     * settings must go through escapeXml. The signature values and the version-range string are
     * written unescaped.
     */
    private void writeInfoPlist() throws IOException {
        File infoFile = new File(getContentsDir(), "Info.plist");
        PrintWriter writer = new TextPrintWriter(new OutputStreamWriter(new FileOutputStream(infoFile), "UTF-8"));
        try {
        ProjectSettings projectSettings = buildContext.getProject().getProjectSettings();

        writer.println("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
        writer.println("<!DOCTYPE plist SYSTEM \"file://localhost/System/Library/DTDs/PropertyList.dtd\">");
        writer.println("<plist version=\"0.9\">");
        writer.println("<dict>");
        writer.println("<key>CFBundleName</key>");
        writer.println("<string>" + escapeXml(appName) + "</string>");
        writer.println("<key>CFBundleExecutable</key>");
        writer.println("<string>JavaApplicationStub</string>");
        writer.println("<key>CFBundleIconFile</key>");
        writer.println("<string>" + ICON_FILE + "</string>");
        writer.println("<key>CFBundleInfoDictionaryVersion</key>");
        writer.println("<string>6.0</string>");
        writer.println("<key>CFBundlePackageType</key>");
        writer.println("<string>APPL</string>");
        writer.println("<key>CFBundleSignature</key>");
        writer.println("<string>" + projectSettings.getMacSignature(true) + "</string>");
        writer.println("<key>CFBundleIdentifier</key>");
        writer.println("<string>" + projectSettings.getMacSignature(true) + "</string>");
        writer.println("<key>CFBundleVersion</key>");
        String version = projectSettings.getVersion(true);
        writer.println("<string>" + escapeXml(version) + "</string>");

        String copyright = projectSettings.getCopyright(true);
        if (copyright.length() > 0) {
            writer.println("<key>CFBundleGetInfoString</key>");
            writer.println("<string> Copyright " + escapeXml(copyright) + "</string>");
        }

        writer.println("<key>CFBundleDocumentTypes</key>");
        writer.println("<array>");
        // Marker comments like this one are written verbatim into the output; nothing in this
        // class reads or replaces them.
        writer.println("<!-- I4J_INSERT_DOCTYPE -->");
        writer.println("</array>");

        writer.println("<key>Java</key>");
        writer.println("<dict>");
        writer.println("<key>MainClass</key>");
        writer.println("<string>com.install4j.runtime.MacLauncher</string>");

        LauncherSettings launcherSettings = installerContext.getLauncherModule().getLauncherSettings();

        JvmRequirements jvmRequirements = installerContext.getLauncherModule().getJvmRequirements();
        String vmOptions = jvmRequirements.getVmParameters(true);
        // Runtime variables are expanded first, and -D options are split out afterwards. For
        // example, "-Xmx512m -Dfoo=bar" leaves "-Xmx512m" in VMOptions and puts foo=bar into the
        // Properties dict.
        vmOptions = expandLauncherVariables(vmOptions);
        Properties extraProperties = new Properties();
        vmOptions = splitVmOptions(vmOptions, extraProperties);
        writer.println("<key>VMOptions</key>");
        writer.println("<string>" + escapeXml(vmOptions) + "</string><!-- I4J_INSERT_VMOPTIONS -->");
        writer.println("<key>Arguments</key>");
        String arguments = jvmRequirements.getArguments(true);
        arguments = expandLauncherVariables(arguments);
        writer.println("<string>" + escapeXml(arguments) + "</string>");
        writer.println("<key>Properties</key>");
        writer.println("<dict>");
        List jl = jvmRequirements.getNativeLibraryDirectories().getDirectories(true);
        // With no native library directories, the java.library.path key is omitted. Otherwise
        // backslashes become slashes and the entries are joined with ':'. Absolute entries stay as
        // they are, and relative ones get appPackagePrefix. In single mode, "lib\native" becomes
        // "$APP_PACKAGE/Contents/Resources/app/lib/native".
        if (jl.size() > 0) {
            writer.println("<key>java.library.path</key>");
            writer.print("<string>");
            for (int i = 0; i < jl.size(); i++) {
                String s = (String)jl.get(i);
                s = s.replace('\\', '/');
                if (s.startsWith("/")) {
                    writer.print(escapeXml(s));
                } else {
                    writer.print(escapeXml(appPackagePrefix() + s));
                }
                if (i < jl.size() - 1) {
                    writer.print(":");
                }
            }
            writer.println("</string>");
        }
        writer.println("<key>melmedor.moduleName</key>");
        writer.println("<string>$APP_PACKAGE</string>");
        // Properties is a Hashtable, so these keys come out in hash order rather than in the order
        // the -D options were given.
        Iterator it = extraProperties.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry entry = (Map.Entry)it.next();

            writer.println("<key>" + escapeXml(entry.getKey().toString()) + "</key>");
            writer.println("<string>" + escapeXml(entry.getValue().toString()) + "</string>");
        }
        writer.println("<!-- I4J_INSERT_PROPERTIES -->");
        writer.println("</dict>");

        if (installerContext.isStartOnMainThread()) {
            writer.println("<key>StartOnMainThread</key>");
            writer.println("<true/>");
        }

        writer.println("<key>JVMVersion</key>");
        writer.println("<string>" + javaVersionRange(jvmRequirements.getMinJavaVersion(true), jvmRequirements.getMaxJavaVersion(true)) + "</string>");

        writeClassPath(writer);

        // Example in folder mode: working directory "." gives "$APP_PACKAGE/../.", which is the
        // directory holding the bundle.
        if (launcherSettings.isChangeWorkingDirectory()) {
            writer.println("<key>WorkingDirectory</key>");
            writer.println("<string>" + escapeXml(appBasePath(true) + toForwardSlashes(launcherSettings.getWorkingDirectory(true))) + "</string>");
        }

        writer.println("</dict>");
        writer.println("</dict>");
        writer.println("</plist>");
        } finally {
            writer.close();
        }
    }

    /**
     * The launcher-directory variable is replaced with appBasePath(false), which has no trailing
     * slash, so "${...:sys.launcherDirectory}/lib" becomes "$APP_PACKAGE/../lib" in folder mode.
     * The path-list separator variable becomes ':'.
     */
    private String expandLauncherVariables(String optionsString) {
        optionsString = StringUtil.replaceAll(optionsString, runtimeVariable("sys.launcherDirectory"), appBasePath(false));
        optionsString = StringUtil.replaceAll(optionsString, runtimeVariable("sys.pathlistSeparator"), ":");
        return optionsString;
    }

    private String runtimeVariable(String var) {
        // Builds a reference of the form ${prefix:var}, with the prefix of the launcher-runtime
        // variable scope. It must match what users write in VM parameters exactly, or
        // StringUtil.replaceAll finds nothing.
        return "${" + VariableScope.LAUNCHER_RUNTIME.getPrefix() + ":" + var + "}";
    }

    // Moves -Dkey=value options into extraProperties and returns the remaining options
    private static String splitVmOptions(String vmOptions, Properties extraProperties) {
        List vmOptionsList = new ArrayList();
        // Tokenising is left to StringUtil.splitArguments, so any quoting rules come from there.
        StringUtil.splitArguments(vmOptionsList, vmOptions);
        vmOptions = "";

        Iterator it = vmOptionsList.iterator();
        while (it.hasNext()) {
            String vmOption = (String)it.next();
            int index = vmOption.indexOf('=');
            // An option moves only if it starts with -D, contains '=' and has at least one
            // character after it. "-Dflag" and "-Dflag=" stay in the VM options.
            if (vmOption.startsWith("-D") && index > -1 && vmOption.length() > index + 1) {
                // The key runs from after "-D" up to the first '=', so "-Dx=a=b" gives key "x" and
                // value "a=b". A repeated key keeps the last value.
                extraProperties.setProperty(vmOption.substring(2, index), vmOption.substring(index + 1));
            } else {
                if (vmOptions.length() > 0) {
                    vmOptions += " ";
                }
                // The remaining options are rejoined with single spaces, dropping whatever spacing
                // or quoting the input had.
                vmOptions += vmOption;
            }
        }
        return vmOptions;
    }

    /**
     * Returns the launcher's base directory. In single mode that is the executable directory
     * inside Contents/Resources/app; in folder mode it is the directory holding the bundle. The
     * trailing slash is added or removed as asked: single mode with "bin" and false gives
     * "$APP_PACKAGE/Contents/Resources/app/bin", while folder mode with false gives
     * "$APP_PACKAGE/..".
     */
    private String appBasePath(boolean aTrailingSlash) {
        String basePath;
        if (singleBundle) {
            LauncherSettings launcherSettings = installerContext.getLauncherModule().getLauncherSettings();
            basePath = "$APP_PACKAGE/Contents/Resources/app/" + toForwardSlashes(launcherSettings.getExecutableDirectory(true));
        } else {
            basePath = "$APP_PACKAGE/../";
        }
        if (aTrailingSlash && !basePath.endsWith("/")) {
            basePath += "/";
        } else if (!aTrailingSlash && basePath.endsWith("/")) {
            basePath = basePath.substring(0, basePath.length() - 1);
        }
        return basePath;
    }

    private void writeClassPath(PrintWriter writer) {
        writer.println("<key>ClassPath</key>");
        // The runtime jar is always the first classpath entry. Every entry after it is prefixed
        // with ':'.
        writer.print("<string>" + appPackagePrefix() + ".install4j/" + "i4jruntime.jar");

        JvmRequirements jvmRequirements = installerContext.getLauncherModule().getJvmRequirements();
        List classPathEntries = jvmRequirements.getClassPath().getEntries();

        for (Iterator it = classPathEntries.iterator(); it.hasNext(); ) {
            ClassPathEntry e = (ClassPathEntry)it.next();

            if (e instanceof ArchiveClassPathEntry) {
                String s = toForwardSlashes(((ArchiveClassPathEntry) e).getPath(true));
                // Relative archive paths get appPackagePrefix. For example, "lib\a.jar" with
                // executable directory "bin" in folder mode becomes
                // ":$APP_PACKAGE/../../lib/a.jar".
                writer.print(":" + (s.startsWith("/") ? "" : appPackagePrefix()) + s);
            } else if (e instanceof DirClassPathEntry) {
                String s = toForwardSlashes(((DirClassPathEntry) e).getPath(true));
                // Directory entries always end in '/', so "classes" is written as "classes/".
                if (!s.endsWith("/")) {
                    s = s + "/";
                }
                writer.print(":" + (s.startsWith("/") ? "" : appPackagePrefix()) + s);
            } else if (e instanceof WildcardClassPathEntry) {
                WildcardClassPathEntry wildCardEntry = (WildcardClassPathEntry)e;
                // Wildcard entries are expanded now, against the media source directory, and not
                // when the application starts. Files added there later are not picked up.
                File dir = new File(mediaSourceDir, wildCardEntry.getPath(true));
                File[] files = dir.listFiles();
                // listFiles returns null when the path is not a readable directory, and then the
                // entry adds nothing. The order of the files it returns is not specified.
                if (files != null) {
                    String prefix = appPackagePrefix() + toForwardSlashes(wildCardEntry.getPath(true));
                    if (!prefix.endsWith("/")) {
                        prefix += "/";
                    }
                    for (int j = 0; j < files.length; j++) {
                        // Only names ending in .jar or .zip are added. Subdirectories and other
                        // files are skipped.
                        if (files[j].getAbsolutePath().endsWith(".jar") || files[j].getAbsolutePath().endsWith(".zip")) {
                            writer.print(":" + prefix + files[j].getName());
                        }
                    }
                }
            }
        }

        writer.println("</string><!-- I4J_INSERT_CLASSPATH -->");
    }

    /**
     * $APP_PACKAGE stands for the .app directory, so the first "../" reaches its parent, the
     * executable directory. For executable directory "bin/mac" the result is
     * "$APP_PACKAGE/../../../"; for "." it is just "$APP_PACKAGE/../".
     */
    private String appPackagePrefix() {
        String result = "$APP_PACKAGE/";
        if (singleBundle) {
            result += "Contents/Resources/app/";
        } else {
            result += "../";
            String projectPath = installerContext.getLauncherModule().getLauncherSettings().getExecutableDirectoryPath('/');
            // the bundle lies in the executable directory: one "../" per segment leads back up
            for (String segment : projectPath.split("/")) {
                // Empty segments from doubled or leading slashes, and "." segments, add no level.
                if (segment.length() > 0 && !segment.equals(".")) {
                    result += "../";
                }
            }
        }
        return result;
    }

    private String toForwardSlashes(String path) {
        return path.replace('\\', '/');
    }

    // Builds the JVMVersion pattern from the minimum and maximum Java versions
    private static String javaVersionRange(String fromVersionIn, String toVersionIn) {
        // Only the first three characters of each version are compared. A maximum starting with
        // "1.3" returns "1.3*" whatever the minimum is. A minimum of 1.4 or 1.5 gives "*" when the
        // maximum has the same prefix and "+" otherwise. Min "1.5.0" with max "1.5.2" gives
        // "1.5*", and min "1.4" with max "1.6" gives "1.4+". Any other minimum, including null,
        // falls back to "1.3+".
        boolean allow14plus = true;
        boolean allow15plus = true;
        if (toVersionIn != null && toVersionIn.length() > 2) {
            if (toVersionIn.substring(0, 3).equals("1.3")) {
                return "1.3*";
            }
            if (toVersionIn.substring(0, 3).equals("1.4")) {
                allow14plus = false;
            }
            if (toVersionIn.substring(0, 3).equals("1.5")) {
                allow15plus = false;
            }
        }
        if (fromVersionIn != null && fromVersionIn.length() > 2) {
            if (fromVersionIn.substring(0, 3).equals("1.4")) {
                if (allow14plus) {
                    return "1.4+";
                } else {
                    return "1.4*";
                }
            }
            if (fromVersionIn.substring(0, 3).equals("1.5")) {
                if (allow15plus) {
                    return "1.5+";
                } else {
                    return "1.5*";
                }
            }
        }
        return "1.3+";
    }

    private void copyIcon() throws IOException {
        String iconFileName = installerContext.getIconFile(true);
        File icnsFile;
        // An empty icon setting selects the default icon from the resource directory. A set path
        // is resolved by the build context and canonicalised.
        if (iconFileName.equals("")) {
            File i4jdir = Install4JApplication.getInstance().getResourceDirectory();
            icnsFile = new File(new File(i4jdir, PLATFORM_DIR), DEFAULT_ICON_FILE);
        } else {
            icnsFile = buildContext.resolveFile(iconFileName).getCanonicalFile();
            if (!icnsFile.exists()) {
                // Because copyIcon runs last in build, this exception comes after every other
                // bundle file has already been written.
                throw new FileNotFoundException(icnsFile.getAbsolutePath());
            }
        }
        FileOps.copyFile(icnsFile, new File(getResourcesDir(), ICON_FILE));
    }

    private File getAppBundleDir() {
        // Bundle layout: outputRoot/<appName>.app/Contents, holding MacOS for the stub and
        // Resources for the config and icon.
        return new File(outputRoot, appName + ".app");
    }

    private File getContentsDir() {
        return new File(getAppBundleDir(), "Contents");
    }

    private File getResourcesDir() {
        return new File(getContentsDir(), RESOURCES_DIR);
    }

    private File getMacOsDir() {
        return new File(getContentsDir(), "MacOS");
    }

    public String getAppPath() {
        // Relative path from the bundle's parent directory to the application folder. It matches
        // the single-bundle prefix in appPackagePrefix; appName "Foo" gives
        // "Foo.app/Contents/Resources/app".
        return appName + ".app/" + "Contents/Resources/app";
    }

    public static String getStubPath() {
        // The leading slash lets callers append this directly to a bundle path such as "Foo.app".
        return "/Contents/MacOS/" + "JavaApplicationStub";
    }

    /**
     * Example: "<a>" becomes "&lt;a&gt;". When nothing needs escaping, the same String instance is
     * returned.
     */
    private static String escapeXml(String string) {
        // The input must not be null, since length is read at once. The buffer is created only at
        // the first character that needs escaping. Carriage return becomes a numeric reference so
        // it is not folded into a newline when the plist is parsed.
        int len = string.length();

        StringBuffer result = null;
        int replaceChars = 0;

        for (int i = 0; i < len; i++) {
            String replacement = null;

            char c = string.charAt(i);
            if (c == '&') {
                replacement = "&amp;";
            } else if (c == '<') {
                replacement = "&lt;";
            } else if (c == '\r') {
                replacement = "&#13;";
            } else if (c == '>') {
                replacement = "&gt;";
            } else if (c == '"') {
                replacement = "&quot;";
            } else if (c == '\'') {
                replacement = "&apos;";
            }

            if (replacement != null) {
                if (result == null) {
                    result = new StringBuffer(string);
                }
                // replaceChars is how far the buffer has grown past the original. After "<"
                // becomes "&lt;" it is 3, so original index 2 maps to buffer index 5.
                result.replace(i + replaceChars, i + replaceChars + 1, replacement);
                replaceChars += replacement.length() - 1;
            }
        }
        if (result == null) {
            return string;
        } else {
            return result.toString();
        }
    }

}
