package com.install4j.gui;

import com.welneria.framework.gui.BaseFrame;
import com.welneria.framework.gui.HyperlinkLabel;
import com.welneria.framework.gui.CroppedIcon;
import com.welneria.framework.gui.BaseDialog;
import com.install4j.Install4JApplication;
import com.install4j.IconLoader;
import com.install4j.config.GlobalSettings;
import com.install4j.config.panels.ContentFramePanel;
import com.install4j.gui.actions.WebsiteAction;

import java.awt.Toolkit;
import java.awt.datatransfer.StringSelection;
import java.awt.event.ActionEvent;
import java.util.Calendar;

import javax.swing.AbstractAction;
import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSeparator;

import net.miginfocom.swing.MigLayout;

public class AboutDialog extends BaseDialog {

  /**
   * Loaded once for the class and shared by every dialog instance; the banner shows it as two
   * cropped halves.
   */
  private static final Icon aboutIcon = IconLoader.loadIcon("about.png");
  private WebsiteAction companyLink;
  private WebsiteAction websiteLink;

  public AboutDialog(BaseFrame parent) {
    super(parent);
    setupDialog();
  }

  @Override
  protected int getDefaultWidth() {
    return -1;
  }

  @Override
  protected int getDefaultHeight() {
    return -1;
  }

  @Override
  protected void initLinks() {
    super.initLinks();
    companyLink = new WebsiteAction(Install4JApplication.COMPANY_URL);
    websiteLink = new WebsiteAction(Install4JApplication.APPLICATION_URL);
  }

  @Override
  protected void hideDialog() {
    super.hideDialog();
    // Runs after the base hide, so the cancel button stays hidden whatever the base class did to
    // it.
    getCancelButton().setVisible(false);
  }

  @Override
  protected String getHelpId() {
    // No help id, which matches hasHelpButton returning false.
    return null;
  }

  @Override
  protected String getDialogTitle() {
    return "About install4j";
  }

  @Override
  protected boolean isHeaderVisible() {
    return true;
  }

  @Override
  protected JPanel createBannerPanel() {
    // Two columns with a push gap between them, so the left half of the icon sits at the left edge
    // and the right half at the right edge.
    JPanel contentPanel = new JPanel(new MigLayout("insets 0", "[]push[]"));
    int aboutIconHeight = aboutIcon.getIconHeight();
    int aboutIconWidth = aboutIcon.getIconWidth();
    // For an icon 400 wide the halves are x 0..199 and x 200..399; for an odd width such as 401
    // each half is 200 wide and the last pixel column is dropped.
    contentPanel.add(new JLabel(new CroppedIcon(aboutIcon, 0, 0, aboutIconWidth / 2, aboutIconHeight)));
    contentPanel.add(new JLabel(new CroppedIcon(aboutIcon, aboutIconWidth / 2, 0, aboutIconWidth / 2, aboutIconHeight)));
    return contentPanel;
  }

  @Override
  protected boolean hasHelpButton() {
    return false;
  }

  @Override
  protected boolean hasOkButton() {
    return true;
  }

  @Override
  protected JComponent createFooter() {
    JPanel panel = new JPanel(new MigLayout("insets 0, gapy para, wrap", "[grow, fill]"));
    panel.add(createInfoPanel(), "growx");
    // The "skip" constraint leaves one empty cell of the single wrapping column before the content
    // frame, which also aligns to the top with a 5 px right gap.
    panel.add(new ContentFramePanel((JPanel) getContentPane()), "skip, growx, aligny top, gapright 5");
    return panel;
  }

  private JPanel createInfoPanel() {
    JPanel contentPanel = new JPanel(new MigLayout("insets 10 5 10 5", "[grow]", "[]"));

    contentPanel.add(new JSeparator(), "growx");

    boolean multiPlatform = GlobalSettings.getInstance().isMultiPlatform();
    // Final so the copy action below can capture it; the clipboard receives exactly the text shown
    // in the label.
    final String versionString = "install4j" + (multiPlatform ? " Multi-Platform Edition " : " Windows Edition ") +
            Install4JApplication.VERSION + " (build " + Install4JApplication.BUILD_DATE + ")";
    contentPanel.add(new JLabel(versionString), "newline, split");
    contentPanel.add(new HyperlinkLabel("[copy]", new AbstractAction() {
      @Override
      public void actionPerformed(ActionEvent e) {
        StringSelection selection = new StringSelection(versionString);
        // The same StringSelection serves as both the contents and the clipboard owner.
        Toolkit.getDefaultToolkit().getSystemClipboard().setContents(selection, selection);
        IconLoader.showMessage(AboutDialog.this, "The version information has been copied to the clipboard.", null, JOptionPane.INFORMATION_MESSAGE);
      }
    }));

    // The end year comes from getCopyrightYear, so it follows the build date when one is set.
    contentPanel.add(new JLabel("Copyright 2001-" + getCopyrightYear() + " "), "newline, split");
    contentPanel.add(new HyperlinkLabel("Example Software Company", companyLink));
    contentPanel.add(new JLabel("Visit "), "newline, split");
    contentPanel.add(new HyperlinkLabel(Install4JApplication.APPLICATION_URL.toString(), websiteLink));
    contentPanel.add(new JLabel(" for news and updates"));

    contentPanel.add(new JSeparator(), "newline, growx");
    return contentPanel;
  }

  private String getCopyrightYear() {
    // When BUILD_DATE begins with "@" the current calendar year is used; otherwise its first four
    // characters are taken as the year, so such a date must be at least four characters long or
    // substring throws.
    if (Install4JApplication.BUILD_DATE.startsWith("@")) {
      return String.valueOf(Calendar.getInstance().get(Calendar.YEAR));
    } else {
      return Install4JApplication.BUILD_DATE.substring(0, 4);
    }
  }


}
