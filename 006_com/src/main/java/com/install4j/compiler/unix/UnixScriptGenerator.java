/*
 * Generates a POSIX sh launcher script for a configured Java executable and writes it into the
 * build directory. generateScript stores the project config, then writeScript prints the script in
 * a fixed order: helper shell functions, symlink and directory resolution, optional archive
 * unpacking, JVM search, VM option and classpath setup, custom lines and finally the java command
 * line. Most emit methods read the stored project config and print shell text to one shared
 * writer, so they depend on generateScript having run first. In executable mode 5 the script
 * extracts a gzipped tar appended after its own lines, so it is written twice to learn its line
 * count, and every exit removes the temporary extraction directory.
 */
package com.install4j.compiler.unix;

import com.welneria.framework.io.FileUtil;
import com.welneria.framework.io.UnixPrintWriter;
import com.welneria.framework.util.StringUtil;
import com.welneria.framework.util.XMLBean;
import com.melmedor.compiler.CompileException;
import com.melmedor.config.ExecutableConfig;
import com.melmedor.config.JavaLauncherConfig;
import com.melmedor.config.ProjectConfig2;
import com.melmedor.config.SplashScreenConfig;
import com.melmedor.config.model.ClassPath;
import com.melmedor.config.model.SearchSequence;
import com.melmedor.config.model.TextElement;
import com.install4j.compiler.Install4JCompiler;
import com.install4j.config.CommonSettings;
import com.install4j.config.InstallerProject;
import com.install4j.jre.DownloadJreSettings;
import com.install4j.mediaset.CustomScript;
import com.install4j.mediaset.CustomScriptHolder;
import com.install4j.mediaset.CustomScriptLine;
import com.install4j.mediaset.MediaSetBase;
import com.install4j.runtime.LauncherConstants;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;

import org.apache.oro.text.perl.Perl5Util;

public class UnixScriptGenerator implements LauncherConstants {
    /**
     * Perl5Util delimited regex for major.minor with optional .micro and _patch. For "1.4.2_05"
     * groups 1 to 4 are "1", "4", "2" and "05"; for "1.5" groups 3 and 4 are null.
     */
    private final static String PATTERN_JAVA_VERSION = "/(\\d+)\\.(\\d+)(?:\\.(\\d+))?(?:_(\\d+))?/";
    /**
     * Environment variable tested near the end of the JVM search and named in the message printed
     * when no JVM is found.
     */
    private static final String JVM_VARIABLE = "INSTALL4J_JAVA_HOME";
    /**
     * Environment variable tested first in the JVM search, before the preference file and every
     * configured entry; the header shows it as a commented-out assignment.
     */
    private static final String JVM_VARIABLE_OVERRIDE = "INSTALL4J_JAVA_HOME_OVERRIDE";
    /**
     * File name under $HOME for the cache of tested JVM directories and their versions, read by
     * read_db_entry and rewritten by create_db_entry.
     */
    private final static String INSTALL4J_DB_FILENAME = ".install4j";

    /**
     * Source of the JRE settings that writeDownload inspects; its custom script, if it has one, is
     * copied into unixScriptConfig by the constructor.
     */
    private MediaSetBase mediaSetConfig;
    private InstallerProject config;
    private Install4JCompiler install4JCompiler;
    /**
     * Stays null unless the media set is a CustomScriptHolder; when set, writeCustomScriptLines
     * appends its lines or file contents.
     */
    private CustomScript unixScriptConfig;
    /**
     * Project config of the executable being generated; assigned only by generateScript and read
     * by nearly every emit method.
     */
    private ProjectConfig2 melmeDorConfig;
    /**
     * Keeps the match state of the last PATTERN_JAVA_VERSION match, which writeVersionCheck reads
     * back through group().
     */
    private Perl5Util perl5Util;
    /**
     * Line count of the script from the previous writing pass, and 0 during the first pass; the
     * unpacker turns it into the tail offset of the appended archive.
     */
    private int numLines = 0;

    /**
     * Only stores collaborators and picks up the custom script; nothing is written until
     * generateScript is called.
     */
    public UnixScriptGenerator(MediaSetBase mediaSetConfig, InstallerProject config, Install4JCompiler install4JCompiler) {
        this.mediaSetConfig = mediaSetConfig;
        this.config = config;
        this.install4JCompiler = install4JCompiler;
        if (mediaSetConfig instanceof CustomScriptHolder)
            unixScriptConfig = ((CustomScriptHolder)mediaSetConfig).getCustomScript();
        perl5Util = new Perl5Util();
    }

    /**
     * Overload that adds no caller-supplied custom lines.
     */
    public File generateScript(ProjectConfig2 p, File buildDir) throws CompileException, IOException {
        return generateScript(p, null, buildDir);
    }

    /**
     * Writes the script to buildDir under a name derived from the executable name and returns that
     * file; a CompileException is thrown when that name comes out empty.
     */
    public File generateScript(ProjectConfig2 config, String[] customLines, File buildDir) throws CompileException, IOException {
        this.melmeDorConfig = config;
        File scriptFile = new File(buildDir, getScriptFileName());
        // The first pass runs with numLines at 0; the count it returns is what the second pass
        // embeds as the archive offset. The offset's digits do not change the number of lines, so
        // both passes have the same length.
        numLines = writeScript(scriptFile, customLines);
        // the self-extracting script embeds its own line count, so it is written a second time
        if (config.getExecutableConfig().getExecutableMode()==5)
            writeScript(scriptFile, customLines);
        return scriptFile;
    }

    /**
     * Writes one complete pass to the file, replacing its contents, and returns the writer's line
     * count. The writer is flushed before the count is read; the stream is closed in the finally
     * block even if generation throws, which can leave a partially written file.
     */
    private int writeScript(File scriptFile, String[] customLines) throws IOException, CompileException {
        FileOutputStream fOut = new FileOutputStream(scriptFile);
        try {
            BufferedOutputStream bOut = new BufferedOutputStream(fOut);
            UnixPrintWriter pw = new UnixPrintWriter(bOut);
            writeScript(pw, customLines);
            pw.flush();
            return pw.getNumLines();
        } finally {
            fOut.close();
        }
    }

    private String getScriptFileName() throws CompileException {
        // The executable name is mapped to a plain lowercase script name before the emptiness
        // check.
        String name = makeScriptName(melmeDorConfig.getExecutableConfig().getExecutableName(true));
        // Because every character, spaces included, maps to a letter or underscore, the result can
        // only be empty when the executable name itself was empty.
        if (name==null || name.trim().length()==0)
            throw new CompileException("script name may not be empty");
        return name;
    }

    /**
     * Lowercases the name and replaces every character outside a to z with an underscore, so "My
     * App2" becomes "my_app_"; digits, dots and dashes are replaced as well.
     */
    private String makeScriptName(String candidate) {
        char[] chars = candidate.toLowerCase().toCharArray();
        for (int i=0; i<chars.length; i++) {
            if (chars[i]<'a' || chars[i]>'z')
                chars[i] = '_';
        }
        return new String(chars);
    }

