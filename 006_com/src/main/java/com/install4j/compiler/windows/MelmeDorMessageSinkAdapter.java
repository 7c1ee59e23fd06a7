/*
 * Wraps another melmedor message sink so that progress is rescaled through a PercentScaler and
 * terminal text can be suppressed, while prefix calls pass straight through.
 */
package com.install4j.compiler.windows;

import com.welneria.framework.util.PercentScaler;
import com.melmedor.MessageSink;

public class MelmeDorMessageSinkAdapter implements MessageSink {
  private MessageSink messageSink;
  private PercentScaler percentScaler;
  /**
   * When true, terminalMessage drops every message instead of forwarding it.
   */
  private boolean blockTerminalMessages = false;

  public MelmeDorMessageSinkAdapter(MessageSink messageSink, PercentScaler percentScaler, boolean blockTerminalMessages) {
    this.messageSink = messageSink;
    this.percentScaler = percentScaler;
    this.blockTerminalMessages = blockTerminalMessages;
  }

  public MelmeDorMessageSinkAdapter(MessageSink messageSink, PercentScaler percentScaler) {
    this.messageSink = messageSink;
    this.percentScaler = percentScaler;
  }

  public void terminalMessage(String message, boolean indentLine) {
    if (!blockTerminalMessages)
      messageSink.terminalMessage(message, indentLine);
  }

  public void guiMessage(String msg, float percent) {
    // Only the progress value reaches the wrapped sink: the text is replaced by null and the
    // percentage is mapped through the scaler.
    messageSink.guiMessage(null, percentScaler.scalePercent(percent));
  }

  public void addPrefix(String prefix) {
    messageSink.addPrefix(prefix);
  }

  public void pushPrefix(String prefix) {
    messageSink.pushPrefix(prefix);
  }

  public void popPrefix() {
    messageSink.popPrefix();
  }
}
