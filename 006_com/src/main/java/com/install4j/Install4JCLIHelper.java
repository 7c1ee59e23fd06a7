/*
 * Parses the install4jc command line and turns its extra options into typed values. These options
 * come on top of those of the base helper. The inner parser registers its options as fields when
 * it is constructed. parseAndCheck runs the base parse first, then reports conflicting build
 * options, unknown media types and bad variable definitions through the outer helper's usageError.
 * Variable definitions from a file and from -D are collected once into a map keyed by media set
 * id, with null meaning no media set prefix. File definitions are read first, so a -D definition
 * with the same name and media set replaces the one from the file.
 */
package com.install4j;

import com.welneria.framework.io.FileUtil;
import com.melmedor.BaseCLIHelper;
import com.melmedor.config.ConfigurationException;
import com.install4j.config.MediaSetsSection;
import com.install4j.config2.VariableEntry;

import jargs.gnu.CmdLineParser;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Command-line helper for install4jc. It adds media selection, build selection and variable
 * override options to the base melmedor options.
 */
public class Install4JCLIHelper extends BaseCLIHelper {

  /**
   * Supplies the parser subclass that knows the install4j options in addition to the base ones.
   */
  public BaseCommandLineParser createCommandLineParser() {
    return new Install4JCommandLineParser();
  }
  
  /**
   * Non-static inner class so that its checks can call usageError on the enclosing helper
   * instance.
   */
  public class Install4JCommandLineParser extends BaseCommandLineParser {

    /**
     * Each option is registered with its short letter and long name during field initialization,
     * that is, when the parser is constructed and before any parse.
     */
    private CmdLineParser.Option mediaTypes = addStringOption('m', "media-types");
    private CmdLineParser.Option listMediaTypes = addBooleanOption('M', "list-media-types");
    private CmdLineParser.Option buildSelected = addBooleanOption('s', "build-selected");
    private CmdLineParser.Option buildIds = addStringOption('b', "build-ids");
    private CmdLineParser.Option variables = addStringOption('D', "define");
    private CmdLineParser.Option variableFile = addStringOption('f', "var-file");
    private CmdLineParser.Option debug = addBooleanOption('g', "debug");
    /**
     * Built lazily by getMediaSetIdToVariablesMap; maps a media set id, or null for unprefixed
     * definitions, to a map from variable name to VariableEntry.
     */
    private Map mediaSetIdToVariablesMap;

    public String[] getMediaTypes() {
      String value = (String) getOptionValue(mediaTypes);
      if (value != null) {
        // Splits on comma or semicolon, so "windows,unix;macos" gives three types; null means the
        // option was not given.
        return value.split(",|;");
      } else {
        return null;
      }
    }

    public boolean isListMediaTypes() {
      return booleanValue(getOptionValue(listMediaTypes));
    }

    public boolean isBuildSelected() {
      return booleanValue(getOptionValue(buildSelected));
    }

    public String[] getBuildIds() {
      String value = (String) getOptionValue(buildIds);
      if (value != null) {
        // Uses the same comma or semicolon separators as the media types.
        return value.split(",|;");
      } else {
        return null;
      }
    }

    public boolean isDebug() {
      return booleanValue(getOptionValue(debug));
    }

    /**
     * The map is built only on the first call and the same instance is returned afterwards; a
     * ConfigurationException comes from an unreadable file, an unknown charset or a definition
     * without '='.
     */
    public Map getMediaSetIdToVariablesMap() throws ConfigurationException {
      if (mediaSetIdToVariablesMap == null) {
        mediaSetIdToVariablesMap = new HashMap();
        addFileVariables();
        addCommandLineVariables();
      }
      return mediaSetIdToVariablesMap;
    }

    private void addFileVariables() throws ConfigurationException {
      String value = (String) getOptionValue(variableFile);
      if (value != null) {
        String charset = null;
        int charsetPos = value.indexOf(':');
        // The charset prefix is taken only when the colon is past index 2, so "C:\vars.txt" (colon
        // at 1) stays a plain file name, while "UTF-8:vars.txt" (colon at 5) gives charset UTF-8
        // and file vars.txt.
        if (charsetPos > 2) {
          charset = value.substring(0, charsetPos);
          value = value.substring(charsetPos + 1);
        }
        try {
          byte[] bytes = FileUtil.readFile(value);
          // Without a charset prefix the bytes are decoded with the platform default charset.
          String s = charset == null ? new String(bytes) : new String(bytes, charset);
          // Splits on a newline preceded by any number of carriage returns, so both \n and \r\n
          // line endings work.
          String[] lines = s.split("\\r*\\n");
          for (int i = 0; i < lines.length; i++) {
            String line = lines[i].trim();
            // Lines are trimmed first. Empty lines and lines starting with '#' are skipped. Each
            // other line is one whole definition that is not split on commas, so file values may
            // contain commas.
            if (line.length() == 0 || line.startsWith("#"))
              continue;
            addVariable(line);
          }
        } catch (UnsupportedEncodingException e) {
          throw new ConfigurationException("unsupported encoding '" + charset + "': " + e.getMessage());
        } catch (IOException e) {
          throw new ConfigurationException("cannot read file '" + value + "': " + e.getMessage());
        }
      }
    }

