/*
 * Base class for every kind of build media in a project. It holds the properties all media share
 * (file name, install directory, post-processor options, a 64-bit flag and a principal language
 * override), lists of excluded launcher and component ids, platform options, bundle settings, and
 * a MediaSettings object that the subclass picks through createSettings. Subclasses add the
 * platform, builder and default name, and extend writeElement and readElement by calling these
 * first. Persistence round-trips through XML elements, which duplicate also relies on to copy a
 * media, and writeSummary renders an HTML report through the media type view.
 */
package com.install4j.mediatype;

import com.framework.config.ConfigContext;
import com.framework.config.properties.FileProperty;
import com.install4j.config.MediaSetList;
import com.install4j.config.Project;
import com.install4j.beans.ExcludeEntry;
import com.install4j.beans.IdentifiedItem;
import com.install4j.beans.VariableStore;
import com.install4j.config.settings.MediaSettings;
import com.install4j.gui.HtmlReportWriter;
import com.install4j.gui.MainFrame;
import com.install4j.gui.views.GeneralView;
import com.install4j.gui.views.media.MediaTypeView;
import com.install4j.gui.views.media.MediaContext;
import com.install4j.gui.views.media.types.MediaTypeViews;
import com.install4j.media.AbstractMediaBuilder;
import com.install4j.media.MediaBuilder;

import java.beans.PropertyChangeListener;
import java.io.File;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;

import org.jdom.Element;

public abstract class Media extends IdentifiedItem {

    public static final String PROP_MEDIA_FILE_NAME = "mediaFileName";
    public static final String PROP_INSTALL_DIR = "installDir";
    public static final String PROP_OVERRIDE_PRINCIPAL_LANGUAGE = "overridePrincipalLanguage";
    public static final String PROP_REQUIRES_64BIT = "requires64bit";

    public static final String PROP_RUN_POST_PROCESSOR = "runPostProcessor";
    public static final String PROP_POST_PROCESSOR = "postProcessor";
    public static final String PROP_FAIL_ON_POST_PROCESSOR_ERROR = "failOnPostProcessorError";

    private static final String ID_ATTRIBUTE = "id";

    private static final String ELEMENT_EXCLUDED_LAUNCHERS = "excludedLaunchers";
    private static final String LAUNCHER_ELEMENT = "launcher";

    private static final String ELEMENT_EXCLUDED_COMPONENTS = "excludedComponents";
    private static final String COMPONENT_ELEMENT = "component";

    private static final String ELEMENT_OVERRIDDEN_PRINCIPAL_LANGUAGE = "overriddenPrincipalLanguage";

    private String mediaFileName = "";
    private String installDir = "";

    /**
     * readStringList fills these id lists in place and their getters return them live, so a
     * caller's edits go straight into what writeElement persists.
     */
    private List<String> excludedLaunchers;
    private ExcludeEntry platformOptions;
    private VariableStore bundleSettings;
    private List<String> excludedComponents;
    private FileProperty principalLanguage;
    private boolean overridePrincipalLanguage = false;

    /**
     * Chosen by the subclass through createSettings; addListener wires its listeners, and its XML
     * is written and read last.
     */
    private MediaSettings settings;
    private boolean requires64bit = false;

    private boolean runPostProcessor = false;
    private String postProcessor = "";
    private boolean failOnPostProcessorError = false;

    protected Media(ConfigContext context, String id) {
        super(context, id);
        excludedLaunchers = new ArrayList<String>();
        platformOptions = new ExcludeEntry(getContext());
        bundleSettings = new VariableStore(getContext());
        excludedComponents = new ArrayList<String>();
        principalLanguage = new FileProperty(getContext());
        // createSettings runs inside this constructor, before any subclass field initializer, so
        // overrides must not depend on subclass fields; the overrides in this package only use
        // getContext().
        settings = createSettings();
    }

    public abstract AbstractMediaBuilder createBuilder(MediaBuilder builder);

    public abstract void setDefaultName();

    public abstract String getPlatform();

    public abstract MediaSettings createSettings();

    /**
     * Moves the principal language path from the old project directory to the new one; subclasses
     * that hold script paths call this first and then rewrite their own.
     */
    public void replacePaths(File oldProjectDir, File newProjectDir) {
        principalLanguage.setValue(Project.resolvePath(principalLanguage.getValue(false), oldProjectDir, newProjectDir));
    }

    /**
     * One listener is registered on this object, on the principal language property and on the
     * settings object, so it hears changes from all three; platform options and bundle settings
     * are not wired here. removeListener must mirror these three calls.
     */
    public void addListener(PropertyChangeListener listener) {
        addPropertyChangeListener(listener);
        principalLanguage.addPropertyChangeListener(listener);
        settings.addPropertyChangeListener(listener);
    }

    public void removeListener(PropertyChangeListener listener) {
        removePropertyChangeListener(listener);
        principalLanguage.removePropertyChangeListener(listener);
        settings.removePropertyChangeListener(listener);
    }

