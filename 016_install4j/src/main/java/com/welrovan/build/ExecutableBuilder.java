package com.welrovan.build;

import com.common.ProgressMonitor;
import com.common.config.ExecutableType;
import com.melmedor.exceptions.BuildException;
import com.welrovan.config.ExecutableOptions;
import com.welrovan.config.LauncherConfig;
import com.welrovan.config.LauncherSettings;
import com.welrovan.config.entries.FileEntry;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.jdom2.Document;
import org.jdom2.Element;
import org.jdom2.output.Format;
import org.jdom2.output.XMLOutputter;

/**
 * Builds a Windows executable for a launcher configuration: the template executable for the kind
 * of launcher, followed (for a wrapper) by the files it carries, then by the configuration as an
 * XML block and the length of that block (four bytes, big endian), which the template reads when
 * it starts. The templates (winins.bin, winsvc.bin, winln.bin) lie in the resource directory of the
 * configuration or in the directory named by the system property "install4j.runtimeDir", by
 * default the runtime directory of the installation.
 */
public class ExecutableBuilder {
    private static final String CONFIG_ELEMENT = "launcherConfig";

    protected final ProgressMonitor progress;
    protected File workDir;
    private final LauncherConfig launcherConfig;
    private boolean createWrapper;
    private Map<Integer, String> defaultMessages = new TreeMap<Integer, String>();
    private final Map<String, Map<Integer, String>> languageMessages = new LinkedHashMap<String, Map<Integer, String>>();

    public ExecutableBuilder(LauncherConfig launcherConfig, ProgressMonitor progress) {
        this.launcherConfig = launcherConfig;
        this.progress = progress;
    }

    public LauncherConfig getLauncherConfig() {
        return launcherConfig;
    }

    /**
     * Whether the executable is a wrapper that unpacks and starts what it carries.
     */
    public void setCreateWrapper(boolean createWrapper) {
        this.createWrapper = createWrapper;
    }

    public void addDefaultMessages(Map<Integer, String> messages) {
        defaultMessages.putAll(messages);
    }

    public void addLanguageMessages(String language, Map<Integer, String> messages) {
        languageMessages.put(language, messages);
    }

    protected boolean isSuppressProgressDialog() {
        return false;
    }

    protected boolean isWindowsConsoleExecutable() {
        return launcherConfig.getSettings().getExecutableType() == ExecutableType.CONSOLE;
    }

    protected boolean isAdminRequired() {
        return false;
    }

    protected String getAllInstDirsKey() {
        return "";
    }

    protected boolean isWindowsInstaller() {
        return false;
    }

    protected boolean isJreIncluded() {
        return false;
    }

    protected boolean isPublicJresDisabled() {
        return false;
    }

    protected boolean isIncludeInBuild() {
        return true;
    }

    protected boolean isBundled() {
        return false;
    }

    protected String getProductName() {
        return launcherConfig.getSettings().getVersionInfo().getProductName();
    }

    protected ExecutableOptions getExecutableOptions() {
        return new ExecutableOptions();
    }

    /**
     * The icon of the executable, or null for the icon of the template.
     */
    protected File createIconFile() throws IOException, BuildException {
        String iconPath = launcherConfig.getSettings().getIconPath(true);
        if (iconPath.trim().length() == 0) {
            return null;
        }
        File iconFile = new File(iconPath);
        if (!iconFile.isAbsolute() && launcherConfig.getBaseDirectory() != null) {
            iconFile = new File(launcherConfig.getBaseDirectory(), iconPath);
        }
        if (!iconFile.isFile()) {
            throw new BuildException("The icon file " + iconFile + " does not exist.");
        }
        return iconFile.getCanonicalFile();
    }

    /**
     * Builds the executable in the target directory; files made on the way go to workDir.
     */
    public File build(String targetDir, File workDir) throws BuildException, IOException, InterruptedException {
        this.workDir = workDir;
        workDir.mkdirs();
        LauncherSettings settings = launcherConfig.getSettings();
        String name = settings.getExecutableName(true);
        if (name.trim().length() == 0) {
            name = settings.getName().length() > 0 ? settings.getName() : launcherConfig.getOutputSettings().getName();
        }
        if (!name.toLowerCase().endsWith(".exe")) {
            name += ".exe";
        }
        File executable = new File(targetDir, name);
        File template = findTemplate(getTemplateName(settings));
        progress.logMessage("Creating executable " + executable.getName(), true);
        executable.getParentFile().mkdirs();
        Files.copy(template.toPath(), executable.toPath(), StandardCopyOption.REPLACE_EXISTING);
        if (Thread.interrupted()) {
            throw new InterruptedException();
        }
        byte[] config = createConfiguration();
        OutputStream out = new FileOutputStream(executable, true);
        try {
            if (createWrapper) {
                writeFiles(out);
            }
            out.write(config);
            int length = config.length;
            out.write(new byte[] {(byte)(length >>> 24), (byte)(length >>> 16), (byte)(length >>> 8), (byte)length});
        } finally {
            out.close();
        }
        return executable;
    }

