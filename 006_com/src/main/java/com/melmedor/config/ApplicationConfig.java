/*
 * Reads and writes the user's application-wide settings as an XML file: license data, directory
 * presets, default message sets and a recent-projects list. The constructor resolves the file
 * locations before it creates the parts, so getApplication and getUserConfigDirName must already
 * return usable values when it runs. load reads either the user file or the template in the shared
 * config directory. A corrupted user file is backed up and replaced by the template in interactive
 * mode, and ends the process otherwise. saveConfig rebuilds the whole document and overwrites the
 * user file.
 */
package com.melmedor.config;

import com.welneria.framework.io.FileUtil;
import com.welneria.framework.license.LicenseInfo;
import com.welneria.framework.util.XMLBean;
import com.melmedor.BaseApplication;
import com.melmedor.BaseGUIHelper;
import com.melmedor.license.DirectoryPresets;
import com.melmedor.config.model.MessageSet;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import javax.swing.JOptionPane;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;
import org.jdom.output.Format;
import org.jdom.output.XMLOutputter;

public abstract class ApplicationConfig extends XMLBean {
  private static final String CONFIG_FILE_NAME = "config.xml";
  private static final String CONFIG_TEMPLATE_FILE_NAME = "config_template.xml";

  private static final String DEFAULT_MESSAGES_TAG = "defaultMessages";
  private static final String VERSION_ATTR = "version";
  private static final String RECENT_PROJECTS_TAG = "recentProjects";
  private static final String FILE_TAG = "file";
  private static final String NAME_ATTR = "name";

  /**
   * addRecentProject keeps the list within this bound, but entries read from disk are not capped.
   */
  private static final int MAX_RECENT_PROJECTS = 10;

  /**
   * Static, so every construction overwrites it and all instances share it.
   */
  private static File configDirectory;

  private File configFile;
  private File templateFile;
  private File userConfigDir;
  /**
   * Holds the root element's version attribute from the last load, or "1.0" when that attribute is
   * absent.
   */
  private String loadedVersion;

  private LicenseInfo licenseInfo;
  private DirectoryPresets directoryPresets;
  private List messageSets;
  private LinkedList recentProjects;



  protected ApplicationConfig() {
    // init runs first because it sets the file paths that reading depends on. It calls
    // getApplication, so the application object must exist before a config is built.
    init();
    licenseInfo = createLicenseInfo();
    directoryPresets = createDirectoryPresets();
    messageSets = new ArrayList();
    recentProjects = new LinkedList();
  }

  public File getConfigFile() {
    return configFile;
  }

  public static File getConfigDirectory() {
    return configDirectory;
  }

  public LicenseInfo getLicenseInfo() {
    return licenseInfo;
  }

  public DirectoryPresets getDirectoryPresets() {
    return directoryPresets;
  }

  public List getMessageSets() {
    return messageSets;
  }

  public List getRecentProjects() {
    return recentProjects;
  }

  public void clearRecentProjects() {
    recentProjects.clear();
  }

  public File getUserConfigDir() {
    return userConfigDir;
  }

  public void addRecentProject(String fileName) {
    // Moves an existing entry to the front instead of duplicating it. With ten entries, re-adding
    // the fifth keeps the size at ten, while adding a new name makes eleven and drops the oldest
    // entry at the end.
    recentProjects.remove(fileName);
    recentProjects.addFirst(fileName);
    if (recentProjects.size() > MAX_RECENT_PROJECTS)
      recentProjects.removeLast();
  }

  public void removeRecentProject(String fileName) {
    recentProjects.remove(fileName);
  }

  public void saveConfig() throws IOException, JDOMException {
    Element rootElement = new Element(getElementName());
    Document doc = new Document(rootElement);
    // Writes the version from getVersion, not the loaded one, so each save stamps the file with
    // the current version.
    rootElement.setAttribute(VERSION_ATTR, getVersion());
    saveTo(rootElement);
    writeDocument(doc);
  }

  protected abstract String getElementName();

  protected abstract String getVersion();

  protected abstract BaseApplication getApplication();

  protected abstract LicenseInfo createLicenseInfo();

  protected abstract String getUserConfigDirName();

  protected DirectoryPresets createDirectoryPresets() {
    return new DirectoryPresets();
  }

  protected void load(boolean useTemplate) throws IOException, JDOMException {
    // The template sits in the shared config directory and the user file under the home directory;
    // readDocument handles a user file that cannot be parsed.
    Document doc = readDocument(useTemplate ? templateFile : configFile);
    Element rootElement = doc.getRootElement();

    loadedVersion = rootElement.getAttributeValue(VERSION_ATTR);
    if (loadedVersion == null) {
      loadedVersion = "1.0";
    }
    loadFrom(rootElement);
  }

  /**
   * Reads a config.xml from an older directory under the user's home over the current values. It
   * returns false when the directory or the file is missing, or when the file cannot be read or
   * parsed; in that last case loadFrom never runs. loadedVersion is not updated by an import.
   */
  protected boolean importFromHomeDir(String dirName) {
    File oldConfigDir = new File(System.getProperty("user.home"), dirName);
    if (!oldConfigDir.exists())
      return false;
    File oldConfigFile = new File(oldConfigDir, CONFIG_FILE_NAME);
    if (!oldConfigFile.exists())
      return false;
    try {
      Document doc = readDocument(oldConfigFile);
      loadFrom(doc.getRootElement());
      return true;
    } catch (IOException e) {
      return false;
    } catch (JDOMException e) {
      return false;
    }
  }

