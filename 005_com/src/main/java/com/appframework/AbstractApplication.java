package com.appframework;

import com.common.Application;
import com.commons.base.app.InstallerState;
import com.commons.base.app.LicenseDialog;
import com.commons.base.app.ProjectSettings;
import com.appframework.model.InstallerSettings;
import com.framework.beans.InstallerContext2;

import java.io.File;
import java.io.IOException;

import javax.swing.ImageIcon;
import javax.swing.JFileChooser;
import javax.swing.SwingUtilities;

import org.jdom.JDOMException;

/**
 * The start of the program, from the command line or as the GUI. runWithArgs parses the command
 * line, checks the licence and then either builds the media files of the given project or opens
 * the main window. Without an accepted licence key the command line stops with an error and the
 * GUI asks for a key; nothing else lets the program run.
 */
public abstract class AbstractApplication implements Application {
    private static final String LIB_DIR_NAME = "lib";
    private static final String BIN_DIR_NAME = "bin";

    private final boolean showGUI;
    protected CommandLine appState;
    protected String versionOverride;
    private boolean testRun;
    private boolean verboseOutput;
    private boolean quiet;
    private boolean debug;

    protected AbstractApplication(boolean showGUI) {
        this.showGUI = showGUI;
    }

    // what the program supplies

    protected abstract String getProductName();

    protected abstract CommandLine createCommandLine();

    protected abstract void parseCommandLine(CommandLine.Options options);

    protected abstract InstallerContext2 loadProjectFile(String projectFileName) throws IOException, JDOMException;

    protected abstract void applyOverrides(InstallerContext2 ctx);

    protected abstract void buildMedia(InstallerContext2 ctx);

    protected abstract void onBuildCompleted(String time, InstallerContext2 ctx);

    protected abstract ProjectSettings getProjectSettings();

    protected abstract InstallerSettings getSettings();

    protected abstract LicenseDialog createLicenseDialog();

    protected abstract void onMissingLicense();

    protected abstract void onInvalidLicense();

    protected abstract void onExpiredLicense();

    protected abstract void setUpGui();

    protected abstract void openMainWindow(InstallerContext2 ctx);

    protected abstract ImageIcon getAppIcon();

    public abstract void saveSettings();

    public abstract JFileChooser getFileChooser(boolean open, String title);

    protected String getStartupMessage() {
        return "Starting " + getProductName() + " ...";
    }

    protected String getSamplesDirName() {
        return "samples";
    }

    protected String getTestConfigPath() {
        return null;
    }

    protected boolean isGuiSupported() {
        return false;
    }

    /**
     * The project to open when the GUI starts; by default the one given.
     */
    protected String resolveProjectFile(String projectFile) {
        return projectFile;
    }

    /**
     * Sets up the directories of the program; called before anything runs.
     */
    protected void initialize() {
    }

    // directories

    /**
     * The bin folder of the installation.
     */
    public File getBaseDirectory() {
        return new File(new SetupContext().getInstallationDirectory(), BIN_DIR_NAME);
    }

    public File getLibDirectory() {
        return new File(getBaseDirectory().getParentFile(), LIB_DIR_NAME);
    }

    /**
     * Whether the program runs from its build tree rather than an installation (no lib folder
     * beside the bin folder).
     */
    public boolean isDevelopmentLayout() {
        return !getLibDirectory().isDirectory();
    }

    public File getSamplesDirectory() {
        return new File(getBaseDirectory().getParentFile(), getSamplesDirName());
    }

    // the run

    public boolean isGui() {
        return showGUI && isGuiSupported();
    }

    public boolean isTestRun() {
        return testRun;
    }

    public boolean isVerboseOutput() {
        return verboseOutput;
    }

    /**
     * Parses the command line and runs the program: the build on the command line, the main
     * window in the GUI.
     */
    public void runWithArgs(String[] args) {
        appState = createCommandLine();
        CommandLine.Options options = appState.parse(args);
        testRun = options.isTest();
        verboseOutput = options.isVerbose();
        quiet = options.isQuiet();
        versionOverride = options.getRelease();
        parseCommandLine(options);
        initialize();
        if (options.getLicenseKey() != null) {
            getProjectSettings().setLicenseKey(options.getLicenseKey());
            saveSettings();
        }
        if (isGui()) {
            runGui(options.getProjectFile());
        } else {
            runBuild(options.getProjectFile());
        }
    }

