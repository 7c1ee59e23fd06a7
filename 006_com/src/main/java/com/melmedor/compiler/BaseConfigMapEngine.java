/*
 * Builds a sorted map from numeric launcher-entry ids to string values, taken from the project
 * config, the shared application config and an optional version string. getConfigMap fills the map
 * on its first call through initMap, which runs four groups in a fixed order. Each group writes
 * through addValue, which by default passes the value through filterValue; paths and encoded lists
 * skip that filter. Subclasses supply filterLocation and may override filterValue and
 * checkVMParameters. getProperties exposes the same entries as Properties keyed by decimal id
 * strings.
 */
package com.melmedor.compiler;

import com.welneria.framework.license.LicenseKeyParser;
import com.welneria.framework.license.LicenseInfo;
import com.welneria.framework.io.FileUtil;
import com.welneria.framework.util.StringUtil;
import com.welneria.framework.util.XMLBean;
import com.melmedor.config.ApplicationConfig;
import com.melmedor.config.ExecutableConfig;
import com.melmedor.config.JavaLauncherConfig;
import com.melmedor.config.ProjectConfig2;
import com.melmedor.config.SplashScreenConfig;
import com.melmedor.config.model.ClassPath;
import com.melmedor.config.model.FailOnErrorPath;
import com.melmedor.config.model.LocationEntry;
import com.melmedor.config.model.MessageEntry;
import com.melmedor.config.model.MessageSet;
import com.melmedor.config.model.NamedEntry;
import com.melmedor.config.model.SearchSequence;
import com.melmedor.config.model.TextElement;
import com.melmedor.MelmeDorApplication;
import com.install4j.runtime.LauncherConstants;

import java.io.File;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.SortedMap;
import java.util.StringTokenizer;
import java.util.TreeMap;

import org.apache.oro.text.perl.Perl5Util;
import org.apache.oro.text.regex.Perl5Compiler;

public abstract class BaseConfigMapEngine implements LauncherConstants {

  private ApplicationConfig commonConfig;

  protected Perl5Util perl5Util = new Perl5Util();
  private String versionVariableValue;
  protected ProjectConfig2 config;

  /**
   * Integer ids map to String values; the TreeMap iterates in ascending id order. The field is
   * null until the first getConfigMap call.
   */
  private SortedMap configMap;

  public BaseConfigMapEngine(ProjectConfig2 config, ApplicationConfig commonConfig, String versionVariableValue) {
    this.config = config;
    this.commonConfig = commonConfig;
    this.versionVariableValue = versionVariableValue;
  }

  /**
   * The map is built once and never rebuilt, so config changes made after the first call are not
   * reflected.
   */
  public Map getConfigMap() throws CompileException {
    if (configMap == null) {
      initMap();
    }
    return configMap;
  }

  /**
   * Keys become decimal strings, for example Integer 101 becomes "101". Values must be non-null
   * Strings, because Properties rejects a null value.
   */
  public Properties getProperties() throws CompileException {
    Properties props = new Properties();
    for (Iterator it = getConfigMap().entrySet().iterator(); it.hasNext();) {
      Map.Entry entry = (Map.Entry) it.next();
      String key = entry.getKey().toString();
      props.setProperty(key, (String) entry.getValue());
    }
    return props;
  }

  /**
   * A later group overwrites an earlier one if both write the same id.
   */
  protected void initMap() throws CompileException {
    configMap = new TreeMap();
    addApplicationConfigValues();
    addExecutableConfigValues();
    addSplashScreenConfigValues();
    addJavaConfigValues();
  }

  /**
   * An evaluation license stores empty strings under ids 2000 and 129. Otherwise a key that starts
   * with "FLOAT:" is replaced by the server message before parsing. Id 2001 gets the first
   * character of the application NAME constant.
   */
  private void addApplicationConfigValues() throws CompileException {
    addValue(101, config.getApplicationConfig().getApplicationName(true));
    addValue(2001, MelmeDorApplication.NAME.substring(0, 1));

    LicenseInfo license = commonConfig.getLicenseInfo();
    if (license.isEvaluation()) {
      addValue(2000, "");
      addValue(129, "", false);
    } else {
      String licenseKey = license.getKey();
      if (licenseKey.startsWith("FLOAT:")) {
        licenseKey = license.getServerMessage();
      }
      LicenseKeyParser parser = new LicenseKeyParser(licenseKey);
      addValue(2000, parser.getPrefix());
      addValue(129, parser.getShiftedSuffix(), false);
    }
  }

