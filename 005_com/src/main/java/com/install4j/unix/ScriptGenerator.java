package com.install4j.unix;

import com.common.config.ExecutableSettings;
import com.common.config.JavaSettings;
import com.common.config.launcher.classpath.ArchiveItem;
import com.common.config.launcher.classpath.DirectoryItem;
import com.common.config.launcher.classpath.FileItem;
import com.install4j.config.Project;
import com.install4j.launcher.Launcher;
import com.install4j.launcher.LauncherScript;
import com.install4j.launcher.ScriptLine;
import com.install4j.media.MediaFile;
import com.install4j.media2.MediaFileBuilder;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;

/**
 * Writes the shell script that starts a launcher on Unix: it finds a Java runtime of the required
 * version (INSTALL4J_JAVA_HOME, JAVA_HOME, then the PATH), reads the .vmoptions file beside the
 * script, builds the class path relative to the installation directory and runs the main class.
 * With an archive size set, the script is the start of a self-extracting installer: the gzipped
 * tar at its end is unpacked into a temporary directory, which is the installation directory for
 * the run and is removed afterwards.
 */
public class ScriptGenerator {
    private final MediaFile mediaFile;
    private final Project project;
    private final MediaFileBuilder builder;
    private long archiveSize;
    private long totalSize;

    public ScriptGenerator(MediaFile mediaFile, Project project, MediaFileBuilder builder) {
        this.mediaFile = mediaFile;
        this.project = project;
        this.builder = builder;
    }

    /**
     * Size of the gzipped tar the installer script ends with.
     */
    public void setArchiveSize(long archiveSize) {
        this.archiveSize = archiveSize;
    }

    /**
     * Size of everything that follows the script text; the space needed to unpack.
     */
    public void setTotalSize(long totalSize) {
        this.totalSize = totalSize;
    }

    /**
     * Writes the script for the launcher into the directory, named like the executable, and marks
     * it executable.
     */
    public File generateScript(Launcher launcher, File dir) throws IOException {
        ExecutableSettings executableSettings = launcher.getSettings().getExecutableSettings();
        JavaSettings javaSettings = launcher.getSettings().getJavaSettings();
        dir.mkdirs();
        File scriptFile = new File(dir, executableSettings.getExecutableName(true));
        PrintWriter out = new PrintWriter(new OutputStreamWriter(new java.io.FileOutputStream(scriptFile), "UTF-8"));
        try {
            // Unix line ends whatever the build platform is
            StringBuilder script = new StringBuilder();
            writeScript(script, launcher, executableSettings, javaSettings);
            out.print(script.toString().replace("\r\n", "\n"));
        } finally {
            out.close();
        }
        scriptFile.setExecutable(true, false);
        return scriptFile;
    }

    private void writeScript(StringBuilder s, Launcher launcher, ExecutableSettings executableSettings, JavaSettings javaSettings) throws IOException {
        boolean installer = archiveSize > 0;
        line(s, "#!/bin/sh");
        line(s, "");
        line(s, "# " + executableSettings.getExecutableName(true) + " for " + mediaFile.getPlatform() + ", " + project.getApplicationInfo().getFullName(true) + " " + project.getApplicationInfo().getVersion(true));
        line(s, "");
        line(s, "prg=\"$0\"");
        line(s, "while [ -h \"$prg\" ]; do");
        line(s, "  link=`ls -ld \"$prg\" | sed 's/.*-> //'`");
        line(s, "  case \"$link\" in");
        line(s, "    /*) prg=\"$link\" ;;");
        line(s, "    *) prg=\"`dirname \"$prg\"`/$link\" ;;");
        line(s, "  esac");
        line(s, "done");
        line(s, "prg_dir=`dirname \"$prg\"`");
        line(s, "prg_dir=`cd \"$prg_dir\" && pwd`");
        line(s, "prg=\"$prg_dir/`basename \"$prg\"`\"");
        if (installer) {
            writeExtraction(s);
        } else {
            line(s, "app_home=`cd \"$prg_dir/" + upPath(executableSettings.getDirectory(true)) + "\" && pwd`");
        }
        line(s, "");
        writeCustomScript(s, launcher.getUnixScript());
        writeJavaSearch(s, javaSettings);
        writeVmOptions(s);
        line(s, "");
        line(s, "cd \"$app_home\"");
        StringBuilder command = new StringBuilder("\"$app_java\" ");
        String vmParameters = javaSettings.getVmParameters(true);
        if (vmParameters != null && vmParameters.trim().length() > 0) {
            command.append(vmParameters.trim()).append(' ');
        }
        command.append("$vmov ");
        if (installer) {
            command.append("-Dinstall4j.installerFile=\"$prg\" ");
        }
        command.append("-classpath \"").append(buildClassPath(javaSettings)).append("\" ");
        command.append(javaSettings.getMainClass(true));
        String arguments = javaSettings.getArguments(true);
        if (arguments != null && arguments.trim().length() > 0) {
            command.append(' ').append(arguments.trim());
        }
        command.append(" \"$@\"");
        if (installer) {
            line(s, command.toString());
            line(s, "return_code=$?");
            line(s, "cd \"$prg_dir\"");
            line(s, "rm -rf \"$app_home\"");
            line(s, "exit $return_code");
        } else {
            line(s, "exec " + command);
        }
    }

