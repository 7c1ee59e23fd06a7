/*
 * Config node for one additional start menu entry: a named entry with a target path and an icon
 * path. Setters fire a property change before storing, and saveExtra and readExtra add the two
 * attributes after the named entry's own, written as file attributes and read back the same way.
 */
package com.install4j.mediaset;

import com.melmedor.config.ProjectConfig;
import com.melmedor.config.model.NamedEntry;

import org.jdom.Element;

public class StartMenuEntry extends NamedEntry {
  public static final String ENTRY_TAG = "entry";
  public static final String TARGET_ATTRIBUTE = "target";
  public static final String ICON_ATTRIBUTE = "icon";

  private String target = "";
  private String icon = "";

  public StartMenuEntry(ProjectConfig projectConfig) {
    super(projectConfig, ENTRY_TAG);
  }

  public String getTarget(boolean resolve) {
    return resolveValue(target, resolve);
  }

  public void setTarget(String target) {
    firePropertyChange(TARGET_ATTRIBUTE, this.target, target);
    this.target = target;
  }

  public String getIcon(boolean resolve) {
    return resolveValue(icon, resolve);
  }

  public void setIcon(String icon) {
    firePropertyChange(ICON_ATTRIBUTE, this.icon, icon);
    this.icon = icon;
  }

  protected void saveExtra(Element element) {
    super.saveExtra(element);
    // Only "target" is written, so an entry read from a "file" attribute carries its value under
    // "target" after the next save.
    element.setAttribute(TARGET_ATTRIBUTE, toFileAttribute(target));
    element.setAttribute(ICON_ATTRIBUTE, toFileAttribute(icon));
  }

  protected void readExtra(Element element) {
    super.readExtra(element);
    // "file" is read first so that a "target" attribute takes precedence
    target = readFileAttribute(element, "file", target);
    // With only file="a.exe" present, target stays "a.exe"; with both attributes, the "target"
    // value replaces it.
    target = readFileAttribute(element, TARGET_ATTRIBUTE, target);
    icon = readFileAttribute(element, ICON_ATTRIBUTE, icon);
  }

}
