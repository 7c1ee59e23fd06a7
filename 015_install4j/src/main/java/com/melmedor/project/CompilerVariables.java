package com.melmedor.project;

import com.install4j.config.variables.VariableValue;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The compiler variables of a project. Values may refer to other variables as ${compiler:name};
 * those references are replaced when a value is read.
 */
public class CompilerVariables {
    private static final Pattern REFERENCE = Pattern.compile("\\$\\{compiler:([^}]+)}");

    private final Map<String, String> values = new LinkedHashMap<>();

    public void setValue(String name, String value) {
        values.put(name, value);
    }

    public boolean isDefined(String name) {
        return values.containsKey(name);
    }

    public Map<String, String> getValues() {
        return values;
    }

    /**
     * The variables in the order they were defined, with their unresolved values.
     */
    public List<VariableValue> getVariables() {
        List<VariableValue> variables = new ArrayList<>(values.size());
        for (Map.Entry<String, String> entry : values.entrySet()) {
            variables.add(new VariableValue(entry.getKey(), entry.getValue()));
        }
        return variables;
    }

    /**
     * The description names the place of the value in error messages.
     */
    public String getValue(String description, String name) throws VariableException {
        return resolve(description, name, new java.util.HashSet<>());
    }

    private String resolve(String description, String name, java.util.Set<String> resolving) {
        if (!values.containsKey(name)) {
            throw new VariableException("Undefined compiler variable " + name + " in " + description);
        }
        if (!resolving.add(name)) {
            throw new VariableException("The compiler variable " + name + " refers to itself in " + description);
        }
        String value = values.get(name);
        if (value == null) {
            return null;
        }
        Matcher matcher = REFERENCE.matcher(value);
        StringBuilder result = new StringBuilder();
        while (matcher.find()) {
            matcher.appendReplacement(result, Matcher.quoteReplacement(resolve(description, matcher.group(1), resolving)));
        }
        matcher.appendTail(result);
        resolving.remove(name);
        return result.toString();
    }
}
