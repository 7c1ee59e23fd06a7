/*
 * Finds the available UI languages from a list file named languages in the application's messages
 * resource folder, and builds message bundles for them. The constructor parses the list once. It
 * keeps only lines of the form code=name whose bundle file exists, storing them in a map by code
 * and in a list in file order. Lookups for unknown codes fall back to the default language.
 */
package com.install4j.config;

import com.welneria.framework.util.FileResourceBundle;
import com.install4j.Install4JApplication;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;

public class LanguageManager
{
  /**
   * Created on the first getInstance call. The public constructor can still create further,
   * separate instances.
   */
  private static LanguageManager instance;

  private File resourceDir;
  private Map languageMap = new HashMap();
  private List languages = new ArrayList();

  public static final String DEFAULT_LANGUAGE = "en";

  private static final String MESSAGES_DIR_NAME = "messages";
  private static final String LANGUAGES_FILE_NAME = "languages";
  private static final String ENCODING = "utf8";

  public static LanguageManager getInstance() {
    if (instance == null)
      instance = new LanguageManager();
    return instance;
  }

  public LanguageManager() {
    loadLanguages();
  }

  /**
   * Returns a new array in the order of the list file, so callers cannot alter the stored list.
   */
  public LanguageInfo[] getLanguages() {
    LanguageInfo[] languageInfos = new LanguageInfo[languages.size()];
    return (LanguageInfo[])languages.toArray(languageInfos);
  }

  /**
   * A code that is unknown or null yields the default language. If the default itself was not
   * loaded, the result is null and getLanguageFile then fails.
   */
  public LanguageInfo getLanguage(String code) {
    LanguageInfo languageInfo = (LanguageInfo)languageMap.get(code);
    if (languageInfo == null)
      return getDefaultLanguage();
    return languageInfo;
  }

  public LanguageInfo getDefaultLanguage() {
    return (LanguageInfo)languageMap.get(DEFAULT_LANGUAGE);
  }

  public File getLanguageFile(String code) {
    LanguageInfo languageInfo = getLanguage(code);
    return new File(resourceDir, languageInfo.getFileName());
  }

  /**
   * The default-language bundle is opened first and passed to the requested bundle. A failure
   * opening either file becomes a RuntimeException naming that code. Asking for the default code
   * opens its file twice.
   */
  public ResourceBundle getResourceBundle(String code) {
    FileResourceBundle defaultBundle = null;
    try {
      defaultBundle = new FileResourceBundle(getLanguageFile(DEFAULT_LANGUAGE), null);
    } catch (IOException ignored) {
      throw new RuntimeException("resource file for id " + DEFAULT_LANGUAGE + " does not exist");
    }
    try {
      return new FileResourceBundle(getLanguageFile(code), defaultBundle);
    } catch (IOException ignored) {
      throw new RuntimeException("resource file for id " + code + " does not exist");
    }
  }

  /**
   * Lines must split on "=" into exactly two parts. For example, "pt=Portuguese=BR" (three parts),
   * a blank line and "de=" (one part) are all skipped. For "de", the bundle file is de.utf8. A
   * repeated code is replaced in the map but listed twice.
   */
  private void loadLanguages(){
    Install4JApplication application = Install4JApplication.getInstance();
    resourceDir = new File(application.getResourceDirectory(), MESSAGES_DIR_NAME);
    File languages = new File(resourceDir, LANGUAGES_FILE_NAME);
    if (!languages.exists()) {
      throw new RuntimeException(languages.getPath() + " does not exist.");
    }
    BufferedReader bf = null;
    try {
      bf = new BufferedReader(new FileReader(languages));
      String line;
      while ((line = bf.readLine()) != null) {
        String[] parts = line.split("=");
        if (parts.length != 2) {
          continue;
        }
        String code = parts[0];
        String displayName = parts[1];
        File bundleFile = new File(resourceDir, code + "." + ENCODING);
        if (!bundleFile.exists()) {
          continue;
        }
        LanguageInfo languageInfo = new LanguageInfo(code, displayName, bundleFile.getName());
        languageMap.put(code, languageInfo);
        this.languages.add(languageInfo);
      }
    } catch (IOException e) {
      throw new RuntimeException(e.getMessage());
    } finally {
      if (bf != null) {
        try {
          bf.close();
        } catch (IOException ignored) {
        }
      }
    }
  }

  /**
   * The class is non-static, so each instance is bound to the manager that created it, and the
   * private constructor lets only that manager create them. toString yields the display name.
   */
  public class LanguageInfo {
    private String code;
    private String name;
    private String fileName;

    private LanguageInfo(String code, String name, String fileName) {
      this.code = code;
      this.name = name;
      this.fileName = fileName;
    }

    public String getCode() {
      return code;
    }

    public String getName() {
      return name;
    }

    public String getFileName() {
      return fileName;
    }

    public String toString() {
      return name;
    }

    /**
     * The messages of this language, with the English ones as fallback.
     */
    public ResourceBundle getResourceBundle() {
      return LanguageManager.this.getResourceBundle(code);
    }
  }
}
