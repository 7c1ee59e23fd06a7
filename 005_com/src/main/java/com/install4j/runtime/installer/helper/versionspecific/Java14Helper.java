package com.install4j.runtime.installer.helper.versionspecific;

import com.install4j.runtime.installer.config.ScriptClassOrigin;
import com.install4j.runtime.installer.helper.InstallerUtil;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Helpers for the script compiler of the installer runtime.
 */
public class Java14Helper {

    /**
     * The compiler's error text with the generated script class names replaced by the screens,
     * actions and properties that the scripts come from.
     */
    public static String insertBeanNames(String errorText, Map<String, ScriptClassOrigin> origins) {
        return InstallerUtil.insertBeanNames(errorText, new LinkedHashMap<String, ScriptClassOrigin>(origins));
    }
}
