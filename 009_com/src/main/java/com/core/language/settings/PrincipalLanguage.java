package com.core.language.settings;

import com.core.model.LanguageRegistry;
import com.framework.config.ConfigContext;
import com.shared.project.language.LanguageVariable;

/**
 * The language an installer is shown in, with an optional custom localization file whose
 * messages replace those of the language.
 */
public class PrincipalLanguage extends LanguageVariable {

    public PrincipalLanguage(ConfigContext context) {
        super(context, "en");
    }

    public void setLanguageCode(String languageCode) {
        setCode(languageCode);
    }

    public LanguageRegistry.Language getLanguageInfo() {
        return getLanguage();
    }

    public String getLocalizationFile(boolean resolve) {
        return getCustomFile(resolve);
    }

    public void setLocalizationFile(String localizationFile) {
        setCustomFile(localizationFile);
    }
}
