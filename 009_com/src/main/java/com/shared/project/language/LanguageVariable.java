package com.shared.project.language;

import com.core.model.LanguageRegistry;
import com.core.model.beans.LanguageEntry;
import com.framework.config.ConfigContext;

/**
 * A language of an installer as the installer configuration writes it: its id, its name and its
 * custom localization file.
 */
public class LanguageVariable extends LanguageEntry {

    public LanguageVariable(ConfigContext context, String code) {
        super(context, code);
    }

    public String getId() {
        return getCode();
    }

    public LanguageRegistry.Language getDisplayName() {
        return getLanguage();
    }

    public String getCustomLocalizationFile(boolean resolve) {
        return getCustomFile(resolve);
    }
}
