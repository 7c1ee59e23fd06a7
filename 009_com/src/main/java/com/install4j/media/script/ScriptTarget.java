package com.install4j.media.script;

/**
 * Kinds of code a script can belong to; toString gives the label shown in error headers.
 */
public enum ScriptTarget {
  SCREEN("screen"),
  ACTION("action"),
  FORM_COMPONENT("form component");

  private String label;

  ScriptTarget(String label) {
    this.label = label;
  }

  @Override
  public String toString() {
    return label;
  }
}
