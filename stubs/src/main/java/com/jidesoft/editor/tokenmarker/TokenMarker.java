// Stand-in for the JIDE commercial code editor's TokenMarker: splits the lines of a document into Tokens, carrying the state (e.g. inside a block comment) from line to line.
package com.jidesoft.editor.tokenmarker;

import java.util.ArrayList;
import java.util.List;

public abstract class TokenMarker {

    /**
     * The tokens of one line. state is the state at the line's start (Token.NULL or the id of an
     * open block), state[0] is set to the state at its end.
     */
    public abstract List<Token> markTokens(String line, byte[] state);

    /** The tokens of every line of the text, in order. */
    public List<List<Token>> markLines(String text) {
        List<List<Token>> lines = new ArrayList<List<Token>>();
        byte[] state = {Token.NULL};
        for (String line : text.split("\n", -1)) {
            lines.add(markTokens(line, state));
        }
        return lines;
    }
}
