/*
 * Holds one configured application: an Application bean plus two custom icon file paths, an
 * ordered tree of screen, group and link nodes, and a separate startup screen whose actions sit
 * outside that tree. The node is saved to and loaded from a JDOM element in a fixed order: the
 * inherited content, the icon paths, the startup screen under "startup", then the tree under
 * "screens". Lookups walk the screen tree depth first and descend into groups. File relocation and
 * project changes are passed down to every screen and to the startup screen, and the icon setters
 * report changes through the inherited tracking.
 */
package com.install4j.actions;

import com.framework.beans.InstallerContext2;
import com.install4j.api.actions.Action;
import com.install4j.api.screens.Screen;
import com.install4j.config.Project;
import com.install4j.sequence.SequenceBase;
import com.install4j.gui.views.common.ChangeTracker;
import com.install4j.runtime.beans.applications.Application;
import com.install4j.runtime.beans.screens.StartupScreen;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.jdom.Element;

public class ApplicationConfig extends AbstractBeanNode<Application> {

  public static final String APPLICATION_ELEMENT = "application";

  private static final String SCREENS_ELEMENT = "screens";
  private static final String STARTUP_ELEMENT = "startup";
  private static final String CUSTOM_ICNS_FILE_ELEMENT = "customIcnsFile";
  private static final String CUSTOM_ICO_FILE_ELEMENT = "customIcoFile";

  /**
   * Icon paths start empty, and the getters pass them through resolveFilePath when asked to
   * resolve.
   */
  private String customIcnsFile = "";
  private String customIcoFile = "";

  /**
   * Top-level sequence entries in display order; entries may be ScreenConfig, GroupConfig or
   * LinkConfig, and groups hold further entries.
   */
  private List<AbstractBeanNode> screens;
  /**
   * Created in each constructor and not reassigned afterwards, so readContent fills it in place
   * rather than building a new one.
   */
  private ScreenConfig startupScreen;

  /**
   * Starts with an empty screen list; the startup screen is created after super has set the
   * context, because initStartupScreen needs getContext.
   */
  public ApplicationConfig(InstallerContext2 project) {
    super(project, APPLICATION_ELEMENT);
    screens = new ArrayList<AbstractBeanNode>();
    initStartupScreen();
  }

  /**
   * Builds the bean from the application type. When a sequence base is given, its screens become
   * the list and its extra screens become the startup screen's actions; otherwise the list starts
   * empty.
   */
  public ApplicationConfig(InstallerContext2 ctx, ApplicationType type, SequenceBase sequenceBase) {
    super(ctx, type.createApplication(), APPLICATION_ELEMENT, type.getTypeName());
    initStartupScreen();
    if (sequenceBase != null) {
      screens = sequenceBase.getScreens(getContext());
      startupScreen.setActions(sequenceBase.getExtraScreens(getContext()));
    } else {
      screens = new ArrayList<AbstractBeanNode>();
    }
  }

  @Override
  protected Application wrapBean(Object bean) {
    return (Application) bean;
  }

  @Override
  public ConfigType getCategory() {
    return ConfigType.APPLICATION;
  }

  @Override
  public ConfigType getParentCategory() {
    return ConfigType.SCREEN;
  }

  private void initStartupScreen() {
    startupScreen = new ScreenConfig(getContext(), new StartupScreen());
  }

  @Override
  public boolean relocateFiles(File oldMedia, File newMedia) {
    // Inherited files are relocated first, and the result of each later step is OR-ed in, so one
    // changed path is enough to return true.
    boolean changed = super.relocateFiles(oldMedia, newMedia);
    // The setters below record their changes into this tracker, which is read after endTracking to
    // learn whether either icon path was rewritten.
    ChangeTracker changeTracker = new ChangeTracker();
    beginTracking(changeTracker);
    setCustomIcoFile(Project.resolvePath(customIcoFile, oldMedia, newMedia));
    setCustomIcnsFile(Project.resolvePath(customIcnsFile, oldMedia, newMedia));
    endTracking(changeTracker);
    changed |= changeTracker.isChanged();
    // Every screen is visited even after a change is found, because |= does not short-circuit.
    for (AbstractBeanNode screen : screens) {
      changed |= screen.relocateFiles(oldMedia, newMedia);
    }
    changed |= startupScreen.relocateFiles(oldMedia, newMedia);
    return changed;
  }

