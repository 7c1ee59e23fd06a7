/*
 * Generates a POSIX sh launcher script for one launcher configuration and writes it line by line
 * to a file named after the sanitized launcher name. createScriptFile stores the configuration in
 * fields that every write method then reads. writeScriptBody fixes the order of the emitted
 * sections: shell helper functions, symlink and directory resolution, optional self-extraction of
 * an appended archive, JVM search, class path, VM options, native library path, custom script and
 * finally the java command. Installers, services and other launcher types differ in which sections
 * appear and in how the final command runs. For installers, setArchiveOffset and
 * setTotalDataLength must be called before createScriptFile, because both numbers are written into
 * the script text.
 */
package com.install4j.unixscript;

import com.welrovan.generator.BuildException;
import com.core.model.AbstractModel;
import com.core.model.JvmRequirements;
import com.core.model.LauncherDescriptor;
import com.welrovan.model.LauncherSettings;
import com.core.model.LauncherType;
import com.core.model.ProjectSettings;
import com.core.model.parts.JvmOptions;
import com.core.model.settings.classpath.ArchiveClassPathEntry;
import com.core.model.settings.classpath.DirClassPathEntry;
import com.core.model.settings.classpath.EnvClassPathEntry;
import com.core.model.settings.classpath.WildcardClassPathEntry;
import com.app.config.components.jvmsearch.EnvJavaSource;
import com.app.config.components.jvmsearch.LocationJavaSource;
import com.app.config.components.jvmsearch.PathJavaSource;
import com.install4j.script.CountingPrintWriter;
import com.toolkit.common.util.StringUtil;
import com.install4j.config.GlobalSettings;
import com.install4j.config.Project;
import com.install4j.config.VariableScope;
import com.install4j.beans.LauncherConfig;
import com.install4j.config.settings.ExecutableLauncher;
import com.install4j.config.settings.JreDownloadLauncher;
import com.install4j.mediatype.Media;
import com.install4j.media.MediaBuilder;
import com.install4j.runtime.LauncherConstants;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.StringTokenizer;

import org.apache.oro.text.perl.Perl5Util;

/**
 * Instances keep media, project and resources for their whole lifetime, while the settings fields
 * are replaced on each createScriptFile call.
 */
public class UnixLauncherScriptWriter implements LauncherConstants {

  /**
   * Perl5Util syntax with slash delimiters that captures major, minor, an optional micro and an
   * optional underscore patch, so "1.5.0_06" yields groups 1, 5, 0 and 06, while "1.6" leaves
   * groups 3 and 4 null.
   */
  private final static String VERSION_PATTERN = "/(\\d+)\\.(\\d+)(?:\\.(\\d+))?(?:_(\\d+))?/";
  /**
   * Name of the environment variable tested late in the JVM search and named in the failure
   * messages as the way to point at a JVM.
   */
  private final static String JAVA_HOME_ENV = "INSTALL4J_JAVA_HOME";
  /**
   * Checked first in the JVM search, before every configured source, so it takes precedence over
   * them.
   */
  private final static String JAVA_HOME_OVERRIDE_ENV = "INSTALL4J_JAVA_HOME_OVERRIDE";
  /**
   * Per-user JVM cache file in $HOME, shared by the generated read_db_entry and create_db_entry
   * functions; each line is tab separated as JRE_VERSION, directory, major, minor, micro, patch.
   */
  private final static String DB_FILE_NAME = ".install4j";

  private Media media;
  private Project project;
  private MediaBuilder resources;
  /**
   * Set on each createScriptFile call; the write methods read it instead of taking it as a
   * parameter.
   */
  private LauncherConfig installation;
  private ProjectSettings projectSettings;
  /**
   * Byte count of the archive appended to an installer script; the script cuts it out with tail
   * -c, so the count runs from the end of the file.
   */
  private long archiveOffset;
  /**
   * Passed to the installer's JVM as a system property; it stays 0 unless setTotalDataLength is
   * called.
   */
  private long totalDataLength;
  /**
   * Keeps the result of the last match, so writeVersionCheck must read group() right after
   * match().
   */
  private Perl5Util perl;

  public UnixLauncherScriptWriter(Media media, Project project, MediaBuilder resources) {
    this.media = media;
    this.project = project;
    this.resources = resources;

    perl = new Perl5Util();
  }

  /**
   * Stores the configuration first, because scriptName and all write methods read projectSettings
   * and installation, then writes the script into destDir and returns its file. One writer can
   * serve several configurations in turn, since both fields are overwritten on each call.
   */
  public File createScriptFile(LauncherConfig installation, File destDir) throws BuildException, IOException {
    this.projectSettings = installation.getSettings();
    this.installation = installation;

    File scriptFile = new File(destDir, scriptName());

    writeScriptFile(scriptFile);

    return scriptFile;
  }

  /**
   * Returns the number of characters written, as counted by CountingPrintWriter.
   */
  private int writeScriptFile(File scriptFile) throws IOException, BuildException {
    FileOutputStream fout = new FileOutputStream(scriptFile);

    try {
      BufferedOutputStream bos = new BufferedOutputStream(fout);
      CountingPrintWriter cout = new CountingPrintWriter(bos);
      PrintWriter writer = cout;

      writeScriptBody(writer);

      // Only the file stream is closed in the finally block, so the writer and the buffered stream
      // must be flushed here or the buffered tail of the script would be lost.
      writer.flush();

      return cout.getCharCount();
    } finally {
      fout.close();
    }
  }

  /**
   * Derives the file name from the launcher name, so "My App 2" becomes "my_app__". A name that is
   * empty after sanitizing aborts the build.
   */
  private String scriptName() throws BuildException {
    String name = projectSettings.getLauncherSettings().getName(true);
    name = sanitizeName(name);

    if(name==null || name.trim().length()==0) {
      throw new BuildException("script name may not be empty");
    }

    return name;
  }

  // lower-cases the name and replaces every character outside a-z with '_'
  private String sanitizeName(String name) {
    char chars[] = name.toLowerCase().toCharArray();

    for(int i=0; i<chars.length; i++) {
      if (chars[i]<'a' || chars[i]>'z') {
        chars[i] = '_';
      }
    }

    return new String(chars);
  }

  /**
   * Section order matters. The shell functions must exist before the JVM search calls test_jvm and
   * before the class path code calls add_class_path. prg must be resolved before writePaths uses
   * it, and local_classpath must exist before the vmoptions section can extend it.
   */
  private void writeScriptBody(PrintWriter writer) throws BuildException {
    writeHeader(writer);
    writeReadDbEntry(writer);
    writeCreateDbEntry(writer);
    writeTestJvm(writer);
    writeAddClassPath(writer);
    writeResolveLinks(writer);
    writePaths(writer);

    // A first argument of "__i4j_lang_restart" marks a restart of an already prepared script: it
    // returns to the caller's directory and skips the directory change and archive extraction,
    // which already ran.
    writer.println("if [ \"__i4j_lang_restart\" = \"$1\" ]; then");
    writer.println("  cd \"$old_pwd\"");
    writer.println("else");

    writeChangeDirectory(writer);

    // Extraction runs after the directory change, so the temporary directory is created inside the
    // chosen working directory when possible.
    if (projectSettings.getLauncherSettings().getType()==LauncherType.INSTALLER)
      writeSfxExtraction(writer);
    
    writer.println("fi");

    writeJvmSearch(writer);
    writeClassPath(writer);
    writeVmOptions(writer);
    writeLibraryPath(writer);

    // User-defined script text is inserted after all variables are set and before the command, so
    // it can read or change them.
    CustomScriptWriter.writeCustomScript(writer, installation.getScript(), resources);

    writeEvaluationNotice(writer);

    writeLaunchCommand(writer);
  }