  private void addExecutableConfigValues() throws CompileException {
    ExecutableConfig exeConfig = config.getExecutableConfig();
    // The flag is "1" only when redirection is on and the target is not "/dev/null". The file path
    // is written under the next id either way.
    addValue(102, booleanRCValue(exeConfig.isRedirectStderr() && !exeConfig.getStderrFile(true).equals("/dev/null")));
    addValue(103, filterLocation(exeConfig.getStderrFile(true)), false);
    addValue(104, booleanRCValue(exeConfig.isRedirectStdout() && !exeConfig.getStdoutFile(true).equals("/dev/null")));
    addValue(105, filterLocation(exeConfig.getStdoutFile(true)), false);
    addValue(106, booleanRCValue(exeConfig.isFailOnStderrOutput()));
    int executableMode = exeConfig.getExecutableMode();
    // Mode 3 with service start type 2 becomes "4"; mode 3 with start type 1 stays "3". Every
    // other combination passes through unchanged.
    if (executableMode == 3 && exeConfig.getServiceStartType() == 2) {
      executableMode++;
    }
    addValue(107, String.valueOf(executableMode));
    addValue(149, exeConfig.getServiceDependencies(true));
    addValue(10005, booleanRCValue(exeConfig.isSingleInstance()));

    // Stays empty unless changing the working directory is enabled.
    String workingDir = "";
    if (exeConfig.isChangeWorkingDirectory()) {
      workingDir = String.valueOf(exeConfig.getWorkingDirectory(true));
    }
    addValue(146, filterLocation(workingDir), false);
    addValue(10003, filterLocation(exeConfig.getParentPathPrefix()), false);
    addValue(150, exeConfig.getJreLocation(), false);
    addValue(151, Integer.toString(exeConfig.getUnpackedJreSize()));
    addValue(153, booleanRCValue(exeConfig.isJreHasPackedJars()));

    addIncludedFileFilters();
    addMessageSetFilters();
  }

  /**
   * Returns bare file names without directories, and duplicates are kept; for example
   * "/opt/lib/a.jar " becomes "a.jar". A fixed jar name comes first when the application
   * singleton's flag is false. For executable type 2, archive names from the launcher classpath
   * are added here.
   */
  protected LinkedList getIncludedFileNames() {
    LinkedList result = new LinkedList();
    if (!MelmeDorApplication.getInstance().isInstall4J()) {
      result.add("exe4jlib.jar");
    }
    if (config.getExecutableConfig().getType() == 2) {
      ClassPath nativeCP = config.getJavaLauncherConfig().getClassPath();
      for (Iterator it = nativeCP.getEntries().iterator(); it.hasNext();) {
        Object o = it.next();
        if (o instanceof ClassPath.ClassPathArchive) {
          ClassPath.ClassPathArchive cma = (ClassPath.ClassPathArchive) o;
          result.add(new File(cma.getLocation(true)).getName());
        }
      }
    }
    for (Iterator it = config.getIncludedFilesConfig().getIncludedFiles().iterator(); it.hasNext();) {
      LocationEntry le = (LocationEntry) it.next();
      result.add(new File(le.getLocation(true).trim()).getName());
    }
    return result;
  }

  /**
   * Each name is followed by ';'; two names give count "2" and "a.jar;b.jar;", and an empty list
   * gives "0" and "".
   */
  private void addIncludedFileFilters() throws CompileException {
    Collection includedFiles = getIncludedFileNames();
    StringBuffer fileList = new StringBuffer();
    for (Iterator it = includedFiles.iterator(); it.hasNext();) {
      String s = (String) it.next();
      fileList.append(s).append(";");
    }
    addValue(2002, Integer.toString(includedFiles.size()));
    addValue(2003, fileList.toString());
  }

