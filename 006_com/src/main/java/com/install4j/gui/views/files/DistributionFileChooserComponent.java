/*
 * Shows the distribution tree as a read-only CheckTree with its checkboxes hidden, plus a refresh
 * button and, when a chooser owns it, Help, Ok and Cancel buttons. The tree is loaded from the
 * files control's root and reloaded only when the files control reports a later modification time
 * than the one stored at the last load. chooserMode decides which kind of node enables Ok, and Ok
 * stores the selected node's file before closing the dialog that showDialog creates anew for each
 * call.
 */
package com.install4j.gui.views.files;

import com.welneria.framework.gui.ButtonUtil;
import com.welneria.framework.gui.CustomDialog;
import com.welneria.framework.gui.KeyboardUtil;
import com.welneria.framework.gui.checktree.CheckTree;
import com.install4j.Install4JGUIHelper;
import com.install4j.gui.views.FilesSection;
import com.install4j.gui.views.common.filenodes.MountPointTreeNode;
import com.install4j.gui.views.common.fileselection.FileSelectionModel;
import com.install4j.gui.views.common.fileselection.FileSelectionNode;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;

import javax.swing.Box;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.filechooser.FileFilter;
import javax.swing.tree.TreePath;

public class DistributionFileChooserComponent extends JPanel implements ActionListener, TreeSelectionListener {
  private static final Icon ICON_REFRESH = Install4JGUIHelper.loadIcon("refresh.png");
  private static final String HELP_ID = "install4j.steps.files.dialogs.chooser";

  private FilesSection section;
  private DistributionFileChooser fileChooser;
  private DistributionFileChooserDialog dialog;
  private String title;

  private FileSelectionModel treeModel;
  private CheckTree tree;
  private JScrollPane scpExclude;

  private JButton btnHelp;
  private JButton btnOk;
  private JButton btnCancel;
  private JButton btnRefresh;

  private boolean showFiles;
  private boolean showRoot;
  // 0: files only, 1: directories only, 2: files and directories
  private int chooserMode;
  /**
   * Long.MIN_VALUE means never loaded, so the first select always refreshes; resetModified puts it
   * back to force a reload.
   */
  private long modificationTime = Long.MIN_VALUE;
  private File selectedFile;
  private String header;

  public DistributionFileChooserComponent(FilesSection section, DistributionFileChooser fileChooser, String header, boolean showFiles, boolean showRoot) {
    this.section = section;
    this.fileChooser = fileChooser;
    this.header = header;
    this.showFiles = showFiles;
    this.showRoot = showRoot;

    setupControls();
    setupComponent();
    setupEventHandlers();
  }

  public File getSelectedFile() {
    return selectedFile;
  }

  /**
   * Each selection change re-evaluates the Ok button.
   */
  public void valueChanged(TreeSelectionEvent e) {
    checkEnabled();
  }

  public void resetModified() {
    modificationTime = Long.MIN_VALUE;
  }

  public void actionPerformed(ActionEvent e) {
    Object source = e.getSource();
    if (source == btnOk) {
      doOk();
    }
    else if (source == btnCancel) {
      doCancel();
    }
    else if (source == btnRefresh) {
      doRefresh();
    }
  }

  /**
   * Clears the previous result so closing or cancelling leaves it null. The window close button is
   * routed through doCancel, and the tree is refreshed if needed before the dialog becomes
   * visible.
   */
  public void showDialog(CustomDialog parent) {
    selectedFile = null;
    dialog = new DistributionFileChooserDialog(this, parent);
    dialog.getRootPane().setDefaultButton(btnOk);
    Install4JGUIHelper.addHelpToWindow(dialog.getRootPane(), HELP_ID);

    dialog.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
    dialog.addWindowListener(new WindowAdapter() {
      public void windowClosing(WindowEvent e) {
        doCancel();
      }
    });
    select();
    dialog.setVisible(true);
  }

  public void focusTree() {
    tree.requestFocus();
  }

  /**
   * The local modificationTime shadows the field; the field holds the time of the last load.
   */
  public void select() {
    long modificationTime = section.getFilesControl().getLastModificationTime();
    if (this.modificationTime < modificationTime) {
      doRefresh();
    }
  }

  /**
   * Applies the chooser's current filter, then rebuilds from the files root; the last argument is
   * false only in directories-only mode. Storing the time afterwards keeps select from reloading
   * until the files change again.
   */
  private void doRefresh() {
    MountPointTreeNode root = (MountPointTreeNode) section.getFilesControl().getTreeModel().getRoot();
    if (fileChooser != null) {
      treeModel.setFileFilter(fileChooser.getFileFilter());
    }
    treeModel.readFileTreeConfig(null, root, chooserMode != 1);
    modificationTime = section.getFilesControl().getLastModificationTime();
  }

  public String getTitle() {
    return title;
  }