  /**
   * The emitted shell reads $prg_dir/$progname.vmoptions line by line on descriptor 8 and sorts
   * each non-comment line. "-classpath X" replaces the class path with the runtime jar plus X,
   * "-classpath/a X" appends X and "-classpath/p X" prepends X. Any other line, such as
   * "-Xmx512m", is gathered and appended to the extra VM parameters variable that the java command
   * uses.
   */
  private void writeVmOptions(PrintWriter writer) {
    writer.println();
    writer.println("vmoptions_val=\"\"");
    writer.println("vmoptions_file=\"$prg_dir/$progname.vmoptions\"");
    writer.println("if [ -r \"$vmoptions_file\" ]; then");
    writer.println("  exec 8< \"$vmoptions_file\"");
    writer.println("  while read cur_option<&8; do");
    // expr prints the length of the match, so 0 means the line does not start with optional spaces
    // followed by '#'.
    writer.println("    is_comment=`expr \"$cur_option\" : ' *#.*'`");
    writer.println("    if [ \"$is_comment\" = \"0\" ]; then ");
    writer.println("      vmo_classpath=`expr \"$cur_option\" : ' *-classpath \\(.*\\)'`");
    writer.println("      vmo_classpath_a=`expr \"$cur_option\" : ' *-classpath/a \\(.*\\)'`");
    writer.println("      vmo_classpath_p=`expr \"$cur_option\" : ' *-classpath/p \\(.*\\)'`");
    writer.println("      if [ ! \"$vmo_classpath\" = \"\" ]; then");
    writer.println("        local_classpath=\"$i4j_classpath:$vmo_classpath\"");
    writer.println("      elif [ ! \"$vmo_classpath_a\" = \"\" ]; then");
    writer.println("        local_classpath=\"${local_classpath}:${vmo_classpath_a}\"");
    writer.println("      elif [ ! \"$vmo_classpath_p\" = \"\" ]; then");
    writer.println("        local_classpath=\"${vmo_classpath_p}:${local_classpath}\"");
    writer.println("      else");
    writer.println("        vmoptions_val=\"$vmoptions_val $cur_option\"");
    writer.println("      fi");
    writer.println("    fi");
    writer.println("  done");
    writer.println("  exec 8<&-");
    writer.println("fi");
    writer.println("INSTALL4J_ADD_VM_PARAMS=\"$INSTALL4J_ADD_VM_PARAMS $vmoptions_val\"");
    writer.println();
  }

  /**
   * The emitted code checks that gunzip exists and creates a directory named after the program and
   * the shell PID, first in the current directory and otherwise in /tmp. It then cuts the last
   * archiveOffset bytes of the script into sfx_archive.tar.gz and unpacks that archive there.
   */
  private void writeSfxExtraction(PrintWriter writer) {
    writer.println();
    writer.println("gunzip -V  > /dev/null 2>&1");
    writer.println("if [ \"$?\" -ne \"0\" ]; then");
    writer.println("  echo \"Sorry, but I could not find gunzip in path. Aborting.\"");
    writeExit(writer, 1);
    writer.println("fi");
    writer.println("");
    writer.println("sfx_dir_name=\"${progname}.$$.dir\"");
    writer.println("mkdir \"$sfx_dir_name\" > /dev/null 2>&1");
    writer.println("if [ ! -d \"$sfx_dir_name\" ]; then");
    writer.println("  sfx_dir_name=\"/tmp/${progname}.$$.dir\"");
    writer.println("  mkdir \"$sfx_dir_name\"");
    writer.println("  if [ ! -d \"$sfx_dir_name\" ]; then");
    writer.println("    echo \"Could not create dir $sfx_dir_name. Aborting.\"");
    writer.println("    exit 1");
    writer.println("  fi");
    writer.println("fi");
    writer.println("cd \"$sfx_dir_name\"");
    // Stores the absolute path, so the cleanup can still find the directory after it changes back
    // to old_pwd.
    writer.println("sfx_dir_name=`pwd`");
    // Removes the extraction directory when the shell is interrupted, hung up, quit or terminated.
    writer.println("trap 'cd \"$old_pwd\"; rm -R -f \"$sfx_dir_name\"; exit 1' HUP INT QUIT TERM");
    writer.println("tail -c " + archiveOffset + " \"$prg_dir/${progname}\" > sfx_archive.tar.gz 2> /dev/null");
    writer.println("if [ \"$?\" -ne \"0\" ]; then");
    // Fallback for tail implementations that only accept the older -Nc form.
    writer.println("  tail -" + archiveOffset + "c \"$prg_dir/${progname}\" > sfx_archive.tar.gz 2> /dev/null");
    writer.println("  if [ \"$?\" -ne \"0\" ]; then");
    writer.println("    echo \"tail didn't work. Aborting.\"");
    writeExit(writer, 1);
    writer.println("  fi");
    writer.println("fi");
    writer.println("gunzip sfx_archive.tar.gz");
    writer.println("if [ \"$?\" -ne \"0\" ]; then");
    writer.println("  echo \"\"");
    writer.println("  echo \"I am sorry, but the installer file seems to be corrupted.\"");
    writer.println("  echo \"If you downloaded that file please try it again. If you\"");
    writer.println("  echo \"transfer that file with ftp please make sure that you are\"");
    writer.println("  echo \"using binary mode.\"");
    writeExit(writer, 1);
    writer.println("fi");
    writer.println("tar xf sfx_archive.tar  > /dev/null 2>&1");
    writer.println("if [ \"$?\" -ne \"0\" ]; then");
    writer.println("  echo \"Could not untar archive. Aborting.\"");
    writeExit(writer, 1);
    writer.println("fi");
    writer.println();
  }

  /**
   * Services get a case on $1 with start, stop and status branches, and any other argument prints
   * the usage and exits with 1. All other launcher types run a single launch command. The status
   * of the last command then becomes the exit code, after any installer cleanup.
   */
  private void writeLaunchCommand(PrintWriter writer) {
    if (projectSettings.getLauncherSettings().getType()==LauncherType.INSTALLER)
      writer.println("echo \"Starting Installer ...\"");

    writer.println();

    if (projectSettings.getLauncherSettings().getType()==LauncherType.SERVICE) {
      String name = projectSettings.getLauncherSettings().getName(true);

      writer.println("case \"$1\" in");
      writer.println("    start)");
      writer.println("        echo \"Starting " + name + "\"");
      writer.println();
      writeExecution(writer, "start");
      writer.println();
      writer.println("    ;;");
      writer.println("    stop)");
      writer.println("        echo \"Shutting down " + name + "\"");
      writer.println();
      writeExecution(writer, "stop");
      writer.println();
      writer.println("    ;;");
      writer.println("    status)");
      writer.println();
      writeExecution(writer, "status");
      writer.println();
      writer.println("    ;;");
      writer.println("    *)");
      writer.println("        echo \"Usage: $0 {start|stop|status}\"");
      writer.println("        exit 1");
      writer.println("    ;;");
      writer.println("esac");
    } else {
      writeExecution(writer, "launch");
    }

    writer.println();

    // Captured at once, before the cleanup commands emitted next can overwrite $?.
    writer.println("exit_status=$?");
    writeExitWithStatus(writer, "$exit_status");
  }

