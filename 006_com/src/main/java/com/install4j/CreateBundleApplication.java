package com.install4j;

import com.install4j.gui.bundle.BundleMaker;
import com.install4j.gui.bundle.BundleWizard;
import com.install4j.gui.bundle.screens.CreateBundleScreen;
import com.install4j.gui.bundle.screens.JRESelectionScreen;

import jargs.gnu.CmdLineParser;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import javax.swing.SwingUtilities;

/**
 * Command-line front of the JRE bundle wizard (bin/createbundle): runs BundleMaker with the JRE,
 * version and custom id given as arguments instead of the wizard's selection screen.
 * Usage: createbundle [-o DIR] -v VERSION -i ID [-u] JAVA_HOME
 */
public class CreateBundleApplication {

    private CreateBundleApplication() {
    }

    public static void main(String[] args) throws Exception {
        System.setProperty("java.awt.headless", "true");
        CmdLineParser parser = new CmdLineParser();
        CmdLineParser.Option outputOption = parser.addStringOption('o', "output-dir");
        CmdLineParser.Option versionOption = parser.addStringOption('v', "version");
        CmdLineParser.Option idOption = parser.addStringOption('i', "id");
        CmdLineParser.Option unpackedOption = parser.addBooleanOption('u', "unpacked");
        try {
            parser.parse(args);
        } catch (CmdLineParser.OptionException e) {
            usageError(e.getMessage());
        }
        String[] rest = parser.getRemainingArgs();
        if (rest.length != 1) {
            usageError("exactly one Java home directory must be given");
        }
        final File javaHome = new File(rest[0]);
        if (!new File(javaHome, "bin").isDirectory() || !new File(javaHome, "lib").isDirectory()) {
            usageError(javaHome + " is no Java home directory (it needs \"bin\" and \"lib\" directories)");
        }
        String version = (String)parser.getOptionValue(versionOption);
        if (version == null) {
            version = readReleaseVersion(javaHome);
        }
        final String customId = (String)parser.getOptionValue(idOption);
        if (version == null || customId == null) {
            usageError("the Java version (-v) and the custom id (-i) must be given");
        }
        String output = (String)parser.getOptionValue(outputOption);
        // absolute, because the system tar runs in the Java home directory
        File outputDirectory = new File(output == null ? "." : output).getAbsoluteFile();
        outputDirectory.mkdirs();

        CommandLineWizard wizard = new CommandLineWizard(javaHome.getPath(), version, customId);
        BundleMaker bundleMaker = new BundleMaker(wizard, outputDirectory, parser.getOptionValue(unpackedOption) != null);
        bundleMaker.start();
        bundleMaker.join();
        // BundleMaker reports success by moving the wizard on through the event queue
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
            }
        });
        if (wizard.isFinished()) {
            System.out.println("JRE bundle written to " + bundleMaker.getBundleFile());
            System.exit(0);
        } else {
            System.err.println("The JRE bundle " + bundleMaker.getBundleFile() + " was not written.");
            System.exit(1);
        }
    }

    /**
     * The JAVA_VERSION entry of the release file in the Java home, or null.
     */
    private static String readReleaseVersion(File javaHome) throws IOException {
        File releaseFile = new File(javaHome, "release");
        if (!releaseFile.isFile()) {
            return null;
        }
        Properties release = new Properties();
        InputStream in = new FileInputStream(releaseFile);
        try {
            release.load(in);
        } finally {
            in.close();
        }
        String version = release.getProperty("JAVA_VERSION");
        return version == null ? null : version.replace('"', ' ').trim();
    }

    private static void usageError(String message) {
        System.err.println("createbundle: " + message);
        System.err.println("Usage: createbundle [-o DIR] -v VERSION -i ID [-u] JAVA_HOME");
        System.exit(2);
    }

    /**
     * The bundle wizard with the selection taken from the command line and progress written to
     * the terminal.
     */
    private static class CommandLineWizard extends BundleWizard {
        private JRESelectionScreen selection;
        private CreateBundleScreen progress;
        private boolean finished;

        CommandLineWizard(final String javaHome, final String version, final String customId) {
            super(null);
            selection = new JRESelectionScreen(this) {
                public String getJavaHome() {
                    return javaHome;
                }

                public String getVersion() {
                    return version;
                }

                public String getCustomCode() {
                    return customId;
                }
            };
            progress = new CreateBundleScreen(this) {
                public void setMessage(String text) {
                    System.out.println(text);
                }

                public void setInfo(String text) {
                    if (text.trim().length() > 0) {
                        System.out.println("  " + text);
                    }
                }

                public void showErrorMessage(String text) {
                    System.err.println(text);
                }
            };
        }

        public JRESelectionScreen getJreSelectionScreen() {
            return selection;
        }

        public CreateBundleScreen getCreateBundleScreen() {
            return progress;
        }

        public boolean nextPhase() {
            finished = true;
            return true;
        }

        boolean isFinished() {
            return finished;
        }
    }
}
