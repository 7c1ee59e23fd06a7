/*
 * Holds a language name and ID plus the names and sizes of four fonts. The fields start with the
 * defaults shown and can be overridden by key through applyProperty before write emits five
 * strings followed by six ints.
 */
package com.install4j.project.model;

import com.install4j.io.LittleEndianOutputStream;
import com.common.data.io.Record;
import java.io.IOException;

public class FontSettings implements Record {

    private String languageName        = "English";

    private String dialogFontName      = "MS Shell Dlg";
    private String titleFontName       = "Arial";
    private String welcomeFontName     = "Verdana";
    private String copyrightFontName   = "Arial";

    /**
     * 1033 is 0x409, the value a LanguageID of the form "x0409" also parses to in applyProperty.
     */
    private int    languageId          = 1033;

    private int    dialogFontSize      = 8;
    private int    dialogFontHeight    = 13;
    private int    titleFontSize       = 29;
    private int    welcomeFontSize     = 12;
    private int    copyrightFontSize   = 8;

    @Override
    public void write(LittleEndianOutputStream out) throws IOException {
        out.writeString(languageName);
        out.writeString(dialogFontName);
        out.writeString(titleFontName);
        out.writeString(welcomeFontName);
        out.writeString(copyrightFontName);

        // languageId sits between the font names and the font sizes in the output.
        out.writeInt(languageId);

        out.writeInt(dialogFontSize);
        out.writeInt(dialogFontHeight);
        out.writeInt(titleFontSize);
        out.writeInt(welcomeFontSize);
        out.writeInt(copyrightFontSize);
    }

    /**
     * Matches key case-sensitively against the known names. An unknown or null key leaves every
     * field unchanged, because "X".equals(null) is false. A non-numeric value for a size key
     * throws NumberFormatException from Integer.parseInt.
     */
    public void applyProperty(String key, String value) {
        if ("CopyrightFontName".equals(key)) {
            copyrightFontName = value;
        } else if ("CopyrightFontSize".equals(key)) {
            copyrightFontSize = Integer.parseInt(value);
        } else if ("DialogFontName".equals(key)) {
            dialogFontName = value;
        } else if ("DialogFontSize".equals(key)) {
            dialogFontSize = Integer.parseInt(value);
        } else if ("DialogFontStandardHeight".equals(key)) {
            dialogFontHeight = Integer.parseInt(value);
        } else if ("LanguageID".equals(key)) {
            // The first character is dropped and the rest is parsed as hex; for example, "x0409"
            // gives "0409", which is 0x409 = 1033. An empty value throws
            // StringIndexOutOfBoundsException from substring(1).
            languageId = Integer.parseInt(value.substring(1), 16);
        } else if ("LanguageName".equals(key)) {
            languageName = value;
        } else if ("TitleFontName".equals(key)) {
            titleFontName = value;
        } else if ("TitleFontSize".equals(key)) {
            titleFontSize = Integer.parseInt(value);
        } else if ("WelcomeFontName".equals(key)) {
            welcomeFontName = value;
        } else if ("WelcomeFontSize".equals(key)) {
            welcomeFontSize = Integer.parseInt(value);
        }
    }
}
