package com.install4j.runtime.installer.platform.win32;

import java.util.Locale;

/**
 * Windows system information.
 */
public class Misc {
    /**
     * The machine type of the operating system (not of this JVM), from the processor architecture
     * that Windows reports to processes.
     */
    public static PE32Handler.Machine getMachine() {
        String architecture = System.getenv("PROCESSOR_ARCHITEW6432");
        if (architecture == null) {
            architecture = System.getenv("PROCESSOR_ARCHITECTURE");
        }
        if (architecture == null) {
            architecture = System.getProperty("os.arch", "");
        }
        architecture = architecture.toLowerCase(Locale.ENGLISH);
        if (architecture.equals("amd64") || architecture.equals("x86_64")) {
            return PE32Handler.Machine.X64;
        } else if (architecture.equals("arm64") || architecture.equals("aarch64")) {
            return PE32Handler.Machine.ARM64;
        } else if (architecture.equals("x86") || architecture.equals("i386")) {
            return PE32Handler.Machine.I386;
        }
        return PE32Handler.Machine.UNKNOWN;
    }
}
