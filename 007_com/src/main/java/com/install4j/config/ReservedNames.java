package com.install4j.config;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * The names of the variables that the program defines itself and that a compiler variable may not take.
 */
public class ReservedNames {
    /** Compiler variables set by the compiler. */
    public static final List<String> COMPILER_NAMES = Collections.unmodifiableList(Arrays.asList(
            "sys.version", "sys.shortName", "sys.fullName", "sys.setName", "sys.platform", "sys.languageId",
            "sys.withJre", "sys.date", "sys.javaMinVersion", "sys.javaMaxVersion"));

    /** Variables that a launcher resolves when it starts. */
    public static final List<String> LAUNCHER_NAMES = Collections.unmodifiableList(Arrays.asList(
            "sys.launcherDirectory", "sys.jvmHome", "sys.pathlistSeparator"));

    /** Variables that the installer resolves at run time. */
    public static final List<String> INSTALLER_NAMES = Collections.unmodifiableList(Arrays.asList(
            "sys.installationDir", "sys.userHome", "sys.windowsDir", "sys.system32Dir", "sys.programFilesDir",
            "sys.programGroupDir", "sys.mediaFile", "sys.mediaDirectory", "sys.logFile"));
}