  /**
   * The first shared message set whose language matches is the base, and a missing language throws
   * CompileException. Each base message is replaced by the project entry with the same id if one
   * exists. Project messages with no id in the base set are ignored.
   */
  private void addMessageSetFilters() throws CompileException {
    List messageSets = commonConfig.getMessageSets();

    MessageSet messageSet = config.getExecutableConfig().getMessageSetConfig();

    String language = messageSet.getLanguage();

    MessageSet originalMessageSet = null;
    for (Iterator it = messageSets.iterator(); it.hasNext();) {
      MessageSet ms = (MessageSet) it.next();
      if (ms.getLanguage().equals(language)) {
        originalMessageSet = ms;
        break;
      }
    }
    if (originalMessageSet == null) {
      throw new CompileException("Message set with language '" + language + "' not found.");
    }
    for (Iterator it = originalMessageSet.getMessages().iterator(); it.hasNext();) {
      MessageEntry me = (MessageEntry) it.next();
      MessageEntry overridden = getOverriddenMessageConfig(me, messageSet);
      if (overridden != null) {
        addMessageFilter(overridden);
      } else {
        addMessageFilter(me);
      }
    }
  }

  /**
   * Linear search that returns the first entry with a matching id, or null if there is none.
   */
  private MessageEntry getOverriddenMessageConfig(MessageEntry me, MessageSet messageSet) {
    String id = me.getId();
    for (Iterator it = messageSet.getMessages().iterator(); it.hasNext();) {
      MessageEntry overriding = (MessageEntry) it.next();
      if (overriding.getId().equals(id)) {
        return overriding;
      }
    }
    return null;
  }


  private void addMessageFilter(MessageEntry messageConfig) throws CompileException {
    String text = removePipes(messageConfig.getText());
    // The application name goes through quotemeta before it is embedded, so characters in it such
    // as '/' are not read as part of the substitution expression.
    text = perl5Util.substitute("s/%APPLICATION_NAME%/" + Perl5Compiler.quotemeta(config.getApplicationConfig().getApplicationName(true)) + "/g", text);
    // The id is 1000 plus the index in MESSAGE_IDS, so the third listed id is stored under 1002. A
    // message id not in the array stores nothing.
    for (int i = 0; i < MESSAGE_IDS.length; i++) {
      if (messageConfig.getId().equals(MESSAGE_IDS[i])) {
        addValue(1000 + i, text);
        break;
      }
    }
  }


  private void addSplashScreenConfigValues() throws CompileException {
    SplashScreenConfig splashScreenConfig = config.getSplashScreenConfig();
    addValue(108, booleanRCValue(splashScreenConfig.isShow()));
    addValue(145, booleanRCValue(splashScreenConfig.isAutoOff()));
    addValue(147, booleanRCValue(splashScreenConfig.isAlwaysOnTop()));

    addValue(141, String.valueOf(splashScreenConfig.getWidth()));
    addValue(142, String.valueOf(splashScreenConfig.getHeight()));
    String bmpFileName = new File(splashScreenConfig.getBitmapFile(true)).getName();
    if (!bmpFileName.toLowerCase().endsWith(".bmp")) {
      bmpFileName = FileUtil.replaceSuffix(bmpFileName, "bmp");
    }

    // The status line uses ids 10109 to 10115 and the version line uses 10116 to 10122, so the two
    // seven-id blocks sit next to each other without overlapping.
    addTextLineConfigFilters(splashScreenConfig.getStatusLine(), 10109);
    addTextLineConfigFilters(splashScreenConfig.getVersionLine(), 10116);
  }

  /**
   * Writes seven consecutive ids from firstId: x, y, text, font name, size, color and weight. Only
   * the text gets %VERSION% replaced.
   */
  private void addTextLineConfigFilters(TextElement statusLine, int firstId) throws CompileException {
    addValue(firstId, String.valueOf(statusLine.getPosX()));
    addValue(firstId + 1, String.valueOf(statusLine.getPosY()));
    addValue(firstId + 2, filterVersion(statusLine.getText(true)));
    addValue(firstId + 3, statusLine.getFontName());
    addValue(firstId + 4, String.valueOf(statusLine.getFontSize()));
    addValue(firstId + 5, statusLine.getFontColor());
    addValue(firstId + 6, String.valueOf(statusLine.getFontWeight()));
  }

