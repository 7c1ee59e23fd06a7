/*
 * Starts the application in interactive mode; the instance must be created before getInstance
 * returns it.
 */
package com.melmedor;

public class Exe4JGUI {
  public static void main(String[] args) {
    MelmeDorApplication.createApplication(true);
    MelmeDorApplication.getInstance().start(args);
  }
}