    /**
     * The order matters in the emitted script: functions are defined before main code calls them,
     * the link resolver sets progname and prg for the directory changer, the unpacker needs
     * prg_dir, the JVM finder needs app_home and test_jvm, and the final java command uses
     * app_java_home and local_classpath set earlier.
     */
    private void writeScript(PrintWriter pw, String[] customLines) throws CompileException {
        writeHeader(pw);
        writeReadDbEntryFunction(pw);
        writeCreateDbEntryFunction(pw);
        writeJVMTestFunction(pw);
        writeAddClassPathFunction(pw);
        writeLinkResolver(pw);
        writeDirectoryChanger(pw);
        // Runs after the directory changer, so the extraction directory is created inside whatever
        // working directory that step switched to.
        if (melmeDorConfig.getExecutableConfig().getExecutableMode()==5)
            writeUnpacker(pw);
        writeJVMFinder(pw);
        writeVmoptionsReader(pw);
        writeClasspathBuilder(pw);
        writeNativeLibraryDirAdder(pw);
        writeCustomScriptLines(pw, customLines);
        writeEvalMessage(pw);
        writeMain(pw);
    }

    /**
     * Collects JVM options from a file named after the script with a .vmoptions suffix, placed
     * next to the resolved script.
     */
    private void writeVmoptionsReader(PrintWriter pw) {
        pw.println();
        pw.println("vmoptions_val=\"\"");
        pw.println("vmoptions_file=\"$prg_dir/$progname.vmoptions\"");
        pw.println("if [ -r \"$vmoptions_file\" ]; then");
        // Reading through descriptor 8 keeps standard input free for the launched program and for
        // prompts.
        pw.println("  exec 8< \"$vmoptions_file\"");
        pw.println("  while read cur_option<&8; do");
        // expr prints the match length: "  # note" gives a nonzero value and is skipped, while
        // "-Xmx256m" gives 0 and is appended with a leading space.
        pw.println("    is_comment=`expr \"$cur_option\" : ' *#.*'`");
        pw.println("    if [ \"$is_comment\" = \"0\" ]; then ");
        pw.println("      vmoptions_val=\"$vmoptions_val $cur_option\"");
        pw.println("    fi");
        pw.println("  done");
        pw.println("  exec 8<&-");
        pw.println("fi");
        // Appends, so a value from the environment or the header line comes first and file options
        // follow it.
        pw.println("INSTALL4J_ADD_VM_PARAMS=\"$INSTALL4J_ADD_VM_PARAMS $vmoptions_val\"");
        pw.println();
    }

    private void writeUnpacker(PrintWriter pw) {
        pw.println();
        // The script refuses to continue without gunzip, since the archive is decompressed with it
        // below.
        pw.println("gunzip -V  > /dev/null 2>&1");
        pw.println("if [ \"$?\" -ne \"0\" ]; then");
        pw.println("  echo \"Sorry, but I could not find gunzip in path. Aborting.\"");
        writeExit(pw, 1);
        pw.println("fi");
        pw.println("");
        // $$ expands to the shell's process id, making the directory unique per run; /tmp is the
        // fallback when the current directory is not writable.
        pw.println("sfx_dir_name=\"${progname}.$$.dir\"");
        pw.println("mkdir \"$sfx_dir_name\" > /dev/null 2>&1");
        pw.println("if [ ! -d \"$sfx_dir_name\" ]; then");
        pw.println("  sfx_dir_name=\"/tmp/${progname}.$$.dir\"");
        pw.println("  mkdir \"$sfx_dir_name\"");
        pw.println("  if [ ! -d \"$sfx_dir_name\" ]; then");
        pw.println("    echo \"Could not create dir $sfx_dir_name. Aborting.\"");
        pw.println("    exit 1");
        pw.println("  fi");
        pw.println("fi");
        pw.println("cd \"$sfx_dir_name\"");
        // Rewrites the name as an absolute path so the cleanup in writeExit and in the trap still
        // finds it after later cd commands.
        pw.println("sfx_dir_name=`pwd`");
        // On hangup, interrupt, quit or terminate, the extraction directory is removed before
        // exiting with status 1.
        pw.println("trap 'cd \"$old_pwd\"; rm -R -f \"$sfx_dir_name\"; exit 1' HUP INT QUIT TERM");
        // The archive starts on the first line after the script: with a 200-line script this emits
        // tail -n +201. The second form is tried when the -n syntax fails.
        pw.println("tail -n +" + (numLines + 1) + " \"$prg_dir/${progname}\" > sfx_archive.tar.gz 2> /dev/null");
        pw.println("if [ \"$?\" -ne \"0\" ]; then");
        pw.println("  tail +" + (numLines + 1) + " \"$prg_dir/${progname}\" > sfx_archive.tar.gz 2> /dev/null");
        pw.println("  if [ \"$?\" -ne \"0\" ]; then");
        pw.println("    echo \"tail didn't work. Aborting.\"");
        writeExit(pw, 1);
        pw.println("  fi");
        pw.println("fi");
        // gunzip leaves sfx_archive.tar, which is then unpacked into the same extraction
        // directory.
        pw.println("gunzip sfx_archive.tar.gz");
        pw.println("if [ \"$?\" -ne \"0\" ]; then");
        pw.println("  echo \"\"");
        pw.println("  echo \"I am sorry, but the installer file seems to be corrupted.\"");
        pw.println("  echo \"If you downloaded that file please try it again. If you\"");
        pw.println("  echo \"transfer that file with ftp please make sure that you are\"");
        pw.println("  echo \"using binary mode.\"");
        writeExit(pw, 1);
        pw.println("fi");
        pw.println("tar xf sfx_archive.tar  > /dev/null 2>&1");
        pw.println("if [ \"$?\" -ne \"0\" ]; then");
        pw.println("  echo \"Could not untar archive. Aborting.\"");
        writeExit(pw, 1);
        pw.println("fi");
        pw.println();
    }

    private void writeMain(PrintWriter pw) {
        // The if governs only the echo; the blank line after it is always printed.
        if (melmeDorConfig.getExecutableConfig().getExecutableMode()==5)
        pw.println("echo \"Starting Installer ...\"");
        pw.println();
        // Mode 3 wraps the java command in a start/stop case on the first script argument; any
        // other argument prints usage and exits 1.
        if (melmeDorConfig.getExecutableConfig().getExecutableMode()==3) {
            String serviceName = melmeDorConfig.getExecutableConfig().getExecutableName(true);
            pw.println("case \"$1\" in");
            pw.println("    start)");
            pw.println("        echo \"Starting " + serviceName + "\"");
            pw.println();
            // The start branch runs the command through nohup in the background, see
            // writeJavaCommand.
            writeJavaCommand(pw, "start");
            pw.println();
            pw.println("    ;;");
            pw.println("    stop)");
            pw.println("        echo \"Shutting down " + serviceName + "\"");
            pw.println();
            writeJavaCommand(pw, "stop");
            pw.println();
            pw.println("    ;;");
            pw.println("    *)");
            pw.println("        echo \"Usage: $0 {start|stop}\"");
            pw.println("        exit 1");
            pw.println("    ;;");
            pw.println("esac");
        } else {
            writeJavaCommand(pw, "launch");
        }
        pw.println();
        // Captures the status of the last command, which in the start branch is that of putting
        // the process into the background.
        pw.println("exit_status=$?");
        writeExit(pw, "$exit_status");
    }

    /**
     * Integer overload that forwards the code as text.
     */
    private void writeExit(PrintWriter pw, int code) {
        writeExit(pw, String.valueOf(code));
    }

