package com.install4j.gui.views.media.common;

/**
 * The explanation a JRE bundle step of a media wizard shows above its options; the text may hold
 * HTML markup.
 */
public abstract class JreBundleInfo {

  public abstract String getInfoText();
}
