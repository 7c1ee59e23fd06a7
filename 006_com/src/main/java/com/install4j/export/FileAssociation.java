/*
 * Describes one file-extension association: its extension, description, Windows and macOS icon
 * paths, target launcher id, and flags for selection and each platform. Besides property-change
 * setters and XML read/save, the class doubles as a Swing ComboBoxModel over the project's
 * launchers, with a placeholder entry at index 0 meaning no launcher chosen. The model reads the
 * launcher list from the root configuration on each call, so it reflects the current launchers. It
 * keeps no listeners and never notifies a combo box of changes.
 */
package com.install4j.export;

import com.melmedor.config.ConfigNode;
import com.melmedor.config.ProjectConfig;
import com.install4j.config.InstallerProject;
import com.install4j.config.LaunchersSection;
import com.install4j.config2.Launcher;

import java.io.File;

import javax.swing.ComboBoxModel;
import javax.swing.event.ListDataListener;

import org.jdom.Element;

public class FileAssociation extends ConfigNode implements Cloneable, ComboBoxModel {

    /**
     * Name of the child element that save appends and that the owning screen looks for when
     * reading.
     */
    public static final String ELEMENT_NAME = "association";

    private static final String EXTENSION_KEY = "extension";
    private static final String DESCRIPTION_KEY = "description";
    private static final String WIN_ICON_FILE_KEY = "winIconFile";
    private static final String MAC_ICON_FILE_KEY = "macIconFile";
    private static final String LAUNCHER_ID_KEY = "launcherId";
    private static final String SELECTED_KEY = "selected";
    private static final String WINDOWS_KEY = "windows";
    private static final String MACOS_KEY = "macos";

    private String extension = "";
    private String description = "";
    private String winIconFile = "";
    private String macIconFile = "";
    private String launcherId = "";
    private boolean selected = true;
    private boolean windows = true;
    private boolean macos = true;

    public FileAssociation(ProjectConfig rootConfig) {
        super(rootConfig);
    }

    /**
     * Placeholder matched by identity in setSelectedItem, so only this exact object stands for "no
     * launcher".
     */
    private static final Object NO_LAUNCHER_ITEM = "[Select launcher]";

    public void relocateWinIconFile(File oldBaseDir, File newBaseDir) {
        // Assigns the field directly rather than through the setter, so relocation fires no change
        // event; only the Windows icon path is relocated.
        winIconFile = InstallerProject.resolveRelativePath(winIconFile, oldBaseDir, newBaseDir);
    }

    public String getExtension() {
        return extension;
    }

    public void setExtension(String extension) {
        firePropertyChange(EXTENSION_KEY, this.extension, extension);
        this.extension = extension;
    }

    public String getDescription(boolean resolve) {
        return resolveValue(description, resolve);
    }

    public void setDescription(String description) {
        firePropertyChange(DESCRIPTION_KEY, this.description, description);
        this.description = description;
    }

    public String getMacIconFile(boolean resolve) {
        return resolveValue(macIconFile, resolve);
    }

    public void setMacIconFile(String macIconFile) {
        firePropertyChange(MAC_ICON_FILE_KEY, this.macIconFile, macIconFile);
        this.macIconFile = macIconFile;
    }

    public String getWinIconFile(boolean resolve) {
        return resolveValue(winIconFile, resolve);
    }

    public void setWinIconFile(String winIconFile) {
        firePropertyChange(WIN_ICON_FILE_KEY, this.winIconFile, winIconFile);
        this.winIconFile = winIconFile;
    }

    public String getLauncherId() {
        return launcherId;
    }

    public void setLauncherId(String launcherId) {
        firePropertyChange(LAUNCHER_ID_KEY, this.launcherId, launcherId);
        this.launcherId = launcherId;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        firePropertyChange(SELECTED_KEY, this.selected, selected);
        this.selected = selected;
    }

    public boolean isWindows() {
        return windows;
    }

    public void setWindows(boolean windows) {
        firePropertyChange(WINDOWS_KEY, this.windows, windows);
        this.windows = windows;
    }

    public boolean isMacos() {
        return macos;
    }

