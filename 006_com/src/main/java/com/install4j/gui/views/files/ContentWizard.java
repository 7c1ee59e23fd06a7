/*
 * Drives the dialog that adds or edits one entry of the distribution tree. A type screen chooses
 * between a directory entry and a set of files; that choice picks one of two screen sequences,
 * creates a matching DirEntry or FileEntry and registers those screens as phases. setEntry starts
 * each session and, for an existing entry, keeps a saved copy so quit and resetType can restore
 * the original values. Property changes on the entry set the modified flag, which decides whether
 * quit asks before discarding and whether save rewrites the files tree, where new nodes go next to
 * the current selection.
 */
package com.install4j.gui.views.files;

import com.welneria.framework.util.PlatformHandler;
import com.welneria.framework.wizard.WizardBase;
import com.welneria.framework.wizard.WizardCallback;
import com.melmedor.wizard.common.TextFieldWrapper;
import com.install4j.config2.DirEntry;
import com.install4j.config2.FileEntry;
import com.install4j.config2.FileEntryBase;
import com.install4j.Install4JGUIHelper;
import com.install4j.gui.Install4JFrame;
import com.install4j.gui.views.common.filenodes.ContentTreeNode;
import com.install4j.gui.views.common.filenodes.DirContentTreeNode;
import com.install4j.gui.views.common.filenodes.FileContentTreeNode;
import com.install4j.gui.views.common.filenodes.FilesTreeNode;
import com.install4j.gui.views.common.filenodes.MountPointTreeNode;
import com.install4j.gui.views.common.variables.VariableChooserButton;
import com.install4j.gui.views.files.screens.ContentDirExcludeScreen;
import com.install4j.gui.views.files.screens.ContentDirOptionsScreen;
import com.install4j.gui.views.files.screens.ContentDirSelectorScreen;
import com.install4j.gui.views.files.screens.ContentDirSuffixesScreen;
import com.install4j.gui.views.files.screens.ContentFileOptionsScreen;
import com.install4j.gui.views.files.screens.ContentFilesSelectorScreen;
import com.install4j.gui.views.files.screens.ContentSaveScreen;
import com.install4j.gui.views.files.screens.ContentTypeScreen;

import java.awt.Dimension;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.tree.TreePath;

import org.jdom.Element;

public class ContentWizard extends WizardBase implements WizardCallback, PropertyChangeListener, TextFieldWrapper {
  public static final int TYPE_DIRECTORY = 1;
  public static final int TYPE_FILES = 2;

  public static final String PHASE_NAME_TYPE = "type";

  private static final String HELP_ID_MIDDLE_DIRECTORY = "directoryWizard";
  private static final String HELP_ID_MIDDLE_FILES = "fileWizard";

  private static final int FRAME_WIDTH = 700;
  private static final int FRAME_HEIGHT = 500;

  protected ContentTypeScreen typeScreen;

  protected boolean canceled = false;
  /**
   * Set by propertyChange, whose listener setEntry attaches only to existing entries, and by
   * setModified; when true, quit asks before discarding and save rewrites the tree even for an
   * edit.
   */
  protected boolean modified = false;

  private FileEntryBase entryConfig;

  private boolean newEntry;

  private ContentFileOptionsScreen fileOptionsScreen;
  private ContentDirOptionsScreen dirOptionsScreen;
  private ContentSaveScreen saveScreen;
  private ContentFilesSelectorScreen filesSelectorScreen;
  private ContentDirSelectorScreen dirSelectorScreen;
  private ContentDirExcludeScreen dirExcludeScreen;
  private ContentDirSuffixesScreen dirSuffixesScreen;

  /**
   * Null until a type is chosen, then one of the two screen arrays; null keeps setupPhases to the
   * type phase alone.
   */
  private ContentScreen[] extraScreens;
  private ContentScreen[] directoryExtraScreens;
  private ContentScreen[] filesExtraScreens;

  private Install4JFrame frame;

  private FilesControl filesControl;

  /**
   * Holds the saved state of an existing entry as its first child; quit and resetType read it
   * back, and resetType clears it so that restore happens once.
   */
  private Element cancelElement;

  /**
   * Keeps setupPhases from registering screens before init has created them.
   */
  private boolean initialized = false;
  private String previousPhaseName = "";

  public ContentWizard(Install4JFrame frame, FilesControl filesControl) {
    super(null, "");

    this.frame = frame;
    this.filesControl = filesControl;

    init();
  }