  private void writeExit(PrintWriter writer, int exitCode) {
    writeExitWithStatus(writer, String.valueOf(exitCode));
  }

  // installers clean up their temporary extraction directory before exiting
  private void writeExitWithStatus(PrintWriter writer, String exitCodeExpression) {
    // The cd to old_pwd comes first, so the shell is not inside the directory it removes.
    if (projectSettings.getLauncherSettings().getType()==LauncherType.INSTALLER) {
      writer.println("cd \"$old_pwd\"");
      writer.println("rm -R -f \"$sfx_dir_name\"");
    }

    writer.println("exit " + exitCodeExpression);
  }

  private void writeEvaluationNotice(PrintWriter writer) {
    if (GlobalSettings.getInstance().getLicense().isEvaluation()) {
      writer.println("echo This launcher was created with an evaluation version of install4j");
      writer.println();
    }
  }

  /**
   * The shebang must be the first line of the script; the commented assignments give users a place
   * to set the override JVM directory and extra VM parameters.
   */
  private void writeHeader(PrintWriter writer) {
    writer.println("#! /bin/sh");
    writer.println();
    writer.println("# Uncomment the following line to override the JVM search sequence");
    writer.println("# " + JAVA_HOME_OVERRIDE_ENV  + "=");
    writer.println("# Uncomment the following line to add additional VM parameters");
    writer.println("# INSTALL4J_ADD_VM_PARAMS=");
    writer.println();
  }

  /**
   * The emitted function looks up $test_dir in the cache file and returns 0 with ver_major,
   * ver_minor, ver_micro and ver_patch set. It returns 1 when caching is disabled through the
   * variable tested first, when the file is missing, when java_exc is not executable or when no
   * JRE_VERSION line matches. It reads through descriptor 7, so standard input stays untouched
   * inside the loop.
   */
  private void writeReadDbEntry(PrintWriter writer) {
    writer.println("read_db_entry() {");
    writer.println("  if [ -n \"$INSTALL4J_NO_DB\" ]; then");
    writer.println("    return 1");
    writer.println("  fi");
    writer.println("  db_file=$HOME/" + DB_FILE_NAME);
    writer.println("  if [ ! -f \"$db_file\" ]; then");
    writer.println("    return 1");
    writer.println("  fi");
    writer.println("  if [ ! -x \"$java_exc\" ]; then");
    writer.println("    return 1");
    writer.println("  fi");
    writer.println("  found=1");
    writer.println("  exec 7< $db_file");
    writer.println("  while read r_type r_dir r_ver_major r_ver_minor r_ver_micro r_ver_patch<&7; do");
    writer.println("    if [ \"$r_type\" = \"JRE_VERSION\" ]; then");
    writer.println("      if [ \"$r_dir\" = \"$test_dir\" ]; then");
    writer.println("        ver_major=$r_ver_major");
    writer.println("        ver_minor=$r_ver_minor");
    writer.println("        ver_micro=$r_ver_micro");
    writer.println("        ver_patch=$r_ver_patch");
    writer.println("        found=0");
    writer.println("        break");
    writer.println("      fi");
    writer.println("    fi");
    writer.println("  done");
    writer.println("  exec 7<&-");
    writer.println();
    writer.println("  return $found");
    writer.println("}");
    writer.println();
  }

  /**
   * The emitted function runs java -version from $bin_dir and parses the quoted version, so output
   * containing "1.6.0_45" gives major 1, minor 6, micro 0 and patch 45. Output that mentions gcj
   * is not parsed, and a missing patch becomes 0. Unless caching is disabled, it rewrites the
   * cache file through awk and appends a line for $test_dir. Setting tested_jvm=true tells callers
   * that the result is fresh rather than cached.
   */
  private void writeCreateDbEntry(PrintWriter writer) {
    writer.println("create_db_entry() {");
    writer.println("  tested_jvm=true");
    writer.println("  echo testing JVM in $test_dir ...");
    writer.println("  version_output=`\"$bin_dir/java\" -version 2>&1`");
    writer.println("  is_gcj=`expr \"$version_output\" : '.*gcj'`");
    writer.println("  if [ \"$is_gcj\" = \"0\" ]; then");
    writer.println("    java_version=`expr \"$version_output\" : '.*\"\\(.*\\)\".*'`");
    writer.println("    ver_major=`expr \"$java_version\" : '\\([0-9][0-9]*\\)\\..*'`");
    writer.println("    ver_minor=`expr \"$java_version\" : '[0-9][0-9]*\\.\\([0-9][0-9]*\\)\\..*'`");
    writer.println("    ver_micro=`expr \"$java_version\" : '[0-9][0-9]*\\.[0-9][0-9]*\\.\\([0-9][0-9]*\\).*'`");
    writer.println("    ver_patch=`expr \"$java_version\" : '.*_\\(.*\\)'`");
    writer.println("  fi");
    writer.println("  if [ \"$ver_patch\" = \"\" ]; then");
    writer.println("    ver_patch=0");
    writer.println("  fi");
    writer.println("  if [ -n \"$INSTALL4J_NO_DB\" ]; then");
    writer.println("    return");
    writer.println("  fi");
    writer.println("  db_new_file=${db_file}_new");
    writer.println("  if [ -f \"$db_file\" ]; then");
    writer.println("    awk '$1 != \"'\"$test_dir\"'\" {print $0}' $db_file > $db_new_file");
    writer.println("    rm $db_file");
    writer.println("    mv $db_new_file $db_file");
    writer.println("  fi");
    // Spaces are backslash-escaped because read without -r turns "\ " back into a space, so the
    // directory stays one field when read_db_entry parses the line.
    writer.println("  dir_escaped=`echo \"$test_dir\" | sed -e 's/ /\\\\\\\\ /g'`");
    writer.println("  echo \"JRE_VERSION\t$dir_escaped\t$ver_major\t$ver_minor\t$ver_micro\t$ver_patch\" >> $db_file");
    writer.println("}");
    writer.println();
  }

  /**
   * The emitted test_jvm takes a candidate directory and sets app_java_home to it only if bin/java
   * exists and is executable, a version is known from the cache or a fresh test, and that version
   * lies within the configured bounds. tested_jvm ends as na for an unusable directory, false when
   * the version came from the cache and true after a fresh test. Callers use false to delete the
   * cache and retry.
   */
  private void writeTestJvm(PrintWriter writer) {
    writer.println("test_jvm() {");
    writer.println("  tested_jvm=na");
    writer.println("  test_dir=$1");
    writer.println("  bin_dir=$test_dir/bin");
    writer.println("  java_exc=$bin_dir/java");
    writer.println("  if [ -z \"$test_dir\" ] || [ ! -d \"$bin_dir\" ] || [ ! -f \"$java_exc\" ] || [ ! -x \"$java_exc\" ]; then");
    writer.println("    return");
    writer.println("  fi");
    writer.println();
    writer.println("  tested_jvm=false");
    writer.println("  read_db_entry || create_db_entry");
    writer.println();

    JvmRequirements requirements = projectSettings.getJvmRequirements();

    writeVersionCheck(writer, requirements.getMinVersion(true), "-lt");
    writeVersionCheck(writer, requirements.getMaxVersion(true), "-gt");

    // Reached only when no version check has returned early.
    writer.println("  app_java_home=$test_dir");

    writer.println("}");
    writer.println();
  }

