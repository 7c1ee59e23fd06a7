// Stand-in for the JIDE commercial code editor's Token: a run of characters of one kind (its id) in a line.
package com.jidesoft.editor.tokenmarker;

public class Token {

    public static final byte NULL = 0;
    public static final byte COMMENT1 = 1;
    public static final byte COMMENT2 = 2;
    public static final byte LITERAL1 = 3;
    public static final byte LITERAL2 = 4;
    public static final byte LABEL = 5;
    public static final byte KEYWORD1 = 6;
    public static final byte KEYWORD2 = 7;
    public static final byte KEYWORD3 = 8;
    public static final byte OPERATOR = 9;
    public static final byte INVALID = 10;

    public final int offset;
    public final int length;
    public final byte id;

    public Token(int offset, int length, byte id) {
        this.offset = offset;
        this.length = length;
        this.id = id;
    }
}
