/*
 * Copies a user-defined shell script into a print writer. Inline scripts are copied line by line
 * from the source's line list, and external scripts are read in full from a file resolved by the
 * media builder. getCustomScript runs the same copy into a string buffer so callers can splice the
 * text into larger scripts. A null source, or any script type other than 2 or 3, writes nothing,
 * so getCustomScript returns an empty string.
 */
package com.install4j.unixscript;

import com.welrovan.errors.InstallException;
import com.install4j.script.CountingPrintWriter;
import com.toolkit.common.io.FileOps;
import com.install4j.beans.ScriptLine;
import com.install4j.beans.ScriptSource;
import com.install4j.media.MediaBuilder;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.Iterator;

public class CustomScriptWriter {
    public static void writeCustomScript(PrintWriter writer, ScriptSource source, MediaBuilder builder) throws InstallException {
        if (source != null) {
            int scriptType = source.getScriptType();
            Iterator iterator;
            ScriptLine line;
            // 3: inline lines, 2: external script file
            if (scriptType == 3) {
                iterator = source.getLines().iterator();

                while(iterator.hasNext()) {
                    line = (ScriptLine)iterator.next();
                    // Each line goes through println, so every line ends with the writer's own
                    // line separator, including the last.
                    writer.println(line.getText());
                }
            } else if (scriptType == 2) {
                String fileName = source.getFileName(true);

                try {
                    File scriptFile = builder.resolveFile(fileName).getCanonicalFile();
                    // ISO-8859-1 maps every byte to exactly one char, so any file content decodes
                    // without error, and readLine then splits on \n, \r or \r\n.
                    BufferedReader reader = new BufferedReader(new StringReader(new String(FileOps.readBytes(scriptFile), "ISO-8859-1")));

                    String text;
                    while((text = reader.readLine()) != null) {
                        writer.println(text);
                    }
                } catch (IOException e) {
                    // Failures in resolving, canonicalizing or reading the file all end up here,
                    // with the script file name in the message.
                    throw new InstallException("the custom script file '" + fileName + "' cannot be read.", e);
                }
            }

        }
    }

    public static String getCustomScript(ScriptSource source, MediaBuilder builder) throws InstallException {
        StringWriter stringWriter = new StringWriter(16);
        CountingPrintWriter writer = new CountingPrintWriter(stringWriter);
        writeCustomScript(writer, source, builder);
        writer.flush();
        // Callers test the length of this string to see whether any script was configured.
        return stringWriter.getBuffer().toString();
    }
}