  private String filterVersion(String orig) {
    // With no version value, the placeholder stays in the text.
    if (versionVariableValue == null) {
      return orig;
    }
    return StringUtil.replace(orig, "%VERSION%", versionVariableValue);
  }


  private void addJavaConfigValues() throws CompileException {
    JavaLauncherConfig javaLauncherConfig = config.getJavaLauncherConfig();

    addValue(122, javaLauncherConfig.getMainClass(true));
    addValue(123, checkVMParameters(javaLauncherConfig.getVmParameters(true)));
    addValue(124, javaLauncherConfig.getArguments(true));
    addValue(125, booleanRCValue(javaLauncherConfig.isAllowVMPassthroughParameters()));
    addValue(126, javaLauncherConfig.getMinVersion(true));
    addValue(127, javaLauncherConfig.getMaxVersion(true));
    addValue(127, javaLauncherConfig.getMaxVersion(true));

    // The directories are joined with ';', each relative one is prefixed with the executable's
    // parent path, and the result is stored without the pipe filter.
    String cpString = javaLauncherConfig.getNativeLibraryDirectories().joinDirectories(";");
    cpString = executableRelativeLocationList(cpString);
    addValue(10004, filterLocation(cpString), false);
    addValue(152, javaLauncherConfig.getPreferredVM().trim());
    addValue(130, booleanRCValue(javaLauncherConfig.isAllowBetaVM()));
    addValue(131, booleanRCValue(javaLauncherConfig.isJdkOnly()));

    addSearchSequenceConfigFilters();
    addClassPathConfigFilters();
  }

  /**
   * Encodes the VM search order as tokens that each end in ';': "Y;" for a registry entry,
   * "R<path>;" or "B<path>;" when recursive for a directory, and "E<name>;" for an environment
   * variable. A registry entry followed by JAVA_HOME gives "Y;EJAVA_HOME;". Other entry types are
   * skipped.
   */
  private void addSearchSequenceConfigFilters() throws CompileException {
    SearchSequence searchSequence = config.getJavaLauncherConfig().getVmSelection();
    StringBuffer cpConfig = new StringBuffer();
    for (Iterator it = searchSequence.getEntries().iterator(); it.hasNext();) {
      XMLBean entry = (XMLBean) it.next();
      if (entry instanceof SearchSequence.RegistryEntry) {
        appendMarkerToken(cpConfig, 'Y');
      } else if (entry instanceof SearchSequence.DirectoryEntry) {
        SearchSequence.DirectoryEntry dirEntry = (SearchSequence.DirectoryEntry) entry;
        appendLocationToken(cpConfig, (SearchSequence.DirectoryEntry) entry, dirEntry.isRecursive() ? 'B' : 'R');
      } else if (entry instanceof SearchSequence.EnvVarEntry) {
        appendNameToken(cpConfig, (SearchSequence.EnvVarEntry) entry, 'E');
      }
    }
    addValue(128, cpConfig.toString(), false);
  }

  private void addClassPathConfigFilters() throws CompileException {
    ClassPath cp = config.getJavaLauncherConfig().getClassPath();
    StringBuffer cpConfig = new StringBuffer();
    for (Iterator it = cp.getEntries().iterator(); it.hasNext();) {
      XMLBean entry = (XMLBean) it.next();
      if (entry instanceof ClassPath.ClassPathScanDirectory) {
        appendClasspathLocationToken(cpConfig, (ClassPath.ClassPathScanDirectory) entry, 'S');
      } else if (entry instanceof ClassPath.ClassPathDirectory) {
        appendClasspathLocationToken(cpConfig, (ClassPath.ClassPathDirectory) entry, 'D');
      } else if (entry instanceof ClassPath.ClassPathArchive) {
        // For executable type 2, archives are left out here; getIncludedFileNames adds their names
        // instead.
        if (config.getExecutableConfig().getType() != 2) {
          appendClasspathLocationToken(cpConfig, (ClassPath.ClassPathArchive) entry, 'A');
        }
      } else if (entry instanceof ClassPath.FailableEnvVar) {
        appendClasspathEnvVarToken(cpConfig, (ClassPath.FailableEnvVar) entry, 'E');
      }
    }
    addValue(121, cpConfig.toString(), false);
  }

