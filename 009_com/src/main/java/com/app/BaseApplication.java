package com.app;

import com.app.model.LicenseManager;
import com.common.ProgressLogger;
import com.core.Application;
import com.framework.config.ConfigContext;
import com.shared.common.util.SystemUtils;
import com.util.common.ComponentRegistry;
import com.util.common.app.LicenseBase;
import com.util.common.app.ProcessHandler;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.Stack;

import javax.swing.ImageIcon;
import javax.swing.JOptionPane;

import org.jdom.JDOMException;

/**
 * Base of the program's application class, for the command-line compiler and the GUI. start
 * reads the options, checks the licence, loads the project and then either builds it or opens
 * the main window. The licence is checked before any project is loaded: on the command line a
 * missing, invalid or expired key ends the program; in the GUI it is cleared so that the key
 * must be entered before the main window opens.
 */
public abstract class BaseApplication implements Application, ProgressLogger {
    public static final URL HOME_URL = createUrl("http://www.vendor.example");
    public static final URL NEWS_URL = createUrl("http://www.vendor.example/news");
    private static final String MAIL_URL = "http://www.vendor.example/mail.php?target=";
    private static final String BIN_DIR_NAME = "bin";
    private static final String LIB_DIR_NAME = "lib";
    private static final String RESOURCE_DIR_NAME = "resource";
    private static final String CONFIG_DIR_NAME = "config";

    protected OptionsBase options;
    protected String versionOverride;

    private final boolean guiMode;
    private boolean verbose;
    private boolean quiet;
    private boolean test;
    private File homeDir;
    private LicenseManager licenseManager;
    private ProcessHandler processHandler;
    private final Stack<String> indents = new Stack<String>();
    private final Map<ConfigContext, File> lastDirectories = new HashMap<ConfigContext, File>();
    private File lastDirectory;

    protected BaseApplication(boolean guiMode) {
        this.guiMode = guiMode;
    }

    public static URL createUrl(String url) {
        try {
            return new URL(url);
        } catch (MalformedURLException e) {
            throw new IllegalArgumentException(url);
        }
    }

    protected abstract boolean isLicenseRequired();

    protected abstract LicenseBase createLicenseInfo();

    protected abstract LicenseManager createLicenseManager();

    protected abstract void handleMissingLicense();

    protected abstract void handleInvalidLicense();

    protected abstract void handleExpiredLicense();

    protected abstract String getSamplesDirName();

    /**
     * The project to open when the command line names the given file, which may be null.
     */
    protected abstract String resolveProjectFile(String projectFileName);

    protected abstract void applyOverrides(ConfigContext config);

    protected abstract void compile(ConfigContext config);

    protected abstract void onBuildCompleted(String seconds, ConfigContext config);

    protected abstract String getStartupMessage();

    protected abstract void prepareGui();

    protected abstract void showMainWindow(ConfigContext config);

    /**
     * Saves what must outlive the program.
     */
    protected abstract void cleanup();

    /**
     * The installation used when the program runs from its build output, relative to the
     * working directory.
     */
    protected abstract String getTestConfigPath();

    protected abstract ImageIcon getIcon();

    protected abstract ProcessHandler createProcessHandler();

    protected abstract String getApplicationName();

    protected abstract ConfigContext loadProject(String projectFile) throws IOException, JDOMException;

    protected abstract OptionsBase createOptions();

    protected abstract void applyOptions(OptionsBase.Values values);

    /**
     * Finds the installation directory.
     */
    protected void init() {
        Environment environment = ComponentRegistry.get(Environment.class);
        if (environment == null) {
            environment = new Environment();
            ComponentRegistry.register(environment);
        }
        environment.detect(getTestConfigPath());
        homeDir = environment.getHomeDir();
        processHandler = createProcessHandler();
    }

    public void start(String[] args) {
        long startTime = System.currentTimeMillis();
        options = createOptions();
        OptionsBase.Values values = options.parse(args);
        verbose = values.isVerbose();
        quiet = values.isQuiet();
        test = values.isTest();
        versionOverride = values.getVersionOverride();
        applyOptions(values);
        init();
        if (guiMode) {
            prepareGui();
            printMessage(getStartupMessage(), true);
        }
        checkLicense();

        String projectFile = resolveProjectFile(values.getProjectFile());
        if (!guiMode && projectFile == null) {
            options.reportError("no project file specified.");
        }
        ConfigContext config;
        try {
            config = loadProject(projectFile);
        } catch (Exception e) {
            if (verbose) {
                e.printStackTrace(System.err);
            }
            if (!guiMode) {
                options.reportError("could not load project file " + projectFile + ". Reason: " + e.getMessage());
            }
            config = loadTemplate(projectFile, e);
        }
        if (guiMode) {
            showMainWindow(config);
        } else {
            applyOverrides(config);
            compile(config);
            onBuildCompleted(String.valueOf((System.currentTimeMillis() - startTime + 500) / 1000), config);
            cleanup();
        }
    }