  private void writeDocument(Document document) throws IOException {
    XMLOutputter outputter = new XMLOutputter(Format.getPrettyFormat());
    FileOutputStream fos = null;
    try {
      fos = new FileOutputStream(configFile);
      outputter.output(document, fos);
      fos.close();
    } finally {
      if (fos != null) {
        try {
          fos.close();
        } catch (IOException ignored) {
        }
      }
    }
  }

  private Document readDocument(File file) throws IOException, JDOMException {
    try {
      BufferedInputStream bis = null;
      FileInputStream fis = null;
      try {
        fis = new FileInputStream(file);
        bis = new BufferedInputStream(fis);
        SAXBuilder builder = new SAXBuilder();
        // external entities are not resolved
        builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
        builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        Document doc = builder.build(bis);
        fis.close();
        return doc;
      } finally {
        if (fis != null) {
          try {
            fis.close();
          } catch (IOException ignored) {
          }
        }
      }
    } catch (Exception e) {
      // Any failure reaches this handler, whether an I/O error or a parse error. Only the user
      // file gets recovery; a failing template becomes an IOException.
      e.printStackTrace();
      if (file == configFile) {
        if (getApplication().isInteractive()) {
          BaseGUIHelper.showMessage(null,
              "The config file " + configFile.getPath() + "\n" +
              "is corrupted. It will be backed up in the same directory\n" +
              "and a new config file will be created.",
              JOptionPane.ERROR_MESSAGE);
          try {
            // The backup copy is attempted first. If copying fails, the error is printed and the
            // user file is still deleted before the template is read in its place.
            FileUtil.copyFile(configFile, createBackupFile(configFile));
          } catch (IOException e2) {
            e2.printStackTrace();
          }
          configFile.delete();
          // The recursive call reads the template. If that fails too, it throws the template
          // IOException instead of recursing again, because templateFile is a different object
          // from configFile.
          return readDocument(templateFile);
        } else {
          System.err.println("The config file " + configFile.getPath() + " is corrupted.");
          System.err.println("Please start the GUI to generate a new config file.");
          // exit ends the process, so this null return is never reached.
          System.exit(1);
          return null;
        }
      } else {
        throw new IOException("Could not read config template file.");
      }
    }
  }

  private File createBackupFile(File file) {
    File backupFile;
    File dir = file.getParentFile();
    int counter = 0;
    // Tries name.backup, then name.backup.1, name.backup.2 and so on, returning the first name not
    // yet taken. With config.xml.backup and config.xml.backup.1 already present, the result is
    // config.xml.backup.2.
    do {
      backupFile = new File(dir, file.getName() + ".backup" + (counter > 0 ? "." + counter : ""));
      counter++;
    } while (backupFile.exists());
    return backupFile;
  }

  /**
   * Children are written in the order license, presets, default messages, recent projects;
   * loadFrom looks up the messages and recent-project elements by name.
   */
  protected void saveTo(Element parent) {
    licenseInfo.save(parent);
    directoryPresets.save(parent);
    Element messages = new Element(DEFAULT_MESSAGES_TAG);
    for (Iterator iterator = messageSets.iterator(); iterator.hasNext();) {
      MessageSet set = (MessageSet)iterator.next();
      set.save(messages);
    }
    parent.addContent(messages);
    saveRecentProjects(parent);
  }

  protected void loadFrom(Element parent) {
    licenseInfo.read(parent);
    directoryPresets.read(parent);
    // Cleared first so a reload replaces the message sets instead of appending to them; only
    // messageSet children are read.
    messageSets.clear();
    Element messagesElement = parent.getChild(DEFAULT_MESSAGES_TAG);
    if (messagesElement != null) {
      for (Iterator iterator = messagesElement.getChildren("messageSet").iterator(); iterator.hasNext();) {
        Element element = (Element)iterator.next();
        MessageSet set = new MessageSet(null);
        set.read(element);
        messageSets.add(set);
      }
    }
    loadRecentProjects(parent);
  }

  private void init() {
    configDirectory = getApplication().getConfigDirectory();

    userConfigDir = new File(System.getProperty("user.home"), getUserConfigDirName());
    if (!userConfigDir.exists()) {
      // When the directory cannot be created, the shared config directory is used instead, so the
      // user file then sits next to the template.
      if (!userConfigDir.mkdir()) {
        userConfigDir = configDirectory;
      }
    }

    configFile = new File(userConfigDir, CONFIG_FILE_NAME);
    templateFile = new File(configDirectory, CONFIG_TEMPLATE_FILE_NAME);
  }

  private void saveRecentProjects(Element configElement) {
    Element recentProjectsElement = new Element(RECENT_PROJECTS_TAG);
    for (Iterator iter = recentProjects.iterator(); iter.hasNext();) {
      String path = (String)iter.next();
      Element element = new Element(FILE_TAG);
      element.setAttribute(NAME_ATTR, path);
      recentProjectsElement.addContent(element);
    }
    configElement.addContent(recentProjectsElement);
  }

  private void loadRecentProjects(Element configElement) {
    recentProjects.clear();
    Element recentProjectElement = configElement.getChild(RECENT_PROJECTS_TAG);
    if (recentProjectElement != null) {
      List projectElements = recentProjectElement.getChildren(FILE_TAG);
      for (Iterator iterator = projectElements.iterator(); iterator.hasNext();) {
        Element fileElement = (Element)iterator.next();
        String fileName = fileElement.getAttributeValue(NAME_ATTR);
        // Blank or missing names are skipped. File order is kept, with no duplicate check and no
        // size cap.
        if (fileName != null && fileName.trim().length() > 0) {
          recentProjects.addLast(fileName);
        }
      }
    }
  }
}