  public Install4JFrame getFrame() {
    return frame;
  }

  public void propertyChange(PropertyChangeEvent evt) {
    modified = true;
  }

  public boolean isCanceled() {
    return canceled;
  }

  public void setModified(boolean b) {
    modified = b;
  }

  public FileEntryBase getEntryConfig() {
    return entryConfig;
  }

  public boolean isNewEntry() {
    return newEntry;
  }

  public JComponent wrapTextField(JTextField textField) {
    return VariableChooserButton.createBox(textField, getFrame());
  }

  /**
   * Picks the screen array for the chosen type. The current entry survives only when editing and
   * it already has the matching class; otherwise a new entry replaces it, so editing a FileEntry
   * and switching to directory starts from a blank DirEntry.
   */
  public void defineExtraScreens() {
    if (typeScreen.getContentType() == TYPE_DIRECTORY) {
      extraScreens = directoryExtraScreens;
      if (newEntry || !(entryConfig instanceof DirEntry)) {
        entryConfig = new DirEntry(getFrame().getConfig());
      }
    }
    else if (typeScreen.getContentType() == TYPE_FILES) {
      extraScreens = filesExtraScreens;
      if (newEntry || !(entryConfig instanceof FileEntry)) {
        entryConfig = new FileEntry(getFrame().getConfig());
      }
    } else {
      throw new RuntimeException("Unknown entry type");
    }
    rebuildPhases();
  }

  public String getHelpIdMiddle() {
    if (isPartiallyDefined()) {
      return null;
    }
    else if (typeScreen.getContentType() == TYPE_DIRECTORY) {
      return HELP_ID_MIDDLE_DIRECTORY;
    }
    else if (typeScreen.getContentType() == TYPE_FILES) {
      return HELP_ID_MIDDLE_FILES;
    }
    else {
      throw new RuntimeException("Unknown entry type");
    }
  }

  /**
   * Before the type changes, detaches the listener, reads the saved copy back into the old entry
   * and nulls entryConfig, so defineExtraScreens always builds a new entry.
   */
  public void resetType() {
    if (entryConfig != null) {
      entryConfig.removePropertyChangeListener(this);
      if (cancelElement != null) {
        entryConfig.read((Element) cancelElement.getChildren().get(0));
        cancelElement = null;
      }
    }
    entryConfig = null;
    defineExtraScreens();
    samePhase();
  }

  /**
   * Null means adding. An existing entry is saved into cancelElement before any screen can change
   * it; only then are its listener and screen set attached. Clearing previousPhaseName lets
   * doPhase skip past the type screen.
   */
  public void setEntry(FileEntryBase entry) {
    entryConfig = entry;
    newEntry = entryConfig == null;
    canceled = false;
    modified = false;
    cancelElement = null;
    clearCurrentScreen();

    if (!newEntry) {
      cancelElement = new Element("dummy");
      entry.save(cancelElement);
    }

    typeScreen.initConfig();
    setPhase(PHASE_NAME_TYPE);
    if (newEntry) {
      extraScreens = null;
      setPartiallyDefined(true);
      setTitle("Add files and directories");
    }
    else {
      entry.addPropertyChangeListener(this);
      defineExtraScreens();
      setTitle("Modify entry in the distribution tree");
    }
    rebuildPhases();
    initConfig();
    previousPhaseName = "";
  }

  public void initConfig() {
    if (!isPartiallyDefined()) {
      for (int i = 0; i < extraScreens.length; i++) {
        extraScreens[i].initConfig();
      }
    }
  }

  /**
   * For an existing entry the first visit to the type phase jumps to the first extra screen, since
   * previousPhaseName is still empty. "defineRest" builds and loads the screens for the chosen
   * type and advances without being recorded as previous phase.
   */
  public void doPhase(String phaseName) {
    if (phaseName.equals(PHASE_NAME_TYPE)) {
      if (previousPhaseName.length() == 0 && extraScreens != null) {
        setPhase(extraScreens[0].getName());
        return;
      }
      else {
        typeScreen.activate();
      }
    }
    else if (phaseName.equals("defineRest")) {
      defineExtraScreens();
      initConfig();
      nextPhase();
      return;
    }
    else if (extraScreens != null) {
      for (int i = 0; i < extraScreens.length; i++) {
        if (extraScreens[i].getName().equals(phaseName)) {
          extraScreens[i].activate();
        }
      }
    }

    previousPhaseName = phaseName;
  }

