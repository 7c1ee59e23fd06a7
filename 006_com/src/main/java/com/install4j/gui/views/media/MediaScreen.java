/*
 * Base for every page of the media wizard. It gives screens typed access to the wizard, its
 * section's frame and the project config, and wraps text fields with a variable chooser box. Help
 * ids are built from the wizard's middle part plus a per-screen ending. By default a screen
 * initializes nothing and exports no HTML.
 */
package com.install4j.gui.views.media;

import com.melmedor.wizard.BaseScreen;
import com.melmedor.wizard.common.TextFieldWrapper;
import com.install4j.config.InstallerProject;
import com.install4j.gui.Install4JFrame;
import com.install4j.gui.views.common.variables.VariableChooserButton;
import com.install4j.mediaset.MediaSetBase;

import java.io.PrintWriter;

import javax.swing.JComponent;
import javax.swing.JTextField;

public abstract class MediaScreen extends BaseScreen implements TextFieldWrapper
{
  private static final String HELP_ID_BEGINNING = "install4j.steps.media";

  public MediaScreen(MediaWizard mediaWizard, String name)
  {
    super(mediaWizard, name);
  }

  public void initConfig()
  {
  }

  /**
   * Finishing is delegated to the wizard with this screen as argument.
   */
  public void finish()
  {
    ((MediaWizard)getWizardBase()).finish(this);
  }

  public String getIndexDescription()
  {
    return getName();
  }

  public MediaWizard getMediaWizard()
  {
    return (MediaWizard)getWizardBase();
  }

  public Install4JFrame getFrame()
  {
    return getMediaWizard().getSection().getFrame();
  }

  public InstallerProject getConfig()
  {
    return getFrame().getConfig();
  }

  public JComponent wrapTextField(JTextField component)
  {
    return VariableChooserButton.createBox(component, getMediaWizard().getSection().getFrame());
  }

  private static final String HELP_ID_FALLBACK = "install4j.steps.media";

  public String getHelpId()
  {
    // With middle m and ending e the id is install4j.steps.media.m.e; a null middle returns the
    // fallback without asking for an ending.
    String mediaWizardMiddle = ((MediaWizard)getWizardBase()).getHelpIdMiddle();
    if (mediaWizardMiddle == null)
      return HELP_ID_FALLBACK;
    else
    {
      StringBuffer res = new StringBuffer();
      res.append(HELP_ID_BEGINNING);
      res.append('.');
      res.append(mediaWizardMiddle);
      res.append('.');
      res.append(getHelpIdEnding());
      return res.toString();
    }
  }

  protected abstract String getHelpIdEnding();

  protected void cancel()
  {
    getWizardBase().quit();
  }

  protected void initScreen()
  {
    // Screen setup is skipped until the wizard reports itself initialized.
    if (getMediaWizard().isInitialized())
      super.initScreen();
  }

  public boolean isInhibitHTMLExport()
  {
    // Returning true keeps a screen out of the HTML export item list.
    return false;
  }

  public void addHTMLForExport(PrintWriter out, MediaSetBase mediaSetConfig)
  {
  }
}