    private ConfigContext loadTemplate(String projectFile, Exception reason) {
        JOptionPane.showMessageDialog(null, "The project " + projectFile + " could not be opened:\n" + reason.getMessage(),
                getApplicationName(), JOptionPane.ERROR_MESSAGE, getIcon());
        try {
            return loadProject(null);
        } catch (Exception e) {
            throw new IllegalStateException("The project template cannot be read: " + e.getMessage(), e);
        }
    }

    /**
     * Checks the entered licence; the handlers decide what a missing, invalid or expired key
     * means.
     */
    private void checkLicense() {
        if (!isLicenseRequired()) {
            return;
        }
        licenseManager = createLicenseManager();
        LicenseBase license = createLicenseInfo();
        if (!license.isEntered()) {
            if (guiMode) {
                clearLicense(license);
            }
            handleMissingLicense();
        } else if (!license.isValid()) {
            handleInvalidLicense();
        } else if (license.isExpired()) {
            handleExpiredLicense();
        }
    }

    /**
     * Shows the message (if any). On the command line the program then ends with exit code 1; in
     * the GUI the licence is cleared, so that a key must be entered before the main window opens.
     */
    protected void handleLicenseProblem(String message, boolean enterKey) {
        if (message != null) {
            if (guiMode) {
                JOptionPane.showMessageDialog(WindowHelper.getActiveWindow(), message, getApplicationName(),
                        JOptionPane.ERROR_MESSAGE, getIcon());
            } else {
                System.err.println(getApplicationName() + ": " + message);
            }
        }
        if (!guiMode) {
            System.exit(1);
        }
        clearLicense(createLicenseInfo());
    }

    private void clearLicense(LicenseBase license) {
        license.setLicense("", license.getCompany(), "");
        try {
            if (licenseManager != null) {
                licenseManager.save();
            }
        } catch (IOException e) {
            printMessage("Could not save the settings: " + e.getMessage(), false);
        }
    }

    /**
     * Checks the licence again, for instance after the licence server was lost.
     */
    public void reconnectLicenseServer() {
        checkLicense();
    }

    public boolean isGuiMode() {
        return guiMode;
    }

    public boolean isVerbose() {
        return verbose;
    }

    /**
     * Whether the build is a test run that creates no media files.
     */
    public boolean isTestRun() {
        return test;
    }

    /**
     * Whether the program runs with an evaluation key.
     */
    public boolean isTrial() {
        return isLicenseRequired() && createLicenseInfo().isEvaluation();
    }

    public File getHomeDirectory() {
        return homeDir;
    }

    public File getBaseDir() {
        return new File(homeDir, BIN_DIR_NAME);
    }

    public File getLibDir() {
        return new File(homeDir, LIB_DIR_NAME);
    }

    public File getResourceDirectory() {
        return new File(homeDir, RESOURCE_DIR_NAME);
    }

    public File getTemplatesDir() {
        return new File(homeDir, CONFIG_DIR_NAME);
    }

    public File getSamplesDir() {
        return new File(homeDir, getSamplesDirName());
    }

    /**
     * The directory last chosen for the project, else the last one of any project.
     */
    public File getLastDirectory(ConfigContext project) {
        File directory = lastDirectories.get(project);
        return directory == null ? lastDirectory : directory;
    }

    public void setLastDirectory(File directory, ConfigContext project) {
        lastDirectories.put(project, directory);
        lastDirectory = directory;
    }

    /**
     * Opens the vendor's mail form for the target (sales, support) with the given query.
     */
    public void sendMail(String target, String query) {
        try {
            SystemUtils.openUrl(createUrl(MAIL_URL + target + "&" + query), null);
        } catch (SystemUtils.BrowseException e) {
            printMessage(e.getMessage(), false);
        }
    }

    /**
     * A message on the console; verbose messages only with the verbose option, none with the
     * quiet option.
     */
    public void printMessage(String message, boolean verboseOnly) {
        if (quiet || (verboseOnly && !verbose)) {
            return;
        }
        StringBuffer line = new StringBuffer();
        for (String indent : indents) {
            line.append(indent);
        }
        System.out.println(line.append(message));
    }

    public void log(String message, boolean verboseOnly) {
        printMessage(message, verboseOnly);
    }

    public void setProgress(String label, float progress) {
        if (label != null) {
            printMessage(label, true);
        }
    }

    @Override
    public void indent(String indentation) {
        indents.push(indentation);
    }

    @Override
    public void unindent() {
        if (!indents.isEmpty()) {
            indents.pop();
        }
    }
}
