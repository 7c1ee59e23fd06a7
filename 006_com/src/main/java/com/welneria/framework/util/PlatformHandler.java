package com.welneria.framework.util;

import com.welneria.framework.gui.CustomFileChooser;
import com.install4j.api.windows.WinEnvVars;
import com.install4j.runtime.installer.platform.win32.FolderInfo;

import java.awt.Window;
import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.Icon;
import javax.swing.JFileChooser;

import org.apache.oro.text.perl.Perl5Util;
import org.apache.oro.text.regex.Perl5Compiler;

/**
 * Provides several platform specific methods.
 */
public class PlatformHandler {
    public static final int OS_TYPE_UNKNOWN = 0;
    public static final int OS_TYPE_WINDOWS = 1;
    public static final int OS_TYPE_LINUX = 2;
    public static final int OS_TYPE_SOLARIS = 3;
    public static final int OS_TYPE_MACOS = 4;
    public static final int OS_TYPE_HPUX = 5;

    private static final String ARCH_AMD64 = "amd64";
    private static final String ARCH_SPARCV9 = "sparcv9";
    
    public static final String PLATFORM_DESCRIPTOR_WINDOWS = "windows";
    public static final String PLATFORM_DESCRIPTOR_LINUX_X86 = "linux-x86";
    public static final String PLATFORM_DESCRIPTOR_SOLARIS_SPARC = "solaris-sparc";
    public static final String PLATFORM_DESCRIPTOR_MACOS = "macos";
    public static final String PLATFORM_DESCRIPTOR_HPUX_PARISC = "hpux-parisc20";

    public static final String PLATFORM_DESCRIPTOR_WINDOWS_X64 = "windows-x64";
    public static final String PLATFORM_DESCRIPTOR_LINUX_X64 = "linux-x64";
    public static final String PLATFORM_DESCRIPTOR_SOLARIS_SPARCV9 = "solaris-sparcv9";

    public static final String PLATFORM_DESCRIPTOR_SOLARIS_X86 = "solaris-x86";
    public static final String PLATFORM_DESCRIPTOR_SOLARIS_X64 = "solaris-x64";

    public static final String SYSPROP_NO_NATIVE_LIBS = "ejt.noNativeLibs";
    
    private static final String SYSPROP_OS_NAME = "os.name";
    private static final String SYSPROP_OS_ARCH = "os.arch";
    private static final String SYSPROP_PATH_SEPARATOR = "path.separator";

    /**
     * OS_NAME, OS_ARCH and PATH_SEPARATOR are read once when the class loads. All is... checks use
     * these copies, so later changes to the system properties are not seen.
     */
    public static final String OS_NAME = System.getProperty(SYSPROP_OS_NAME);
    public static final String OS_ARCH = System.getProperty(SYSPROP_OS_ARCH);
    public static final String PATH_SEPARATOR = System.getProperty(SYSPROP_PATH_SEPARATOR);

    private static int CURRENT_OS_TYPE;
    private static File nativeLibDirectory;
    private static Map envVars;
    private static String[] scriptSuffixes;

    private static String browserStartCommand;
    private static Perl5Util perl5Util;

    private static LibraryLoader libraryLoader;
    private static boolean librariesLoaded;
    private static String cachedBrowserExecutable;

    static {
        // CURRENT_OS_TYPE is fixed here and becomes the default for the no-argument getters. A
        // name matching none of the checks gives OS_TYPE_UNKNOWN, which the switch methods treat
        // like a Unix system.
        if (isWindows()) {
            CURRENT_OS_TYPE = OS_TYPE_WINDOWS;
        } else if (isLinux()) {
            CURRENT_OS_TYPE = OS_TYPE_LINUX;
        } else if (isSolaris()) {
            CURRENT_OS_TYPE = OS_TYPE_SOLARIS;
        } else if (isMacOS()) {
            CURRENT_OS_TYPE = OS_TYPE_MACOS;
        } else if (isHpux()) {
            CURRENT_OS_TYPE = OS_TYPE_HPUX;
        } else {
            CURRENT_OS_TYPE = OS_TYPE_UNKNOWN;
        }

        perl5Util = new Perl5Util();
        librariesLoaded = false;
    }

    private PlatformHandler() {
    }

    /**
     * Sets the library loader to automatically load all required libraries.
     */
    public static void setLibraryLoader(LibraryLoader libraryLoader) {
        PlatformHandler.libraryLoader = libraryLoader;
    }

