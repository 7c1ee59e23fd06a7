/*
 * Expands `${compiler:NAME}` and `${i18n:KEY}` placeholders in build-time strings and publishes
 * the catalogues of built-in compiler, installer and launcher variable names with their help
 * texts. A resolver starts in project context. Calling setMediaFile switches it to one media file:
 * it rebuilds a name cache from project and media compiler variables and enables media-only
 * built-ins. lookupVariable is the core step; it tries defined variables with overrides, then
 * built-in values, then environment variables for `env.` names, and resolves each found value
 * recursively. A stack of names in progress turns cycles into errors, and a per-media set of
 * strings limits debug logging to the first replacement in each string.
 */
package com.install4j.config;

import com.common.ProgressMonitor;
import com.common.variables.VariableException;
import com.common.variables.VariableResolver;
import com.common.variables.i18n.Language;
import com.install4j.Install4JApplication;
import com.install4j.build.InstallerBuilder;
import com.install4j.archive.LogMessage;
import com.install4j.config.media.BaseMediaSettings;
import com.install4j.config.variables.Platform;
import com.install4j.config.variables.VariableDefinition;
import com.install4j.config.variables.VariableDescription;
import com.install4j.config.variables.VariableInfo;
import com.install4j.config.variables.VariableValue;
import com.install4j.runtime.installer.InstallerVariables;
import com.install4j.runtime.installer.frontend.Messages;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Stack;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Holds mutable per-instance state (current media builder, name cache, logged strings, recursion
 * stack, frozen date and time), so one instance resolves for one project and one media file at a
 * time.
 */
public class StringVariableResolver extends VariableResolver {
    /**
     * Names of variables documented for launchers at runtime; builtInValue has no case for these
     * four, so lookups of them only succeed if they are defined or overridden.
     */
    public static final String launcherDirectory = "sys.launcherDirectory";
    public static final String jvmHome = "sys.jvmHome";
    public static final String pathlistSeparator = "sys.pathlistSeparator";
    public static final String tempDir = "sys.tempDir";

    /**
     * Names of built-in compiler variables answered by builtInValue below; the switch there
     * matches these constants by string value.
     */
    public static final String version = "sys.version";
    public static final String shortName = "sys.shortName";
    public static final String fullName = "sys.fullName";
    public static final String publisher = "sys.publisher";
    public static final String publisherUrl= "sys.publisherUrl";
    public static final String setName = "sys.setName";
    public static final String platform = "sys.platform";
    public static final String languageId = "sys.languageId";
    public static final String withJre = "sys.withJre";
    public static final String date = "sys.date";
    public static final String time = "sys.time";
    public static final String javaMinVersion = "sys.javaMinVersion";
    public static final String javaMaxVersion = "sys.javaMaxVersion";
    public static final String install4jHome = "sys.install4jHome";
    public static final String applicationId = "sys.applicationId";
    public static final String updatesUrl = "sys.updatesUrl";
    public static final String currentYear = "sys.currentYear";
    public static final String newLine = "sys.newLine";

    private static final String languageIdLinkText = "The 2-letter ISO 639 code (see <a href=\"http://www.loc.gov/standards/iso639-2/php/code_list.php\">http://www.loc.gov/standards/iso639-2/php/code_list.php</a>)";

    /**
     * Help entries for the built-in compiler variables, in display order; builtInValue also
     * answers sys.currentYear and sys.newLine, which have no entry here.
     */
    public static final List<VariableInfo> variableDescriptions = Collections.unmodifiableList(Arrays.asList(new VariableDescription(version, "The version of your application as configured under General Settings->Application Info."),
            new VariableDescription(shortName, "The short name of your application as configured under General Settings->Application Info."),
            new VariableDescription(fullName, "The full name of your application as configured under General Settings->Application Info."),
            new VariableDescription(publisher, "The publisher of your application as configured under General Settings->Application Info."),
            new VariableDescription(publisherUrl, "The publisher URL of your application as configured under General Settings->Application Info."),
            new VariableDescription(setName, "The display name in the install4j IDE of the currently compiled media file as configured in the Media section. If the default name of the media file is not suitable, you can rename the media file."),
            new VariableDescription(platform, "The platform descriptor of the currently compiled media file. One of \"windows\", \"linux\", \"unix\", \"macos\". The value of this variable depends on your choice in the platform step of the media file wizard."),
            new VariableDescription(languageId, languageIdLinkText + " for the principal language of the installer. This variable can be overridden on the command line or the ant task which is useful if you build different installers for different languages."),
            new VariableDescription(withJre, "A variable that contains \"_with_jre\" if a JRE is statically bundled with a media file and the empty string if not. This is useful if media files with and without JRE are built."),
            new VariableDescription(date, "The current date in the format <tt>YYYYMMDD</tt> (e.g. \"20090910\")." +
                    "The value is set at the start of a build and will not change during a single build."),
            new VariableDescription(time, "The current time in the format <tt>HHMMSS</tt> (e.g. \"153012\") where HH is the hour in 24-hour format, MM is the minute and SS is " +
                    "the second. The value is set at the start of a build and will not change during a single build."),
            new VariableDescription(javaMinVersion, "The minimum Java version as configured under General Settings->Java Version"),
            new VariableDescription(javaMaxVersion, "The maximum Java version as configured under General Settings->Java Version"),
            new VariableDescription(install4jHome, "The installation directory of the install4j IDE."),
            new VariableDescription(applicationId, "The application ID as configured under Installer->Update Options"),
            new VariableDescription(updatesUrl, "The URL where auto updaters can download the update descriptor file <tt>updates.xml</tt> as configured under Installer->Auto-Update Options. This variable is usually used in the \"Update descriptor URL\" property of a \"Check for update\" action."))
    );
    /**
     * Built from variableDescriptions during static initialisation, so it must stay declared after
     * that list; a forward reference would see null and fail in extractNames.
     */
    public static final List<String> variableDescriptionNames = extractNames(variableDescriptions);