    /**
     * Every exit goes through here, so in mode 5 all exit paths first leave and delete the
     * extraction directory: writeExit(pw, 1) emits cd "$old_pwd", rm -R -f "$sfx_dir_name" and
     * exit 1.
     */
    private void writeExit(PrintWriter pw, String code) {
        if (melmeDorConfig.getExecutableConfig().getExecutableMode()==5) {
            pw.println("cd \"$old_pwd\"");
            pw.println("rm -R -f \"$sfx_dir_name\"");
        }
        pw.println("exit " + code);
    }

    private void writeEvalMessage(PrintWriter pw) {
        // With an evaluation license the script prints a notice line before the launch.
        if (CommonSettings.getInstance().getLicenseInfo().isEvaluation()) {
            pw.println("echo This launcher was created with an evaluation version of install4j");
            pw.println();
        }
    }

    /**
     * Emits the shebang and commented-out assignments for the override variable and extra VM
     * parameters, which the JVM finder and the vmoptions reader read later.
     */
    private void writeHeader(PrintWriter pw) {
        pw.println("#! /bin/sh");
        pw.println();
        pw.println("# Uncomment the following line to override the JVM search sequence");
        pw.println("# INSTALL4J_JAVA_HOME_OVERRIDE=");
        pw.println("# Uncomment the following line to add additional VM parameters");
        pw.println("# INSTALL4J_ADD_VM_PARAMS=");
        pw.println();
    }

    /**
     * Emits read_db_entry, which looks up $test_dir in the cache and sets ver_major to ver_patch.
     * It returns 0 on a hit and 1 when INSTALL4J_NO_DB is set, the cache file is missing, java_exc
     * is not executable or no line matches.
     */
    private void writeReadDbEntryFunction(PrintWriter pw) {
        pw.println("read_db_entry() {");
        pw.println("  if [ -n \"$INSTALL4J_NO_DB\" ]; then");
        pw.println("    return 1");
        pw.println("  fi");
        pw.println("  db_file=$HOME/" + INSTALL4J_DB_FILENAME);
        pw.println("  if [ ! -f \"$db_file\" ]; then");
        pw.println("    return 1");
        pw.println("  fi");
        pw.println("  if [ ! -x \"$java_exc\" ]; then");
        pw.println("    return 1");
        pw.println("  fi");
        pw.println("  found=1");
        pw.println("  exec 7< $db_file");
        // read splits on whitespace. Without -r it turns the backslash-escaped spaces that
        // create_db_entry writes back into plain spaces inside r_dir, and anything beyond five
        // fields ends up in r_ver_patch.
        pw.println("  while read r_type r_dir r_ver_major r_ver_minor r_ver_micro r_ver_patch<&7; do");
        pw.println("    if [ \"$r_type\" = \"JRE_VERSION\" ]; then");
        pw.println("      if [ \"$r_dir\" = \"$test_dir\" ]; then");
        pw.println("        ver_major=$r_ver_major");
        pw.println("        ver_minor=$r_ver_minor");
        pw.println("        ver_micro=$r_ver_micro");
        pw.println("        ver_patch=$r_ver_patch");
        pw.println("        found=0");
        pw.println("        break");
        pw.println("      fi");
        pw.println("    fi");
        pw.println("  done");
        pw.println("  exec 7<&-");
        pw.println();
        pw.println("  return $found");
        pw.println("}");
        pw.println();
    }

    /**
     * Emits create_db_entry, which runs java -version and parses the quoted version. For
     * "1.4.2_05" this gives 1, 4, 2 and 05; for "1.5.0" the patch is empty and set to 0. Output
     * mentioning gcj skips the parsing, so ver_major to ver_micro keep their earlier values.
     */
    private void writeCreateDbEntryFunction(PrintWriter pw) {
        pw.println("create_db_entry() {");
        // Marks that java was actually run, so callers do not retry this directory with a cleared
        // cache.
        pw.println("  tested_jvm=true");
        pw.println("  echo testing JVM in $test_dir ...");
        pw.println("  version_output=`\"$bin_dir/java\" -version 2>&1`");
        pw.println("  is_gcj=`expr \"$version_output\" : '.*gcj'`");
        pw.println("  if [ \"$is_gcj\" = \"0\" ]; then");
        pw.println("    java_version=`expr \"$version_output\" : '.*\"\\(.*\\)\".*'`");
        pw.println("    ver_major=`expr \"$java_version\" : '\\([0-9][0-9]*\\)\\..*'`");
        pw.println("    ver_minor=`expr \"$java_version\" : '[0-9][0-9]*\\.\\([0-9][0-9]*\\)\\..*'`");
        pw.println("    ver_micro=`expr \"$java_version\" : '[0-9][0-9]*\\.[0-9][0-9]*\\.\\([0-9][0-9]*\\).*'`");
        pw.println("    ver_patch=`expr \"$java_version\" : '.*_\\(.*\\)'`");
        pw.println("  fi");
        pw.println("  if [ \"$ver_patch\" = \"\" ]; then");
        pw.println("    ver_patch=0");
        pw.println("  fi");
        // With INSTALL4J_NO_DB set the version is still parsed and used, only not stored.
        pw.println("  if [ -n \"$INSTALL4J_NO_DB\" ]; then");
        pw.println("    return");
        pw.println("  fi");
        pw.println("  db_new_file=${db_file}_new");
        pw.println("  if [ -f \"$db_file\" ]; then");
        // The existing cache goes through awk into a _new file, which then replaces it before the
        // new line is appended.
        pw.println("    awk '$1 != \"'\"$test_dir\"'\" {print $0}' $db_file > $db_new_file");
        pw.println("    rm $db_file");
        pw.println("    mv $db_new_file $db_file");
        pw.println("  fi");
        // Each space in the directory gets a backslash in front so read_db_entry can read the
        // directory back as one field.
        pw.println("  dir_escaped=`echo \"$test_dir\" | sed -e 's/ /\\\\\\\\ /g'`");
        pw.println("  echo \"JRE_VERSION\t$dir_escaped\t$ver_major\t$ver_minor\t$ver_micro\t$ver_patch\" >> $db_file");
        pw.println("}");
        pw.println();
    }

    /**
     * Emits test_jvm. tested_jvm becomes na when $1/bin/java is missing or not executable, stays
     * false when the version came from the cache, and becomes true when java was run.
     * app_java_home is set only after every version check passes, because each failed check
     * returns early.
     */
    private void writeJVMTestFunction(PrintWriter pw) {
        pw.println("test_jvm() {");
        pw.println("  tested_jvm=na");
        pw.println("  test_dir=$1");
        pw.println("  bin_dir=$test_dir/bin");
        pw.println("  java_exc=$bin_dir/java");
        pw.println("  if [ -z \"$test_dir\" ] || [ ! -d \"$bin_dir\" ] || [ ! -f \"$java_exc\" ] || [ ! -x \"$java_exc\" ]; then");
        pw.println("    return");
        pw.println("  fi");
        pw.println();
        pw.println("  tested_jvm=false");
        // Tries the cache first and runs java only when no cached entry exists.
        pw.println("  read_db_entry || create_db_entry");
        pw.println();
        JavaLauncherConfig plugin = melmeDorConfig.getJavaLauncherConfig();
        // The minimum rejects versions that compare lower and the maximum rejects versions that
        // compare higher.
        writeVersionCheck(pw, plugin.getMinVersion(true),"-lt");
        writeVersionCheck(pw, plugin.getMaxVersion(true),"-gt");
        pw.println("  app_java_home=$test_dir");
        pw.println("}");
        pw.println();
    }