  /**
   * First emits an early return for an unknown version. If the configured version matches
   * VERSION_PATTERN, it then emits the nested comparisons; an empty or unmatched version adds no
   * bound. It is called with -lt for the minimum and -gt for the maximum.
   */
  private void writeVersionCheck(PrintWriter writer, String version, String operator) {
    writer.println("  if [ \"$ver_major\" = \"\" ]; then");
    writer.println("    return;");
    writer.println("  fi");
    if (!perl.match(VERSION_PATTERN, version)) {
      return;
    }

    writeVersionRange(writer, new String[][]{
        {"ver_major", perl.group(1)},
        {"ver_minor", perl.group(2)},
        {"ver_micro", perl.group(3)},
        {"ver_patch", perl.group(4)}
    }, 0, operator);

    writer.println();
  }

  // emits nested comparisons: a version part is only compared when all higher parts are equal
  private void writeVersionRange(PrintWriter writer, String[][] versions, int index, String operator) {
    // For minimum "1.5" with -lt this emits: if major -lt 1 then return, elif major -eq 1 then an
    // inner if minor -lt 5 then return. Micro and patch are skipped because their groups are null,
    // and each level indents two more spaces.
    String varName = versions[index][0];
    String value = versions[index][1];

    // A null group ends the recursion, so missing trailing parts are never compared.
    if (value==null) {
      return;
    }

    StringBuffer indentSb = new StringBuffer();
    for(int i=0; i<index+1; i++) {
      indentSb.append("  ");
    }
    String indent = indentSb.toString();

    writer.print(indent + "if [ \"$");
    writer.print(varName);
    writer.print("\" ");
    writer.print(operator);
    writer.print(" \"");
    writer.print(value);
    writer.println("\" ]; then");
    writer.println(indent + "  return;");

    // The equality branch is emitted only when a lower part exists to compare.
    if (index<versions.length-1 && versions[index+1][1]!=null) {
      writer.print(indent + "elif [ \"$");
      writer.print(varName);
      writer.print("\" -eq \"");
      writer.print(value);
      writer.println("\" ]; then");
      writeVersionRange(writer, versions, index+1, operator);
    }

    writer.println(indent + "fi");
  }

  /**
   * The emitted add_class_path appends $1 to local_classpath and inserts ':' only when
   * local_classpath is already non-empty. An empty argument, or one that contains '*', is ignored.
   */
  private void writeAddClassPath(PrintWriter writer) {
    writer.println("add_class_path() {");
    writer.println("  if [ -n \"$1\" ] && [ `expr \"$1\" : '.*\\*'` -eq \"0\" ]; then");
    writer.println("    local_classpath=\"$local_classpath${local_classpath:+:}$1\"");
    writer.println("  fi");
    writer.println("}");
    writer.println();
  }

  /**
   * The emitted code saves the caller's directory, changes to the directory of $0 and follows $prg
   * through symbolic links by parsing the "-> target" part of ls -ld. A target without '/' is
   * resolved next to the current link; one that contains '/' is used as given.
   */
  private void writeResolveLinks(PrintWriter writer) {
    writer.println("old_pwd=`pwd`");
    writer.println();
    writer.println("progname=`basename \"$0\"`");
    writer.println("linkdir=`dirname \"$0\"`");
    writer.println();
    writer.println("cd \"$linkdir\"");
    writer.println("prg=\"$progname\"");
    writer.println();
    writer.println("while [ -h \"$prg\" ] ; do");
    writer.println("  ls=`ls -ld \"$prg\"`");
    writer.println("  link=`expr \"$ls\" : '.*-> \\(.*\\)$'`");
    writer.println("  if expr \"$link\" : '.*/.*' > /dev/null; then");
    writer.println("    prg=\"$link\"");
    writer.println("  else");
    writer.println("    prg=\"`dirname $prg`/$link\"");
    writer.println("  fi");
    writer.println("done");
    writer.println();
  }

  /**
   * cd followed by pwd turns prg_dir and app_home into absolute paths. The configured application
   * directory, with backslashes turned into slashes, resolves relative to prg_dir because that is
   * the current directory at this point.
   */
  private void writePaths(PrintWriter writer) {
    LauncherSettings launcherSettings = projectSettings.getLauncherSettings();

    writer.println("prg_dir=`dirname \"$prg\"`");
    writer.println("progname=`basename \"$prg\"`");
    writer.println("cd \"$prg_dir\"");
    writer.println("prg_dir=`pwd`");
    writer.print("app_home=");
    writer.println(toUnixPath(launcherSettings.getAppDir()));
    writer.println("cd \"$app_home\"");
    writer.println("app_home=`pwd`");
    writer.println("bundled_jre_home=\"$app_home/jre\"");
    writer.println();
  }

  /**
   * When directory changing is enabled, the configured working directory is appended to $prg_dir,
   * so "..\work" gives cd "$prg_dir"/../work; otherwise the script returns to the caller's
   * directory.
   */
  private void writeChangeDirectory(PrintWriter writer) {
    LauncherSettings launcherSettings = projectSettings.getLauncherSettings();

    if (launcherSettings.isChangeDirectory()) {
      writer.print("cd \"$prg_dir\"/");
      writer.print(toUnixPath(launcherSettings.getWorkingDir(true)));
    } else {
      writer.println("cd \"$old_pwd\"");
    }
    writer.println();
    writer.println();
  }

