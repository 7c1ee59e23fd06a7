// Stand-in for the JIDE commercial code editor's JavaTokenMarker: a CTokenMarker with the Java keywords and no preprocessor.
package com.jidesoft.editor.tokenmarker;

import com.jidesoft.editor.KeywordMap;

public class JavaTokenMarker extends CTokenMarker {

    public JavaTokenMarker() {
        super(false, javaKeywords());
    }

    private static KeywordMap javaKeywords() {
        KeywordMap map = new KeywordMap(false);
        for (String word : new String[] {"package", "import"}) {
            map.add(word, Token.KEYWORD2);
        }
        for (String word : new String[] {"byte", "char", "short", "int", "long", "float", "double", "boolean", "void", "class", "interface", "enum", "record", "var"}) {
            map.add(word, Token.KEYWORD3);
        }
        for (String word : new String[] {"abstract", "final", "private", "protected", "public", "static", "synchronized", "native", "volatile", "transient",
                "break", "case", "continue", "default", "do", "else", "for", "if", "instanceof", "new", "return", "switch", "while", "throw", "try", "catch",
                "extends", "finally", "implements", "throws", "this", "null", "super", "true", "false", "strictfp", "assert"}) {
            map.add(word, Token.KEYWORD1);
        }
        return map;
    }
}
