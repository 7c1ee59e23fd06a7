// Stand-in for the JIDE commercial code editor's HTMLTokenMarker: marks HTML comments, tags and entities.
package com.jidesoft.editor.tokenmarker;

import java.util.ArrayList;
import java.util.List;

public class HTMLTokenMarker extends TokenMarker {

    public List<Token> markTokens(String line, byte[] state) {
        List<Token> tokens = new ArrayList<Token>();
        int length = line.length();
        int i = 0;
        while (i < length) {
            if (state[0] == Token.COMMENT1) {
                int end = line.indexOf("-->", i);
                int stop = end < 0 ? length : end + 3;
                tokens.add(new Token(i, stop - i, Token.COMMENT1));
                state[0] = end < 0 ? Token.COMMENT1 : Token.NULL;
                i = stop;
            } else if (state[0] == Token.KEYWORD1) {
                int end = line.indexOf('>', i);
                int stop = end < 0 ? length : end + 1;
                tokens.add(new Token(i, stop - i, Token.KEYWORD1));
                state[0] = end < 0 ? Token.KEYWORD1 : Token.NULL;
                i = stop;
            } else if (line.startsWith("<!--", i)) {
                state[0] = Token.COMMENT1;
            } else if (line.charAt(i) == '<') {
                state[0] = Token.KEYWORD1;
            } else if (line.charAt(i) == '&') {
                int end = line.indexOf(';', i);
                int stop = end < 0 ? i + 1 : end + 1;
                tokens.add(new Token(i, stop - i, Token.LITERAL2));
                i = stop;
            } else {
                int next = i + 1;
                while (next < length && line.charAt(next) != '<' && line.charAt(next) != '&') {
                    next++;
                }
                tokens.add(new Token(i, next - i, Token.NULL));
                i = next;
            }
        }
        return tokens;
    }
}