  /**
   * Candidate JVMs are tried in a fixed order, each behind an empty app_java_home test, so the
   * first accepted one wins. The order is the override variable, pref_jre.cfg, the configured
   * search sources in list order, the JAVA_HOME_ENV variable, inst_jre.cfg and, for installers, an
   * optional download. If none is accepted, the script prints the version bounds and exits with
   * 83.
   */
  private void writeJvmSearch(PrintWriter writer) throws BuildException {
    writer.println("if [ ! \"__i4j_lang_restart\" = \"$1\" ]; then");

    // Installers first copy a jre.tar.gz lying next to the script into the current directory and
    // unpack it there; that JRE is taken as the JVM without version tests.
    if (projectSettings.getLauncherSettings().getType()==LauncherType.INSTALLER) {
      writer.println();
      writer.println("if [ -f \"$prg_dir/jre.tar.gz\" ] && [ ! -f jre.tar.gz ] ; then");
      writer.println("  cp \"$prg_dir/jre.tar.gz\" .");
      writer.println("fi");
      writer.println();
      writeUnpackJre(writer);
    }

    writeUnpackJars(writer);

    // On a restart the JRE is already unpacked, so an existing jre directory is reused as the JVM.
    if (projectSettings.getLauncherSettings().getType()==LauncherType.INSTALLER) {
      writer.println("else");
      writer.println("  if [ -d jre ]; then");
      writer.println("    app_java_home=`pwd`");
      writer.println("    app_java_home=$app_java_home/jre");
      writer.println("  fi");
    }
    writer.println("fi");

    // The same source object is reused later with JAVA_HOME_ENV, so its variable name must be set
    // before each check.
    EnvJavaSource envVarJavaHome = new EnvJavaSource(project);
    envVarJavaHome.setVariableName(JAVA_HOME_OVERRIDE_ENV);
    writeEnvJvmCheck(envVarJavaHome, writer);

    writePreferenceFileSearch("pref_jre.cfg", writer);

    // Source types other than the three handled here emit nothing.
    for (AbstractModel javaSource : projectSettings.getJvmRequirements().getJavaSearchSources().getSources()) {
      if (javaSource instanceof LocationJavaSource) {
        writeLocationJvmCheck((LocationJavaSource)javaSource, writer);
      } else if (javaSource instanceof PathJavaSource) {
        writePathJavaCheck(writer);
      } else if (javaSource instanceof EnvJavaSource) {
        writeEnvJvmCheck((EnvJavaSource)javaSource, writer);
      }
    }

    envVarJavaHome.setVariableName(JAVA_HOME_ENV);
    writeEnvJvmCheck(envVarJavaHome, writer);

    writePreferenceFileSearch("inst_jre.cfg", writer);

    if (projectSettings.getLauncherSettings().getType()==LauncherType.INSTALLER) {
      writeJreDownload(writer);
    }

    writer.println("if [ -z \"$app_java_home\" ]; then");
    writer.println("  echo No suitable Java Virtual Machine could be found on your system.");
    writer.print("  echo The version of the JVM must be");

    JvmRequirements requirements = projectSettings.getJvmRequirements();
    // With a minimum of "1.5" and an empty maximum, the message reads "The version of the JVM must
    // be at least 1.5.".
    String minVersion = requirements.getMinVersion(true).trim();
    String maxVersion = requirements.getMaxVersion(true).trim();

    if(minVersion.length()>0) {
      writer.print(" at least ");
      writer.print(minVersion);

      if(maxVersion.length()>0) {
        writer.print(" and");
      }
    }

    if(maxVersion.length()>0) {
      writer.print(" at most ");
      writer.print(maxVersion);
    }
    writer.println(".");

    writer.println("  echo Please define " + JAVA_HOME_ENV + " to point to a suitable JVM.");
    writer.println("  echo You can also try to delete the JVM cache file $HOME/" + DB_FILE_NAME);
    writeExit(writer, 83);
    writer.println("fi");

    writer.println();
    writer.println();
  }

  /**
   * The emitted code reads the first line of $app_home/.install4j/<fileName> as a JVM directory
   * and tests it. If no JVM was accepted and the version came from the cache, it deletes the cache
   * file and repeats the test, so the directory is checked with a fresh java -version run.
   */
  private void writePreferenceFileSearch(String fileName, PrintWriter writer) {
    writeIfNoJavaHome(writer);
    String prefFilePath = "\"$app_home/.install4j/" + fileName + "\"";
    writer.println("if [ -f " + prefFilePath + " ]; then");
    writer.println("    read file_jvm_home < " + prefFilePath);
    writer.println("    test_jvm \"$file_jvm_home\"");
    writer.println("    if [ -z \"$app_java_home\" ] && [ $tested_jvm = \"false\" ]; then");
    writer.println("        rm $HOME/" + DB_FILE_NAME);
    writer.println("        test_jvm \"$file_jvm_home\"");
    writer.println("    fi");
    writer.println("fi");
    writeFi(writer);
  }


  /**
   * The emitted code unpacks jre.tar.gz from the current directory into ./jre and sets both
   * app_java_home and bundled_jre_home to that directory, bypassing test_jvm.
   */
  private static void writeUnpackJre(PrintWriter writer) {
    writer.println();
    writer.println("if [ -f jre.tar.gz ]; then");
    writer.println("  echo \"Unpacking JRE ...\"");
    writer.println("  gunzip jre.tar.gz");
    writer.println("  mkdir jre");
    writer.println("  cd jre");
    writer.println("  tar xf ../jre.tar");
    writer.println("  app_java_home=`pwd`");
    writer.println("  bundled_jre_home=\"$app_java_home\"");
    writer.println("  cd ..");
    writer.println("fi");
    writer.println();
  }

  /**
   * When the bundled JRE holds rt.jar.pack, the JRE's own bin/unpack200 restores each listed jar
   * that has a .pack file, and any failure exits with 1. The directory is saved in old_pwd200, so
   * old_pwd, which cleanup and restarts rely on, is not overwritten.
   */
  private void writeUnpackJars(PrintWriter writer) {
    writer.println("if [ -f \"$bundled_jre_home/lib/rt.jar.pack\" ]; then");
    writer.println("  old_pwd200=`pwd`");
    writer.println("  cd \"$bundled_jre_home\"");
    writer.println("  echo \"Preparing JRE ...\"");
    writer.println("  jar_files=\"lib/rt.jar lib/charsets.jar lib/plugin.jar lib/deploy.jar lib/ext/localedata.jar lib/jsse.jar\"");
    writer.println("  for jar_file in $jar_files");
    writer.println("  do");
    writer.println("    if [ -f \"${jar_file}.pack\" ]; then");
    writer.println("      bin/unpack200 -r ${jar_file}.pack $jar_file");
    writer.println();
    writer.println("      if [ $? -ne 0 ]; then");
    writer.println("        echo \"Error unpacking jar files. Aborting.\"");
    writer.println("        echo \"You might need administrative priviledges for this operation.\"");
    writeExit(writer, 1);
    writer.println("      fi");
    writer.println("    fi");
    writer.println("  done");
    writer.println("  cd \"$old_pwd200\"");
    writer.println("fi");
  }