    /**
     * Copies the names in list order into a read-only list; an empty input yields an empty list.
     */
    private static List<String> extractNames(List<? extends VariableInfo> variableInfos) {
        List<String> result = new ArrayList<>(variableInfos.size());
        for (VariableInfo variableInfo : variableInfos) {
            result.add(variableInfo.getName());
        }
        return Collections.unmodifiableList(result);
    }

    /**
     * Built-in variables that may also take a media-file-specific override in lookupVariable;
     * other built-ins only pick up project-level overrides through findVariable.
     */
    public static final List<String> languageVariableNames = Collections.unmodifiableList(Arrays.asList(languageId));

    /**
     * Group labels attached to the installer variable definitions below; the slash in the program
     * group label nests it under the installer state group.
     */
    private static final String platformVariablesGroup = "Platform-specific variables";
    private static final String crossPlatformVariablesGroup = "Cross-platform variables";
    private static final String sourceAndTargetGroup = "Source and Target";
    private static final String installerStateGroup = "Installer application state";
    private static final String programGroupGroup = "Installer application state/Program group";

    /**
     * Shared by the installer definition and the launcher description of the path list separator
     * so both show the same text.
     */
    private static final String pathlistSeparatorDescription = "The platform-dependent separator for lists of directories. On Windows, this is a semicolon (\";\"), on Unix a colon (\":\").";

    /**
     * Platform sets passed to withPlatforms to mark installer variables that exist only on those
     * platforms.
     */
    private static final EnumSet<Platform> windowsOnly = EnumSet.of(Platform.WINDOWS);
    private static final EnumSet<Platform> windowsAndMacOnly = EnumSet.of(Platform.WINDOWS, Platform.MACOS);