  /**
   * Option index 1 is "No" and keeps the wizard open. Otherwise the saved copy is read back so the
   * edits are dropped, and canceled is set before the base class closes.
   */
  public synchronized void quit() {
    if (modified) {
      int res = Install4JGUIHelper.showOptionDialog(this, "Discard all changes to this entry?", new String[]{"Yes", "No"}, 3);
      if (res == 1) {
        return;
      }
      if (PlatformHandler.isMacOS()) {
        try {
          Thread.sleep(300);
        } catch (InterruptedException e) {
        }
      }
    }
    if (entryConfig != null) {
      entryConfig.removePropertyChangeListener(this);
      if (cancelElement != null) {
        entryConfig.read((Element) cancelElement.getChildren().get(0));
      }
    }
    canceled = true;
    super.quit();
  }

  /**
   * Stops at the first screen, type screen first, whose checkCompleted fails; only when all pass
   * does the wizard move to the save screen.
   */
  public void finish(ContentScreen contentSelectScreen) {
    if (!typeScreen.checkCompleted()) {
      return;
    }
    if (extraScreens != null) {
      for (int i = 0; i < extraScreens.length; i++) {
        if (!extraScreens[i].checkCompleted()) {
          return;
        }
      }
    }
    setPhase(saveScreen.getName());
  }

  /**
   * Rewrites the tree only when something changed or the entry is new. No selection appends to the
   * root, a selected mount point gets the nodes at its end, and any other selection inserts into
   * its parent at the selection's index.
   */
  public void save() {
    if (entryConfig != null) {
      entryConfig.removePropertyChangeListener(this);
    }
    if (modified || newEntry) {
      JTree tree = filesControl.getTree();
      FilesTreeModel model = (FilesTreeModel) tree.getModel();
      int childIndex = -1;

      TreePath selectionPath = tree.getSelectionPath();

      FilesTreeNode parentNode;
      FilesTreeNode childNode = null;
      if (selectionPath == null) {
        parentNode = (FilesTreeNode) model.getRoot();
      } else {
        childNode = (FilesTreeNode) selectionPath.getLastPathComponent();
        if (childNode instanceof MountPointTreeNode) {
          parentNode = childNode;
        } else {
          parentNode = (FilesTreeNode) childNode.getParent();
          childIndex = parentNode.getChildIndex(childNode);
        }
      }

      // When editing, the selected node is the old entry and is removed first; if it was last,
      // childIndex becomes -1 so the replacement is appended in the same place. Example: with
      // three children, editing index 2 appends at 2, editing index 1 reinserts at 1.
      if (!newEntry) {
        int removeIndex = parentNode.getChildIndex(childNode);
        if (removeIndex == parentNode.getChildCount() - 1) {
          childIndex = -1;
        }

        parentNode.remove(childNode);
        model.nodesWereRemoved(parentNode, new int[] {removeIndex}, new Object[] {childNode});
      }

      if (typeScreen.getContentType() == TYPE_DIRECTORY) {
        saveDirectory(parentNode, childIndex);
      }
      else if (typeScreen.getContentType() == TYPE_FILES) {
        saveFiles(parentNode, childIndex);
      }

      // Selects the node at the first insertion index, or the last child after an append;
      // saveFiles advanced only its own copy of childIndex.
      FilesTreeNode selectionNode;
      if (childIndex == -1) {
        selectionNode = (FilesTreeNode) parentNode.getChildAt(parentNode.getChildCount() - 1);
      } else {
        selectionNode = (FilesTreeNode) parentNode.getChildAt(childIndex);
      }
      TreePath newSelectionPath = new TreePath(selectionNode.getPath());
      tree.setSelectionPath(newSelectionPath);
      filesControl.modified();
    }
  }

  protected void init() {
    setupScreens();
    initialized = true;
  }

  protected void setupComponent() {
    super.setupComponent();
    setMinimumSize(new Dimension(600, 400));
  }

  /**
   * Each extra screen becomes a phase in array order and a check screen under the same name.
   */
  protected void setupPhases() {
    setPartiallyDefined(extraScreens == null);
    registerPhase(PHASE_NAME_TYPE, "Select type");

    if (!isPartiallyDefined()) {
      for (int i = 0; i < extraScreens.length; i++) {
        registerPhase(extraScreens[i].getName(), extraScreens[i].getIndexDescription());
        registerCheckScreen(extraScreens[i], extraScreens[i].getName());
      }
    }
    if (initialized) {
      registerAllScreens();
    }
  }