    /**
     * Sets the native library directory.
     */
    public static void setNativeLibDirectory(File libDirectory) {
        nativeLibDirectory = libDirectory;
    }

    /**
     * Returns the native library directory set in setNativeLibDirectory.
     */
    public static File getNativeLibDirectory() {
        return nativeLibDirectory;
    }
    
    /**
     * Sets a custom command line to start the browser. Occurrences of
     * <code>$URL</code> are replaced with the URL to show.
     */
    public static void setBrowserStartCommand(String command) {
        browserStartCommand = command;
    }

    /**
     * Returns the custom command to start the browser.
     */
    public static String getBrowserStartCommand() {
        return browserStartCommand;
    }

    /**
     * Loads the libraries with the installed library loader. This has no effect
     * if the library loader has already been invoked. Applications must load 
     * all needed libraries using this method before any native code can be 
     * executed.
     */
    public static void loadLibraries() {
        // The flag is set only after the loader returns normally, so a loader that throws is run
        // again on the next call. A loader set after a successful load is never invoked.
        if (libraryLoader != null && !librariesLoaded) {
            libraryLoader.loadLibraries();
            librariesLoaded = true;
        }
    }

    /**
     * Opens a URL in an external web browser.
     *
     * @param url The URL to show.
     * @param parent Parent window for dialogs that might show up.
     */
    public static void showURL(URL url, Window parent) 
            throws BrowserException {
        showURL(url.toExternalForm(), parent);
    }

    /**
     * Opens a URL in an external web browser.
     *
     * @param url The URL to show.
     * @param parent Parent window for dialogs that might show up.
     */
    public static void showURL(String url, Window parent) 
            throws BrowserException {
        // A null or empty custom command falls back to the platform default. Any other value is
        // used as is, even if it contains no $URL.
        if (   browserStartCommand == null
            || browserStartCommand.length() == 0) {
            defaultShowURL(url, parent);
        } else {
            customShowURL(url);
        }
    }

    /**
     * Opens the default mail application with the passed in values.
     *
     * @param address An email address.
     * @param subject The subject of the mail.
     * @param body The body of the mail.
     * @param parent A parent window for dialogs that might show up.
     */
    public static void sendMail(String address, String subject, String body, Window parent)
            throws NoMUAException, BrowserException {
        // For address "a@b", subject "Hi" and body "x" this builds "mailto:a@b?subject=Hi&body=x".
        // With subject null it builds "mailto:a@b?body=x". Only spaces are encoded, and only on
        // Mac.
        String mail = "mailto:" + address;
        if (subject != null) {
            mail += "?subject=" + subject;
        }
        if (body != null) {
            mail += ((subject == null) ? "?" : "&") + "body=" + body;
        }
        // Only Windows and Mac are handled. Every other system throws NoMUAException without
        // trying anything.
        if (isWindows()) {
            String cmd = "rundll32.exe url.dll,FileProtocolHandler " + mail;
            execCommand(cmd);
        } else if (isMacOS()) {
            showURL(encodeSpaces(mail), parent);
        } else {
            throw new NoMUAException();
        }
    }
    
    public static boolean isSolaris() {
        return OS_NAME.equals("SunOS");
    }

    public static boolean isSolarisSparc() {
        return isSolaris() && OS_ARCH.equals("sparc"); 
    }

    public static boolean isSolarisX86() {
        return isSolaris() && OS_ARCH.indexOf("86") > -1; 
    }

    public static boolean isSolarisX64() {
        return isSolaris() && OS_ARCH.equals(ARCH_AMD64); 
    }

    public static boolean isSolarisSparcv9() {
        return isSolaris() && OS_ARCH.equals(ARCH_SPARCV9); 
    }

    public static boolean isLinux() {
        return OS_NAME.toLowerCase().startsWith("linux");
    }

    public static boolean isLinuxX86() {
        return isLinux() && OS_ARCH.indexOf("86") > -1; 
    }

    public static boolean isLinuxX64() {
        return isLinux() && OS_ARCH.equals(ARCH_AMD64); 
    }

    public static boolean isWindows() {
        return OS_NAME.toLowerCase().startsWith("win");
    }

    public static boolean isWindowsX86() {
        return isWindows() && OS_ARCH.indexOf("86") > -1; 
    }

    public static boolean isWindowsX64() {
        return isWindows() && OS_ARCH.equals(ARCH_AMD64); 
    }