  public String getCustomIcnsFile(boolean resolve) {
    return resolveFilePath(customIcnsFile, resolve);
  }

  public void setCustomIcnsFile(String customIcnsFile) {
    trackStringChange(CUSTOM_ICNS_FILE_ELEMENT, this.customIcnsFile, customIcnsFile);
    this.customIcnsFile = customIcnsFile;
  }

  public String getCustomIcoFile(boolean resolve) {
    return resolveFilePath(customIcoFile, resolve);
  }

  public void setCustomIcoFile(String customIcoFile) {
    trackStringChange(CUSTOM_ICO_FILE_ELEMENT, this.customIcoFile, customIcoFile);
    this.customIcoFile = customIcoFile;
  }

  public List<AbstractBeanNode> getScreens() {
    return screens;
  }

  /**
   * Stores the given list itself; a later readContent clears and refills that same list.
   */
  public void setScreens(List<AbstractBeanNode> screens) {
    this.screens = screens;
  }


  public ScreenConfig getStartupScreen() {
    return startupScreen;
  }

  /**
   * Matches the screen class's fully qualified name against each ScreenConfig's bean class name;
   * the startup screen is not searched.
   */
  public ScreenConfig findScreen(Class<? extends Screen> screenClass) {
    return findScreenByName(screenClass.getName(), screens);
  }

  /**
   * Depth-first search in list order. A group's children are searched before the entries after
   * that group, so the first match wins; link entries are skipped, and null means no match.
   */
  private ScreenConfig findScreenByName(String className, List<AbstractBeanNode> screens) {
    for (AbstractBeanNode screenOrGroupConfig : screens) {
      if (screenOrGroupConfig instanceof ScreenConfig) {
        if (screenOrGroupConfig.getBeanClassName().equals(className)) {
          return (ScreenConfig) screenOrGroupConfig;
        }
      } else if (screenOrGroupConfig instanceof GroupConfig) {
        ScreenConfig screenConfig = findScreenByName(className, ((GroupConfig) screenOrGroupConfig).getChildren());
        if (screenConfig != null) {
          return screenConfig;
        }
      }
    }
    return null;
  }

  /**
   * The screen list is searched before the startup screen, so an action on a listed screen wins
   * over the same class on the startup screen.
   */
  public ActionNode findAction(Class<? extends Action> actionClass) {
    ActionNode actionNode = findActionInList(actionClass, screens);
    if (actionNode != null) {
      return actionNode;
    }
    return findActionInItem(actionClass, startupScreen);
  }

  private ActionNode findActionInList(Class<? extends Action> actionClass, List<AbstractBeanNode> items) {
    for (AbstractBeanNode item : items) {
      ActionNode action = findActionInItem(actionClass, item);
      if (action != null) {
        return action;
      }
    }
    return null;
  }

  /**
   * Only a screen's direct action entries are compared by bean class name. Groups in the sequence
   * are searched recursively through findActionInList, and any other node yields null.
   */
  private ActionNode findActionInItem(Class<? extends Action> actionClass, AbstractBeanNode sequenceItem) {
    String name = actionClass.getName();
    if (sequenceItem instanceof ScreenConfig) {
      List<AbstractBeanNode> actions = ((ScreenConfig) sequenceItem).getActions();
      for (AbstractBeanNode actionBeanNode : actions) {
        if (actionBeanNode.getBeanClassName().equals(name)) {
          return (ActionNode) actionBeanNode;
        }
      }
    } else if (sequenceItem instanceof GroupConfig) {
      return findActionInList(actionClass, ((GroupConfig) sequenceItem).getChildren());
    }
    return null;
  }

