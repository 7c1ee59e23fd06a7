package com.install4j.api.windows;

import java.util.HashMap;
import java.util.Map;

/**
 * The environment variables of the running process on Windows.
 */
public class WinEnvVars {
    private WinEnvVars() {
    }

    /**
     * Returns a modifiable copy of the environment, variable name to value.
     */
    public static Map getenv() {
        return new HashMap(System.getenv());
    }
}
