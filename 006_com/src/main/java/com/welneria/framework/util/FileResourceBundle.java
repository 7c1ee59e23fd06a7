/*
 * Loads a resource bundle from a UTF-8 text file of key=value lines, falling back to a parent
 * bundle for missing keys. Each line is split at its first '=', so values may contain '='. Lines
 * that start with '#' after trimming, and lines without '=', are skipped. Keys and values are not
 * trimmed, so "a = b" stores key "a " and value " b". Within a value, the two characters backslash
 * and n become a newline, and if the value contains a brace every single quote is doubled.
 */
package com.welneria.framework.util;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Properties;
import java.util.ResourceBundle;
import java.util.Set;

/**
 * Extends java.util.ResourceBundle for files.
 *
 */
public class FileResourceBundle extends ResourceBundle
{
    private FileResourceBundle parent;
    private Properties properties = new Properties();
    
    public FileResourceBundle(File file, FileResourceBundle parent) throws IOException
    {
        this.parent = parent;
        setParent(parent);
        FileInputStream is = new FileInputStream(file);
        try
        {
            // Apart from the two replacements, no escapes are processed, and a later line with the
            // same key overwrites an earlier one.
            BufferedReader br = new BufferedReader(new InputStreamReader(is, "UTF-8"));
            String line = null;
            while ((line = br.readLine()) != null)
            {
                if (line.trim().startsWith("#")) continue;
                int n = line.indexOf('=');
                if (n == -1) continue;
                String key = line.substring(0, n);
                String value = line.substring(n + 1);
                value = replaceQuotes(replaceLineBreaks(value));
                properties.put(key, value);
            }
        }
        finally
        {
            is.close();
        }
    }
    
    public Enumeration getKeys()
    {
        Set keys = properties.keySet();
        if (parent != null)
        {
            keys = new HashSet(keys);
            // Adds only the direct parent's own keys, not those of the parent's ancestors.
            keys.addAll(parent.getProperties().keySet());
        }
        
        return Collections.enumeration(keys);
    }

    public Properties getProperties()
    {
        return properties;
    }
    
    protected Object handleGetObject(String key)
    {
        // Returns null for a missing key, so ResourceBundle's lookup moves on to the parent set in
        // the constructor.
        return properties.get(key);
    }
    
    private String replaceLineBreaks(String s)
    {
        int n = -1;
        // Example: "a\nb", written with a literal backslash, becomes a, newline, b.
        while ((n = s.indexOf("\\n")) > -1)
            s = s.substring(0, n) + "\n" + s.substring(n + 2);

        return s;
    }
    
    private String replaceQuotes(String s)
    {
        if (s.indexOf("{") == -1 && s.indexOf("}") == -1)
            return s;
        
        int n = 0;
        while ((n = s.indexOf("'", n)) > -1)
        {
            // Inserts a quote at n and steps past both quotes, so "it's {0}" becomes "it''s {0}",
            // the MessageFormat form of a literal quote.
            s = s.substring(0, n) + "'" + s.substring(n);
            n += 2;
        }
        
        return s;
    }
}
