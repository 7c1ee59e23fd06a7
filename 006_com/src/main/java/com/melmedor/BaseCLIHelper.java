package com.melmedor;

import jargs.gnu.CmdLineParser;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * Command-line side of an application (the command-line compiler): the options every compiler
 * shares, help, version, usage errors and fatal errors. Subclasses print their own help text and
 * add options through their own parser.
 */
public abstract class BaseCLIHelper {

  /**
   * Exit status of a usage error and of a fatal error.
   */
  public static final int EXIT_ERROR = 1;

  public abstract void printHelp();

  public abstract void printVersion();

  public BaseCommandLineParser createCommandLineParser() {
    return new BaseCommandLineParser();
  }

  /**
   * Prints the message and the help text to stderr and exits.
   */
  public void usageError(String message) {
    System.err.println("Error: " + message);
    System.err.println();
    printHelp();
    System.exit(EXIT_ERROR);
  }

  /**
   * Prints the message to stderr and exits.
   */
  public void errorExit(String message) {
    System.err.println("Error: " + message);
    System.exit(EXIT_ERROR);
  }

  public String getStackTraceAsString(Throwable t) {
    StringWriter stringWriter = new StringWriter();
    PrintWriter printWriter = new PrintWriter(stringWriter);
    t.printStackTrace(printWriter);
    printWriter.flush();
    return stringWriter.toString();
  }

  /**
   * The options listed in every compiler's help text. The remaining argument is the config file.
   */
  public class BaseCommandLineParser extends CmdLineParser {
    private CmdLineParser.Option help = addBooleanOption('h', "help");
    private CmdLineParser.Option version = addBooleanOption('V', "version");
    private CmdLineParser.Option verbose = addBooleanOption('v', "verbose");
    private CmdLineParser.Option quiet = addBooleanOption('q', "quiet");
    private CmdLineParser.Option license = addStringOption('L', "license");
    private CmdLineParser.Option test = addBooleanOption('t', "test");
    private CmdLineParser.Option release = addStringOption('r', "release");
    private CmdLineParser.Option destination = addStringOption('d', "destination");

    /**
     * Parses the arguments. Help and version are printed and end the VM with status 0; an
     * unknown option, a missing value, --verbose with --quiet or more than one config file is a
     * usage error.
     */
    public void parseAndCheck(String[] args) {
      try {
        parse(args);
      } catch (CmdLineParser.OptionException e) {
        usageError(e.getMessage());
      }
      if (booleanValue(getOptionValue(help))) {
        printHelp();
        System.exit(0);
      }
      if (booleanValue(getOptionValue(version))) {
        printVersion();
        System.exit(0);
      }
      if (isVerbose() && isQuiet()) {
        usageError("cannot specify --verbose and --quiet at the same time.");
      }
      if (getRemainingArgs().length > 1) {
        usageError("only one config file can be specified.");
      }
    }

    protected boolean booleanValue(Object value) {
      return value != null && ((Boolean)value).booleanValue();
    }

    public boolean isVerbose() {
      return booleanValue(getOptionValue(verbose));
    }

    public boolean isQuiet() {
      return booleanValue(getOptionValue(quiet));
    }

    public boolean isTest() {
      return booleanValue(getOptionValue(test));
    }

    public String getLicenseKey() {
      return (String)getOptionValue(license);
    }

    public String getRelease() {
      return (String)getOptionValue(release);
    }

    /**
     * The output directory given with --destination, or null.
     */
    public String getOutput() {
      return (String)getOptionValue(destination);
    }

    /**
     * The config file, or null if none was given.
     */
    public String getConfigFile() {
      String[] remaining = getRemainingArgs();
      return remaining.length > 0 ? remaining[0] : null;
    }
  }
}
