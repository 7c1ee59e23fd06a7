/*
 * Receives terminal and GUI progress messages and manages message prefixes.
 */
package com.melmedor;

public interface MessageSink {
  void terminalMessage(String message, boolean verbose);

  void guiMessage(String message, float percent);

  void pushPrefix(String prefix);

  void addPrefix(String prefix);

  void popPrefix();
}