    /**
     * Help catalogue for runtime installer variables, each with a group and optionally a Boolean
     * type or platform restriction; the resolver methods in this class do not read it when
     * expanding strings.
     */
    public static final List<VariableDefinition> variableDefinitions = Collections.unmodifiableList(Arrays.asList(
            new VariableDefinition("sys.installationDir", "The installation directory for the current " +
                    "installation. The value of this variable can change in the installer as the user selects an installation directory in the " +
                    "\"Installation directory\" screen or the installation directory is set via <tt>context.setInstallationDirectory(File installationDirectory)</tt>." +
                    "<p>Note that for single bundle installers on Mac OS X, the installation directory is usually just <i><tt>/Applications</tt></i>, not a separate subdirectory.</p>",

                    sourceAndTargetGroup),
            new VariableDefinition("sys.contentDir", "The directory that holds the installed files. On Windows, Linux and Unix, this is the same as the installation directory. " +
                    "For single bundle installers on Mac OS X, this is <i><tt>[Bundle name].app/Contents/Resources/app/</tt></i>. To reference an installed file in a cross-platform way, use this variable and not sys.installationDir.",
                    sourceAndTargetGroup),
            new VariableDefinition("sys.mediaFile", "The path of your media file. Not available for uninstallers.<p>On Windows and Unix this" +
                    " is the same as sys.installerFile. On Mac OS X, this is the path to the DMG file. If you want to reference the installer " +
                    "file, use sys.installerFile instead.</p>", sourceAndTargetGroup),
            new VariableDefinition("sys.mediaDir", "The path of the directory where your installer file is located. Not available for uninstallers." +
                    "<p>On Windows and Unix this is the same as sys.installerDir. On Mac OS X, this is the directory where the DMG file is located. " +
                    "If you want to reference files inside the DMG file, use sys.installerDir instead.</p>", sourceAndTargetGroup),
            new VariableDefinition("sys.installerFile", "The path of your installer file. Not available for uninstallers." +
                    "<p>On Windows and Unix this is the same as sys.mediaFile. On Mac OS X, this is the path to the installer inside the mounted " +
                    "DMG. If you want to reference the DMG file, use sys.mediaFile instead.</p>",
                    sourceAndTargetGroup),
            new VariableDefinition("sys.installerDir", "The path of the directory where your installer file is located. Not available for uninstallers." +
                    "<p>On Windows and Unix this is the same as sys.mediaDir. On Mac OS X, this is the path into the mounted DMG. " +
                    "If you want to reference files in the same directory as the DMG file, use sys.mediaDir instead.</p>", sourceAndTargetGroup),
            new VariableDefinition("sys.resourceDir", "The directory where the resource files are present that have been configured on the Installer->Custom Code &amp; Resources tab.",
                    installerStateGroup),
            new VariableDefinition("sys.installationTypeId", "The ID of the selected installation type. This is only relevant if the \"Installation Type\" screen has " +
                    "been added to the installer. The value is <tt>null</tt> as long as no installation type has been selected.", installerStateGroup),
            new VariableDefinition("sys.version", "For installers, the version of your application as configured under General Settings->Application Info. In that " +
                    "case, the variable yields the same value as the compiler variable of the same name. For custom installer applications, the installed version," +
                    "which might not be the same as the version for which the custom installer application was originally compiled.", installerStateGroup),
            new VariableDefinition("sys.logFile", "The full path to the currently used log file. This is a path in the <tt>TEMP</tt> directory. For installers, this changes after the " +
                    "\"Install Files\" action, when the log file is moved to a path in the installation directory.", installerStateGroup),
            new VariableDefinition("sys.responseFile", "If a response file is supplied with a <tt>-varfile</tt> command line argument, the full path to the response file." +
                    " If no response file is used, the variable value is <tt>null</tt>.", installerStateGroup),
            new VariableDefinition("sys.preferredJre", "The home directory of the JRE that will be used by the installed launchers." +
                    " This variable will only be set after the \"Install files\" action has run. It will be the same as <tt>System.getProperty(\"java.home\")</tt>" +
                    " or the <tt>sys.javaHome</tt> installer variable unless a bundled JRE (shared or non-shared) has been installed. " +
                    "This variable is not available in the uninstaller or custom installer applications, use the <tt>sys.javaHome</tt> directory there.",
                    installerStateGroup),
            new VariableDefinition("sys.languageId", "The 2-letter ISO 639 code (see <a href=\"http://www.loc.gov/standards/iso639-2/php/code_list.php\">http://www.loc.gov/standards/iso639-2/php/code_list.php</a>)" +
                    " for the actual language of the installer. For fixed-language installers, this is the same as the compiler variable of the same name. " +
                    "For multi-language installers, the value is determined at runtime.",
                    installerStateGroup),
            new VariableDefinition("sys.programGroupDisabled", "If the user has disabled program group creation on the \"Standard program group\" screen. This applies to both the Windows program group and the Linux/Unix launcher link directory selection. If " +
                    "no \"Standard program group\" screen is present, the variable value will be <tt>null</tt>.", programGroupGroup).withType(Boolean.class),
            new VariableDefinition("sys.programGroupName", "The name of the program group that user has selected on the \"Standard program group\" screen. If " +
                    "no program group has been selected, the variable value will be <tt>null</tt>. Only set in Windows installers.", programGroupGroup),
            new VariableDefinition("sys.programGroupDir", "The directory that has been selected as the program group. This is the full path to the actual " +
                    "location of the program group, not just the name of the program group. If " +
                    "no program group has been selected, the variable value will be <tt>null</tt>. Only set in Windows installers.", programGroupGroup),
            new VariableDefinition("sys.programGroupAllUsers", "If the user has selected to create menu entries for all users on the " +
                    "\"Standard program group\" screen. If no \"Standard program group\" screen is present, the variable value will be <tt>null</tt>. " +
                    "Only set in Windows installers.", programGroupGroup).withType(Boolean.class),
            new VariableDefinition("sys.symlinkDir", "The name of the directory for launcher links that user has selected on the \"Standard program group\" screen. If " +
                    "no program group has been selected, the variable value will be <tt>null</tt>. Only set in Linux/Unix installers.", programGroupGroup),
            new VariableDefinition("sys.fileSeparator", "The platform-dependent separator for directories in a file path. On Windows, this is a backslash (\"\\\"), on Unix a forward slash (\"/\")." , crossPlatformVariablesGroup),
            new VariableDefinition("sys.pathlistSeparator", pathlistSeparatorDescription, crossPlatformVariablesGroup),
            new VariableDefinition("sys.userHome", "The user home directory, typically something like " +
                    "<i><tt>C:\\Documents and Settings\\$USER</tt></i> on Windows or <i><tt>/home/$USER</tt></i> on Unix platforms.", crossPlatformVariablesGroup),
            new VariableDefinition("sys.userName", "The user account name.", crossPlatformVariablesGroup),
            new VariableDefinition("sys.workingDir", "The working directory. For the installer, this is the temporary directory that the installer was extracted to.", crossPlatformVariablesGroup),
            new VariableDefinition("sys.tempDir", "The temporary directory of the operating system. On all supported platforms, this is the value of the <tt>TEMP</tt> environment variable.", crossPlatformVariablesGroup),
            new VariableDefinition("sys.javaHome", "The Java home directory of the currently used JRE." , crossPlatformVariablesGroup),
            new VariableDefinition("sys.javaVersion", "The Java version of the currently used JRE." , crossPlatformVariablesGroup),
            new VariableDefinition("sys.confirmedUpdateInstallation", "If the user has confirmed an update installation on top of a previous installation. If a previous installation is " +
                    "detected, the \"Welcome\" screen asks the user whether to perform an update installation or choose another installation " +
                    "directory. The result of that question is saved to this variable. If the \"Welcome screen is not shown, this variable is " +
                    "not set and <tt>Context#getBooleanVariable(...)</tt> returns false for this variable.", crossPlatformVariablesGroup).withType(Boolean.class),
            new VariableDefinition("sys.desktopDir", "The directory used to physically store file objects on the desktop. A typical path is <i><tt>C:\\Documents and Settings\\[user name]\\Desktop</i></tt> " +
                    "on Windows XP and earlier or <i><tt>C:\\Users\\[user name]\\Desktop</i></tt> on Windows Vista and later. " +
                    "On Mac OS X, this is the <i><tt>~/Desktop</tt></i> directory and on Unix the freedesktop.org setting for the <tt>XDG_DESKTOP_DIR</tt> directory is returned.",
                    crossPlatformVariablesGroup),
            new VariableDefinition("sys.docsDir", "The directory used to physically store a user's common repository of documents. A typical path is <i><tt>C:\\Documents and Settings\\[user name]\\My Documents</i></tt> on Windows XP and earlier or <i><tt>C:\\Users\\[user name]\\Documents</i></tt> on Windows Vista and later. " +
                    "On Mac OS X, this is the <i><tt>~/Documents</tt></i> directory and on Unix the freedesktop.org setting for the <tt>XDG_DOCUMENTS_DIR</tt> directory is returned.",
                    crossPlatformVariablesGroup),
            new VariableDefinition("sys.downloadsDir", "The directory used to physically store a user's downloads. A typical path is <i><tt>C:\\Users\\[user name]\\Downloads</i></tt> on Windows Vista and later. " +
                    "On Mac OS X, this is the <i><tt>~/Downloads</tt></i> directory and on Unix the freedesktop.org setting for the <tt>XDG_DOWNLOAD_DIR</tt> directory is returned.",
                    crossPlatformVariablesGroup),
            new VariableDefinition("sys.appdataDir",
                    "The directory that serves as a common repository for application-specific data. On Windows, a typical path is <i><tt>C:\\Documents and Settings\\[user name]\\Application Data</i></tt> or <i><tt>C:\\Users\\[user name]\\AppData\\Roaming</i></tt> on Windows Vista and later. On Mac OS X, this is the <i><tt>~/Library/Application Support</tt></i> directory.", platformVariablesGroup)
                    .withPlatforms(windowsAndMacOnly),
            new VariableDefinition("sys.localAppdataDir", "The user-specific directory that serves local applications to store computed data. A typical path is <i><tt>C:\\Documents and Settings\\[user name]\\Local Settings\\Application Data</i></tt> on Windows XP and earlier or <i><tt>C:\\Users\\[user name]\\AppData\\Local</i></tt> on Windows Vista and later. On Mac OS X, this is the <i><tt>~/Library/Caches</tt></i> directory.",
                    platformVariablesGroup).withPlatforms(windowsAndMacOnly),
            new VariableDefinition("sys.windowsDir", "The Windows installation directory, typically <i><tt>C:\\Windows</tt></i>.",
                    platformVariablesGroup).withPlatforms(windowsOnly),
            new VariableDefinition("sys.system32Dir", "The system32 directory of your Windows installation, typically <i><tt>C:\\Windows\\system32</tt></i>.",
                    platformVariablesGroup).withPlatforms(windowsOnly),
            new VariableDefinition("sys.commonDir", "The common files directory of your Windows installation, typically <i><tt>C:\\Program Files\\Common Files</tt></i>.",
                    platformVariablesGroup).withPlatforms(windowsOnly),
            new VariableDefinition("sys.programDataDir", "The directory where applications can save data that is not specific to particular users. A typical path is <i><tt>C:\\Documents and Settings\\All Users\\Application Data</i></tt> on Windows XP and earlier or \n" +
                    "<i><tt>C:\\ProgramData</i></tt> on Windows Vista and later.",
                    platformVariablesGroup).withPlatforms(windowsOnly),
            new VariableDefinition("sys.startMenuDir", "The directory containing Start menu items. A typical path is <i><tt>C:\\Documents and Settings\\[user name]\\Start Menu</i></tt> on Windows XP and earlier or <i><tt>C:\\Users\\[user name]\\AppData\\Roaming\\Microsoft\\Windows\\Start Menu</i></tt> on Windows Vista and later.",
                    platformVariablesGroup).withPlatforms(windowsOnly),
            new VariableDefinition("sys.programsDir", "The directory that contains the user's program groups. The groups are themselves file system directories. A typical path is <i><tt>C:\\Documents and Settings\\[user name]\\Start Menu\\Programs</i></tt> on Windows XP and earlier or <i><tt>C:\\Users\\[user name]\\AppData\\Roaming\\Microsoft\\Windows\\Start Menu\\Programs</i></tt> on Windows Vista and later.",
                    platformVariablesGroup).withPlatforms(windowsOnly),
            new VariableDefinition("sys.startupDir", "The directory that corresponds to the user's Startup program group. The system starts these programs whenever any user logs onto Windows NT or starts Windows 95. A typical path is <i><tt>C:\\Documents and Settings\\[user name]\\Start Menu\\Programs\\Startup</i></tt> on Windows XP and earlier or <i><tt>C:\\Users\\[user name]\\AppData\\Roaming\\Microsoft\\Windows\\Start Menu\\Programs\\Startup</i></tt> on Windows Vista and later.",
                    platformVariablesGroup).withPlatforms(windowsOnly),
            new VariableDefinition("sys.sendToDir", "The directory that contains Send To menu items. A typical path is <i><tt>C:\\Documents and Settings\\[user name]\\SendTo</i></tt> on Windows XP and earlier or <i><tt>C:\\Users\\[user name]\\AppData\\Roaming\\Microsoft\\Windows\\SendTo</i></tt> on Windows Vista and later.",
                    platformVariablesGroup).withPlatforms(windowsOnly),
            new VariableDefinition("sys.templatesDir", "The directory that serves as a common repository for document templates. A typical path is <i><tt>C:\\Documents and Settings\\[user name]\\Templates</i></tt> on Windows XP and earlier or <i><tt>C:\\Users\\[user name]\\AppData\\Roaming\\Microsoft\\Windows\\Templates</i></tt> on Windows Vista and later.",
                    platformVariablesGroup).withPlatforms(windowsOnly),
            new VariableDefinition("sys.favoritesDir", "The directory that serves as a common repository for the user's favorite items. A typical path is <i><tt>C:\\Documents and Settings\\[user name]\\Favorites</i></tt> on Windows XP and earlier or <i><tt>C:\\Users\\[user name]\\Favorites</i></tt> on Windows Vista and later.",
                    platformVariablesGroup).withPlatforms(windowsOnly),
            new VariableDefinition("sys.programGroupDir", "The directory of the program group that will be or was created by the \"Create standard program group\" action. If this action is not present, the " +
                    "value will be <tt>null</tt>. The value of this variable can change in the installer as the user selects a program group on the \"Create program group\" screen.",
                    platformVariablesGroup).withPlatforms(windowsOnly),
            new VariableDefinition("sys.fontsDir", "The folder that contains fonts. A typical path is <i><tt>C:\\Windows\\Fonts</i></tt>. On Mac OS X, the value is <i><tt>/Library/Fonts</tt></i>.",
                    platformVariablesGroup).withPlatforms(windowsAndMacOnly),
            new VariableDefinition("sys.programFilesDir", "The directory where programs are installed, typically something like <i><tt>C:\\Program Files</tt></i>. On Mac OS X, the value is <i><tt>/Applications</tt></i>.",
                    platformVariablesGroup).withPlatforms(windowsAndMacOnly)));