    private void addCommandLineVariables() throws ConfigurationException {
      String value = (String) getOptionValue(variables);
      if (value != null) {
        // Splits only on commas, so "a=1,b=2" gives two definitions and a -D value cannot contain
        // a comma; unlike file lines, entries are not trimmed.
        String[] variables = value.split(",");
        for (int i = 0; i < variables.length; i++) {
          String variable = variables[i];
          addVariable(variable);
        }
      }
    }

    /**
     * Parses [ID:]NAME=VALUE at the first '=' and the first ':' before it. For example,
     * "42:title=My=App" gives media set 42, name title and value My=App.
     */
    private void addVariable(String variable) throws ConfigurationException {
      int eqPos = variable.indexOf('=');
      if (eqPos < 0) {
        throw new ConfigurationException("'" + variable + "' is not a valid variable definition. Variables must be defined like NAME=VALUE.");
      }
      String varName = variable.substring(0, eqPos);
      String mediaSetId = null;
      int varPos = varName.indexOf(':');
      if (varPos > -1) {
        mediaSetId = varName.substring(0, varPos);
        varName = varName.substring(varPos + 1);
      }
      String value = variable.substring(eqPos + 1);
      VariableEntry variableEntry = new VariableEntry(null);
      variableEntry.setName(varName);
      variableEntry.setValue(value);
      Map varMap = (Map) mediaSetIdToVariablesMap.get(mediaSetId);
      if (varMap == null) {
        varMap = new HashMap();
        mediaSetIdToVariablesMap.put(mediaSetId, varMap);
      }
      // A later definition with the same name for the same media set replaces the earlier entry.
      varMap.put(variableEntry.getName(), variableEntry);
    }

    public void parseAndCheck(String[] args) {
      super.parseAndCheck(args);
      String[] ids = getBuildIds();
      // The conflict is reported only when build ids were given and --build-selected is also set.
      if (ids != null && isBuildSelected() && ids.length > 0) {
        Install4JCLIHelper.this.usageError("cannot specify --build-selected and --build-ids at the same time.");
      }
      String[] mediaTypes = getMediaTypes();
      if (mediaTypes != null) {
        // Each requested media type must equal an entry of the supported platform list exactly.
        List available = MediaSetsSection.getSupportedPlatforms();
        for (int i = 0; i < mediaTypes.length; i++) {
          String mediaType = mediaTypes[i];
          if (!available.contains(mediaType)) {
            Install4JCLIHelper.this.usageError("'" + mediaType + "' is not a valid media type.");
          }
        }
      }
      try {
        // Builds the variable map here so that bad definitions or unreadable variable files
        // surface as usage errors during checking.
        getMediaSetIdToVariablesMap();
      } catch (ConfigurationException e) {
        Install4JCLIHelper.this.usageError(e.getMessage());
      }
    }

  }

  /**
   * Help goes to standard error, while the version and media type list go to standard output.
   */
  public void printHelp() {
    System.err.println("Example Software's install4j, a Java installer builder.");
    System.err.println("Usage: install4jc [OPTIONS] [config file]");
    System.err.println();
    System.err.println("Options:");
    System.err.println("-h,  --help                displays this help.");
    System.err.println("-V,  --version             displays the version of install4j.");
    System.err.println("-v,  --verbose             makes install4j more talkative.");
    System.err.println("-q,  --quiet               quiet (no terminal output).");
    System.err.println("-L,  --license=KEY         update license key for install4j.");
    System.err.println("-t,  --test                test run.");
    System.err.println("-g,  --debug               create additional debug installer.");
    System.err.println("-r,  --release=STRING      override application version.");
    System.err.println("-d,  --destination=STRING  override output directory for media.");
    System.err.println("-s,  --build-selected      build the selected media files only.");
    System.err.println("-b,  --build-ids=ID[,ID]   build the media files with given IDs.");
    System.err.println("-m,  --media-types=T[,T]   build only the specified media types.");
    System.err.println("-M,  --list-media-types    list available media types.");
    System.err.println("-D NAME=VALUE[,NAME=VALUE] override variable NAME with value VALUE");
    System.err.println("                             prefix NAME with ID: to specify media set");
    System.err.println("-f,  --var-file=           load variable definitions from file");
    System.err.println("        [CHARSET:]FILENAME ");
    System.err.println();
    System.err.println("Mail bug reports and suggestions to support@vendor.example");
  }

  public void printVersion() {
    System.out.println("install4j version 3.2.5, built on 2006-10-05");
  }

  /**
   * Static, so the list can be printed without a helper instance; each type appears on its own
   * line, indented by two spaces.
   */
  public static void listMediaTypes() {
    System.out.println("The following media types are available for the --media-types option:");
    System.out.println();
    Iterator it = MediaSetsSection.getSupportedPlatforms().iterator();
    while (it.hasNext()) {
      System.out.print("  ");
      System.out.println((String) it.next());
    }
  }

}
