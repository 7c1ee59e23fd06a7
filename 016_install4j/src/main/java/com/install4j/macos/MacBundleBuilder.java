/*
 * Assembles a macOS application bundle for one launcher. It creates the .app directory tree under
 * an output directory, copies a native stub as the executable, and writes PkgInfo, a launcher
 * properties file, Info.plist, localized InfoPlist.strings and the icon. build() must run first:
 * it sets outputDir and sourceDir, which every path getter and the class-path scan depend on, and
 * getBundleIdentifier() stays null until it has written Info.plist. The launcher type selects both
 * the stub and the plist layout. APPLE gets a "Java" dictionary with a flat option string and
 * properties, while the other types get a "JavaVM" dictionary with option and argument arrays,
 * version limits and a checksummed expiry value. Paths inside the plist are written relative to
 * the literal $APP_PACKAGE, built by getBaseDir and getAppBaseDir.
 */
package com.install4j.macos;

import com.welneria.framework.io.FileUtils;
import com.welneria.framework.io.UnixPrintWriter;
import com.welneria.framework.util.StringUtils;
import com.install4j.Install4JApplication;
import com.install4j.build.FragmentWriter;
import com.install4j.build.MediaBuilder2;
import com.install4j.builder.macos.icns.IcnsWriter;
import com.install4j.archive.IconFactory;
import com.install4j.archive.LogMessage;
import com.install4j.config.ApplicationConfig;
import com.install4j.config.ConfigContext;
import com.install4j.config.launcher.LaunchMode;
import com.install4j.config.launcher.LauncherDescriptor;
import com.install4j.config.launcher.OptionalFile;
import com.install4j.config.launcher.VmOptionsFileConfig;
import com.install4j.config.variables.VariableType;
import com.install4j.runtime.launcher.MacLauncher;
import com.install4j.runtime.util.VersionCheck;
import com.melmedor.exceptions.BuildException;
import com.welrovan.base.PathResolver;
import com.welrovan.config.model.ClasspathItem;
import com.welrovan.config.JavaConfig;
import com.welrovan.config.LauncherConfig;
import com.welrovan.config.LauncherSettings;
import com.welrovan.config.SplashSettings;
import com.welrovan.config.model.classpath.ClassPathEntries;
import com.common.variables.i18n.Language;
import com.common.variables.i18n.LanguageSet;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.zip.CRC32;

public class MacBundleBuilder {
    private static final String MACOS_DIR = "macos";
    public static final String RESOURCES_DIR = "Resources";
    private static final String ICON_FILE_NAME = "app.icns";
    private static final String PKG_INFO_FILE_NAME = "PkgInfo";
    private static final String LAUNCHER_CONFIG_FILE_NAME = "i4jlauncher.config";
    public static final String MAIN_MENU_NIB_NAME = "MainMenu.nib";
    public static final String MACOS_EXEC_DIR_NAME = "MacOS";

    /**
     * Fixed bytes fed into the CRC32 ahead of the bundle identifier and the expiry text in the
     * VersionInfo entry, so the checksum depends on all three in that order.
     */
    private static final byte[] CRC_SEED = "_CFSTR_LKD".getBytes(Charset.forName("UTF-8"));

    private File outputDir;
    private String appName;
    private MediaBuilder2 builderContext;
    private File sourceDir;
    private LauncherDescriptor config;
    private String displayName;
    /**
     * When true, the application files lie inside the bundle under Contents/Resources/app; when
     * false, the bundle sits beside them and generated paths climb out of it with ../.
     */
    private boolean embedded;
    private String vmIdPrefix;
    /**
     * Assigned only in writeInfoPlist, before the VersionInfo checksum reads it; null until then.
     */
    private String bundleIdentifier;
    private boolean use32Bit;
    private MacLauncherType launcherType;

    /**
     * Only stores the arguments; nothing touches the file system until build is called.
     */
    public MacBundleBuilder(String appName, String displayName, boolean embedded, String vmIdPrefix, LauncherDescriptor config, MediaBuilder2 builderContext, boolean use32Bit, MacLauncherType launcherType) {
        this.appName = appName;
        this.displayName = displayName;
        this.vmIdPrefix = vmIdPrefix;
        this.config = config;
        this.builderContext = builderContext;
        this.embedded = embedded;
        this.use32Bit = use32Bit;
        this.launcherType = launcherType;
    }