    public static boolean isMacOS() {
        return OS_NAME.toLowerCase().startsWith("mac");
    }

    public static boolean isWindows95() {
        return    OS_NAME.startsWith("Windows 98") 
               || OS_NAME.startsWith("Windows 95")
               || OS_NAME.startsWith("Windows Me");
    }

    public static boolean isWindows2000() {
        return    OS_NAME.startsWith("Windows 2000")
               || OS_NAME.startsWith("Windows XP");
    }

    public static boolean isHpux() {
        return OS_NAME.equals("HP-UX");
    }

    public static boolean isHpuxParisc() {
        return isHpux() && OS_ARCH.startsWith("PA_RISC2.0");
    }

    /**
     * Returns the roots of file systems which are likely to be file system 
     * roots for JVMs and JREs
     */
    public static File[] getVMRoots() {
        List list = new ArrayList();
        File[] roots;

        // Windows offers every drive root, Mac one fixed framework directory, and all others /usr,
        // /opt and /home. Each is filtered by addIfVMRoot.
        if (isWindows()) {
            roots = File.listRoots();
            for (int i = 0; i < roots.length; i++) {
                addIfVMRoot(list, roots[i]);
            }
        } else if (isMacOS()) {
            addIfVMRoot(list, new File(
                    "/System/Library/Frameworks/JavaVM.framework/Versions"));
        } else {
            addIfVMRoot(list, new File("/usr"));
            addIfVMRoot(list, new File("/opt"));
            addIfVMRoot(list, new File("/home"));
        }
        return (File[])list.toArray(new File[list.size()]);
    }

    /**
     * Adds the passed in file to <code>list</code> if one of the following
     * conditions apply:
     * <br>
     * 1. If we are running on Windows, the file must be on a drive of
     *    type 3 (a fixed local drive), unless native libraries are disabled.
     * <br>
     * 2. If File.exists returns true. 
     */
    private static void addIfVMRoot(List list, File file) {
        if (isWindows()) {
            // With ejt.noNativeLibs set, FolderInfo is not called and every Windows root is added,
            // without even an existence check.
            if (Boolean.getBoolean(SYSPROP_NO_NATIVE_LIBS)) {
                list.add(file);
            } else {
                if (FolderInfo.getDriveType(file.getPath()) == 3) {
                    list.add(file);
                }
            }
        } else if (file.exists()) {
            list.add(file);
        }
    }

    /**
     * Returns the identifier for the current platform.
     */
    public static String getPlatformDescriptor(boolean is64) {
        // The 32/64 choice comes from is64, not from OS_ARCH. Windows gets a descriptor whatever
        // its architecture.
        if (isWindows()) {
            return is64 ? PLATFORM_DESCRIPTOR_WINDOWS_X64 
                        : PLATFORM_DESCRIPTOR_WINDOWS;
        }

        if (isLinuxX86() || isLinuxX64()) {
            return is64 ? PLATFORM_DESCRIPTOR_LINUX_X64 
                        : PLATFORM_DESCRIPTOR_LINUX_X86;
        }

        // SPARC is checked before the generic Solaris branch, so any other Solaris architecture
        // gets an x86 or x64 descriptor.
        if (isSolarisSparc() || isSolarisSparcv9()) {
            return is64 ? PLATFORM_DESCRIPTOR_SOLARIS_SPARCV9 
                        : PLATFORM_DESCRIPTOR_SOLARIS_SPARC;
        }

        if (isSolaris()) {
            return is64 ? PLATFORM_DESCRIPTOR_SOLARIS_X64 
                        : PLATFORM_DESCRIPTOR_SOLARIS_X86;
        }

        // Mac and HP-UX have no 64-bit descriptor and give "unknown" when is64 is true.
        if (isMacOS()) {
            return is64 ? "unknown" : PLATFORM_DESCRIPTOR_MACOS;
        }

        if (isHpuxParisc()) {
            return is64 ? "unknown" : PLATFORM_DESCRIPTOR_HPUX_PARISC;
        }

        return "unknown";
    }

    /**
     * Returns a OS name independent of processor architecture.
     */
    public static String getOSDescriptor() {
        // Strips the architecture part. "linux-x86" gives "linux", "hpux-parisc20" gives "hpux",
        // while "windows" and "unknown" stay as they are.
        String descriptor = getPlatformDescriptor(false);
        int dashIndex = descriptor.indexOf('-');
        if (dashIndex > -1) {
            descriptor = descriptor.substring(0, dashIndex);
        }
        return descriptor;
    }

