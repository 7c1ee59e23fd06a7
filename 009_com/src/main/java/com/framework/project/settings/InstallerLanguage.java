package com.framework.project.settings;

import com.core.language.settings.PrincipalLanguage;
import com.framework.config.ConfigContext;

import java.util.Locale;

/**
 * A language an installer is built for.
 */
public class InstallerLanguage extends PrincipalLanguage {

    public InstallerLanguage(ConfigContext context) {
        super(context);
    }

    /**
     * The language of the locale, with its country where it has one.
     */
    public InstallerLanguage(ConfigContext context, Locale locale) {
        super(context);
        setLanguageCode(locale.getCountry().length() == 0 ? locale.getLanguage() : locale.getLanguage() + "_" + locale.getCountry());
    }
}