    /**
     * The empty-major guard is printed before matching, so even a bound that does not match the
     * pattern, such as an empty one, still rejects a JVM whose major version could not be read;
     * such a bound adds no comparison.
     */
    private void writeVersionCheck(PrintWriter pw, String version, String comparison) {
        pw.println("  if [ \"$ver_major\" = \"\" ]; then");
        pw.println("    return;");
        pw.println("  fi");
        if (!perl5Util.match(PATTERN_JAVA_VERSION, version))
            return;

        // Groups 3 and 4 can be null; writeVersionPartCheck stops at the first null part.
        String[][] parts = {{"ver_major", perl5Util.group(1)},
                {"ver_minor", perl5Util.group(2)},
                {"ver_micro", perl5Util.group(3)},
                {"ver_patch", perl5Util.group(4)}};
        writeVersionPartCheck(pw, parts, 0, comparison);
        pw.println();
    }

    /**
     * Recursively emits a lexicographic comparison. For minimum "1.4.2" with -lt: if ver_major -lt
     * 1 return; elif ver_major -eq 1, then if ver_minor -lt 4 return; elif -eq 4, then if
     * ver_micro -lt 2 return; each fi closes its level. Every level is indented two more spaces.
     */
    private void writeVersionPartCheck(PrintWriter pw, String[][] parts, int i, String comparison) {
        String versionPart = parts[i][0];
        String compareToPart = parts[i][1];
        if (compareToPart==null)
            return;
        StringBuffer sb = new StringBuffer();
        for (int j=0; j<i+1; j++)
            sb.append("  ");
        String indent = sb.toString();
        pw.print(indent + "if [ \"$");
        pw.print(versionPart);
        pw.print("\" ");
        pw.print(comparison);
        pw.print(" \"");
        pw.print(compareToPart);
        pw.println("\" ]; then");
        pw.println(indent + "  return;");
        // Descends only when the next part exists, so "1.5" stops after the minor comparison and
        // never checks micro or patch.
        if (i < parts.length-1 && parts[i+1][1]!=null) {
            pw.print(indent + "elif [ \"$");
            pw.print(versionPart);
            pw.print("\" -eq \"");
            pw.print(compareToPart);
            pw.println("\" ]; then");
            writeVersionPartCheck(pw, parts, i+1, comparison);
        }
        pw.println(indent + "fi");
    }

    /**
     * Emits add_class_path, which appends $1 to local_classpath; ${local_classpath:+:} inserts a
     * colon only once the list is non-empty. Empty arguments and arguments containing '*' are
     * skipped.
     */
    private void writeAddClassPathFunction(PrintWriter pw) {
        pw.println("add_class_path() {");
        pw.println("  if [ -n \"$1\" ] && [ `expr \"$1\" : '.*\\*'` -eq \"0\" ]; then");
        pw.println("    local_classpath=\"$local_classpath${local_classpath:+:}$1\"");
        pw.println("  fi");
        pw.println("}");
        pw.println();
    }

    private void writeLinkResolver(PrintWriter pw) {
        // The starting directory is saved so the script can return there for the working directory
        // and before cleanup.
        pw.println("old_pwd=`pwd`");
        pw.println();
        pw.println("progname=`basename \"$0\"`");
        pw.println("linkdir=`dirname \"$0\"`");
        pw.println();
        pw.println("cd \"$linkdir\"");
        pw.println("prg=\"$progname\"");
        pw.println();
        // Follows a chain of symlinks by parsing the "-> target" part of ls -ld. A target without
        // a slash is taken relative to the link's own directory, while one with a slash is used as
        // given.
        pw.println("while [ -h \"$prg\" ] ; do");
        pw.println("  ls=`ls -ld \"$prg\"`");
        pw.println("  link=`expr \"$ls\" : '.*-> \\(.*\\)$'`");
        pw.println("  if expr \"$link\" : '.*/.*' > /dev/null; then");
        pw.println("    prg=\"$link\"");
        pw.println("  else");
        pw.println("    prg=\"`dirname $prg`/$link\"");
        pw.println("  fi");
        pw.println("done");
        pw.println();
    }

    private void writeDirectoryChanger(PrintWriter pw) {
        ExecutableConfig exeConfig = melmeDorConfig.getExecutableConfig();
        // cd followed by pwd turns the script's directory into an absolute path.
        pw.println("prg_dir=`dirname \"$prg\"`");
        pw.println("cd \"$prg_dir\"");
        pw.println("prg_dir=`pwd`");
        // The parent path prefix is resolved relative to prg_dir, because the current directory is
        // prg_dir at this point; the following cd and pwd make app_home absolute.
        pw.print("app_home=");
        pw.println(toUnix(exeConfig.getParentPathPrefix()));

        pw.println("cd \"$app_home\"");
        pw.println("app_home=`pwd`");
        pw.println("bundled_jre_home=\"$app_home/jre\"");
        pw.println();
        // print leaves the cd line open; the first println below ends it. The working directory is
        // taken relative to prg_dir.
        if (exeConfig.isChangeWorkingDirectory()) {
            pw.print("cd \"$prg_dir\"/");
            pw.print(toUnix(exeConfig.getWorkingDirectory(true)));
        } else
            pw.println("cd \"$old_pwd\"");
        pw.println();
        pw.println();
    }

    /**
     * Emits the JVM search. In mode 5 a bundled archive is unpacked first, then the bundled JRE's
     * packed jars are restored. The search then tests the override variable, pref_jre.cfg, the
     * configured entries in order, INSTALL4J_JAVA_HOME and inst_jre.cfg, and in mode 5 offers a
     * download. Each step is guarded so the first accepted JVM wins; if none is found the script
     * exits with 83.
     */
    private void writeJVMFinder(PrintWriter pw) throws CompileException {
        if (melmeDorConfig.getExecutableConfig().getExecutableMode()==5) {
            pw.println();
            // In mode 5 the current directory is the extraction directory, so a jre.tar.gz placed
            // next to the script is copied there unless the archive already contained one.
            pw.println("if [ -f \"$prg_dir/jre.tar.gz\" ] && [ ! -f jre.tar.gz ] ; then");
            pw.println("  cp \"$prg_dir/jre.tar.gz\" .");
            pw.println("fi");
            pw.println();
            unpackJre(pw);
        }
        unpack200(pw);

        // One EnvVarEntry is reused: it is written immediately with the override name and renamed
        // for the later INSTALL4J_JAVA_HOME step.
        SearchSequence.EnvVarEntry envVar = new SearchSequence.EnvVarEntry(config);
        envVar.setName(JVM_VARIABLE_OVERRIDE);
        writeSSEEnvVar(envVar, pw);
        writeSSEFromFile("pref_jre.cfg", pw);

        // Entry types other than directory, registry and environment variable produce no output.
        List entries = melmeDorConfig.getJavaLauncherConfig().getVmSelection().getEntries();
        for (Iterator it = entries.iterator(); it.hasNext();) {
            XMLBean xmlBean = (XMLBean) it.next();
            if (xmlBean instanceof SearchSequence.DirectoryEntry) {
                writeSSEDirectory((SearchSequence.DirectoryEntry) xmlBean, pw);
            } else if (xmlBean instanceof SearchSequence.RegistryEntry) {
                writeSSERegistry(pw);
            } else if (xmlBean instanceof SearchSequence.EnvVarEntry) {
                writeSSEEnvVar((SearchSequence.EnvVarEntry)xmlBean, pw);
            }
        }

        envVar.setName(JVM_VARIABLE);
        writeSSEEnvVar(envVar, pw);
        writeSSEFromFile("inst_jre.cfg", pw);
        if (melmeDorConfig.getExecutableConfig().getExecutableMode()==5) {
            writeDownload(pw);
        }
        // Builds the failure text from the bounds: minimum "1.4" with no maximum prints "must be
        // at least 1.4."; both print "at least 1.4 and at most 1.6.".
        pw.println("if [ -z \"$app_java_home\" ]; then");
        pw.println("  echo No suitable Java Virtual Machine could be found on your system.");
        pw.print("  echo The version of the JVM must be");
        JavaLauncherConfig plugin = melmeDorConfig.getJavaLauncherConfig();
        String minVersion = plugin.getMinVersion(true).trim();
        String maxVersion = plugin.getMaxVersion(true).trim();
        if (minVersion.length()>0) {
            pw.print(" at least ");
            pw.print(minVersion);
            if (maxVersion.length()>0)
                pw.print(" and");
        }
        if (maxVersion.length()>0) {
            pw.print(" at most ");
            pw.print(maxVersion);
        }
        pw.println(".");
        pw.println("  echo Please define " + JVM_VARIABLE + " to point to a suitable JVM.");
        pw.println("  echo You can also try to delete the JVM cache file $HOME/" + INSTALL4J_DB_FILENAME);
        writeExit(pw, 83);
        pw.println("fi");
        pw.println();
        pw.println();
    }