    /**
     * Returns the full library name (including a platform defined prefix and
     * suffix) for the passes in base name.
     */
    public static String getLibraryName(String baseName) {
        // For base name "foo" this gives "foo.dll", "libfoo.jnilib", "libfoo.sl" or, on any other
        // system, "libfoo.so".
        if (isWindows()) {
            return baseName + ".dll";
        } else if (isMacOS()) {
            return "lib" + baseName + ".jnilib";
        } else if (isHpux()) {
            return "lib" + baseName + ".sl";
        } else {
            return "lib" + baseName + ".so";
        }
    }

    /**
     * Returns the suffix of native libraries (whithout the dot).
     */
    public static String getNativeLibrarySuffix() {
        if (isWindows()) {
            return "dll";
        } else if (isMacOS()) {
            return "dylib";
        } else if (isHpux()) {
            return "sl";
        } else {
            return "so";
        }
    }

    /**
     * Returns the environment variables of the current process.
     */
    public static Map getEnvVariables() {
        // The map is built on the first call and reused afterwards. It stays non-null even if
        // reading failed, so a failure is not retried.
        if (envVars == null) {
            initEnvVariables();
        }
        return envVars;
    }
    
    /**
     * Returns the name of the environment variable holding the native 
     * library path.
     */
    public static String getLibraryEnvVarName() {
        return getLibraryEnvVarName(CURRENT_OS_TYPE);
    }
    
    /**
     * Returns the name of the environment variable for the specified OS
     * which holds the native library path.
     */
    public static String getLibraryEnvVarName(int osType) {
        // Linux, Solaris and unknown types all share LD_LIBRARY_PATH.
        switch (osType) {
        case OS_TYPE_WINDOWS:
            return "PATH";
        case OS_TYPE_MACOS:
            return "DYLD_LIBRARY_PATH";
        case OS_TYPE_HPUX:
            return "SHLIB_PATH";
        default:
            return "LD_LIBRARY_PATH";
        }
    }

    /**
     * Returns a string array with a command line to execute the passes in 
     * command line in a default terminal window on the current platform.
     */
    public static String[] getTerminalExecution(String command) {
        return getTerminalExecution(new String[] {command});
    }
    
    /**
     * Returns a string array with a command line to execute the passes in 
     * command line in a default terminal window on the current platform.
     */
    public static String[] getTerminalExecution(String[] command) {
        String[] prefixCommand;
        // The Windows 95 check must come first, since those names also start with "win".
        if (isWindows95()) {
            prefixCommand = new String[] { "command.com", "/C" };
        } else if (isWindows()) {
            // "start /WAIT" opens a new console and makes the outer cmd wait for it. "/K" keeps
            // that console open after the command ends.
            prefixCommand = new String[] { "cmd", "/C", "start", "/WAIT", 
                                           "cmd", "/K" };
        } else {
            // "-hold" keeps the xterm window open after the command exits.
            prefixCommand = new String[] { "xterm", "-hold", "-e" };
        }
        
        // The prefix comes first and the caller's arguments follow unchanged. For example {"ls"}
        // becomes {"xterm", "-hold", "-e", "ls"}.
        String[] fullCommand = new String[prefixCommand.length + command.length];
        System.arraycopy(prefixCommand, 0, fullCommand, 0, prefixCommand.length);
        System.arraycopy(command, 0, fullCommand, prefixCommand.length, command.length);

        return fullCommand;
    }

    /**
     * Breaks up a name -> value string and inserts the value into 
     * the env hashmap.
     */    
    private static void breakUpEnvVariable(String line) {
        // The line is split at the first '=', so values may contain '='. Lines without '=' are
        // ignored, and a repeated name keeps its last value.
        int equalIndex = line.indexOf('=');
        if (equalIndex > -1) {
            String name = line.substring(0, equalIndex);
            String value = line.substring(equalIndex + 1);
            envVars.put(name, value);
        }
    }    

    /**
     * Initializes the environment variables on windows with the help of 
     * install4j.
     */    
    private static void initEnvVariablesWindows() {
        // With native libraries disabled, the variables are parsed from the output of "set"
        // instead of being read through install4j.
        if (Boolean.getBoolean(SYSPROP_NO_NATIVE_LIBS)) {
            initEnvVariablesFromProcess("cmd.exe /c set");
        } else {
            envVars = WinEnvVars.getenv();
        }
    }
    
