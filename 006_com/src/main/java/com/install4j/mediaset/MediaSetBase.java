/*
 * Holds the state common to all media sets: media file name, install directory, launcher
 * selection, a message set, exclude entries, a variable list and JRE settings that the subclass
 * chooses. Subclasses supply the compiler, default name, platform and JRE settings and extend
 * saveExtra and readExtra, and every subclass here calls the base versions first. relocatePaths
 * and the listener methods check for CustomScriptHolder at run time to reach a custom script.
 * writeSummary renders an HTML summary of the set through the platform handler of the GUI.
 */
package com.install4j.mediaset;

import com.melmedor.config.ProjectConfig;
import com.melmedor.config.model.MessageSet;
import com.install4j.compiler.BaseMediaSetCompiler;
import com.install4j.compiler.Install4JCompiler;
import com.install4j.config.InstallerProject;
import com.install4j.config.MediaSetsSection;
import com.install4j.config2.ExcludeEntries;
import com.install4j.config2.IdentifiedEntry;
import com.install4j.config2.VariableList;
import com.install4j.gui.Install4JFrame;
import com.install4j.gui.ProjectExporter;
import com.install4j.gui.views.MediaSection;
import com.install4j.gui.views.media.MediaPlatformHandler;
import com.install4j.gui.views.media.MediaWizard;
import com.install4j.gui.views.media.common.MediaPlatformScreen;

import java.beans.PropertyChangeListener;
import java.io.File;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.jdom.Element;

/**
 * The common state of every media set. It persists through saveExtra/readExtra and passes
 * listeners on to the JRE settings and to any custom script.
 */
public abstract class MediaSetBase extends IdentifiedEntry {
    public static final String MEDIA_FILE_NAME = "mediaFileName";
    public static final String INSTALL_DIR = "installDir";
    public static final String ALL_LAUNCHERS = "allLaunchers";

    /**
     * Attribute that holds each launcher id inside a launcher element under selectedLaunchers.
     */
    private static final String ID_ATTRIBUTE2 = "id";
    private static final String SELECTED_LAUNCHERS_ELEMENT = "selectedLaunchers";
    private static final String LAUNCHER_ELEMENT = "launcher";

    private String mediaFileName = "";
    private String installDir = "";
    private boolean allLaunchers = true;
    /**
     * Launcher ids as Strings; the list is live through getSelectedLaunchers and is written
     * whatever allLaunchers holds.
     */
    private List selectedLaunchers = new ArrayList();

    private MessageSet messageSet;
    private ExcludeEntries excludeEntries;
    private VariableList variableList;

    private com.install4j.jre.JreSettings jreSettings;

    /**
     * createJreSettings() is called last and runs the subclass override before the subclass's fields
     * are initialized, so a custom script is still null at that point.
     */
    protected MediaSetBase(ProjectConfig rootConfig, String type) {
        super(rootConfig, type);
        // Each new message set inherits its language; readExtra later replaces its state only when
        // a messageSet child is present.
        messageSet = new MessageSet(getRootConfig());
        messageSet.inheritLanguage();
        excludeEntries = new ExcludeEntries(getRootConfig());
        variableList = new VariableList(getRootConfig());
        jreSettings = createJreSettings();
    }

    public abstract BaseMediaSetCompiler createCompiler(Install4JCompiler compiler);

    public abstract void applyDefaultName();

    public abstract String getPlatform();

    public abstract com.install4j.jre.JreSettings createJreSettings();

    public void relocatePaths(File oldBaseDir, File newBaseDir) {
        // Only custom script holders have a path to rebase here; the path is read with resolve
        // false, rebased from oldBaseDir to newBaseDir by InstallerProject.resolveRelativePath and
        // stored back through setFile.
        if (this instanceof CustomScriptHolder) {
            CustomScript customScript = ((CustomScriptHolder) this).getCustomScript();
            customScript.setFile(InstallerProject.resolveRelativePath(customScript.getFile(false), oldBaseDir, newBaseDir));
        }
    }

    /**
     * The listener is attached to this node, the JRE settings and any custom script so it sees changes
     * in all three. removeListener must detach from the same set of nodes.
     */
    public void addListener(PropertyChangeListener listener) {
        // Requires that construction has finished, because jreSettings and any custom script must
        // be non-null here.
        addPropertyChangeListener(listener);
        jreSettings.addPropertyChangeListener(listener);
        if (this instanceof CustomScriptHolder) {
            ((CustomScriptHolder)this).getCustomScript().addPropertyChangeListener(listener);
        }
    }

    public void removeListener(PropertyChangeListener listener) {
        removePropertyChangeListener(listener);
        jreSettings.removePropertyChangeListener(listener);
        if (this instanceof CustomScriptHolder) {
            ((CustomScriptHolder)this).getCustomScript().removePropertyChangeListener(listener);
        }
    }

    public String getMediaFileName(boolean resolve) {
        return resolveValue(mediaFileName, resolve);
    }

    public void setMediaFileName(String mediaFileName) {
        firePropertyChange(MEDIA_FILE_NAME, this.mediaFileName, mediaFileName);
        this.mediaFileName = mediaFileName;
    }

    public String getInstallDir(boolean resolve) {
        return resolveValue(installDir, resolve);
    }

    public void setInstallDir(String installDir) {
        firePropertyChange(INSTALL_DIR, this.installDir, installDir);
        this.installDir = installDir;
    }

    public boolean isAllLaunchers() {
        return allLaunchers;
    }

    public void setAllLaunchers(boolean allLaunchers) {
        firePropertyChange(ALL_LAUNCHERS, this.allLaunchers, allLaunchers);
        this.allLaunchers = allLaunchers;
    }

