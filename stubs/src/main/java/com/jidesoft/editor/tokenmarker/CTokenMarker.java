// Stand-in for the JIDE commercial code editor's CTokenMarker: marks C-like text: comments, string and character literals, keywords from a KeywordMap, and (with cpp) preprocessor lines.
package com.jidesoft.editor.tokenmarker;

import java.util.ArrayList;
import java.util.List;

import com.jidesoft.editor.KeywordMap;

public class CTokenMarker extends TokenMarker {

    private final boolean cpp;
    private final KeywordMap keywords;

    public CTokenMarker() {
        this(true, defaultKeywords());
    }

    public CTokenMarker(boolean cpp, KeywordMap keywords) {
        this.cpp = cpp;
        this.keywords = keywords;
    }

    private static KeywordMap defaultKeywords() {
        KeywordMap map = new KeywordMap(false);
        for (String word : new String[] {"char", "double", "float", "int", "long", "short", "signed", "unsigned", "void", "struct", "union", "enum", "typedef"}) {
            map.add(word, Token.KEYWORD3);
        }
        for (String word : new String[] {"break", "case", "continue", "default", "do", "else", "for", "goto", "if", "return", "sizeof", "switch", "while", "const", "static", "extern"}) {
            map.add(word, Token.KEYWORD1);
        }
        return map;
    }

    public List<Token> markTokens(String line, byte[] state) {
        List<Token> tokens = new ArrayList<Token>();
        int length = line.length();
        int i = 0;
        int start = 0;
        byte current = state[0];
        if (cpp && current == Token.NULL && line.trim().startsWith("#")) {
            tokens.add(new Token(0, length, Token.KEYWORD2));
            return tokens;
        }
        while (i < length) {
            char c = line.charAt(i);
            if (current == Token.COMMENT1 || current == Token.COMMENT2) {
                if (c == '*' && i + 1 < length && line.charAt(i + 1) == '/') {
                    i += 2;
                    tokens.add(new Token(start, i - start, current));
                    start = i;
                    current = Token.NULL;
                    continue;
                }
                i++;
            } else if (c == '/' && i + 1 < length && line.charAt(i + 1) == '/') {
                addPlain(tokens, line, start, i);
                tokens.add(new Token(i, length - i, Token.COMMENT2));
                state[0] = Token.NULL;
                return tokens;
            } else if (c == '/' && i + 1 < length && line.charAt(i + 1) == '*') {
                addPlain(tokens, line, start, i);
                start = i;
                current = i + 2 < length && line.charAt(i + 2) == '*' ? Token.COMMENT2 : Token.COMMENT1;
                i += 2;
            } else if (c == '"' || c == '\'') {
                addPlain(tokens, line, start, i);
                int end = i + 1;
                while (end < length && line.charAt(end) != c) {
                    end += line.charAt(end) == '\\' ? 2 : 1;
                }
                end = Math.min(end + 1, length);
                tokens.add(new Token(i, end - i, c == '"' ? Token.LITERAL1 : Token.LITERAL2));
                i = end;
                start = end;
            } else {
                i++;
            }
        }
        if (current == Token.COMMENT1 || current == Token.COMMENT2) {
            if (start < length) {
                tokens.add(new Token(start, length - start, current));
            }
        } else {
            addPlain(tokens, line, start, length);
        }
        state[0] = current;
        return tokens;
    }

    /** Plain text from start to end: keywords get their id, the rest Token.NULL. */
    private void addPlain(List<Token> tokens, String line, int start, int end) {
        int i = start;
        while (i < end) {
            if (Character.isJavaIdentifierStart(line.charAt(i))) {
                int wordEnd = i + 1;
                while (wordEnd < end && Character.isJavaIdentifierPart(line.charAt(wordEnd))) {
                    wordEnd++;
                }
                byte id = keywords.lookup(line.substring(i, wordEnd));
                tokens.add(new Token(i, wordEnd - i, id));
                i = wordEnd;
            } else {
                int runEnd = i + 1;
                while (runEnd < end && !Character.isJavaIdentifierStart(line.charAt(runEnd))) {
                    runEnd++;
                }
                tokens.add(new Token(i, runEnd - i, Token.NULL));
                i = runEnd;
            }
        }
    }
}
