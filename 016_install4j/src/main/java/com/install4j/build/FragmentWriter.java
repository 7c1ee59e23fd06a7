/*
 * Writes a launch script's text into a PrintWriter, either the content held in the script itself
 * or the lines of a file it names, and can capture that text as a string. toFragmentString wraps
 * writeFragment around a UnixPrintWriter over a StringWriter and returns the buffer.
 */
package com.install4j.build;

import com.melmedor.exceptions.BuildException;
import com.welrovan.base.PathResolver;
import com.welneria.framework.io.FileUtils;
import com.welneria.framework.io.UnixPrintWriter;
import com.install4j.config.launcher.LaunchScript;
import com.install4j.config.launcher.ScriptType;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringReader;
import java.io.StringWriter;

public class FragmentWriter {
    public static void writeFragment(PrintWriter p, LaunchScript launchScript) throws BuildException {
        if (launchScript == null)
            return;

        ScriptType scriptType = launchScript.getType();
        if (scriptType == ScriptType.DIRECT) {
            p.println(launchScript.getContent(true));
        } else if (scriptType == ScriptType.FILE) {
            String path = launchScript.getFilePath(true);
            // An empty file path writes nothing instead of failing.
            if (!path.isEmpty()) {
                try {
                    File scriptFile = PathResolver.resolve(path, launchScript).getCanonicalFile();
                    // ISO-8859-1 maps each byte to exactly one char, so no byte is rejected, and
                    // readLine splits on CR, LF or CRLF, so every line goes out with the writer's
                    // own line ending.
                    BufferedReader r = new BufferedReader(new StringReader(new String(FileUtils.readBytes(scriptFile), "ISO-8859-1")));
                    String line;
                    while ((line = r.readLine()) != null)
                        p.println(line);
                } catch (IOException e) {
                    throw new BuildException("the fragment file '" + path + "' cannot be read.", e);
                }
            }
        }
    }

    public static String toFragmentString(LaunchScript os) throws BuildException {
        StringWriter sw = new StringWriter(16);
        PrintWriter p = new UnixPrintWriter(sw);
        writeFragment(p, os);
        // The flush pushes anything the PrintWriter still holds into the StringWriter before its
        // buffer is read.
        p.flush();
        return sw.getBuffer().toString();
    }
}