    /**
     * Initializes the environment variables on an uniy system.
     */    
    private static void initEnvVariablesUnix() {
        initEnvVariablesFromProcess("/usr/bin/env");
    }    

    /**
     * Spawns a process and reads the environment variables from its stdout stream.
     */
    private static void initEnvVariablesFromProcess(String cmd) {
        try {
            // Lines are read until the process closes stdout. On IOException the map keeps
            // whatever was parsed so far.
            Process process = Runtime.getRuntime().exec(cmd);
            BufferedReader reader = new BufferedReader(
                        new InputStreamReader(process.getInputStream()));
            String line;
            while ((line = reader.readLine()) != null) {
                breakUpEnvVariable(line);
            }
        } catch (IOException ioe) {
            ioe.printStackTrace();
        }
    }     

    /**
     * Initializes the environment variable map for the current platform.
     */
    private static void initEnvVariables() {
        // The map must exist before parsing, because breakUpEnvVariable writes into it. The native
        // Windows path replaces it with install4j's map.
        envVars = new HashMap();
        if (isWindows()) {
            initEnvVariablesWindows();
        } else {
            initEnvVariablesUnix();
        }
    }
    
    private static void execCommand(String cmd) throws BrowserException {
        // A null command does nothing. A failure to start is always reported as BrowserException,
        // even when sendMail calls this.
        if (cmd != null) {
            try {
                Runtime.getRuntime().exec(cmd);
            } catch (IOException ioe) {
                throwBrowserException();
            }
        }
    }

    /**
     * Returns the name of platform specific java runtime executable.
     */
    public static String getJavaExecutable() {
        if (isWindows()) {
            return "javaw.exe";
        } else {
            return "java";
        }
    }
    
    /**
     * Returns the name of platform specific java runtime executable
     * which can be invoked from a temrinal.
     */
    public static String getTerminalJavaExecutable() {
        if (isWindows()) {
            return "java.exe";
        } else {
            return "java";
    }
    }
    
    /**
     * Returns the name of the platform specific javadoc executable.
     */
    public static String getJavadocExecutable() {
        if (isWindows()) {
            return "javadoc.exe";
        } else {
            return "javadoc";
    }
    }
    
    /**
     * Returns a path name that can be passed on to a command line and
     * is escaped for spaces if necessary.
     */
    public static String getSafePathName(String pathName) {
        // Only Windows 95/98/Me get the short path form. Every other system gets the name back
        // unchanged and unquoted.
        if (isWindows95()) {
            return FolderInfo.getShortPathName(pathName);
        } else {
            return pathName;
        }
    }
    
    /**
     * Returns whether the passed in architecture is a 64 bit architecture.
     */
    public static boolean is64BitArch(String arch) {
        // Only "amd64" and "sparcv9" count. Any other string, such as "x86_64", gives false.
        return    arch.equals(ARCH_AMD64)
               || arch.equals(ARCH_SPARCV9);
    }
    
    /**
     * Returns <code>icon</code> or <code>null</code> if the default icon
     * is not needed on the current platform.
     */
    public static Icon getButtonIcon(Icon icon) {
        // On Mac no icon is returned, so callers get null there.
        return isMacOS() ? null : icon;
    }
    
    /**
     * Returns the suffixes that scripts can have on the current platform.
     */
    public static String[] getScriptSuffixes() {
        // The array is computed once and the same instance is returned on every call, so changing
        // it affects later callers.
        if (scriptSuffixes == null) {
            scriptSuffixes = getScriptSuffixes(CURRENT_OS_TYPE);
        }
        return scriptSuffixes;
    }
    
    /**
     * Returns the suffixes that scripts can have on the specified
     * OS type.
     */
    public static String[] getScriptSuffixes(int os) {
        switch (os) {
            case OS_TYPE_WINDOWS:
               return new String[] {"bat", "cmd"};
            default: 
               // The empty suffix stands for scripts without any extension.
               return new String[] {"", "sh"};
        }
    }
    
    /**
     * Returns a string or the string prefix that identifies a comment line in a 
     * batch file on the current platform.
     */
    public static String getCommentIdentifier() {
        return getCommentIdentifier(CURRENT_OS_TYPE);
    }