  /**
   * Download code is emitted only for JRE-download media with a non-blank bundled JRE name,
   * download mode 2 and a non-empty HTTP URL. The script asks the user first, then tries wget,
   * curl and, when an FTP URL is configured, ftp. It exits with 1 if no tool is found or no
   * jre.tar.gz results, and a downloaded archive is unpacked like a bundled one.
   */
  private void writeJreDownload(PrintWriter writer) throws BuildException {
    if (!(media.getSettings() instanceof JreDownloadLauncher))
      return;

    JreDownloadLauncher downloadLauncher = (JreDownloadLauncher)media.getSettings();

    if (downloadLauncher.getBundledJreName(true).trim().equals(""))
      return;
    
    if (downloadLauncher.getDownloadMode()==2 && !downloadLauncher.getDownloadUrl(true).equals("")) {
      writer.println("if [ -z \"$app_java_home\" ]; then");
      writer.println("  echo \"No suitable Java Virtual Machine could be found on your system.\"");
      writer.println("  echo \"Do you want to download a JRE? (y/n)\"");
      writer.println("  read download_answer");
      writer.println("  if [ ! \"$download_answer\" = \"y\" ]; then");
      writer.println("      echo \"Please define " + JAVA_HOME_ENV + " to point to a suitable JVM.\"");
      writeExit(writer, 1);
      writer.println("  fi");
      writer.println("  ");
      writer.println("  wget_path=`which wget 2> /dev/null`");
      writer.println("  curl_path=`which curl 2> /dev/null`");
      writer.println("  ftp_path=`which ftp 2> /dev/null`");
      writer.println("  ");
      writer.println("  jre_http_url=\"" + downloadLauncher.getDownloadUrl(true) + "\"");
      writer.println("  ");
      writer.println("  if [ -f \"$wget_path\" ]; then");
      writer.println("      echo \"Downloading JRE with wget ...\"");
      writer.println("      wget -O jre.tar.gz \"$jre_http_url\"");
      writer.println("  elif [ -f \"$curl_path\" ]; then");
      writer.println("      echo \"Downloading JRE with curl ...\"");
      writer.println("      curl \"$jre_http_url\" -o jre.tar.gz");

      if (!downloadLauncher.getFtpUrl(true).equals("")) {
        try {
          URL url = new URL(downloadLauncher.getFtpUrl(true));
          String autoDownloadPath = url.getPath();
          int li = autoDownloadPath.lastIndexOf('/');
          String ftpDir;
          String ftpFile;
          if (li==-1) {
            ftpDir = ".";
            ftpFile = autoDownloadPath;
          } else {
            ftpDir = autoDownloadPath.substring(0, li);
            ftpFile = autoDownloadPath.substring(li+1);
          }

          writer.println("  elif [ -f \"$ftp_path\" ]; then");
          writer.println("      jre_ftp_server=\"" + url.getHost() + "\"");
          writer.println("      jre_ftp_dir=\"" + ftpDir + "\"");
          writer.println("      jre_ftp_file=\"" + ftpFile + "\"");
          writer.println("      echo \"Downloading JRE with ftp ...\"");
          // Logs in anonymously in binary mode; -n stops ftp from logging in by itself, so the
          // piped user command is used instead.
          writer.println("      printf \"user anonymous\\nbinary\\ncd $jre_ftp_dir\\nget $jre_ftp_file\\n\" | ftp -v -n $jre_ftp_server");
          writer.println("      rm jre.tar.gz 2> /dev/null");
          // ftp saves the file under its remote name, so it is renamed to the name the unpack step
          // expects.
          writer.println("      mv $jre_ftp_file jre.tar.gz");
        } catch (MalformedURLException e) {
          throw new BuildException(e);
        }
      }

      writer.println("  else");
      writer.println("      echo \"Could not find a suitable download program.\"");
      writer.println("      echo \"You can download the jre from:\"");
      writer.println("      echo $jre_http_url");
      writer.println("      echo \"Rename the file to jre.tar.gz and place it next to the installer.\"");
      writeExit(writer, 1);
      writer.println("  fi");
      writer.println("  ");
      writer.println("  if [ ! -f \"jre.tar.gz\" ]; then");
      writer.println("      echo \"Could not download JRE. Aborting.\"");
      writeExit(writer, 1);
      writer.println("  fi");
      writeUnpackJre(writer);
      writeUnpackJars(writer);
      writer.println("fi");
    }
  }


  /**
   * Paths that contain ':', such as "C:\jre", are skipped. Absolute paths are tested as given.
   * Relative ones are resolved under $app_home and retried after deleting the cache when a cached
   * version rejected them.
   */
  private void writeLocationJvmCheck(LocationJavaSource javaSource, PrintWriter writer) {
    if (javaSource.getPath(true).indexOf(':')>-1)
      return;

    writeIfNoJavaHome(writer);

    String unixPath = toUnixPath(javaSource.getPath(true));
    if (unixPath.length()>0 && unixPath.charAt(0)=='/') {
      writer.println("  test_jvm " + unixPath);
    } else {
      writer.println("  test_jvm \"$app_home/" + unixPath + "\"");
      writer.println("  if [ -z \"$app_java_home\" ] && [ $tested_jvm = \"false\" ]; then");
      writer.println("    rm $HOME/" + DB_FILE_NAME);
      writer.println("    test_jvm \"$app_home/" + unixPath + "\"");
      writer.println("  fi");
    }

    writeFi(writer);
  }

  /**
   * Emits two steps. The first tests the JVM behind the java found on PATH, derived by stripping
   * /bin/java, so "/usr/lib/jvm/x/bin/java" gives "/usr/lib/jvm/x". The second loops over shell
   * globs of common install locations, where the inner guard turns the remaining iterations into
   * no-ops once a JVM is accepted.
   */
  private void writePathJavaCheck(PrintWriter writer) {
    writeIfNoJavaHome(writer);

    writer.println("  path_java=`which java 2> /dev/null`");
    writer.println("  path_java_home=`expr \"$path_java\" : '\\(.*\\)/bin/java$'`");
    writer.println("  test_jvm $path_java_home");
    writeFi(writer);
    writer.println();

    writeIfNoJavaHome(writer);

    writer.print("  common_jvm_locations=\"/opt/i4j_jres/*");
    writer.print(" /usr/local/i4j_jres/*");
    writer.print(" $HOME/.i4j_jres/*");
    writer.print(" /usr/bin/java* /usr/bin/jdk* /usr/bin/jre* /usr/bin/j2*re* /usr/bin/j2sdk*");
    writer.print(" /usr/java* /usr/jdk* /usr/jre* /usr/j2*re* /usr/j2sdk*");
    writer.print(" /usr/java/j2*re* /usr/java/j2sdk* /opt/java*");
    writer.print(" /usr/java/jdk* /usr/java/jre* /usr/lib/java/jre");
    writer.print(" /usr/local/java* /usr/local/jdk* /usr/local/jre* /usr/local/j2*re* /usr/local/j2sdk*");
    writer.print(" /usr/jdk/java* /usr/jdk/jdk* /usr/jdk/jre* /usr/jdk/j2*re* /usr/jdk/j2sdk*");
    writer.println(" /usr/lib/java* /usr/lib/jdk* /usr/lib/jre* /usr/lib/j2*re* /usr/lib/j2sdk*\"");
    writer.println("  for current_location in $common_jvm_locations");
    writer.println("  do");
    writeIfNoJavaHome(writer);
    writer.println("  test_jvm $current_location");
    writeFi(writer);
    writer.println("  done");
    writeFi(writer);
  }

  /**
   * The variable is expanded unquoted; an empty or unset variable gives test_jvm an empty
   * directory, which it ignores.
   */
  private void writeEnvJvmCheck(EnvJavaSource javaSource, PrintWriter writer) {
    writeIfNoJavaHome(writer);
    writer.println("  test_jvm $" + javaSource.getVariableName(true));
    writeFi(writer);
  }

  private String toUnixPath(String windowsPath) {
    return windowsPath.replace('\\', '/');
  }

  /**
   * Opens a guard so that the emitted check runs only while no JVM has been accepted; every call
   * is paired with writeFi.
   */
  private void writeIfNoJavaHome(PrintWriter writer) {
    writer.println("if [ -z \"$app_java_home\" ]; then");
  }

  /**
   * Closes the guard opened by writeIfNoJavaHome and adds a blank line.
   */
  private void writeFi(PrintWriter writer) {
    writer.println("fi");
    writer.println();
  }