    /**
     * The files that a wrapper carries, in the order of the configuration's file entries (required
     * files first): each its length (four bytes, big endian) followed by its bytes.
     */
    private void writeFiles(OutputStream out) throws IOException {
        List<FileEntry> entries = new ArrayList<FileEntry>(launcherConfig.getFileEntries().getRequiredFiles());
        entries.addAll(launcherConfig.getFileEntries().getOptionalFiles());
        for (FileEntry entry : entries) {
            File file = new File(entry.getPath());
            int length = (int) file.length();
            out.write(new byte[] {(byte)(length >>> 24), (byte)(length >>> 16), (byte)(length >>> 8), (byte)length});
            Files.copy(file.toPath(), out);
        }
    }

    /**
     * The launcher stubs of the installation, as the exe wrapper's compiler names them: the
     * installer stub for a wrapper, the service stub, else the launcher stub.
     */
    private String getTemplateName(LauncherSettings settings) {
        if (createWrapper) {
            return "winins.bin";
        } else if (settings.getExecutableType() == ExecutableType.SERVICE) {
            return "winsvc.bin";
        }
        return "winln.bin";
    }

    private File findTemplate(String templateName) throws BuildException {
        String baseDirectory = launcherConfig.getResources().getBaseDirectory();
        if (baseDirectory.length() > 0 && new File(baseDirectory, templateName).isFile()) {
            return new File(baseDirectory, templateName);
        }
        String runtimeDir = System.getProperty("install4j.runtimeDir", com.install4j.Install4JApplication.getInstance().getRuntimeDir().getPath());
        if (runtimeDir != null && new File(runtimeDir, templateName).isFile()) {
            return new File(runtimeDir, templateName);
        }
        throw new BuildException("The executable template " + templateName + " does not exist.");
    }

    private byte[] createConfiguration() throws IOException, BuildException {
        Element root = new Element(CONFIG_ELEMENT);
        root.setAttribute("wrapper", String.valueOf(createWrapper));
        root.setAttribute("installer", String.valueOf(isWindowsInstaller()));
        root.setAttribute("console", String.valueOf(isWindowsConsoleExecutable()));
        root.setAttribute("suppressProgressDialog", String.valueOf(isSuppressProgressDialog()));
        root.setAttribute("adminRequired", String.valueOf(isAdminRequired()));
        root.setAttribute("allInstDirsKey", getAllInstDirsKey());
        root.setAttribute("jreIncluded", String.valueOf(isJreIncluded()));
        root.setAttribute("publicJresDisabled", String.valueOf(isPublicJresDisabled()));
        root.setAttribute("bundled", String.valueOf(isBundled()));
        root.setAttribute("productName", getProductName() == null ? "" : getProductName());
        root.setAttribute("executionLevel", launcherConfig.getSettings().getExecutionLevel().getXMLValue());
        Element options = new Element("options");
        getExecutableOptions().write(options);
        root.addContent(options);
        root.addContent(launcherConfig.toElement());
        File icon = createIconFile();
        if (icon != null) {
            root.setAttribute("icon", icon.getPath());
        }
        root.addContent(messagesElement(null, defaultMessages));
        for (Map.Entry<String, Map<Integer, String>> entry : languageMessages.entrySet()) {
            root.addContent(messagesElement(entry.getKey(), entry.getValue()));
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        new XMLOutputter(Format.getCompactFormat().setEncoding("UTF-8")).output(new Document(root), out);
        return out.toByteArray();
    }

    private static Element messagesElement(String language, Map<Integer, String> messages) {
        Element element = new Element("messages");
        if (language != null) {
            element.setAttribute("language", language);
        }
        for (Map.Entry<Integer, String> entry : messages.entrySet()) {
            element.addContent(new Element("message").setAttribute("id", String.valueOf(entry.getKey()))
                    .setAttribute("text", entry.getValue()));
        }
        return element;
    }
}
