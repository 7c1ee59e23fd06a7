package com.install4j.gui.views.installer.beaninfos.editors;

import java.beans.PropertyEditorSupport;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Edits the steps of a wizard index as text, one step a line in the form "key: title".
 */
public class WizardIndexStepsEditor extends PropertyEditorSupport {
    @Override
    public String getAsText() {
        StringBuilder text = new StringBuilder();
        Map<?, ?> steps = (Map<?, ?>)getValue();
        if (steps != null) {
            for (Map.Entry<?, ?> entry : steps.entrySet()) {
                if (text.length() > 0) {
                    text.append('\n');
                }
                text.append(entry.getKey()).append(": ").append(entry.getValue());
            }
        }
        return text.toString();
    }

    /**
     * A line without a colon is a step whose key is its title; blank lines are skipped.
     */
    @Override
    public void setAsText(String text) {
        LinkedHashMap<String, String> steps = new LinkedHashMap<String, String>();
        for (String line : text.split("\n")) {
            if (line.trim().length() == 0) {
                continue;
            }
            int colon = line.indexOf(':');
            if (colon < 0) {
                steps.put(line.trim(), line.trim());
            } else {
                steps.put(line.substring(0, colon).trim(), line.substring(colon + 1).trim());
            }
        }
        setValue(steps);
    }
}