  @Override
  protected void writeContent(Element content) {
    super.writeContent(content);
    writeString(content, CUSTOM_ICNS_FILE_ELEMENT, customIcnsFile);
    writeString(content, CUSTOM_ICO_FILE_ELEMENT, customIcoFile);
    writeStartupScreen(content, startupScreen, STARTUP_ELEMENT);
    writeScreenList(content, screens, SCREENS_ELEMENT);
  }

  @Override
  protected void readContent(Element content) {
    super.readContent(content);
    // The current value is passed as the default, so an absent element leaves the icon path
    // unchanged.
    customIcnsFile = readString(content, CUSTOM_ICNS_FILE_ELEMENT, this.customIcnsFile);
    customIcoFile = readString(content, CUSTOM_ICO_FILE_ELEMENT, this.customIcoFile);
    // The startup screen is read before the list, in the same order writeContent uses.
    readStartupScreen(content, startupScreen, STARTUP_ELEMENT);
    readScreenList(content, screens, SCREENS_ELEMENT);
  }

  private void writeScreenList(Element content, List<AbstractBeanNode> screens, String elementName) {
    Element screensElement = new Element(elementName);
    for (AbstractBeanNode screen : screens) {
      screen.writeNode(screensElement);
    }
    content.addContent(screensElement);
  }

  private void writeStartupScreen(Element content, ScreenConfig screen, String elementName) {
    Element startupElement = new Element(elementName);
    screen.writeNode(startupElement);
    content.addContent(startupElement);
  }

  /**
   * If the element is missing, the existing list is kept; otherwise it is cleared and rebuilt, so
   * a present but empty element yields an empty list.
   */
  private void readScreenList(Element content, List<AbstractBeanNode> screens, String elementName) {
    Element screensElement = content.getChild(elementName);
    if (screensElement == null) {
      return;
    }
    screens.clear();
    List<Element> list = screensElement.getChildren();
    for (Element child : list) {
      String name = child.getName();
      AbstractBeanNode screenConfig = null;
      // Child names other than screen, group and link are skipped without error.
      if (name.equals(ScreenConfig.SCREEN_ELEMENT)) {
        screenConfig = new ScreenConfig(getContext());
      } else if (name.equals("group")) {
        screenConfig = new GroupConfig(getContext());
      } else if (name.equals("link")) {
        screenConfig = new LinkConfig(getContext());
      } else {
        continue;
      }
      screenConfig.readNode(child);
      // The returned bean info is ignored; the call is made for its effect once the node has been
      // read.
      screenConfig.getBeanInfo();
      screens.add(screenConfig);
    }
  }

  /**
   * Only the first child named "screen" is read, into the existing startup screen; a missing
   * element leaves that screen as it is.
   */
  private void readStartupScreen(Element content, ScreenConfig screen, String elementName) {
    Element screensElement = content.getChild(elementName);
    if (screensElement == null) {
      return;
    }
    Element screenElement = screensElement.getChild(ScreenConfig.SCREEN_ELEMENT);
    if (screenElement != null) {
      screen.readNode(screenElement);
    }
  }

  @Override
  public void setProject(InstallerContext2 ctx) {
    super.setProject(ctx);
    for (AbstractBeanNode screen : screens) {
      screen.setProject(ctx);
    }
    startupScreen.setProject(ctx);
  }

  /**
   * Copies only the two icon paths and bypasses change tracking; the screens, the startup screen
   * and the bean are left untouched.
   */
  public void copySettingsFrom(ApplicationConfig applicationConfig) {
    customIcnsFile = applicationConfig.customIcnsFile;
    customIcoFile = applicationConfig.customIcoFile;
  }
}