    /**
     * Tests the JVM directory named on the first line of a file under $app_home/.install4j.
     */
    private void writeSSEFromFile(String filename, PrintWriter pw) {
        sseHeader(pw);
        String quotedConfigFile = "\"$app_home/.install4j/" + filename + "\"";
        pw.println("if [ -f " + quotedConfigFile + " ]; then");
        pw.println("    read file_jvm_home < " + quotedConfigFile);
        pw.println("    test_jvm \"$file_jvm_home\"");
        // If the JVM was rejected on the strength of a cached entry, the cache file is deleted and
        // the directory is tested again with a real java run.
        pw.println("    if [ -z \"$app_java_home\" ] && [ $tested_jvm = \"false\" ]; then");
        pw.println("        rm $HOME/" + INSTALL4J_DB_FILENAME);
        pw.println("        test_jvm \"$file_jvm_home\"");
        pw.println("    fi");
        pw.println("fi");
        sseFooter(pw);
    }

    /**
     * Unpacks jre.tar.gz into ./jre and sets app_java_home directly without test_jvm, so every
     * later guarded search step is skipped. bundled_jre_home is updated so unpack200 looks in the
     * unpacked directory.
     */
    private static void unpackJre(PrintWriter pw) {
        pw.println();
        pw.println("if [ -f jre.tar.gz ]; then");
        pw.println("  echo \"Unpacking JRE ...\"");
        pw.println("  gunzip jre.tar.gz");
        pw.println("  mkdir jre");
        pw.println("  cd jre");
        pw.println("  tar xf ../jre.tar");

        pw.println("  app_java_home=`pwd`");
        pw.println("  bundled_jre_home=\"$app_java_home\"");
        pw.println("  cd ..");
        pw.println("fi");
        pw.println();
    }

    /**
     * Restores packed jars in the bundled JRE, if lib/rt.jar.pack is present there, before any JVM
     * is tested.
     */
    private void unpack200(PrintWriter pw) {
        pw.println("if [ -f \"$bundled_jre_home/lib/rt.jar.pack\" ]; then");
        // Uses its own variable because old_pwd must keep the original directory for writeExit and
        // the trap.
        pw.println("  old_pwd200=`pwd`");
        pw.println("  cd \"$bundled_jre_home\"");
        pw.println("  echo \"Preparing JRE ...\"");
        pw.println("  jar_files=\"lib/rt.jar lib/charsets.jar lib/plugin.jar lib/deploy.jar lib/ext/localedata.jar lib/jsse.jar\"");
        pw.println("  for jar_file in $jar_files");
        pw.println("  do");
        pw.println("    if [ -f \"${jar_file}.pack\" ]; then");
        // -r removes the .pack file after unpacking, so a later run finds no packed jar and skips
        // it.
        pw.println("      bin/unpack200 -r ${jar_file}.pack $jar_file");
        pw.println();
        pw.println("      if [ $? -ne 0 ]; then");
        pw.println("        echo \"Error unpacking jar files. Aborting.\"");
        pw.println("        echo \"You might need administrative priviledges for this operation.\"");
        writeExit(pw, 1);
        pw.println("      fi");
        pw.println("    fi");
        pw.println("  done");
        pw.println("  cd \"$old_pwd200\"");
        pw.println("fi");
    }

    /**
     * Emits a download section only when the JRE settings are DownloadJreSettings, the included
     * JRE is non-blank, the bundle type is 2 and an HTTP URL is set; otherwise nothing is written.
     */
    private void writeDownload(PrintWriter pw) throws CompileException {
        if (!(mediaSetConfig.getJreSettings() instanceof DownloadJreSettings))
            return;
        DownloadJreSettings downloadConfig = (DownloadJreSettings)mediaSetConfig.getJreSettings();
        if (downloadConfig.getIncludedJre(true).trim().equals(""))
            return;
        if (downloadConfig.getBundleType()==2 &&
                !downloadConfig.getJreUrl(true).equals("")) {
            pw.println("if [ -z \"$app_java_home\" ]; then");
            pw.println("  echo \"No suitable Java Virtual Machine could be found on your system.\"");
            pw.println("  echo \"Do you want to download a JRE? (y/n)\"");
            pw.println("  read download_answer");
            pw.println("  if [ ! \"$download_answer\" = \"y\" ]; then");
            pw.println("      echo \"Please define " + JVM_VARIABLE + " to point to a suitable JVM.\"");
            writeExit(pw, 1);
            pw.println("  fi");
            pw.println("  ");
            // which output is checked with -f. wget is tried first, then curl, then ftp when an
            // FTP URL is configured.
            pw.println("  wget_path=`which wget 2> /dev/null`");
            pw.println("  curl_path=`which curl 2> /dev/null`");
            pw.println("  ftp_path=`which ftp 2> /dev/null`");
            pw.println("  ");
            pw.println("  jre_http_url=\"" + downloadConfig.getJreUrl(true) + "\"");
            pw.println("  ");
            pw.println("  if [ -f \"$wget_path\" ]; then");
            pw.println("      echo \"Downloading JRE with wget ...\"");
            pw.println("      wget -O jre.tar.gz \"$jre_http_url\"");
            pw.println("  elif [ -f \"$curl_path\" ]; then");
            pw.println("      echo \"Downloading JRE with curl ...\"");
            pw.println("      curl \"$jre_http_url\" -o jre.tar.gz");

            if (!downloadConfig.getJreFtpUrl(true).equals("")) {
                try {
                    // The URL path is split at its last slash: path "/pub/jre/jre.tar.gz" gives
                    // directory "/pub/jre" and file "jre.tar.gz".
                    URL ftpUrl = new URL(downloadConfig.getJreFtpUrl(true));
                    String completePath = ftpUrl.getPath();
                    int index = completePath.lastIndexOf('/');
                    String directory;
                    String filename;
                    if (index==-1) {
                        directory = ".";
                        filename = completePath;
                    } else {
                        directory = completePath.substring(0, index);
                        filename = completePath.substring(index+1);
                    }
                    pw.println("  elif [ -f \"$ftp_path\" ]; then");
                    pw.println("      jre_ftp_server=\"" + ftpUrl.getHost() + "\"");
                    pw.println("      jre_ftp_dir=\"" + directory + "\"");
                    pw.println("      jre_ftp_file=\"" + filename + "\"");
                    pw.println("      echo \"Downloading JRE with ftp ...\"");
                    pw.println("      printf \"user anonymous\\nbinary\\ncd $jre_ftp_dir\\nget $jre_ftp_file\\n\" | ftp -v -n $jre_ftp_server");
                    pw.println("      rm jre.tar.gz 2> /dev/null");
                    pw.println("      mv $jre_ftp_file jre.tar.gz");
                } catch (MalformedURLException e) {
                    // A malformed FTP URL aborts compilation instead of producing a script.
                    throw new CompileException(e);
                }
            }
            pw.println("  else");
            pw.println("      echo \"Could not find a suitable download program.\"");
            pw.println("      echo \"You can download the jre from:\"");
            pw.println("      echo $jre_http_url");
            pw.println("      echo \"Rename the file to jre.tar.gz and place it next to the installer.\"");
            writeExit(pw, 1);
            pw.println("  fi");
            pw.println("  ");
            // The exit status of the download tools is not checked, so the script tests for the
            // downloaded file instead.
            pw.println("  if [ ! -f \"jre.tar.gz\" ]; then");
            pw.println("      echo \"Could not download JRE. Aborting.\"");
            writeExit(pw, 1);
            pw.println("  fi");
            // The unpacking steps are emitted inside the outer if, so they run only when no JVM
            // had been found.
            unpackJre(pw);
            unpack200(pw);
            pw.println("fi");
        }
    }

