/*
 * Supplies the application name and the command-line executable file names for Windows and Unix to
 * BaseTask.
 */
package com.melmedor;

public class MelmeDorTask extends BaseTask {
  protected String getApplicationName() {
    return "melmedor";
  }

  protected String getExecutableFileNameWindows() {
    return "exe4jc.exe";
  }

  protected String getExecutableFileNameUnix() {
    return "exe4jc";
  }
}
