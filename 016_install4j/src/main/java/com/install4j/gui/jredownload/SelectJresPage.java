package com.install4j.gui.jredownload;

import java.awt.BorderLayout;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Lists the JREs on the server that are not installed yet; the selected ones are downloaded in the
 * next step.
 */
public class SelectJresPage extends JreDownloadPage {
  private DefaultListModel<JreBundle> listModel;
  private JList<JreBundle> bundleList;

  public SelectJresPage(JreDownloadWizard wizard) {
    super(wizard, "Select JREs for download");
  }

  protected void initComponents() {
    super.initComponents();
    listModel = new DefaultListModel<JreBundle>();
    bundleList = new JList<JreBundle>(listModel);
    bundleList.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
    bundleList.addListSelectionListener(new ListSelectionListener() {
      public void valueChanged(ListSelectionEvent e) {
        nextButton.setEnabled(!bundleList.isSelectionEmpty());
      }
    });
    contentPanel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
    contentPanel.add(new JLabel("Select the JREs that should be downloaded:"), BorderLayout.NORTH);
    contentPanel.add(new JScrollPane(bundleList), BorderLayout.CENTER);
  }

  public void setBundles(List<JreBundle> bundles) {
    listModel.clear();
    for (JreBundle bundle : bundles) {
      listModel.addElement(bundle);
    }
  }

  public List<JreBundle> getSelectedBundles() {
    return bundleList.getSelectedValuesList();
  }

  public void activate() {
    super.activate();
    backButton.setEnabled(false);
    nextButton.setEnabled(!bundleList.isSelectionEmpty());
  }
}
