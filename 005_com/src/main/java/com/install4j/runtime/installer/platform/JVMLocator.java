package com.install4j.runtime.installer.platform;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Looks at a Java home directory: whether it holds a JRE or a JDK, and which version.
 */
public class JVMLocator {
    private static final Pattern VERSION_PATTERN = Pattern.compile("version \"([^\"]+)\"");

    public static class JVMLocation {
        private final File javaHome;
        private final String version;
        private final boolean jdk;

        public JVMLocation(File javaHome, String version, boolean jdk) {
            this.javaHome = javaHome;
            this.version = version;
            this.jdk = jdk;
        }

        public File getJavaHome() {
            return javaHome;
        }

        public String getVersion() {
            return version;
        }

        public boolean isJDK() {
            return jdk;
        }
    }

    /**
     * The Java installation in the directory, or null if the directory holds none.
     */
    public static JVMLocation getJVMLocation(File javaHome) {
        File java = executable(javaHome, "java");
        if (java == null) {
            return null;
        }
        String version = readReleaseVersion(javaHome);
        if (version == null) {
            version = runVersion(java);
        }
        if (version == null) {
            return null;
        }
        return new JVMLocation(javaHome, version, executable(javaHome, "javac") != null);
    }

    private static File executable(File javaHome, String name) {
        File bin = new File(javaHome, "bin");
        File file = new File(bin, name);
        if (file.isFile()) {
            return file;
        }
        file = new File(bin, name + ".exe");
        return file.isFile() ? file : null;
    }

    private static String readReleaseVersion(File javaHome) {
        File release = new File(javaHome, "release");
        if (!release.isFile()) {
            return null;
        }
        Properties properties = new Properties();
        try {
            FileInputStream in = new FileInputStream(release);
            try {
                properties.load(in);
            } finally {
                in.close();
            }
        } catch (IOException e) {
            return null;
        }
        String version = properties.getProperty("JAVA_VERSION");
        return version == null ? null : version.replace("\"", "").trim();
    }

    private static String runVersion(File java) {
        try {
            Process process = new ProcessBuilder(new String[] {java.getPath(), "-version"}).redirectErrorStream(true).start();
            BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
            try {
                String line;
                while ((line = reader.readLine()) != null) {
                    Matcher matcher = VERSION_PATTERN.matcher(line);
                    if (matcher.find()) {
                        return matcher.group(1);
                    }
                }
            } finally {
                reader.close();
                process.destroy();
            }
        } catch (IOException e) {
            return null;
        }
        return null;
    }
}