  /**
   * Installers use a fixed class path relative to the extraction directory, which is the current
   * directory at that point. Other launchers start with the runtime jar under $app_home/.install4j
   * and add the configured entries in list order; entries of other types are ignored.
   */
  private void writeClassPath(PrintWriter writer) {
    if (projectSettings.getLauncherSettings().getType()==LauncherType.INSTALLER) {
      writer.println("i4j_classpath=\"i4jruntime.jar:user.jar\"");
      writer.println("local_classpath=\"$i4j_classpath\"");
    } else {
      writer.println("i4j_classpath=\"$app_home/.install4j/i4jruntime.jar\"");
      writer.println("local_classpath=\"\"");
      writer.println("add_class_path \"$i4j_classpath\"");

      for (AbstractModel entry : projectSettings.getJvmRequirements().getClassPath().getEntries()) {
        if (entry instanceof ArchiveClassPathEntry) {
          writeArchiveClassPath((ArchiveClassPathEntry)entry, writer);
        } else if (entry instanceof DirClassPathEntry) {
          writeDirClassPath((DirClassPathEntry)entry, writer);
        } else if (entry instanceof EnvClassPathEntry) {
          writeEnvClassPath((EnvClassPathEntry)entry, writer);
        } else if (entry instanceof WildcardClassPathEntry) {
          writeWildcardClassPath((WildcardClassPathEntry)entry, writer);
        }
      }
    }
  }

  /**
   * Paths starting with "${" are left as they are for the shell to expand; all others are placed
   * under $app_home, so "lib\app.jar" becomes "$app_home/lib/app.jar". With existence checking on,
   * a missing or unreadable archive aborts with exit 1.
   */
  private void writeArchiveClassPath(ArchiveClassPathEntry entry, PrintWriter writer) {
    String unixPath = toUnixPath(entry.getPath(true));
    if (!unixPath.startsWith("${")) {
      unixPath = "$app_home/" + unixPath;
    }

    if (entry.isCheckExists()) {
      writer.println();
      writer.print("if [ ! -r \"");
      writer.print(unixPath);
      writer.println("\" ]; then");
      writer.print("  echo The archive ");
      writer.print(unixPath);
      writer.println(" does not exist.");
      writeExit(writer, 1);
      writer.println("fi");
    }

    writer.print("add_class_path \"");
    writer.print(unixPath);
    writer.println("\"");
  }

  /**
   * Uses the same path handling as archives, but the check requires a directory.
   */
  private void writeDirClassPath(DirClassPathEntry entry, PrintWriter writer) {
    String unixPath = toUnixPath(entry.getPath(true));
    if (!unixPath.startsWith("${")) {
      unixPath = "$app_home/" + unixPath;
    }

    if (entry.isCheckExists()) {
      writeDirectoryCheck(writer, unixPath);
    }

    writer.print("add_class_path \"");
    writer.print(unixPath);
    writer.println("\"");
  }

  /**
   * A required variable that is empty or unset aborts with exit 1. An optional empty one is
   * skipped, and a set one is added as a single entry.
   */
  private void writeEnvClassPath(EnvClassPathEntry entry, PrintWriter writer) {
    String varName = entry.getVariableName(true);

    if (entry.isRequired()) {
      writer.println();
      writer.print("if [ ! \"$");
      writer.print(varName);
      writer.println("\" ]; then");
      writer.print("  echo The environment variable \\$");
      writer.print(varName);
      writer.println(" is not defined.");
      writeExit(writer, 1);
      writer.println("fi");
    }

    writer.print("if [ -n \"$");
    writer.print(entry.getVariableName(true));
    writer.println("\" ]; then");
    writer.print("  add_class_path \"$");
    writer.print(entry.getVariableName(true));
    writer.println("\"");
    writer.println("fi");
  }

  /**
   * Emits a loop over the ls output of the directory, filtered to names ending in .jar or .zip,
   * that adds each file as directory/name.
   */
  private void writeWildcardClassPath(WildcardClassPathEntry entry, PrintWriter writer) {
    String unixPath = toUnixPath(entry.getPath(true));
    if (!unixPath.startsWith("${")) {
      unixPath = "$app_home/" + unixPath;
    }

    if (entry.isCheckExists()) {
      writeDirectoryCheck(writer, unixPath);
    }

    writer.println("for i in `ls \"" + unixPath + "\" | egrep \"\\.(jar$|zip$)\"`");
    writer.println("do");
    writer.println("  add_class_path \"" + unixPath + "/$i\"");
    writer.println("done");
  }

  /**
   * Emits a test that aborts with exit 1, after any installer cleanup, when the path is not a
   * directory.
   */
  private void writeDirectoryCheck(PrintWriter writer, String unixPath) {
    writer.println();
    writer.print("if [ ! -d \"");
    writer.print(unixPath);
    writer.println("\" ]; then");
    writer.print("  echo The directory ");
    writer.print(unixPath);
    writer.println(" does not exist.");
    writeExit(writer, 1);
    writer.println("fi");
  }

  /**
   * Library directories are joined with ':', ';' also counts as a separator and backslashes become
   * slashes. Each entry gets a $app_home/ prefix, and the list is put in front of each platform
   * library path variable, which is then exported. For "lib;native\x86" every variable gets
   * "$app_home/lib:$app_home/native/x86:" prepended, and an empty list emits nothing.
   */
  private void writeLibraryPath(PrintWriter writer) {
    JvmRequirements requirements = projectSettings.getJvmRequirements();
    String libraryPath = requirements.getLibraryPath().join(":");
    libraryPath = libraryPath.replace(';', ':');
    libraryPath = libraryPath.replace('\\', '/');
    StringTokenizer st = new StringTokenizer(libraryPath, ":");
    
    if (st.hasMoreTokens()) {
      StringBuffer availableLibraryPath = new StringBuffer();
      while (st.hasMoreTokens()) {
        String currentToken = st.nextToken();
        availableLibraryPath.append("$app_home/").append(currentToken).append(":");
      }
      writer.println();
      writer.println("LD_LIBRARY_PATH=\"" + availableLibraryPath.toString() + "$LD_LIBRARY_PATH\"");
      writer.println("DYLD_LIBRARY_PATH=\"" + availableLibraryPath.toString() + "$DYLD_LIBRARY_PATH\"");
      writer.println("SHLIB_PATH=\"" + availableLibraryPath.toString() + "$SHLIB_PATH\"");
      writer.println("LIBPATH=\"" + availableLibraryPath.toString() + "$LIBPATH\"");
      writer.println("LD_LIBRARYN32_PATH=\"" + availableLibraryPath.toString() + "$LD_LIBRARYN32_PATH\"");
      writer.println("LD_LIBRARYN64_PATH=\"" + availableLibraryPath.toString() + "$LD_LIBRARYN64_PATH\"");
      writer.println("export LD_LIBRARY_PATH");
      writer.println("export DYLD_LIBRARY_PATH");
      writer.println("export SHLIB_PATH");
      writer.println("export LIBPATH");
      writer.println("export LD_LIBRARYN32_PATH");
      writer.println("export LD_LIBRARYN64_PATH");
      writer.println();
    }
  }

  // the "start" action runs the service in the background
  private void writeExecution(PrintWriter writer, String action) {
    String javaCommand = buildJavaCommand(action);

    if (action.equals("start")) {
      // nohup lets the background JVM survive a hangup of the shell that started it.
      writer.println("nohup " + javaCommand + " &");
    } else {
      writer.println(javaCommand);
    }

    writer.println();
  }

