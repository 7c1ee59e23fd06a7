package com.welrovan.build;

import com.common.config.ExecutableSettings;
import com.common.config.JavaSettings;
import com.common.config.LauncherSettings;
import com.common.config.launcher.classpath.ArchiveItem;
import com.common.config.launcher.classpath.DirectoryItem;
import com.common.config.launcher.classpath.FileItem;
import com.common.launcher.SplashSettings;
import com.common.util.InstallerException;
import com.core.config.classpath.ClassPath;
import com.welrovan.config.ConfigContext;

import java.util.Iterator;
import java.util.Properties;

import org.apache.oro.text.perl.Perl5Util;

/**
 * The configuration a generated launcher reads at start: properties whose keys are the numeric
 * launcher config ids. addDefaultProperties writes the values of the launcher's executable,
 * splash screen and Java settings; subclasses add the ids of their platform and say how paths are
 * written there (escapeValue, isAbsolutePath).
 */
public abstract class LauncherConfig {
    protected final Perl5Util perl5Util = new Perl5Util();
    protected final LauncherSettings settings;
    protected final ConfigContext context;
    protected final String version;
    private Properties properties;

    protected LauncherConfig(LauncherSettings settings, ConfigContext context, String version) {
        this.settings = settings;
        this.context = context;
        this.version = version;
    }

    /**
     * The properties, built anew on each call.
     */
    public Properties createProperties() throws InstallerException {
        properties = new Properties();
        addDefaultProperties();
        return properties;
    }

    protected void addDefaultProperties() throws InstallerException {
        ExecutableSettings executable = settings.getExecutableSettings();
        setValue(101, executable.getExecutableName(true));
        // Redirecting to /dev/null counts as no redirection.
        setValue(102, toValue(executable.isRedirectStderr() && !"/dev/null".equals(executable.getStderrFile(true))));
        setValue(103, escapeValue(executable.getStderrFile(true)));
        setValue(104, toValue(executable.isRedirectStdout() && !"/dev/null".equals(executable.getStdoutFile(true))));
        setValue(105, escapeValue(executable.getStdoutFile(true)));
        setValue(10005, toValue(executable.isSingleInstance()));
        setValue(146, executable.isChangeWorkingDirectory() ? escapeValue(executable.getWorkingDirectory(true)) : "");

        SplashSettings splash = settings.getSplashSettings();
        setValue(108, toValue(splash.isEnabled()));
        setValue(147, toValue(splash.isAlwaysOnTop()));
        setValue(141, String.valueOf(splash.getWidth()));
        setValue(142, String.valueOf(splash.getHeight()));

        JavaSettings java = settings.getJavaSettings();
        setValue(122, java.getMainClass(true));
        setValue(123, java.getVmParameters(true));
        setValue(124, java.getArguments(true));
        setValue(125, toValue(java.isVmPassthrough()));
        setValue(126, java.getMinJavaVersion());
        setValue(127, java.getMaxJavaVersion());
        setValue(152, java.getPreferredVm() == null ? "" : java.getPreferredVm().trim());
        setValue(121, classPathValue(java.getClassPath()));
    }

    /**
     * One token per entry: a marker (A archive, D directory, S directory whose archives are
     * scanned), "1" when a missing entry is an error, the path and ";".
     */
    private String classPathValue(JavaSettings.ClassPath classPath) {
        StringBuffer buffer = new StringBuffer();
        for (Iterator it = classPath.getEntries().iterator(); it.hasNext();) {
            Object entry = it.next();
            char marker;
            String path;
            if (entry instanceof FileItem) {
                marker = 'A';
                path = ((FileItem)entry).getPath(true);
            } else if (entry instanceof DirectoryItem) {
                marker = 'D';
                path = ((DirectoryItem)entry).getPath(true);
            } else if (entry instanceof ArchiveItem) {
                marker = 'S';
                path = ((ArchiveItem)entry).getPath(true);
            } else {
                continue;
            }
            boolean required = entry instanceof ClassPath.ClassPathEntry && !((ClassPath.ClassPathEntry)entry).isOptional();
            buffer.append(marker);
            buffer.append(toValue(required));
            buffer.append(escapeValue(resolveMacPath(path)));
            buffer.append(';');
        }
        return buffer.toString();
    }

    protected void setValue(int key, String value) {
        properties.setProperty(String.valueOf(key), value == null ? "" : value);
    }

    protected String toValue(boolean value) {
        return value ? "1" : "0";
    }

    /**
     * A path or a list of paths as the platform writes it.
     */
    protected abstract String escapeValue(String value);

    protected abstract boolean isAbsolutePath(String path);

    /**
     * A relative path (not a variable) is taken from the executable's directory.
     */
    protected String resolveMacPath(String path) {
        if (path.length() == 0 || isAbsolutePath(path) || path.startsWith("${")) {
            return path;
        }
        String directory = settings.getExecutableSettings().getExecutableDirectory(true);
        if (directory == null || directory.length() == 0 || directory.equals(".")) {
            return path;
        }
        return directory.endsWith("/") ? directory + path : directory + "/" + path;
    }
}