    public void build(File outputDir, File sourceDir) throws IOException, BuildException {
        this.sourceDir = sourceDir;
        this.outputDir = outputDir;
        // Updates the launcher descriptor's runtime settings in place; the later steps read from
        // this same descriptor.
        config.getLauncherConfig().getRuntimeSettings().setDistributionPath(builderContext.getDistDir().getPath());
        // The directories must exist before the steps below write files into Contents,
        // Contents/Resources and Contents/MacOS.
        getResourcesDir().mkdirs();
        getMacOsDir().mkdirs();
        copyLauncherFiles();
        writePkgInfo();
        writeLauncherConfig();
        writeInfoPlist();
        writeLocalizedStrings();
        copyIcon();

        // The APPLE layout has no OptionsFile entry in Info.plist, so the vmoptions.txt referenced
        // by the other layouts is produced only for them.
        if (launcherType != MacLauncherType.APPLE) {
            builderContext.handleVmOptionsFile((OptionalFile) config, new File(getContentsDir(), "vmoptions.txt"), false);
        }
    }

    private void writeLauncherConfig() throws BuildException, IOException {
        // Serializes the launcher's runtime settings as a Java properties file in
        // Contents/Resources, with the string passed to store as its header comment.
        LauncherRuntimeConfig runtimeCfg = new LauncherRuntimeConfig(config, ConfigContext.getInstance(), builderContext.getProject().getApplicationConfig().getVersion(true), embedded);
        File configFile = new File(getResourcesDir(), LAUNCHER_CONFIG_FILE_NAME);
        try (OutputStream os = new FileOutputStream(configFile)) {
            runtimeCfg.toProperties().store(os, "install4j launcher config");
        }
    }

    /**
     * Picks the stub binary from the launcher directory's macos folder. APPLE, the default case,
     * gets a ".32" suffix when 32-bit is requested, e.g. JavaApplicationStub.32.
     */
    private static String launcherStubName(MacLauncherType launcherType, boolean use32Bit) {
        switch (launcherType) {
            case ORACLE_INSTALLER:
                return "mac_installer";
            case ORACLE_LAUNCHER:
                return "JavaApplicationStub.new";
            default:
                return "JavaApplicationStub" + (use32Bit ? ".32" : "");
        }
    }

    /**
     * Writes the principal language first, then each additional one, all into
     * Messages.bundle/Contents/Resources below targetParent, creating the directories if needed.
     */
    public static void copyMessageBundles(File targetParent, LanguageSet messages) throws IOException {
        File resources = new File(targetParent, "Messages.bundle/Contents/Resources");
        resources.mkdirs();
        LocalizationWriter.writeLocalizationFiles(messages.getPrincipalLanguage(), resources, false);
        for (Language locale : messages.getAdditionalLanguages()) {
            LocalizationWriter.writeLocalizationFiles(locale, resources, false);
        }
    }

    private void copyLauncherFiles() throws IOException {
        File nibDir = new File(Install4JApplication.getInstance().getLauncherDir(), MACOS_DIR);
        // The stub is copied under Contents/MacOS with the launcher's executable name, the same
        // name Info.plist gives as CFBundleExecutable.
        FileUtils.copyFile(new File(nibDir, launcherStubName(launcherType, use32Bit)), new File(getMacOsDir(), config.getExecutableName(true)));

        // Only the installer stub gets a main menu nib. It goes into the .lproj directory returned
        // for the principal language, while additional languages get localization files only.
        if (launcherType == MacLauncherType.ORACLE_INSTALLER) {
            LanguageSet localizableStrings = builderContext.getProject().getApplicationConfig().getLanguages();
            File resourcesLprojDir = LocalizationWriter.writeLocalizationFiles(localizableStrings.getPrincipalLanguage(), getResourcesDir(), true);
            FileUtils.copyFile(new File(nibDir, MAIN_MENU_NIB_NAME), new File(resourcesLprojDir, MAIN_MENU_NIB_NAME));

            for (Language locale : localizableStrings.getAdditionalLanguages()) {
                LocalizationWriter.writeLocalizationFiles(locale, getResourcesDir(), true);
            }
        }
    }

    private void writePkgInfo() throws IOException {
        File file = new File(getContentsDir(), PKG_INFO_FILE_NAME);
        try (OutputStream stream = new FileOutputStream(file)) {
            // PkgInfo holds the package type "APPL" followed by the application's Mac signature,
            // e.g. signature "????" gives "APPL????", encoded with the platform default charset.
            stream.write(("APPL" + builderContext.getProject().getApplicationConfig().getMacSignature(true)).getBytes());
        }
    }

    private void writeLocalizedStrings() throws IOException {
        LanguageSet localizableStrings = builderContext.getProject().getApplicationConfig().getLanguages();
        // InfoPlist.strings files are written only when at least one additional language exists;
        // with a single language nothing is written and CFBundleName from Info.plist is used as
        // is.
        if (!localizableStrings.getAdditionalLanguages().isEmpty()) {
            writeInfoPlistStrings(localizableStrings.getPrincipalLanguage());
            for (Language locale : localizableStrings.getAdditionalLanguages()) {
                writeInfoPlistStrings(locale);
            }
        }
    }