    private void writeSSEDirectory(SearchSequence.DirectoryEntry dirEntry, PrintWriter pw) {
        // don't write the directory if contains ':'
        String dir = dirEntry.getLocation(true);
        if (dir.indexOf(':')>-1)
            return;

        // Relative locations are tested under $app_home.
        sseHeader(pw);

        String udir = toUnix(dirEntry.getLocation(true));
        // Absolute locations are tested once; relative ones get the cache-clearing retry also used
        // in writeSSEFromFile.
        if (udir.length()>0 && udir.charAt(0)=='/') {
            pw.println("  test_jvm \"" + udir + "\"");
        } else {
            pw.println("  test_jvm \"$app_home/" + udir + "\"");
            pw.println("  if [ -z \"$app_java_home\" ] && [ $tested_jvm = \"false\" ]; then");
            pw.println("    rm $HOME/" + INSTALL4J_DB_FILENAME);
            pw.println("    test_jvm \"$app_home/" + udir + "\"");
            pw.println("  fi");
        }

        sseFooter(pw);
    }

    /**
     * For a registry entry the script first tries the java found on PATH, then a fixed list of
     * common install locations.
     */
    private void writeSSERegistry(PrintWriter pw) {
        sseHeader(pw);

        pw.println("  path_java=`which java 2> /dev/null`");
        // Strips the trailing /bin/java; if java is not on PATH the result is empty and test_jvm
        // returns with tested_jvm set to na.
        pw.println("  path_java_home=`expr \"$path_java\" : '\\(.*\\)/bin/java$'`");
        pw.println("  test_jvm $path_java_home");

        sseFooter(pw);
        pw.println();

        sseHeader(pw);

        // The shell expands these globs; a pattern with no match stays literal and is rejected by
        // test_jvm because it has no bin/java.
        pw.print("  common_jvm_locations=\"/opt/i4j_jres/*");
        pw.print(" /usr/local/i4j_jres/*");
        pw.print(" /usr/bin/java* /usr/bin/jdk* /usr/bin/jre* /usr/bin/j2*re* /usr/bin/j2sdk*");
        pw.print(" /usr/java* /usr/jdk* /usr/jre* /usr/j2*re* /usr/j2sdk*");
        pw.print(" /usr/java/j2*re* /usr/java/j2sdk* /opt/java*");
        pw.print(" /usr/java/jdk* /usr/java/jre* /usr/lib/java/jre");
        pw.print(" /usr/local/java* /usr/local/jdk* /usr/local/jre* /usr/local/j2*re* /usr/local/j2sdk*");
        pw.println(" /usr/lib/java* /usr/lib/jdk* /usr/lib/jre* /usr/lib/j2*re* /usr/lib/j2sdk*\"");
        pw.println("  for current_location in $common_jvm_locations");
        pw.println("  do");
        // Each iteration has its own guard, so once a JVM is chosen the remaining iterations do
        // nothing.
        sseHeader(pw);
        pw.println("  test_jvm $current_location");
        sseFooter(pw);
        pw.println("  done");

        sseFooter(pw);
    }

    private void writeSSEEnvVar(SearchSequence.EnvVarEntry entry, PrintWriter pw) {
        sseHeader(pw);
        // The variable is expanded unquoted; if it is unset, test_jvm gets an empty directory and
        // returns without choosing it.
        pw.println("  test_jvm $" + entry.getName(true));
        sseFooter(pw);
    }

    private String toUnix(String fileOrClassPath) {
        // Turns backslashes into slashes, so "lib\\a.jar" becomes "lib/a.jar".
        return fileOrClassPath.replace('\\', '/');
    }

    private void sseHeader(PrintWriter pw) {
        // Each search step is wrapped in this guard and sseFooter's fi, so a step runs only while
        // no JVM has been chosen.
        pw.println("if [ -z \"$app_java_home\" ]; then");
    }

    private void sseFooter(PrintWriter pw) {
        pw.println("fi");
        pw.println();
    }

    private void writeClasspathBuilder(PrintWriter pw) {
        ExecutableConfig exeConfig = melmeDorConfig.getExecutableConfig();
        if (exeConfig.getExecutableMode()==5) {
            // In mode 5 these names are relative to the current directory, the extraction
            // directory.
            pw.println("local_classpath=\"i4jruntime.jar:user.jar\"");
        } else {
            pw.println("local_classpath=\"\"");
            // The runtime jar always comes first in the class path, ahead of the configured
            // entries.
            pw.println("add_class_path \"$app_home/.install4j/i4jruntime.jar\"");
            List entries = melmeDorConfig.getJavaLauncherConfig().getClassPath().getEntries();
            for (Iterator it = entries.iterator(); it.hasNext();) {
                XMLBean xmlBean = (XMLBean) it.next();
                if (xmlBean instanceof ClassPath.ClassPathArchive) {
                    writeCPEArchive((ClassPath.ClassPathArchive) xmlBean, pw);
                } else if (xmlBean instanceof ClassPath.ClassPathDirectory) {
                    writeCPEDirectory((ClassPath.ClassPathDirectory) xmlBean, pw);
                } else if (xmlBean instanceof ClassPath.FailableEnvVar) {
                    writeCPEEnvVar((ClassPath.FailableEnvVar) xmlBean, pw);
                } else if (xmlBean instanceof ClassPath.ClassPathScanDirectory) {
                    writeCPEScanDirectory((ClassPath.ClassPathScanDirectory) xmlBean, pw);
                }
            }
        }
    }