    public String getMediaFileName(boolean raw) {
        return resolveValue(mediaFileName, raw);
    }

    public void setMediaFileName(String mediaFileName) {
        firePropertyChange(PROP_MEDIA_FILE_NAME, this.mediaFileName, mediaFileName);
        this.mediaFileName = mediaFileName;
    }

    public String getInstallDir(boolean raw) {
        return resolveValue(installDir, raw);
    }

    public void setInstallDir(String installDir) {
        firePropertyChange(PROP_INSTALL_DIR, this.installDir, installDir);
        this.installDir = installDir;
    }

    public boolean isRunPostProcessor() {
        return runPostProcessor;
    }

    public void setRunPostProcessor(boolean runPostProcessor) {
        firePropertyChange(PROP_RUN_POST_PROCESSOR, this.runPostProcessor, runPostProcessor);
        this.runPostProcessor = runPostProcessor;
    }

    public String getPostProcessor(boolean raw) {
        return resolveValue(postProcessor, raw);
    }

    public void setPostProcessor(String postProcessor) {
        firePropertyChange(PROP_POST_PROCESSOR, this.postProcessor, postProcessor);
        this.postProcessor = postProcessor;
    }

    public boolean isFailOnPostProcessorError() {
        return failOnPostProcessorError;
    }

    public void setFailOnPostProcessorError(boolean failOnPostProcessorError) {
        firePropertyChange(PROP_FAIL_ON_POST_PROCESSOR_ERROR, this.failOnPostProcessorError, failOnPostProcessorError);
        this.failOnPostProcessorError = failOnPostProcessorError;
    }

    public List<String> getExcludedLaunchers() {
        return excludedLaunchers;
    }

    public ExcludeEntry getPlatformOptions() {
        return platformOptions;
    }

    public VariableStore getBundleSettings() {
        return bundleSettings;
    }

    public List<String> getExcludedComponents() {
        return excludedComponents;
    }

    /**
     * The event fires only when the lists differ by equals, but the argument list is always stored
     * as the live list, not copied. Pass a non-null list: null fails the equals check, fires an
     * event, and later makes writeElement or readElement throw NullPointerException.
     */
    public void setExcludedComponents(List<String> excludedComponents) {
        if (!this.excludedComponents.equals(excludedComponents)) {
            firePropertyChange(ELEMENT_EXCLUDED_COMPONENTS, this.excludedComponents, excludedComponents);
        }
        this.excludedComponents = excludedComponents;
    }

    public boolean isOverridePrincipalLanguage() {
        return overridePrincipalLanguage;
    }

    public void setOverridePrincipalLanguage(boolean overridePrincipalLanguage) {
        firePropertyChange(PROP_OVERRIDE_PRINCIPAL_LANGUAGE, this.overridePrincipalLanguage, overridePrincipalLanguage);
        this.overridePrincipalLanguage = overridePrincipalLanguage;
    }

    public FileProperty getPrincipalLanguage() {
        return principalLanguage;
    }

    public boolean isRequires64bit() {
        return requires64bit;
    }

    public void setRequires64bit(boolean requires64bit) {
        firePropertyChange(PROP_REQUIRES_64BIT, this.requires64bit, requires64bit);
        this.requires64bit = requires64bit;
    }

    public MediaSettings getSettings() {
        return settings;
    }

    /**
     * Copies by serializing: writeTo fills a temporary parent, and its first child is rebuilt
     * through MediaSetList.createMediaSet, so only state that writeElement persists is carried
     * over. With newId false the copy shares this media's id; with true, generateId gives it a new
     * one.
     */
    public Media duplicate(boolean newId) {
        Element tempElement = new Element("temp");
        writeTo(tempElement);
        Media result = MediaSetList.createMediaSet((Element) tempElement.getChildren().get(0), getContext());
        if (newId) {
            result.generateId();
        }
        return result;
    }

    @Override
    protected void writeElement(Element element) {
        super.writeElement(element);
        writeString(element, PROP_MEDIA_FILE_NAME, mediaFileName);
        writeString(element, PROP_INSTALL_DIR, installDir);
        writeBoolean(element, PROP_OVERRIDE_PRINCIPAL_LANGUAGE, overridePrincipalLanguage);
        writeBoolean(element, PROP_REQUIRES_64BIT, requires64bit);
        writeBoolean(element, PROP_RUN_POST_PROCESSOR, runPostProcessor);
        writeString(element, PROP_POST_PROCESSOR, postProcessor);
        writeBoolean(element, PROP_FAIL_ON_POST_PROCESSOR_ERROR, failOnPostProcessorError);

        // LauncherAware media are bound to a single launcher, so their excluded launcher list is
        // neither written nor read; readElement applies the same test, which keeps the two sides
        // in step.
        if (!(this instanceof LauncherAware)) {
            writeStringList(excludedLaunchers, element, ELEMENT_EXCLUDED_LAUNCHERS, LAUNCHER_ELEMENT);
        }
        // Nested objects follow the plain attributes, in the same order readElement uses: excluded
        // components, overridden language, platform options, bundle settings, then settings.
        writeStringList(excludedComponents, element, ELEMENT_EXCLUDED_COMPONENTS, COMPONENT_ELEMENT);
        writeOverriddenLanguage(element);
        platformOptions.writeTo(element);
        bundleSettings.writeTo(element);
        settings.writeTo(element);
    }