  /**
   * Also re-checks Ok for the current selection and builds the title; only the file modes append
   * the filter description, e.g. mode 0 with a filter described as "JAR archives" gives "Choose a
   * file - JAR archives".
   */
  public void setChooserMode(int chooserMode) {
    this.chooserMode = chooserMode;
    checkEnabled();
    if (chooserMode == 1) {
      title = "Choose a directory";
    }
    else {
      if (chooserMode == 0) {
        title = "Choose a file";
      }
      else {
        title = "Choose a file or directory";
      }
      FileFilter faFilter = fileChooser.getFileFilter();
      if (faFilter != null) {
        title += " - " + faFilter.getDescription();
      }
    }
  }

  private void setupControls() {
    treeModel = new FileSelectionModel(section.getFrame(), null, true);
    treeModel.setShowFiles(showFiles);
    tree = new CheckTree(treeModel);
    tree.setEditable(false);
    treeModel.setTree(tree);
    tree.setRootVisible(showRoot);
    tree.setShowsRootHandles(true);
    tree.showCheckBoxes(false);
    scpExclude = new JScrollPane(tree);

    btnHelp = new JButton("Help", Install4JGUIHelper.ICON_HELP);
    Install4JGUIHelper.makeHelpButton(btnHelp, HELP_ID);
    btnCancel = new JButton("Cancel");
    btnOk = new JButton("Ok");

    btnRefresh = new JButton("Refresh");
    btnRefresh.setIcon(ICON_REFRESH);

    checkEnabled();
  }

  /**
   * Row 0 holds the header and refresh button, row 1 the tree spanning both columns and taking all
   * extra space, row 2 the buttons, which exist only when a chooser owns the panel. The shared
   * Insets object can be changed between add calls because GridBagLayout keeps a copy of the
   * constraints.
   */
  private void setupComponent() {
    setLayout(new GridBagLayout());
    GridBagConstraints c = new GridBagConstraints();

    c.gridx = 0;
    c.gridy = 0;
    c.anchor = GridBagConstraints.SOUTHWEST;
    if (fileChooser != null) {
      c.insets = new Insets(3, 3, 0, 3);
    }
    // The extra 2 pixels apply only to the label and are taken back before the refresh button.
    c.insets.left += 2;
    add(new JLabel(header), c);

    c.insets.left -= 2;
    c.gridx = 1;
    c.anchor = GridBagConstraints.EAST;
    add(btnRefresh, c);

    c.gridy++;
    if (fileChooser != null) {
      c.insets.top = 0;
      c.insets.bottom = 3;
    }
    c.gridx = 0;
    c.gridwidth = 2;
    c.weightx = 1;
    c.weighty = 1;
    c.fill = GridBagConstraints.BOTH;
    add(scpExclude, c);

    c.gridy++;
    if (fileChooser != null) {
      c.weighty = 0;
      c.fill = GridBagConstraints.HORIZONTAL;
      add(ButtonUtil.createHorizontalButtonBox(new Component[] {btnHelp, Box.createHorizontalGlue(), btnOk, btnCancel}, 0), c);

      c.gridy++;
    }
  }

  /**
   * Ok, Cancel, selection tracking, double-click and Escape are wired only when a chooser owns the
   * panel; Escape is registered as an accelerator tied to the Cancel button.
   */
  private void setupEventHandlers() {
    btnRefresh.addActionListener(this);
    if (fileChooser != null) {
      btnOk.addActionListener(this);
      btnCancel.addActionListener(this);
      tree.addTreeSelectionListener(this);
      tree.addMouseListener(new MouseAdapter() {
        public void mouseClicked(MouseEvent e) {
          if (e.getClickCount() == 2) {
            doOk();
          }
        }
      });
      KeyboardUtil.addAccelerator(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT, btnCancel, this, this, KeyEvent.VK_ESCAPE, 0);
    }
  }

  /**
   * Double-click also lands here, so these checks keep it from accepting a node of the wrong kind
   * or an empty selection.
   */
  private void doOk() {
    if (!btnOk.isEnabled()) {
      return;
    }
    TreePath selectedPath = tree.getSelectionPath();
    if (selectedPath == null) {
      return;
    }
    selectedFile = ((FileSelectionNode) selectedPath.getLastPathComponent()).getFile();
    tree.cancelEditing();
    dialog.setVisible(false);
    dialog.dispose();
  }

  private void doCancel() {
    tree.cancelEditing();
    dialog.setVisible(false);
    dialog.dispose();
  }

  /**
   * Example: in mode 1 a selected file disables Ok and a directory enables it; mode 0 is the
   * reverse, mode 2 accepts either, and no selection disables it.
   */
  private void checkEnabled() {
    TreePath selectedPath = tree.getSelectionPath();
    if (selectedPath == null) {
      btnOk.setEnabled(false);
    }
    else {
      FileSelectionNode node = (FileSelectionNode) selectedPath.getLastPathComponent();
      boolean isDirectory = node.isDirectory();
      boolean enabled;
      if (chooserMode == 1) {
        enabled = isDirectory;
      }
      else if (chooserMode == 0) {
        enabled = !isDirectory;
      }
      else {
        enabled = true;
      }
      btnOk.setEnabled(enabled);
    }
  }
}