    /**
     * Same order as variableDefinitions, including any repeated names, because extractNames
     * neither sorts nor removes duplicates.
     */
    public static final List<String> variableDefinitionNames = extractNames(variableDefinitions);

    /**
     * Help entries for the launcher variables declared at the top of the class.
     */
    public static final List<VariableInfo> launcherVariableDescriptions = Collections.unmodifiableList(Arrays.asList(new VariableDescription(launcherDirectory, "The directory in which your launcher has been installed at runtime."),
            new VariableDescription(jvmHome, "The home directory of the JVM that your launcher is running with. This is useful to put JAR files from the JRE into your boot classpath. The \"home directory\" is the directory that contains the \"bin\" directory of the JRE."),

            new VariableDescription(pathlistSeparator, pathlistSeparatorDescription),

            new VariableDescription(tempDir, "The temporary directory for the current user.")
    ));

    /**
     * Derived from launcherVariableDescriptions, so it must follow that list in declaration order.
     */
    public static final List<String> launcherVariableNames = extractNames(launcherVariableDescriptions);

    /**
     * Names with this prefix fall back to the process environment, with the prefix removed, when
     * nothing else defines them.
     */
    private static final String envPrefix = "env.";

    /**
     * Group 1 captures everything up to the first closing brace, so `${compiler:a}` yields `a`,
     * and a name can never contain `}`.
     */
    private static final Pattern compilerVariablePattern = Pattern.compile("\\$\\{compiler:([^\\}]+)\\}");
    /**
     * Same shape as the compiler pattern; because group 1 stops at the first `}`, an i18n argument
     * list cannot contain a closing brace either.
     */
    private static final Pattern i18nVariablePattern = Pattern.compile("\\$\\{i18n:([^\\}]+)\\}");

