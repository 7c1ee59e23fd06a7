/*
 * Base for objects that carry an optional MessageSink, null until set, and that format message
 * strings; toDisplayName returns null unless a subclass overrides it.
 */
package com.melmedor.config;

import com.melmedor.MessageSink;

public abstract class MessageSinkHolder {
  private MessageSink messageSink = null;

  public MessageSink getMessageSink() {
    return messageSink;
  }

  public void setMessageSink(MessageSink messageSink) {
    this.messageSink = messageSink;
  }

  public abstract String formatMessage(String s, boolean displayOnError) throws ConfigurationException;

  public String toDisplayName(String s) {
    return null;
  }
}