    private void writeInfoPlistStrings(Language locale) throws IOException {
        String lang = locale.getCode();
        // Each language gets <code>.lproj/InfoPlist.strings, whose CFBundleName is displayName
        // localized for that language and XML-escaped.
        File targetDir = new File(getResourcesDir(), lang + ".lproj");
        targetDir.mkdirs();
        File file = new File(targetDir, "InfoPlist.strings");
        try (FileOutputStream stream = new FileOutputStream(file)) {
            PrintWriter pWriter = new UnixPrintWriter(new OutputStreamWriter(stream, "UTF-8"));
            pWriter.println("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
            pWriter.println("<!DOCTYPE plist SYSTEM \"file://localhost/System/Library/DTDs/PropertyList.dtd\">");
            pWriter.println("<plist version=\"0.9\">");
            pWriter.println("<dict>");
            pWriter.println("<key>CFBundleName</key>");
            pWriter.println("<string>" + escapeXml(config.getProjectContext().getMessages().getLocalizedText(displayName, locale)) + "</string>");
            pWriter.println("</dict>");
            pWriter.println("</plist>");
            // Closing the writer flushes its buffered text to the stream before the
            // try-with-resources closes the stream itself.
            pWriter.close();
        }
    }

    private void writeInfoPlist() throws IOException, BuildException {
        File file = new File(getContentsDir(), "Info.plist");

        // The writer is closed in the finally block below, so the file handle is released even
        // when a later step throws BuildException.
        PrintWriter pWriter = new UnixPrintWriter(new OutputStreamWriter(new FileOutputStream(file), "UTF-8"));
        try {

        ApplicationConfig applicationConfig = builderContext.getProject().getApplicationConfig();
        pWriter.println("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
        pWriter.println("<!DOCTYPE plist SYSTEM \"file://localhost/System/Library/DTDs/PropertyList.dtd\">");
        pWriter.println("<plist version=\"0.9\">");
        pWriter.println("<dict>");

        pWriter.println("<key>CFBundleName</key>");
        pWriter.println("<string>" + escapeXml(appName) + "</string>");

        pWriter.println("<key>CFBundleExecutable</key>");
        pWriter.println("<string>" + config.getExecutableName(true) + "</string>");

        pWriter.println("<key>CFBundleIconFile</key>");
        pWriter.println("<string>" + ICON_FILE_NAME + "</string>");

        pWriter.println("<key>CFBundleInfoDictionaryVersion</key>");
        pWriter.println("<string>6.0</string>");

        pWriter.println("<key>CFBundlePackageType</key>");
        pWriter.println("<string>APPL</string>");

        pWriter.println("<key>CFBundleSignature</key>");
        pWriter.println("<string>" + applicationConfig.getMacSignature(true) + "</string>");

        // Falls back to com.install4j.<application id>.<launcher id> when no identifier is set or
        // it is blank, e.g. application id "a1" and launcher id 12 give com.install4j.a1.12.
        bundleIdentifier = config.isBundleIdentifierSet() ? config.getBundleIdentifier(true) : null;
        if (bundleIdentifier == null || bundleIdentifier.trim().length() == 0) {
            bundleIdentifier = "com.install4j." + applicationConfig.getApplicationId(true) + "." + config.getId();
        }
        pWriter.println("<key>CFBundleIdentifier</key>");
        pWriter.println("<string>" + bundleIdentifier + "</string>");

        pWriter.println("<key>CFBundleVersion</key>");
        // The same escaped version string fills CFBundleVersion, CFBundleShortVersionString and
        // CFBundleGetInfoString.
        String version = applicationConfig.getVersion(true);
        version = escapeXml(version);
        pWriter.println("<string>" + version + "</string>");
        pWriter.println("<key>CFBundleShortVersionString</key>");
        pWriter.println("<string>" + version + "</string>");

        pWriter.println("<key>CFBundleGetInfoString</key>");
        pWriter.println("<string>" + version + "</string>");

        Language developmentLanguage = applicationConfig.getLanguages().getPrincipalLanguage();
        pWriter.println("<key>CFBundleDevelopmentRegion</key>");
        pWriter.println("<string>" + developmentLanguage.getCode() + "</string>");

        pWriter.println("<key>CFBundleAllowMixedLocalizations</key>");
        pWriter.println("<true/>");

        pWriter.println("<key>NSHighResolutionCapable</key>");
        pWriter.println("<true/>");

        pWriter.println("<key>LSHasLocalizedDisplayName</key>");
        pWriter.println("<true/>");

        // The launcher's configured plist fragment lands inside the top-level dict, after the
        // standard keys and before the launcher-specific ones.
        FragmentWriter.writeFragment(pWriter, config.getPlistFragment());

        pWriter.println("<!-- I4J_INSERT_DOCTYPE -->");

        LauncherConfig launcherConfig = config.getLauncherConfig();
        JavaConfig javaConfig = launcherConfig.getJavaConfig();
        LauncherSettings launcherSettings = launcherConfig.getSettings();

        if (launcherType == MacLauncherType.ORACLE_INSTALLER) {
            pWriter.println("<key>LSUIElement</key>");
            pWriter.println("<true/>");

            pWriter.println("<key>NSMainNibFile</key>");
            // Strips the ".nib" extension, so NSMainNibFile becomes "MainMenu".
            pWriter.println("<string>" + MAIN_MENU_NIB_NAME.substring(0, MAIN_MENU_NIB_NAME.length() - ".nib".length()) + "</string>");

            pWriter.println("<key>NSPrincipalClass</key>");
            pWriter.println("<string>NSApplication</string>");

            pWriter.println("<key>i4j.jreUncompressedSize</key>");
            pWriter.println("<integer>" + launcherSettings.getJreUncompressedSize() + "</integer>");

            pWriter.println("<key>i4j.jreLocation</key>");
            pWriter.println("<string>" + launcherSettings.getJreLocation() + "</string>");

        } else if (launcherType == MacLauncherType.ORACLE_LAUNCHER) {
            pWriter.println("<key>i4j.baseDir</key>");
            pWriter.println("<string>" + getBaseDir() + "</string>");
        }

        // The key written here names the dict opened after this block: "Java" for APPLE, "JavaVM"
        // for the other types, which first get the minimum system version and the i4j.* entries.
        if (launcherType == MacLauncherType.APPLE) {
            pWriter.println("<key>Java</key>");
        } else {
            pWriter.println("<key>LSMinimumSystemVersion</key>");
            pWriter.println("<string>10.7.3</string>");
            pWriter.println("<key>i4j.appId</key>");

            String appId = applicationConfig.getApplicationId(true);
            // In registry mode 2 the shared application id replaces the application's own id.
            if (builderContext.getProject().getRegistryConfig().getMode() == 2) {
                appId = builderContext.getProject().getRegistryConfig().getSharedApplicationId(true);
            }
            pWriter.println("<string>" + appId + "</string>");

            pWriter.println("<key>i4j.allowPassthrough</key>");
            // Writes the boolean as an empty element, <true/> or <false/>.
            pWriter.println("<" + javaConfig.isAllowPassthrough() + "/>");

            pWriter.println("<key>i4j.minVersion</key>");
            pWriter.println("<string>" + minJavaVersion(javaConfig) + "</string>");

            pWriter.println("<key>i4j.maxVersion</key>");
            pWriter.println("<string>" + javaConfig.getMaxVersion() + "</string>");

            pWriter.println("<key>i4j.vmIdPrefix</key>");
            pWriter.println("<string>" + vmIdPrefix + "</string>");
            pWriter.println("<key>JavaVM</key>");
        }
        pWriter.println("<dict>");

        pWriter.println("<key>MainClass</key>");
        pWriter.println("<string>" + MacLauncher.class.getName() + "</string>");
        // VM parameters with launcher variables already replaced; for APPLE, addVmOptions may
        // append more before the string is used.
        StringBuilder vmOptions = new StringBuilder(expandPathPlaceholders(javaConfig.getVmParameters(true)));
        // Null when the library path has no entries, in which case no java.library.path setting is
        // written in either layout.
        String libraryPath = buildLibraryPath(javaConfig);

        Properties vmProperties = new Properties();

        if (launcherType == MacLauncherType.APPLE) {
            // APPLE has no separate options file, so lines from an inline VM options file are
            // merged into the option string here instead.
            addVmOptions(vmOptions);

            // Placeholders are expanded again because the merged lines may contain them. Options
            // of the form -Dkey=value move into the Properties dict; the rest stays as the
            // VMOptions string.
            String options = splitVmOptions(expandPathPlaceholders(vmOptions.toString()), vmProperties);
            pWriter.println("<key>VMOptions</key>");
            pWriter.println("<string>" + escapeXml(options) + "</string><!-- I4J_INSERT_VMOPTIONS -->");

            pWriter.println("<key>Arguments</key>");
            pWriter.println("<string>" + escapeXml(expandPathPlaceholders(javaConfig.getArguments(true))) + "</string>");

            pWriter.println("<key>Properties</key>");
            pWriter.println("<dict>");

            if (libraryPath != null) {
                pWriter.println("<key>java.library.path</key>");
                pWriter.println("<string>" + libraryPath + "</string>");
            }

            pWriter.println("<key>melmedor.moduleName</key>");
            pWriter.println("<string>$APP_PACKAGE</string>");

            // Properties iterates in hash order, so these keys do not keep the order in which the
            // options were given.
            for (Map.Entry<Object, Object> entry : vmProperties.entrySet()) {
                pWriter.println("<key>" + escapeXml(entry.getKey().toString()) + "</key>");
                pWriter.println("<string>" + escapeXml(entry.getValue().toString()) + "</string>");
            }
            pWriter.println("<!-- I4J_INSERT_PROPERTIES -->");
            pWriter.println("</dict>");
            if (config.isStartOnFirstThread()) {
                pWriter.println("<key>StartOnMainThread</key>");
                pWriter.println("<true/>");
            }
            pWriter.println("<key>JVMVersion</key>");
            pWriter.println("<string>1.6+</string>");
        } else {
            // Each argument becomes its own array element, after -Dfile.encoding=UTF-8, which is
            // always first.
            List<String> arguments = StringUtils.splitArguments(expandPathPlaceholders(vmOptions.toString()));

            pWriter.println("<key>VMOptionArray</key>");
            pWriter.println("<array>");

            pWriter.println("<string>-Dfile.encoding=UTF-8</string>");
            for (String arg : arguments) {
                pWriter.println("<string>" + escapeXml(arg) + "</string>");
            }
            // Avoids adding -XstartOnFirstThread a second time when the VM parameters already hold
            // it as a separate argument.
            if (config.isStartOnFirstThread() && !arguments.contains("-XstartOnFirstThread")) {
                pWriter.println("<string>-XstartOnFirstThread</string>");
            }
            if (libraryPath != null) {
                pWriter.println("<string>-Djava.library.path=" + libraryPath + "</string>");
            }

            pWriter.println("<string>-Dexe4j.moduleName=$APP_PACKAGE</string>");

            pWriter.println("</array>");

            pWriter.println("<key>OptionsFile</key>");
            pWriter.println("<string>$APP_PACKAGE/Contents/vmoptions.txt</string>");

            pWriter.println("<key>ArgumentArray</key>");
            pWriter.println("<array>");
            for (String arg : StringUtils.splitArguments(expandPathPlaceholders(javaConfig.getArguments(true)))) {
                pWriter.println("<string>" + escapeXml(arg) + "</string>");
            }
            pWriter.println("</array>");

            // evaluation expiry timestamp in seconds, followed by a CRC32 checksum
            pWriter.println("<key>VersionInfo</key>");
            // Zero means no expiry. For an evaluation license the value is now in epoch seconds
            // plus (days left + 1) days, e.g. 3 days left gives now + 4 * 86400 = now + 345600.
            long trialExpiry = 0L;
            if (ConfigContext.getInstance().getLicense().isEvaluation()) {
                trialExpiry = System.currentTimeMillis() / 1000L + (ConfigContext.getInstance().getLicense().getEvaluationDaysLeft() + 1L) * 24L * 60L * 60L;
            }
            // The entry is written as "<expiry>_<crc>". It must come after the bundle identifier
            // is chosen above, because changing that identifier changes the checksum.
            CRC32 crc = new CRC32();
            crc.update(CRC_SEED);
            crc.update(bundleIdentifier.getBytes(Charset.forName("UTF-8")));
            crc.update(Long.toString(trialExpiry).getBytes(Charset.forName("UTF-8")));
            pWriter.println("<string>" + Long.toString(trialExpiry) + "_" + crc.getValue() + "</string>");
        }

        SplashSettings splashScreenConfig = launcherConfig.getSplashScreen();
        if (splashScreenConfig.isEnabled()) {
            pWriter.println("<key>SplashFile</key>");
            // Only the image's file name is kept; the path points at that name under .install4j
            // below the base directory.
            pWriter.println("<string>" + getBaseDir() + ".install4j/" + new File(splashScreenConfig.getImageFile()).getName() + "</string>");
        }

        writeClassPath(pWriter, launcherType == MacLauncherType.APPLE);

        if (launcherSettings.isChangeWorkingDirectory()) {
            pWriter.println("<key>WorkingDirectory</key>");
            // Resolved against the app base dir with a trailing slash, e.g. non-embedded and
            // working directory "bin" give $APP_PACKAGE/../bin.
            pWriter.println("<string>" + escapeXml(getAppBaseDir(true) + toPosixPath(launcherSettings.getWorkingDirectory(true))) + "</string>");
        }

        pWriter.println("</dict>");

        pWriter.println("</dict>");
        pWriter.println("</plist>");

        } finally {
            pWriter.close();
        }
    }

    /**
     * Returns "1.7" whenever VersionCheck.checkCompatible reports the configured minimum as
     * incompatible with 1.7; otherwise returns the configured minimum unchanged.
     */
    private static String minJavaVersion(JavaConfig javaConfig) {
        if (!VersionCheck.checkCompatible("1.7", javaConfig.getMinVersion())) {
            return "1.7";
        } else {
            return javaConfig.getMinVersion();
        }
    }

    /**
     * Only inline-content options files are merged. Each trimmed line that is not empty, not a #
     * comment, and not a -classpath or -include-options line is appended, space-separated. It is
     * wrapped in double quotes when it contains a space. A line is skipped when its text already
     * occurs anywhere in the buffer.
     */
    private void addVmOptions(StringBuilder vmOptions) {
        VmOptionsFileConfig vmOptionConfig = this.config.getVmOptionsFile();
        if (vmOptionConfig.getMode() == LaunchMode.CONTENT) {
            String[] lines = vmOptionConfig.getContent(true).split("\n");
            for (String line : lines) {
                String trimmed = line.trim();
                if (trimmed.length() != 0 && !trimmed.startsWith("#") && vmOptions.indexOf(trimmed) < 0 && !trimmed.startsWith("-classpath") && !trimmed.startsWith("-include-options")) {
                    if (vmOptions.length() > 0) {
                        vmOptions.append(" ");
                    }
                    if (trimmed.contains(" ")) {
                        vmOptions.append("\"");
                    }
                    vmOptions.append(trimmed);
                    if (trimmed.contains(" ")) {
                        vmOptions.append("\"");
                    }
                }
            }
        }
    }

    /**
     * Null until build has written Info.plist.
     */
    public String getBundleIdentifier() {
        return bundleIdentifier;
    }

    /**
     * Joins entries with ':' after turning backslashes into slashes. Absolute entries are kept,
     * relative ones get the base dir prefix, e.g. "lib" in a non-embedded top-level launcher gives
     * $APP_PACKAGE/../lib. Entries are XML-escaped here, so callers print the result without
     * escaping it again.
     */
    private String buildLibraryPath(JavaConfig javaConfig) {
        String libraryPath = null;
        List<String> entries = javaConfig.getLibraryPath().getEntries(true);
        if (entries.size() > 0) {
            StringBuilder pathBuf = new StringBuilder();
            for (int i = 0; i < entries.size(); i++) {
                String libraryPathEntry = entries.get(i);
                libraryPathEntry = libraryPathEntry.replace('\\', '/');
                if (libraryPathEntry.startsWith("/")) {
                    pathBuf.append(escapeXml(libraryPathEntry));
                } else {
                    pathBuf.append(escapeXml(getBaseDir() + libraryPathEntry));
                }
                if (i < entries.size() - 1) {
                    pathBuf.append(":");
                }
            }
            if (pathBuf.length() > 0) {
                libraryPath = pathBuf.toString();
            }
        }
        return libraryPath;
    }

    private String expandPathPlaceholders(String str) {
        // The launcher directory becomes the app base dir without a trailing slash, the path list
        // separator becomes ':', and the temp directory becomes /tmp.
        str = StringUtils.replace(str, launcherVar("sys.launcherDirectory"), getAppBaseDir(false));
        str = StringUtils.replace(str, launcherVar("sys.pathlistSeparator"), ":");
        str = StringUtils.replace(str, launcherVar("sys.tempDir"), "/tmp");
        return str;
    }

    private String launcherVar(String var) {
        // Builds the ${prefix:name} form of a launcher runtime variable, with the prefix taken
        // from VariableType.LAUNCHER_RUNTIME.
        return "${" + VariableType.LAUNCHER_RUNTIME.getPrefix() + ":" + var + "}";
    }

    /**
     * Moves -Dkey=value options with a non-empty value into properties. Everything else, including
     * -Dkey= and -Dkey without '=', is rejoined with single spaces. E.g. "-Xmx512m -Da=b" puts a=b
     * into properties and returns "-Xmx512m".
     */
    private static String splitVmOptions(String vmOptions, Properties properties) {
        List<String> result = new ArrayList<String>();
        StringUtils.addArguments(result, vmOptions);
        String str = "";
        for (String option : result) {
            int index = option.indexOf('=');
            if (option.startsWith("-D") && index > -1 && option.length() > index + 1) {
                String key = option.substring(2, index);
                String value = option.substring(index + 1);
                properties.setProperty(key, value);
            } else {
                if (str.length() > 0) {
                    str += " ";
                }
                str += option;
            }
        }
        return str;
    }

    /**
     * Uses the same roots as getBaseDir, but without the extra ../ per relative-directory segment;
     * embedded mode appends the executable directory instead. posix true forces a trailing slash
     * and false removes one, e.g. non-embedded gives $APP_PACKAGE/../ or $APP_PACKAGE/...
     */
    private String getAppBaseDir(boolean posix) {
        String baseDir;
        if (embedded) {
            LauncherSettings launcherSettings = config.getLauncherConfig().getSettings();
            baseDir = "$APP_PACKAGE/Contents/Resources/app/" + toPosixPath(launcherSettings.getExecutableDirectory(true));
        } else {
            baseDir = "$APP_PACKAGE/../";
        }
        if (posix && !baseDir.endsWith("/")) {
            baseDir += "/";
        } else if (!posix && baseDir.endsWith("/")) {
            baseDir = baseDir.substring(0, baseDir.length() - 1);
        }
        return baseDir;
    }

    /**
     * Writes one ClassPath string that starts with i4jruntime.jar, each further entry prefixed by
     * ':'. An archive path can yield several entries once ';' becomes ':', and relative entries
     * get the base dir prefix. Directory entries always end in '/'.
     */
    private void writeClassPath(PrintWriter pWriter, boolean insertWildcards) {
        pWriter.println("<key>ClassPath</key>");
        pWriter.print("<string>" + getBaseDir() + ".install4j/i4jruntime.jar");
        File distDir = builderContext.getDistDir();
        for (ClasspathItem element : config.getLauncherConfig().getJavaConfig().getClassPath().getElements()) {
            if (element instanceof ClassPathEntries.Archive) {
                ClassPathEntries.Archive cpFile = (ClassPathEntries.Archive) element;
                String cp = toPosixPath(cpFile.getArchivePath(distDir));
                StringTokenizer st = new StringTokenizer(cp, ":");
                while (st.hasMoreTokens()) {
                    String entry = st.nextToken();
                    pWriter.print(":" + (entry.startsWith("/") ? "" : getBaseDir()) + entry);
                }
            } else if (element instanceof ClassPathEntries.Directory) {
                ClassPathEntries.Directory cpPattern = (ClassPathEntries.Directory) element;
                String cp = toPosixPath(cpPattern.getDirectoryPath(distDir));
                if (!cp.endsWith("/")) {
                    cp += "/";
                }
                pWriter.print(":" + (cp.startsWith("/") ? "" : getBaseDir()) + cp);
            } else if (element instanceof ClassPathEntries.ScanDirectory) {
                ClassPathEntries.ScanDirectory cpDir = (ClassPathEntries.ScanDirectory) element;
                if (insertWildcards) {
                    // Lists the scan directory under sourceDir at build time and adds each file
                    // whose path ends in .jar or .zip, always prefixed by the base dir. When
                    // listFiles returns null, nothing is added.
                    File targetDir = new File(sourceDir, cpDir.getScanDirectory(distDir));
                    File[] files = targetDir.listFiles();
                    if (files != null) {
                        String cp = getBaseDir() + toPosixPath(cpDir.getScanDirectory(distDir));
                        if (!cp.endsWith("/")) {
                            cp += "/";
                        }
                        for (File file : files) {
                            if (file.getAbsolutePath().endsWith(".jar") || file.getAbsolutePath().endsWith(".zip")) {
                                pWriter.print(":" + cp + file.getName());
                            }
                        }
                    }
                } else {
                    String cp = toPosixPath(cpDir.getScanDirectory(distDir));
                    if (!cp.endsWith("/")) {
                        cp += "/";
                    }
                    // Writes the directory followed by '*' instead of listing its files.
                    pWriter.print(":" + (cp.startsWith("/") ? "" : getBaseDir()) + cp + "*");
                }
            }
        }
        // The string element stays open across the print calls above and is closed only here.
        pWriter.println("</string><!-- I4J_INSERT_CLASSPATH -->");
    }

    /**
     * Callers append relative paths directly to this prefix, which always ends in '/'.
     */
    private String getBaseDir() {
        String baseDir = "$APP_PACKAGE/";
        if (embedded) {
            baseDir += "Contents/Resources/app/";
        } else {
            baseDir += "../";
            // Only the non-embedded layout depends on the relative directory, e.g. "bin/mac" adds
            // two more levels, giving $APP_PACKAGE/../../../, while empty and "." segments add
            // none.
            String subDir = config.getLauncherConfig().getSettings().getRelativeDirectory('/');
            // the bundle lies in the launcher's directory: one "../" per segment leads back up
            for (String segment : subDir.split("/")) {
                if (segment.length() > 0 && !segment.equals(".")) {
                    baseDir += "../";
                }
            }
        }
        return baseDir;
    }

    private String toPosixPath(String val) {
        // Converts Windows separators, e.g. "lib\a.jar;lib\b.jar" becomes "lib/a.jar:lib/b.jar".
        return val.replace('\\', '/').replace(';', ':');
    }

    /**
     * Three cases, all ending as Resources/app.icns, the name CFBundleIconFile refers to. An
     * explicit ICNS file is copied and must exist; otherwise an ICNS is generated from the
     * configured images. With neither, the default icon from the launcher directory is copied.
     */
    private void copyIcon() throws IOException {
        final String iconFile = config.getIcnsFile(true);
        List list = IconFactory.collectIcons(config.getIconImages(), config);
        if (iconFile.equals("")) {
            if (list.isEmpty()) {
                File defaultIcnsFile = getDefaultIconFile();
                FileUtils.copyFile(defaultIcnsFile, new File(getResourcesDir(), ICON_FILE_NAME));

                if (config.getLauncherConfig().getSettings().isIconWarningEnabled()) {
                    builderContext.getMessageLog().addMessage(LogMessage.of("[WARNING] Icon images list is empty for launcher. Using standard icon."), true);
                    builderContext.getMessageLog().addMessage(LogMessage.of("Please add at least an image in the icons list or use an ICNS file."), false);
                }
            } else {
                File icnsFile = new File(getResourcesDir(), ICON_FILE_NAME);
                IcnsWriter.write(icnsFile, list);
                int height = IcnsWriter.getMaxSize(icnsFile);

                // Warns when the tallest image in the generated ICNS is under 128 pixels.
                if (height < 128) {
                    builderContext.getMessageLog().addMessage(LogMessage.of("[WARNING] The biggest icon for " + config.getNameSettings().getName(true) + " is " + height + " pixels high under Mac OS X."), false);
                    builderContext.getMessageLog().addMessage(LogMessage.of("Please add at least a 128x128 format in the icon configuration."), false);
                }
            }
        } else {
            // Resolved against the launcher configuration and made canonical before the existence
            // check; a missing file raises FileNotFoundException with its absolute path.
            File icnsFile = PathResolver.resolve(iconFile, config).getCanonicalFile();
            if (!icnsFile.exists()) {
                throw new FileNotFoundException(icnsFile.getAbsolutePath());
            }
            FileUtils.copyFile(icnsFile, new File(getResourcesDir(), ICON_FILE_NAME));
        }
    }

    /**
     * The same macos folder of the launcher directory that supplies the stubs and the nib.
     */
    public static File getDefaultIconFile() {
        File binDir = Install4JApplication.getInstance().getLauncherDir();
        File nibDir = new File(binDir, MACOS_DIR);
        return new File(nibDir, ICON_FILE_NAME);
    }

    /**
     * The name of the bundle directory, e.g. "My App.app".
     */
    public String getBundleName() {
        return appName + ".app";
    }

    public File getAppBundleDir() {
        // outputDir is set only by build; before that the parent is null, so this and the getters
        // built on it resolve against the working directory.
        return new File(outputDir, appName + ".app");
    }

    public File getContentsDir() {
        return new File(getAppBundleDir(), "Contents");
    }

    public File getResourcesDir() {
        return new File(getContentsDir(), RESOURCES_DIR);
    }

    public File getMacOsDir() {
        return new File(getContentsDir(), MACOS_EXEC_DIR_NAME);
    }

    /**
     * Relative forms of the bundle paths, always using '/'. The resources path ends in the app
     * subdirectory that the embedded layout uses.
     */
    public String getContentsRelativePath() {
        return appName + ".app/" + "Contents";
    }

    public String getResourcesRelativePath() {
        return appName + ".app/" + "Contents/Resources/app";
    }

    public LauncherDescriptor getConfig() {
        return config;
    }

    public MediaBuilder2 getContext() {
        return builderContext;
    }

    /**
     * Replaces &, <, >, double and single quotes, and carriage return with entities. A buffer is
     * created only at the first replacement, so a string needing none is returned as the same
     * instance.
     */
    private static String escapeXml(String str) {
        StringBuffer buf = null;
        // shift between positions in str and in buf caused by earlier replacements
        int offset = 0;
        // offset is the number of extra characters inserted so far. For "a&b", '&' becomes
        // "&amp;", so offset becomes 4 and 'b' at i=2 sits at buf index 6.
        for (int i = 0, len = str.length(); i < len; ++i) {
            char c = str.charAt(i);
            String repl = null;
            if (c == '&') repl = "&amp;";
            else if (c == '<') repl = "&lt;";
            else if (c == '\r') repl = "&#13;";
            else if (c == '>') repl = "&gt;";
            else if (c == '\"') repl = "&quot;";
            else if (c == '\'') repl = "&apos;";

            if (repl != null) {
                if (buf == null) buf = new StringBuffer(str);
                buf.replace(i + offset, i + offset + 1, repl);
                offset += repl.length() - 1;
            }
        }
        return buf == null ? str : buf.toString();
    }
}