    /**
     * Unpacks the gzipped tar at the end of the script into a new temporary directory.
     */
    private void writeExtraction(StringBuilder s) {
        line(s, "");
        line(s, "tmp_dir=\"${TMPDIR:-/tmp}\"");
        line(s, "needed_kb=`expr " + totalSize + " / 1024 + 1`");
        line(s, "free_kb=`df -k \"$tmp_dir\" 2>/dev/null | awk 'NR==2 {print $4}'`");
        line(s, "if [ -n \"$free_kb\" ] && [ \"$free_kb\" -lt \"$needed_kb\" ] 2>/dev/null; then");
        line(s, "  echo \"Not enough space in $tmp_dir: ${needed_kb} KB are needed.\"");
        line(s, "  exit 1");
        line(s, "fi");
        line(s, "app_home=\"$tmp_dir/i4j_$$\"");
        line(s, "mkdir -p \"$app_home\" || exit 1");
        line(s, "tail -c " + archiveSize + " \"$prg\" | (cd \"$app_home\" && gzip -dc | tar xf -)");
        line(s, "if [ $? -ne 0 ]; then");
        line(s, "  echo \"The installer could not be unpacked.\"");
        line(s, "  rm -rf \"$app_home\"");
        line(s, "  exit 1");
        line(s, "fi");
    }

    private void writeCustomScript(StringBuilder s, LauncherScript script) throws IOException {
        if (script == null || script.getMode() == LauncherScript.MODE_NONE) {
            return;
        }
        if (script.getMode() == LauncherScript.MODE_INLINE) {
            for (ScriptLine scriptLine : script.getScriptLines()) {
                line(s, scriptLine.getContent());
            }
        } else if (script.getMode() == LauncherScript.MODE_FILE) {
            File file = builder.resolveFile(script.getFile(false));
            BufferedReader reader = new BufferedReader(new FileReader(file));
            try {
                String text;
                while ((text = reader.readLine()) != null) {
                    line(s, text);
                }
            } finally {
                reader.close();
            }
        }
        line(s, "");
    }

