package com.install4j.config.launcher;

import com.melmedor.config.LauncherConfig;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * A launcher that a media file gets: its id, name and main class, the menu entry, the icons, the
 * start script and the settings of its executable.
 */
public class LauncherDefinition {
    private final String id;
    private String name;
    private String mainClass;
    private String menuName = "";
    private boolean generated;
    private boolean sign = true;
    private boolean signed;
    private List<File> iconFiles = new ArrayList<File>();
    private final StartupScript script = new StartupScript();
    private final LauncherConfig launcherConfig = new LauncherConfig();

    public LauncherDefinition(String id, String name, String mainClass) {
        this.id = id;
        this.name = name;
        this.mainClass = mainClass;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getMainClass() {
        return mainClass;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setMainClass(String mainClass) {
        this.mainClass = mainClass;
    }

    public String getMenuName() {
        return menuName;
    }

    public void setMenuName(String menuName) {
        this.menuName = menuName;
    }

    /**
     * Whether the build made the launcher (like the uninstaller) rather than the project.
     */
    public boolean isGenerated() {
        return generated;
    }

    public void setGenerated(boolean generated) {
        this.generated = generated;
    }

    public boolean isSign() {
        return sign;
    }

    public void setSign(boolean sign) {
        this.sign = sign;
    }

    public boolean isSigned() {
        return signed;
    }

    public void setSigned(boolean signed) {
        this.signed = signed;
    }

    public List<File> getIconFiles() {
        return iconFiles;
    }

    public void setIconFiles(List<File> iconFiles) {
        this.iconFiles = iconFiles;
    }

    public StartupScript getScript() {
        return script;
    }

    public LauncherConfig getLauncherConfig() {
        return launcherConfig;
    }
}
