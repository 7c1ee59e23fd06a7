/*
 * Fills the base config map engine's hooks: locations get backslash separators, values have
 * escaped newlines turned into CRLF before the base filtering, and mode 3 JVM options gain -Xrs.
 */
package com.melmedor.compiler;

import com.melmedor.config.ApplicationConfig;
import com.melmedor.config.ProjectConfig2;

public class MelmeDorConfigMapEngine extends BaseConfigMapEngine
{
    public MelmeDorConfigMapEngine(ProjectConfig2 config, ApplicationConfig commonConfig, String versionVariableValue)
    {
        super(config, commonConfig, versionVariableValue);
    }

    protected String filterLocation(String location)
    {
        return location.replace('/', '\\');
    }

    protected String filterValue(String value)
    {
        return super.filterValue(insertNewLine(value));
    }

    /**
     * Any existing -Xrs, even inside a longer option, stops the append; for example, -Xmx256m
     * becomes -Xmx256m -Xrs.
     */
    protected String checkVMParameters(String vmParams) {
        // services always run with -Xrs
        if (config.getExecutableConfig().getExecutableMode() == 3) {
            if (vmParams.indexOf("-Xrs") < 0) {
                return vmParams + " -Xrs";
            }
        }
        return vmParams;
    }

    /**
     * Replaces each backslash-n pair in place with CR and LF, so the length never changes and the
     * index found first stays valid; for example, a, backslash, n, b becomes a, CR, LF, b.
     */
    private String insertNewLine(String originalContent)
    {
        StringBuffer result = new StringBuffer(originalContent);
        int index = originalContent.indexOf("\\n");
        while (index > -1)
        {
            result.setCharAt(index, '\r');
            result.setCharAt(index + 1, '\n');
            index = result.toString().indexOf("\\n");
        }
        return result.toString();
    }
}
