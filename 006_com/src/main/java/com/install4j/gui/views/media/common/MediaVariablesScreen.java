/*
 * Shows a screen where variables from the general settings can be overridden for one media file.
 * An OverrideVariablesTableComponent is built in setupControls, loaded in initConfig and
 * deactivated in saveConfig. For HTML export, the media set's variable list is rendered as a
 * fragment and placed in a one-row name/value table.
 */
package com.install4j.gui.views.media.common;

import com.install4j.gui.ProjectExporter;
import com.install4j.gui.views.media.MediaScreen;
import com.install4j.gui.views.media.MediaWizard;
import com.install4j.mediaset.MediaSetBase;

import java.awt.GridBagConstraints;
import java.io.PrintWriter;
import java.io.StringWriter;

public class MediaVariablesScreen extends MediaScreen {
  private static final String NAME = MediaVariablesScreen.class.getName();
  
  private static final String HELP_ID_ENDING = "variables";

  private static final String MEDIA_VARIABLES_TEXT = "Variables that have been defined on the \"Variables\" tab of the " +
        "\"General settings\" step can be overridden for this media file.\n\n" +
        "Please double click on the \"Variable value\" column to override a variable.";

  private OverrideVariablesTableComponent variablesTableComponent;

  public MediaVariablesScreen(MediaWizard mw) {
    super(mw, NAME);
    initScreen();
  }

  public void initConfig() {
    super.initConfig();
    variablesTableComponent.initConfig();
  }

  /**
   * Saving is delegated entirely to deactivating the table component.
   */
  public void saveConfig() {
    variablesTableComponent.deactivate();
  }

  public String getIndexDescription() {
    return "Override Variables";
  }

  protected String getTitle() {
    return "Override variables";
  }

  protected String getHelpIdEnding() {
    return HELP_ID_ENDING;
  }

  protected void setupControls() {
    super.setupControls();
    variablesTableComponent = new OverrideVariablesTableComponent(getMediaWizard());
  }

  protected void addScreenContent(GridBagConstraints c) {
    c.fill = GridBagConstraints.HORIZONTAL;
    c.weightx = 1;
    addDisplayTextArea(MEDIA_VARIABLES_TEXT, c);
    c.gridy++;
    // The table row gets all extra vertical space and fills both directions. For that reason
    // needsSpacer returns false.
    c.weighty = 1;
    c.fill = GridBagConstraints.BOTH;
    add(variablesTableComponent, c);
    c.gridy++;
  }

  protected boolean needsSpacer() {
    return false;
  }

  @Override
  public void addHTMLForExport(PrintWriter pw, MediaSetBase mediaSetBase) {
    ProjectExporter.addNameValueTable(pw, new String[][]{{"Override variables", getVariablesHTML(mediaSetBase)}});
  }

  /**
   * Renders the variable list into a string buffer, using "no variables overridden" when the list
   * is empty. The flush is needed before toString so no buffered output is lost.
   */
  private String getVariablesHTML(MediaSetBase mediaSetBase) {
    StringWriter stringWriter = new StringWriter();
    PrintWriter printWriter = new PrintWriter(stringWriter);
    ProjectExporter.addVariablesList(printWriter, mediaSetBase.getVariableList().getVariables(), "no variables overridden");
    printWriter.flush();
    return stringWriter.toString();
  }

}