    public void setMacos(boolean macos) {
        firePropertyChange(MACOS_KEY, this.macos, macos);
        this.macos = macos;
    }

    public Object clone() {
        try {
            return super.clone();
        } catch (CloneNotSupportedException e) {
            return null;
        }
    }

    public void read(Element element) {
        extension = readAttribute(element, EXTENSION_KEY, extension);
        description = readAttribute(element, DESCRIPTION_KEY, description);
        // The Windows icon goes through the file-attribute helper, while the macOS icon, read
        // last, is a plain attribute.
        winIconFile = readFileAttribute(element, WIN_ICON_FILE_KEY, winIconFile);
        launcherId = readAttribute(element, LAUNCHER_ID_KEY, launcherId);
        selected = readAttribute(element, SELECTED_KEY, selected);
        windows = readAttribute(element, WINDOWS_KEY, windows);
        macos = readAttribute(element, MACOS_KEY, macos);
        macIconFile = readAttribute(element, MAC_ICON_FILE_KEY, macIconFile);
    }

    public void save(Element element) {
        Element associationElement = new Element(ELEMENT_NAME);
        associationElement.setAttribute(EXTENSION_KEY, extension);
        associationElement.setAttribute(DESCRIPTION_KEY, description);
        // Mirrors read: only the Windows icon path is passed through toFileAttribute.
        associationElement.setAttribute(WIN_ICON_FILE_KEY, toFileAttribute(winIconFile));
        associationElement.setAttribute(LAUNCHER_ID_KEY, launcherId);
        associationElement.setAttribute(SELECTED_KEY, String.valueOf(selected));
        associationElement.setAttribute(WINDOWS_KEY, String.valueOf(windows));
        associationElement.setAttribute(MACOS_KEY, String.valueOf(macos));
        associationElement.setAttribute(MAC_ICON_FILE_KEY, macIconFile);
        element.addContent(associationElement);
    }

    public boolean equals(Object o) {
        if (!(o instanceof FileAssociation))
            return false;
        FileAssociation association = (FileAssociation) o;
        // Compares every stored value, so changing any one of them makes an edited copy differ
        // from the original when the list is handed back.
        return association.extension.equals(extension) && association.description.equals(description)
                && association.winIconFile.equals(winIconFile) && association.launcherId.equals(launcherId)
                && association.selected == selected && association.windows == windows && association.macos == macos
                && association.macIconFile.equals(macIconFile);
    }

    public int hashCode() {
        // Hashes the extension only, which equal associations share, keeping hashCode consistent
        // with equals.
        return extension.hashCode();
    }

    private LaunchersSection getLauncherModel() {
        // Casts the root configuration to InstallerProject; every combo-box method below depends
        // on that cast.
        return ((InstallerProject) getRootConfig()).getLaunchersSection();
    }

    public Object getSelectedItem() {
        // Looks up launcherId with getLauncherByName; when nothing matches, including for an empty
        // id, the placeholder is shown instead.
        Launcher launcher = getLauncherModel().getLauncherByName(launcherId);
        if (launcher == null)
            return NO_LAUNCHER_ITEM;
        else
            return launcher;
    }

    public void setSelectedItem(Object object) {
        // Any object other than the placeholder is cast to Launcher and its id is stored; the
        // assignment bypasses setLauncherId, so no change event fires.
        if (object == NO_LAUNCHER_ITEM)
            launcherId = "";
        else
            launcherId = ((Launcher) object).getId();
    }

    public int getSize() {
        // One more than the launcher count to make room for the placeholder; with two launchers
        // the size is 3.
        return getLauncherModel().getLaunchers().size() + 1;
    }

    public Object getElementAt(int index) {
        if (index == 0) {
            return NO_LAUNCHER_ITEM;
        }
        // Shifts past the placeholder: with launchers [A, B], index 1 gives A and index 2 gives B.
        return getLauncherModel().getLaunchers().get(index - 1);
    }

    /**
     * No listeners are kept, so a combo box using this model is not told when the launcher list
     * changes.
     */
    public void addListDataListener(ListDataListener l) {
    }

    public void removeListDataListener(ListDataListener l) {
    }
}