  /**
   * Builds one java command line from a fixed sequence of values. stop and status get only the JVM
   * path, the system properties, the class path and the action. Other actions also get VM
   * arguments, the extra VM parameters variable and the positional launcher data after the action.
   * Only launch forwards the script's own arguments through "$@".
   */
  private String buildJavaCommand(String action) {
    JvmRequirements requirements = projectSettings.getJvmRequirements();
    LauncherSettings launcherSettings = projectSettings.getLauncherSettings();
    StringBuffer javaCommand = new StringBuffer();
    javaCommand.append("\"$app_java_home/bin/java\"");

    boolean clientOnly = false;
    // Media whose VM parameters contain client_only force -client and suppress the configured
    // extra VM argument.
    if (media.getSettings().supportsVmParams()) {
      String vmParams = ((ExecutableLauncher)media.getSettings()).getVmParams(true);
      if (vmParams!=null && vmParams.contains("client_only")) {
        javaCommand.append(" -client");
        clientOnly = true;
      }
    }

    // The extra argument is stored without its dash, so "server" becomes -server.
    if (!clientOnly && !requirements.getExtraVmArgs().trim().equals("")) {
      javaCommand.append(" -");
      javaCommand.append(requirements.getExtraVmArgs().trim());
    }

    javaCommand.append(" -Dinstall4j.jvmDir=\"$app_java_home\"");
    javaCommand.append(" -Dexe4j.moduleName=\"$prg_dir/$progname\"");
    
    // Only installers pass the data length set through setTotalDataLength.
    if (projectSettings.getLauncherSettings().getType()==LauncherType.INSTALLER) {
      javaCommand.append(" -Dexe4j.totalDataLength=").append(totalDataLength);
    }

    if (!action.equals("stop") && !action.equals("status")) {
      javaCommand.append(" ");
      String vmArgs = expandVariables(requirements.getVmArgs(true));
      javaCommand.append(vmArgs);
      javaCommand.append(" $INSTALL4J_ADD_VM_PARAMS");
    }
    javaCommand.append(" -classpath \"$local_classpath\" ");
    javaCommand.append("com.install4j.runtime.Launcher ");
    javaCommand.append(action);
    if (!action.equals("stop") && !action.equals("status")) {
      javaCommand.append(" ");
      javaCommand.append(requirements.getLaunchArgs(true));
      javaCommand.append(" ");
      javaCommand.append(launcherSettings.getType()==LauncherType.GUI);
      javaCommand.append(" ");
      javaCommand.append(GlobalSettings.getInstance().getLicense().isEvaluation());
      javaCommand.append(" \"");
      // Relative output paths are placed under $prg_dir, so "logs\out.log" becomes
      // "$prg_dir/logs/out.log". /dev/null is kept as it is, and a launcher without redirection
      // passes an empty quoted string.
      if (launcherSettings.hasStdout()) {
        String stdout = launcherSettings.getStdout(true);
        if (!stdout.equals("/dev/null")) {
          javaCommand.append("$prg_dir/");
        }
        javaCommand.append(launcherSettings.getStdout(true).replace('\\', '/'));
      }
      javaCommand.append("\" \"");

      if (launcherSettings.hasStderr()) {
        String stderr = launcherSettings.getStderr(true);
        if (!stderr.equals("/dev/null")) {
          javaCommand.append("$prg_dir/");
        }
        javaCommand.append(launcherSettings.getStderr(true).replace('\\', '/'));
      }

      javaCommand.append("\" ");
      javaCommand.append(launcherSettings.getFlags());
      javaCommand.append(" ");
      javaCommand.append(describeLauncher(projectSettings.getLauncherDescriptor()));
      javaCommand.append(" ");
      // A literal -1 sits between the launcher description and the trailing arguments.
      javaCommand.append("-1 ");
      javaCommand.append(expandVariables(requirements.getTrailingArgs(true)));
    }
    if (action.equals("launch")) {
      javaCommand.append(" \"$@\"");
    }

    return javaCommand.toString();
  }

  // replaces launcher runtime variables with their shell equivalents
  private String expandVariables(String args) {
    // "${<key>:sys.launcherDirectory}conf" becomes "$prg_dir/conf", where <key> is the launcher
    // runtime scope key; other variables are left untouched.
    args = StringUtil.replace(args, launcherVariable("sys.launcherDirectory"), "$prg_dir/");
    args = StringUtil.replace(args, launcherVariable("sys.jvmHome"), "$app_java_home/");
    args = StringUtil.replace(args, launcherVariable("sys.pathlistSeparator"), ":");

    return args;
  }

  /**
   * Builds the ${scopeKey:name} placeholder that expandVariables searches for.
   */
  private String launcherVariable(String varName) {
    return "${" + VariableScope.LAUNCHER_RUNTIME.getKey() + ":" + varName + "}";
  }

  /**
   * Serializes the launcher descriptor into space-separated positional values, starting with a
   * literal true. JVM checking is passed as false when both the installation and the launcher are
   * SWT, and only the file name of the executable path is passed, in quotes.
   */
  private String describeLauncher(LauncherDescriptor launcher) {
    boolean checkJvmGlobal = launcher.isCheckJvm() && (!installation.isSwtApp() || !launcher.isSwtLauncher());
    StringBuffer sb = new StringBuffer();
    sb.append(true);
    sb.append(" ");
    sb.append(checkJvmGlobal);
    sb.append(" ");
    sb.append(quote(new File(launcher.getExecutablePath()).getName()));
    sb.append(" ");
    sb.append(launcher.getMode());
    sb.append(" ");
    sb.append(launcher.isSwtLauncher());
    sb.append(" ");
    sb.append(launcher.getInitialHeap());
    sb.append(" ");
    sb.append(launcher.getMaxHeap());
    sb.append(" ");
    sb.append(describeJvmOptions(launcher.getRuntimeJvm()));
    sb.append(" ");
    sb.append(describeJvmOptions(launcher.getFallbackJvm()));
    return sb.toString();
  }

  /**
   * Serializes one JVM option set: the path, JVM arguments and options file in quotes, and the
   * heap sizes, stack size and debug arguments as they are.
   */
  private String describeJvmOptions(JvmOptions options) {
    StringBuffer sb = new StringBuffer();
    sb.append(quote(options.getPath(true)));
    sb.append(" ");
    sb.append(options.getMinHeap());
    sb.append(" ");
    sb.append(options.getMaxHeap());
    sb.append(" ");
    sb.append(quote(options.getJvmArgs()));
    sb.append(" ");
    sb.append(quote(options.getOptionsFile()));
    sb.append(" ");
    sb.append(options.getStackSize());
    sb.append(" ");
    sb.append(options.getDebugArgs());
    return sb.toString();
  }

  /**
   * Wraps the value in double quotes after escaping embedded ones, so a"b becomes "a\"b".
   */
  private String quote(String arg) {
    return "\"" + escapeQuotes(arg) + "\"";
  }

  // prefixes every double quote with a backslash
  private String escapeQuotes(String arg) {
    return arg.replace("\"", "\\\"");
  }

  /**
   * For installers, must be called before createScriptFile; the value is written into the tail
   * commands, and an unset offset stays 0.
   */
  public void setArchiveOffset(long archiveOffset) {
    this.archiveOffset = archiveOffset;
  }

  /**
   * For installers, must be called before createScriptFile for the script to pass a real value
   * rather than 0.
   */
  public void setTotalDataLength(long totalDataLength) {
    this.totalDataLength = totalDataLength;
  }
}