    private Map<String, Map<String, VariableValue>> variableOverrides; // project overrides stored at variableOverrides.get(null)

    /**
     * Supplies the project-wide compiler variables, application settings and update options for
     * every lookup.
     */
    private ProjectConfig projectContext;
    /**
     * Null means project context; when set, lookups use the cached media variables, media
     * overrides and media-only built-ins.
     */
    private InstallerBuilder installerBuilder;

    /**
     * Project compiler variables followed by media compiler variables, so a media variable
     * replaces a project variable of the same name; only filled by setMediaFile.
     */
    private Map<String, VariableValue> variablesByName = new HashMap<>();
    /**
     * Strings whose replacements were already logged for the current media file; cleared on each
     * setMediaFile so logging restarts per media file.
     */
    private Set<String> replacedStrings = new HashSet<>();
    /**
     * Four-digit year, two-digit month and day, for example 2024-03-07 formats as "20240307".
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd");
    /**
     * "HH" is the 0-23 hour field of SimpleDateFormat, so the hour after midnight prints as 00.
     * For example, 00:05:30 becomes "000530", while 15:30:12 becomes "153012".
     */
    private SimpleDateFormat timeFormat = new SimpleDateFormat("HHmmss");
    /**
     * Captured once by updateDateTime so every sys.date and sys.time in one build agrees, unlike
     * sys.currentYear which is read on each lookup.
     */
    private String currentDate;
    private String currentTime;

    /**
     * Names currently being resolved, innermost on top; lookupVariable pushes and pops in a
     * finally block so it stays balanced when a lookup throws.
     */
    private Stack<String> replacementStack = new Stack<>();

    /**
     * Starts in project context with no media builder and an empty name cache; the date and time
     * are frozen here until updateDateTime is called again.
     */
    public StringVariableResolver(ProjectConfig projectContext) {
        this.projectContext = projectContext;
        updateDateTime();
    }