  /**
   * The token is the marker, a fail-on-error digit, the location and ';'. Location "lib/x.jar"
   * with prefix "app", fail off and marker 'A' gives "A0" + filterLocation("app/lib/x.jar") + ";"
   * where the separator is '/'.
   */
  private void appendClasspathLocationToken(StringBuffer cpConfig, FailOnErrorPath location, char marker) {
    cpConfig.append(marker);
    cpConfig.append(booleanRCValue(location.isFailOnError()));
    String relativeLocation = executableRelativeLocation(location.getLocation(true));
    cpConfig.append(filterLocation(relativeLocation));
    cpConfig.append(';');
  }

  private void appendClasspathEnvVarToken(StringBuffer cpConfig, ClassPath.FailableEnvVar location, char marker) {
    cpConfig.append(marker);
    cpConfig.append(booleanRCValue(location.isFailOnError()));
    cpConfig.append(location.getName(true));
    cpConfig.append(';');
  }

  private void appendNameToken(StringBuffer cpConfig, NamedEntry prefEntry, char marker) {
    cpConfig.append(marker);
    cpConfig.append(prefEntry.getName(true));
    cpConfig.append(';');
  }

  private void appendLocationToken(StringBuffer cpConfig, LocationEntry prefEntry, char marker) {
    cpConfig.append(marker);
    String location = executableRelativeLocation(prefEntry.getLocation(true));
    cpConfig.append(filterLocation(location));
    cpConfig.append(';');
  }

  private void appendMarkerToken(StringBuffer cpConfig, char marker) {
    cpConfig.append(marker);
    cpConfig.append(';');
  }

  protected void addValue(int key, String svalue) throws CompileException {
    addValue(key, svalue, true);
  }


  // keys are the numeric launcher config entry ids
  protected void addValue(int key, String svalue, boolean filter) throws CompileException {
    // A false filter stores the raw value, which keeps any '|' in paths, the license suffix and
    // the encoded lists. put replaces any earlier value for the same id.
    configMap.put(new Integer(key), filter ? filterValue(svalue) : svalue);
  }

  protected String booleanRCValue(boolean value) {
    return value ? "1" : "0";
  }

  /**
   * StringTokenizer drops empty tokens, so "a;;b" yields two. With prefix "app", "lib;/usr/lib"
   * becomes "app/lib;/usr/lib".
   */
  private String executableRelativeLocationList(String locationList) {
    StringTokenizer st = new StringTokenizer(locationList, ";");
    StringBuffer buf = new StringBuffer();
    while (st.hasMoreTokens()) {
      String location = st.nextToken();
      buf.append(executableRelativeLocation(location));
      if (st.hasMoreTokens()) {
        buf.append(';');
      }
    }
    return buf.toString();
  }

  private String executableRelativeLocation(String location) {
    // Absolute paths and paths that start with "${" are returned unchanged; relative ones are
    // joined to the executable's parent path prefix.
    if (!new File(location).isAbsolute() && !location.startsWith("${")) {
      return new File(config.getExecutableConfig().getParentPathPrefix(), location).getPath();
    }
    return location;
  }

  /**
   * Subclasses turn a location string into its launcher form; the result is stored unfiltered.
   */
  protected abstract String filterLocation(String s);

  protected String filterValue(String s) {
    return removePipes(s);
  }

  /**
   * Hook for subclasses; by default the parameters are returned unchanged.
   */
  protected String checkVMParameters(String vmParameters) {
    return vmParameters;
  }

  /**
   * Replaces every '|' with a space, for example "a|b" becomes "a b".
   */
  private String removePipes(String s) {
    return perl5Util.substitute("s/\\|/ /g", s);
  }
}
