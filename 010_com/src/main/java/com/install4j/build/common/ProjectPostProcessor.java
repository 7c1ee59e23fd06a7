package com.install4j.build.common;

import com.install4j.config.ConfigDocument;
import com.melmedor.config.ExeProject;

import java.util.Map;

/**
 * Last step before an executable project is compiled: the compiler variables of the install4j
 * project are handed to it, and the "${compiler:name}" references in its main class and VM
 * parameters are replaced.
 */
public class ProjectPostProcessor {
    public static void process(ConfigDocument document, ExeProject project) {
        Map<String, String> variables = document.getVariables();
        project.getVariables().putAll(variables);
        project.getJavaSettings().setMainClass(replace(project.getJavaSettings().getMainClass(), variables));
        project.getJavaSettings().setVmParameters(replace(project.getJavaSettings().getVmParameters(), variables));
    }

    private static String replace(String text, Map<String, String> variables) {
        String result = text;
        for (Map.Entry<String, String> entry : variables.entrySet()) {
            result = result.replace("${compiler:" + entry.getKey() + "}", entry.getValue());
        }
        return result;
    }
}