    /**
     * Switches the resolver to a media file, or back to project context when given null, and must
     * be called before resolving media-specific strings.
     */
    public void setMediaFile(InstallerBuilder installerBuilder) {
        this.installerBuilder = installerBuilder;
        // Both caches belong to the previous media file; keeping them would mix variables and
        // suppress logging across media files.
        variablesByName.clear();
        replacedStrings.clear();
        // Project variables go in first so that the media variables cached next win on duplicate
        // names, e.g. project `v=1` and media `v=2` leave `v=2`.
        cacheVariables(projectContext.getApplicationConfig().getCompilerVariables().getVariables());
        if (installerBuilder != null) {
            cacheVariables(installerBuilder.getConfig().getCompilerVariables().getVariables());
        }
    }

    /**
     * Returns the stored map itself; keys are null for project overrides or a media file's
     * displayed ID for that file's overrides.
     */
    public Map<String, Map<String, VariableValue>> getVariableOverrides() {
        return variableOverrides;
    }

    /**
     * Stores the given map by reference; later changes to it by the caller affect lookups
     * directly. Null disables all overrides.
     */
    public void setVariableOverrides(Map<String, Map<String, VariableValue>> overrides) {
        this.variableOverrides = overrides;
    }

    /**
     * Expands only `${compiler:...}` placeholders, without doubling backslashes in the substituted
     * values.
     */
    @Override
    public String resolveVariables(String s) throws VariableException {
        return replaceVariables(s, false);
    }

    /**
     * Expands only `${i18n:...}` placeholders, always in the project's principal language;
     * compiler placeholders in s are left as they are.
     */
    @Override
    public String resolveVariablesWithSetting(String s) throws VariableException {
        return resolveI18nVariables(s, projectContext.getApplicationConfig().getLanguageSettings().getPrincipalLanguage());
    }

    /**
     * Replaces each `${i18n:KEY}` or `${i18n:KEY(args)}` with the message for KEY in the given
     * language, formatting it with the arguments when present.
     */
    @Override
    public String resolveI18nVariables(String s, Language locale) throws VariableException {
        Matcher matcher = i18nVariablePattern.matcher(s);
        StringBuffer buffer = new StringBuffer();
        while (matcher.find()) {
            String name = matcher.group(1);
            Object[] arguments = null;
            // an optional argument list in parentheses may follow the key
            int argListStartQuote = name.indexOf('(');
            // Requires text before the parenthesis and a closing parenthesis at the end, so
            // `${i18n:(x)}` is looked up as the literal key "(x)" and `${i18n:a(b)c}` as "a(b)c".
            if (argListStartQuote > 0 && name.endsWith(")")) {
                // Parses the text between the parentheses into arguments; for `greet(Bob)` the
                // arguments come from "Bob" and the key becomes "greet".
                arguments = InstallerVariables.getArguments(name.substring(argListStartQuote + 1, name.length() - 1));
                name = name.substring(0, argListStartQuote);
            }
            // A missing key must be an error, since substituting null would put the text "null"
            // into the result.
            String retValue = locale.getMessages().getString(name);
            if (retValue == null) {
                throw new VariableException("The i18n key '" + name + "' has not been defined.");
            }
            if (arguments != null) {
                for (int i = 0; i < arguments.length; i++) {
                    // Each argument first gets its compiler placeholders expanded and then its
                    // i18n placeholders, in the principal language rather than the locale passed
                    // in.
                    arguments[i] = resolveVariablesWithSetting(resolveVariables(arguments[i].toString()));
                }
                retValue = Messages.format(retValue, arguments);
            }
            // quoteReplacement keeps `$` and `\` in the message literal; without it
            // appendReplacement would read them as group references and escapes.
            matcher.appendReplacement(buffer, Matcher.quoteReplacement(retValue));
        }
        matcher.appendTail(buffer);
        return buffer.toString();
    }

    @Override
    public String resolveVariablesEscaped(String value) throws VariableException {
        return replaceVariables(value, true);
    }

    /**
     * Expands each `${compiler:NAME}` in value; for example "setup_${compiler:sys.version}.exe"
     * with version 1.2 becomes "setup_1.2.exe". With escaped true each substituted value has its
     * backslashes doubled first.
     */
    public String replaceVariables(String value, boolean escaped) throws VariableException {
        Matcher matcher = compilerVariablePattern.matcher(value);
        StringBuffer buffer = new StringBuffer();
        // Collected during the loop and merged after it, so every variable in a string is logged
        // on the string's first pass, not only the first match.
        Set<String> changedStrings = null;
        while (matcher.find()) {
            String name = matcher.group(1);
            // Passes the whole input string as the snippet so error messages show where the
            // undefined or recursive variable was used.
            String retValue = lookupVariable(value, name);
            // Only the substituted value is escaped; backslashes already in the surrounding text
            // stay as they are.
            if (escaped) {
                retValue = escapeBackslashes(retValue);
            }
            if (retValue != null) {
                ProgressMonitor progressMonitor = getProgressMonitor();
                // Logging happens only in media context and only the first time a given input
                // string is processed for the current media file.
                if (installerBuilder!=null && !replacedStrings.contains(value)) {
                    progressMonitor.log(LogMessage.debug("replaced variable '" + name + "' with '" + retValue + "' in string '" + value + "'"), true);
                    if (changedStrings == null) {
                        changedStrings = new HashSet<String>();
                    }
                    changedStrings.add(value);
                }
                matcher.appendReplacement(buffer, Matcher.quoteReplacement(retValue));
            }
        }
        // Marks the string as logged only after all its matches were seen, so later calls with the
        // same string stay silent.
        if (changedStrings != null) {
            replacedStrings.addAll(changedStrings);
        }
        matcher.appendTail(buffer);
        return buffer.toString();
    }