    /**
     * Returns a string or the string prefix that identifies a comment line in a 
     * batch file on the specified platform.
     */
    public static String getCommentIdentifier(int os) {
        switch (os) {
            case OS_TYPE_WINDOWS:
               return "rem";
            default: 
               return "#";
        }
    }
    
    /**
     * Encodes spaces as %20.
     */
    private static String encodeSpaces(String str) {
        // Only ' ' is replaced. For example, "a b" becomes "a%20b".
        StringBuffer ret = new StringBuffer();
        int strLen = str.length();
        for (int i = 0; i < strLen; i++) {
            if (str.charAt(i) == ' ') {
                ret.append("%20");
            } else {
                ret.append(str.charAt(i));
            }
        }
        return ret.toString();
    }
    
    private static void defaultShowURL(String url, Window parent)
            throws BrowserException {
        if (isWindows()) {
            String cmd = "rundll32.exe url.dll,FileProtocolHandler " + url;
            execCommand(cmd);
        } else if (isMacOS()) {
            // The Mac branch uses reflection, so this class loads without the MRJ classes. The
            // String class is looked up once and cached in stringClass.
            Class[] args = new Class[1];
            args[0] = (stringClass == null) ? (stringClass = classForName("java.lang.String")) : stringClass;

            try {
                Class fileManagerClass = Class.forName("com.apple.mrj.MRJFileUtils");
                Method openURLMethod = fileManagerClass.getDeclaredMethod("openURL", args);

                Object[] objectArgs = new Object[1];
                objectArgs[0] = url;
                openURLMethod.invoke(null, objectArgs);
            } catch (ClassNotFoundException e) {
                // Reflection failures are printed and reported to the caller as a
                // BrowserException.
                System.out.println("ClassNotFoundException in showURL");
                throwBrowserException();
            } catch (NoSuchMethodException e) {
                System.out.println("NoSuchMethodException in showURL");
                throwBrowserException();
            } catch (IllegalAccessException e) {
                System.out.println("IllegalAccessException in showURL");
                throwBrowserException();
            } catch (InvocationTargetException e) {
                System.out.println("InvocationTargetException in showURL");
                throwBrowserException();
            }
        } else {
            // The user is asked for a browser only once. The chosen path is reused for later URLs.
            if (cachedBrowserExecutable == null) {
                JFileChooser chooser = new CustomFileChooser();
                chooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
                chooser.setDialogTitle("Please locate the executable of "
                        + "your internet browser.");
                // Cancelling the chooser returns silently without opening anything and without an
                // exception.
                if (chooser.showOpenDialog(parent) != JFileChooser.APPROVE_OPTION) {
                    return;
                }
                cachedBrowserExecutable = chooser.getSelectedFile().getPath();
            }
            // Passing an array hands the URL to exec as one argument, without splitting it at
            // spaces.
            String[] command = new String[] {cachedBrowserExecutable, url};
            try {
                Runtime.getRuntime().exec(command);
            } catch (IOException ioe) {
                // The cached path is cleared so the next call asks for the browser again.
                cachedBrowserExecutable = null;
                throwBrowserException();
            }
        }
    } 

    private static void throwBrowserException() 
            throws BrowserException {
        throw new BrowserException("An error occured while starting the browser.");
    }

    private static void customShowURL(String url) 
            throws BrowserException {
        // quotemeta escapes the slashes and other non-word characters of the URL so they don't end
        // the s/// expression early. Every literal "$URL" in the command is replaced.
        String quotedURL = Perl5Compiler.quotemeta(url);
        execCommand(perl5Util.substitute("s/\\$URL/" + quotedURL + "/g",
                browserStartCommand));
    }

    public static class NoMUAException extends Exception {
        public NoMUAException() {
            super("No mail user agent could be found.");
        }
    }

    public static class BrowserException extends Exception {
        public BrowserException(String msg) {
            super(msg);
        }
    }

    /**
     * Loads the class with the passed in name.
     *
     * @throws NoClassDefFoundError if the class cannot be found
     */
    static Class classForName(String clazz) {
        // A checked lookup failure is turned into an unchecked NoClassDefFoundError.
        try {
            return Class.forName(clazz);
        } catch (ClassNotFoundException ex) {
            throw new NoClassDefFoundError(ex.getMessage());
        }
    }
    // Cached class reference for java.lang.String.
    static Class stringClass;

    /**
     * The loader is invoked at most once, by loadLibraries.
     */
    public interface LibraryLoader {
        void loadLibraries();
    }
}
