/*
 * Holds a language name, four font names and six integer settings, each with a default, and
 * serializes all the strings first and then all the ints. setProperty overrides single values from
 * key/value pairs and parses numbers from their text. It must be called before write for a change
 * to appear in the output.
 */
package com.install4j.installer.data;

import com.welneria.framework.io.IntelOutputStream;
import com.welneria.framework.io.IntelSerializableStruct;

import java.io.IOException;

/**
 * Serializable struct holding language and font settings.
 */
public class LanguageSettings implements IntelSerializableStruct
{
    private String languageName = "English";
    private String dialogFontName = "MS Shell Dlg";
    private String titleFontName = "Arial";
    private String welcomeFontName = "Verdana";
    private String copyrightFontName = "Arial";

    private int languageId = 1033;
    private int dialogFontSize = 8;
    private int dialogFontStandardHeight = 13;
    private int titleFontSize = 29;
    private int welcomeFontSize = 12;
    private int copyrightFontSize = 8;


    /**
     * The order of these writes, not the order the fields are declared in, fixes where each value
     * lands in the serialized layout.
     */
    public void write(IntelOutputStream out) throws IOException
    {
        out.writeString(languageName);
        out.writeString(dialogFontName);
        out.writeString(titleFontName);
        out.writeString(welcomeFontName);
        out.writeString(copyrightFontName);

        out.writeInt(languageId);
        out.writeInt(dialogFontSize);
        out.writeInt(dialogFontStandardHeight);
        out.writeInt(titleFontSize);
        out.writeInt(welcomeFontSize);
        out.writeInt(copyrightFontSize);
    }

    /**
     * Matches the key case-sensitively against fixed names, and an unknown or null key changes
     * nothing. For LanguageID, a value of "#1A" becomes 26: the first character is dropped and the
     * rest is read as hexadecimal. An empty value makes substring throw.
     */
    public void setProperty(String key, String value)
    {
        if ("CopyrightFontName".equals(key))
        {
            copyrightFontName = value;
        }
        else if ("CopyrightFontSize".equals(key))
        {
            // Integer.parseInt throws NumberFormatException for non-decimal text such as "8pt",
            // and the previous size stays in place. The same applies to each numeric key below.
            copyrightFontSize = Integer.parseInt(value);
        }
        else if ("DialogFontName".equals(key))
        {
            dialogFontName = value;
        }
        else if ("DialogFontSize".equals(key))
        {
            dialogFontSize = Integer.parseInt(value);
        }
        else if ("DialogFontStandardHeight".equals(key))
        {
            dialogFontStandardHeight = Integer.parseInt(value);
        }
        else if ("LanguageID".equals(key))
        {
            // hex value after a one-character prefix
            languageId = Integer.parseInt(value.substring(1), 16);
        }
        else if ("LanguageName".equals(key))
        {
            languageName = value;
        }
        else if ("TitleFontName".equals(key))
        {
            titleFontName = value;
        }
        else if ("TitleFontSize".equals(key))
        {
            titleFontSize = Integer.parseInt(value);
        }
        else if ("WelcomeFontName".equals(key))
        {
            welcomeFontName = value;
        }
        else if ("WelcomeFontSize".equals(key))
        {
            welcomeFontSize = Integer.parseInt(value);
        }
    }
}
