package com.melmedor;

/**
 * Command-line helper of the melmedor compiler; it has only the options of the base parser.
 */
public class Exe4JCLIHelper extends BaseCLIHelper {

  /**
   * The help text is maintained by hand. Keep it in step with the options of the base parser.
   */
  public void printHelp() {
    System.err.println("Example Software's " + MelmeDorApplication.NAME + ", a Java executable builder.");
    System.err.println("Usage: " + MelmeDorApplication.NAME + "c [OPTIONS] [config file]");
    System.err.println();
    System.err.println("Options:");
    System.err.println("-h,  --help                displays this help.");
    System.err.println("-V,  --version             displays the version of " + MelmeDorApplication.NAME + ".");
    System.err.println("-v,  --verbose             makes " + MelmeDorApplication.NAME + " more talkative.");
    System.err.println("-q,  --quiet               quiet (no terminal output).");
    System.err.println("-L,  --license=KEY         update license key for " + MelmeDorApplication.NAME + ".");
    System.err.println("-t,  --test                test run.");
    System.err.println("-r,  --release=STRING      override application version.");
    System.err.println("-d,  --destination=STRING  override output directory for executable.");
    System.err.println();
    System.err.println("Mail bug reports and suggestions to support@vendor.example");
  }

  public void printVersion() {
    System.out.println(MelmeDorApplication.NAME + " version " + MelmeDorApplication.VERSION + ", built on "
        + MelmeDorApplication.BUILD_DATE);
  }
}