    /**
     * Doubles every backslash, so `C:\tmp` becomes `C:\\tmp`; a string without backslashes is
     * returned as the same instance.
     */
    public static String escapeBackslashes(String str) {
        if (str.indexOf('\\') == -1) {
            return str;
        }
        StringBuilder buf = new StringBuilder();
        for (int i = 0; i < str.length(); i++) {
            char c = str.charAt(i);
            if (c == '\\') {
                buf.append('\\');
                buf.append('\\');
            } else {
                buf.append(c);
            }
        }
        return buf.toString();
    }

    /**
     * Resolves every cached media and project compiler variable by name into a new map; returns an
     * empty map until setMediaFile has filled the cache. An undefined or recursive reference
     * inside any value throws.
     */
    public Map<String, String> resolveAllVariables() {
        Map<String, String> result = new HashMap<>();
        for (VariableValue variableValue : variablesByName.values()) {
            // The variable's own name serves as the snippet, so an error reads "When trying to
            // process 'NAME': ...".
            String resolvedValue = lookupVariable(variableValue.getName(), variableValue.getName());
            result.put(variableValue.getName(), resolvedValue);
        }
        return result;
    }

    @Override
    public boolean hasVariable(String name) {
        // Covers defined compiler variables, with overrides, and any name found among
        // project-level overrides.
        if (findVariable(name) != null) {
            return true;
        }
        // Built-ins are checked with an empty snippet; `env.` names are not considered here,
        // although lookupVariable can still resolve them. For sys.platform, sys.withJre and
        // sys.setName without a media file, builtInValue throws instead of returning null.
        return builtInValue("", name) != null;
    }

    @Override
    public String lookupVariable(String textSnippet, String name) throws VariableException {
        // A name already on the stack means its value leads back to itself: with a=`${compiler:b}`
        // and b=`${compiler:a}`, resolving a pushes a, then b, then meets a again and throws with
        // the stack listed bottom to top as "a,b".
        if (replacementStack.contains(name)) {
            StringBuilder builder = new StringBuilder(errorPrefix(textSnippet) + "recursive replacement of variable '" + name + "'. Replacement stack: ");
            for (Iterator<String> iterator = replacementStack.iterator(); iterator.hasNext(); ) {
                String replacement = iterator.next();
                builder.append(replacement);
                if (iterator.hasNext()) {
                    builder.append(",");
                }
            }
            throw new VariableException(builder.toString());
        }

        String value;
        try {
            // Pushed inside the try so the finally pop always matches this push, including when
            // builtInValue or the recursive resolution throws.
            replacementStack.push(name);
            VariableValue variableValue = findVariable(name);
            if (variableValue != null) {
                value = variableValue.getValue();
            } else {
                // Reached only when no compiler variable or project override exists; an override
                // here is taken only for the names listed in languageVariableNames.
                value = builtInValue(textSnippet, name);
                // built-in language variables may still be overridden
                if (languageVariableNames.contains(name)) {
                    VariableValue overrideValue = findOverride(name);
                    if (overrideValue != null) {
                        value = overrideValue.getValue();
                    }
                }
            }
            // Environment fallback applies only when nothing above produced a value, so a defined
            // `env.X` variable wins over the real environment variable X.
            if (value == null && name.startsWith(envPrefix)) {
                value = System.getenv(name.substring(envPrefix.length()));
            }

            if (value == null) {
                throw new VariableException(errorPrefix(textSnippet) + "the variable '" + name + "' has not been defined.");
            }
            // The found value may itself contain placeholders; they are expanded with this name
            // still on the stack so cycles are detected.
            return resolveVariables(value);
        } finally {
            // Keeps the stack to the names of the lookups still in progress, even after an
            // exception.
            replacementStack.pop();
        }
    }

    /**
     * Finds a user-defined variable, applying overrides, in project context by scanning the
     * project's variables and in media context through the cache.
     */
    private VariableValue findVariable(String name) {
        VariableValue variableValue;
        if (installerBuilder == null) {
            variableValue = findProjectVariable(name);
        } else {
            variableValue = findMediaVariable(name);
        }

        // A project-level override also counts as a definition for a name nobody defined, which
        // lets it shadow built-ins such as sys.version; media-level overrides do not take part in
        // this fallback.
        if (variableValue == null && variableOverrides != null) {
            Map<String, VariableValue> overrides = variableOverrides.get(null);
            if (overrides != null) variableValue = overrides.get(name);
        }
        return variableValue;
    }

    /**
     * Linear scan on each call because the name cache is only built by setMediaFile; the first
     * variable with the name wins.
     */
    private VariableValue findProjectVariable(String name) {
        for (VariableValue candidate : projectContext.getApplicationConfig().getCompilerVariables().getVariables()) {
            if (candidate.getName().equals(name)) {
                return applyOverride(candidate, name);
            }
        }
        return null;
    }

