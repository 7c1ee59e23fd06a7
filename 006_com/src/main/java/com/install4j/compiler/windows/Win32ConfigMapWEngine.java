/*
 * Builds the localized string table handed to the melmedor compiler through setConfigMapW, keyed
 * by numeric IDs 20001 to 20016. Each entry comes from the resource bundle. Some entries get the
 * application name substituted. Others are turned from MessageFormat patterns into printf-style
 * patterns, with literal percent signs escaped.
 */
package com.install4j.compiler.windows;

import java.text.MessageFormat;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.SortedMap;
import java.util.TreeMap;

public class Win32ConfigMapWEngine {

  private final static int IDS_W_DOWNLOADING_JRE = 20001;
  private final static int IDS_W_ERROR_WININET = 20002;
  private final static int IDS_W_ERROR_DOWNLOAD_JRE = 20003;
  private final static int IDS_W_CHOOSE_JAVA = 20004;
  private final static int IDS_W_LOCATE_OR_DOWNLOAD_JRE = 20005;
  private final static int IDS_W_LOCATE_JRE = 20006;
  private final static int IDS_W_PREPARE_INSTALLER = 20007;
  private final static int IDS_W_DOWNLOAD_PROGRESS = 20008;
  private final static int IDS_W_INIT_CONNECTION = 20009;
  private final static int IDS_W_BUTTON_DOWNLOAD = 20010;
  private final static int IDS_W_BUTTON_LOCATE = 20011;
  private final static int IDS_W_BUTTON_CANCEL = 20012;
  private final static int IDS_W_WIZARD_CAPTION = 20013;
  private final static int IDS_W_ERROR_VM_START = 20014;
  private final static int IDS_W_LAST_RUN_FAILED = 20015;
  private final static int IDS_W_ERROR_CORRUPTED = 20016;

  /**
   * The map is sorted by Integer key, so iteration follows ascending ID order.
   */
  private SortedMap configMap = new TreeMap();

  public Win32ConfigMapWEngine(ResourceBundle resourceBundle, String applicationName) {
    // Here the application name is substituted at once, and, unlike the printf entries, percent
    // signs are left as they are.
    configMap.put(new Integer(IDS_W_DOWNLOADING_JRE), MessageFormat.format(resourceBundle.getString("DownloadingJre"), applicationName));
    configMap.put(new Integer(IDS_W_ERROR_WININET), resourceBundle.getString("ErrorWininet"));
    configMap.put(new Integer(IDS_W_ERROR_DOWNLOAD_JRE), resourceBundle.getString("DownloadJreError"));
    configMap.put(new Integer(IDS_W_CHOOSE_JAVA), resourceBundle.getString("ChooseJavaExe"));
    // Literal percent signs are doubled first, then the MessageFormat arguments {0} and {1} become
    // %S, e.g. "Find {0} ({1}) 100%" turns into "Find %S (%S) 100%%".
    configMap.put(new Integer(IDS_W_LOCATE_OR_DOWNLOAD_JRE), MessageFormat.format(formatForPrintf(resourceBundle.getString("LocateOrDownloadJre2")), "%S", "%S"));
    configMap.put(new Integer(IDS_W_LOCATE_JRE), MessageFormat.format(formatForPrintf(resourceBundle.getString("LocateJre2")), "%S", "%S"));
    configMap.put(new Integer(IDS_W_PREPARE_INSTALLER), MessageFormat.format(resourceBundle.getString("PrepareInstaller"), applicationName));
    // The four arguments become two %.2f and two %.1f specifiers, in argument order {0} to {3}.
    configMap.put(new Integer(IDS_W_DOWNLOAD_PROGRESS), MessageFormat.format(formatForPrintf(resourceBundle.getString("DownloadProgress")), "%.2f", "%.2f", "%.1f", "%.1f"));
    configMap.put(new Integer(IDS_W_INIT_CONNECTION), resourceBundle.getString("InitConnection"));
    configMap.put(new Integer(IDS_W_BUTTON_DOWNLOAD), resourceBundle.getString("ButtonDownload"));
    configMap.put(new Integer(IDS_W_BUTTON_LOCATE), resourceBundle.getString("ButtonLocate"));
    configMap.put(new Integer(IDS_W_BUTTON_CANCEL), resourceBundle.getString("ButtonCancel"));
    configMap.put(new Integer(IDS_W_WIZARD_CAPTION), resourceBundle.getString("WizardCaption"));
    configMap.put(new Integer(IDS_W_ERROR_VM_START), resourceBundle.getString("JvmStartError"));
    configMap.put(new Integer(IDS_W_LAST_RUN_FAILED), resourceBundle.getString("LastRunFailed"));
    configMap.put(new Integer(IDS_W_ERROR_CORRUPTED), resourceBundle.getString("FileCorrupted"));
  }

  private String formatForPrintf(String string) {
    // replaceAll takes a regex and a replacement, and "%" is special in neither, so every %
    // becomes %%.
    return string.replaceAll("%", "%%");
  }

  public Map getConfigMap() {
    // Returns the live map, not a copy.
    return configMap;
  }
}