    private boolean checkLicense() {
        ProjectSettings settings = getProjectSettings();
        if (settings.getLicenseKey() == null || settings.getLicenseKey().length() == 0) {
            onMissingLicense();
            return false;
        }
        if (!settings.isLicensed()) {
            onInvalidLicense();
            return false;
        }
        if (settings.isEvaluation() && settings.getDaysLeft() <= 0) {
            onExpiredLicense();
            return false;
        }
        InstallerState.hold(settings.getLicenseKey());
        return true;
    }

    private void runBuild(String projectFile) {
        if (projectFile == null) {
            appState.reportError("no project file was given.");
            return;
        }
        if (!checkLicense()) {
            return;
        }
        try {
            long start = System.currentTimeMillis();
            InstallerContext2 ctx = loadProjectFile(projectFile);
            applyOverrides(ctx);
            buildMedia(ctx);
            String time = String.valueOf((System.currentTimeMillis() - start) / 100 / 10.0);
            if (!appState.isFailed()) {
                onBuildCompleted(time, ctx);
            }
        } catch (IOException e) {
            appState.error("cannot read project file " + projectFile + ": " + e.getMessage());
        } catch (JDOMException e) {
            appState.error("the project file " + projectFile + " is not valid: " + e.getMessage());
        }
        if (appState.isFailed()) {
            System.exit(1);
        }
    }

    private void runGui(final String projectFile) {
        logMessage(getStartupMessage(), true);
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                setUpGui();
                String file = resolveProjectFile(projectFile);
                InstallerContext2 ctx = null;
                try {
                    ctx = loadProjectFile(file);
                } catch (Exception e) {
                    logMessage("Cannot open project " + file + ": " + e.getMessage(), false);
                    try {
                        ctx = loadProjectFile(null);
                    } catch (Exception e2) {
                        throw new RuntimeException(e2.getMessage(), e2);
                    }
                }
                openMainWindow(ctx);
                if (!getProjectSettings().isLicensed()) {
                    showLicenseError(null, true);
                }
            }
        });
    }

    // licence

    public boolean isLicensed() {
        return getProjectSettings().isLicensed();
    }

    /**
     * On the command line the message is printed and the program exits; in the GUI the licence
     * dialog is shown (when asked for) so the user can enter a key.
     */
    public void showLicenseError(String message, boolean showDialog) {
        if (isGui()) {
            if (message != null) {
                GuiMessages.showError(message);
            }
            if (showDialog) {
                createLicenseDialog().setVisible(true);
            }
        } else {
            if (message != null) {
                System.err.println(message);
            }
            System.exit(1);
        }
    }

    /**
     * The licence server is not part of this build, so contacting it again fails and the lost
     * contact is reported as before.
     */
    public boolean retryLicenseServer() {
        logMessage("The license server cannot be contacted.", false);
        return false;
    }

    /**
     * Requests to the vendor's licence server (key requests) can not be sent from this build; the
     * request is logged.
     */
    public void postToLicenseServer(String topic, String postData) {
        logMessage("The request to the license server (" + topic + ") could not be sent.", false);
    }

    public boolean isDebug() {
        return debug;
    }

    public void setDebug(boolean debug) {
        this.debug = debug;
    }

    /**
     * The URL of a web address the program names; a malformed address is a programming error.
     */
    protected static java.net.URL createUrl(String url) {
        try {
            return new java.net.URL(url);
        } catch (java.net.MalformedURLException e) {
            throw new IllegalArgumentException(url, e);
        }
    }

    // output

    /**
     * A message on the console; verbose messages only when the user asked for them, none at all
     * when quiet.
     */
    public void logMessage(String message, boolean verbose) {
        if (quiet || (verbose && !verboseOutput)) {
            return;
        }
        System.out.println(message);
    }

    /**
     * Message boxes of the start, before the main window exists.
     */
    private static class GuiMessages {
        static void showError(String message) {
            javax.swing.JOptionPane.showMessageDialog(null, message, "Error", javax.swing.JOptionPane.ERROR_MESSAGE);
        }
    }
}