    public List getSelectedLaunchers() {
        return selectedLaunchers;
    }

    public MessageSet getMessageSet() {
        return messageSet;
    }

    public ExcludeEntries getExcludeEntries() {
        return excludeEntries;
    }

    public VariableList getVariableList() {
        return variableList;
    }

    public com.install4j.jre.JreSettings getJreSettings() {
        return jreSettings;
    }

    /**
     * Copies by a round trip through XML: save writes this set into a throwaway temp element, and
     * the copy is built from that element's first child, so save must add the media set element as
     * that child. With generateId false no new id is generated and the copy carries whatever id
     * was saved; with true, generateId runs on the copy.
     */
    public MediaSetBase copy(boolean generateId) {
        Element mediaSetElement = new Element("temp");
        save(mediaSetElement);
        MediaSetBase copy = MediaSetsSection.createMediaSet((Element) mediaSetElement.getChildren().get(0), getRootConfig());
        if (generateId) {
            copy.generateId();
        }
        return copy;
    }

    /**
     * Writes the common attributes, then the selectedLaunchers child, the message set, exclude
     * entries, variable list and JRE settings, all onto the same media set element.
     */
    protected void saveExtra(Element mediaSetElement) {
        super.saveExtra(mediaSetElement);
        mediaSetElement.setAttribute(MEDIA_FILE_NAME, mediaFileName);
        mediaSetElement.setAttribute(INSTALL_DIR, installDir);
        mediaSetElement.setAttribute(ALL_LAUNCHERS, String.valueOf(allLaunchers));
        saveSelectedLaunchers(mediaSetElement);
        messageSet.save(mediaSetElement);
        excludeEntries.save(mediaSetElement);
        variableList.save(mediaSetElement);
        jreSettings.save(mediaSetElement);
    }

    /**
     * Reads in the same order as saveExtra; missing attributes fall back to the current field
     * values.
     */
    protected void readExtra(Element mediaSetElement) {
        super.readExtra(mediaSetElement);
        mediaFileName = readAttribute(mediaSetElement, MEDIA_FILE_NAME, mediaFileName);
        installDir = readAttribute(mediaSetElement, INSTALL_DIR, installDir);
        allLaunchers = readAttribute(mediaSetElement, ALL_LAUNCHERS, allLaunchers);
        readSelectedLaunchers(mediaSetElement);
        // The message set is read from its own child element and only when one exists; otherwise
        // it keeps its current state.
        Element messagesElement = mediaSetElement.getChild("messageSet");
        if (messagesElement != null) {
            messageSet.read(messagesElement);
        }
        excludeEntries.read(mediaSetElement);
        variableList.read(mediaSetElement);
        jreSettings.read(mediaSetElement);
    }

    private void saveSelectedLaunchers(Element mediaSetElement) {
        Element selectedLaunchersElement = new Element(SELECTED_LAUNCHERS_ELEMENT);
        for (Iterator iterator = selectedLaunchers.iterator(); iterator.hasNext();) {
            String selectedLauncherId = (String) iterator.next();
            Element launcherElement = new Element(LAUNCHER_ELEMENT);
            launcherElement.setAttribute(ID_ATTRIBUTE2, selectedLauncherId);
            selectedLaunchersElement.addContent(launcherElement);
        }
        mediaSetElement.addContent(selectedLaunchersElement);
    }

    private void readSelectedLaunchers(Element mediaSetElement) {
        // Clears first so launchers from an earlier read do not linger; a missing
        // selectedLaunchers element leaves the list empty, and launcher elements without an id
        // attribute are skipped.
        selectedLaunchers.clear();
        Element selectedLaunchersElement = mediaSetElement.getChild(SELECTED_LAUNCHERS_ELEMENT);
        if (selectedLaunchersElement == null) {
            return;
        }
        for (Iterator iterator = selectedLaunchersElement.getChildren(LAUNCHER_ELEMENT).iterator(); iterator.hasNext();) {
            Element launcherElement = (Element) iterator.next();
            String id = launcherElement.getAttributeValue(ID_ATTRIBUTE2);
            if (id != null) {
                selectedLaunchers.add(id);
            }
        }
    }

    /**
     * Caches the MediaSection class for writeSummary; loadClass fills it on first use.
     */
    static Class mediaSectionClass;

    /**
     * Writes an ordered HTML list to writer: the handler for this set is bound to it and builds
     * its screens in a new MediaWizard for the frame's media section, then one item lists the
     * handler name and the id, and the handler adds the remaining HTML.
     */
    public void writeSummary(PrintWriter writer, Install4JFrame frame) {

        writer.print("<ol>\n");
        MediaPlatformHandler handler = MediaPlatformScreen.getHandler(this);
        handler.setMediaSetConfig(this);
        MediaWizard mediaWizard = new MediaWizard((MediaSection) frame.getViewPanel().getSection(mediaSectionClass == null ? mediaSectionClass = loadClass("com.install4j.gui.views.MediaSection") : mediaSectionClass), false);
        mediaWizard.setMediaSetConfig(this);
        handler.createScreens(mediaWizard);

        writer.print(ProjectExporter.getItemStart("Installer type:"));
        ProjectExporter.addNameValueTable(writer, new String [][] {{"Media file type", handler.getName()}, {"Id", getId()}});
        writer.print("</li>");

        handler.addHTMLForExport(writer, frame);

        writer.print("</ol>\n");

    }

    /**
     * Loads a class by name and turns ClassNotFoundException into a NoClassDefFoundError that
     * keeps the original exception as its cause.
     */
    static Class loadClass(String s) {
        try {
            return Class.forName(s);
        } catch (ClassNotFoundException classnotfoundexception) {
            throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(classnotfoundexception);
        }
    }
}
