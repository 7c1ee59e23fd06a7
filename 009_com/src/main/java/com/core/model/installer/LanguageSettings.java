package com.core.model.installer;

import com.core.model.AbstractModel;
import com.core.model.LanguageRegistry;
import com.framework.config.ConfigContext;
import com.shared.project.language.LanguageVariable;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.jdom.Element;

/**
 * Language settings of the installer: the principal language with its custom localization file,
 * the further languages the user may choose from, and whether the choice is skipped.
 */
public class LanguageSettings extends AbstractModel {
    private static final String ELEMENT = "languages";
    private static final String LANGUAGE_ELEMENT = "language";

    private String principalLanguage = "en";
    private String customLocalizationFile = "";
    private boolean skipLanguageSelection;
    private final List<LanguageVariable> languageVariables = new ArrayList<LanguageVariable>();

    public LanguageSettings(ConfigContext context) {
        super(context);
    }

    /**
     * The principal language; one that the registry does not know is shown by its code.
     */
    public LanguageRegistry.Language getPrincipalLanguage() {
        LanguageRegistry.Language language = LanguageRegistry.getInstance().findLanguage(principalLanguage);
        return language == null ? new LanguageRegistry.Language(principalLanguage) : language;
    }

    public void setPrincipalLanguage(String code) {
        notifyStringChange("principalLanguageId", this.principalLanguage, code);
        this.principalLanguage = code;
    }

    public String getCustomLocalizationFile(boolean resolve) {
        return resolveValue(customLocalizationFile, resolve);
    }

    public void setCustomLocalizationFile(String customLocalizationFile) {
        notifyStringChange("customLocalizationFile", this.customLocalizationFile, customLocalizationFile);
        this.customLocalizationFile = customLocalizationFile;
    }

    public boolean isSkipLanguageSelection() {
        return skipLanguageSelection;
    }

    public void setSkipLanguageSelection(boolean skipLanguageSelection) {
        notifyBooleanChange("skipLanguageSelection", this.skipLanguageSelection, skipLanguageSelection);
        this.skipLanguageSelection = skipLanguageSelection;
    }

    /**
     * The further languages of the installer.
     */
    public List<LanguageVariable> getLanguageVariables() {
        return languageVariables;
    }

    @Override
    public void saveToXml(Element parent) {
        Element element = new Element(ELEMENT);
        writeString(element, "principalLanguageId", principalLanguage);
        writeFilePath(element, "customLocalizationFile", customLocalizationFile);
        writeBoolean(element, "skipLanguageSelection", skipLanguageSelection);
        for (LanguageVariable language : languageVariables) {
            Element languageElement = new Element(LANGUAGE_ELEMENT);
            language.saveToXml(languageElement);
            element.addContent(languageElement);
        }
        parent.addContent(element);
    }

    @Override
    public void loadFromXml(Element parent) {
        Element element = parent.getChild(ELEMENT);
        if (element == null) {
            return;
        }
        principalLanguage = readString(element, "principalLanguageId", principalLanguage);
        customLocalizationFile = readFilePath(element, "customLocalizationFile", customLocalizationFile);
        skipLanguageSelection = readBoolean(element, "skipLanguageSelection", skipLanguageSelection);
        languageVariables.clear();
        for (Iterator it = element.getChildren(LANGUAGE_ELEMENT).iterator(); it.hasNext();) {
            LanguageVariable language = new LanguageVariable(getContext(), "en");
            language.loadFromXml((Element)it.next());
            languageVariables.add(language);
        }
    }
}