    private void writeCPEArchive(ClassPath.ClassPathArchive archive, PrintWriter pw) {
        // A location starting with "${" is kept for shell expansion; any other is placed under
        // app_home, so "lib\\a.jar" becomes "$app_home/lib/a.jar".
        String path = toUnix(archive.getLocation(true));
        if (!path.startsWith("${"))
            path = "$app_home" + "/" + path;
        // With fail-on-error the script exits 1 when the archive is not readable; otherwise a
        // missing archive is added anyway.
        if (archive.isFailOnError()) {
            pw.println();
            pw.print("if [ ! -r \"");
            pw.print(path);
            pw.println("\" ]; then");
            pw.print("  echo The archive ");
            pw.print(path);
            pw.println(" does not exist.");
            writeExit(pw, 1);
            pw.println("fi");
        }
        pw.print("add_class_path \"");
        pw.print(path);
        pw.println("\"");
    }

    /**
     * Same path rules as writeCPEArchive, with a directory existence check when fail-on-error is
     * set.
     */
    private void writeCPEDirectory(ClassPath.ClassPathDirectory dir, PrintWriter pw) {
        String path = toUnix(dir.getLocation(true));
        if (!path.startsWith("${"))
            path = "$app_home" + "/" + path;
        if (dir.isFailOnError())
            writeDirectoryFailOnError(pw, path);

        pw.print("add_class_path \"");
        pw.print(path);
        pw.println("\"");
    }

    /**
     * Fail-on-error exits when the variable is empty or unset; in every case it is added only when
     * non-empty.
     */
    private void writeCPEEnvVar(ClassPath.FailableEnvVar envVar, PrintWriter pw) {
        String env = envVar.getName(true);
        if (envVar.isFailOnError()) {
            pw.println();
            pw.print("if [ ! \"$");
            pw.print(env);
            pw.println("\" ]; then");
            pw.print("  echo The environment variable \\$");
            pw.print(env);
            pw.println(" is not defined.");
            writeExit(pw, 1);
            pw.println("fi");
        }
        pw.print("if [ -n \"$");
        pw.print(envVar.getName(true));
        pw.println("\" ]; then");

        pw.print("  add_class_path \"$");
        pw.print(envVar.getName(true));
        pw.println("\"");
        pw.println("fi");
    }

    /**
     * Adds each .jar or .zip file found in the directory, with the same path rules as the other
     * entries.
     */
    private void writeCPEScanDirectory(ClassPath.ClassPathScanDirectory scanDir, PrintWriter pw) {
        String directory = toUnix(scanDir.getLocation(true));
        if (!directory.startsWith("${"))
            directory = "$app_home" + "/" + directory;
        if (scanDir.isFailOnError()) {
            writeDirectoryFailOnError(pw, directory);
        }

        // Only names ending in .jar or .zip are kept, and each is joined to the directory before
        // being added.
        pw.println("for i in `ls \"" + directory + "\" | egrep \"\\.(jar$|zip$)\"`");
        pw.println("do");
        pw.println("  add_class_path \"" + directory + "/$i\"");
        pw.println("done");
    }

    /**
     * Emits a check that exits with status 1 and a message when the directory is missing.
     */
    private void writeDirectoryFailOnError(PrintWriter pw, String directory) {
        pw.println();
        pw.print("if [ ! -d \"");
        pw.print(directory);
        pw.println("\" ]; then");
        pw.print("  echo The directory ");
        pw.print(directory);
        pw.println(" does not exist.");
        writeExit(pw, 1);
        pw.println("fi");
    }

    /**
     * Combines the native library directories into one colon list; ';' is also treated as a
     * separator and backslashes become slashes. An empty list writes nothing.
     */
    private void writeNativeLibraryDirAdder(PrintWriter pw) {
        String libraryPath = melmeDorConfig.getJavaLauncherConfig().getNativeLibraryDirectories().joinDirectories(":");
        libraryPath = libraryPath.replace(';', ':');
        libraryPath = libraryPath.replace('\\', '/');
        StringTokenizer st = new StringTokenizer(libraryPath, ":");
        if (st.hasMoreTokens()) {
            StringBuffer sb = new StringBuffer();
            while (st.hasMoreTokens()) {
                String current = st.nextToken();
                // Every directory is placed under app_home and followed by a colon:
                // "lib;native\\linux" becomes "$app_home/lib:$app_home/native/linux:".
                sb.append("$app_home/" + current + ":");
            }
            pw.println();
            // The same list is put in front of the existing value of each of the six library path
            // variables, and each is exported.
            pw.println("LD_LIBRARY_PATH=\"" + sb.toString() + "$LD_LIBRARY_PATH\"");
            pw.println("DYLD_LIBRARY_PATH=\"" + sb.toString() + "$DYLD_LIBRARY_PATH\"");
            pw.println("SHLIB_PATH=\"" + sb.toString() + "$SHLIB_PATH\"");
            pw.println("LIBPATH=\"" + sb.toString() + "$LIBPATH\"");
            pw.println("LD_LIBRARYN32_PATH=\"" + sb.toString() + "$LD_LIBRARYN32_PATH\"");
            pw.println("LD_LIBRARYN64_PATH=\"" + sb.toString() + "$LD_LIBRARYN64_PATH\"");
            pw.println("export LD_LIBRARY_PATH");
            pw.println("export DYLD_LIBRARY_PATH");
            pw.println("export SHLIB_PATH");
            pw.println("export LIBPATH");
            pw.println("export LD_LIBRARYN32_PATH");
            pw.println("export LD_LIBRARYN64_PATH");
            pw.println();
        }
    }

    /**
     * Caller-supplied lines come first, verbatim; then the media set's custom script. Mode 3
     * writes its inline lines and mode 2 copies a file; any other mode adds nothing.
     */
    private void writeCustomScriptLines(PrintWriter pw, String[] customLines) throws CompileException {
        if (customLines!=null) {
            for (int i=0; i<customLines.length; i++) {
                pw.println(customLines[i]);
            }
        }

        if (unixScriptConfig!=null) {
            switch (unixScriptConfig.getMode()) {
                case 3: {
                    for (Iterator it = unixScriptConfig.getLines().iterator(); it.hasNext();) {
                        CustomScriptLine line = (CustomScriptLine) it.next();
                        pw.println(line.getContent());
                    }
                    break;
                }
                case 2: {
                    String fileName = unixScriptConfig.getFile(true);
                    try {
                        File f = canonicalFileRelativeToConfig(fileName);
                        // ISO-8859-1 maps every byte to one character, so any byte sequence
                        // decodes; each line is rewritten through the script writer.
                        BufferedReader br = new BufferedReader(new StringReader(new String(FileUtil.readFile(f), "ISO-8859-1")));
                        String line;
                        while ((line = br.readLine())!=null)
                            pw.println(line);
                    } catch (IOException e) {
                        // A read failure aborts compilation and names the file.
                        throw new CompileException("the custom script file '" + fileName + "' cannot be read.", e);
                    }
                    break;
                }
            }
        }
    }

    /**
     * The start command runs under nohup in the background; stop and launch run in the foreground.
     */
    private void writeJavaCommand(PrintWriter pw, String startOrStop) {
        String command = getJavaCommand(startOrStop);
        if (startOrStop=="start")
            pw.println("nohup " + command + " &");
        else
            pw.println(command);
        pw.println();
    }