    /**
     * Relies on variablesByName having been filled by setMediaFile for the current builder.
     */
    private VariableValue findMediaVariable(String name) {
        return applyOverride(variablesByName.get(name), name);
    }

    /**
     * Overrides only replace variables that exist; a null input stays null even if an override for
     * the name exists.
     */
    private VariableValue applyOverride(VariableValue variableValue, String name) {
        if (variableValue != null && variableOverrides != null) {
            VariableValue override = findOverride(name);
            if (override != null) variableValue = override;
        }
        return variableValue;
    }

    /**
     * Reports only the override value for the name, ignoring defined variables and built-ins; null
     * when no override applies.
     */
    @Override
    public String getOverride(String textSnippet, String name) {
        VariableValue override = findOverride(name);
        return override == null ? null : override.getValue();
    }

    /**
     * Project overrides are read first and media overrides after, so a media file's own entry
     * wins; for example project `v=1` and media `v=2` give 2 when that media file is set.
     */
    private VariableValue findOverride(String name) {
        VariableValue result = null;
        if (variableOverrides != null) {
            Map<String, VariableValue> projectOverrideValues = variableOverrides.get(null);
            if (projectOverrideValues != null && projectOverrideValues.containsKey(name)) {
                result = projectOverrideValues.get(name);
            }
            // Media overrides are keyed by the media file's displayed ID, so they only apply while
            // that media file is the one set.
            if (installerBuilder != null) {
                Map<String, VariableValue> mediaFileOverrides = variableOverrides.get(installerBuilder.getConfig().getDisplayedId());
                if (mediaFileOverrides != null && mediaFileOverrides.containsKey(name)) {
                    result = mediaFileOverrides.get(name);
                }
            }
        }
        return result;
    }

    /**
     * Returns the value of a built-in compiler variable, or null for any other name; the three
     * media-only names throw when no media file is set.
     */
    private String builtInValue(String textSnippet, String name) {
        ApplicationConfig applicationConfig = projectContext.getApplicationConfig();

        switch (name) {
            case platform: {
                requireMediaContext(textSnippet, platform);
                return installerBuilder.getMediaFileSuffix();
            }
            case languageId: {
                // Without a media file the project's principal language is used; with one, the
                // builder's language is used instead.
                if (installerBuilder == null) {
                    ApplicationConfig config = projectContext.getApplicationConfig();
                    return config.getLanguageSettings().getPrincipalLanguage().getId();
                }
                return installerBuilder.getLanguage().getId();
            }
            case withJre: {
                requireMediaContext(textSnippet, withJre);
                BaseMediaSettings baseMediaSettings = installerBuilder.getConfig();
                // Yields "_with_jre" only when the JRE is both bundled and static; every other
                // case gives the empty string.
                return baseMediaSettings.getJreBundle().isBundled() && baseMediaSettings.getJreBundle().isStatic() ? "_with_jre" : "";
            }
            case version:
                return applicationConfig.getVersion(false);
            case shortName:
                return applicationConfig.getShortName(false);
            case fullName:
                return applicationConfig.getFullName(false);
            case publisher:
                return applicationConfig.getPublisher(false);
            case publisherUrl:
                return applicationConfig.getPublisherUrl(false);
            case setName:
                requireMediaContext(textSnippet, setName);
                return installerBuilder.getConfig().getDisplayName(false);
            // Date and time come from the values frozen by updateDateTime, not the clock at lookup
            // time.
            case date:
                return currentDate;
            case time:
                return currentTime;
            case javaMinVersion:
                return applicationConfig.getJavaMinVersion(false);
            case javaMaxVersion:
                return applicationConfig.getJavaMaxVersion(false);
            case applicationId:
                return applicationConfig.getApplicationId(false);
            // Read from the calendar at each lookup, so it can differ from sys.date if a build
            // crosses a year boundary.
            case currentYear:
                return String.valueOf(Calendar.getInstance().get(Calendar.YEAR));
            case install4jHome:
                // Reports the parent of the application's base directory, one level above it.
                return Install4JApplication.getInstance().getBaseDirectory().getParentFile().getPath();
            case updatesUrl:
                return projectContext.getUpdateOptions().getUpdatesUrl(false);
            case newLine:
                return "\n";
        }
        return null;
    }

    /**
     * Rejects variables that have no meaning without a media file, naming the offending text in
     * the message.
     */
    private void requireMediaContext(String textSnippet, String name) throws VariableException {
        if (installerBuilder == null) {
            throw new VariableException(errorPrefix(textSnippet) + "the variable " + name + " can only be used in a media-file specific context.");
        }
    }

    /**
     * Shared prefix for lookup errors; the snippet is whatever text the caller was resolving.
     */
    private String errorPrefix(String textSnippet) {
        return "When trying to process '" + textSnippet + "': ";
    }

    /**
     * Later entries replace earlier ones with the same name, which gives media variables
     * precedence when called after the project list.
     */
    private void cacheVariables(List<VariableValue> variableValues) {
        for (VariableValue variableValue : variableValues) {
            variablesByName.put(variableValue.getName(), variableValue);
        }
    }

    /**
     * Formats both fields from one Date so time and date cannot straddle midnight inconsistently;
     * call it at the start of a build to refresh them.
     */
    public void updateDateTime() {
        Date date = new Date();
        currentDate = dateFormat.format(date);
        currentTime = timeFormat.format(date);
    }
}