    private void writeJavaSearch(StringBuilder s, JavaSettings javaSettings) {
        String minVersion = emptyIfNull(javaSettings.getMinVersion(true));
        String maxVersion = emptyIfNull(javaSettings.getMaxVersion(true));
        line(s, "# the Java version as a number, e.g. 1.8.0_202 gives 108 and 17.0.2 gives 1700");
        line(s, "version_number() {");
        line(s, "  echo \"$1\" | awk -F. '{ if ($1 == 1) print 100 + $2; else print $1 * 100 + $2 }'");
        line(s, "}");
        line(s, "min_version=`version_number \"" + minVersion + "\"`");
        line(s, "max_version=`version_number \"" + maxVersion + "\"`");
        line(s, "test_java() {");
        line(s, "  [ -x \"$1\" ] || return 1");
        line(s, "  ver=`\"$1\" -version 2>&1 | sed -n 's/.*version \"\\([0-9._]*\\).*/\\1/p' | head -1`");
        line(s, "  [ -n \"$ver\" ] || return 1");
        line(s, "  num=`version_number \"$ver\"`");
        if (minVersion.length() > 0) {
            line(s, "  [ \"$num\" -ge \"$min_version\" ] || return 1");
        }
        if (maxVersion.length() > 0) {
            line(s, "  [ \"$num\" -le \"$max_version\" ] || return 1");
        }
        line(s, "  app_java=\"$1\"");
        line(s, "  return 0");
        line(s, "}");
        line(s, "app_java=");
        line(s, "for candidate in \"$INSTALL4J_JAVA_HOME/bin/java\" \"$app_home/jre/bin/java\" \"$JAVA_HOME/bin/java\" `command -v java 2>/dev/null`; do");
        line(s, "  test_java \"$candidate\" && break");
        line(s, "done");
        line(s, "if [ -z \"$app_java\" ]; then");
        String range = (minVersion.length() > 0 ? " " + minVersion + " or later" : "") + (maxVersion.length() > 0 ? " up to " + maxVersion : "");
        line(s, "  echo \"No suitable Java runtime" + range + " was found. Please set INSTALL4J_JAVA_HOME to the installation directory of one.\"");
        if (archiveSize > 0) {
            line(s, "  rm -rf \"$app_home\"");
        }
        line(s, "  exit 83");
        line(s, "fi");
    }

    private void writeVmOptions(StringBuilder s) {
        line(s, "vmov=");
        line(s, "vmoptions_file=\"$prg.vmoptions\"");
        line(s, "if [ -r \"$vmoptions_file\" ]; then");
        line(s, "  while read option; do");
        line(s, "    case \"$option\" in");
        line(s, "      \\#*|\"\") ;;");
        line(s, "      *) vmov=\"$vmov $option\" ;;");
        line(s, "    esac");
        line(s, "  done < \"$vmoptions_file\"");
        line(s, "fi");
    }

    /**
     * The class path entries of the launcher, relative ones against the installation directory;
     * a directory of archives contributes each archive it holds at run time.
     */
    private String buildClassPath(JavaSettings javaSettings) {
        StringBuilder classPath = new StringBuilder();
        StringBuilder archiveDirs = new StringBuilder();
        for (Object entry : javaSettings.getClassPath().getEntries()) {
            String path;
            if (entry instanceof FileItem) {
                path = ((FileItem)entry).getPath(true);
            } else if (entry instanceof DirectoryItem) {
                path = ((DirectoryItem)entry).getPath(true);
            } else if (entry instanceof ArchiveItem) {
                archiveDirs.append(archiveDirs.length() > 0 ? " " : "").append(toScriptPath(((ArchiveItem)entry).getPath(true)));
                continue;
            } else {
                continue;
            }
            classPath.append(classPath.length() > 0 ? ":" : "").append(toScriptPath(path));
        }
        if (archiveDirs.length() > 0) {
            return classPath + "`for d in " + archiveDirs + "; do for f in \"$d\"/*.jar \"$d\"/*.zip; do [ -f \"$f\" ] && printf ':%s' \"$f\"; done; done`";
        }
        return classPath.toString();
    }

    private static String toScriptPath(String path) {
        path = path.replace('\\', '/');
        return path.startsWith("/") ? path : "$app_home/" + path;
    }

    /**
     * "../.." for a launcher directory "bin/sub", "." for none.
     */
    private static String upPath(String directory) {
        StringBuilder up = new StringBuilder();
        if (directory != null) {
            for (String part : directory.replace('\\', '/').split("/")) {
                if (part.length() > 0 && !part.equals(".")) {
                    up.append(up.length() > 0 ? "/.." : "..");
                }
            }
        }
        return up.length() > 0 ? up.toString() : ".";
    }

    private static String emptyIfNull(String s) {
        return s == null ? "" : s.trim();
    }

    private static void line(StringBuilder s, String text) {
        s.append(text).append('\n');
    }
}