    /**
     * Always adds the wrapper, so an empty list writes an empty wrapper; each id becomes one child
     * that carries an id attribute, so ["a","b"] gives two children.
     */
    private void writeStringList(List<String> ids, Element parent, String masterElement, String subElement) {
        Element masterEl = new Element(masterElement);
        for (String id : ids) {
            Element el = new Element(subElement);
            writeString(el, ID_ATTRIBUTE, id);
            masterEl.addContent(el);
        }
        parent.addContent(masterEl);
    }

    /**
     * The language property is nested in its own wrapper element so that readOverriddenLanguage
     * can find it by name.
     */
    private void writeOverriddenLanguage(Element parent) {
        Element langEl = new Element(ELEMENT_OVERRIDDEN_PRINCIPAL_LANGUAGE);
        principalLanguage.writeTo(langEl);
        parent.addContent(langEl);
    }

    @Override
    protected void readElement(Element element) {
        super.readElement(element);
        mediaFileName = readString(element, PROP_MEDIA_FILE_NAME, mediaFileName);
        installDir = readString(element, PROP_INSTALL_DIR, installDir);
        overridePrincipalLanguage = readBoolean(element, PROP_OVERRIDE_PRINCIPAL_LANGUAGE, overridePrincipalLanguage);
        requires64bit = readBoolean(element, PROP_REQUIRES_64BIT, requires64bit);
        runPostProcessor = readBoolean(element, PROP_RUN_POST_PROCESSOR, runPostProcessor);
        postProcessor = readString(element, PROP_POST_PROCESSOR, postProcessor);
        failOnPostProcessorError = readBoolean(element, PROP_FAIL_ON_POST_PROCESSOR_ERROR, failOnPostProcessorError);

        if (!(this instanceof LauncherAware)) {
            // For LauncherAware media this read is skipped, so the excluded launcher list keeps
            // whatever it held in memory.
            readStringList(element, ELEMENT_EXCLUDED_LAUNCHERS, excludedLaunchers, LAUNCHER_ELEMENT);
        }
        readStringList(element, ELEMENT_EXCLUDED_COMPONENTS, excludedComponents, COMPONENT_ELEMENT);
        readOverriddenLanguage(element);
        platformOptions.readFrom(element);
        bundleSettings.readFrom(element);
        settings.readFrom(element);
    }

    private void readStringList(Element element, String masterElement, List<String> list, String subElement) {
        // The list is cleared before reading, so a missing wrapper leaves it empty, and
        // sub-elements that lack an id attribute are dropped.
        list.clear();
        Element masterEl = element.getChild(masterElement);
        if (masterEl == null) {
            return;
        }
        List subElements = masterEl.getChildren(subElement);
        for (int i = 0; i < subElements.size(); i++) {
            Element subEl = (Element) subElements.get(i);
            String id = subEl.getAttributeValue(ID_ATTRIBUTE);
            if (id != null) {
                list.add(id);
            }
        }
    }

    private void readOverriddenLanguage(Element element) {
        Element langEl = element.getChild(ELEMENT_OVERRIDDEN_PRINCIPAL_LANGUAGE);
        // An absent wrapper leaves the current principal language value in place.
        if (langEl != null) {
            principalLanguage.readFrom(langEl);
        }
    }

    /**
     * Writes an HTML ordered list: a first item with the media file type name from the type view
     * and this media's id, then whatever the view's writeDetails prints. The view gets a
     * MediaContext built from the main frame's GeneralView, with this media set as current.
     */
    public void writeSummary(PrintWriter out, MainFrame mainFrame) {
        out.print("<ol>\n");
        MediaTypeView mediaTypeView = MediaTypeViews.createView(this);
        mediaTypeView.setMedia(this);

        GeneralView generalInfo = mainFrame.getMainPanel().getView(GeneralView.class);
        MediaContext buildContext = new MediaContext(generalInfo, false);
        buildContext.setCurrentMedia(this);
        mediaTypeView.setViewContext(buildContext);

        out.print(HtmlReportWriter.listItem("Installer type:"));
        HtmlReportWriter.writeKeyValueRows(out, new String[][]{
                {"Media file type", mediaTypeView.getTypeName()},
                {"ID", getId()}
        });
        out.print("</li>");
        mediaTypeView.writeDetails(out, mainFrame);
        out.print("</ol>\n");
    }

    /**
     * Defaults to true; Win32Installer and WindowsArchive override it to return false.
     */
    public boolean supportsTemplates() {
        return true;
    }
}