    /**
     * Builds the java command line. It sets the JVM and application directories and the module
     * name as system properties, uses local_classpath, and runs the runtime Launcher with the
     * action word. Except for stop, VM parameters and positional arguments follow: main class,
     * mode 1 flag, evaluation flag, stderr and stdout files, fail-on-stderr, splash settings, -1,
     * the configured arguments and the script's own arguments.
     */
    private String getJavaCommand(String startOrStop) {
        JavaLauncherConfig javaConfig = melmeDorConfig.getJavaLauncherConfig();
        ExecutableConfig exeConfig = melmeDorConfig.getExecutableConfig();
        StringBuffer sb = new StringBuffer();
        sb.append('"');
        sb.append("$app_java_home/bin/java");
        sb.append('"');
        // A preferred VM such as "server" becomes the option " -server".
        if (!javaConfig.getPreferredVM().trim().equals("")) {
            sb.append(" -");
            sb.append(javaConfig.getPreferredVM().trim());
        }
        sb.append(" -Dinstall4j.jvmDir=\"$app_java_home\"");
        sb.append(" -Dinstall4j.appDir=\"$app_home\" ");
        sb.append(" -Dexe4j.moduleName=");
        sb.append("\"$prg_dir/$prg\"");
        // Stop omits VM parameters and everything after the action word.
        if (startOrStop!="stop") {
            sb.append(" ");
            sb.append(replaceVariables(javaConfig.getVmParameters(true)));
            sb.append(" $INSTALL4J_ADD_VM_PARAMS");
        }
        sb.append(" -classpath \"$local_classpath\" ");
        sb.append("com.install4j.runtime.Launcher ");
        sb.append(startOrStop);
        if (startOrStop!="stop") {
            sb.append(" ");
            sb.append(javaConfig.getMainClass(true));
            sb.append(" ");
            sb.append(exeConfig.getExecutableMode() == 1);
            sb.append(" ");
            sb.append(CommonSettings.getInstance().getLicenseInfo().isEvaluation());
            sb.append(" \"");
            if (exeConfig.isRedirectStderr()) {
                // Output files are relative to the script directory, except exactly "/dev/null":
                // "err.log" becomes "$prg_dir/err.log". An empty quoted string is passed when
                // redirection is off.
                if (!exeConfig.getStderrFile(true).equals("/dev/null"))
                    sb.append("$prg_dir/");
                sb.append(exeConfig.getStderrFile(true).replace('\\', '/'));
            }
            sb.append("\"");
            sb.append(" \"");
            if (exeConfig.isRedirectStdout()) {
                if (!exeConfig.getStdoutFile(true).equals("/dev/null"))
                    sb.append("$prg_dir/");
                sb.append(exeConfig.getStdoutFile(true).replace('\\', '/'));
            }
            sb.append("\" ");
            sb.append(exeConfig.isFailOnStderrOutput());
            sb.append(" ");
            sb.append(" ");
            sb.append(printOutSplashScreenConfig(melmeDorConfig.getSplashScreenConfig()));
            sb.append(" ");
            sb.append(-1);
            sb.append(" ");
            sb.append(replaceVariables(javaConfig.getArguments(true)));
            // "$@" passes the script's arguments through unchanged.
            sb.append(" \"$@\"");
        }
        return sb.toString();
    }

    /**
     * Replaces both the %NAME% and ${NAME} forms for both prefixes with shell variables:
     * "-Dp=%INSTALL4J_EXEDIR%lib" becomes "-Dp=$prg_dir/lib". EXEDIR and JVM_HOME get a trailing
     * slash.
     */
    private String replaceVariables(String cmdLine) {
        cmdLine = StringUtil.replace(cmdLine, "%MELMEDOR_EXEDIR%", "$prg_dir/");
        cmdLine = StringUtil.replace(cmdLine, "%INSTALL4J_EXEDIR%", "$prg_dir/");
        cmdLine = StringUtil.replace(cmdLine, "%INSTALL4J_JVM_HOME%", "$app_java_home/");
        cmdLine = StringUtil.replace(cmdLine, "%MELMEDOR_JVM_HOME%", "$app_java_home/");
        cmdLine = StringUtil.replace(cmdLine, "%INSTALL4J_PATHLIST_SEPARATOR%", ":");
        cmdLine = StringUtil.replace(cmdLine, "%MELMEDOR_PATHLIST_SEPARATOR%", ":");

        cmdLine = StringUtil.replace(cmdLine, "${MELMEDOR_EXEDIR}", "$prg_dir/");
        cmdLine = StringUtil.replace(cmdLine, "${INSTALL4J_EXEDIR}", "$prg_dir/");
        cmdLine = StringUtil.replace(cmdLine, "${INSTALL4J_JVM_HOME}", "$app_java_home/");
        cmdLine = StringUtil.replace(cmdLine, "${MELMEDOR_JVM_HOME}", "$app_java_home/");
        cmdLine = StringUtil.replace(cmdLine, "${INSTALL4J_PATHLIST_SEPARATOR}", ":");
        cmdLine = StringUtil.replace(cmdLine, "${MELMEDOR_PATHLIST_SEPARATOR}", ":");
        return cmdLine;
    }

    /**
     * Serializes the splash settings as space-separated values that start with a literal true.
     * Only the bitmap's file name is passed, so "images/splash.png" becomes "splash.png", in
     * quotes.
     */
    private String printOutSplashScreenConfig(SplashScreenConfig splashConfig) {
        StringBuffer sb = new StringBuffer();
        sb.append(true);
        sb.append(" ");
        sb.append(splashConfig.isShow());
        sb.append(" ");
        sb.append(printOutStringParameter(new File(splashConfig.getBitmapFile(true)).getName()));
        sb.append(" ");
        sb.append(splashConfig.isAlwaysOnTop());
        sb.append(" ");
        sb.append(splashConfig.isAutoOff());
        sb.append(" ");
        sb.append(splashConfig.getWidth());
        sb.append(" ");
        sb.append(splashConfig.getHeight());
        sb.append(" ");
        sb.append(printOutTextLineConfig(splashConfig.getStatusLine()));
        sb.append(" ");
        sb.append(printOutTextLineConfig(splashConfig.getVersionLine()));
        return sb.toString();
    }

    /**
     * Serializes one text element: quoted text with %VERSION% substituted, position, quoted font
     * name and color, size and weight.
     */
    private String printOutTextLineConfig(TextElement statusLine) {
        StringBuffer sb = new StringBuffer();
        sb.append(printOutStringParameter(filterVersion(statusLine.getText(true))));
        sb.append(" ");
        sb.append(statusLine.getPosX());
        sb.append(" ");
        sb.append(statusLine.getPosY());
        sb.append(" ");
        sb.append(printOutStringParameter(statusLine.getFontName()));
        sb.append(" ");
        sb.append(printOutStringParameter(statusLine.getFontColor()));
        sb.append(" ");
        sb.append(statusLine.getFontSize());
        sb.append(" ");
        sb.append(statusLine.getFontWeight());
        return sb.toString();
    }

    private String filterVersion(String str) {
        // Substitutes the project's version for every %VERSION% occurrence.
        return StringUtil.replace(str, "%VERSION%", config.getProjectInfoSection().getVersion(true));
    }

    /**
     * Wraps the value in double quotes after escaping its double quotes: say "hi" becomes "say
     * \"hi\"".
     */
    private String printOutStringParameter(String p) {
        return "\"" + escapeQuote(p) + "\"";
    }

    private String escapeQuote(String p) {
        return StringUtil.replace(p, "\"", "\\\"");
    }

    /**
     * Resolves the custom script file against the project config location and returns its
     * canonical form.
     */
    private File canonicalFileRelativeToConfig(String fileName) throws IOException {
        return install4JCompiler.fileRelativeToConfig(fileName).getCanonicalFile();
    }

}
