/*
 * Builds syntax highlighting for Java code that also colours a given list of parameter names.
 * getKeywords creates a fresh keyword map on each call with these token ids: 4 for parameter
 * names, 7 for package and import, 8 for primitive types plus class, interface and enum, and 6 for
 * modifiers, control-flow words and literals such as null or true. The constructor hands this map
 * to the C-style token marker base class, so a new marker is needed whenever the parameter list
 * changes.
 */
package com.install4j.gui.views.installer.codeeditor;

import com.jidesoft.editor.KeywordMap;
import com.jidesoft.editor.tokenmarker.CTokenMarker;

import java.util.List;

public class ParameterTokenMarker extends CTokenMarker {
    /**
     * A null list throws NullPointerException in the for-each loop; an empty list yields only the
     * Java keywords.
     */
    public static KeywordMap getKeywords(List<String> parameterNames) {
        KeywordMap keywords = new KeywordMap(false);
        // parameter names get their own token id so they are highlighted apart from the keywords
        for (String parameterName : parameterNames) {
            keywords.add(parameterName, (byte) 4);
        }

        keywords.add("package", (byte) 7);
        keywords.add("import", (byte) 7);
        keywords.add("byte", (byte) 8);
        keywords.add("char", (byte) 8);
        keywords.add("short", (byte) 8);
        keywords.add("int", (byte) 8);
        keywords.add("long", (byte) 8);
        keywords.add("float", (byte) 8);
        keywords.add("double", (byte) 8);
        keywords.add("boolean", (byte) 8);
        keywords.add("void", (byte) 8);
        keywords.add("class", (byte) 8);
        keywords.add("interface", (byte) 8);
        keywords.add("abstract", (byte) 6);
        keywords.add("final", (byte) 6);
        keywords.add("private", (byte) 6);
        keywords.add("protected", (byte) 6);
        keywords.add("public", (byte) 6);
        keywords.add("static", (byte) 6);
        keywords.add("synchronized", (byte) 6);
        keywords.add("native", (byte) 6);
        keywords.add("volatile", (byte) 6);
        keywords.add("transient", (byte) 6);
        keywords.add("break", (byte) 6);
        keywords.add("case", (byte) 6);
        keywords.add("continue", (byte) 6);
        keywords.add("default", (byte) 6);
        keywords.add("do", (byte) 6);
        keywords.add("else", (byte) 6);
        keywords.add("for", (byte) 6);
        keywords.add("if", (byte) 6);
        keywords.add("instanceof", (byte) 6);
        keywords.add("new", (byte) 6);
        keywords.add("return", (byte) 6);
        keywords.add("switch", (byte) 6);
        keywords.add("while", (byte) 6);
        keywords.add("throw", (byte) 6);
        keywords.add("try", (byte) 6);
        keywords.add("catch", (byte) 6);
        keywords.add("extends", (byte) 6);
        keywords.add("finally", (byte) 6);
        keywords.add("implements", (byte) 6);
        keywords.add("throws", (byte) 6);
        keywords.add("this", (byte) 6);
        keywords.add("null", (byte) 6);
        keywords.add("super", (byte) 6);
        keywords.add("true", (byte) 6);
        keywords.add("false", (byte) 6);
        keywords.add("strictfp", (byte) 6);
        keywords.add("assert", (byte) 6);

        // enum shares token id 8 with the other type-declaring words above.
        keywords.add("enum", (byte) 8);

        return keywords;
    }

    /**
     * Builds the keyword map before delegating, so the base class receives the complete set,
     * parameter names included.
     */
    public ParameterTokenMarker(List<String> parameterNames) {
        super(false, getKeywords(parameterNames));
    }

}
