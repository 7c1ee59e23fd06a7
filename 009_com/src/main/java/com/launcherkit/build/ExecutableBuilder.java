package com.launcherkit.build;

import com.common.ProgressLogger;
import com.core.model.AbstractModel;
import com.core.model.LauncherType;
import com.core.model.ProjectSettings;
import com.launcherkit.config.ToolSettings;
import com.toolkit.common.io.FileOps;
import com.welrovan.errors.InstallException;
import com.welrovan.model.LauncherSettings;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.output.Format;
import org.jdom.output.XMLOutputter;

/**
 * Builds a Windows executable from the settings of a launcher: the template executable for the
 * kind of launcher, followed by its configuration (the launcher settings, the icon and the
 * messages) as an XML block and the length of that block, which the template reads at start.
 */
public class ExecutableBuilder {
    private static final String CONFIG_ELEMENT = "launcherConfig";

    protected final ProgressLogger logger;
    protected File tempDir;
    private final ProjectSettings projectSettings;
    private boolean installerMode;
    private Map<Integer, String> messages = new TreeMap<Integer, String>();

    public ExecutableBuilder(ProjectSettings projectSettings, ProgressLogger logger) {
        this.projectSettings = projectSettings;
        this.logger = logger;
    }

    /**
     * The copyright entered for the application.
     */
    protected String getCopyright() {
        return "";
    }

    /**
     * The tool settings that give the template directory when the build information names none.
     */
    protected ToolSettings getToolSettings() {
        return null;
    }

    protected boolean isJreDownloadEnabled() {
        return false;
    }

    /**
     * Whether the launcher runs detached from the installation, like the uninstaller.
     */
    protected boolean isDetached() {
        return false;
    }

    /**
     * Whether the executable shows no progress dialog while it unpacks.
     */
    protected boolean isProgressSuppressed() {
        return false;
    }

    public ProjectSettings getProjectSettings() {
        return projectSettings;
    }

    /**
     * Whether the executable is an installer rather than a launcher.
     */
    public void setInstallerMode(boolean installerMode) {
        this.installerMode = installerMode;
    }

    /**
     * The messages the executable shows, by their number.
     */
    public void setMessages(Map<Integer, String> messages) {
        this.messages = messages;
    }

    /**
     * A path of the settings, relative paths meaning relative to the settings' project file.
     */
    protected File resolveFile(String path) {
        File file = new File(path);
        if (!file.isAbsolute() && projectSettings.getProjectFile() != null) {
            return new File(projectSettings.getProjectFile().getAbsoluteFile().getParentFile(), path);
        }
        return file.isAbsolute() ? file : AbstractModel.resolvePath(path, projectSettings.getContext());
    }

    /**
     * The icon of the executable, or null for the icon of the template.
     */
    protected File createIconFile() throws IOException, InstallException {
        String iconFile = projectSettings.getLauncherSettings().getIconFile(true);
        return iconFile.trim().length() == 0 ? null : resolveFile(iconFile).getCanonicalFile();
    }

    /**
     * Builds the executable in the output directory, using tempDir for the files made on the way.
     */
    public File build(String outputDir, File tempDir) throws InstallException, InterruptedException {
        this.tempDir = tempDir;
        tempDir.mkdirs();
        LauncherSettings settings = projectSettings.getLauncherSettings();
        File executable = new File(outputDir, settings.getExecutableName(true) + ".exe");
        File template = new File(getTemplateDir(), getTemplateName(settings));
        if (!template.isFile()) {
            throw new InstallException("The executable template " + template + " does not exist.");
        }
        try {
            logger.log("Creating executable " + executable.getName(), true);
            FileOps.copyFile(template, executable);
            if (Thread.interrupted()) {
                throw new InterruptedException();
            }
            byte[] config = createConfiguration();
            OutputStream out = new FileOutputStream(executable, true);
            try {
                out.write(config);
                int length = config.length;
                out.write(new byte[] {(byte)(length >>> 24), (byte)(length >>> 16), (byte)(length >>> 8), (byte)length});
            } finally {
                out.close();
            }
        } catch (IOException e) {
            throw new InstallException("Could not create executable " + executable, e);
        }
        return executable;
    }

    private File getTemplateDir() {
        String toolDir = projectSettings.getBuildInfo().getToolDir();
        if (toolDir.length() == 0 && getToolSettings() != null) {
            return getToolSettings().getToolDir();
        }
        return new File(toolDir);
    }

    private String getTemplateName(LauncherSettings settings) {
        if (installerMode) {
            return "installer.exe";
        } else if (settings.getLauncherType() == LauncherType.SERVICE) {
            return "service.exe";
        } else if (settings.getLauncherType() == LauncherType.CONSOLE) {
            return "console.exe";
        }
        return "launcher.exe";
    }

    private byte[] createConfiguration() throws IOException, InstallException {
        Element root = new Element(CONFIG_ELEMENT);
        root.setAttribute("installer", String.valueOf(installerMode));
        root.setAttribute("detached", String.valueOf(isDetached()));
        root.setAttribute("jreDownload", String.valueOf(isJreDownloadEnabled()));
        root.setAttribute("suppressProgress", String.valueOf(isProgressSuppressed()));
        root.setAttribute("copyright", getCopyright());
        projectSettings.writeSettings(root);
        File icon = createIconFile();
        if (icon != null && icon.isFile()) {
            root.setAttribute("icon", icon.getPath());
        }
        Element messagesElement = new Element("messages");
        for (Iterator<Map.Entry<Integer, String>> it = messages.entrySet().iterator(); it.hasNext();) {
            Map.Entry<Integer, String> entry = it.next();
            messagesElement.addContent(new Element("message").setAttribute("id", String.valueOf(entry.getKey()))
                    .setAttribute("text", entry.getValue()));
        }
        root.addContent(messagesElement);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        new XMLOutputter(Format.getCompactFormat().setEncoding("UTF-8")).output(new Document(root), out);
        return out.toByteArray();
    }
}
