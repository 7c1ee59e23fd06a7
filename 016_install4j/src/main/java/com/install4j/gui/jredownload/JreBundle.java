/*
 * Parses a dash-separated bundle name into platform, architecture, version and an optional
 * lowercase suffix, and builds a display label from them. Both constructors parse at once, so a
 * name with fewer than three parts fails with IllegalArgumentException at construction. Equality
 * and hashing use only the raw bundle name, while sorting uses the platform label, then the
 * version, then the suffix, each in descending order.
 */
package com.install4j.gui.jredownload;

import java.util.StringTokenizer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class JreBundle implements Comparable<Object> {
  /**
   * Splits a trailing underscore plus lowercase letters off the version: "11.0.2_abc" gives
   * version "11.0.2" and suffix "abc", while "1.8.0_202" does not match and stays whole.
   */
  public static final Pattern SUFFIX_PATTERN = Pattern.compile("(.+)_([a-z]+)$");
  private String bundleName;
  private String platform;
  private String arch;
  private String platformLabel;
  private String version;
  private String displayName = "unknown";
  private String suffix;
  private int size;
  private String url;

  public JreBundle(String bundleName, String url, int size) throws IllegalArgumentException {
    this(bundleName);
    this.url = url;
    this.size = size;
  }

  public JreBundle(String bundleName) throws IllegalArgumentException {
    this.bundleName = bundleName;
    parse();
  }

  public String getBundleName() {
    return bundleName;
  }

  public int getSize() {
    return size;
  }

  public String getPlatform() {
    return platform;
  }

  public String getArch() {
    return arch;
  }

  public String getVersion() {
    return version;
  }

  public String getSuffix() {
    return suffix;
  }

  public String getDisplayName() {
    return displayName;
  }

  public String toString() {
    return displayName;
  }

  public String getUrl() {
    return url;
  }

  /**
   * Each comparison is other against this, so sorting gives descending order; a null suffix sorts
   * as the empty string, and any object that is not a bundle compares as equal.
   */
  public int compareTo(Object o) {
    if (o instanceof JreBundle) {
      JreBundle other = (JreBundle)o;
      int result = other.platformLabel.compareTo(platformLabel);
      if (result == 0) result = other.version.compareTo(version);
      if (result == 0) result = (other.suffix != null ? other.suffix : "").compareTo(suffix != null ? suffix : "");
      return result;
    }
    return 0;
  }

  public boolean equals(Object o) {
    return o instanceof JreBundle && ((JreBundle)o).bundleName.equals(bundleName);
  }

  public int hashCode() {
    return bundleName.hashCode();
  }

  /**
   * Only the first three tokens are read and any further ones are ignored; StringTokenizer skips
   * empty tokens, so the platform is never empty when its first letter is capitalised. Example:
   * "linux-amd64-11.0.2_abc" yields "Linux (amd64) 11.0.2 [abc]".
   */
  private void parse() {
    StringTokenizer tokenizer = new StringTokenizer(bundleName, "-");
    if (!tokenizer.hasMoreElements()) throw new IllegalArgumentException();
    platform = tokenizer.nextToken();

    if (!tokenizer.hasMoreElements()) throw new IllegalArgumentException();
    arch = tokenizer.nextToken();

    if (!tokenizer.hasMoreElements()) throw new IllegalArgumentException();
    platformLabel = platform + " " + arch;

    version = tokenizer.nextToken();

    Matcher matcher = SUFFIX_PATTERN.matcher(version);
    if (matcher.find()) {
      version = matcher.group(1);
      suffix = matcher.group(2);
    }

    StringBuilder builder = new StringBuilder();
    char c[] = platform.toCharArray();
    c[0] = Character.toUpperCase(c[0]);
    builder.append(c);
    builder.append(" (");
    builder.append(arch);
    builder.append(") ");
    builder.append(version);
    if (suffix != null) {
      builder.append(" [");
      builder.append(suffix);
      builder.append("]");
    }

    displayName = builder.toString();
  }
}