  protected void beforeShow() {
    super.beforeShow();
    Install4JGUIHelper.addHelpToWindow(getRootPane(), typeScreen.getHelpId());
  }

  protected boolean supportsPrevious(String phaseName) {
    return super.supportsPrevious(phaseName);
  }

  protected JComponent createIndexBackground() {
    return null;
  }

  /**
   * Screens are created once and reused; both arrays end with the shared save screen.
   */
  protected void setupScreens() {
    typeScreen = new ContentTypeScreen(this);
    fileOptionsScreen = new ContentFileOptionsScreen(this);
    dirOptionsScreen = new ContentDirOptionsScreen(this);
    saveScreen = new ContentSaveScreen(this);
    filesSelectorScreen = new ContentFilesSelectorScreen(this);
    dirSelectorScreen = new ContentDirSelectorScreen(this);
    dirExcludeScreen = new ContentDirExcludeScreen(this);
    dirSuffixesScreen = new ContentDirSuffixesScreen(this);

    directoryExtraScreens = new ContentScreen[] {
      dirSelectorScreen, dirOptionsScreen, dirExcludeScreen, dirSuffixesScreen, saveScreen
    };

    filesExtraScreens = new ContentScreen[] {
      filesSelectorScreen, fileOptionsScreen, saveScreen
    };

    registerAllScreens();
  }

  protected int getFrameWidth() {
    return FRAME_WIDTH;
  }

  protected int getFrameHeight() {
    return FRAME_HEIGHT;
  }

  protected boolean isDirectSelectionEnabled() {
    return true;
  }

  private void registerAllScreens() {
    registerScreen(typeScreen);
    if (!isPartiallyDefined()) {
      for (int i = 0; i < extraScreens.length; i++) {
        registerScreen(extraScreens[i]);
      }
    }
  }

  /**
   * Directories are not checked for duplicates.
   */
  private void saveDirectory(FilesTreeNode parentNode, int selectedIndex) {
    DirEntry dirConfig = (DirEntry) entryConfig;
    DirContentTreeNode newNode = new DirContentTreeNode(dirConfig);
    insertNode(newNode, parentNode, selectedIndex, false);
  }

  /**
   * Each selected file gets its own clone of the configured FileEntry, so they share the screen
   * options and differ only in path; files already under the parent are skipped, and the advancing
   * index keeps selection order.
   */
  private void saveFiles(FilesTreeNode parentNode, int selectedIndex) {
    JTree tree = filesControl.getTree();
    List<File> files = filesSelectorScreen.getFiles();
    for (File file : files) {
      FileEntry fileConfig = (FileEntry) entryConfig.clone();
      fileConfig.setFile(file.getPath());
      FileContentTreeNode newNode = new FileContentTreeNode(fileConfig);
      selectedIndex = insertNode(newNode, parentNode, selectedIndex, true);
    }
    tree.expandPath(new TreePath(parentNode.getPath()));
  }

  /**
   * Returns the index for the next insert: with 2 the node goes to index 2, the model hears of
   * index 2 through the post-increment, and 3 comes back. A negative index appends, and both that
   * case and a skipped duplicate return the index unchanged.
   */
  private int insertNode(FilesTreeNode newNode, FilesTreeNode parentNode, int selectedIndex, boolean canEliminate) {
    FilesTreeModel model = (FilesTreeModel) filesControl.getTree().getModel();
    if (canEliminate && existsNode(parentNode, newNode)) {
      return selectedIndex;
    }

    if (selectedIndex >= 0) {
      parentNode.insert(newNode, selectedIndex);
      model.nodesWereInserted(parentNode, new int[] {selectedIndex++});
    }
    else {
      parentNode.add(newNode);
      model.nodesWereInserted(parentNode, new int[] {parentNode.getChildCount() - 1});
    }
    return selectedIndex;
  }

  /**
   * Looks only at direct children; a match needs the same node class and the same getFile(false)
   * value.
   */
  private boolean existsNode(FilesTreeNode parentNode, FilesTreeNode newNode) {
    for (int i = 0; i < parentNode.getChildCount(); i++) {
      FilesTreeNode node = (FilesTreeNode) parentNode.getChildAt(i);
      if (node.getClass() == newNode.getClass() &&
          node instanceof ContentTreeNode &&
          ((ContentTreeNode) node).getConfig().getFile(false).equals(((ContentTreeNode) newNode).getConfig().getFile(false))) {
        return true;
      }
    }
    return false;
  }
}
