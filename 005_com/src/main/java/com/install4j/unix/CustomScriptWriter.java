/*
 * Turns a launcher script setting into shell text for embedding in generated installer scripts.
 * writeCustomScript streams the lines to a writer, and getCustomScript runs it against an
 * in-memory buffer so callers get the text as a string. A null script, or a mode other than 3 or
 * 2, yields nothing, which the RPM builder treats as an empty script.
 */
package com.install4j.unix;

import com.install4j.io.FileUtil2;
import com.common.base.io.LineWriter;
import com.install4j.launcher.LauncherScript;
import com.install4j.launcher.ScriptLine;
import com.install4j.media2.MediaFileBuilder;
import com.common.util.InstallerException;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringReader;
import java.io.StringWriter;

public class CustomScriptWriter {
    public static void writeCustomScript(PrintWriter writer, LauncherScript launcherScript, MediaFileBuilder builder) throws InstallerException {
        if (launcherScript == null) {
            return;
        }
        int mode = launcherScript.getMode();
        if (mode == 3) {
            // script given as individual lines
            for (ScriptLine l : launcherScript.getScriptLines()) {
                writer.println(l.getContent());
            }
        } else if (mode == 2) {
            // script read from a file
            String fileName = launcherScript.getFile(true);
            try {
                File scriptFile = builder.resolveFile(fileName).getCanonicalFile();
                // Decoding as ISO-8859-1 maps each byte to exactly one char, so any byte sequence
                // survives unchanged. readLine then splits on \n, \r or \r\n, and println rewrites
                // each line with the writer's own line separator.
                BufferedReader reader = new BufferedReader(new StringReader(new String(FileUtil2.readBytes(scriptFile), "ISO-8859-1")));
                String line;
                while ((line = reader.readLine()) != null) {
                    writer.println(line);
                }
            } catch (IOException e) {
                // A missing or unreadable file aborts the build, and the message names the path as
                // configured rather than the resolved one.
                throw new InstallerException("the custom script file '" + fileName + "' cannot be read.", e);
            }
        }
    }

    public static String getCustomScript(LauncherScript launcherScript, MediaFileBuilder builder) throws InstallerException {
        StringWriter stringWriter = new StringWriter(16);
        LineWriter writer = new LineWriter(stringWriter);
        writeCustomScript(writer, launcherScript, builder);
        writer.flush();
        return stringWriter.getBuffer().toString();
    }
}
